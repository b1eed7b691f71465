package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Facade that configures an XMLSerializerFactory and renders Bios or query results as XML
 * documents rooted at epny-xml-object. The serialize methods turn an EpiException into a fault
 * document, while the serializeThrowExceptions variants let it propagate.
 */
public class ObjectSerializer {
    private static ILoggerCategory _log = LoggerFactory.getInstance(ObjectSerializer.class);

    /**
     * Builds only the fault element, with no XML declaration or root element; the serialize
     * methods wrap it in epny-xml-object. The message is written twice, once on its own and once
     * ahead of the stack trace.
     */
    public static String getFault(EpiException xmle) {
        StringBuffer sb = new StringBuffer();

        //------------------------------------------
        // Now output the details of the error
        //------------------------------------------
        sb.append("<fault>");
        sb.append("<error-msg-id>" + XMLUtil.xmlEscape(xmle.getErrorName()) + "</error-msg-id>");
        sb.append("<error-msg>" + XMLUtil.xmlEscape(xmle.getMessage()) + "</error-msg>");

        sb.append("<stack-trace>");
        // The CDATA section lets the stack trace text carry characters such as < and & without
        // escaping.
        sb.append("<![CDATA[");
        sb.append(xmle.getMessage());
        sb.append(":");
        sb.append(xmle.getThisStackTrace());
        sb.append("]]>");
        sb.append("</stack-trace>");

        sb.append("</fault>");
        return sb.toString();
    }

    /**
     * Each instance owns its own factory, so every setting below belongs to this instance and
     * accumulates across calls. That covers suppressions, aliases, flags and sort order, and
     * nothing in this class clears any of them.
     */
    private XMLSerializerFactory xmlsf = XMLSerializerFactory.newInstance();


    /**
     * Constructs an instance of this object
     */

    public ObjectSerializer() {
    }


    public String getAttrAlias(String objType, String attrName) {
        return xmlsf.getAttrAlias(objType, attrName);
    }

    /*-----------------------------------------------------------------------------
     * BEGIN Serializer aids.
     *-----------------------------------------------------------------------------*/

    /**
     * Suppress the attributes whose name appears in the list <code>attrNames<code>. The names in
     * the array are in dot format of object_type.attribute_name, [if the attribute is on the
     * parameter <code>objType</code>, the prefix of <code>objType<code> can be removed] and the attribute
     * must exist on the object of type <code>objType<code>.  If <code>attrNames<code> is null, default
     * serialization is assumed to render the XML.
     *
     * @param objType   - the object type for which to suppress the attributes listed in <code>attrNames<code>
     * @param attrNames - a list of attributes to suppress on the output XML
     *
     * @throws XMLException - thrown if no BIO type named <code>objType<code> exists
     **/
    public void setAttrListToSuppress(String objType, String[] attrNames) throws XMLException {
        // A null type or a null list is a silent no-op, so no type check happens in that case.
        if (objType == null || attrNames == null)
            return;

        // The type is looked up in the metadata for the application named by the application.name
        // system property. The lookup only confirms the type exists; prefixed names in the list
        // are not checked against their own type.
        BioType bioType = Metadata.getInstance(System.getProperty("application.name")).getBioType(objType);
        if (bioType == null) {

            throw new XMLException("EXP_XML_SER_SET_ATTR_LIST", "Unable to set serializer attribute list for BIO type {0}", 0, new Object[]{objType});
        } else {

            for (int i = 0; i < attrNames.length; i++) {
                String aName = attrNames[i];
                // For example, "Order.status" suppresses status on Order, and "status" suppresses
                // it on objType. "a.b.c" yields three tokens, so the whole string is suppressed as
                // one name on objType. StringTokenizer skips empty tokens, so "a..b" counts as two
                // tokens and ".b" as one.
                StringTokenizer st = new StringTokenizer(aName, ".");
                if (st.countTokens() == 2) {
                    String bioTypeName = st.nextToken();
                    String attrName = st.nextToken();
                    addSuppressAttr(bioTypeName, attrName);
                } else
                    addSuppressAttr(objType, aName);
            }
        }
    }

