package com.quaretec.shr.eai.test.ecsservice;

public interface SampleEAIEcsInterface {
	/*
	 * The 2 variables have been declared final and static so that they are
	 * constants and can be accessed with no overhead using the <var-name>
	 */

	public static final String SERVICE_IFC = "com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsInterface";
	public static final String METHOD_NAME = "processMessage";

	/*
	 * Processes the received message and returns the reply
	 */
	String processMessage(String retrieveMessage);

	/*
	 * Sets the ECS session ID
	 */
	public void setECSSessionId(String sessionId);
}
