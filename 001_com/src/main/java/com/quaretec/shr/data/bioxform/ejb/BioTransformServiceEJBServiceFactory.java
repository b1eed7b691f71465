package com.quaretec.shr.data.bioxform.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Factory for creating BioTransformService EJB service client classes. 
 */
public class BioTransformServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
	/**
	 * Stays null until setServiceName is called, and every wrapper created before then carries a
	 * null service name.
	 */
	private String _serviceName;

	public void setServiceName(String name) {
		_serviceName = name;
	}
	/**
	 * Create an instance of a remote client service.
	 * @return a new instance of the remote client service wrapper.
	 * @throws EpiException if the client can't be created.
	 */
	public EpnyService createEJBService(ServerRef serverRef)
		throws EpiException {
		BioTransformService ejb;
		try {
			ejb =
				((BioTransformServiceHome) getEjbHome(BioTransformServiceHome.class)).create();
		} catch (Throwable ex) {
			// Throwable is caught, so runtime errors and Errors raised during home lookup or
			// create also reach the caller as a single EpiException type, with the cause kept.
			throw new EpiException("EXP_SF_CREATE", "Could not create object", ex);			
		}
		// Each call creates a new remote bean and a new wrapper around it. Nothing is cached or
		// shared between calls.
		return new BioTransformServiceEJBWrapper(_serviceName, ejb, getServiceManager());
	}

}
