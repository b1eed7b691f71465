package com.quaretec.shr.util.queue.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This creates the QueuingServiceEJB and the ServiceWrapper instance
 * that is associated with the Service/ServerRef.
 */
public class QueuingServiceEJBServiceFactory
		extends EpnyServiceEjbHome
		implements EpnyEJBServiceFactory {

	private String _serviceName;

	/**
	 * Constructor
	 */
	public QueuingServiceEJBServiceFactory() {
		super();
	}

	/**
	 * Sets the service name that gets passed to the EJBService's wrapper class.
	 */
	public void setServiceName(String serviceName) {
		this._serviceName = serviceName;
	}

	/**
	 * Creates the consuming EJB instance and sets it in the service wrapper class.
	 */
	public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
		QueuingService bsService;
		try {
			QueuingServiceHome home = (QueuingServiceHome)this.getEjbHome(QueuingServiceHome.class);
			bsService = home.create();
		} catch (Throwable e) {
			throw new EpiException("EXP_SF_CREATE", "Could not create object", e);
		}
		// The wrapper gets whatever setServiceName last stored, or null if it was never called.
		// Each call wraps a newly created bean.
		return new QueuingServiceEJBWrapper(_serviceName, bsService, this.getServiceManager());
	}

}
