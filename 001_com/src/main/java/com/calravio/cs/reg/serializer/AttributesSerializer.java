/*
 * Converts an Attributes collection to and from XML by passing each entry through the mapping
 * registry's Attribute serializer. marshall writes one attribute child per map value. unmarshall
 * rebuilds the map keyed by each attribute's name.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializer/de-serializer for registry Attributes objects.
 */
public class AttributesSerializer
	implements Serializer, DeSerializer {

    public void marshall(String inScopeEncStyle, Class javaType, Object src, 
							 Object context, Node dataOut, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
		throws IllegalArgumentException, IOException {

		nsStack.pushScope();
		Attributes _attributes = (Attributes)src;
		Element  ele  =  DOMUtils.createElement ((Element)dataOut, SerializerConstants.Q_ATTRIBUTES);  
		// Only the map values are written, in the map's iteration order; keys are not stored and
		// come back from each attribute's name on reading.
		Iterator i = _attributes.getAttributes().values().iterator();
		while (i.hasNext())
			xjmr.marshall(inScopeEncStyle, Attribute.class, i.next(), "attribute", ele, nsStack);               
		nsStack.popScope();
    }
	
    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
		throws IllegalArgumentException {

		Bean bean = null;
		Element root = (Element)src;
		Attributes _attributes = null;
		// Returns null when src is not an attributes element.
		if (SerializerConstants.Q_ATTRIBUTES.matches(src)) {
			_attributes = new Attributes();
			Map map = _attributes.getAttributes();
			
			Element el = null;
			String tagName;
			for (el = DOMUtils.getFirstChildElement(root); el != null; el = DOMUtils.getNextSiblingElement(el)) {
				tagName = el.getTagName();
				if (tagName.equals("attribute")) {
					// Dispatches through the registry by the attribute QName, so the serializer
					// registered for that name parses each child.
					Bean paramBean = xjmr.unmarshall(inScopeEncStyle, SerializerConstants.Q_ATTRIBUTE, el);
					Attribute attr = (Attribute)paramBean.value;
					// Keying by name means a later attribute with the same name replaces the
					// earlier one.
					map.put(attr.getName(), attr);
				}
			}
			
			bean = new Bean(Attributes.class, _attributes);
		}
		return bean;
    }

}
