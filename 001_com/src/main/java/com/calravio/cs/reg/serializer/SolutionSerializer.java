/*
 * Maps a Solution to and from a DOM element in the same way. Its four text fields and its
 * attributes are written as named children of one Solution element inside a pushed namespace
 * scope. Reading checks the element name and then fills a new Solution from whichever known child
 * tags appear.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Solution;
import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SolutionSerializer implements Serializer,DeSerializer{



	public void marshall(String inScopeEncStyle,Class javaType,Object src,Object context,
		Node dataOut,NameSpaceStack nsStack,XMLJavaMappingRegistry xjmr) 
			throws IllegalArgumentException,IOException {
		nsStack.pushScope();
		Solution _solution = (Solution)src;
		Element ele = DOMUtils.createElement((Element)dataOut,SerializerConstants.Q_SOLUTION);

		// A null parentID produces no element at all, so on reading the field keeps the new
		// Solution's value.
		if(_solution.getParentID() != null) {
			xjmr.marshall(inScopeEncStyle,String.class,_solution.getParentID(),"parentID",ele,nsStack);
		}


		xjmr.marshall(inScopeEncStyle,String.class,_solution.getContextID(),"contextID",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_solution.getName(),"name",ele,nsStack);


		xjmr.marshall(inScopeEncStyle,String.class,_solution.getDescription(),"description",ele,nsStack);


		// Attributes go through the registry by type rather than through the string path used
		// above.
		xjmr.marshall(inScopeEncStyle,Attributes.class,_solution.getAttributes(),"attributes",ele,nsStack);

		nsStack.popScope();
	}

	public Bean unmarshall(String inScopeEncStyle,QName elementType,Node src,XMLJavaMappingRegistry xjmr)throws

		IllegalArgumentException {
		Bean princi = null;
		Element el,root = (Element)src;


		Solution _solution = null;
		// For a non-Solution element the method returns null instead of throwing.
		if(SerializerConstants.Q_SOLUTION.matches(src)) {
			_solution = new Solution();

			String tagName;
			// The string deserializer is fetched once, before the loop, for the four text tags.
			DeSerializer deser = xjmr.queryDeserializer(Constants.string2001QName,inScopeEncStyle);
			// Children are visited in document order. If a tag appears twice, the later value
			// wins, and tags other than the five known names are ignored.
			for(el=DOMUtils.getFirstChildElement(root);el!=null;el=DOMUtils.getNextSiblingElement(el)) {
				tagName = el.getTagName();
				if(tagName.equals("parentID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_solution.setParentID((String)paramBean.value);
				} else if(tagName.equals("contextID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_solution.setContextID((String)paramBean.value);
				} else if(tagName.equals("name")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_solution.setName((String)paramBean.value);
				} else if(tagName.equals("description")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle,Constants.string2001QName,el,xjmr);
					_solution.setDescription((String)paramBean.value);
				} else if(tagName.equals("attributes")) {
					Bean paramBean = xjmr.unmarshall(inScopeEncStyle,SerializerConstants.Q_ATTRIBUTES,el);
					_solution.setAttributes((Attributes)paramBean.value);
				}
			}
			princi = new Bean(Solution.class,_solution);
		}

		return princi;
	}

}
