/*
 * Converts Task objects to and from task elements. serialize writes the id and order attributes,
 * then dname, tooltip, method, url and target text children, with target carrying the start type.
 * It also writes a params element holding one param per map entry, with the key in a name
 * attribute. deserialize takes a tasks element, sorts its children by the order attribute and
 * appends one Task per child to the caller's list, reading each element through getTaskDetails.
 * Description and object are not written, so a round trip leaves them null.
 */
package com.calravio.waf.nf.runtime;

import com.calravio.cs.common.utils.XMLUtilsWithNameSpace;
import com.calravio.waf.nf.api.Task;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serialize and Deserialize Task object into / from an XML document.
 * 
 */
public class TaskSeriliazer implements Serializer
{

	public TaskSeriliazer()
	{
	}

	/**
	 * Serialize Task object into an XML document.
	 */
	public void serialize(Object src, Node dataOut,String nameSpace,int order)
    {
    	Task task = (Task)src;
    	
    	//Serialize name,order,dname and tooltip
		Element element1 = XMLUtilsWithNameSpace.createElementNS(dataOut,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.TASK);
		// The task name becomes the id attribute, which getTaskDetails reads back as the name.
		XMLUtilsWithNameSpace.setAttributeNS(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.ID_ATT,task.getName());
		XMLUtilsWithNameSpace.setAttributeNS(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.ORDER_ATT,String.valueOf(order));
		XMLUtilsWithNameSpace.createElementNSWithText(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.DISPLAY_NAME,task.getDisplayName());
		XMLUtilsWithNameSpace.createElementNSWithText(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.TOOL_TIP,task.getToolTip());
		
		//Serailize method, url and target
		XMLUtilsWithNameSpace.createElementNSWithText(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.METHOD,task.getMethod());
		XMLUtilsWithNameSpace.createElementNSWithText(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.URL,task.getURL());
		// The start type is stored under target, not under an element of its own name.
		XMLUtilsWithNameSpace.createElementNSWithText(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.TARGET,task.getStartType());
		
		//Serialize the task parameters
		Element element21 = XMLUtilsWithNameSpace.createElementNS(element1,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.PARAMS);
		Map taskParamsMap = task.getParams();
		if(taskParamsMap != null && taskParamsMap.size() > 0)
		{
			String key = null;
			String val = null;
			Element element31;
			// Param elements follow the map's key iteration order. Keys and values must be Strings
			// for the casts below.
			Iterator it = taskParamsMap.keySet().iterator();
			while(it.hasNext())
			{
				key = (String)it.next();
				val = (String)taskParamsMap.get(key);
				element31 = XMLUtilsWithNameSpace.createElementNSWithText(element21,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.PARAM ,val);
				// The key goes into the name attribute, the same attribute passed to
				// getTextsOfElements when reading.
				XMLUtilsWithNameSpace.setAttributeNS(element31,nameSpace,SerializerConstants.NS_PREFIX+":"+SerializerConstants.NAME_ATT ,key);					
			}
		}
    }
	
	/**
	 * Deserialize from the XML document to Task objects.
	 */
	public void deserialize(Object out, Node dataIn, String nameSpace)
	{
		// out must be a List, and tasks are added to it rather than replacing what it holds.
		List tasksList = (List)out;
		Task task;
		// Children come sorted by the order attribute that serialize writes.
		List childNodeList = XMLUtilsWithNameSpace.getAllChildNodesByOrder((Element)dataIn,nameSpace,SerializerConstants.ORDER_ATT);
		Node node = null;
		if(childNodeList != null)
		{
			for(int j=0; j<childNodeList.size(); j++)
			{
				node = (Node)(childNodeList.get(j));
				if(node != null)
				{
					task = getTaskDetails((Element)node,nameSpace);
					tasksList.add(task);
				}
			}
		}
	}
	
	/**
	 * Builds one Task from a task element by matching each child's qualified name. Children with
	 * other names are ignored.
	 */
	private Task getTaskDetails(Element dataIn, String nameSpace)
	{
		Task task = new Task();
		String taskName = XMLUtilsWithNameSpace.getAttributeNS(dataIn,nameSpace,SerializerConstants.ID_ATT);
		// Absent text children leave these fields as empty strings.
		String taskDisplayName = "";
		String taskToolTip = "";
		String taskMethod = "";
		String taskURL = "";
		String taskTarget = "";
		// Stays null when the element has no params child. getParams then returns null, and
		// addParameter cannot be used.
		Map taskParamsMap = null;

		List elementsList = XMLUtilsWithNameSpace.getAllChildNodes(dataIn,nameSpace);
		Element el =null;
		for(int k=0; k < elementsList.size(); k++)
		{
			el = (Element)elementsList.get(k);
			if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.DISPLAY_NAME))
			{
				taskDisplayName =XMLUtilsWithNameSpace.getElementText(el, nameSpace);
			}
			else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.TOOL_TIP))
			{
				taskToolTip = XMLUtilsWithNameSpace.getElementText(el, nameSpace);
			}
			else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.METHOD))
			{
				taskMethod = XMLUtilsWithNameSpace.getElementText(el, nameSpace);
			}
			else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.URL))
			{
				taskURL = XMLUtilsWithNameSpace.getElementText(el, nameSpace);
			}
			else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.TARGET))
			{
				taskTarget = XMLUtilsWithNameSpace.getElementText(el, nameSpace);
			
			}
			else if(el != null && el.getNodeName().equals(SerializerConstants.NS_PREFIX+":"+SerializerConstants.PARAMS))
			{
				// A later params child would replace the map read from an earlier one.
				taskParamsMap = XMLUtilsWithNameSpace.getTextsOfElements(el, nameSpace, SerializerConstants.NAME_ATT);
			}
		}

		task.setName(taskName);
		task.setDisplayName(taskDisplayName);
		task.setToolTip(taskToolTip);
		task.setMethod(taskMethod);
		task.setURL(taskURL);
		task.setStartType(taskTarget);
		task.setParams(taskParamsMap);
		return task;
	}
}
