package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.util.exceptions.EpiException;

import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A set of static utility functions for working with metadata and Bios while
 * serializing/deserializing
 *
 */
public class XMLHelper {

    //Normalize value string for XML data
    public static String normalize(String s) {

        // Only the CDATA opening is checked; such a value passes through with nothing escaped.
        if (s != null && s.startsWith("<![CDATA[")) {
            return s;
        }

        StringBuffer str = new StringBuffer();
        // A null input yields an empty string, never null.
        int len = (s != null) ? s.length() : 0;

        for (int i = 0; i < len; i++) {

            char ch = s.charAt(i);
            switch (ch) {
                case '<': {
                    str.append("&lt;");
                    break;
                }
                case '>': {
                    str.append("&gt;");
                    break;
                }
                case '&': {
                    str.append("&amp;");
                    break;
                }
                // Apostrophes pass through unchanged, so the result suits element text and
                // double-quoted attribute values. Example: a<"b"&c becomes
                // a&lt;&quot;b&quot;&amp;c.
                case '"': {
                    str.append("&quot;");
                    break;
                }

                default: {
                    str.append(ch);
                }
            }
        } // end for loop

        return str.toString();
    }

    /*
     * Get a list of attribute names on a Bio for the Primary key of its Bio type
     * NOTE: @param bio_type should be the Bio's abstract type (ie bio_type.xxx)
     */
    public static String[] getPKAttributeNames(String bioType)
        throws XMLException {
        // The name is resolved through the Metadata singleton before the BioType overload does the
        // work.
        return getPKAttributeNames(Metadata.getInstance()
            .getBioType(bioType));
    }

    /*
     * Construct the PrimaryKey object for the Bio
     * NOTE: @param bio should be an instance of the Bio's concrete type
     * (ie bio instanceof must be 'true' for bio_type.attr_name)
     */
    public static PrimaryKey getPrimaryKeyForBio(Bio bio) {
        String[] pkAttrs;
        PrimaryKey pk = null;
        try {
            // Key attributes come from the Bio's concrete type, not from the type it was declared
            // as.
            String actualType = bio.getActualTypeName();
            pk = new PrimaryKey(actualType);
            // get the actual type of object for PK lookup
            pkAttrs = getPKAttributeNames(actualType);
            for (int i = 0; i < pkAttrs.length; i++) {
                pk.addAttrValue(pkAttrs[i], bio.get(pkAttrs[i]));
            }
        } catch (EpiException ee) {
            // Any metadata or data error, including a type without a primary key, yields null
            // rather than a partly filled key.
            return null;
        }
        return pk;
    }

    /**
     * Get a list of attribute names on a Bio for the Primary key of its Bio type
     *
     * @param bioTypeObj - specifies the bioType
     * @return A set of names of the Primary Key attributes for the metadata type
     */
    public static String[] getPKAttributeNames(BioType bioTypeObj)
        throws XMLException {
        // A type whose key record set has no primary key field set is rejected here.
        FieldSet fs = bioTypeObj.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();
        if (fs == null) {
            // The metadata type has no Primary key!!!
            throw new XMLException("EXP_XML_NO_PRIMARY_KEY",
                "The Bio type {0} has no Primary Key defined", new Object[]{bioTypeObj.getName()});
        }
        // The result is parallel to this array: pkAttrNames[i] is the attribute mapped to field
        // pkNames[i].
        String[] pkNames = fs.getFieldNames();

        String[] pkAttrNames = new String[pkNames.length];
        // Iterate thru the PK fields and find the corresponding attributes on the
        // type
        new PrimaryKey(bioTypeObj.getName());
        Set setAttrNames = bioTypeObj.getAttributeNames();
        for (int numAttrs = 0; numAttrs < pkNames.length; numAttrs++) {
            Iterator it = setAttrNames.iterator();
            while (it.hasNext()) {
                String curAttrName = (String) it.next();
                AttributeType attrType = bioTypeObj.getAttributeType(curAttrName);
                // Get attrs that are mapped to a field (mapping type 1)
                int curAttrMapType = attrType.getMappingType();
                if (curAttrMapType != 1) {
                    continue;
                }
                // This cast relies on every attribute with mapping type 1 being a
                // FieldMappedAttributeType.
                FieldMappedAttributeType fmat = (FieldMappedAttributeType) attrType;
                Field f = fmat.getField();
                // The field must be flagged as part of the key and match by name; the first
                // attribute in set iteration order wins.
                if (f.isPartOfPrimaryKey() && f.getName().equals(pkNames[numAttrs])) {
                    pkAttrNames[numAttrs] = curAttrName;
                    break;
                }
            }
            if (pkAttrNames[numAttrs] == null) {
                // if didnt find the pk attr on the metadata type, can be part of one of
                // the ancestor's records
                BioType subType = bioTypeObj;
                BioType superType = bioTypeObj.getSuperclass();
                boolean satisfied = false;
                // Ancestors are searched only while they share the subtype's key record set name.
                // Example: for C extends B extends A, where C and B share a record set and A
                // differs, only B is searched.
                while (!satisfied && (superType != null) && ((subType).getPrimaryKeyRecordSetType()
                    .getName()).equals(((superType).getPrimaryKeyRecordSetType()
                    .getName()))) {
                    Iterator it1 = superType.getAttributeNames().iterator();
                    while (it1.hasNext()) {
                        String curAttrName = (String) it1.next();
                        AttributeType attrType = superType.getAttributeType(curAttrName);
                        // Get attrs that are mapped to a field (mapping type 1)
                        int curAttrMapType = attrType.getMappingType();
                        if (curAttrMapType != 1) {
                            continue;
                        }
                        FieldMappedAttributeType fmat = (FieldMappedAttributeType) attrType;
                        Field f = fmat.getField();
                        if (f.isPartOfPrimaryKey() && f.getName().equals(pkNames[numAttrs])) {
                            pkAttrNames[numAttrs] = curAttrName;
                            satisfied = true;
                            break;
                        }
                    }
                    if (!satisfied) {
                        // Advance one level so the next comparison is between consecutive
                        // ancestors.
                        subType = superType;
                        superType = subType.getSuperclass();
                    }
                }
            } // end if
            // A field unmatched after both searches aborts the whole lookup; no partial array is
            // returned.
            if (pkAttrNames[numAttrs] == null) {
                // cant happen for a good metadata type
                throw new XMLException("EXP_XML_PRIMARY_KEY_NO_ATTR",
                    "The Bio type {0} has a PK field {1} that has no corresponding attribute.",
                    new Object[]{bioTypeObj.getName(),
                                 pkNames[numAttrs]});
            }
        } //end for numAttrs
        return pkAttrNames;
    }

