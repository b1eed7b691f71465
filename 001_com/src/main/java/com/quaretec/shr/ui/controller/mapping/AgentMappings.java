/*
 * Package-private list of AgentMapping objects, kept in insertion order; getAgents hands out the
 * live list.
 */
package com.quaretec.shr.ui.controller.mapping;

import java.util.ArrayList;

class AgentMappings
{
	protected ArrayList		list = new ArrayList();

	public AgentMappings()
	{

	}
	
	public void add(AgentMapping agentMapping)
	{
		list.add(agentMapping);
	}
	
	
	public ArrayList getAgents()
	{
		return list;
	}

	
	public void clear()
	{
		list.clear();
	}
	
}
