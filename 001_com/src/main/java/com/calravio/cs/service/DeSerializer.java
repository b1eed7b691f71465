package com.calravio.cs.service;

import com.calravio.cs.service.xml.QName;

import org.w3c.dom.Node;

/**
 * Reads a Java value back from the XML element a Serializer wrote.
 */
public interface DeSerializer
{
    /**
     * @param inScopeEncStyle the encoding style in scope
     * @param elementType the XML type of the element
     * @param src the element
     * @param xjmr the registry that finds deserializers for nested values
     * @return the value and its type
     */
    public Bean unmarshall(String inScopeEncStyle, QName elementType, Node src,
                           XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException;
}
