/*
 * Contract for turning XML back into data: init hands over a shared XMLDeserializerContext, and
 * deserialize takes either a parsed DOM node, returning a PrimaryKey, or document text, returning
 * a String.
 */
package com.quaretec.shr.metadata.xml;

import org.w3c.dom.Node;

public interface XMLDeserializer {
    static final String ID = "id";
    static final String REF_ID = "ref-id";
    static final String ATTR_TYPE = "attr-type";
    static final String OBJECT_TYPE = "object-type";
    static final String IS_REF = "is-ref";
	static final String LOOKUP_ONLY = "lookup-only";
	static final String META_VERSION = "version-of-meta";
    static final String IDENTITY = "identity";

    public PrimaryKey deserialize(Node root) throws XMLException;

    public String deserialize(String docText) throws XMLException;
    
    public void init(XMLDeserializerContext context);
    
}
