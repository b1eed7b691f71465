/*
 * Builds client-side calendar services: each createEJBService call looks up CalendarServiceHome,
 * creates a fresh remote bean and wraps it together with the configured service name.
 */
package com.quaretec.shr.calendar.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class CalendarServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

	private String _serviceName;


	public CalendarServiceEJBServiceFactory() {
	}

	public void setServiceName(String serviceName) {
		_serviceName = serviceName;
	}

	public EpnyService createEJBService(ServerRef serverRef) throws EpiException {

		CalendarService ejb = null;

		try {
			// serverRef is not used here; any failure in the home lookup or in create() becomes an
			// EpiException with code EXP_SF_CREATE, keeping the original cause.
			ejb = ((CalendarServiceHome) getEjbHome(CalendarServiceHome.class)).create();
		}
		catch (Throwable t) {
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}

		return new CalendarServiceEJBWrapper(_serviceName, ejb, getServiceManager());
	}

}
