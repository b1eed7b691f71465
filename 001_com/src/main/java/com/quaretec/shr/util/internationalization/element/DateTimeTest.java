/*
 * Checks the date, time and combined date-time strings that BasicDateDisplay gives for one fixed
 * instant, in English and in French, with the Pacific zone passed in explicitly. JUnit runs setUp
 * before every test, and setUp rebuilds the instant, the expected strings and the zone each time.
 * Each test then calls formatDate, formatTime or formatDateTime once for each style code from 3
 * down to 0 and asserts an exact match.
 */
package com.quaretec.shr.util.internationalization.element;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class DateTimeTest
        extends TestCase
{

    /**
     * One instant shared by every test; the strings below are its expected renderings.
     */
    private Date date;
    private String sDefaultDate;
    private String sLocaleDate;
    private String sDefaultShortDate;
    private String sDefaultMediumDate;
    private String sDefaultLongDate;
    private String sDefaultFullDate;
    private String sDefaultShortTime;
    private String sDefaultMediumTime;
    private String sDefaultLongTime;
    private String sDefaultFullTime;
    private String sDefaultShortDateTime;
    private String sDefaultMediumDateTime;
    private String sDefaultLongDateTime;
    private String sDefaultFullDateTime;

    /**
     * Locale for the expectations of testDate, testTime and testDateTime.
     */
    private Locale deflocale;

    /**
     * Locale for the two WithLocale tests; no French date-time combination is checked.
     */
    private Locale locale;
    private String sLocaleShortDate;
    private String sLocaleMediumDate;
    private String sLocaleLongDate;
    private String sLocaleFullDate;
    private String sLocaleShortTime;
    private String sLocaleMediumTime;
    private String sLocaleLongTime;
    private String sLocaleFullTime;

    /**
     * Zone passed to every formatting call, so the results do not follow the JVM default zone.
     */
    private TimeZone TZ;

    public DateTimeTest(String name)
    {
        super(name);
    }

    public void setUp()
    {
        deflocale = Locale.ENGLISH;
        // 2147500000 ms after the epoch is 24 days plus 73900 s, which is 25 January 1970 at
        // 20:31:40 UTC. At UTC-8 that is 12:31:40 PM, the time every expected string shows.
        long val = 2147500000L;
        date = new Date(val);
        sDefaultDate = "1/25/1970";
        sDefaultShortDate = "1/25/70";
        sDefaultMediumDate = "Jan 25, 1970";
        sDefaultLongDate = "January 25, 1970";
        sDefaultFullDate = "Sunday, January 25, 1970";
        // Seconds appear from medium style up; short style drops them.
        sDefaultShortTime = "12:31 PM";
        sDefaultMediumTime = "12:31:40 PM";
        // Long and full times are expected to be identical in English, and both end with the zone
        // abbreviation.
        sDefaultLongTime = "12:31:40 PM PST";
        sDefaultFullTime = "12:31:40 PM PST";

        // Each combined string is the date in one style, a space, then the time in the same style.
        sDefaultShortDateTime = "1/25/70 12:31 PM";
        sDefaultMediumDateTime = "Jan 25, 1970 12:31:40 PM";
        sDefaultLongDateTime = "January 25, 1970 12:31:40 PM PST";
        sDefaultFullDateTime = "Sunday, January 25, 1970 12:31:40 PM PST";


        locale = Locale.FRANCE;
        sLocaleDate = "25/01/1970";
        sLocaleShortDate = "25/01/70";
        // The French medium date uses an abbreviated month and a two-digit year.
        sLocaleMediumDate = "25 janv. 70";
        sLocaleLongDate = "25 janvier 1970";
        sLocaleFullDate = "dimanche 25 janvier 1970";
        // French times carry no AM/PM marker.
        sLocaleShortTime = "12:31";
        sLocaleMediumTime = "12:31:40";
        sLocaleLongTime = "12:31:40 PST";
        // The full French time is expected in hour, 'h', minute form, with no seconds.
        sLocaleFullTime = "12 h 31 PST";

        // TimeZone.getTimeZone returns GMT for an ID it does not know, which would move every
        // expected time by eight hours, so this short ID must resolve.
        TZ = TimeZone.getTimeZone("PST");
    }

    public void tearDown()
    {}

    public void testDate()
    {
        // styles: 3 short, 2 medium, 1 long, 0 full
        String sDateFormatted =  BasicDateDisplay.formatDate(date, 3, deflocale, TZ);
        // compareTo returning zero means the two strings match character for character.
        assertTrue("wrong short formatted string", sDefaultShortDate.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDate(date, 2, deflocale, TZ);
        assertTrue("wrong medium formatted string", sDefaultMediumDate.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDate(date, 1, deflocale, TZ);
        assertTrue("wrong long formatted string", sDefaultLongDate.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDate(date, 0, deflocale, TZ);
        assertTrue("wrong full formatted string", sDefaultFullDate.compareTo(sDateFormatted) == 0);

    }

    public void testDateWithLocale()
    {

        String sDateFormatted =  BasicDateDisplay.formatDate(date, 3, locale, TZ);
        assertTrue("wrong short formatted string", sLocaleShortDate.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDate(date, 2, locale, TZ);
        assertTrue("wrong medium formatted string", sLocaleMediumDate.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDate(date, 1, locale, TZ);
        assertTrue("wrong long formatted string", sLocaleLongDate.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDate(date, 0, locale, TZ);
        assertTrue("wrong full formatted string", sLocaleFullDate.compareTo(sDateFormatted) == 0);

    }

    public void testTime()
    {

        String sTimeFormatted =  BasicDateDisplay.formatTime(date, 3, deflocale, TZ);
        assertTrue("wrong short formatted string", sDefaultShortTime.compareTo(sTimeFormatted) == 0);

        sTimeFormatted =  BasicDateDisplay.formatTime(date, 2, deflocale, TZ);
        assertTrue("wrong medium formatted string", sDefaultMediumTime.compareTo(sTimeFormatted) == 0);

        sTimeFormatted =  BasicDateDisplay.formatTime(date, 1, deflocale, TZ);
        assertTrue("wrong long formatted string", sDefaultLongTime.compareTo(sTimeFormatted) == 0);

        sTimeFormatted =  BasicDateDisplay.formatTime(date, 0, deflocale, TZ);
        assertTrue("wrong full formatted string", sDefaultFullTime.compareTo(sTimeFormatted) == 0);

    }

    public void testTimeWithLocale()
    {

        String sTimeFormatted =  BasicDateDisplay.formatTime(date, 3, locale, TZ);
        assertTrue("wrong short formatted string", sLocaleShortTime.compareTo(sTimeFormatted) == 0);

        sTimeFormatted =  BasicDateDisplay.formatTime(date, 2, locale, TZ);
        assertTrue("wrong medium formatted string", sLocaleMediumTime.compareTo(sTimeFormatted) == 0);

        sTimeFormatted =  BasicDateDisplay.formatTime(date, 1, locale, TZ);
        assertTrue("wrong long formatted string", sLocaleLongTime.compareTo(sTimeFormatted) == 0);

        sTimeFormatted =  BasicDateDisplay.formatTime(date, 0, locale, TZ);
        assertTrue("wrong full formatted string", sLocaleFullTime.compareTo(sTimeFormatted) == 0);

    }

    public void testDateTime()
    {

        // Date and time styles are passed separately; each call here gives both the same style.
        String sDateFormatted =  BasicDateDisplay.formatDateTime(date, 3, 3, deflocale, TZ);
        assertTrue("wrong short formatted string", sDefaultShortDateTime.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDateTime(date, 2, 2, deflocale, TZ);
        assertTrue("wrong medium formatted string", sDefaultMediumDateTime.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDateTime(date, 1, 1, deflocale, TZ);
        assertTrue("wrong long formatted string", sDefaultLongDateTime.compareTo(sDateFormatted) == 0);

        sDateFormatted =  BasicDateDisplay.formatDateTime(date, 0, 0, deflocale, TZ);
        assertTrue("wrong full formatted string", sDefaultFullDateTime.compareTo(sDateFormatted) == 0);

    }

    /**
     * Builds a suite from every public test method.
     */
    public static Test suite()
    {
        return new TestSuite(DateTimeTest.class);
    }

}
