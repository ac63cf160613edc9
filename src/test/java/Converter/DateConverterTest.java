/*
 * Tests a date converter MIDlet by launching it headless in MicroEmulator before each test and
 * waiting until a new instance replaces any earlier one. The tests then call its item and command
 * getters directly. Helpers fill in the inputs, fire commandAction and read each result as the
 * date text plus the weekday. press also waits for the display to switch. Conversions are checked
 * with fixed date pairs, including the days on either side of the 1582 calendar change; navigation
 * and exit are checked through the current displayable and the current MIDlet.
 */
package Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts DateConverter in MicroEmulator as a user's start does, one fresh MIDlet per test, and
 * drives it through its get_ builders and commandAction.
 */
public class DateConverterTest {

    /**
     * Set by startMIDlet before every test, so no state carries over from one test to the next.
     */
    private DateConverter midlet;
    /**
     * Taken just before the launch; the start-up test falls back to it if the day changed during
     * start-up.
     */
    private long startedAt;

    @Before
    public void startMIDlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // A DateConverter left over from the previous test would also pass the instanceof check,
        // so the loop also requires a different instance.
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        startedAt = System.currentTimeMillis();
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Converter.DateConverter" });
        // Polls every 20 ms for up to 10 seconds; past that the assertTrue fails the test rather
        // than looping forever.
        long end = System.currentTimeMillis() + 10000;
        MIDlet current;
        while (!((current = MIDletBridge.getCurrentMIDlet()) instanceof DateConverter) || current == previous) {
            assertTrue("the MIDlet did not start", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        midlet = (DateConverter) current;
        // Every test therefore begins with frmToHijri already on screen.
        waitForCurrent(midlet.get_frmToHijri());
    }

    /** Display.setCurrent is applied on the emulator's own thread, so this waits for it. */
    private void waitForCurrent(Displayable expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The loop ends on either match or timeout, so assertSame then reports the displayable
        // actually shown when the wait fails.
        while (midlet.getDisplay().getCurrent() != expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertSame(expected, midlet.getDisplay().getCurrent());
    }

    /**
     * Used only where a test checks navigation; the bare commandAction calls elsewhere read items
     * without waiting for the screen.
     */
    private void press(Command command, Displayable on, Displayable shows) throws InterruptedException {
        midlet.commandAction(command, on);
        waitForCurrent(shows);
    }

    private void toHijri(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear drops the current time of day, so only the date set next reaches the DateField.
        cal.clear();
        // Callers pass 1-based months, and Calendar counts from 0: toHijri(2000, 1, 1) sets month
        // 0, which is January.
        cal.set(year, month - 1, day);
        midlet.get_dtGregorian().setDate(cal.getTime());
        midlet.commandAction(midlet.get_cmdConvertToHijri(), midlet.get_frmToHijri());
    }

    private void toGregorian(int day, int month, String year) {
        // Day and month are 1-based as in the result text, so day 24 selects index 23.
        midlet.get_chgDate().setSelectedIndex(day - 1, true);
        midlet.get_chgHijriMonth().setSelectedIndex(month - 1, true);
        midlet.get_txtHijriYear().setString(year);
        midlet.commandAction(midlet.get_cmdConvertToGregorian(), midlet.get_frmToGregorian());
    }

    private String hijriResult() {
        // Yields, for example, "24-Ramzan(9)-1420 Saturday".
        return midlet.get_strHijriDate().getText() + " " + midlet.get_strDayOfWeekG().getText();
    }

    private String gregorianResult() {
        return midlet.get_strGregorianDate().getText() + " " + midlet.get_strDayOfWeekH().getText();
    }

    @Test
    public void startShowsTodayWithItsWeekdayAndHijriDate() {
        Calendar shown = Calendar.getInstance();
        shown.setTime(midlet.get_dtGregorian().getDate());
        Calendar today = Calendar.getInstance();
        // Comparing only day of year is enough here, because the year is asserted separately
        // below.
        if (today.get(Calendar.DAY_OF_YEAR) != shown.get(Calendar.DAY_OF_YEAR)) {
            // Midnight passed after the start, so the date shown is the start's.
            today.setTimeInMillis(startedAt);
        }
        assertEquals(today.get(Calendar.YEAR), shown.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
        String[] names = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
        assertEquals(names[today.get(Calendar.DAY_OF_WEEK) - 1], midlet.get_strDayOfWeekG().getText());
        // Matches text such as "24-Ramzan(9)-1420": day, a month name that may hold hyphens, the
        // month number in brackets, then the year.
        assertTrue(midlet.get_strHijriDate().getText(), midlet.get_strHijriDate().getText().matches("\\d{1,2}-[A-Za-z-]+\\(\\d{1,2}\\)-\\d+"));
    }

    @Test
    public void convertToHijriTakesTheGregorianOrJulianFormula() {
        toHijri(2000, 1, 1);
        assertEquals("24-Ramzan(9)-1420 Saturday", hijriResult());
        // 16 July 622 is expected to be 1 Moharram of year 1.
        toHijri(622, 7, 16);
        assertEquals("1-Moharram(1)-1 Friday", hijriResult());
        // 4 and 15 October 1582 are consecutive days on either side of the cut-over.
        toHijri(1582, 10, 4);
        assertEquals("16-Ramzan(9)-990 Thursday", hijriResult());
        toHijri(1582, 10, 15);
        assertEquals("17-Ramzan(9)-990 Friday", hijriResult());
    }

    @Test
    public void hijriToGregorianCommandOpensTheFormWithTheCurrentChoicesConverted() throws Exception {
        press(midlet.get_cmdFrmToGregorianDate(), midlet.get_frmToHijri(), midlet.get_frmToGregorian());
        // Equals converting 1-1-1401, as in convertToGregorianResetsAnEmptyYear, so the form opens
        // with choices that give this date.
        assertEquals("9-November(11)-1980 Sunday", gregorianResult());
    }

    @Test
    public void convertToGregorianTakesTheGregorianOrJulianFormula() {
        midlet.commandAction(midlet.get_cmdFrmToGregorianDate(), midlet.get_frmToHijri());
        // Each pair is the inverse of one in the Hijri test, so both directions agree on the same
        // dates.
        toGregorian(24, 9, "1420");
        assertEquals("1-January(1)-2000 Saturday", gregorianResult());
        toGregorian(1, 1, "1");
        assertEquals("16-July(7)-622 Friday", gregorianResult());
        toGregorian(16, 9, "990");
        assertEquals("4-October(10)-1582 Thursday", gregorianResult());
        toGregorian(17, 9, "990");
        assertEquals("15-October(10)-1582 Friday", gregorianResult());
    }

    @Test
    public void convertToGregorianResetsAnEmptyYear() {
        midlet.commandAction(midlet.get_cmdFrmToGregorianDate(), midlet.get_frmToHijri());
        toGregorian(1, 1, "");
        // An empty year is replaced by 1401 before converting.
        assertEquals("1401", midlet.get_txtHijriYear().getString());
        assertEquals("9-November(11)-1980 Sunday", gregorianResult());
    }

    @Test
    public void gregorianToHijriCommandReturnsToTheFirstForm() throws Exception {
        press(midlet.get_cmdFrmToGregorianDate(), midlet.get_frmToHijri(), midlet.get_frmToGregorian());
        press(midlet.get_cmdFrmToHijriDate(), midlet.get_frmToGregorian(), midlet.get_frmToHijri());
    }

    @Test
    public void aboutFromEitherFormAndItsOkReturnsToGregorianToHijri() throws Exception {
        press(midlet.get_cmdAboutH(), midlet.get_frmToHijri(), midlet.get_frmAbout());
        // OK always returns to frmToHijri, even when About was opened from frmToGregorian, as
        // checked again below.
        press(midlet.get_cmdOKSplash(), midlet.get_frmAbout(), midlet.get_frmToHijri());
        press(midlet.get_cmdFrmToGregorianDate(), midlet.get_frmToHijri(), midlet.get_frmToGregorian());
        press(midlet.get_cmdAboutG(), midlet.get_frmToGregorian(), midlet.get_frmAbout());
        press(midlet.get_cmdOKSplash(), midlet.get_frmAbout(), midlet.get_frmToHijri());
    }

    @Test
    public void exitFromTheFirstFormEndsTheMIDlet() {
        midlet.commandAction(midlet.get_exitCommand(), midlet.get_frmToHijri());
        // Checked right after the call without waiting, so the MIDlet must stop within
        // commandAction.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void exitFromTheSecondFormEndsTheMIDlet() {
        midlet.commandAction(midlet.get_cmdFrmToGregorianDate(), midlet.get_frmToHijri());
        // The second form has its own exit command, exitCommand1, which is tested separately.
        midlet.commandAction(midlet.get_exitCommand1(), midlet.get_frmToGregorian());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
