/*
 * Static helpers for dates kept as text and for display strings. Text turns into a Date and back
 * through a new SimpleDateFormat with the US locale on each call. convertDateFormat chains the two
 * to move a date from one text format to another, and addMonthsToDate shifts a Date by calendar
 * months. The remaining helpers wrap the current time, build an RDDisplayColor for a next-change
 * date, and format an oil amount with its unit.
 */
package com.galvatix.myoilchanges;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**************************************************************************************************************************************************************
 * FUNCTIONS - date and display helpers shared by the screens, adapters and RD classes
 ***************************************************************************************************************************************************************/
public class RDFunctions {

    //**********************************************
    //* DateFromString - null when the text does not parse in the format
    //**********************************************
    public static Date dateFromString(String pDate, String pFormat) {
        Date retVal = null;
        if (pDate != null) {
            try {
                // A new formatter per call means none is shared between threads, and Locale.US
                // keeps digits and month names the same on every device. The formatter is lenient
                // by default and parses from the start of the text, so out-of-range fields roll
                // over and trailing text is ignored rather than failing.
                retVal = new SimpleDateFormat(pFormat, Locale.US).parse(pDate);
            } catch (ParseException e) {
                retVal = null;
            }
        }
        return retVal;
    }

    public static String dateToString(Date pDate, String pFormat) {
        // pDate must not be null; a null reaches the formatter and throws.
        return new SimpleDateFormat(pFormat, Locale.US).format(pDate);
    }

    public static Date currentDate() {
        // The device clock's current time, to the millisecond.
        return new Date();
    }

    public static String currentDateStr(String pFormat) {
        return dateToString(currentDate(), pFormat);
    }

    public static Date addMonthsToDate(int pMonths, Date pDate) {
        // Calendar.getInstance uses the default time zone and locale. Adding months keeps the day
        // of month where it exists and otherwise clamps to the month's last day, so day 31 plus
        // one month into a 30-day month gives day 30; negative values move back.
        Calendar cal = Calendar.getInstance();
        cal.setTime(pDate);
        cal.add(Calendar.MONTH, pMonths);
        return cal.getTime();
    }

    //**********************************************
    //* ConvertDateFormat - text that does not parse is returned unchanged
    //**********************************************
    public static String convertDateFormat(String pDate, String pFromFormat, String pToFormat) {
        Date date = dateFromString(pDate, pFromFormat);
        // For example, a stored yyyy-MM-dd text becomes MM/dd/yyyy, the two patterns AppTest uses;
        // null or unparsable input comes back unchanged.
        return (date != null) ? dateToString(date, pToFormat) : pDate;
    }

    public static RDDisplayColor oilChangeDisplayColors(Context pContext, String pNextChangeDate) {
        // A thin wrapper; the colour work happens in the RDDisplayColor constructor.
        return new RDDisplayColor(pContext, pNextChangeDate);
    }

    //**********************************************
    //* GetOilAmountString - amount and unit, or "" when there is no amount; RDVehicle.getOilAmountString uses it too
    //**********************************************
    public static String getOilAmountString(double pAmount, String pUnit) {
        // Example: 5.0 and "Quart" give "5.0 Quart", since String.valueOf on a double always shows
        // a decimal part; zero or negative amounts give "".
        return (pAmount > 0) ? String.valueOf(pAmount) + " " + pUnit : "";
    }
}
