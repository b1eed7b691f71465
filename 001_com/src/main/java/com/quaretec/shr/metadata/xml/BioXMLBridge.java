/*
 * Converts between stored Bio objects and XML through XSLT stylesheets loaded from the classpath.
 * getXML serializes the results of a query with ObjectSerializer under the super user context and
 * then applies a stylesheet. saveXML does the reverse: it transforms the incoming XML first and
 * then deserializes it under the super user context. deleteBio finds exactly one object by primary
 * key and refuses to delete it while any listed relationship still points at other objects.
 * Compiled stylesheets are kept in a static cache shared by all instances, and the debug flag
 * turns that cache off and prints the XML.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.extensions.ReloaderToggle;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Retrieves and saves XML from/to Objects using xsl for
 * transformation.
 */
public class BioXMLBridge implements URIResolver {
    /**
     * Maps a stylesheet resource path to its compiled Templates; static, so every instance shares
     * it. Hashtable guards each get and put, but two threads that miss on the same path may both
     * compile it, and the later put wins.
     */
    public static Hashtable _transformerCache = new Hashtable();
    /**
     * When true, stylesheets are recompiled on every call instead of cached, and getXML and
     * saveXML print the raw and transformed XML to standard out.
     */
    public static boolean _debug = false;

    /**
     * Retrieves a transformer for the given xsl.
     */
    public Transformer getTransformer(String xslToApply)
        throws TransformerConfigurationException {
        // The cache holds compiled Templates rather than Transformers, so a fresh Transformer is
        // made from them on each call.
        Templates templates = (Templates)_transformerCache.get(xslToApply);
        if (templates == null) {
            TransformerFactory factory = TransformerFactory.newInstance();
            // Registering this instance means xsl:include and xsl:import hrefs inside the
            // stylesheet are also loaded through resolve, that is, from the classpath.
            factory.setURIResolver(this);

            templates = factory.newTemplates(resolve(xslToApply, null));
            //If we are in debug mode, don't cache
            if (!_debug) {
                _transformerCache.put(xslToApply, templates);
            }
        }
        return templates.newTransformer();
    }

    public String getXML(String objectType, Object[][] attrs, String xslToApply, String queryString)
        throws XMLException {

        // Passes empty maps, so no serializer overrides or sorting apply.
        return getXML(objectType, attrs, xslToApply, queryString, Collections.EMPTY_MAP, Collections.EMPTY_MAP);
    }

    public String getXML(String objectType, Object[][] attrs, String xslToApply, String queryString, Map customSerializers)
        throws XMLException {

        return getXML(objectType, attrs, xslToApply, queryString, customSerializers, Collections.EMPTY_MAP);
    }

