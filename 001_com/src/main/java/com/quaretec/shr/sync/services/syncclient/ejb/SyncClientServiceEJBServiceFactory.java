/*
 * Client-side factory that looks up SyncClientServiceHome through the inherited getEjbHome and
 * creates a remote SyncClientService. It returns that service inside a
 * SyncClientServiceEJBWrapper, labelled with the name given to setServiceName.
 */
package com.quaretec.shr.sync.services.syncclient.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class SyncClientServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {
	
	private String _serviceName;
	
	public void setServiceName(String serviceName)
	{
		_serviceName = serviceName;
	}
	
	public EpnyService createEJBService(ServerRef serverRef) throws EpiException
	{
		SyncClientService ejb = null;
		try {
			SyncClientServiceHome home = (SyncClientServiceHome)getEjbHome(SyncClientServiceHome.class);
			ejb = home.create();
		}
		catch (Throwable t)
		{
			// Throwable is caught, so any failure during lookup or create, including Errors,
			// becomes an EpiException with code EXP_SF_CREATE. The original failure is kept as the
			// cause.
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}
		// _serviceName is null unless setServiceName was called first. The wrapper uses it only to
		// label the exceptions it throws.
		return new SyncClientServiceEJBWrapper(_serviceName, ejb, getServiceManager());
	}

}
