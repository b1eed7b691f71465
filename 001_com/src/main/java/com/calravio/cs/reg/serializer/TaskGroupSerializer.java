/*
 * Maps a TaskGroup to and from a DOM element, including its list fields. Scalar text fields are
 * written as single named children. Roles are written as one repeated element per entry, while sub
 * task groups and tasks are each written as one array element through the registry. Reading walks
 * the children once: it collects every roles element in a list and turns that list into the roles
 * array only after the loop.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.TaskGroup;
import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TaskGroupSerializer implements Serializer,DeSerializer{



	public void marshall(String inScopeEncStyle,Class javaType,Object src,Object context,
		Node dataOut,NameSpaceStack nsStack,XMLJavaMappingRegistry xjmr) 
			throws IllegalArgumentException,IOException {
		nsStack.pushScope();
		TaskGroup _taskGroup = (TaskGroup)src;
		Element ele = DOMUtils.createElement((Element)dataOut,SerializerConstants.Q_TASKGROUP);

		// Unlike the other fields of this kind in these serializers, parentID is not null-checked
		// here and is always handed to the registry.
		xjmr.marshall(inScopeEncStyle,String.class,_taskGroup.getParentID(),"parentID",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_taskGroup.getContextID(),"contextID",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_taskGroup.getName(),"name",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_taskGroup.getDescription(),"description",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_taskGroup.getDisplayKey(),"displayKey",ele,nsStack);


		// Each role is written as its own "roles" element
		String[] _roles = _taskGroup.getRoles();
		// getRoles must return a non-null array, since its length is read. An empty array writes
		// no roles element. For roles {"a","b"}, two sibling roles elements are written in that
		// order.
		for(int i=0,limit=_roles.length;i<limit;i++) {
			xjmr.marshall(inScopeEncStyle,String.class,_roles[i],"roles",ele,nsStack);
		}


		// Nested task groups are marshalled as one array-typed child, so the registry handles each
		// element.
		xjmr.marshall(inScopeEncStyle,TaskGroup[].class,_taskGroup.getSubTaskGroups(),"subTaskGroups",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String[].class,_taskGroup.getTasks(),"tasks",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_taskGroup.getTooltipKey(),"tooltipKey",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,Attributes.class,_taskGroup.getAttributes(),"attributes",ele,nsStack);

		nsStack.popScope();
	}

	public Bean unmarshall(String inScopeEncStyle,QName elementType,Node src,XMLJavaMappingRegistry xjmr)throws

		IllegalArgumentException {
		Bean princi = null;
		Element el,root = (Element)src;


		TaskGroup _taskGroup = null;
		// Any element not named as a TaskGroup yields a null Bean.
		if(SerializerConstants.Q_TASKGROUP.matches(src)) {
			_taskGroup = new TaskGroup();
			// Accumulates roles across the loop because each role arrives as a separate element.
			ArrayList _roles = new ArrayList();

			String tagName;
			DeSerializer deser = xjmr.queryDeserializer(Constants.string2001QName,inScopeEncStyle);
			for(el=DOMUtils.getFirstChildElement(root);el!=null;el=DOMUtils.getNextSiblingElement(el)) {
				tagName = el.getTagName();
				if(tagName.equals("parentID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_taskGroup.setParentID((String)paramBean.value);
				} else if(tagName.equals("contextID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_taskGroup.setContextID((String)paramBean.value);
				} else if(tagName.equals("name")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_taskGroup.setName((String)paramBean.value);
				} else if(tagName.equals("description")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_taskGroup.setDescription((String)paramBean.value);
				} else if(tagName.equals("displayKey")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_taskGroup.setDisplayKey((String)paramBean.value);
				} else if(tagName.equals("roles")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_roles.add(paramBean.value);
				} else if(tagName.equals("subTaskGroups")) {
					// Read through the registry as a generic array, and the result is cast to
					// TaskGroup[], so the registry must produce that type.
					Bean paramBean = xjmr.unmarshall(inScopeEncStyle,Constants.arrayQName,el);
					_taskGroup.setSubTaskGroups((TaskGroup[])paramBean.value);
				} else if(tagName.equals("tasks")) {
					Bean paramBean = xjmr.unmarshall(inScopeEncStyle,Constants.arrayQName,el);
					_taskGroup.setTasks((String[])paramBean.value);
				} else if(tagName.equals("tooltipKey")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_taskGroup.setTooltipKey((String)paramBean.value);
				} else if(tagName.equals("attributes")) {
					Bean paramBean = xjmr.unmarshall(inScopeEncStyle,SerializerConstants.Q_ATTRIBUTES,el);
					_taskGroup.setAttributes((Attributes)paramBean.value);
				}
			}_taskGroup.setRoles((String[])_roles.toArray(new String[_roles.size()]));
			princi = new Bean(TaskGroup.class,_taskGroup);
		}

		return princi;
	}

}
