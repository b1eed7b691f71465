/*
 * Binds the outbound reply listener to service EAI.TestMQP2PSvc.
 */
package com.quaretec.shr.eai.test.ecsservice;

public class TestMQP2PServiceListener extends TestOutboundListener 
{
	protected String getServiceURL()
	{
		 return "EAI.TestMQP2PSvc";
	}

	
	
}
