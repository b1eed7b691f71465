/*
 * Holds one task's name, labels, target location, start type and parameter map as plain mutable
 * fields. TaskSeriliazer reads these fields to build a task element and sets them when reading one
 * back.
 */
package com.calravio.waf.nf.api;

import java.util.Map;

/**
 * This class represents a Task.
 * 
 */
public class Task
{
	private String		m_strName;
	private String		m_strDesc;
	private String		m_strDisplayName;
	private String		m_strURL;
	private String		m_strToolTip;
	private String		m_strObject;
	/**
	 * TaskSeriliazer writes this as the method element.
	 */
	private String		m_strMethod;
	/**
	 * Start type is written as the target element by TaskSerializer and read back from it.
	 */
	private String		m_strStartType;
	/**
	 * Starts as null. TaskSeriliazer sets it to null when a task element has no params child.
	 */
	private Map			m_mapParams;

	public Task()
	{

	}

	public void setName(String name)
	{
		m_strName = name;
	}

	public String getName()
	{
		return m_strName;
	}

	public void setDescription(String description)
	{
		m_strDesc = description;
	}

	public String getDescription()
	{
		return m_strDesc;
	}

	public void setDisplayName(String displayName)
	{
		m_strDisplayName = displayName;
	}

	public String getDisplayName()
	{
		return m_strDisplayName;
	}

	public void setURL(String url)
	{
		m_strURL = url;
	}

	public String getURL()
	{
		return m_strURL;
	}

	public void setToolTip(String toolTip)
	{
		m_strToolTip = toolTip;
	}

	public String getToolTip()
	{
		return m_strToolTip;
	}

	public void setObject(String object)
	{
		m_strObject = object;
	}

	public String getObject()
	{
		return m_strObject;
	}

	public void setMethod(String method)
	{
		m_strMethod = method;
	}

	public String getMethod()
	{
		return m_strMethod;
	}

	public void setStartType(String startType)
	{
		m_strStartType = startType;
	}

	public String getStartType()
	{
		return m_strStartType;
	}

	public void setParams(Map mapParams)
	{
		m_mapParams = mapParams;
	}

	public Map getParams()
	{
		return m_mapParams;
	}

	/**
	 * Add a name/value pair.
	 */
	public void addParameter(String name, String value)
	{
		// Needs a map already given through setParams, because the field starts as null. It puts
		// into that same map, so the caller's map sees the change.
		m_mapParams.put(name, value);
	}

	/**
	 * Remove a parameter.
	 */
	public void removeParameter(String name)
	{
		// Works on the same shared map. Removing a name that is not there leaves the map
		// unchanged.
		m_mapParams.remove(name);
	}
}
