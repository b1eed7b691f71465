package com.quaretec.shr.calendar.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;

import javax.ejb.EJBObject;

/**
 * Remote interface of the calendar session bean. Every method takes the caller's user context
 * first, and the bean checks it before running. Each call can also fail with RemoteException,
 * which the client wrapper turns into EpnyServiceRemoteException. The String argument of
 * removeFromCache reaches the local service as its cache definition name.
 */
public interface CalendarService extends EJBObject {

	/**
	 * 
	 * @param userContext The application specified user context that identifies the user authenticated to the system.
	 * @param conferenceDefGUID The guid that identifies the conference definition for this operation.
	 * 							UserContext specified must have access to this resource.
	 * @throws RemoteException
	 * @throws EpiSecurityException
	 * @throws EpiException
	 */
	public long getElapsedBusinessTime(EpnyUserContext userContext, GUID conferenceDefGUID, Calendar startDate, Calendar endDate, int units) throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Same as the GUID variant, except that the conference definition has already been retrieved by the client
	 */
	public long getElapsedBusinessTime(EpnyUserContext userContext, Bio conferenceDefBio, Calendar startDate, Calendar endDate, int units) throws RemoteException, EpiSecurityException, EpiException;
	
	/**
	 *  The method used to remove a cached Bio record
	 */
	public void removeFromCache( EpnyUserContext userContext, String conferenceDefGUID, GUID captureSetGUID ) throws RemoteException, EpiSecurityException, EpiException;
		
	
	/**
	 * @param bio - the conference definition record to perform this operation on.
	 */
	public Calendar addDate(EpnyUserContext userContext, Bio bio, Calendar startDate, String timePeriod, int prefix, int amount, int units) throws RemoteException, EpiSecurityException, EpiException;


	/**
	 * Same as the Bio variant, except that the conference definition is identified by its GUID
	 */
	public Calendar addDate( EpnyUserContext userContext, GUID conferenceDefGUID, Calendar startDate, String timePeriod, int prefix, int amount, int units ) throws RemoteException, EpiSecurityException, EpiException;


	/**
	 * Creates a new date range from the seed time periods for the identified conference definition
	 */
	public Calendar[] addDateRange( EpnyUserContext userContext, GUID conferenceDefGUID, String seedTimeStartPeriod, String seedTimeEndPeriod, int prefix, int amount, int units ) throws RemoteException, EpiSecurityException, EpiException;


	/**
	 *  @param bio - The record to use to update the cache
	 */
	public void updateCache(EpnyUserContext userContext, Bio bio)  throws RemoteException, EpiSecurityException, EpiException;

	
	/**
	 * Retrieves all dates in the range between the given time periods
	 */
	public Calendar[] getDateRangeForTimePeriod( EpnyUserContext userContext, UnitOfWork unitOfWork, 
													  String startTimePeriod, String endTimePeriod)throws RemoteException, EpiSecurityException, EpiException;
	

	/**
	 * Retrieves the start of the range between the given time periods
	 */
	public Calendar getStartOfDateRangeForTimePeriod( EpnyUserContext userContext, UnitOfWork unitOfWork, 
														   	String startTimePeriod, String endTimePeriod)throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Retrieves the end of the range between the given time periods
	 */
	public Calendar getEndOfDateRangeForTimePeriod( EpnyUserContext userContext, UnitOfWork unitOfWork, 
														   	String startTimePeriod, String endTimePeriod)throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Facade methods for creation and updating of Bio cal:Series
	 */
	public void createBioSeries(EpnyUserContext userContext, Bio bioSeries) throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Remote counterpart of the local updateBioSeries. The bean installs userContext before
	 * delegating.
	 */
	public void updateBioSeries(EpnyUserContext userContext, Bio bioSeries) throws RemoteException, EpiSecurityException, EpiException;
	
	/**
	 * Facade methods for creation and updating of cal:Recurrence children Bios of provided cal:Series 
	 */
	public void createBioRecurrences(EpnyUserContext userContext, Bio bioSeries, Bio bioSCObj,String timeZoneIndependentTimeURI) throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Remote counterpart of the local updateBioRecurrences. Unlike createBioRecurrences, it
	 * carries no time URI argument.
	 */
	public void updateBioRecurrences(EpnyUserContext userContext, Bio bioSeries, Bio bioSCObj) throws RemoteException, EpiSecurityException, EpiException;
	
}
