/*
 * Converts maps to and from SOAP structures typed with the Map QName. Each entry's key and value
 * are written through the registry under their runtime classes and decoded back through the
 * registry by the type named on each element.
 */
package com.calravio.cs.service.soap.encod;

import com.calravio.cs.service.Bean;
import com.calravio.cs.service.DeSerializer;
import com.calravio.cs.service.NameSpaceStack;
import com.calravio.cs.service.Serializer;
import com.calravio.cs.service.XMLJavaMappingRegistry;
import com.calravio.cs.service.soap.Constants;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.service.xml.QName;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a java.util.Map as one item element per entry, each holding a key and
 * a value element; reads it back as a HashMap.
 */
public class MapSerializer implements Serializer, DeSerializer
{
    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException
    {
        nsStack.pushScope();
        Element el = SoapEncUtils.generateStructureHeader(Constants.mapQName, context, sink, nsStack);
        Iterator it = ((Map)src).entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry)it.next();
            // The item element has no namespace; it only pairs a key with its value.
            Element item = DOMUtils.createElementNS(el, null, "item");
            marshallValue(inScopeEncStyle, e.getKey(), "key", item, nsStack, xjmr);
            marshallValue(inScopeEncStyle, e.getValue(), "value", item, nsStack, xjmr);
        }
        nsStack.popScope();
    }

    private static void marshallValue(String encStyle, Object value, String name, Element sink,
                                      NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IOException
    {
        // A null key or value has no class, so Object is passed and the registry decides how to
        // write it.
        xjmr.marshall(encStyle, (value == null) ? Object.class : value.getClass(), value, name, sink, nsStack);
    }

    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException
    {
        Map map = new HashMap();
        for (Element item = DOMUtils.getFirstChildElement((Element)src); item != null;
             item = DOMUtils.getNextSiblingElement(item))
        {
            Object key = null;
            Object value = null;
            for (Element el = DOMUtils.getFirstChildElement(item); el != null;
                 el = DOMUtils.getNextSiblingElement(el))
            {
                Object v = xjmr.unmarshall(inScopeEncStyle, SoapEncUtils.getTypeQName(el), el).value;
                // Key and value are told apart by tag name. Any other child is decoded but
                // dropped, and a missing key or value stays null, so the entry is stored with a
                // null key or a null value.
                if ("key".equals(el.getTagName()))
                    key = v;
                else if ("value".equals(el.getTagName()))
                    value = v;
            }
            // The HashMap loses the written order, and a key seen twice keeps only the last value.
            map.put(key, value);
        }
        // The Bean type is Map, whatever map class was written.
        return new Bean(Map.class, map);
    }
}
