/*
 * Models an extension as a code string, a type, an event-category id and an application module,
 * and moves it between the database, the loaded metadata and XML. The category is stored only as
 * an id and is looked up through the metadata on each access, while the module is attached after
 * construction. insert writes an extension row plus an optional category link row. An update is a
 * delete in update1 followed by a fresh insert in update2, so the two must run in that order.
 * LoadMetadata joins link rows to extension rows, and fromXML/toXML round-trip the same fields
 * plus labels.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Metadata object for an extension: a piece of extension code of a given type, bound to an event category
 * and an application module.
 */
public class Extension extends ParametrizedTable {

    private String _extensionCode;
    private String _extensionType = "JAVA_CLASS";
    /**
     * Only the id is kept, so getEventCategory reflects whatever category the metadata holds under
     * this id at call time.
     */
    private String _eventCategoryId;
    /**
     * No constructor sets this; appendToXML dereferences it, so setAppModule must be called before
     * toXML.
     */
    protected ApplicationModule _appModule;

    public Extension(Metadata metadata, GUID key, String name, String extensionCode, String extensionType, com.quaretec.shr.metadata.objects.generated.np.EventCategory cat) {
        super(metadata, key, name);
        _extensionCode = extensionCode;
        _extensionType = extensionType;
        // A null category leaves the id null, which makes getEventCategory return null and insert
        // skip the link row.
        if (cat != null) {
            _eventCategoryId = cat.getID();
        }
    }

    /**
     * Takes the category id as given, without checking that the metadata knows it.
     */
    public Extension(Metadata metadata, GUID key, String name, String extensionCode, String extensionType, String eventCategoryId) {
        super(metadata, key, name);
        _extensionCode = extensionCode;
        _extensionType = extensionType;
        _eventCategoryId = eventCategoryId;
    }

    public Extension(Metadata metadata, String name, String extensionCode, String extensionType, com.quaretec.shr.metadata.objects.generated.np.EventCategory cat) {
        super(metadata, name);
        _extensionCode = extensionCode;
        _extensionType = extensionType;
        if (cat != null) {
            _eventCategoryId = cat.getID();
        }
    }


    public Extension(Metadata metadata, String name, String extensionCode, com.quaretec.shr.metadata.objects.generated.np.EventCategory cat) {
        this(metadata, name, extensionCode, "JAVA_CLASS", cat);
    }

    public String getExtensionCode() {
        return _extensionCode;
    }

    public String getExtensionType() {
        return _extensionType;
    }

    public com.quaretec.shr.metadata.objects.generated.np.EventCategory getEventCategory() {
        // A missing id short-circuits to null without consulting the metadata.
        if (_eventCategoryId == null)
            return null;
        return getMetadata().getEventCategoryById(_eventCategoryId);
    }

    public String getDescription(EpnyLocale locale) {
        // The description is a label stored under this object's id with the key "description" and
        // resolved per locale.
        return getMetadata().getLabelLookup().getLabel(getID(), "description", locale);
    }

    public void setAppModule(ApplicationModule appModule) {
        _appModule = appModule;
    }

    public ApplicationModule getAppModule() {
        return _appModule;
    }

    public void insert() throws EpiException {

        // Without a "com." prefix the package column receives the four-character text null rather
        // than a quoted name.
        String escapedPackageName = "null";

        // the package name is stored as a quoted literal taken from the code's qualified name when it starts
        // with "com.", otherwise as the literal null
        if (_extensionCode.startsWith("com.")) {
            // For code "com.foo.Handler" the last dot splits off "com.foo", which becomes
            // 'com.foo'; embedded quotes are doubled, so o'x becomes o''x. The code must be
            // non-null here, and an extension read from XML has it only if an extension_code child
            // was present.
            int index = _extensionCode.lastIndexOf(".");
            escapedPackageName = new StringBuffer().append("'").append(_extensionCode.substring(0, index).replaceAll("'", "''")).append("'").toString();
        }
        insertComplex("extension",
                new String[]{"extension_id", "extension_name", "extension_code", "extension_type", "package_name"},
                new Object[]{getID(), getName(), _extensionCode, _extensionType, escapedPackageName});

        // The link row is written only when the id resolves to a category, not merely when an id
        // is set, and it gets a new GUID on every insert.
        if (getEventCategory() != null)
            insert("extension_event_category",
                    new String[]{"extension_event_category_id", "event_category_id", "extension_id"},
                    new Object[]{new GUID(), _eventCategoryId, getID()});

    }

