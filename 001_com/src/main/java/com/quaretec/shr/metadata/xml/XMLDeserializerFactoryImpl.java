/*
 * Builds XML deserializers in two ways. The no-argument method wires a new XMLDeserializerImpl to
 * a fresh context. The typed method looks up a class name registered for the object type and
 * instantiates it reflectively, passing this factory as the only constructor argument.
 */
package com.quaretec.shr.metadata.xml;

import java.lang.reflect.Constructor;

/*
 * Basic XML Deserializer factory implementation
 */
public class XMLDeserializerFactoryImpl extends XMLDeserializerFactory {

    /*
     * get the default (base-level) deserializer
     */
    public XMLDeserializer newXMLDeserializer() {
            // Each call gets its own context, so deserializers made here share no context state.
            XMLDeserializerContext xmldc = new XMLDeserializerContext();
        XMLDeserializer xmlds = new XMLDeserializerImpl(this);
        xmlds.init(xmldc);
        return xmlds;
    }

    /*
     * get a deserializer for a particular object type (may be same as base)
     */
    public XMLDeserializer newXMLDeserializer(String objectType) {
        // A null name from getDeserializer yields null; there is no fallback to the base
        // deserializer.
        String deserializer = getDeserializer(objectType);
        if (deserializer == null) {
            return null;
        }
        try {
            // The named class must have a public constructor taking one XMLDeserializerFactory.
            // Any failure in loading, lookup, construction or the cast is swallowed and reported
            // as null.
            Class deserClass = Class.forName(deserializer);
            Class params[] = new Class[1];
            params[0] = Class.forName("com.quaretec.shr.metadata.xml.XMLDeserializerFactory");
            Constructor con = deserClass.getConstructor(params);
            Object arguments[] = new Object[1];
            arguments[0] = this;
            return (XMLDeserializer) con.newInstance(arguments);
        } catch (Exception ex) {
            return null;
        }
    }
}
