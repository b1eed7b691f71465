/*
 * Holds the configuration a serializer consults while producing XML. This includes output layout
 * flags and, keyed by object type string, registries for serializer class names, compiled XSL
 * templates, namespaces, attribute aliases, suppressed attributes, explicitly specified attributes
 * and Bio sort comparators. Concrete subclasses create the serializers, and newInstance returns an
 * XMLSerializerFactoryImpl. Lookups for an unregistered type return null or false rather than
 * throwing.
 */
package com.quaretec.shr.metadata.xml;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * A factory to provide XMLSerializers
 *
 */
public abstract class XMLSerializerFactory {
    //defines how attributes are put into the XML
    private boolean attributesOnXMLTags = false;
    /**
     * The two layout flags are kept opposite by their setters; by default attributes are written
     * as child tags.
     */
    private boolean attributesAsXMLTags = true;
    private boolean shallowReferences = true; // Default to shallow references
    /**
     * Maps object type to serializer class name; setSerializer stores only pairs where both are
     * non-null.
     */
    private HashMap  serializers = new HashMap();
    /**
     * Maps object type to a compiled Templates object that can be reused for many transformations.
     */
    private HashMap  transformers = new HashMap();
    private HashMap  objectNamespaces = new HashMap();
    /**
     * Two-level map from object type to a map of attribute name to alias.
     */
    private HashMap  attrAliases = new HashMap();
    /**
     * Maps object type to the Set of attribute names to leave out.
     */
    private HashMap  suppressAttributes = new HashMap();
    /**
     * Maps object type to a String array; an entry marks the type as specified even when the array
     * is empty.
     */
    private HashMap specifiedAttributes = new HashMap();
    /**
     * Maps object type to a Comparator; a null comparator removes the entry instead of being
     * stored.
     */
    private Map sortAttributes = new HashMap();
    private boolean doFullSerialization = false;
    private boolean preloadBios = false;
    //Strips out all metadata and produces a flatter XML
    private boolean lightweightXML = false;
    // flag to control whether to put namespace labels for the bio attribute domains tags
    private boolean _labelsForAttributeDomains = false;

    public static final String ATTR_ON_XML_TAGS = "TAG_ATTRIBUTES";
    public static final String ATTR_AS_XML_TAGS = "ATTRIBUTE_TAGS";

    // Create an instance of this Object.
    public static XMLSerializerFactory newInstance() {
        return new XMLSerializerFactoryImpl();
    }

    // get a serializer for a particular object type (may be same as base)
    public abstract XMLSerializer newXMLSerializer();
    public abstract XMLSerializer newXMLSerializer(String objectType);

    /**
     * Each mode setter clears the other flag, so both flags are never true together.
     */
    public void setGenerateAttributesOnXMLTag() {
        attributesOnXMLTags = true;
        attributesAsXMLTags = false;
    }

    public void setGenerateAttributesAsXMLTags() {
        attributesOnXMLTags = false;
        attributesAsXMLTags = true;
    }

    public boolean isGeneratingAttrsOnXMLTags() {
        return attributesOnXMLTags;
    }

    public boolean isGeneratingAttrsAsXMLTags() {
        return attributesAsXMLTags;
    }

    public static InputStream loadResource(String qualifiedResource) {
        // The resource is searched through that class's loader first, then the system loader. The
        // result is null if neither finds it.
        InputStream in =  XMLSerializerFactory.class.getClassLoader().getResourceAsStream(qualifiedResource);
        if (in == null) {
            in = ClassLoader.getSystemClassLoader().getResourceAsStream(qualifiedResource);
        }
        return in;
    }

    //Support for XSL transformations
    public void setXSLTransformer(String objectType, String xslPath)
        throws XMLException {
        // A null type or path is silently ignored rather than raising XMLException.
        if (objectType == null || xslPath == null) {
            return;
        }
        try {
            // Any exception while loading or compiling the stylesheet becomes
            // EXP_XML_SET_XSLT_FAILED, with category 0 and the path and type as message arguments.
            InputStream inStylesheet = loadResource(xslPath);

            // Create a transform factory instance.
            TransformerFactory xff = TransformerFactory.newInstance();


            // The stylesheet is compiled once so it can be applied repeatedly; a second call for
            // the same type replaces the earlier template.
            Templates tmpl = xff
                .newTemplates(new StreamSource(inStylesheet));
            // put tmpl in the transformers hash
            transformers.put(objectType, tmpl);
        } catch (Exception ex) {
            throw new XMLException("EXP_XML_SET_XSLT_FAILED",
                                   "Setting XSL transformer {0} for object type {1} failed",
                                   0L, ex, new Object[] {xslPath, objectType});
        }
    }

