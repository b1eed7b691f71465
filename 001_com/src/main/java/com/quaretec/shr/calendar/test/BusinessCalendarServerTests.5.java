package com.quaretec.shr.calendar.test;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *
 * Tests calculating the elapsed number of business days, hours, etc. between two times 
 * and adding/subtracting business days, hours, etc. from a time.
 *
 */
public class BusinessCalendarServerTests extends ServerSideEpnyTestCase
{
	//Base time outside of the shift, on a weekend
	public void test_7d()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			// The calendar works in America/Los_Angeles. The Calendars below are built with
			// GregorianCalendar's field constructor, which uses the JVM's default time zone for
			// their wall-clock times.
			calInstanceBio = createCalInstanceBio(uow, calService, "test7d_calendar", timezone);
			// The shift runs from 9:00 to 17:00, eight hours, which matches the 8 passed below as
			// the length of a business day.
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			// Calendar.MONDAY through Calendar.FRIDAY are consecutive ints, so the loop attaches
			// the shift to the five weekdays only. Saturday and Sunday get no shift, and the
			// weekend cases below depend on that.
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Sat. Feb. 15, 17:30 to Tue. Feb. 18, 17:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 15, 17, 30);
			// Feb. 15, 2003 is a Saturday, so the base lies on a day with no shift at all.
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 18, 17, 0);
			// As the comment above reads it, the last argument, 8, is the number of hours in one
			// business day.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			// Any exception from setup or from the service prints its trace and fails the test.
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				// bs is still null when a lookup throws before it is assigned, hence the check.
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	//Base time at the end of the shift
	public void test_7e()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test7e_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 17:00 to Wed. Feb. 12, 17:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 17, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 12, 17, 0);
			// The base is exactly at the shift's 17:00 end, the boundary case for the start of the
			// range.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	//Elapsed business time across the Christmas holidays
	public void test_8a()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			Bio calSeriesInstBio = null;
			Bio christmasHolidayBio = null;
			Bio dayAfterChristmasHolidayBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test8a_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}

			// Dec. 25, 2003 is a Thursday, so both holidays fall on shift days and remove real
			// business time.
			Calendar christmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 17, 0);
			// Each holiday window covers exactly the 9:00 to 17:00 shift on its day, Thu. Dec. 25
			// and Fri. Dec. 26, 2003. Together with the weekend, this leaves no shift time between
			// Wednesday evening and Monday morning.
			christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);  
			dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);  
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			//Wed. Dec. 24, 16:00 to Mon. Dec. 29, 9:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 24, 16, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 29, 9, 0);
			// Thu. Dec. 25 and Fri. Dec. 26 are holidays, and Saturday and Sunday have no shift.
			// That leaves Wed. 16:00 to 17:00, one hour, as the only shift time in the range. The
			// end is Monday's shift start and adds none.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	//Elapsed business time across the Christmas holidays
	public void test_8b()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			Bio calSeriesInstBio = null;
			Bio christmasHolidayBio = null;
			Bio dayAfterChristmasHolidayBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test8b_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 17, 0);
			christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);  
			dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);  
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			//Wed. Dec. 24, 17:30 to Tue. Dec. 30, 9:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 24, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 30, 9, 0);
			// The base is after Wednesday's shift, the next two weekdays are holidays, and the end
			// is Tuesday's shift start. The shift time in the range is therefore Mon. Dec. 29,
			// 9:00 to 17:00, eight hours.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	//Elapsed business time across the Christmas holidays, starting on a holiday
	public void test_8c()
	{
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			Bio calSeriesInstBio = null;
			Bio christmasHolidayBio = null;
			Bio dayAfterChristmasHolidayBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test8c_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}

			Calendar christmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 9, 0);
			Calendar christmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 17, 0);
			Calendar dayAfterChristmasDateStart = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 9, 0);
			Calendar dayAfterChristmasDateEnd = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 26, 17, 0);
			christmasHolidayBio = createHolidayBio(uow, calService, "Christmas", christmasDateStart, christmasDateEnd);  
			dayAfterChristmasHolidayBio = createHolidayBio(uow, calService, "Day after Chirstmas", dayAfterChristmasDateStart, dayAfterChristmasDateEnd);  
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, christmasHolidayBio);
			calSeriesInstBio = createCalSeriesInstBio(uow, calService, calInstanceBio, dayAfterChristmasHolidayBio);
			
			//Thu. Dec. 25, 13:00 to Tue. Dec. 30, 9:00 in 8hr. business days
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 25, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.DECEMBER, 30, 9, 0);
			// The base falls inside the Christmas holiday window, which covers the whole Thursday
			// shift. The shift time before the Tuesday 9:00 end is again only Mon. Dec. 29, 9:00
			// to 17:00.
			long actualElapsedDays = calService.getElapsedBusinessTime(calInstanceBio, base, desiredResult, 8);
			long desiredElapsedDays = 1;
			if(actualElapsedDays != desiredElapsedDays)
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredElapsedDays + " Actual=" + actualElapsedDays);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	
	/** Test basic subtraction of business days */
	public void test_9a()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9a_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 13:00 - 3hrs. = Mon. Feb. 10, 10:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 10, 0);
			// The amount is in minutes, and the negative sign subtracts: -180 is the 3 hours in
			// the comment above. All three hours fit inside Monday's shift, so the result is plain
			// clock time.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -180);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/** Test basic subtraction of business days */
	public void test_9b()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9b_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 13:00 - 5hrs. = Fri. Feb. 7, 16:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 13, 0);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 7, 16, 0);
			// Five hours back from Mon. 13:00: Monday's shift gives 9:00 to 13:00, four hours. The
			// last hour comes from Friday's shift, 17:00 back to 16:00. Saturday and Sunday hold
			// no shift and add nothing.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -300);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	/** Test basic subtraction of business days on edge of business work period*/
	public void test_9c()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9c_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Mon. Feb. 10, 17:30 - 3hrs. = Mon. Feb. 10, 14:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 17, 30);
			// Feb. 10, 2003 is a Monday. The result stays on the same day, which shows that the
			// time after 17:00 is not counted.
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 10, 14, 0);
			// The base is after Monday's shift has ended, so the half hour from 17:00 to 17:30 is
			// not counted. Three hours back from 17:00 gives 14:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -180);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/** Test basic subtraction of business days */
	public void test_9d()
	{	
		// Setup timezone
		String timezone = "America/Los_Angeles";

		// Setup an instance of the persistence service
		BioService bs = null;
		UnitOfWork uow = null;
		CalendarService calService = null;
		try
		{
			// Lookup the services
			calService = getCalendarService();
			bs = getBioService();
			uow = bs.getUnitOfWork();
			
			Bio calInstanceBio = null;
			Bio shiftBio = null;
			
			calInstanceBio = createCalInstanceBio(uow, calService, "test9d_calendar", timezone);
			shiftBio = createCalShiftBio(uow, calService, "test_MF_9-5_shift", 9, 0, 17, 0);
			for (int dow = GregorianCalendar.MONDAY; dow <= GregorianCalendar.FRIDAY; dow++)
			{
			    createCalInstanceShiftBio(uow, calService, calInstanceBio, shiftBio, 0, 1, dow);
			}
			
			//Sat. Feb. 15, 17:30 - 3hrs. = Fri. Feb. 14, 14:00
			Calendar base = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 15, 17, 30);
			Calendar desiredResult = new GregorianCalendar(2003, GregorianCalendar.FEBRUARY, 14, 14, 0);
			// Saturday has no shift, so counting starts from Friday's shift end at 17:00, and
			// three hours back lands on 14:00.
			Calendar actualResult = calService.addDate(calInstanceBio, base, timezone, 1, 2, -180);
			if(!CalendarUtil.areCalendarsSimilar(actualResult, desiredResult))
			{
				fail("Base=" + base.getTime() + " Expected=" + desiredResult.getTime() + " Actual=" + actualResult.getTime());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Cleanup
			try
			{
				calService.cleanup();
				if (bs != null) bs.cleanup();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
}
