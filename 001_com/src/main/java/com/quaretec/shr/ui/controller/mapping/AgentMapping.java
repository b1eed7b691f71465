/*
 * Holds one agent entry built from XML. It keeps a name, the user-agent id strings collected from
 * UserAgentMapping children, and a name-to-value map filled from PropertyMapping children.
 */
package com.quaretec.shr.ui.controller.mapping;

import java.util.Vector;

import org.apache.commons.collections.FastHashMap;

public class AgentMapping
{
	protected String		name = null;	
	protected Vector		agentStrings = null;
	protected FastHashMap	properties = null;
	
	
	public AgentMapping()
	{
		agentStrings = new Vector();
		properties = new FastHashMap();
	}
	
	
	public void setName(String theName)
	{
		name = theName;
	}	
	
	
	public String getName()
	{
		return name;
	}	
	
	
	public void addProperty(PropertyMapping prop)
	{
		// Only the name and value are kept; a later property with the same name replaces the
		// earlier value.
		properties.put(prop.getName(), prop.getValue());
	}
	
	
	public void addUserAgent(UserAgentMapping ua)
	{
		agentStrings.add(ua.getId());
	}
	
	
	public Vector getUserAgentStrings()
	{
		return agentStrings;
	}
	
	
	public FastHashMap getProperties()
	{
		return properties;
	}
}
