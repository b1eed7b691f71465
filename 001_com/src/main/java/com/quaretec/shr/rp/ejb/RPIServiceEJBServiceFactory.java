package com.quaretec.shr.rp.ejb;

import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;

/**
 * EJB implementation of the service container's factory. It creates the RPIService EJB
 * through its home and wraps it as a service.
 */
public class RPIServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory 
{
	/**
	 * Null until setServiceName is called. createEJBService hands it to the wrapper as is.
	 */
	private String _serviceName;
	/**
	 * Sets the name of the service 
	 */
	public void setServiceName(String serviceName)
	{
		_serviceName = serviceName;
	}
	/**
	 * createEJBService gets the EJB home, creates the EJB object and wraps it
	 * as a service object.
	 */
	public com.quaretec.shr.sf.EpnyService createEJBService(com.quaretec.shr.sf.ServerRef ref) throws com.quaretec.shr.util.exceptions.EpiException
	{
		com.quaretec.shr.rp.ejb.RPIService _theServiceObject;
		try
 		{ 
			RPIServiceHome service_home = (RPIServiceHome) super.getEjbHome(RPIServiceHome.class);
			_theServiceObject = service_home.create();
		} 
		catch (Throwable t)
		{
			// Any failure becomes EpiException EXP_SF_CREATE with the original kept as cause. This
			// includes a lookup error, the NoClassDefFoundError of a missing home class, or a
			// failed create.
			throw new com.quaretec.shr.util.exceptions.EpiException("EXP_SF_CREATE", "Could not create object", t);
		}
		return new com.quaretec.shr.rp.ejb.RPIServiceEJBWrapper(_serviceName, _theServiceObject, getServiceManager());
	}
}