    /**
     * Suppress the attributes whose name appears in the collection <code>c<code>. The names in
     * the collection are in dot format of object_type.attribute_name, [if the attribute is on the
     * parameter <code>objType</code>, the prefix of <code>objType<code> can be removed] and the attribute
     * must exist on the object of type <code>objType<code>.  If <code>c<code> is null, default
     * serialization is assumed to render the XML.
     *
     * @param objType - the object type for which to suppress the attributes listed in <code>c<code>
     * @param c       - a list of attributes to suppress on the output XML
     *
     * @throws XMLException - thrown if no BIO type named <code>objType<code> exists
     **/
    public void setAttrListToSuppress(String objType, Collection c) throws XMLException {
        if (objType == null || c == null)
            return;

        BioType bioType = Metadata.getInstance(System.getProperty("application.name")).getBioType(objType);
        if (bioType == null) {

            throw new XMLException("EXP_XML_SER_SET_ATTR_LIST", "Unable to set serializer attribute list for BIO type {0}", 0, new Object[]{objType});
        } else {

            Iterator itr = c.iterator();
            while (itr.hasNext()) {
                // Every element must be a String. Any other element makes the cast fail part way
                // through, after earlier names were already added.
                String aName = (String) itr.next();
                StringTokenizer st = new StringTokenizer(aName, ".");
                if (st.countTokens() == 2) {
                    String bioTypeName = st.nextToken();
                    String attrName = st.nextToken();
                    addSuppressAttr(bioTypeName, attrName);
                } else
                    addSuppressAttr(objType, aName);
            }
        }
    }


    /**
     * Answers whether the named attribute is to be suppressed or not.
     *
     * @param objType  the name of the object type to evaluate the attribute for suppression
     * @param attrName the name of the attribute to evaluate for suppression
     *
     * @return true if <code>attrName<code> is to be suppressed and false if not
     */
    public boolean isAttrSuppressed(String objType, String attrName) {
        return xmlsf.isAttrSuppressed(objType, attrName);
    }


    /**
     * flag to indicate if we want full or reduced serialization.
     *
     * @param b - set to true to indicate that we want to serialize fully. If not, set to false. This
     *          flag will allow the XMLSerializer to either render all of the attributes of the objects
     *          or just a reduced set of the attributes.
     **/
    public void setDoFullSerialization(boolean b) {
        xmlsf.setDoFullSerialization(b);
    }

    /**
     * Sets flag to do lightweight XML rendering
     *
     * @param doLightweightXML - true to render lightweight XML
     */

    public void setDoLightweightXML(boolean doLightweightXML) {
        xmlsf.setDoLightweightXML(doLightweightXML);
    }

    /**
     * Attribute marked as having a domain will be output with the label for the value if the value
     * is one of it's probable value domain. If <code>this<code> is set to true, the value output
     * for the attribute is the value followed by the probable value domain label in parenthesis;
     * for example, prime='1 (prime)'; the label is only output if the attribute's value is a
     * probable value in the domain and the label exists for that probable value. If <code>this<code>
     * is set to false or the attribute does not have a domain or the value is not a domain probable
     * value, the only the value is output as-is.
     *
     * @param b - true to indicate to output the label for an attribute value, false to
     * indicate to not output the label for the attribute
     */
    public void setLabelsForAttributeDomains(boolean b) {

        xmlsf.setLabelsForAttributeDomains(b);
    }

    public void setNamespace(String objectType, String namespace)

    {
        xmlsf.setNamespace(objectType, namespace);
    }

    /**
     * Sets whether the Bios returned by a query are preloaded before serialization.
     */
    public void setPreloadBios(boolean b) {
        xmlsf.setPreloadBios(b);
    }


