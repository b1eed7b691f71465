package com.quaretec.shr.ui.util;

import java.util.Calendar;

/**
 * The CalendarHelper is designed so that the Calendar object may be accessed in ways that are non-standard.
 */
public class CalendarHelper
{

    /**
     * Given a Calendar, return the Calendars that bookend a time interval that contain the Calendar.
     *
     * @param currentDate - Calendar currently selected by the user
     * @param type - type of time interval desired (daily, weekly, otherwise monthly)
     * @return An array of 2 Calendar objects. The earliest Calendar is the first item in the list and the latest Calendar is the second item in the list.
     */
    public static Calendar[] getDateInterval(Calendar currentDate, String type)
    {
        // Both entries of the returned pair are fresh clones, so the caller's Calendar is never
        // modified.
        Calendar[] dateInterval;
        // Any type other than "daily" or "weekly", including null, gives the month interval.
        if("daily".equals(type))
        {
            dateInterval = getDayInterval(currentDate);
        }
        else if("weekly".equals(type))
        {
            dateInterval = getWeekInterval(currentDate);
        }
        else
        {
            dateInterval = getMonthInterval(currentDate);
        }
        return dateInterval;
    }

    /**
     * Returns a pair of Calendar objects that represent the first and last days of the week containing currentDate.
     * Weeks run from Monday to Sunday.
     *
     * @param currentDate - Calendar currently selected by the user
     * @return The dates of the first and last days of the week containing currentDate.
     */
    private static Calendar[] getWeekInterval(Calendar currentDate)
    {
        // The switch maps every DAY_OF_WEEK value, so the zero defaults never survive. Weeks start
        // on Monday whatever the Calendar's own first day of week is.
        int dayInWeek = currentDate.get(Calendar.DAY_OF_WEEK);
        int priorDays=0, afterDays=0;

        switch(dayInWeek)
        {
            case Calendar.SUNDAY:
            {
                priorDays=6;
                afterDays=0;
                break;
            }
            case Calendar.MONDAY:
            {
                priorDays=0;
                afterDays=6;
                break;
            }
            case Calendar.TUESDAY:
            {
                priorDays=1;
                afterDays=5;
                break;
            }
            case Calendar.WEDNESDAY:
            {
                priorDays=2;
                afterDays=4;
                break;
            }
            case Calendar.THURSDAY:
            {
                priorDays=3;
                afterDays=3;
                break;
            }
            case Calendar.FRIDAY:
            {
                priorDays=4;
                afterDays=2;
                break;
            }
            case Calendar.SATURDAY:
            {
                priorDays=5;
                afterDays=1;
                break;
            }
        }

        // Cloning keeps the caller's time of day in both ends. Example: a Wednesday gives the
        // Monday 2 days before and the Sunday 4 days after.
        Calendar beforeDate = (Calendar)currentDate.clone();
        // add() carries across month and year boundaries, unlike roll().
        if(priorDays != 0) beforeDate.add(Calendar.DAY_OF_MONTH, -priorDays);
        Calendar afterDate = (Calendar)currentDate.clone();
        if(afterDays != 0) afterDate.add(Calendar.DAY_OF_MONTH, afterDays);
        Calendar[] arr = {beforeDate, afterDate};
        return arr;
    }

    /**
     * Returns a pair of Calendar objects that represent the first day of the week of the first day of the month and the
     * last day of the week of the last day of the month.
     *
     * @param currentDate - Calendar currently selected by the user
     * @return The dates of the first and last days of the weeks containing the first and last days of the month that contains currentDate.
     */
    private static Calendar[] getMonthInterval(Calendar currentDate)
    {
        Calendar firstDayOfMonth = (Calendar)currentDate.clone();
        // Only the date changes; the time fields are kept.
        firstDayOfMonth.set(Calendar.DATE, 1);

        // The start can fall in the previous month. Example: a month beginning on Thursday starts
        // on the Monday 3 days earlier.
        Calendar[] firstWeek = getWeekInterval(firstDayOfMonth);

        Calendar lastDayOfMonth = (Calendar)currentDate.clone();
        // Gives 28 to 31, depending on the month and leap year.
        int last = lastDayOfMonth.getActualMaximum(Calendar.DATE);
        lastDayOfMonth.set(Calendar.DATE, last);

        Calendar[] lastWeek = getWeekInterval(lastDayOfMonth);
        // The end is the Sunday of the week holding the last day, so it may fall in the next
        // month.
        firstWeek[1] = lastWeek[1];
        return firstWeek;
    }

    /**
     * Returns a pair of Calendar objects that both are copies of the given Calendar.
     *
     * @param currentDate - Calendar currently selected by the user
     * @return Two copies of currentDate, as start and end of the interval.
     */
    private static Calendar[] getDayInterval(Calendar currentDate)
    {
        // Two separate clones let the caller change one end without affecting the other.
        Calendar firstDate = (Calendar)currentDate.clone();
        Calendar lastDate = (Calendar) currentDate.clone();
        Calendar[] arr = {firstDate, lastDate};
        return arr;
    }
}
