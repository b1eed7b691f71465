package com.quaretec.shr.ui.controller.mapping;

/**
 * One property of an agent (epny-config/agents/agent/property): the digester's property rule
 * fills name and value from the element's attributes.
 */
public class PropertyMapping
{
	String name = null;
	String value = null;
	
	public void setName(String theName)
	{
		name = theName;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setValue(String theValue)
	{
		value = theValue;
	}
	
	public String getValue()
	{
		return value;
	}
}
