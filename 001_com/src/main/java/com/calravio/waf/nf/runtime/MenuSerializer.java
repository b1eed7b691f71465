/*
 * Turns a Menu into a namespaced XML document and reads the first task group back out. serialize
 * builds the menu and taskgroups elements, then traverseMenu wraps the whole menu in a single
 * taskgroup element. Ordinary groups go through TaskGroupSerializer under its subtaskgroups
 * element, and tasks of the group named _ROOT_TASKGROUP go through TaskSeriliazer under its tasks
 * element. deserialize reads the taskgroups children in order attribute order. Reading a
 * serialized menu therefore returns that wrapper group, with the menu's groups as sub groups and
 * the root tasks as its tasks.
 */
package com.calravio.waf.nf.runtime;

import com.calravio.cs.common.utils.XMLUtilsWithNameSpace;
import com.calravio.waf.nf.api.Task;
import com.calravio.waf.nf.api.TaskGroup;
import com.calravio.waf.nf.page.Menu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MenuSerializer
{
	
	public MenuSerializer()
    {
	}
	
	/**
	 * Serialize Menu object into an XML document.
	 */
	public Document serialize(Menu m, String nameSpace)
	{
		Document doc = null;
		try
		{
			doc = XMLUtilsWithNameSpace.getNewDocument();
		}
		catch(Exception e)
		{
		}
		
		// Qualified names join the prefix, a colon and the local name, giving ssanf:menu here. The
		// same pattern names every element and attribute below.
		Node node = doc.createElementNS(nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.MENU);
		XMLUtilsWithNameSpace.setNameSpaceEntries((Element)(node), nameSpace, SerializerConstants.NS_PREFIX);
		doc.appendChild(node);
		// node now points at the taskgroups child, which becomes the parent of the wrapper group.
		node = XMLUtilsWithNameSpace.createElementNS(node,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASKGROUPS);
		traverseMenu(m, node, nameSpace);
		return doc;
	}
	
	private void traverseMenu(Menu m, Node node, String nameSpace)
	{
		List menuTaskGroupsList = m.getTaskGroups();
		// With a null or empty group list, the document ends with an empty taskgroups element.
		if(menuTaskGroupsList != null && menuTaskGroupsList.size() > 0)
		{
			Element element = null;
			element = XMLUtilsWithNameSpace.createElementNS(node,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASKGROUP);
			// The wrapper's id comes from the menu display name, and its order is always 1 because
			// it is the only group at this level.
			XMLUtilsWithNameSpace.setAttributeNS(element,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.ID_ATT,m.getDisplayName());
			XMLUtilsWithNameSpace.setAttributeNS(element,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.ORDER_ATT,String.valueOf(1));
			XMLUtilsWithNameSpace.createElementNSWithText(element,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.DISPLAY_NAME, m.getDisplayName());
			XMLUtilsWithNameSpace.createElementNSWithText(element,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.TOOL_TIP, m.getTooltip());
			Element subElement = XMLUtilsWithNameSpace.createElementNS(element,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.SUB_TASKGROUPS);
			Iterator it = menuTaskGroupsList.iterator();
			TaskGroup rootTaskGroup = null;
			int order = 0;
			while(it.hasNext())
			{
				TaskGroup tg = (TaskGroup)it.next();
				// Each group must have a non-null name, since equals is called on it.
				if(!tg.getName().equals("_ROOT_TASKGROUP"))
				{
				TaskGroupSerializer taskGroupSerializer = new TaskGroupSerializer();
				// Order counts only the groups written, so for A, _ROOT_TASKGROUP, B the orders
				// are 1 and 2. If several root groups appear, the last one is kept.
				order++;
				taskGroupSerializer.serialize(tg, subElement, nameSpace,order);
				}
				else
				{
					// tasks of the root task group are written directly under the menu
					rootTaskGroup = tg;
				}
			}
			// The tasks element is written even when no root group exists.
			Element subElement1 = XMLUtilsWithNameSpace.createElementNS(element,nameSpace, SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASKS);
			if(rootTaskGroup != null)
			{
				List tasksList = rootTaskGroup.getTasks();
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
						taskSerializer.serialize(task, subElement1, nameSpace,taskOrder);
					}						
				}
			}
		}
	}

	/**
	 * Deserialize the XML document and returns the first TaskGroup object.
	 */
	public TaskGroup deserialize(Document doc, String nameSpace)
	{
		List taskGroupsList = traverseDocument(doc,nameSpace);
		// Assumes at least one taskgroup child, since an empty list makes get(0) throw.
		return (TaskGroup)taskGroupsList.get(0);
	}
	
	private List traverseDocument(Document doc, String nameSpace)
	{
		
		List taskGroupsList = new ArrayList();
		Element element = doc.getDocumentElement();//menu
		// The first child element of the root is taken as the taskgroups container.
		Element e = XMLUtilsWithNameSpace.getFirstChildElement(element, nameSpace);
		List childNodeList = XMLUtilsWithNameSpace.getAllChildNodesByOrder(e,nameSpace,SerializerConstants.ORDER_ATT);
		if(childNodeList != null)
		{
			for(int i=0; i<childNodeList.size(); i++)
			{
				Element emt= (Element)(childNodeList.get(i));
				TaskGroupSerializer taskGroupSerializer = new TaskGroupSerializer();
				TaskGroup tg = new TaskGroup();
				taskGroupSerializer.deserialize(tg, emt, nameSpace);
				taskGroupsList.add(tg);
			}
		}	
		return taskGroupsList;
	}
}