    /**
     * Strip off prefix and return the name portion
     */
    public static String getLocalNameOfTag(String xmlName) {
        // Returns the last colon-separated token: "ns:item" gives "item" and "a:b:c" gives "c". A
        // name that is empty or made only of colons has no tokens and gives null.
        StringTokenizer st = new StringTokenizer(xmlName, ":");
        String ans = null;
        while (st.hasMoreTokens()) {
            ans = st.nextToken();
        }
        return ans;
    }

    /**
     * Get the prefix portion of the tag
     */
    public static String getTagPrefix(String xmlName) {
        StringTokenizer st = new StringTokenizer(xmlName, ":");
        // "item" gives null and "ns:item" gives "ns". An empty or colon-only name has zero tokens,
        // so nextToken below throws NoSuchElementException.
        if (st.countTokens() == 1) {
            // no prefix
            return null;
        }
        return st.nextToken();
    }

    public static String getChildNodeValue(Node node, String childNodeName) {
        String retValue = null;
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            // Only direct children are compared, by full node name including any prefix. The first
            // match wins.
            if (child.getNodeName().equals(childNodeName)) {
                Node firstChild = child.getFirstChild();
                if (firstChild == null) {
                    return null;
                }
                // This is the value of the first child only. An empty element gives null, and so
                // does one whose first child is an element.
                return (firstChild.getNodeValue());
            }
        }
        return retValue;
    }

    public static Response makeSOAPCall(Call call, String urlString, String actionURI,
                                        String targetObjectURI, String method, Vector params,
                                        Header h, boolean faultExpected)
        throws Exception {
        // The URL is parsed before the call is touched, so a malformed URL throws without changing
        // the call.
        URL url = new URL(urlString);

        // Build the call.
        call.setTargetObjectURI(targetObjectURI);
        call.setMethodName(method);
        call.setParams(params);
        // SOAP section 5 encoding style.
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        if (h != null) {
            call.setHeader(h);
        }
        Response resp = call.invoke(url, actionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            // Fault details go to standard output, not to the logger.
            System.out.println("Export failed: ");
            System.out.println("  Fault Code   = " + fault.getFaultCode());
            System.out.println("  Fault String = " + fault.getFaultString());
            Vector entries = fault.getDetailEntries();
            if (entries != null) {
                System.out.println("Additional information:");
                for (Iterator i = entries.iterator(); i.hasNext();) {
                    Element entry = (Element) i.next();
                    System.out.println((entry.getFirstChild()
                        .getNodeValue()));
                }
            }
            // When a fault is expected, the faulted response is returned for the caller to
            // inspect. Otherwise a generic exception is thrown that carries none of the fault
            // details.
            if (!faultExpected) {
                throw new Exception("Unknown Exception");
            }
        } else {
            resp.getReturnValue();
        }
        return resp;
    }

}
