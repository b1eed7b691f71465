/*
 * Converts Java arrays to and from SOAP-encoded arrays through the mapping registry. Marshall
 * resolves the XML name of the component type, writes the array header with the item type and
 * size, and hands every element back to the registry. Unmarshall reverses this: the registry
 * decodes each child, and the results are collected into a typed array.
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
import java.lang.reflect.Array;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes an array as an enc:Array whose enc:itemType is the XML type of the
 * component type (xsd:anyType when it has none), one child per item written by
 * the item's own serializer. Reading builds an array of the Java type mapped to
 * the item type, e.g. String[] or TaskGroup[], else Object[].
 */
public class ArraySerializer implements Serializer, DeSerializer
{
    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException
    {
        nsStack.pushScope();
        Class componentType = src.getClass().getComponentType();
        QName itemType;
        try
        {
            // The registry signals an unmapped type with IllegalArgumentException, which is turned
            // into anyType here so the array can still be written.
            itemType = xjmr.queryElementType(componentType, inScopeEncStyle);
        }
        catch (IllegalArgumentException e)
        {
            itemType = Constants.anyType2001QName;
        }
        Element el = SoapEncUtils.generateStructureHeader(Constants.arrayQName, context, sink, nsStack);
        String encPrefix = nsStack.getPrefixFromURI(Constants.NS_URI_SOAP_ENC, el);
        el.setAttributeNS(Constants.NS_URI_SOAP_ENC, encPrefix + ":" + Constants.ATTR_ITEM_TYPE,
                          SoapEncUtils.prefixedName(itemType, el, nsStack));
        int length = Array.getLength(src);
        el.setAttributeNS(Constants.NS_URI_SOAP_ENC, encPrefix + ":" + Constants.ATTR_ARRAY_SIZE,
                          String.valueOf(length));
        for (int i = 0; i < length; i++)
        {
            Object item = Array.get(src, i);
            // A primitive array is written with the primitive class (int for an int[]), since
            // Array.get boxes the item. Otherwise the item's runtime class is used, so a String
            // inside an Object[] gets the String serializer, and null items keep the declared
            // type.
            Class itemClass = (item == null || componentType.isPrimitive()) ? componentType : item.getClass();
            xjmr.marshall(inScopeEncStyle, itemClass, item, "item", el, nsStack);
        }
        nsStack.popScope();
    }

    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException
    {
        Element root = (Element)src;
        Class componentType = Object.class;
        String itemTypeValue = DOMUtils.getAttributeNS(root, Constants.NS_URI_SOAP_ENC, Constants.ATTR_ITEM_TYPE);
        if (itemTypeValue != null)
        {
            try
            {
                componentType = xjmr.queryJavaType(SoapEncUtils.parseQName(itemTypeValue, root), inScopeEncStyle);
            }
            catch (IllegalArgumentException e)
            {
                componentType = Object.class;
            }
        }
        ArrayList items = new ArrayList();
        for (Element el = DOMUtils.getFirstChildElement(root); el != null; el = DOMUtils.getNextSiblingElement(el))
        {
            items.add(xjmr.unmarshall(inScopeEncStyle, SoapEncUtils.getTypeQName(el), el).value);
        }
        // arraySize is not read; the length is the number of child elements, so an array element
        // with no children becomes a zero-length array of the component type.
        Object array = Array.newInstance(componentType, items.size());
        for (int i = 0; i < items.size(); i++)
        {
            // Array.set throws IllegalArgumentException when a decoded value does not fit the
            // component type, e.g. an Integer in a String[]; for a primitive component it unwraps
            // the boxed value.
            Array.set(array, i, items.get(i));
        }
        return new Bean(array.getClass(), array);
    }
}
