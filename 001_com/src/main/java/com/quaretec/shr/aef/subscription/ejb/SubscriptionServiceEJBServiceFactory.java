/*
 * Creates client-side subscription services. It looks up the EJB home, creates a remote bean and
 * wraps it together with the configured service name and the service manager. setServiceName
 * should be called before createEJBService; otherwise each wrapper is built with a null name.
 */
package com.quaretec.shr.aef.subscription.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class SubscriptionServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory{
// <SERVICEFACTORY>
    private String _serviceName;


    public void setServiceName(String serviceName) {
        _serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef sRef) throws EpiException {
	SubscriptionService service = null;
	SubscriptionServiceHome home = null;
	try {
	    home = (SubscriptionServiceHome)getEjbHome(SubscriptionServiceHome.class);
	    service = home.create();
	}
 	catch (java.lang.Throwable t) {
	    // Any failure, including a failed lookup or cast, is rethrown as an EpiException with the
	    // cause attached.
	    throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
	}
	return new SubscriptionServiceEJBWrapper(_serviceName, service, getServiceManager());
    }



// </SERVICEFACTORY>
}
