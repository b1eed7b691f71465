package com.quaretec.shr.push.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class PushServiceEJBServiceFactory extends EpnyServiceEjbHome
	implements EpnyEJBServiceFactory
{
	private String _serviceName;

	public void setServiceName(String serviceName)
	{
		this._serviceName = serviceName;
	}

	/**
	 * @see com.quaretec.shr.sf.util.EpnyEJBServiceFactory#createEJBService(ServerRef)
	 */
	public EpnyService createEJBService(ServerRef serverRef)
		throws EpiException
	{
		PushService ejb;
		try
		{
			ejb = ((PushServiceHome)getEjbHome(PushServiceHome.class)).create();
		}
		catch (Throwable e)
		{
			// Lookup and create failures all end up here with their cause kept, including the
			// NoClassDefFoundError of a missing home class.
			throw new EpiException("EXP_SF_CREATE", "Could not create object", e);
		}
		return new PushServiceEJBWrapper(_serviceName, ejb, getServiceManager());
	}

}
