/*
 * Binds the outbound reply listener to service EAI.TestAppServerP2PSvc.
 */
package com.quaretec.shr.eai.test.ecsservice;

public class TestAppServerP2PListener extends TestOutboundListener {
	protected String getServiceURL() {
		return "EAI.TestAppServerP2PSvc";
	}

}