    /**
     * Both deletes match on extension_id, so the later insert in update2 recreates the extension
     * row and any link row without clashing with the old ones.
     */
    public void update1() throws EpiException {
        // Instead of updating, the existing records are deleted here and inserted again in update2.
        StringBuffer sql = new StringBuffer();
        sql.append("delete from extension where extension_id='");
        sql.append(getID()).append("'");
        getMetadata().executeDML(sql.toString());

        sql = new StringBuffer();
        sql.append("delete from extension_event_category where extension_id='");
        sql.append(getID()).append("'");
        getMetadata().executeDML(sql.toString());
    }

    /**
     * Must follow update1; running it alone would insert a second extension row with the same id.
     */
    public void update2() throws EpiException {
        insert();
    }


    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
        // No filter is passed for the link-row query.
        LoadMetadata(loader, metadata, null);
    }

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata, String extEventCategoryWhere) throws EpiException, MetadataException {
        checkLoaderNotNull(loader);
        String[] columns = {"extension_id", "event_category_id"};
        int[] columnTypes = {6, 6};

        ArrayList eventCategoryRows = loader.loadMetadata(columns, columnTypes, "extension_event_category", extEventCategoryWhere);
        // Maps extension GUID to its resolved category; if an extension has several link rows, the
        // last one read wins.
        HashMap extensionsIdToEventCategory = new HashMap();

        int len = eventCategoryRows.size();
        for (int i = 0; i < len; i++) {

            ArrayList row = (ArrayList) eventCategoryRows.get(i);
            GUID extensionId = (GUID) row.get(0);
            GUID eventCategoryId = (GUID) row.get(1);
            // If the id is unknown to the metadata this stores null, and the extension is then
            // skipped below.
            com.quaretec.shr.metadata.objects.generated.np.EventCategory eventCategory = metadata.getEventCategoryById(eventCategoryId.toString());
            extensionsIdToEventCategory.put(extensionId, eventCategory);
        }
        columns = new String[]{"extension_id", "extension_name", "extension_code", "extension_type", "app_module_id"};
        columnTypes = new int[]{6, 1, 7, 1, 6};

        // Only JAVA_CLASS and JAVASCRIPT extensions are loaded, compared case-insensitively; the
        // caller's where clause applies only to the link rows.
        ArrayList extensionRows = loader.loadMetadata(columns, columnTypes, "extension", " UPPER(extension_type) = 'JAVA_CLASS' OR  UPPER(extension_type) = 'JAVASCRIPT'");
        len = extensionRows.size();
        for (int i = 0; i < len; i++) {
            ArrayList row = (ArrayList) extensionRows.get(i);
            GUID extensionId = (GUID) row.get(0);
            // Extensions without a link row, or whose category did not resolve, are not built or
            // registered.
            if (extensionsIdToEventCategory.get(extensionId) != null) {
                String extensionName = (String) row.get(1);
                String extensionCode = (String) row.get(2);
                String extensionType = (String) row.get(3);
                GUID appModuleId = (GUID) row.get(4);

                Extension extension = new Extension(metadata, extensionId, extensionName, extensionCode,
                        extensionType, (com.quaretec.shr.metadata.objects.generated.np.EventCategory) extensionsIdToEventCategory.get(extensionId));
                extension.setSaved();
                ApplicationModule module = metadata.getApplicationModule(appModuleId);
                // A missing module aborts loading with a message naming the module, extension id
                // and name.
                Assert.assertCondition(module != null, "could not find module with id " + appModuleId +
                        " while processing extension with id " + extensionId + " and name " + extensionName);
                extension.setAppModule(module);
                metadata.addExtension(extension);
            }
        }
    }

    /**
     * Each call uses a new GUID mapper, and every parse failure is rethrown as an EpiException
     * that carries the offending XML.
     */
    public static Extension fromXML(String xml, Metadata writeMetadata, Metadata metadata) throws com.quaretec.shr.util.exceptions.EpiException {

        try {
            Document document = XMLUtil.createDocumentFromString(xml);
            Element root = document.getDocumentElement();
            Extension extension = convertFromXML(root, writeMetadata, metadata, new XMLGUIDMapper());
            return extension;
        } catch (ParserConfigurationException pce) {
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_FROM_XML", "Exception while processing xml: {0}.", pce, new Object[]{xml});
        } catch (IOException ioe) {
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_FROM_XML", "Exception while processing xml: {0}.", ioe, new Object[]{xml});
        } catch (SAXException saxe) {
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_FROM_XML", "Exception while processing xml: {0}.", saxe, new Object[]{xml});
        }

    }

    /**
     * The object is built in writeMetadata, while its category, module and labels are resolved
     * against metadata.
     */
    protected static Extension convertFromXML(Element elem, Metadata writeMetadata, Metadata metadata, XMLGUIDMapper guidMapper) throws com.quaretec.shr.util.exceptions.EpiException {

        if (elem != null && elem.getTagName().equals("extension")) {

            GUID id = guidMapper.getGUID(elem, "id");
            String name = XMLUtil.getXMLString(elem, "name", true);
            String extensionType = XMLUtil.getXMLString(elem, "extension_type", true);
            // The category id attribute is required, but the category it names may still be
            // absent, leaving the extension without a link.
            GUID catID = XMLUtil.getXMLGUID(elem, "event_category_id", true);
            com.quaretec.shr.metadata.objects.generated.np.EventCategory cat = metadata.getEventCategoryById(catID.toString());
            GUID appModuleId = XMLUtil.getXMLGUID(elem, "app_module_id", true);
            // The code starts as null and is filled from the extension_code child below; a later
            // extension_code child overwrites an earlier one.
            Extension extension = new Extension(writeMetadata, id, name, null, extensionType, cat);

            ApplicationModule module = metadata.getApplicationModule(appModuleId);
            Assert.assertCondition(module != null, "could not find module with id " + appModuleId +
                    " while processing extension with id " + id + " and name " + name);
            extension.setAppModule(module);
            // Registration happens before the children are read, so an unknown tag throws after
            // the extension is already in writeMetadata.
            writeMetadata.addExtension(extension);

            NodeList children = elem.getChildNodes();
            String extensionCode = null;
            for (int i = 0; i < children.getLength(); i++) {
                // Text, whitespace and other non-element children are ignored; only element tags
                // are checked.
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element child = (Element) children.item(i);
                    String tagName = child.getTagName();
                    if (tagName.equals("extension_code")) {
                        extension._extensionCode = XMLUtil.getXMLValue(child, true);
                    } else if (tagName.equals("label")) {
                        extension.addLabelFromXML(child, metadata);
                    } else {
                        throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_CONVERT_FROM_XML_UNKNOWN_TAG", "Unknown XML tag {0}.", new String[]{tagName});
                    }
                }
            }
            return extension;
        } else {
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_CONVERT_FROM_XML_TAG_NOT_FOUND", "Unable to find extension tag.");
        }
    }

    /**
     * The order must match the indexes used in appendToXML. event_category_name is written for
     * readers, but convertFromXML uses only event_category_id.
     */
    protected static final String[] xmlAttrNames = {"id", "name", "extension_type", "event_category_name", "event_category_id", "app_module_id"};

    /**
     * Builds a DOM document, appends the extension element, then converts it to JDOM so
     * XMLOutputter can serialize it.
     */
    public String toXML() throws com.quaretec.shr.util.exceptions.EpiException {
        try {
            Document document = XMLUtil.createDocument();
            appendToXML(document);
            XMLOutputter converter = new XMLOutputter();
            return converter.outputString(JDOMUtils.convertDomToJdom(document));
        } catch (ParserConfigurationException pce) {
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_TO_XML", "Exception while creating xml.", pce);
        } catch (IOException ioe) {
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_TO_XML", "Exception while creating xml.", ioe);
        } catch (SAXException saxe) {
            throw new com.quaretec.shr.util.exceptions.EpiException("EXP_EXTENSION_TO_XML", "Exception while creating xml.", saxe);
        }
    }

    protected void appendToXML(Node node) throws com.quaretec.shr.util.exceptions.EpiException {
        Object[] xmlAttrValues = new Object[xmlAttrNames.length];
        xmlAttrValues[0] = getID();
        xmlAttrValues[1] = getName();
        xmlAttrValues[2] = _extensionType;
        // A category that does not resolve leaves both the name and id attributes null, even when
        // an id is stored.
        xmlAttrValues[3] = (getEventCategory() != null ? getEventCategory().getEventCategoryName() : null);
        xmlAttrValues[4] = (getEventCategory() != null ? getEventCategory().getID() : null);
        xmlAttrValues[5] = _appModule.getID();
        Element elem = XMLUtil.addElementToNode("extension", xmlAttrNames, xmlAttrValues, node);
        // Labels stored under this object's id go inside the extension element, where
        // convertFromXML reads them back as label children.
        XMLUtil.addLabels(getMetadata().getLabels(getID()), elem);
        // The code goes into its own child element rather than an attribute, matching the
        // extension_code child read back by convertFromXML.
        Element extensionCodeElem = XMLUtil.createElement(elem, "extension_code");
        XMLUtil.createTextSection(extensionCodeElem, _extensionCode);
    }
}
