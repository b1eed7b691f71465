/*
 * Carries one user-agent id, set from an XML attribute, which AgentMapping.addUserAgent collects.
 */
package com.quaretec.shr.ui.controller.mapping;

public class UserAgentMapping
{
	String id = null;
	
	public void setId(String theId)
	{
		id = theId;
	}
	
	public String getId()
	{
		return id;
	}
}
