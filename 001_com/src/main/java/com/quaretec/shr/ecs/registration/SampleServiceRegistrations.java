/*
 * Registers four sample access and messaging services at startup and publishes one status record
 * for them. startup first fills the record and stores it in the map under its service name, then
 * calls each static registerService in a fixed order. It sets the record's state from 1 to 2 only
 * if none of them throws. getServiceStartupInfo returns that same map, so callers see the state
 * change.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.ecs.access.eai.test.EAIServiceTester;
import com.quaretec.shr.ecs.access.eai.test.SampleAsyncReceiverService;
import com.quaretec.shr.ecs.access.soap.test.JavaAccessTester;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.util.HashMap;

public class SampleServiceRegistrations implements EpnyStartupInterface
{
	private EpnyServiceInfo info = new EpnyServiceInfo();
	/**
	 * Holds exactly one entry, keyed by info.serviceName.
	 */
	private HashMap serviceStartupInfo = new HashMap(1);

	/* (non-Javadoc)
	 * @see com.quaretec.shr.util.startup.EpnyStartupInterface#startup(java.util.HashMap)
	 */
	public void startup(HashMap args) throws EpiException
	{
		setEpnyServiceInfo();
		
		//register sample java access
		JavaAccessTester.registerService();
		
		//register jms sample async reciever
		SampleAsyncReceiverService.registerService();

		//register eai access
		EAIServiceTester.registerService();
		
		//register jms eai service example
		SampleEAIEcsService.registerService();
		
		info.state = 2;
	}
	
	private void setEpnyServiceInfo()
	{
		info.serviceName = "Sample Service Registrations";
		info.bUsesMetaDB = false;
		info.bIsEjb = false;
		info.localService = null;
		info.remoteService = null;
		info.bIsCritical = false;
		info.state = 1;
		info.serviceStartupMessages = null;
		
		this.serviceStartupInfo.put(info.serviceName, info);
	}

	public HashMap getServiceStartupInfo()
	{
		return this.serviceStartupInfo;
	}	
	

}
