/*
 * Runs on the server as a stateless session bean that takes each remote calendar call,
 * authenticates the caller and hands the work to a proxy around a CalendarServiceBean. The
 * constructor picks the bean and doEjbCreate wraps it. Every business method then follows one
 * pattern: check the user context, store it on the service manager, raise the EJB-container flag,
 * call the matching proxy method without the user context, and lower the flag again in a finally
 * block. The service manager is the state all methods share, so the user context and flag it holds
 * frame each delegated call.
 */
package com.quaretec.shr.calendar.ejb;

import com.quaretec.shr.calendar.CalendarServiceBean;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;

import javax.ejb.SessionBean;

public class CalendarServiceEJB extends EpnyStatelessBean implements SessionBean {

	// For EPNY specific implementation
	private com.quaretec.shr.calendar.CalendarService service_proxy = null;

	/**
	 * Assigns the inherited _service field, which doEjbCreate later passes to getProxy; the
	 * business methods never call the bean directly, only through that proxy.
	 */
	public CalendarServiceEJB() {
		/**
		 * Always assign the service specific bean here.
		 */
		_service = new CalendarServiceBean();
	}

	/**
	 * This is utilized by the EpnyStatelessBean container to initalize the
	 * service specific proxy
	 */
	protected void doEjbCreate() {
		// Every business method dereferences service_proxy, which stays null until this line runs,
		// so doEjbCreate must run before any call; the cast succeeds only if getProxy returns an
		// object implementing the local CalendarService interface.
		service_proxy = (com.quaretec.shr.calendar.CalendarService) super.getProxy(_service);
	}


	/**
	 * Authentication runs before the user context is stored, so if checkUserAuthentication throws,
	 * the context and flag are left untouched and the proxy is never reached.
	 */
	public long getElapsedBusinessTime(EpnyUserContext userContext, GUID conferenceDefGUID, Calendar startDate, Calendar endDate, int units) throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		// The 0 is never returned on failure: if the delegate throws, the exception leaves the
		// method before the return statement.
		long r = 0;
		
		try {
			// The flag is raised only for the span of the delegated call, so any code that reads
			// it sees true only while the proxy is working on this request.
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.getElapsedBusinessTime(conferenceDefGUID, startDate, endDate, units);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			// Lowering the flag in finally keeps it from staying true when the delegate throws an
			// EpiException or a runtime exception, which would otherwise leave it set on the
			// service manager after the call ends.
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}


	/**
	 * Same sequence as the GUID variant, except that the conference definition Bio the client
	 * already fetched goes straight to the proxy.
	 */
	public long getElapsedBusinessTime(EpnyUserContext userContext, Bio conferenceDefBio, Calendar startDate, Calendar endDate, int units) throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		long r = 0;
		
		try {
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.getElapsedBusinessTime(conferenceDefBio, startDate, endDate, units);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}
	

	/**
	 * No argument is validated here; prefix, amount and units reach the proxy exactly as the
	 * remote caller sent them.
	 */
	public Calendar addDate( EpnyUserContext userContext, Bio conferenceDefBio, Calendar startDate, String timePeriod, int prefix, int amount, 
								   int units ) throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		Calendar r = null;
		
		try {
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.addDate(conferenceDefBio, startDate, timePeriod, prefix, amount, units);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}


	/**
	 * Differs from the Bio variant only in passing the conference definition GUID, which the
	 * delegate has to resolve itself.
	 */
	public Calendar addDate( EpnyUserContext userContext, GUID conferenceDefGUID, Calendar startDate, String timePeriod, int prefix, int amount, 
			   					   int units ) throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		Calendar r = null;
		
		try {
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.addDate(conferenceDefGUID, startDate, timePeriod, prefix, amount, units);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}
	

