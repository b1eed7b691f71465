/*
 * Links Parameter objects to the registry: marshall unwraps the parameter and asks the registry to
 * write its value, and unmarshall lets the registry decode the element and wraps the result in a
 * new Parameter.
 */
package com.calravio.cs.service.soap.encod;

import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a Parameter as its value, named by the parameter's name, using the
 * serializer for the parameter's type; reads it back as a Parameter.
 */
public class ParameterSerializer implements Serializer, DeSerializer
{
    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException
    {
        Parameter param = (Parameter)src;
        String declEncStyle = param.getEncodingStyleURI();
        // The parameter's own encoding style, when set, overrides the inherited one for its value.
        String actualEncStyle = (declEncStyle != null) ? declEncStyle : inScopeEncStyle;
        xjmr.marshall(actualEncStyle, param.getType(), param.getValue(), param.getName(), sink, nsStack);
    }

    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException
    {
        Element el = (Element)src;
        Bean value = xjmr.unmarshall(inScopeEncStyle, elementType, el);
        // The name comes from getTagName, so a prefixed element keeps its prefix, e.g. ns:count.
        return new Bean(Parameter.class, new Parameter(el.getTagName(), value.type, value.value, null));
    }
}
