package com.ralravik.easytask;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class DateTimeManager {

    /**
     * Today's date at the given hour and minute. Seconds and milliseconds keep their current
     * values.
     */
    public static Calendar getExactTime(int hour, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar;
    }

    //generates a unique dateTime based ID
    public static String getUniqueID() {
        Date dt = new Date();
        // Fields are joined without separators, and the random int may add a minus sign. getYear
        // counts from 1900, getMonth from 0, and getDay is the weekday.
        return "" + dt.getYear() + dt.getMonth() + dt.getDay()+dt.getHours()+dt.getMinutes()+dt.getSeconds() + new Random().nextInt();
    }

    //gives us the same time tomorrow
    public static Date getTomorrowSameDate(){
        Calendar calendar = Calendar.getInstance();
        // Adds exactly 24 hours, so across a daylight-saving change the wall-clock time moves by
        // an hour.
        long myNextDay = calendar.getTimeInMillis() + (24 * 60 * 60 * 1000);
        return new Date(myNextDay);
    }


    // return new date with minutes add (minute means how many minute will be added). exp: 1  plus 1 minute
    public static Date getFutureDate(int minuteToAddToDate){
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so minutes past 59 roll into later hours: 50 plus 20
        // gives 10 past the next hour.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE)+minuteToAddToDate);
        return calendar.getTime();
    }

    //gives us the date the given number of minutes from now
    public static Date getDateFromNow(int minute){
        Calendar calendar = Calendar.getInstance();
        // minute * 60 is computed as an int; only the last multiplication uses long.
        long futureTime = calendar.getTimeInMillis() + minute * 60 * 1000L;
        return new Date(futureTime);
    }

    /**
     * Hours 0-11 give "Am" and every other value gives "Pm", with no range check.
     */
    public static String getAmPm(int hour24_of_the_day){
        return (hour24_of_the_day<12)?"Am":"Pm";
    }

    public static String getDateOnly(Date date, char delimiterSymbol) {
        // The delimiter goes into the pattern unquoted, so a letter would be read as a pattern
        // field.
        SimpleDateFormat sf_date = new SimpleDateFormat("dd"+delimiterSymbol+"MM"+delimiterSymbol+"yyyy");
        return sf_date.format(date);
    }

    public static String getDateOnly_asNumber(Date date) {
        SimpleDateFormat sf_date = new SimpleDateFormat("dd/MM/yyyy");
        return sf_date.format(date);
    }

    public static String getDateOnly_asText(Date date) {
        // FULL style follows the default locale, including weekday and month names.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        return dateFormat.format(date);
    }

    public static String getTime(char delimiterSymbol) {
        Date dd = new Date();
        // hh is the 12-hour clock, 01-12, and a adds the locale's AM/PM marker.
        SimpleDateFormat sf_date = new SimpleDateFormat("hh"+delimiterSymbol+"mm a");
        return sf_date.format(dd);
    }

    public static String getTime(Date date, char delimiterSymbol) {
        SimpleDateFormat sf_date = new SimpleDateFormat("hh"+delimiterSymbol+"mm a");
        return sf_date.format(date);
    }

    public static String getDateTime(Date date, char dateDelimit, char timeDelimit) {
        SimpleDateFormat sf_date = new SimpleDateFormat("dd"+dateDelimit+"MM"+dateDelimit+"yyyy  hh"+timeDelimit+"mm a");
        return sf_date.format(date);
    }

    public static String formatDate(Date date, String format) {
        DateFormat sf_date = new SimpleDateFormat(format);
        return sf_date.format(date);
    }

    public static String fullDateTime_1(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        return simpleDateFormat.format(date);
    }
}
