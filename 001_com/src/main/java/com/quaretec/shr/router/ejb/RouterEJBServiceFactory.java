/*
 * Creates router services backed by the remote EJB: createEJBService looks up RouterHome, creates
 * a Router bean, and wraps it in a RouterEJBWrapper with the configured service name and the
 * service manager.
 */
package com.quaretec.shr.router.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class RouterEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

	private String _serviceName;

	public RouterEJBServiceFactory(){
	}

	public void setServiceName(String serviceName){
		_serviceName = serviceName;
	}

	public EpnyService createEJBService(ServerRef serverRef)
		throws EpiException{
		Router ejb = null;

		// Any Throwable from the lookup or create, Errors included, becomes an EpiException with
		// code EXP_SF_CREATE and the original as its cause.
		try{
			ejb = ((RouterHome)getEjbHome(RouterHome.class)).create();
		}catch(Throwable t){
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}
		return new RouterEJBWrapper(_serviceName, ejb, getServiceManager());
	}

}
