/*
 * Serializable holder for a menu's task groups, display name and tooltip. MenuSerializer turns it
 * into one wrapper taskgroup element.
 */
package com.calravio.waf.nf.page;

import java.io.Serializable;
import java.util.List;

/**
 * Menu.
 * 
 */
public class Menu implements Serializable
{
	/**
	 * TaskGroup entries, where a group named _ROOT_TASKGROUP supplies the menu's direct tasks.
	 */
	private List					m_listTaskGroups;
	private String					m_displayName; 
	private String					m_tooltip;

	public Menu()
	{
	}

	public void setTaskGroups(List taskGroups)
	{
		m_listTaskGroups = taskGroups;
	}

	public List getTaskGroups()
	{
		return m_listTaskGroups;
	}
	
	public void setDisplayName(String name) {
		m_displayName = name;
	}
	
	public String getDisplayName() {
		return m_displayName;
	}
	
	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}
	
	public String getTooltip() {
		return m_tooltip;
	}

}
