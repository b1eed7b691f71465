package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;

/**
 * Interface implemented by serializers that can be used to convert objects to
 * XML
 *
 */
public interface XMLSerializer {
    /**
     * init
     *
     * @param xmlc a XMLContext
     */
    void init(XMLContext xmlc);

    /**
     * Serialize a bio to XML.
     *
     * @param xmlBuffer the string buffer to write into
     * @param objectType the string representing object type
     * @param bio the Bio instance to serialize
     * @exception XMLException throws an exception if the Bio cannot be
     * serialized to XML
     */
    void serialize(StringBuffer xmlBuffer, String objectType, Bio bio)
        throws XMLException;

    /**
     * Serialize a bio to XML
     *
     * @param xmlBuffer the string buffer to write into
     * @param objectType the string representing object type
     * @param bio the Bio instance to serialize
     * @param isRoot whether this Bio is the root of the graph
     * @exception XMLException throws an exception if the Bio cannot be
     * serialized to XML
     */
    void serialize(StringBuffer xmlBuffer, String objectType, Bio bio,
                   boolean isRoot)
        throws XMLException;

    /**
     * serialize a bioref object
     *
     * @param xmlBuffer xmlBuffer
     * @param objectType objectType
     * @param ref a Bio Reference
     * @exception XMLException throws an exception if the BioRef cannot be
     * serialized to XML
     */
    void serialize(StringBuffer xmlBuffer, String objectType, BioRef ref)
        throws XMLException;

    /**
     * serialize a bioref object
     *
     * @param xmlBuffer xmlBuffer
     * @param objectType objectType
     * @param ref a Bio Reference
     * @param isRoot whether this object is the root object or not
     * @exception XMLException throws an exception if the BioRef cannot be
     * serialized to XML
     */
    void serialize(StringBuffer xmlBuffer, String objectType, BioRef ref,
                   boolean isRoot)
        throws XMLException;

}
