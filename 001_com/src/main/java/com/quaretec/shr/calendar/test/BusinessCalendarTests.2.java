package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class BusinessCalendarTests extends TestCase {
  
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 9:00am
     - Interval +8h2m
  */
  public void test_1f() {
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
  	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  
	  uow = bs.getUnitOfWork();
	  
	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test1f_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	 
	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 9, 0); //Mon 2/10/2003 9:00am
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 2);
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 2, (8 * 60) + 2); // +8h2m
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
			svc.cleanup();
			if (bs != null) {
				bs.cleanup();
			}
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 5:00pm
     - Interval +3h
  */
  public void test_1g() {
	  String timezone = "America/Los_Angeles";
	  BioService bs = null;
	  UnitOfWork uow = null;
	  CalendarService svc = null;
	  try {
		  svc = getCalendarService();
		  bs = getBioService();

		  uow = bs.getUnitOfWork();

		  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test1g_calendar", timezone);
		  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);

		  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
		  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
		  {
			  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
		  }

		  // Perform Test
		  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 0); //Mon 2/10/2003 5:00pm
		  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 12, 0);
		  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 2, (3 * 60) + 0); // +3h
		  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
			  fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
		  }
	  } catch(Exception e) {
		  e.printStackTrace();
		  fail();
	  } finally {
		  try {
			  svc.cleanup();
			  if (bs != null) {
				  bs.cleanup();
			  }
		  } catch (Exception e) {e.printStackTrace();fail();};

	  }
  }

  /*
    Time Interval DateCalc Rule
     - 9am-5pm Sun-Sat calendar
     - Base time Sat 10/30/2004 4:00pm
     - Interval +3h
  */
  public void test_1h() {
	  String timezone = "America/Los_Angeles";
	  BioService bs = null;
	  UnitOfWork uow = null;
	  CalendarService svc = null;
	  try {
		  svc = getCalendarService();
		  bs = getBioService();

		  uow = bs.getUnitOfWork();

		  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test1h_calendar", timezone);
		  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);

		  // Create CalendarInstanceShiftBio records for every day of the week - linking the calendar instance to the shift bio
		  for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++)
		  {
			  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
		  }

		  // Perform Test
		  Calendar baseDate = new GregorianCalendar(2004, Calendar.OCTOBER, 30, 16, 0); //Sat 10/30/2004 4:00pm
		  Calendar expectedResult = new GregorianCalendar(2004, Calendar.OCTOBER, 31, 11, 0);
		  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 2, (3 * 60) + 0); // +3h
		  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
			  fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
		  }
	  } catch(Exception e) {
		  e.printStackTrace();
		  fail();
	  } finally {
		  try {
			  svc.cleanup();
			  if (bs != null) {
				  bs.cleanup();
			  }
		  } catch (Exception e) {e.printStackTrace();fail();};

	  }
  }

  /*
    Time Interval DateCalc Rule With Holiday
     - 9am-5pm Mon-Fri calendar
     - Base time Wed 12/24/2003 4:00pm
     - Interval +3h0m
     - Holiday Christmas (Thurs 12/25/2003 9am-5pm)
     - Holiday Friday after Christmas
  */
  public void test_2a() {
    String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
  	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio = createCalInstanceBio(uow, svc, "test2a_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 00, 17, 00);

	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
      for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
      {
        createCalInstanceShiftBio(uow, svc, calInstanceBio, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  Calendar christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
	  Calendar christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
	  Calendar day_after_christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
      Calendar day_after_christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);

	  Bio christmasHolidayBio = createHolidayBio(uow, svc, "Christmas", christmas_DateStart, christmas_DateEnd);
      Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, svc, "Day after Chirstmas", day_after_christmas_DateStart, day_after_christmas_DateEnd);

      // Recurring Series ElementInstance Bios
      Bio calSeriesInstBio;

      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, christmasHolidayBio);
      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, dayAfterChristmasHolidayBio);

      // Perform Test
      Calendar baseDate = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 16, 0);
      Calendar expectedResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 11, 0);
      Calendar actualResult = svc.addDate(calInstanceBio, baseDate, timezone, 2, 2, (3 * 60) + 0);  // +3h
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
      }

	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		   	svc.cleanup();
			if (bs != null) {
				bs.cleanup();
			}
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }
    
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Wed 12/24/2003 5:30pm
     - Interval +3h
     - Holiday Christmas (Thurs 12/25/2003 9am-5pm)
     - Holiday Friday after Christmas
  */
  public void test_2b() {
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();

	  uow = bs.getUnitOfWork();
	  
	  Bio calInstanceBio = createCalInstanceBio(uow, svc, "test2b_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 00, 17, 00);

	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
      {
        createCalInstanceShiftBio(uow, svc, calInstanceBio, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }
	  
	  Calendar christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
	  Calendar christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
	  Calendar day_after_christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
      Calendar day_after_christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);
	  
	  Bio christmasHolidayBio = createHolidayBio(uow, svc, "Christmas", christmas_DateStart, christmas_DateEnd);
      Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, svc, "Day after Chirstmas", day_after_christmas_DateStart, day_after_christmas_DateEnd);

      // Recurring Series ElementInstance Bios
      Bio calSeriesInstBio;

      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, christmasHolidayBio);
      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, dayAfterChristmasHolidayBio);

      // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.DECEMBER, 24, 17, 30);
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
	  Calendar actualResult = svc.addDate(calInstanceBio, baseDate, timezone, 2, 2, (3 * 60) + 0);  // +3h
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
      }	  
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
			svc.cleanup();
			if (bs != null) {
				bs.cleanup();
			}
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Thurs 12/25/2003 1:00pm
     - Interval +3h
     - Holiday Christmas (Thurs 12/25/2003 9am-5pm)
     - Holiday Friday after Christmas
  */
  public void test_2c() {
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  
	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio = createCalInstanceBio(uow, svc, "test2c_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	  
	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
      {
        createCalInstanceShiftBio(uow, svc, calInstanceBio, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  Calendar christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 9, 0);
	  Calendar christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 17, 0);
	  
      Calendar day_after_christmas_DateStart = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 9, 0);
      Calendar day_after_christmas_DateEnd = new GregorianCalendar(2003, Calendar.DECEMBER, 26, 17, 0);

      Bio christmasHolidayBio = createHolidayBio(uow, svc, "Christmas", christmas_DateStart, christmas_DateEnd);
      Bio dayAfterChristmasHolidayBio = createHolidayBio(uow, svc, "Day after Chirstmas", day_after_christmas_DateStart, day_after_christmas_DateEnd);

      // Recurring Series ElementInstance Bios
      Bio calSeriesInstBio;

      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, christmasHolidayBio);
      calSeriesInstBio = createCalSeriesInstBio(uow, svc, calInstanceBio, dayAfterChristmasHolidayBio);

      // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.DECEMBER, 25, 13, 0);
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.DECEMBER, 29, 12, 0);
	  Calendar actualResult = svc.addDate(calInstanceBio, baseDate, timezone, 2, 2, (3 * 60) + 0);  // +3h
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
      }	  
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 1:00pm
  */
  public void test_3a() {
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();

	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test3a_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);

	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 00); //Mon 2/10/2003 1:00pm
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 9, 0);
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 1, 8, 1);
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

   /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 1:00pm
  */
  public void test_3b() {
	String timezone = "America/Los_Angeles";
	BioService bs = null;
	UnitOfWork uow = null;
	CalendarService svc = null;
	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  uow = bs.getUnitOfWork();
	  
	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test3b_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	 
	  // Create a CalendarInstanceShiftBio records 'MF 9-5' - linking the calendar instance to the shift bio
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 13, 0); //Mon 2/10/2003 1:00pm
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 11, 17, 0);
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 2, 8, 1);
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
		e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }
  
  /*
    Time Interval DateCalc Rule
     - 9am-5pm Mon-Fri calendar
     - Base time Mon 2/10/2003 5:30pm
  */
  public void test_3c() {
	 String timezone = "America/Los_Angeles";
	 BioService bs = null;
	 UnitOfWork uow = null;
	 CalendarService svc = null;
  	try {
	  svc = getCalendarService();
	  bs = getBioService();
	  uow = bs.getUnitOfWork();

	  Bio calInstanceBio1 = createCalInstanceBio(uow, svc, "test3c_calendar", timezone);
	  Bio science9_5_shiftBio = createCalShiftBio(uow, svc, "test_MF_9-5_shift", 9, 0, 17, 0);
	  for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)
	  {
		  createCalInstanceShiftBio(uow, svc, calInstanceBio1, science9_5_shiftBio, Calendar.JANUARY, 1, i);
	  }

	  // Perform Test
	  Calendar baseDate = new GregorianCalendar(2003, Calendar.FEBRUARY, 10, 17, 30);
	  Calendar expectedResult = new GregorianCalendar(2003, Calendar.FEBRUARY, 13, 9, 00);
	  Calendar actualResult = svc.addDate(calInstanceBio1, baseDate, timezone, 1, 8, 3);
	  if (!CalendarUtil.areCalendarsSimilar(actualResult,expectedResult)) {
	    fail("Base="+baseDate.getTime()+" Expected="+expectedResult.getTime()+" Actual="+actualResult.getTime());
	  }
	} catch(Exception e) {
	e.printStackTrace();
		fail();
	} finally {
		try {
		  svc.cleanup();
		  if (bs != null) {
			  bs.cleanup();
		  }
		} catch (Exception e) {e.printStackTrace();fail();};

	}
  }

}
