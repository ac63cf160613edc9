/*
 * Runs a two-way converter between Gregorian and Hijri dates on a phone, with one screen per
 * direction and an About screen. Each screen and command is built on first request by a get_
 * method and kept in a field, so the same instances are shown again and can be matched by identity
 * in commandAction. A Convert command on either screen reads the input items and writes the day of
 * week and the converted date into that screen's StringItems. Both directions go through a Julian
 * day number: computeHijri derives it from a Gregorian or Julian calendar date, and
 * computeGregorian derives it from the Hijri day, month and year. Both use truncate for every
 * integer division.
 */
package Converter;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class DateConverter extends MIDlet implements CommandListener {

    /**
     * Screen for Gregorian to Hijri, holding the date picker plus the day-of-week and Hijri result
     * items.
     */
    private Form hijriForm;
    private Command exitCommand;
    /**
     * Input for the Gregorian direction; startApp fills it with the current date before the first
     * conversion.
     */
    private DateField GregorianDateField;
    private StringItem DayOfWeekGItem;
    private StringItem HijriDateItem;
    private Command ConvertToHijriCommand;
    private Command cmdFrmToGregorianDate;
    private Form gregorianForm;
    /**
     * Day numbers 1 to 30 of the Hijri date; computeGregorian parses the selected label itself as
     * the day.
     */
    private ChoiceGroup HijriDayChoice;

    // Julian day number of the start of the Hijri calendar
    private static final int HIJRI_EPOCH = 1948440;
    
    /**
     * The selected index plus one is taken as the Hijri month number.
     */
    private ChoiceGroup HijriMonthChoice;
    /**
     * Numeric field of at most four characters, reset to 1401 when left blank.
     */
    private TextField HijriYearField;
    private StringItem DayOfWeekHItem;
    private StringItem GregorianDateItem;
    private Command Exit1;
    private Command ConvertToGregorianCommand;
    private Command FrmToHijriDateCmd;
    private Form frmAbout;
    private StringItem strItmAbout;
    private Command cmdOKStart;
    private Command cmdOKSplash;
    private Command cmdAboutH;
    private Command cmdAboutG;
    private StringItem strItmAuthor;
    
    private void showHijriForm(){
        getDisplay().setCurrent(get_frmToHijri());
    }
    
    /**
     * Dispatches first on the screen the command came from, then on the command, so commands
     * sharing a label on different screens are still told apart.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == hijriForm) {
            if (command == exitCommand) {
                exitMIDlet();
            }else if (command == cmdFrmToGregorianDate){
                // computeGregorian runs right after the switch so the result items show a date for
                // the current selections before the user presses Convert.
                getDisplay().setCurrent(get_frmToGregorian());
                computeGregorian();
            }else if (command == ConvertToHijriCommand){
                computeHijri();
            }else if (command == cmdAboutH) {
                getDisplay().setCurrent(get_frmAbout());
        }
        } else if (displayable == gregorianForm) {
            if (command == Exit1) {
                exitMIDlet();
            }else if (command == ConvertToGregorianCommand){
                computeGregorian();
        }else if (command == FrmToHijriDateCmd){
                getDisplay().setCurrent(get_frmToHijri());
        }else if (command == cmdAboutG) {
                getDisplay().setCurrent(get_frmAbout());
            }
        }else if (displayable == frmAbout) {
            if (command == cmdOKSplash){
                // The About screen's OK always returns to the Gregorian to Hijri screen, whichever
                // screen opened it.
                getDisplay().setCurrent(get_frmToHijri());
            }
        }
    }
    
    public Display getDisplay () {
        return Display.getDisplay(this);
    }
    
    public void exitMIDlet() {
        // Clears the screen, then calls the empty destroyApp before notifyDestroyed ends the
        // MIDlet.
        getDisplay ().setCurrent (null);
        destroyApp(true);
        notifyDestroyed();
    }
    
    public Form get_frmToHijri() {
        if (hijriForm == null) {
            // Created once; the item getters it calls also create the fields that computeHijri
            // writes into, so this form must exist before any conversion in that direction.
            hijriForm = new Form("Gregorian->Hijri", new Item[] { get_dtGregorian(), get_strDayOfWeekG(), get_strHijriDate() });
            hijriForm.addCommand(get_exitCommand());
            hijriForm.addCommand(get_cmdConvertToHijri());
            hijriForm.addCommand(get_cmdFrmToGregorianDate());
            hijriForm.addCommand(get_cmdAboutH());
            hijriForm.setCommandListener(this);
        }
        return hijriForm;
    }
    
    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }

    public DateField get_dtGregorian() {
        if (GregorianDateField == null) {
            GregorianDateField = new DateField("Gregorian Date:",DateField.DATE);
            }
        return GregorianDateField;
    }
    
    public StringItem get_strDayOfWeekG() {
        if (DayOfWeekGItem == null) {
            DayOfWeekGItem = new StringItem("Day of Week:", "");
        }
        return DayOfWeekGItem;
    }

    public StringItem get_strHijriDate() {
        if (HijriDateItem == null) {
            HijriDateItem = new StringItem("Hijri Date:", "");
        }
        return HijriDateItem;
    }

    public Command get_cmdConvertToHijri() {
        if (ConvertToHijriCommand == null) {
            ConvertToHijriCommand = new Command("Convert", Command.OK, 1);
        }
        return ConvertToHijriCommand;
    }
    
    public Command get_cmdFrmToGregorianDate() {
        if (cmdFrmToGregorianDate == null) {
            cmdFrmToGregorianDate = new Command("Hijri->Gregorian", Command.OK, 1);
        }
        return cmdFrmToGregorianDate;
    }
    
    public Form get_frmToGregorian() {
        if (gregorianForm == null) {
            // Building this form creates the choice groups, year field and result items that
            // computeGregorian reads and writes.
            gregorianForm = new Form("Hijri->Gregorian", new Item[] { get_chgDate(), get_chgHijriMonth(), get_txtHijriYear(), get_strDayOfWeekH(), get_strGregorianDate() });
            gregorianForm.addCommand(get_exitCommand1());
            gregorianForm.addCommand(get_cmdConvertToGregorian());
            gregorianForm.addCommand(get_cmdFrmToHijriDate());
            gregorianForm.addCommand(get_cmdAboutG());
            gregorianForm.setCommandListener(this);
        }
        return gregorianForm;
    }
    
    public ChoiceGroup get_chgDate() {
        if (HijriDayChoice == null) {
            HijriDayChoice = new ChoiceGroup("Hijri Date:", javax.microedition.lcdui.Choice.POPUP, new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30" }, new Image[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null });
            // For a POPUP group MIDP keeps one element selected, so an all-false array leaves the
            // first day selected and getSelectedIndex returns 0 rather than -1.
            HijriDayChoice.setSelectedFlags(new boolean[] {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false });
        }
        return HijriDayChoice;
    }
    
    public ChoiceGroup get_chgHijriMonth() {
        if (HijriMonthChoice == null) {
            HijriMonthChoice = new ChoiceGroup("Hijri Month:", javax.microedition.lcdui.Choice.POPUP, new String[] { "Moharram (1)", "Safar (2)", "Rabi-ul-Awal (3)", "Rabi-us-saani (4)", "Jamadi-ul-Awal (5)", "Jamadi-us-Saani (6)", "Rajab (7)", "Shabaan (8)", "Ramzan (9)", "Shawaal (10)", "Zee-Qad (11)", "Zil-Hajj (12)" }, new Image[] { null, null, null, null, null, null, null, null, null, null, null, null });
            HijriMonthChoice.setSelectedFlags(new boolean[] {false, false, false, false, false, false, false, false, false, false, false, false });
        }
        return HijriMonthChoice;
    }
    
    public TextField get_txtHijriYear() {
        if (HijriYearField == null) {
            HijriYearField = new TextField("Hijri Year:", "1401", 4, TextField.NUMERIC);
        }
        return HijriYearField;
    }

    public StringItem get_strDayOfWeekH() {
        if (DayOfWeekHItem == null) {
            DayOfWeekHItem = new StringItem("Day of Week:", "");
        }
        return DayOfWeekHItem;
    }

    public StringItem get_strGregorianDate() {
        if (GregorianDateItem == null) {
            GregorianDateItem = new StringItem("Gregorian Date:", "");
        }
        return GregorianDateItem;
    }
    
     public Command get_exitCommand1() {
         if (Exit1 == null) {
             Exit1 = new Command("Exit", Command.EXIT, 1);
         }
         return Exit1;
     }
     
     public Command get_cmdConvertToGregorian() {
         if (ConvertToGregorianCommand == null) {
             ConvertToGregorianCommand = new Command("Convert", Command.OK, 1);
         }
         return ConvertToGregorianCommand;
     }
     
     public Command get_cmdFrmToHijriDate() {
         if (FrmToHijriDateCmd == null) {
             FrmToHijriDateCmd = new Command("Gregorian->Hijri", Command.OK, 1);
         }
         return FrmToHijriDateCmd;
     }
     
     public Form get_frmAbout() {
         if (frmAbout == null) {
             // Shown without a title; its only command leads back through commandAction to the
             // Gregorian to Hijri screen.
             frmAbout = new Form(null, new Item[] { get_stringItem1(), get_stringItem2() });
             frmAbout.addCommand(get_cmdOKSplash());
             frmAbout.setCommandListener(this);
         }
         return frmAbout;
     }
     
     public StringItem get_stringItem1() {
         if (strItmAbout == null) {
             strItmAbout = new StringItem("Date Converter:", "This application can convert Gregorian Date to corresponding Hijri Date and vice versa. There can be a difference of 1 day while converting and that is due to the revolution of moon.");
         }
         return strItmAbout;
     }
     
     public Command get_cmdOKStart() {
         if (cmdOKStart == null) {
             cmdOKStart = new Command("OK", Command.EXIT, 1);
         }
         return cmdOKStart;
     }
     
     public Command get_cmdOKSplash() {
         if (cmdOKSplash == null) {
             cmdOKSplash = new Command("OK", Command.EXIT, 1);
         }
         return cmdOKSplash;
     }
     
     public Command get_cmdAboutH() {
         if (cmdAboutH == null) {
             cmdAboutH = new Command("About", Command.OK, 1);
         }
         return cmdAboutH;
     }
     
     public Command get_cmdAboutG() {
         if (cmdAboutG == null) {
             cmdAboutG = new Command("About", Command.OK, 1);
         }
         return cmdAboutG;
     }
     
     public StringItem get_stringItem2() {
         if (strItmAuthor == null) {
             strItmAuthor = new StringItem("Author's Contact:", "Name: Jane Doe\nEmail: jane.doe@mail.example\nCell#: +10000000000");
         }
         return strItmAuthor;
     }
     
     /**
      * The order matters: showHijriForm builds the form and with it GregorianDateField, which
      * would still be null for setDate otherwise. Because startApp also runs on resume, the date
      * is reset to today each time.
      */
     public void startApp() {
         showHijriForm();
         GregorianDateField.setDate(new java.util.Date());
         computeHijri();
     }
     
     public void pauseApp() {
     }
     
     public void destroyApp(boolean unconditional) {
     }
     
     /**
      * Maps a Julian day number taken modulo 7 to a weekday, with 0 as Monday; a negative
      * remainder or any other value gives an empty string.
      */
     private static String dayName(double day) {
         if (day == 0) {
             return "Monday";
         }else if (day == 1) {
             return "Tuesday";
         }else if (day == 2) {
             return "Wednesday";
         }else if (day == 3) {
             return "Thursday";
         }else if (day == 4) {
             return "Friday";
         }else if (day == 5) {
             return "Saturday";
         }else if (day == 6) {
             return "Sunday";
         }else  {
             return "";
         }
     }
     
     /**
      * Takes a month number from 1 to 12 and returns its name with the number in brackets, from
      * the Hijri or the Gregorian list; any other value gives an empty string.
      */
     private static String monthName(double month, boolean Hijri) {
         if (month == 1) {
             return (Hijri ? "Moharram(1)" : "January(1)");
         }else if (month == 2) {
             return (Hijri ? "Safar(2)" : "February(2)");
         }else if (month == 3) {
             return (Hijri ? "Rabi-ul-Awal(3)" : "March(3)");
         }else if (month == 4) {
             return (Hijri ? "Rabi-us-Sani(4)" : "April(4)");
         }else if (month == 5) {
             return (Hijri ? "Jamadi-ul-Awal(5)" : "May(5)");
         }else if (month == 6) {
             return (Hijri ? "Jamadi-us-Sani(6)" : "June(6)");
         }else if (month == 7) {
             return (Hijri ? "Rajab(7)" : "July(7)");
         }else if (month == 8) {
             return (Hijri ? "Shabaan(8)" : "August(8)");
         }else if (month == 9) {
             return (Hijri ? "Ramzan(9)" : "September(9)");
         }else if (month == 10) {
             return (Hijri ? "Shawal(10)" : "October(10)");
         }else if (month == 11) {
             return (Hijri ? "Zee-qad(11)" : "November(11)");
         }else if (month == 12) {
             return (Hijri ? "Zil-Hajj(12)" : "December(12)");
         }else {
             return "";
         }
     }
     
     
     /* Truncates a real value toward the additive or subtractive
    side of zero */
     private static double truncate(double a) {
         // Values within 1e-7 of the next integer away from zero are pushed onto it before
         // rounding toward zero, so truncate(2.5) is 2, truncate(-2.5) is -2, and
         // truncate(0.9999999) is 1.
         if (a < -1e-7) {
             return Math.ceil( a - 1e-7);
         }
         return Math.floor( a + 1e-7 );
     }
/**
     * Converts the selected Gregorian date to its Hijri date and day of week.
     */
    private void computeHijri() {

        // The date is read through a Calendar in the default time zone, so the day, month and year
        // match what the DateField shows.
        java.util.Date d = GregorianDateField.getDate();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(d);
        
        // Calculate the Julian day from this date
        double year, month, day;
        boolean jgc;
        
        double julianday;
        day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so one is added to get 1 to 12 for the formulas.
        month = cal.get(java.util.Calendar.MONTH) + 1;
        year = cal.get(java.util.Calendar.YEAR);
        
        // Dates from 15 October 1582 on use the Gregorian formula,
        // earlier ones the Julian formula
        if (year > 1582)
            jgc = true;
        else if (year == 1582 && month > 10)
            jgc = true;
        else if (year == 1582 && month == 10 && day > 14)
            jgc = true;
        else    jgc = false;
        
        // In the Gregorian formula truncate((month - 14) / 12) is -1 for January and February (for
        // example (1 - 14) / 12 = -1.083 becomes -1) and 0 for March to December, which counts the
        // first two months as part of the previous year.
        if (jgc) {
            /* This is a valid date in the Gregorian calendar */
            julianday = truncate((1461.0 * (year + 4800.0 + truncate((month - 14.0) / 12.0))) / 4.0) +
            truncate((367.0 * (month - 2.0 - 12.0 * (truncate((month - 14.0) / 12.0)))) / 12.0) -
            truncate((3.0 * (truncate((year + 4900.0 + truncate((month - 14.0) / 12.0)) / 100.0))) / 4.0) +
            day - 32075.0;
        }
        else {
            /* Julian calendar */
            julianday = 367.0 * year -
            truncate((7.0 * (year + 5001.0 + truncate((month - 9.0) / 7.0))) / 4.0) +
            truncate((275.0 * month) / 9.0) + day + 1729777.0;
        }
        
        // The Julian day modulo 7 indexes dayName, where 0 is Monday.
        double wday = julianday % 7;
        DayOfWeekGItem.setText(dayName(wday));
        
        
        double l, n, j;
        double hd, hm, hy;
        
        // Moves the Julian day onto a count measured from the Hijri epoch, with an offset so that
        // the later steps stay positive.
        l = julianday - HIJRI_EPOCH + 10632.0;
        // n is scaled by 30 in hy, so it counts 30-year blocks; l is then reduced to the position
        // within its block.
        n = truncate( (l - 1.0) / 10631.0);
        l = l - 10631.0 * n + 354.0;
        // j is the year within the current 30-year block, and the next step turns l into the day
        // within that year.
        j = (truncate( (10985.0 - l) / 5316.0)) * (truncate(  (50 * l) /17719.0)) +
        (truncate(l/5670.0)) * (truncate( (43 * l)/15238.0));
        l = l - (truncate( (30 - j)/15.0)) * (truncate( (17719 * j)/50.0)) -
        (truncate( j/16.0)) * (truncate( (15238 * j)/43.0)) + 29;
        // The month comes from l scaled by 24/709, and the day is what remains after subtracting
        // the days of the full months before it.
        hm = truncate( (24 * l)/709.0);
        hd = l - truncate( (709 * hm)/24.0);
        hy = 30 * n + j - 30;
        
        // Shown as day-month-year, for example hd 5, hm 9 and hy 1445 give "5-Ramzan(9)-1445".
        HijriDateItem.setText(((int)hd)+"-" + monthName(hm, true)+"-"+((int)hy));
        
        
    }
    
    private void computeGregorian() {
        double year = 0;
        double month = 0;
        double day = 0;
        double l = 0, n = 0, i = 0, j = 0;
        double k, l1, n1, i1, j1;
        
        
        // The day is parsed from the selected label, so index 0 yields day 1.
        double hd = Integer.parseInt(HijriDayChoice.getString(HijriDayChoice.getSelectedIndex()));
        double hm = HijriMonthChoice.getSelectedIndex()+1;

        // A blank year is replaced with the default before parsing, so parseInt is never given an
        // empty string.
        if(this.HijriYearField.getString().trim().equals("")){//validation
            this.HijriYearField.setString("1401");
        }
        double hy = Integer.parseInt(HijriYearField.getString());
        
        // Adds up whole years of 354 days, the extra days counted by truncate((11 * hy + 3) / 30),
        // the days of the earlier months and the day itself. The month term alternates month
        // lengths: for hm = 3 it gives 90 - truncate(2 / 2) = 89.
        double julianday = (truncate((hy * 11.0 + 3.0) / 30.0)) + (354 * hy) +
        (30 * hm) - (truncate((hm - 1.0) / 2.0)) + hd + HIJRI_EPOCH - 385;
        
        // Same weekday mapping as in computeHijri, so both screens agree on the weekday for the
        // same day number.
        double wday = julianday % 7;
        DayOfWeekHItem.setText(dayName(wday));
        
        // Day numbers above 2299160 are turned into a Gregorian calendar date and lower ones into
        // a Julian calendar date, in line with the two branches in computeHijri.
        if (julianday > 2299160)
        {
            l = julianday + 68569.0 ;
            n = truncate( (4.0 * l) / 146097.0);
            l = l-truncate( (n * 146097.0 + 3.0)/ 4.0);
            i = truncate( (4000.0 * (l + 1))/ 1461001.0);
            l = l - truncate( (1461.0 * i)/ 4.0) + 31;
            j = truncate( (80.0 * l)/ 2447.0);
            day = l - truncate( (2447.0 * j)/ 80.0);
            // l is 1 only when j reaches 11, which maps j to a January to December month: j = 10
            // gives month 12 and j = 11 gives month 1 with the year raised by one.
            l = truncate( j / 11.0);
            month = j + 2 - (12 * l);
            year = 100.0 * (n - 49.0) + i + l;
        }
        else {
            // Julian calendar branch, where the month is recovered as above and i1 carries the
            // year over when j1 reaches 11.
            j = julianday + 1402.0;
            k = truncate( (j - 1.0) / 1461.0);
            l1 = j - (1461.0*k);
            n1 = truncate( (l1 - 1.0)/365.0) - truncate(l1 / 1461.0);
            i1 = l1 - (365.0*n1) + 30.0;
            j1 = truncate((80.0 * i1)/2447.0);
            day = i1 - truncate((truncate( (80.0 * i1)/2447.0)* 2447.0) / 80.0);
            i1 = truncate(j1 / 11.0);
            month = j1 + 2.0 - (12.0 * i1);
            year = 4.0 * k + n1 + i1 - 4716.0;
        }

        
        // Shown as day-month-year with the Gregorian month name, for example "14-March(3)-2024".
        GregorianDateItem.setText(((int)day)+"-" + monthName(month, false) +"-"+ ((int) year));
        
    }
}
