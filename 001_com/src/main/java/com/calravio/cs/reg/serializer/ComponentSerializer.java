/*
 * Converts a registry Component to and from an XML element whose children hold its parent ID,
 * context ID, name, description, type and attributes. The five string fields go through the
 * registry's string serializer. The attributes child goes through whatever the registry has mapped
 * to Attributes. unmarshall matches children by tag name, so their order does not matter, and a
 * missing child leaves the matching Component field unset.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Component;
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

/**
 * Serializer/de-serializer for registry Component objects.
 */
public class ComponentSerializer
	implements Serializer, DeSerializer {

    public void marshall(String inScopeEncStyle, Class javaType, Object src, 
							 Object context, Node dataOut, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
		throws IllegalArgumentException, IOException {

		// pushScope/popScope bracket the namespace declarations made while the children are
		// written.
		nsStack.pushScope();
		Component _component = (Component)src;
		Element  ele  =  DOMUtils.createElement ((Element)dataOut, SerializerConstants.Q_COMPONENT);  
		xjmr.marshall(inScopeEncStyle, String.class, _component.getParentID(), "parentID", ele, nsStack);               
		xjmr.marshall(inScopeEncStyle, String.class, _component.getContextID(), "contextID", ele, nsStack);               
		xjmr.marshall(inScopeEncStyle, String.class, _component.getName(), "name", ele, nsStack);               
		xjmr.marshall(inScopeEncStyle, String.class, _component.getDescription(), "description", ele, nsStack);               
		xjmr.marshall(inScopeEncStyle, String.class, _component.getType(), "type", ele, nsStack);               
		// Attributes are nested as one complete attributes element rather than flattened into the
		// component element.
		xjmr.marshall(inScopeEncStyle, Attributes.class, _component.getAttributes(), "attributes", ele, nsStack);               
		nsStack.popScope();
    }
	
    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
		throws IllegalArgumentException {

		Bean bean = null;
		Element root = (Element)src;
		Component _component = null;
		// Source that is not a component element yields null rather than a Bean.
		if (SerializerConstants.Q_COMPONENT.matches(src)) {
			_component = new Component();
			
			Element el = null;
			String tagName;
			// Fetched once and reused for all five string fields.
			DeSerializer deser = xjmr.queryDeserializer(Constants.string2001QName, inScopeEncStyle);
			// Child tags not named below are skipped without error.
			for (el = DOMUtils.getFirstChildElement(root); el != null; el = DOMUtils.getNextSiblingElement(el)) {
				tagName = el.getTagName();
				if (tagName.equals("parentID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					_component.setParentID((String)paramBean.value);
				} else if (tagName.equals("contextID")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					_component.setContextID((String)paramBean.value);
				} else if (tagName.equals("name")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					_component.setName((String)paramBean.value);
				} else if (tagName.equals("description")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					_component.setDescription((String)paramBean.value);
				} else if (tagName.equals("type")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					_component.setType((String)paramBean.value);
				} else if (tagName.equals("attributes")) {
					// Looked up by the attributes QName instead of the string deserializer, since
					// this child holds nested attribute elements.
					Bean paramBean = xjmr.unmarshall(inScopeEncStyle, SerializerConstants.Q_ATTRIBUTES, el);
					_component.setAttributes((Attributes)paramBean.value);
				}
			}
			
			bean = new Bean(Component.class, _component);
		}
		return bean;
    }

}
