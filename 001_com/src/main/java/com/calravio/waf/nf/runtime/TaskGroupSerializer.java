/*
 * Writes a TaskGroup as a taskgroup element and rebuilds one from such an element, recursing for
 * nested groups. serialize emits the id and order attributes, the dname and tooltip text, a
 * subtaskgroups element holding each sub group with orders counting from 1, and a tasks element
 * filled by TaskSeriliazer. deserialize acts only on an element whose node name is exactly
 * ssanf:taskgroup. It walks that element's children by name, reads nested groups sorted by their
 * order attribute and collects tasks through TaskSeriliazer. Description and object are not
 * written, so they come back unset.
 */
package com.calravio.waf.nf.runtime;

import com.calravio.cs.common.utils.XMLUtilsWithNameSpace;
import com.calravio.waf.nf.api.Task;
import com.calravio.waf.nf.api.TaskGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serialize TaskGroup object into XML and vice versa.
 * 
 */
public class TaskGroupSerializer implements Serializer
{

	/**
	 *  Serialize TaskGroup object into an XML document.
	 */
	public void serialize(Object src, Node dataOut, String nameSpace,int order)
	{
		TaskGroup tg = (TaskGroup)src;
		
		// dataOut is the parent container, and order is the 1-based position passed in by the
		// caller.
		Element element = XMLUtilsWithNameSpace.createElementNS(dataOut,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASKGROUP);
		XMLUtilsWithNameSpace.setAttributeNS(element,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.ID_ATT,tg.getName());
		XMLUtilsWithNameSpace.setAttributeNS(element,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.ORDER_ATT,String.valueOf(order));
		XMLUtilsWithNameSpace.createElementNSWithText(element,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.DISPLAY_NAME,tg.getDisplayName());
		XMLUtilsWithNameSpace.createElementNSWithText(element,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.TOOL_TIP,tg.getToolTip());	
		//Generate subtaskgroup
		Element subElement = XMLUtilsWithNameSpace.createElementNS(element,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.SUB_TASKGROUPS);
		List subTaskGroupsList = tg.getSubTaskGroups();
		TaskGroup tg2 = null;
		if(subTaskGroupsList != null && subTaskGroupsList.size() > 0)
		{
			Iterator itTaskGroups = subTaskGroupsList.iterator();
			int taskGroupOrder = 0;
			
			while(itTaskGroups.hasNext())
			{
				tg2 = (TaskGroup)itTaskGroups.next();
				taskGroupOrder++;
				// Recursion starts numbering again at 1 inside each subtaskgroups element, so
				// three sub groups get orders 1, 2 and 3.
				serialize(tg2,subElement,nameSpace,taskGroupOrder);
			}
		}
		Element subElement1 = XMLUtilsWithNameSpace.createElementNS(element,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASKS);
		//Generate task
		List tasksList = tg.getTasks();
		if(tasksList != null && tasksList.size() > 0)
		{
			Iterator itTasks = tasksList.iterator();
			int taskOrder = 0;
			Task task;
			while(itTasks.hasNext())
			{
				task = (Task)itTasks.next();
				TaskSeriliazer taskSerializer = new TaskSeriliazer();
				taskOrder++;
				taskSerializer.serialize(task, subElement1,nameSpace,taskOrder);
			}			
		} 
	}
	
	/**
	 * Deserialize a taskgroup element into the given TaskGroup object.
	 */
	public void deserialize(Object out, Node dataIn, String nameSpace)
	{
		//if node is of taskgroup type
		if(dataIn != null && dataIn.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASKGROUP))
		{
			TaskGroup taskGroup = (TaskGroup) out;
			
			String taskGroupName = XMLUtilsWithNameSpace.getAttributeNS((Element)(dataIn),nameSpace,SerializerConstants.ID_ATT);
			// Missing dname or tooltip children leave these as empty strings rather than null.
			String taskGroupDisplayName = "";
			String taskGroupToolTip = "";
			List subTaskGroupsList = new ArrayList();
			List tasksList = new ArrayList();
			
			List elementsList = XMLUtilsWithNameSpace.getAllChildNodes((Element)dataIn,nameSpace);
			Element el =null;
			for(int k=0; k < elementsList.size(); k++)
			{
				el = (Element)elementsList.get(k);
				if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.DISPLAY_NAME))
				{
					taskGroupDisplayName =XMLUtilsWithNameSpace.getElementText(el, nameSpace);
				}
				else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.TOOL_TIP))
				{
					taskGroupToolTip = XMLUtilsWithNameSpace.getElementText(el, nameSpace);
				}
				else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.SUB_TASKGROUPS))
				{
					// Sub groups are read in order attribute order.
					List childNodeList = XMLUtilsWithNameSpace.getAllChildNodesByOrder(el,nameSpace,SerializerConstants.ORDER_ATT);
					Node node = null;
					
					if(childNodeList != null)
					{
						for(int i=0; i<childNodeList.size(); i++)
						{
							node = (Node)(childNodeList.get(i));
							if(node != null)
							{
								TaskGroup tg = new TaskGroup();
								// The recursive call fills a fresh TaskGroup for each child.
								deserialize(tg,node,nameSpace);
								subTaskGroupsList.add(tg);
							}
						}
					}
				}
				else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASKS))
				{
					TaskSeriliazer taskSerializer = new TaskSeriliazer();
					// Tasks are appended to the shared tasksList, so a second tasks element would
					// add to the same list.
					taskSerializer.deserialize(tasksList, el, nameSpace);
				}
			}
			// Fields are set only after all children are read. Both lists are replaced with new
			// ones and are never null.
			taskGroup.setName(taskGroupName);
			taskGroup.setDisplayName(taskGroupDisplayName);
			taskGroup.setToolTip(taskGroupToolTip);
			taskGroup.setSubTaskGroups(subTaskGroupsList);
			taskGroup.setTasks(tasksList);
		}
	}
}
