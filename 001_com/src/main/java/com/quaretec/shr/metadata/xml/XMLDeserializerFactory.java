package com.quaretec.shr.metadata.xml;

import java.util.HashMap;

/**
 * This is a factory class used to obtain XMLDeserializer instances.
 */
public abstract class XMLDeserializerFactory {
    /**
     * Both maps are keyed by object type name. Deserializers map to a fully qualified class name,
     * transformers to an XSL path.
     */
    protected HashMap deserializers = new HashMap();
    protected HashMap transformers = new HashMap();

    /**
     * Always returns an XMLDeserializerFactoryImpl. Each call gives a new factory with empty maps.
     */
    public static XMLDeserializerFactory newInstance() {
	return new XMLDeserializerFactoryImpl();
    }

    public abstract XMLDeserializer newXMLDeserializer();

    public abstract XMLDeserializer newXMLDeserializer(String bioTypeName);

    /**
     * Specifies an XSL Transformation for the XML for a specific object type. If setXSLTransformer was called
     * previously with the same objectType, it replaces the previous setting. Null arguments are ignored.
     *
     * @param objectType
     *            a <code>String</code> Name of the object type this XSL Transformation should be used for.
     * @param xslPath
     *            a <code>String</code> Path to the XSL file.
     */
    public void setXSLTransformer(String objectType, String xslPath) {
	// A null argument leaves any existing entry in place; there is no way to remove one through
	// this method.
	if (objectType != null && xslPath != null) {
	    transformers.put(objectType, xslPath);
	}
    }

    /**
     * Returns the path to the XSL Transformer set for the given object type.
     *
     * @param objectType
     *            a <code>String</code> Name of an object type.
     * @return a <code>String</code> Path to XSL file, or null if none is set or objectType is null.
     */
    public String getXSLTransformer(String objectType) {
	if (objectType != null) {
	    return (String) transformers.get(objectType);
	} else {
	    return null;
	}
    }

    /**
     * Specifies an XMLDeserializer class for a specific object type. If setDeserializer was called previously with the
     * same objectType, it replaces the previous setting. Null arguments are ignored.
     *
     * @param objectType
     *            a <code>String</code> Name of the object type this XMLDeserializer should be used for.
     * @param qualifiedClassName
     *            a <code>String</code> Full class name, including packagename of new XMLDeserializer.
     */
    public void setDeserializer(String objectType, String qualifiedClassName) {
	if (objectType != null && qualifiedClassName != null) {
	    deserializers.put(objectType, qualifiedClassName);
	}
    }

    /**
     * Returns fully qualified class name of XMLDeserializer instance to use for the given object type, if a qualified
     * class has been set using setDeserializer(), otherwise returns null.
     *
     * @param objectType
     *            a <code>String</code> Name of an object type.
     * @return a <code>String</code> fully qualified class name of XMLDeserializer instance.
     */

    public String getDeserializer(String objectType) {
	// The null check means a null type always yields null, even though a HashMap accepts a null
	// key.
	if (objectType != null) {
	    return (String) deserializers.get(objectType);
	} else {
	    return null;
	}
    }

}
