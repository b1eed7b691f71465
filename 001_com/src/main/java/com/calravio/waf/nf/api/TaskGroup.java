/*
 * Holds a task group's labels plus two lists, its tasks and its nested groups. TaskGroupSerializer
 * walks these to write a tree of taskgroup elements and rebuilds them when reading.
 */
package com.calravio.waf.nf.api;

import java.util.List;

/**
 * This class represents a TaskGroup.
 * 
 */
public class TaskGroup
{
	private String		m_strName;
	private String		m_strDesc;
	private String		m_strDisplayName;
	private String		m_strToolTip;
	private String		m_strObject;
	/**
	 * Holds Task objects, since the serializers cast each entry to Task.
	 */
	private List		m_listTasks;
	/**
	 * Holds TaskGroup objects, nested to any depth through the recursion in serialize and
	 * deserialize.
	 */
	private List		m_listSubTaskGroups;

	public TaskGroup()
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

	public void setTasks(List listTasks)
	{
		// Keeps the caller's list itself, so later changes to that list show here.
		m_listTasks = listTasks;
	}

	public List getTasks()
	{
		return m_listTasks;
	}

	public void setSubTaskGroups(List listSubTaskGroups)
	{
		m_listSubTaskGroups = listSubTaskGroups;
	}

	public List getSubTaskGroups()
	{
		return m_listSubTaskGroups;
	}
}
