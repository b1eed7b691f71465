/*
 * Converts one simple value between its Java object and the text of an element typed with
 * xsi:type. Writing resolves the type name through the registry and appends the value's toString()
 * text. Reading collects the element's text and parses it into the class fixed at construction.
 * SOAPMappingRegistry registers one instance for both directions.
 */
package com.calravio.cs.service.soap.encod;

import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a string, a number or a boolean as its text, and reads it back as the
 * Java type given at construction (a wrapper class; primitives are read as
 * their wrappers).
 */
public class SimpleTypeSerializer implements Serializer, DeSerializer
{
    /**
     * Compared only against wrapper classes in unmarshall, so a primitive class here would reach
     * the final exception.
     */
    private Class m_type;

    public SimpleTypeSerializer(Class type)
    {
        m_type = type;
    }

    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException
    {
        // generateStructureHeader expects the caller to have pushed a scope; it is popped once the
        // element is complete.
        nsStack.pushScope();
        Element el = SoapEncUtils.generateStructureHeader(xjmr.queryElementType(javaType, inScopeEncStyle),
                                                          context, sink, nsStack);
        // src is expected to be non-null, because SOAPMappingRegistry.marshall writes null values
        // as xsi:nil before any serializer runs.
        el.appendChild(el.getOwnerDocument().createTextNode(src.toString()));
        nsStack.popScope();
    }

    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException
    {
        // Text and CDATA children are concatenated; child elements are ignored.
        String text = DOMUtils.getChildCharacterData((Element)src);
        if (m_type == String.class)
            return new Bean(String.class, text);
        // Strings keep their surrounding whitespace, but every other type is trimmed first, so "
        // 42 " reads as 42.
        text = text.trim();
        if (m_type == Integer.class)
            return new Bean(Integer.class, Integer.valueOf(text));
        if (m_type == Long.class)
            return new Bean(Long.class, Long.valueOf(text));
        if (m_type == Short.class)
            return new Bean(Short.class, Short.valueOf(text));
        if (m_type == Byte.class)
            return new Bean(Byte.class, Byte.valueOf(text));
        if (m_type == Double.class)
            return new Bean(Double.class, Double.valueOf(text));
        if (m_type == Float.class)
            return new Bean(Float.class, Float.valueOf(text));
        if (m_type == Boolean.class)
            return new Bean(Boolean.class, Boolean.valueOf("true".equals(text) || "1".equals(text)));
        // Reached for any class not listed above, e.g. Date.class.
        throw new IllegalArgumentException("Cannot read a " + m_type.getName() + " from " + elementType);
    }
}
