/*
 * Presents a remote CalendarService bean through the local CalendarService interface, so callers
 * do not handle user contexts or RMI themselves. Each method reads the current user context from
 * the service manager, prepends it to the arguments, calls the bean and returns its result
 * unchanged. EpiSecurityException and RemoteException are caught and rethrown as
 * EpnyServiceRemoteException tagged with the service name, while other EpiExceptions pass through
 * unchanged. The factory supplies the bean, the name and the manager when it constructs the
 * wrapper.
 */
package com.quaretec.shr.calendar.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.util.Calendar;

public class CalendarServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.calendar.CalendarService {
	/**
	 * The remote bean that every method calls; the same object is also handed to the EpnyEJBClient
	 * superclass.
	 */
	private CalendarService _ejb;
	/**
	 * Used only to tag converted exceptions, so they identify which service failed.
	 */
	private String _serviceName;

	/**
	 * Keeps the bean under its typed remote interface, because the methods below need its calendar
	 * operations.
	 */
	public CalendarServiceEJBWrapper(String serviceName, CalendarService ejb, EpnyServiceManagerInternal mgr) {
		super(ejb, mgr);
		_ejb = ejb;
		_serviceName = serviceName;
	}
	

	public long getElapsedBusinessTime(GUID conferenceDefGUID, Calendar startDate, Calendar endDate, int units) throws EpiException {
		// The 0 is never returned on failure, since every caught exception is rethrown.
		long r = 0;
		
		try {
			// The user context is read at call time, not at construction, so one wrapper serves
			// whichever user the service manager holds when each call is made.
			r = _ejb.getElapsedBusinessTime( getServiceManager().getUserContext(), conferenceDefGUID, startDate, endDate, units );
		} catch (EpiSecurityException ese) {
			// Security failures are converted the same way as transport failures, so callers of
			// the local interface see both as EpnyServiceRemoteException carrying this service
			// name.
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
		
		return r;
	}


	public long getElapsedBusinessTime(Bio conferenceDefBio, Calendar startDate, Calendar endDate, int units) throws EpiException {
		long r = 0;
		
		try {
			// Same conversion as the GUID variant; the client's already-loaded conference
			// definition Bio is sent to the bean.
			r = _ejb.getElapsedBusinessTime( getServiceManager().getUserContext(), conferenceDefBio, startDate, endDate, units );
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
		
		return r;
	}
	
	public Calendar addDate(Bio conferenceDefBio, Calendar startDate, String timePeriod, int prefix, int amount, int units) throws EpiException {
		Calendar r = null;
		
		try {
			// All arguments except the prepended user context are passed through unchanged; the
			// bean decides how prefix and units are interpreted.
			r = _ejb.addDate(getServiceManager().getUserContext(), conferenceDefBio, startDate, timePeriod, prefix, amount, units);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}

		return r;
	}
	

	public Calendar addDate(GUID conferenceDefGUID, Calendar startDate, String timePeriod, int prefix, int amount, int units) throws EpiException {
		Calendar r = null;
		
		try {
			r = _ejb.addDate(getServiceManager().getUserContext(), conferenceDefGUID, startDate, timePeriod, prefix, amount, units);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}

		return r;
	}


	/**
	 * The array from the bean is returned as received, with no check of its length or contents.
	 */
	public Calendar[] addDateRange(GUID conferenceDefGUID, String seedTimeStartPeriod, String seedTimeEndPeriod, int prefix, int amount, int units) throws EpiException {
		Calendar[] r = null;
		
		try {
			r = _ejb.addDateRange(getServiceManager().getUserContext(), conferenceDefGUID, seedTimeStartPeriod, seedTimeEndPeriod, prefix, amount, units);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}

		return r;
	}


	public void updateCache(Bio bio) throws EpiException {
		try {
			// updateCache returns nothing, so an exception is the only way an outcome reaches the
			// caller.
			_ejb.updateCache(getServiceManager().getUserContext(), bio);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}

		return;
	}


	public void removeFromCache(String cacheDefID, GUID guid) throws EpiException {
		try {
			// cacheDefID is sent as the String argument of the remote removeFromCache.
			_ejb.removeFromCache(getServiceManager().getUserContext(), cacheDefID, guid);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	public Calendar[] getDateRangeForTimePeriod(UnitOfWork unitOfWork, String startTimePeriod, String endTimePeriod)throws EpiException{
		Calendar[] r = null;
		
		try {
			// The UnitOfWork goes over the remote call together with the two time period names.
			r = _ejb.getDateRangeForTimePeriod( getServiceManager().getUserContext(), unitOfWork, startTimePeriod, endTimePeriod);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
		
		return r;
	}

	
	public Calendar getStartOfDateRangeForTimePeriod(UnitOfWork unitOfWork, String startTimePeriod, String endTimePeriod)throws EpiException{
		Calendar r = null;
		
		try {
			r = _ejb.getStartOfDateRangeForTimePeriod( getServiceManager().getUserContext(), unitOfWork, startTimePeriod, endTimePeriod);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
		
		return r;
	}	

	public Calendar getEndOfDateRangeForTimePeriod(UnitOfWork unitOfWork, String startTimePeriod, String endTimePeriod)throws EpiException{
		Calendar r = null;
		
		try {
			r = _ejb.getEndOfDateRangeForTimePeriod( getServiceManager().getUserContext(), unitOfWork, startTimePeriod, endTimePeriod);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
		
		return r;
	}

	public void createBioSeries(Bio series) throws com.quaretec.shr.util.exceptions.EpiException{
		try {
			// The series facades follow the same pattern; the only argument added is the user
			// context.
			_ejb.createBioSeries(getServiceManager().getUserContext(), series);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public void updateBioSeries(Bio series) throws com.quaretec.shr.util.exceptions.EpiException{
		try {
			_ejb.updateBioSeries(getServiceManager().getUserContext(), series);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public void createBioRecurrences(Bio series, Bio recurrence, String timeZoneIndependentTimeURI) throws com.quaretec.shr.util.exceptions.EpiException{
		try {
			// The second Bio, named recurrence here, fills the bioSCObj position of the remote
			// method.
			_ejb.createBioRecurrences(getServiceManager().getUserContext(), series, recurrence, timeZoneIndependentTimeURI);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public void updateBioRecurrences(Bio series, Bio recurrence) throws com.quaretec.shr.util.exceptions.EpiException{
		try {
			// As in createBioRecurrences, the recurrence Bio is passed in the bioSCObj position,
			// but no time URI is sent.
			_ejb.updateBioRecurrences(getServiceManager().getUserContext(), series, recurrence);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}

	}

}
