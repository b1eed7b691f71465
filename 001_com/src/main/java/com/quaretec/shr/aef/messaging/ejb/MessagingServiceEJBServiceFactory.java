/*
 * Builds client-side messaging services for the service factory runtime: it looks up
 * MessagingServiceHome by class name, creates a remote MessagingService and wraps it in a
 * MessagingServiceEJBWrapper. setServiceName must come first, because the name is read when the
 * wrapper is built.
 */
package com.quaretec.shr.aef.messaging.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * EJB service factory.
 * Factory used by the service factory runtime to create EJB services
 */
public class MessagingServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

	private String _serviceName;

	public MessagingServiceEJBServiceFactory() {	
	}

	public void setServiceName(String serviceName) {
		_serviceName = serviceName;
	}

	public EpnyService createEJBService(ServerRef serverRef) throws EpiException {

		MessagingService ejb = null;

		try {
			// Any Throwable from loading the class, the lookup, the cast or create() becomes one
			// EpiException with code EXP_SF_CREATE.
			ejb = ((MessagingServiceHome)getEjbHome(Class.forName("com.quaretec.shr.aef.messaging.ejb.MessagingServiceHome"))).create();
		} catch (java.lang.Throwable t) {
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}

		return new MessagingServiceEJBWrapper(_serviceName, ejb, getServiceManager());
	}
}
