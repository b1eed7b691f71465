/*
 * Creates client-side Dispatcher services: it looks up the EJB home, creates a remote Dispatcher
 * bean, and wraps it with the stored service name and the inherited service manager. Call
 * setServiceName before createEJBService, or the wrapper gets a null name.
 */
package com.quaretec.shr.dispatcher.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This class manages access to EJBs implementing the Dispatcher service.
 */
public class DispatcherEJBServiceFactory
    extends EpnyServiceEjbHome
    implements EpnyEJBServiceFactory {
    private String _serviceName;
    public DispatcherEJBServiceFactory() {
	super();
    }
    public void setServiceName(String serviceName) {
	_serviceName = serviceName;
    }
    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
	Dispatcher ejb;

	try {
	    DispatcherHome home = (DispatcherHome)getEjbHome(DispatcherHome.class);
	    ejb = home.create();
	} catch (Throwable t) {
	    // Any failure in the home lookup or in create, Errors included, is rethrown as an
	    // EpiException that keeps the original as its cause.
	    throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
	}

	//wrap the remote EJB in a client-side service
	return new DispatcherEJBWrapper(_serviceName,ejb,
			   getServiceManager());
    }
}