    /**
     * Each attrs row is a pair: element 0 is a String type name and element 1 is the String[] of
     * attributes to serialize for that type. customSerializers maps a bio name to a serializer
     * class name. sortAttr maps a name to the integer attribute its BioComparator orders by. Null
     * maps and a null attrs are skipped.
     */
    public String getXML(String objectType, Object[][] attrs, String xslToApply, String queryString, Map customSerializers, Map sortAttr)
        throws XMLException {
        ObjectSerializer os = new ObjectSerializer();
        os.setDoFullSerialization(true);
        os.setDoLightweightXML(true);
        os.setPreloadBios(true);
        if (customSerializers != null) {
            //Iterator over customSerializers adding them to os
            for (Iterator it = customSerializers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry)it.next();
                String bioName = (String) e.getKey();
                String className = (String)e.getValue();
                os.setSerializer(bioName, className);
            }
        }
        if (attrs != null) {
            for (int i = 0; i < attrs.length; i++) {
                os.setSerAttrList((String)attrs[i][0], (String[])attrs[i][1]);
            }
        }
        //Add a comparator for each sort attr, if any are given
        if (sortAttr != null) {
            for (Iterator it = sortAttr.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry)it.next();
                os.setSortAttr((String) e.getKey(), new BioComparator((String)e.getValue()));
            }
        }
        //Turn the reloader off while serializing
        int oldMode = ReloaderToggle.setMode(2);
        String output = null;
        //Set the super user context
        EpnyServiceManager esm = null;
        EpnyUserContext euc = null;
        // The user context is swapped only in a server process. Elsewhere esm stays null,
        // serialization runs under the current context, and the finally block skips the restore.
        if (EpnyServiceManagerFactory.isServerProcess()) {
            esm = EpnyServiceManagerFactory.getInstance();
            euc = esm.getUserContext();
            ((EpnyServiceManagerServer)esm).setSuperUserContext();
        }

        // The finally block restores the caller's user context and the reloader mode even when
        // serialize throws, so neither change outlasts this call.
        try {
            output = os.serialize(objectType, queryString);
        } finally {
            if (esm != null) {
                ((EpnyServiceManagerServer)esm).setUserContext(euc);
            }
            //Make sure we turn it back to whatever it was before
            ReloaderToggle.setMode(oldMode);
        }
        if (_debug) {
            System.out.println("\ngetXML -- BIO-XML:\n\n");
            System.out.println(output + "\n");
        }
        try {
            // The transform runs after the context has been restored, outside the elevated
            // context. A null or empty xsl returns the serialized XML unchanged.
            String transformed = transform(output, xslToApply);
            if (_debug) {
                System.out.println("\ngetXML -- transformed:\n\n");
                System.out.println(transformed + "\n");
            }
            return transformed;
        } catch (TransformerException e) {
            throw new XMLException(
                "EXP_BIO_XML_BRIDGE_TRANSFORM_FAILED",
                "Transform of xml {0} using xsl {1} failed",
                0L,
                e,
                new Object[] {output, xslToApply});
        }
    }

    /**
     * attrs rows hold a relationship attribute name and the attribute names to print for each
     * related object. Unlike getXML, this method casts the service manager to the server type
     * without first checking for a server process.
     */
    public void deleteBio(String bioType, String guid, Object[] attrs)
        throws XMLException {
        //Save the user context, then set the super user context
        BioService bioService = null;
        EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
        EpnyUserContext euc = esm.getUserContext();
        try {
            ((EpnyServiceManagerServer)esm).setSuperUserContext();
            // Only the first primary-key attribute is matched.
            String pkAttribute = XMLHelper.getPKAttributeNames(bioType)[0];
            // A guid containing a single quote is rejected before the query is built, because the
            // guid is placed between quotes at 164. The error then reports a count of 0.
            if (guid != null && guid.indexOf('\'') >= 0) {
                throw new XMLException(
                    "EXP_BIO_XML_BRIDGE_DELETE_NOT_ONE_RESULT",
                    "Error Deleting: There are {0} BIOs of type {1} with {2}={3}",
                    0L,
                    new Object[] {new Integer(0), bioType, pkAttribute, guid});
            }
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            UnitOfWork uow = bioService.getUnitOfWork();
            // Example: bioType "Item", key "guid" and guid "abc" give Item.guid = 'abc'. A null
            // guid becomes the text 'null'.
            String query = bioType + "." + pkAttribute + " = '" + guid + "'";
            BioCollection collection = uow.findByQuery(new Query(bioType, query, null));
            // No match and several matches both abort before anything is changed.
            if (collection.size() != 1) {
                throw new XMLException(
                    "EXP_BIO_XML_BRIDGE_DELETE_NOT_ONE_RESULT",
                    "Error Deleting: There are {0} BIOs of type {1} with {2}={3}",
                    0L,
                    new Object[] {new Integer(collection.size()), bioType, pkAttribute, guid});
            }
            Bio bio = collection.elementAt(0);
            //Check to see if the bio is being used on any objects
            if (attrs != null) {
                //Loop over the listed bios
                StringBuffer sb = new StringBuffer();
                boolean addedSomething = false;
                for (int i = 0; i < attrs.length; i++) {
                    // Each attrs entry must itself be an Object[] whose element 1 is a non-null
                    // String[].
                    String relatedAttr = (String)((Object[])attrs[i])[0];
                    String[] relatedNameAttrs = (String[])((Object[])attrs[i])[1];
                    //Loop over each one
                    Object obj = bio.get(relatedAttr);
                    //Only if it is valid
                    if ((obj != null) && ((obj instanceof Bio) || (((BioCollection)obj).size() > 0))) {
                        //If something was added before, prepend ",\n" to the string buffer
                        if (addedSomething) {
                            sb.append(",\n");
                        }
                        //Check each one for the related name attribute
                        if (obj instanceof Bio) {
                            // For a single related Bio, its name attributes are joined with " IN
                            // "; for example, the values "Shelf 3" and "Store A" give "Shelf 3 IN
                            // Store A".
                            for (int j = 0; j < relatedNameAttrs.length; j++) {
                                if (j != 0) {
                                    sb.append(" IN ");
                                }
                                sb.append(((Bio)obj).get(relatedNameAttrs[j]));
                            }
                        } else if (obj instanceof BioCollection) {
                            //Loop over the elements
                            for (int k = 0; k < ((BioCollection)obj).size(); k++) {
                                //If this is not the very first one, prepend the ",\n"
                                if (k != 0) {
                                    sb.append(",\n");
                                }
                                //Loop over the related name attrs
                                for (int j = 0; j < relatedNameAttrs.length; j++) {
                                    if (j != 0) {
                                        sb.append(" IN ");
                                    }
                                    // Each element of a collection adds one entry in the same " IN
                                    // " form. Entries, both within one collection and across
                                    // attributes, are separated by ",\n", so the message reads as
                                    // one list.
                                    sb.append(((BioCollection)obj).elementAt(k).get(relatedNameAttrs[j]));
                                }

                            }
                        }
                        addedSomething = true;
                    }
                }
                // If we added something we were unsuccessful in our delete, so create
                // an exception
                if (addedSomething) {
                    // Nothing is deleted when any listed relationship is non-empty, and the
                    // message names every referencing item found.
                    throw new XMLException("ITEMINUSE", "The item could not be deleted because the following items use it:\n" + sb.toString());
                }

            }
            //Ok it is ready
            bio.delete();
            // The delete only takes effect once the unit of work is saved.
            uow.save();
        } catch (EpiException e) {
            // Checked lookup, read or delete errors are wrapped with the type and key that failed.
            throw new XMLException(
                "EXP_BIO_XML_BRIDGE_DELETE_FAILED",
                "Delete of object type {0} with Primary Key {1} failed",
                0L,
                e,
                new Object[] {bioType, guid});
        } finally {
            //Set the user context back
            ((EpnyServiceManagerServer)esm).setUserContext(euc);
            // bioService is still null when the failure came before it was obtained, for example
            // from the quote check or the key lookup.
            if (bioService != null) {
                bioService.cleanup();
            }
        }

    }

    public Source resolve(String href, String base) {
        // base is ignored, and href is read as a resource name from the class loader's root. A
        // missing resource gives a null stream, so the failure shows up when the stylesheet is
        // compiled or read.
        return new StreamSource(BioXMLBridge.class.getClassLoader().getResourceAsStream(href));
    }

    /**
     * Returns the primary key that the deserializer recorded last, read after the context and
     * reloader have been restored.
     */
    public String saveXML(String xml, String xslToApply)
        throws XMLException {
        if (_debug) {
            System.out.println("\nsaveXML -- input:\n\n");
            System.out.println(xml + "\n");
        }
        String bioXML = null;
        try {
            // The transform runs before any context switch, so a failed transform leaves the user
            // context and reloader mode untouched.
            bioXML = transform(xml, xslToApply);
        } catch (TransformerException e) {
            throw new XMLException(
                "EXP_BIO_XML_BRIDGE_TRANSFORM_FAILED",
                "Transform of xml {0} using xsl {1} failed",
                0L,
                e,
                new Object[] {xml, xslToApply});
        }
        if (_debug) {
            System.out.println("\nsaveXML -- transformed:\n\n");
            System.out.println(bioXML + "\n");
        }
        //Save the user context before switching to the super user context
        EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
        EpnyUserContext euc = esm.getUserContext();
        //Turn the reloader off while deserializing
        int oldMode = ReloaderToggle.setMode(2);
        ObjectDeserializer od = new ObjectDeserializer();
        //Set the super user context
        ((EpnyServiceManagerServer) esm).setSuperUserContext();

        try {
            od.deserialize(bioXML);
        } finally {
            //Reset the user context and reloader
            ((EpnyServiceManagerServer) esm).setUserContext(euc);
            ReloaderToggle.setMode(oldMode);
        }
        return od.getLastPK();
    }

    public String transform(String xml, String xslToApply)
        throws TransformerException {
        // A null or empty stylesheet means identity: the input is returned without being parsed.
        if (xslToApply == null || "".equals(xslToApply)) {
            return xml;
        }
        StringWriter sw = new StringWriter();
        //Get the transformer
        Transformer transformer = getTransformer(xslToApply);
        // The whole result is buffered in memory before it is returned as a String.
        transformer.transform(
            new StreamSource(new StringReader(xml)),
            new StreamResult(new PrintWriter(sw)));
        return sw.toString();
    }

    /**
     * Orders Bios in ascending order of an integer attribute; getXML registers one per sortAttr
     * entry.
     */
    public static class BioComparator implements Comparator {
        private final String attr;

        public BioComparator(String attr) {
            this.attr = attr;
        }

        public int compare(Object o1, Object o2) {
            Bio b1 = (Bio)o1;
            Bio b2 = (Bio)o2;
            try {
                // Both Bios must hold a non-null Integer in this attribute.
                int listorder1 = ((Integer) b1.get(attr)).intValue();
                int listorder2 = ((Integer) b2.get(attr)).intValue();
                // The result is negative when b1's value is smaller; for example, 2 and 5 give -3.
                return listorder1 - listorder2;
            } catch (EpiDataException e) {
                // Wraps the checked data exception, because compare cannot throw checked
                // exceptions.
                throw new EpiRuntimeException("\r", "Error reading bio attribute {0}", e, new String[] {attr});
            }
        }
    }


}
