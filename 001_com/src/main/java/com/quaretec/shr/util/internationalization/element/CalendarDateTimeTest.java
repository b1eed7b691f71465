/*
 * Checks, as JUnit 3 tests, that the SHORT-style calendar date and time helpers and
 * CalendarDateDisplay produce fixed strings for an English and a French locale. setUp runs before
 * each test method and rebuilds one calendar from a fixed instant. Each test then formats that
 * calendar and compares the result with a literal expected string.
 */
package com.quaretec.shr.util.internationalization.element;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class CalendarDateTimeTest extends TestCase {

/** Calendar Testing 
**/
  private Date date;
  private GregorianCalendar calendar;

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

  private Locale deflocale;
  private Locale locale;
  
  private String sLocaleShortDate;
  private String sLocaleMediumDate;
  private String sLocaleLongDate;
  private String sLocaleFullDate;

  private String sLocaleShortTime;
  private String sLocaleMediumTime;
  private String sLocaleLongTime;
  private String sLocaleFullTime;
  

  public CalendarDateTimeTest(String name) {
    super(name);
  }

  public void setUp() {

    deflocale = Locale.ENGLISH;  // default
  
    long val = 2147500000L;
    // 2147500000 ms is 24 days plus 73900 s, so the instant falls on January 25, 1970 at 20:31:40
    // GMT.
    date = new Date(val);// Sunday, January 25, 1970 8:31:40 PM GMT

    // The calendar takes the JVM's default time zone, and the expected times depend on it.
    calendar = new GregorianCalendar();
    calendar.setTime(date);

    sDefaultDate =  "1/25/1970";
    
   
    sDefaultShortDate =  "1/25/70";
    // The expected "12:31 PM" holds only where the default zone is eight hours behind GMT: 20:31
    // GMT minus 8 hours gives 12:31 on the same January 25.
    sDefaultShortTime = "12:31 PM";
    sDefaultShortDateTime = "1/25/70 12:31 PM"; 

    locale = Locale.FRANCE;
    
    sLocaleDate =  "25/01/1970";
    

    sLocaleShortDate =  "25/01/70";
    sLocaleShortTime = "12:31";
  }

  public void tearDown() {}

  public void testCalendarDate() {

// formatted string using default locale with style short
    String sDateFormatted = BasicCalendarDisplay.formatCalendarDate(calendar, DateFormat.SHORT, deflocale);
    // compareTo returning 0 means the two strings are identical, so the assertion requires an
    // exact match, including spaces and separators.
    assertTrue("wrong short formatted string", sDefaultShortDate.compareTo(sDateFormatted) == 0);

  }

  public void testCalendarDateWithLocale() {

// formatted string using locale-specific locale with style short
    String sDateFormatted = BasicCalendarDisplay.formatCalendarDate(calendar, DateFormat.SHORT, locale);
    assertTrue("wrong short formatted string", sLocaleShortDate.compareTo(sDateFormatted) == 0);

  }

  public void testCalendarTime() {

// formatted string using default locale with style short
    String sTimeFormatted = BasicCalendarDisplay.formatCalendarTime(calendar, DateFormat.SHORT, deflocale);
    assertTrue("wrong short formatted string", sDefaultShortTime.compareTo(sTimeFormatted) == 0);

  }

  public void testCalendarTimeWithLocale() {

// formatted string using locale-specific locale with style short
    String sTimeFormatted = BasicCalendarDisplay.formatCalendarTime(calendar, DateFormat.SHORT, locale);
    assertTrue("wrong short formatted string", sLocaleShortTime.compareTo(sTimeFormatted) == 0);

  }

  public void testCalendarDateTime() {

// formatted string using default locale with style short

    String sDateFormatted = BasicCalendarDisplay.formatCalendarDateTime(calendar, DateFormat.SHORT, DateFormat.SHORT, deflocale);
    
    assertTrue("wrong short formatted string", sDefaultShortDateTime.compareTo(sDateFormatted) == 0);

  }

  public void testCalendarDates() {
    // Goes through the instance-based CalendarDateDisplay, which passes the calendar's time zone
    // on to the formatter, and expects the same string as the static helper.
    CalendarDateDisplay c = new CalendarDateDisplay(DateFormat.SHORT, deflocale);
    String sDateFormatted = c.formatCalendarDates(calendar);

    assertTrue("wrong short formatted string", sDefaultShortDate.compareTo(sDateFormatted) == 0);
  }

  /**
   * The suite collects every public test method of this class, and JUnit calls setUp before each
   * one.
   */
  public static Test suite() {
    return new TestSuite(CalendarDateTimeTest.class);
  }

}
