/*
 * Static entry points that delegate to each abstract factory's newInstance, so callers need not
 * name an implementation class.
 */
package com.quaretec.shr.metadata.xml;

public final class XMLFactory {

    public static XMLSerializerFactory getSerializerFactory() {
        return XMLSerializerFactory.newInstance();
    }

    public static XMLDeserializerFactory getDeserializerFactory() {
        return XMLDeserializerFactory.newInstance();
    }
}