    /**
     * Builds a query from a query string. A null string falls through to the map-based overload
     * with no attribute values. Any failure, including one from that overload, is reported as an
     * XMLException naming the type and the string.
     */
    public Query getQuery(String objectType, String queryString) throws XMLException {
        if (_log.isDebugEnabled())
            _log.debug("LOG_XML_OBJ_SER_METHOD_ENTRY",
                    "Entered: method {0}", 0,
                    new Object[]{"ObjectSerializer.getQuery(String objectType, String queryString)"});
        //
        Query qry = null;
        try {

            if (queryString != null) {
                qry = new Query(objectType, queryString, null);

            } else {
                HashMap hm = null;
                // The return inside try still runs the finally block, so the exit message is
                // logged on this path too, after the inner call logs its own entry and exit.
                return getQuery(objectType, hm);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new XMLException("EXP_XML_QRY_CONSTRUCTION_FAILED", "Building a query for object of type {0} with query string {1} failed", 0, ex, new Object[]{objectType, queryString});
        }

        finally {
            if (_log.isDebugEnabled())
                _log.debug("LOG_XML_OBJ_SER_METHOD_EXIT",
                        "Exiting: method {0}", 0,
                        new Object[]{"Exiting: method ObjectSerializer.getQuery(String objectType, String queryString)"});
        }

        return qry;
    }

    /**
     * Build the Query object from a HashMap of EQUAL only query dimensions.
     */

    public Query getQuery(String objectType, HashMap attrNameValues) throws XMLException {
        // Each map key must be a String attribute name. Each value is set on a helper Bio, and the
        // query comes from that Bio. A null map yields the helper Bio's query with nothing set.
        if (_log.isDebugEnabled())
            _log.debug("LOG_XML_OBJ_SER_METHOD_ENTRY",
                    "Entered: method {0}", 0,
                    new Object[]{"ObjectSerializer.getQuery(String objectType, HashMap attrNameValues)"});
        //
        Query qry = null;
        BioService bioService = null;
        UnitOfWork uow = null;
        try {
            // The service is used only to get a unit of work for creating the helper Bio, and it
            // is cleaned up in finally on every path.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            uow = bioService.getUnitOfWork();

            HelperBio hBio = uow.createHelperBio(objectType);

            if (attrNameValues != null) {
                Iterator itr = attrNameValues.keySet().iterator();
                while (itr.hasNext()) {

                    String attrName = (String) itr.next();
                    Object value = attrNameValues.get(attrName);
                    hBio.set(attrName, value);
                }
            }

            qry = hBio.getQuery();

        } catch (EpiDataException ede) {
            // This path has no query string, so the message's second parameter is an empty string.
            throw new XMLException("EXP_XML_QRY_CONSTRUCTION_FAILED", "Building a query for object of type {0} with query string {1} failed", 0, ede, new Object[]{objectType, new String("")});
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new XMLException("EXP_XML_QRY_CONSTRUCTION_FAILED", "Building a query for object of type {0} with query string {1} failed", 0, ex, new Object[]{objectType, new String("")});
        }


        finally {
            if (bioService != null)
                bioService.cleanup();
            if (_log.isDebugEnabled())
                _log.debug("LOG_XML_OBJ_SER_METHOD_EXIT",
                        "Exiting: method {0}", 0,
                        new Object[]{"ObjectSerializer.getQuery(String objectType, HashMap attrNameValues)"});
        }

        return qry;
    }

    /**
     * Sets the list of attribute names on an object type to actually serialize.
     * All other attributes of the object type not provided in this list are suppressed.
     *
     * @param objType   - the object type for which to specify the attribute list
     * @param attrNames - array of attribute names to be serialized.
     *
     * @throws XMLException - thrown if no BIO type named <code>objType<code> exists
     */
    public void setSerAttrList(String objType, String[] attrNames) throws XMLException {
        // Suppresses every attribute of the type whose name is not in attrNames, then records
        // attrNames as the specified list. For example, type attributes id, name and status with
        // attrNames {"id", "name"} suppress status. Names are compared exactly and no dot prefix
        // is split here, so "Order.status" matches nothing, and an empty array suppresses every
        // attribute.
        if (objType == null || attrNames == null)
            return;

        BioType bioType = Metadata.getInstance(System.getProperty("application.name")).getBioType(objType);
        if (bioType == null) {

            throw new XMLException("EXP_XML_SER_SET_ATTR_LIST", "Unable to set serializer attribute list for BIO type {0}", 0, new Object[]{objType});
        } else {

            //suppress all others that aren't in the list.
            boolean found = false;
            Iterator itr = bioType.getAttributeNames().iterator();
            while (itr.hasNext()) {
                // Reset for each attribute so that a match for one name does not carry over to the
                // next.
                found = false;
                String aName = (String) itr.next();

                for (int i = 0; i < attrNames.length; i++) {

                    if (aName.equals(attrNames[i])) {
                        found = true;
                        break;
                    }
                }

                if (!found) {

                    //add to the suppression list.
                    addSuppressAttr(objType, aName);
                }
            }

            // The array is handed over as is, including any names the type does not have.
            xmlsf.setSpecifiedAttributes(objType, attrNames);

        }
    }

    /**
     * Sets a comparator to sort the Bios retreived in a query.
     *
     * @param objType - the object type for which to specify the attribute sorting
     * @param attr    - comparator to sort the Bios
     */
    public void setSortAttr(String objType, Comparator attr) {
        xmlsf.setSortAttr(objType, attr);
    }

    /**
     * Sets the attribute list to serialize from a Collection.
     *
     * @param objType - the object type for which to specify the attribute list
     * @param c       - list of attribute names
     */
    public void setSerAttrList(String objType, Collection c) throws XMLException {
        // Same effect as the array overload, except that the specified list is recorded before the
        // suppressions are added and membership is tested with the collection's contains.
        if (objType == null || c == null)
            return;

        BioType bioType = Metadata.getInstance(System.getProperty("application.name")).getBioType(objType);
        if (bioType == null) {

            throw new XMLException("EXP_XML_SER_SET_ATTR_LIST", "Unable to set serializer attribute list for BIO type {0}", 0, new Object[]{objType});
        } else {

            // The array follows the collection's iteration order. Every element must be a String,
            // or the copy fails with ArrayStoreException.
            String[] attrs = new String[c.size()];
            c.toArray(attrs);
            xmlsf.setSpecifiedAttributes(objType, attrs);

            //suppress all others that aren't in the list.
            Iterator itr = bioType.getAttributeNames().iterator();
            while (itr.hasNext()) {
                String aName = (String) itr.next();
                if (!c.contains(aName)) {

                    //add to the suppression list.
                    addSuppressAttr(objType, aName);
                }
            }

        }
    }


    /**
     * Sets a serializer for an object type
     *
     */
    public void setSerializer(String objectType, String qualifiedClassName) {
        xmlsf.setSerializer(objectType, qualifiedClassName);
    }

    /**
     * Sets the incoming Bio to be serialized show form or long form.
     *
     * @param shallowRef - if false, output the long form of a Bio that has already been
     * serialized in an enclosing Bio and if the Bio has not been serialized
     * before output the attributes of that Bio; if <code>true</code>, only the
     * identity of that Bio is output.
     **/
    public void setShallowReferences(boolean shallowRef) {
        xmlsf.setShallowReferences(shallowRef);
    }

    /**
     * Sets the transformer to transform serialized data.
     *
     * @param objectType the bio for which we are setting the transformer
     * @param xslPath    path to the stylesheet file.
     */
    public void setXSLTransformer(String objectType, String xslPath) throws XMLException {
        xmlsf.setXSLTransformer(objectType, xslPath);
    }

    /*-----------------------------------------------------------------------------
     * END Serializer aids.
     *-----------------------------------------------------------------------------*/


    /**
     * Aliases <code>alias<code> with the attribute names <code>attrName<code> on <code>objType<code>
     *
     * @param objType  the name of the object type for which to alias <code>attrName<code>
     * @param attrName the name of the real attribute name
     * @param alias    the alias for <code>attrName<code>
     */
    public void addAttrAlias(String objType, String attrName, String alias) {
        xmlsf.addAttrAlias(objType, attrName, alias);
    }

    /**
     * Adds the attribute named <code>attrName<code> on <code>objType<code> to the suppression list.
     *
     * @param objType  - the object type for which to suppress the attribute named by <code>attrName<code>
     * @param attrName - an attribute to suppress on the output XML
     **/
    public void addSuppressAttr(String objType, String attrName) {
        xmlsf.addSuppressAttr(objType, attrName);
    }


    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     */
    public String serialize(Query query) {
        // Only EpiException is turned into a fault document; runtime exceptions still reach the
        // caller.
        try {

            return serializeThrowExceptions(query);

        } catch (EpiException epie) {

            // The error is logged here because the caller receives only XML and no exception.
            _log.error(epie);
            StringBuffer sb = new StringBuffer();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<epny-xml-object>");
            sb.append(getFault(epie));
            sb.append("</epny-xml-object>");

            return sb.toString();
        }
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param query the query
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent back to the client.
     */
    public String serializeThrowExceptions(Query query) throws EpiException {
        if (_log.isDebugEnabled())
            _log.debug("LOG_XML_OBJ_SER_METHOD_ENTRY",
                    "Entered: method {0}", 0,
                    new Object[]{"ObjectSerializer.serialize(com.quaretec.shr.data.bio.Query query)"});

        BioService bioService = null;
        UnitOfWork uow = null;

        try {
            XMLSerializer xmls = xmlsf.newXMLSerializer();

            // In a server process the unit of work comes from a BioService; otherwise a non-secure
            // unit of work is used. Both are released in finally.
            if (EpnyServiceManagerFactory.isServerProcess()) {
                bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

                uow = bioService.getUnitOfWork();

            } else
                uow = BioServiceUtil.getNonSecureUOW(null);

            BioCollection lookupBios = uow.findByQuery(query);

            // Preloading casts the serializer to XMLSerializerImpl, so the factory must return
            // that class whenever the preload flag is set.
            if (xmlsf.getPreloadBios())
                ((XMLSerializerImpl) xmls).preLoad(lookupBios);

            // Each row of the result is an Object[] holding the requested attributes, and with
            // only "Bio" requested, element 0 is the Bio. For example, three matches give three
            // rows, and listBios then holds three Bios in query order.
            Object objs[] = lookupBios.getAttributes(new String[]{"Bio"});
            List listBios = new ArrayList(objs.length);
            for (int i = 0; i < objs.length; i++) {
                Object[] o = (Object[]) objs[i];
                listBios.add(o[0]);
            }

            //Sorting
            Comparator comp = xmlsf.getBioSorting(lookupBios.getBioTypeName());
            if (comp != null)
                Collections.sort(listBios, comp);

            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            // The labels flag is written on the root element so a reader knows attribute values
            // may carry domain labels.
            if (xmlsf.getLabelsForAttributeDomains())
                sb.append("<epny-xml-object labels-for-attr-domains=\"true\">");
            else
                sb.append("<epny-xml-object>");


            // One serializer instance writes every top-level Bio into the same buffer, each in
            // full form since isRef is false.
            Iterator it = listBios.iterator();
            while (it.hasNext()) {
                Bio elementBio = (Bio) it.next();

                xmls.serialize(sb, null, elementBio, false);
            }

            sb.append("</epny-xml-object>");
            return sb.toString();

        }

        finally {

            if (_log.isDebugEnabled())
                _log.debug("LOG_XML_OBJ_SER_METHOD_EXIT",
                        "Exiting: method {0}", 0,
                        new Object[]{"ObjectSerializer.serialize(com.quaretec.shr.data.bio.Query query)"});

            // Runs whether serialization succeeded or threw. The unit of work is closed before the
            // service it came from is cleaned up.
            if (uow != null)
                uow.close();

            if (bioService != null)
                bioService.cleanup();

        }
    }


    /**
     * Serialize the given Bio.
     *
     * @param bioToSerialize the bio to serialize
     * @param isRef          true to indicate to serialize as a reference bio, false
     * otherwise.
     *
     * @return - if exceptions occur, returns XML fault, otherwise, the xml for the Bio is returned.
     */

    public String serialize(Bio bioToSerialize, boolean isRef) {
        // Same fault handling as the query overload: only EpiException becomes a fault document.
        try {

            return serializeThrowExceptions(bioToSerialize, isRef);

        } catch (EpiException xmle) {
            _log.error(xmle);
            StringBuffer sb = new StringBuffer();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<epny-xml-object>");
            sb.append(getFault(xmle));
            sb.append("</epny-xml-object>");

            return sb.toString();
        }
    }

    /**
     * Serialize the given Bio.
     *
     * @param bioToSerialize the bio to serialize
     * @param isRef          true to indicate to serialize as a reference bio, false
     * otherwise.
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(Bio bioToSerialize, boolean isRef) throws EpiException {

        if (_log.isDebugEnabled())
            _log.debug("LOG_XML_OBJ_SER_METHOD_ENTRY",
                    "Entered: method {0}", 0,
                    new Object[]{"ObjectSerializer.serialize(com.quaretec.shr.data.bio.Bio bioToSerialize, boolean isRef)"});
        try {
            StringBuffer sb = new StringBuffer();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            if (xmlsf.getLabelsForAttributeDomains())
                sb.append("<epny-xml-object labels-for-attr-domains=\"true\">");
            else
                sb.append("<epny-xml-object>");
            // A fresh serializer is created per call, so only factory settings carry over from
            // earlier calls.
            xmlsf.newXMLSerializer().serialize(sb, null, bioToSerialize, isRef);

            sb.append("</epny-xml-object>");
            return sb.toString();
        } finally {
            if (_log.isDebugEnabled())
                _log.debug("LOG_XML_OBJ_SER_METHOD_EXIT",
                        "Exiting: method {0}", 0,
                        new Object[]{"ObjectSerializer.serialize(com.quaretec.shr.data.bio.Bio bioToSerialize, boolean isRef)"});
        }
    }

    /**
     * Serialize the given Bio.
     *
     * @param bioToSerialize the bio to serialize
     */

    public String serialize(Bio bioToSerialize) {
        // Delegates with isRef false, so the Bio is written in full form.
        return serialize(bioToSerialize, false);
    }

    /**
     * Serialize the given Bio.
     *
     * @param bioToSerialize the bio to serialize
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(Bio bioToSerialize) throws EpiException {

        return serializeThrowExceptions(bioToSerialize, false);
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param qryString         a string representation of the query
     * @param suppressAttrNames an array of <code>string</code> objects that represents a
     * list of attributes to suppress during serialization. Each
     * attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     */
    public String serialize(String objectType, String qryString, String[] suppressAttrNames) throws XMLException {
        // The suppressions stay on this instance after the call and apply to every later
        // serialize. An unknown objectType throws here, before any query is built, instead of
        // producing a fault document.
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serialize(objectType, qryString);
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param qryString         a string representation of the query
     * @param suppressAttrNames an array of <code>string</code> objects that represents a
     * list of attributes to suppress during serialization. Each
     * attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(String objectType, String qryString, String[] suppressAttrNames) throws EpiException {
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serializeThrowExceptions(objectType, qryString);
    }


    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param suppressAttrNames an array of <code>string</code> objects that represents a
     * list of attributes to suppress during serialization. Each
     * attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     */
    public String serialize(String objectType,
                            String[] suppressAttrNames) throws XMLException {
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serialize(objectType);
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param suppressAttrNames an array of <code>string</code> objects that
     * represents a list of attributes to suppress during
     * serialization. Each attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(String objectType,
                                           String[] suppressAttrNames) throws EpiException {
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serializeThrowExceptions(objectType);
    }


    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param qryString         a string representation of the query
     * @param suppressAttrNames a list of <code>string</code> objects that represents a
     * list of attributes to suppress during serialization. Each
     * attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     */
    public String serialize(String objectType, String qryString, Vector suppressAttrNames)
            throws XMLException {
        // The Vector is passed to the Collection overload of setAttrListToSuppress.
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serialize(objectType, qryString);
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param qryString         a string representation of the query
     * @param suppressAttrNames a list of <code>string</code> objects that represents a
     * list of attributes to suppress during serialization. Each
     * attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(String objectType, String qryString, Vector suppressAttrNames)
            throws EpiException {
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serializeThrowExceptions(objectType, qryString);
    }




    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param suppressAttrNames a list of <code>string</code> objects that
     * represents a list of attributes to suppress during
     * serialization. Each attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     */
    public String serialize(String objectType,
                            Vector suppressAttrNames) throws XMLException {
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serialize(objectType);
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType        the object type name..
     * @param suppressAttrNames a list of <code>string</code> objects that
     * represents a list of attributes to suppress during
     * serialization. Each attribute name can be in dot format of
     * objectType.attributeName to distinguish the attribute on
     * possible parent objects. If the prefix is not provided,
     * then <code>objectType<code> is assumed.
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(String objectType,
                                           Vector suppressAttrNames) throws EpiException {
        setAttrListToSuppress(objectType, suppressAttrNames);
        return serializeThrowExceptions(objectType);
    }


    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType the object type name..
     * @param qryString  a string representation of the query
     */
    public String serialize(String objectType, String qryString) {
        try {
            return serializeThrowExceptions(objectType, qryString);

        } catch (EpiException xmle) {
            _log.error(xmle);
            StringBuffer sb = new StringBuffer();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<epny-xml-object>");
            sb.append(getFault(xmle));
            sb.append("</epny-xml-object>");

            return sb.toString();
        }
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType the object type name..
     * @param qryString  a string representation of the query
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(String objectType, String qryString) throws EpiException {

        if (_log.isDebugEnabled())
            _log.debug("LOG_XML_OBJ_SER_METHOD_ENTRY",
                    "Entered: method {0}", 0,
                    new Object[]{"ObjectSerializer.serialize(String objectType, String qryString)"});
        try {
            // The query is built first, and a failure to build it propagates out of this method.
            return serializeThrowExceptions(getQuery(objectType, qryString));
        } finally {


            if (_log.isDebugEnabled())
                _log.debug("LOG_XML_OBJ_SER_METHOD_EXIT",
                        "Exiting: method {0}", 0,
                        new Object[]{"ObjectSerializer.serialize(String objectType, String qryString)"});
        }

    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType the object type name..
     */
    public String serialize(String objectType) {
        // The cast picks the query-string overload, since a bare null would be ambiguous among the
        // String, String[] and Vector overloads. A null query string means the query is built with
        // no attribute values.
        return serialize(objectType, (String) null);
    }

    /**
     * Executes the query into the datasource and returns the XML version of the objects
     * returned by the query.
     *
     * @param objectType the object type name..
     *
     * @throws EpiException this exception wraps all the exceptions that occur and is sent
     * back to the client.
     */
    public String serializeThrowExceptions(String objectType) throws EpiException {
        // The cast selects the query-string overload, since a bare null would be ambiguous.
        return serializeThrowExceptions(objectType, (String) null);
    }
}
