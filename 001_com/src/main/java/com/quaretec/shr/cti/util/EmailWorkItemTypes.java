/*
 * Holds the string values for email agent log-on, log-off and mode-change notices, using the same
 * prefix scheme as the CTI constants.
 */
package com.quaretec.shr.cti.util;

public class EmailWorkItemTypes {
	public static final String EMAIL_AGENT_LOGGED_ON            = "epnyEmailAgentLoggedOn";
	public static final String EMAIL_AGENT_LOGGED_OFF           = "epnyEmailAgentLoggedOff";
	public static final String EMAIL_AGENT_MODE_CHANGED         = "epnyEmailAgentModeChanged";


}
