package com.quaretec.shr.qa.migration;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads which LDAP user attributes the migration tool copies into which profile tables from
 * &lt;shared.root&gt;/etc/migration/ldapattributes.xml:
 * <pre>
 * &lt;ldapattributes&gt;
 *    &lt;table name="user_data_email"&gt;
 *       &lt;attribute ldap="mail" column="email_address" type="string"/&gt;
 *    &lt;/table&gt;
 * &lt;/ldapattributes&gt;
 * </pre>
 * Each table gets one row per user, keyed by user_data_id. The type is string or binary. An LDAP
 * attribute maps to one column and type wherever it is listed.
 */
public class LDAPAttributeInit {

    public static final String ATTRIBUTE_FILE = "/etc/migration/ldapattributes.xml";

    private List tables = new ArrayList();

    private Map tableAttrs = new HashMap();

    private Map attrColumns = new HashMap();

    private Map attrTypes = new HashMap();

    private List allAttrs = new ArrayList();

    public LDAPAttributeInit() throws EpiException {
        this(new File(System.getProperty("shared.root") + ATTRIBUTE_FILE));
    }

    public LDAPAttributeInit(File file) throws EpiException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList tableNodes = doc.getDocumentElement().getElementsByTagName("table");
            for (int i = 0; i < tableNodes.getLength(); i++) {
                Element table = (Element) tableNodes.item(i);
                String tableName = table.getAttribute("name");
                NodeList attrNodes = table.getElementsByTagName("attribute");
                String[] attrs = new String[attrNodes.getLength()];
                for (int a = 0; a < attrs.length; a++) {
                    Element attr = (Element) attrNodes.item(a);
                    attrs[a] = attr.getAttribute("ldap");
                    attrColumns.put(attrs[a], attr.getAttribute("column"));
                    attrTypes.put(attrs[a], attr.getAttribute("type"));
                    if (!allAttrs.contains(attrs[a]))
                        allAttrs.add(attrs[a]);
                }
                tables.add(tableName);
                tableAttrs.put(tableName, attrs);
            }
        } catch (Exception e) {
            throw new EpiException("EXP_MIGRATIONTOOL_LDAPATTRIBUTEINIT_READ", "Could not read the LDAP attribute mapping {0}", e, new String[] { file.getPath() });
        }
    }

    /**
     * The profile tables, in file order.
     */
    public String[] getTables() {
        return (String[]) tables.toArray(new String[tables.size()]);
    }

    /**
     * The LDAP attributes copied into tableName, in file order.
     */
    public String[] getAttrsOfTable(String tableName) {
        String[] attrs = (String[]) tableAttrs.get(tableName);
        return attrs == null ? new String[0] : attrs;
    }

    /**
     * The column of each attribute, in the same order.
     */
    public String[] getColumnsOf(String[] ldapAttrs) {
        String[] cols = new String[ldapAttrs.length];
        for (int i = 0; i < ldapAttrs.length; i++)
            cols[i] = (String) attrColumns.get(ldapAttrs[i]);
        return cols;
    }

    /**
     * The column type (string or binary) of each attribute, in the same order.
     */
    public String[] getColumnsTypes(String[] ldapAttrs) {
        String[] types = new String[ldapAttrs.length];
        for (int i = 0; i < ldapAttrs.length; i++)
            types[i] = (String) attrTypes.get(ldapAttrs[i]);
        return types;
    }

    /**
     * Every attribute to fetch from LDAP, each once.
     */
    public String[] getAllAttributes() {
        return (String[]) allAttrs.toArray(new String[allAttrs.size()]);
    }
}