    /**
     * A null type is answered with null directly; the setter never stores a null key.
     */
    public Templates getXSLTransformer(String objectType) {
        if (objectType != null) {
            return (Templates) transformers.get(objectType);
        } else {
            return null;
        }
    }

    public void setSerializer(String objectType, String qualifiedClassName) {
        if (objectType != null && qualifiedClassName != null) {
            serializers.put(objectType, qualifiedClassName);
        }
    }

    public String getSerializer(String objectType) {
        if (objectType != null) {
            return (String)serializers.get(objectType);
        } else {
            return null;
        }
    }

    /**
     * Unlike setSerializer, this stores null keys and values as given.
     */
    public void setNamespace(String objectType, String namespace) {
        objectNamespaces.put(objectType, namespace);
    }

    public String getNamespace(String objectType) {
        return (String) objectNamespaces.get(objectType);
    }

    public boolean getShallowReferences() {
        return shallowReferences;
    }

    public void setShallowReferences(boolean shallowRef) {
        shallowReferences = shallowRef;
    }

    /**
     * The inner alias map for a type is created on first use, and a repeated attribute name
     * overwrites its alias. Example: addAttrAlias("order", "id", "orderId") followed by
     * getAttrAlias("order", "id") gives orderId.
     */
    public void addAttrAlias(String objType, String attrName, String alias) {
        HashMap objAliases = (HashMap) attrAliases.get(objType);
        if (objAliases == null) {
            objAliases = new HashMap();
            attrAliases.put(objType, objAliases);
        }
        objAliases.put(attrName, alias);
    }

    public String getAttrAlias(String objType, String attrName) {
        HashMap objAliases = (HashMap) attrAliases.get(objType);
        if (objAliases != null) {
            return (String) objAliases.get(attrName);
        } else {
            return null;
        }
    }

    /**
     * Suppression sets only grow: no method here removes a name, and adding a duplicate has no
     * effect.
     */
    public void addSuppressAttr(String objType, String attrName) {
        Set suppressedAttrs = (Set) suppressAttributes.get(objType);
        if (suppressedAttrs == null) {
            suppressedAttrs = new HashSet();
            suppressAttributes.put(objType, suppressedAttrs);
        }
        suppressedAttrs.add(attrName);
    }

    public boolean isAttrSuppressed(String objType, String attrName) {
        Set suppressedAttrs = (Set) suppressAttributes.get(objType);
        if (suppressedAttrs == null) {
            return false;
        }
        return suppressedAttrs.contains(attrName);
    }
    /**
     * True once setSpecifiedAttributes has stored a non-null array for the type, even an empty
     * one.
     */
    public boolean isObjectSpecified(String objType) {
        if (specifiedAttributes.get(objType) != null) {
            return true;
        }
        return false;
    }

    public void setDoFullSerialization(boolean b) {
        doFullSerialization = b;
    }

    public boolean getDoFullSerialization() {
        return doFullSerialization;
    }

    public void setPreloadBios(boolean b) {
        preloadBios = b;
    }

    public boolean getDoLightweightXML() {
        return this.lightweightXML;
    }

    public void setDoLightweightXML(boolean b) {
        lightweightXML = b;
    }

    public boolean getLabelsForAttributeDomains() {
        return _labelsForAttributeDomains;
    }

    public void setLabelsForAttributeDomains(boolean b) {
        _labelsForAttributeDomains = b;
    }

    public boolean getPreloadBios() {
        return preloadBios;
    }

    public String[] getSpecifiedAttributes(String objType) {
        return (String[])specifiedAttributes.get(objType);
    }

    /**
     * The array reference is stored, not copied, so later edits by the caller show through
     * getSpecifiedAttributes.
     */
    public void setSpecifiedAttributes(String objType, String[] attrs) {
        specifiedAttributes.put(objType, attrs);
    }

    public void setSortAttr(String objType, Comparator comp) {
        if (comp == null) {
            sortAttributes.remove(objType);
        } else {
            sortAttributes.put(objType, comp);
        }
    }

    public Comparator getBioSorting(String objType) {
        return (Comparator)sortAttributes.get(objType);
    }

    /**
     * A new HashSet is built on each call, so callers can modify it without touching the stored
     * array, and duplicates collapse. Example: [a, b, a] yields {a, b}.
     */
    public Set getSpecifiedAttributesSet(String objType) {
        String[] array = (String[])specifiedAttributes.get(objType);
        if ( array == null ) {
            return null;
        }
        HashSet s = new HashSet();
        s.addAll(Arrays.asList(array));
        return s;
    }

}
