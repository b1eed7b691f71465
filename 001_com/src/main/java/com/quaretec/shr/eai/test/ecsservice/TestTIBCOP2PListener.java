package com.quaretec.shr.eai.test.ecsservice;

/**
 * Provides listener for TIBCO queues.
 */
public class TestTIBCOP2PListener extends TestOutboundListener {
	protected String getServiceURL() {
		return "EAI.TestTIBCOP2PSvc";
	}


}