	/**
	 * Returns whatever array the proxy produces, without copying it or checking its length.
	 */
	public Calendar[] addDateRange( EpnyUserContext userContext, GUID conferenceDefGUID, String seedTimeStartPeriod, String seedTimeEndPeriod, 
									int prefix, int amount, int units ) throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		Calendar[] r = null;
		
		try {
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.addDateRange(conferenceDefGUID, seedTimeStartPeriod, seedTimeEndPeriod, prefix, amount, units);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}


	/**
	 * Nothing is returned, so a failed cache refresh can reach the caller only as an exception
	 * thrown by the delegate.
	 */
	public void updateCache(EpnyUserContext userContext, Bio bio)  throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.updateCache(bio);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return;
	}


	/**
	 * The String is forwarded as the first argument of the local removeFromCache, whose parameter
	 * there is the cache definition name.
	 */
	public void removeFromCache(EpnyUserContext userContext, String cacheDefID, GUID guid) throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
	
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removeFromCache(cacheDefID, guid);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}


	
	/**
	 * The caller's UnitOfWork is forwarded unchanged along with the two time period names.
	 */
	public Calendar[] getDateRangeForTimePeriod(EpnyUserContext userContext, UnitOfWork unitOfWork, String startTimePeriod, 
			  	String endTimePeriod)throws RemoteException, EpiSecurityException, EpiException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		Calendar[] r = null;
	
		try {
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.getDateRangeForTimePeriod(unitOfWork, startTimePeriod, endTimePeriod);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}
	
	/**
	 * Same as getDateRangeForTimePeriod, except that the proxy returns a single Calendar for the
	 * start of the range.
	 */
	public Calendar getStartOfDateRangeForTimePeriod(EpnyUserContext userContext, UnitOfWork unitOfWork, String startTimePeriod, 
			  	String endTimePeriod)throws RemoteException, EpiSecurityException, EpiException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		Calendar r = null;
	
		try {
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.getStartOfDateRangeForTimePeriod(unitOfWork, startTimePeriod, endTimePeriod);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}

	/**
	 * Same as getDateRangeForTimePeriod, except that the proxy returns a single Calendar for the
	 * end of the range.
	 */
	public Calendar getEndOfDateRangeForTimePeriod(EpnyUserContext userContext, UnitOfWork unitOfWork, String startTimePeriod, 
		  	String endTimePeriod)throws RemoteException, EpiSecurityException, EpiException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		Calendar r = null;

		try {
			getServiceManager().setIsEJBContainer(true);
			r = service_proxy.getEndOfDateRangeForTimePeriod(unitOfWork, startTimePeriod, endTimePeriod);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}

		return r;
	}
	
	/**
	 * Facade methods for creation and updating of Bio cal:Series
	 */
	public void createBioSeries(EpnyUserContext userContext, Bio bioSeries) throws RemoteException, EpiSecurityException, EpiException{
		// createBioSeries and updateBioSeries differ only in which proxy method receives the
		// series Bio; both return nothing and report failure only by exception.
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.createBioSeries(bioSeries);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	public void updateBioSeries(EpnyUserContext userContext, Bio bioSeries) throws RemoteException, EpiSecurityException, EpiException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.updateBioSeries(bioSeries);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Facade methods for creation and updating of cal:Recurrence children Bios of provided cal:Series 
	 */
	public void createBioRecurrences(EpnyUserContext userContext, Bio bioSeries, Bio bioSCObj,String timeZoneIndependentTimeURI) throws RemoteException, EpiSecurityException, EpiException{
		// Only the create variant takes the time-zone-independent time URI, passed as a plain
		// String; updateBioRecurrences forwards just the series and the child Bio.
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.createBioRecurrences(bioSeries, bioSCObj, timeZoneIndependentTimeURI);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	public void updateBioRecurrences(EpnyUserContext userContext, Bio bioSeries, Bio bioSCObj) throws RemoteException, EpiSecurityException, EpiException{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.updateBioRecurrences(bioSeries, bioSCObj);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}	
}
