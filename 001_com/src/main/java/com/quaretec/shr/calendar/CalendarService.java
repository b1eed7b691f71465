package com.quaretec.shr.calendar;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;

/**
 * Local calendar service interface. CalendarServiceEJBWrapper implements it over the remote bean,
 * and CalendarServiceEJB forwards each remote call to a proxy of this interface. Each method here
 * matches a remote method minus the leading user context.
 */
public interface CalendarService extends EpnyService {
	
	/**
	 *  Units to use when adding time to a specified date.
	 */
	public static final int UNITS_SECONDS 	= 1;
	/**
	 * The unit codes do not follow declaration order (days is 8, quarters is 4), so pass the named
	 * constants and never derive a unit from a neighbouring code.
	 */
	public static final int UNITS_MINUTES 	= 2;
	public static final int UNITS_HOURS 	= 3;
	public static final int UNITS_DAYS 		= 8;
	public static final int UNITS_WEEKS 		= 5;
	public static final int UNITS_MONTHS 	= 6;
	public static final int UNITS_YEARS 		= 7;
	public static final int UNITS_QUARTERS 	= 4;

	/**
	 *  Prefixes identifying the start and end of periods
	 */
	public static final int PREFIX_STARTOF = 1;
	/**
	 * Passed as the prefix argument of addDate and addDateRange to take the start or the end of
	 * the named time period before the amount is added.
	 */
	public static final int PREFIX_ENDOF   = 2;
	

	/**
	 * Business time between the two dates under the conference schedule of the definition looked
	 * up by GUID, counted in one of the UNITS_ codes.
	 */
	public long getElapsedBusinessTime( GUID conferenceDefGUID, Calendar rqstDate, Calendar compareWithDate, int units ) throws EpiException;

	
	/**
	 * Same as the GUID variant, but the caller supplies the conference definition record it has
	 * already retrieved.
	 */
	public long getElapsedBusinessTime( Bio conferenceDefBio, Calendar rqstDate, Calendar compareWithDate, int units ) throws EpiException;
	
	
	/**
	 * Resolves the start or end of timePeriod (chosen by prefix), then adds amount in the given
	 * UNITS_ code, using the schedule of the definition looked up by GUID.
	 */
	public Calendar addDate( GUID conferenceDefGUID, Calendar startDate, String timePeriod, int prefix, 
							 int amount, int units ) throws EpiException;

	
	/**
	 * Same as the GUID variant, but uses a conference definition record the caller already holds.
	 */
	public Calendar addDate( Bio conferenceDefBio, Calendar startDate, String timePeriod, int prefix,
							 int amount, int units ) throws EpiException;


	/**
	 * Used to create a new date range from an existing one. 
	 * 
	 * @param conferenceDefGUID The GUID of the conference definition w/ the conference schedule
	 * from which to calculate the new dates
	 * @param seedTimeStartPeriod The time period to reference mapping the start date from
	 * @param seedTimeEndPeriod The time period to reference mapping the end date from
	 * @param prefix The prefix to get start of or end of the seedTimeStartPeriod
	 * @param amount The amount of time to add
	 * @param units The units to use in adding the amount.  This must be one of the following values:
	 * 			UNITS_SECONDS, UNITS_MINUTES, UNITS_HOURS, UNITS_DAYS, UNITS_WEEKS, UNITS_MONTHS, UNITS_QUARTERS or UNITS_YEARS
	 * @return returns the new date range as an array of Calendar objects.  The first element is the new startDate that would be mapped by the
	 * seedTimeStartPeriod arg.  The second element is the new endDate that would be mapped by the
	 * seedTimeEndPeriod arg.
	 * @throws EpiException
	 */
	public Calendar[] addDateRange( GUID conferenceDefGUID, String seedTimeStartPeriod, String seedTimeEndPeriod, int prefix, 
									int amount, int units ) throws EpiException;

	
	/**
	 * Refresh a cached entry based on information in the record passed
	 * 
	 * @param bio - The cache entry to refresh
	 * @throws EpiException
	 */
	public void updateCache(Bio bio) throws EpiException;

	
	/**
	 * Removes a cache entry for the specified cache definition name and using the GUID passed.
	 * 
	 * @param cacheDefName - The name of the cache definition to use
	 * @param guid - The GUID of the cache entry to remove
	 * @throws EpiException
	 */
	public void removeFromCache(String cacheDefName, GUID guid) throws EpiException;

	
	/**
	 * Retrieves all toplevel dates in a date range for an assigned conference definition and time periods
	 * 
	 * @param unitOfWork - The UnitOfWork for the Bios
	 * @param startTimePeriod - identifies one end of the range
	 * @param endTimePeriod - identifiesthe other end of the range
	 * @return An array containing all days that occur between startTimePeriod an endTimePeriod defined for the default conference definition
	 * @throws EpiException
	 */
	public Calendar[] getDateRangeForTimePeriod(UnitOfWork unitOfWork, String startTimePeriod, String endTimePeriod)throws EpiException;

	/**
	 * Retrieves the start of a date range for an assigned conference definition and time periods
	 * 
	 * @param unitOfWork - The UnitOfWork for the Bios
	 * @param startTimePeriod - identifies one end of the range
	 * @param endTimePeriod - identifiesthe other end of the range
	 * @return The starting day in the range that occurs between startTimePeriod an endTimePeriod defined for the default conference definition
	 * @throws EpiException
	 */
	public Calendar getStartOfDateRangeForTimePeriod(UnitOfWork unitOfWork, String startTimePeriod, String endTimePeriod)throws EpiException;

	/**
	 * Retrieves the end of a date range for an assigned conference definition and time periods
	 * 
	 * @param unitOfWork - The UnitOfWork for the Bios
	 * @param startTimePeriod - identifies one end of the range
	 * @param endTimePeriod - identifiesthe other end of the range
	 * @return The ending day in the range that occurs between startTimePeriod an endTimePeriod defined for the default conference definition
	 * @throws EpiException
	 */
	public Calendar getEndOfDateRangeForTimePeriod(UnitOfWork unitOfWork, String startTimePeriod, String endTimePeriod)throws EpiException;


	/**
	 * Facade methods for creation and updating of Bio cal:Series
	 */

	public void createBioSeries(Bio bioSeries) throws EpiException;

	/**
	 * Counterpart of createBioSeries for an existing cal:Series record.
	 */
	public void updateBioSeries(Bio bioSeries) throws EpiException;
	
	
	/**
	 * Facade methods for creation and updating of cal:Recurrence children Bios of provided cal:Series 
	 */

	public void createBioRecurrences(Bio bioSeries, Bio bioSCObj,String timeZoneIndependentTimeURI) throws EpiException;
	
	/**
	 * Counterpart of createBioRecurrences. It takes no time URI, so only the creating call
	 * receives timeZoneIndependentTimeURI.
	 */
	public void updateBioRecurrences(Bio bioSeries, Bio bioSCObj) throws EpiException;
}
