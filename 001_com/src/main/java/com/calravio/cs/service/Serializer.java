package com.calravio.cs.service;

import java.io.IOException;

import org.w3c.dom.Node;

/**
 * Writes a Java value as XML under the sink node.
 */
public interface Serializer
{
    /**
     * @param inScopeEncStyle the encoding style in scope
     * @param javaType the type the value is written as
     * @param src the value
     * @param context the accessor name to write the value under, may be null
     * @param sink the node the value's element is appended to
     * @param nsStack the namespace declarations in scope
     * @param xjmr the registry that finds serializers for nested values
     */
    public void marshall(String inScopeEncStyle, Class javaType, Object src, Object context,
                         Node sink, NameSpaceStack nsStack, XMLJavaMappingRegistry xjmr)
        throws IllegalArgumentException, IOException;
}
