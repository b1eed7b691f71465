/*
 * Converts a registry Attribute to and from an XML element. marshall writes a name child, an array
 * flag, and one value child per entry. unmarshall reads those children back in any order to
 * rebuild the attribute. The array flag is what lets a single value and a one-element string array
 * round-trip as different types.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.reg.api.Attribute;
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

/**
 * Serializer/de-serializer for registry Attribute objects.
 */
public class AttributeSerializer
	implements Serializer, DeSerializer {

    public void marshall(String inScopeEncStyle, Class javaType, Object src, 
							 Object context, Node dataOut, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
		throws IllegalArgumentException, IOException {

		// pushScope/popScope bracket the namespace declarations made while the children of the new
		// attribute element are written.
		nsStack.pushScope();
		Attribute _attribute = (Attribute)src;
		Element  ele  =  DOMUtils.createElement ((Element)dataOut, SerializerConstants.Q_ATTRIBUTE);  
		xjmr.marshall(inScopeEncStyle, String.class, _attribute.getName(), "name", ele, nsStack);               
		{
			Object _value = _attribute.getValue();
			// A value of {"a","b"} is written as array=true followed by two value elements; a
			// plain string gives array=false and one value element.
			if (_value instanceof String[])  {
				xjmr.marshall(inScopeEncStyle, String.class, "true", "array", ele, nsStack);               
				String[] _values = (String[])_value;
				for (int i = 0, limit = _values.length; i < limit; i++) {
					xjmr.marshall(inScopeEncStyle, String.class, _values[i], "value", ele, nsStack);               
				}
			} else {
				xjmr.marshall(inScopeEncStyle, String.class, "false", "array", ele, nsStack);               
				// Any value that is not a String[] is cast to String on this path.
				xjmr.marshall(inScopeEncStyle, String.class, (String)_value, "value", ele, nsStack);               
			}
		}
		nsStack.popScope();
    }
	
    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
		throws IllegalArgumentException {

		Bean bean = null;
		Element root = (Element)src;
		Attribute _attribute = null;
		// Returns null instead of a Bean when src is not an attribute element.
		if (SerializerConstants.Q_ATTRIBUTE.matches(src)) {
			String _name = "";
			ArrayList _value = new ArrayList();
			boolean isArray = false;
			
			Element el = null;
			String tagName;
			// The string deserializer is looked up once and reused for every child element.
			DeSerializer deser = xjmr.queryDeserializer(Constants.string2001QName, inScopeEncStyle);
			// Children with tag names other than name, array and value are skipped.
			for (el = DOMUtils.getFirstChildElement(root); el != null; el = DOMUtils.getNextSiblingElement(el)) {
				tagName = el.getTagName();
				if (tagName.equals("name")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					_name = (String)paramBean.value;
				} else if (tagName.equals("array")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					// Only the exact text "true" marks an array; any other flag, or none, gives a
					// single-value attribute.
					isArray = "true".equals(paramBean.value);
				} else if (tagName.equals("value")) {
					Bean paramBean = deser.unmarshall(inScopeEncStyle, Constants.string2001QName, el, xjmr);
					_value.add(paramBean.value);
				}
			}
			
			// A single-value attribute takes the first collected value and ignores any later value
			// elements.
			if (isArray)
				_attribute = new Attribute(_name, (String[])_value.toArray(new String[_value.size()]));
			else
				_attribute = new Attribute(_name, (String)_value.get(0));

			bean = new Bean(Attribute.class, _attribute);
		}
		return bean;
    }

}
