package com.quaretec.shr.qa.fist.svc.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * An EJB service factory for FistService service.
 */
public class FistServiceEJBServiceFactory 
	extends com.quaretec.shr.sf.util.EpnyServiceEjbHome 
	implements 	com.quaretec.shr.sf.util.EpnyEJBServiceFactory 
{
	private String _serviceName;
	
	/**
	 * Sets the name of EJB service.
	 */
	public void setServiceName(String name) {
	    _serviceName = name;
	}
	/**
	 * Creates an EJB-friendly version of FistService
	 * 
	 * @param ref the service reference
	 * @return an instance of EpnyService representing the FistService
	 * @exception EpiException
	 * 	if error occurred
	 */ 
	public EpnyService createEJBService(
		ServerRef ref
	) throws EpiException {
		FistService ejb = null;
		
		try {
		
			ejb = 
				((FistServiceHome)getEjbHome(FistServiceHome.class)
				).create();
		
		} catch(Throwable ex) {
			// Any failure, including the NoClassDefFoundError of a missing home class, is rewrapped
			// as EXP_SF_CREATE.
			throw new EpiException(
				"EXP_SF_CREATE",
				"Could not create object",
				ex
			);
		}
		
		// The wrapper gets whatever name setServiceName stored, which is null if it was never
		// called.
		return new 
			FistServiceEJBWrapper(
				_serviceName,
				ejb,
				getServiceManager()
			);
	}
	
}
