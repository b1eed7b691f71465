/*
 * Builds DOM fragments in a fixed XML namespace that describe application metadata to a
 * client-side editor. The fragments cover attribute domains and their options, bio types and their
 * attributes, data types with enumerations, extensions, form and widget contexts, function types,
 * global constants, texts, user context, user preferences, service instances and user roles. Most
 * serializers take a parent node, use it as the Document or take its owner document, append one
 * container element and add one child per metadata item. Items come either from the in-memory
 * Metadata instance or from database tables read through a MetadataLoader, whose Statement is
 * closed in a finally block. Shared state is the static type-name table, the lazily filled role
 * array and the stateless object cache given to every loader; session validation for HTTP requests
 * and XML serialization of documents and exceptions round out the class.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.BaseValueTypes;
import com.quaretec.shr.metadata.objects.BioAttributeDomain;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.ComputedAttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.SQLAttributeDomain;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLFunctionArgType;
import com.quaretec.shr.metadata.objects.dbl.DBLFunctionType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sso.client.HTTPServletRequestSessionParamCallback;
import com.quaretec.shr.sso.client.HTTPUtils;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SessionExpired;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serializer.ToXMLStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All members are static and the class is never instantiated here; implementing IMetadataConstants
 * only makes those constants usable without qualification.
 */
public class UISupport implements IMetadataConstants {
    private static final ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.dbl.UISupport.class);

    /**
     * Every element this class creates is in this namespace URI, except the error document built
     * by handleException, so a client must query with this exact URI.
     */
    public static final String DBLNS = "urn:epiphany-com:dbl";

    // property value type names indexed by bio attribute type code
    private static final String[] fieldNames;

    static {
        // Sixteen slots, so only bio attribute type codes 0 to 15 can be looked up; a larger code
        // throws ArrayIndexOutOfBoundsException in applyBioAttributeType. The explicit null
        // assignments only restate the array default, and slots 8, 14 and 15 stay null as well; a
        // null slot makes applyBioAttributeType log and skip the attribute's typing. Codes 1 and 9
        // share STRING and codes 3 and 4 share DECIMAL. The strings are passed verbatim to
        // Metadata.getPropertyValueType, so they must match stored property value type names
        // exactly.
        fieldNames = new String[16];
        fieldNames[5] = null;
        fieldNames[12] = null;
        fieldNames[0] = null;
        fieldNames[13] = null;

        fieldNames[1] = "STRING";
        fieldNames[9] = "STRING";
        fieldNames[2] = "INTEGER";
        fieldNames[3] = "DECIMAL";
        fieldNames[4] = "DECIMAL";
        fieldNames[7] = "BOOLEAN";
        fieldNames[6] = "DATE";
        fieldNames[10] = "BIO_CLASS";
        fieldNames[11] = "BIO COLLECTION";

    }

    /**
     * Returns an application module from the doc.  The doc is expected to have
     * an attribute called 'app_module_id' on the root element.  The string for
     * this element will be looked up against the application module ids in the
     * file.
     *
     * @throws EpiException is thrown if the attribute is not found.
     */

    public static ApplicationModule getAppModule(Document doc) throws EpiException {
        // The root is taken as the document's first child and cast to Element, so a comment or
        // processing instruction before the root element would make the cast throw.
        Element root = (Element) doc.getFirstChild();
        // DOM getAttribute returns an empty string for a missing attribute, so the length test is
        // what detects absence; the null test covers implementations that return null.
        String appModuleId = root.getAttribute("app_module_id");
        if (appModuleId == null || appModuleId.length() == 0)
            throw new EpiException(
                "EXP_IBR_APP_MODULE_MISSING",
                "An error occurred while trying to obtain an application module.");
        else {
            // The attribute text is parsed into a GUID so it can be compared with the module IDs,
            // which are GUIDs.
            GUID guidAppModule = new GUID(appModuleId);
            // Linear scan over the modules of the default Metadata instance, not an
            // application-specific one; the first module whose ID equals the parsed GUID wins.
            Iterator it = Metadata.getInstance().getApplicationModules();
            while (it.hasNext()) {
                ApplicationModule mod = (ApplicationModule) it.next();
                if (guidAppModule.equals(mod.getID()))
                    return mod;
            }
            // Reached only when no module matched; the raw attribute text is passed as the {0}
            // argument of the message.
            throw new EpiException(
                "EXP_IBR_FINDAPPMODULEEXCEPTION",
                "Could not find your app module with id: {0}",
                new Exception(), new String[] { appModuleId } );
        }
    }

    /**
     * Simply sets an 'app_module_id' attribute on the root of the given document.
     *
     * @param doc         A document.
     * @param appModuleId An id of an app module.
     */

    public static void setAppModuleId(Document doc, String appModuleId) {
        // Same first-child precondition as getAppModule; an existing attribute is overwritten, so
        // a later getAppModule on the same document resolves this ID.
        Element root = (Element) doc.getFirstChild();
        root.setAttribute("app_module_id", appModuleId);
    }

    /**
     * Appends one attributedomains container holding one attributedomain per domain of the named
     * application, each with its ID, name and the name and ID of a property value type. Domains
     * are sorted case-insensitively by Table.CASE_INSENSITIVE_ORDER. The type is STRING unless a
     * lookup domain reports data type 1, which maps to INTEGER. Unrecognised lookup data types and
     * unrecognised domain classes are logged as warnings but still emitted with STRING, so the
     * output always has one element per domain.
     */
    public static void getAttributeDomains(Node elem, String appName) throws EpiException
    {
        Document doc = elem.getOwnerDocument();
        Element eltAttrDomains = doc.createElementNS(DBLNS, "attributedomains");
        elem.appendChild(eltAttrDomains);
        Metadata meta = Metadata.getInstance(appName);
        // The metadata exposes only an iterator, so the domains are copied into a list that can be
        // sorted.
        List attrDomains = new ArrayList();
        for (Iterator das = meta.getAttributeDomains(); das.hasNext(); ) attrDomains.add(das.next());
        Collections.sort(attrDomains, Table.CASE_INSENSITIVE_ORDER);
        for (Iterator it = attrDomains.iterator(); it.hasNext(); ) {
            AttributeDomain da = (AttributeDomain) it.next();
            // STRING is the default for every domain; only the lookup branch below can replace it.
            PropertyValueType pvt = meta.getPropertyValueType("STRING");
            if (da instanceof LookupAttributeDomain) {
                int lkpint = ((LookupAttributeDomain) da).getDataType();
                // Codes 0 and 2 keep the STRING default, code 1 switches to INTEGER, and any other
                // code is only logged, so it also keeps STRING.
                switch (lkpint) {
                case 1: pvt = meta.getPropertyValueType("INTEGER"); break;
                case 0: case 2: break;
                default: _log.warn("LOG_IBR_UNEXPECTED_LOOKUP_TYPE",
                                   "EpiExtension detected a lookup attribute domain with an unknown type: {0}",
                                   SuggestedCategory.DBL, new Object[] { String.valueOf(lkpint) });
                }
            } else if (!(da instanceof SQLAttributeDomain) &&
                       !(da instanceof BioAttributeDomain) &&
                       !(da instanceof ComputedAttributeDomain))
                _log.warn("LOG_IBR_UNEXPECTED_ATTRIBUTEDOMAIN_TYPE",
                          "EpiExtension detected an Attribute Domain with an unknown class: {0}",
                          SuggestedCategory.DBL, new Object[] { da.getClass().getName() });

            Element attr = doc.createElementNS(DBLNS, "attributedomain");
            eltAttrDomains.appendChild(attr);
            attr.setAttribute("id", da.getID().toString());
            attr.setAttribute("name", da.getName());
            // The "type" attribute carries the PVT name, for example "INTEGER" for a lookup domain
            // of data type 1, while "pvt-id" carries its GUID.
            attr.setAttribute("type", pvt.getName());
            attr.setAttribute("pvt-id", pvt.getID().toString());
        }
    }


    /**
     * Two-step lookup: the base value type's primary key GUID is turned into a code, and the code
     * into a name. Nearly every serializer here uses it to fill a "base-name" attribute.
     */
    public static String getBaseValueTypeName(GUID id) {
        int code = BaseValueTypes.getCodeByPK(id);
        return BaseValueTypes.getNameFromCode(code);
    }

    /**
     * Resolves the bio type by name in the named application's metadata and delegates; a null
     * result makes the overload return without appending anything.
     */
    public static void getBioMetadataXML(Element scope, String bioname, String appName, EpnyLocale loc) throws EpiException {
        Metadata meta = Metadata.getInstance(appName);
        getBioMetadataXML(scope, meta.getBioType(bioname), appName, loc);
    }

    public static void getBioMetadataXML(Element scope, BioType bioMeta, String appName, EpnyLocale loc) throws EpiException {
        // The metadata instance is fetched before the null check because serializeBioType needs it
        // once a bio type is present.
        Metadata meta = Metadata.getInstance(appName);

        // A missing bio type produces no context element at all, so callers cannot tell it apart
        // from an empty scope.
        if (bioMeta == null)
            return;
        Document doc = scope.getOwnerDocument();
        Element context = doc.createElementNS(DBLNS, "context");

        // The context is attached before it is filled, so it stays in the tree even if
        // serialization of some attributes fails.
        scope.appendChild(context);

        context.setAttribute("type", "bio-ref");
        context.setAttribute("bio-name", bioMeta.getName());

        // Each flag is written only when true; a reader must treat an absent attribute as false.
        if (bioMeta.isCreateable())
            context.setAttribute("is-createable", "true");
        if (bioMeta.isAbstract())
            context.setAttribute("is-abstract", "true");
        if (bioMeta.isInterface())
            context.setAttribute("is-interface", "true");

        // Falls back to the bio name when no localized label exists, so "label" is never empty as
        // long as the name is not.
        context.setAttribute("label", safeGetLabel(bioMeta, loc));
        serializeBioType(doc, meta, context, bioMeta, loc, appName);
    }

    /**
     * Reads the "label" label for the locale and returns the object's name when that label is null
     * or empty. For example, a bio type named "Account" with no label for the locale yields
     * "Account".
     */
    private static String safeGetLabel(Table obj, EpnyLocale loc) {
        String label = obj.getLabel("label", loc);
        if (label == null || "".equals(label))
            return obj.getName();
        return label;
    }

    // Does NOT handle sub-bios.  Just gives the name.
    static void applyBioAttributeType(Element elt, Metadata meta, AttributeType attrType) {
        // The attribute's type code indexes fieldNames directly and must lie between 0 and 15.
        String pvtname = fieldNames[attrType.getAttributeType()];
        // An unmapped code leaves the element without "base-name" and "pvt-id"; serializeBioType
        // still goes on to set the name, label and ID, and getWidget keeps whatever typing the
        // element already had.
        if (pvtname == null) {
            _log.debug("LOG_IBR_SERIALIZING_BIOATTR_UNKNOWNTYPE",
                       "EpiExtension found an unhandled datatype {0} for a bio attribute {1} and skipping it.",
                       SuggestedCategory.DBL, new String[] { String.valueOf(attrType.getAttributeType()), attrType.getName() });
            return;
        }
        // The name is turned into a PVT of the same metadata instance; its base value type
        // supplies "base-name" and its GUID supplies "pvt-id".
        PropertyValueType pvt = meta.getPropertyValueType(pvtname);
        elt.setAttribute("base-name", getBaseValueTypeName(pvt.getBaseValueTypeID()));
        elt.setAttribute("pvt-id", pvt.getID().toString());
    }

    /**
     * Appends one attribute element per real attribute of the bio type to the given context. A
     * pseudo attribute named "superclass" makes the method recurse into the target type with the
     * same context, so inherited attributes appear flattened beside the type's own ones, in
     * iteration order; other pseudo attributes are skipped. The recursion stops at a type with no
     * such attribute or with a null target. Each attribute is handled inside its own try block, so
     * a RuntimeException is logged and the loop goes on with the next attribute.
     */
    private static void serializeBioType(Document doc, Metadata meta, Element context, BioType bioMeta, EpnyLocale loc, String appName) {
        for (Iterator attrs = bioMeta.getAttributeTypes().iterator(); attrs.hasNext(); ) {
            try {
                AttributeType attr = (AttributeType) attrs.next();
                // Pseudo attributes do not become elements themselves; only the superclass link is
                // followed.
                if (attr.isPseudo()) {
                    if (!"superclass".equals(attr.getName()))
                        continue;
                    BioType superbio = attr.getTargetBioType();
                    if (null == superbio)
                        continue;
                    // The superclass's attributes are written into the current context element,
                    // not into a nested context.
                    serializeBioType(doc, meta, context, superbio, loc, appName);
                } else {
                    Element ae = doc.createElementNS(DBLNS, "attribute");
                    // The element is appended before its attributes are set, so if a later call
                    // throws, a partly filled attribute element remains in the output.
                    context.appendChild(ae);
                    applyBioAttributeType(ae, meta, attr);
                    ae.setAttribute("name", attr.getName());
                    String attrLabel = attr.getAttributeTypeLabel(loc);
                    // Same fallback rule as safeGetLabel, applied to the attribute's own label for
                    // the locale.
                    ae.setAttribute("label", attrLabel != null && !"".equals(attrLabel) ? attrLabel : attr.getName());
                    ae.setAttribute("id", attr.getID().toString());
                    // specialized check for backingfield null
                    if (attr instanceof FieldMappedAttributeType) {
                        // Only field-mapped attributes can carry a "required" child; other
                        // attribute kinds never get one.
                        Field field = ((FieldMappedAttributeType) attr).getField();
                        // A required field without a default is marked required. A primary-key
                        // field is marked only if its record set type is missing or does not
                        // generate keys automatically. For example, a required key column in an
                        // auto-key record set gets no "required" child, while the same column in a
                        // record set with manual keys does.
                        if (field != null && field.isRequired() && !field.hasDefaultValue())
                            if (field.isPartOfPrimaryKey()) {
                                RecordSetType rst = field.getRecordSetType();
                                if (rst == null || !rst.isAutomaticPrimaryKey())
                                    ae.appendChild(doc.createElementNS(DBLNS, "required"));
                            } else
                                ae.appendChild(doc.createElementNS(DBLNS, "required"));
                    }
                    // Bio and bio-collection attributes name and label their target type, but only
                    // when the target resolves; otherwise these two attributes are left out.
                    if ((attr.isBio() || attr.isBioCollection()) && attr.getTargetBioType() != null) {
                        ae.setAttribute("bio-name", attr.getTargetBioType().getName());
                        ae.setAttribute("bio-label", safeGetLabel(attr.getTargetBioType(), loc));
                    }
                    AttributeDomain ad = attr.getAttributeDomain();
                    // String.valueOf renders the domain GUID through its toString, matching the
                    // "id" that getAttributeDomains writes for the same domain.
                    if (ad != null)
                        ae.setAttribute("attribute-domain-id", String.valueOf(ad.getID()));
                }
            } catch (RuntimeException re) {
                // Failures are logged and also printed to standard output, and serialization
                // continues with the next attribute instead of aborting the whole bio type.
                _log.error("LOG_IBR_SERIALIZING_BIOATTR_DEFINITION2",
                          "EpiExtension: RuntimeException caught when serializing a bio attribute to xml. {0}",
                           SuggestedCategory.DBL, re.toString());
                re.printStackTrace(System.out);
            }
        }
    }

	/**
	 * Appends an attribute-domain element with the domain's dropdown options, one option child per
	 * value and label pair. An empty ID or a domain missing from the metadata cache appends
	 * nothing. A domain without dropdown contents leaves an empty attribute-domain element. The
	 * options are computed under a superuser service context and a fresh optimistic unit of work,
	 * both undone in the finally block.
	 */
	public static void getAttributeDomainXML (Element scope, String attributeDomainID, String appName, EpnyLocale loc) throws EpiException{
    Document doc = (scope instanceof Document? (Document)scope : scope.getOwnerDocument());
		Metadata meta = Metadata.getInstance(appName);
		// A null or empty ID returns before anything is appended.
		if(attributeDomainID == null || attributeDomainID.length() == 0)return;
		// The cast assumes the GUID names an attribute domain; any other metadata object would
		// throw ClassCastException.
		AttributeDomain ad = (AttributeDomain)meta.lookup(new GUID(attributeDomainID));
		if(ad == null) {
			_log.warn(
				"LOG_IBR_ATTRIBUTEDOMAIN_NOT_FOUND",
				"EpiExtension skipped over an attributedomain ({0}) that was not in the cache.  The user may need to run reloadmeta.",
				SuggestedCategory.DBL,
				attributeDomainID);
			return;
		}
		// The domain element is appended before the options are computed, so a failure or an early
		// return below still leaves it in the tree, empty.
		Element domain = doc.createElementNS(DBLNS,"attribute-domain");
		scope.appendChild(domain);
        domain.setAttribute("id", String.valueOf(ad.getID()));
        domain.setAttribute("name", String.valueOf(ad.getName()));

		UnitOfWork uow = null;
		EpnyServiceManagerServer esms = null;
		try {
			// The superuser context is set first, then the unit of work is built on it; the
			// finally block closes the unit of work and then resets the user context, and this
			// also runs on the early return below.
			esms = EpnyServiceManagerServer.getInstance();
			esms.setSuperUserContext();
			uow = new UnitOfWorkImpl(appName, UnitOfWork.TRANSACTION_OPTIMISTIC, new EpnyServiceContextImpl(esms));

			DropdownContents dc = ad.getDropdownContents();
			// Returning here still runs the finally block, so the unit of work is closed and the
			// user context reset.
			if(dc == null) {
				_log.warn(
					"LOG_IBR_DROPDOWNCONTENTS_NOT_FOUND",
					"EpiExtension skipped over an attributedomain ({0}) whose DropdownContents were not in the cache.  The user may need to run reloadmeta.",
					SuggestedCategory.DBL,
					attributeDomainID);
				return;
			}

			DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, loc);
			// The result is two parallel lists: element 0 holds values and element 1 holds labels,
			// paired by index; the labels list must be at least as long as the values list.
			List[] valuesAndLabels = dc.getValuesAndLabels(ctxt);
			List values = valuesAndLabels[0];
			List labels = valuesAndLabels[1];
			int n = values.size();
			for(int i = 0; i < n; ++i) {
				Object value = values.get(i);
				Object label = labels.get(i);
				Element el = doc.createElementNS(DBLNS,"option");
				// String.valueOf turns a null value or label into the text "null" rather than
				// omitting the attribute.
				el.setAttribute("value", String.valueOf(value));
				el.setAttribute("label", String.valueOf(label));
				domain.appendChild(el);
			}
		} finally {
			if (uow != null)
				uow.close();
			if (esms != null)
				esms.resetUserContext();
		}
	}


    /**
     * Appends a datatypes container with one datatype per property value type row selected by the
     * where clause, each with IDs, name, localized label, base type name, optional array element
     * type and object type, and an enumeration child when enumerated values exist. The locale ID
     * is resolved through three fallbacks. Enumerations are preloaded into a map before the type
     * rows are read.
     */
    public static void getDataTypes(Connection conn, Node elem, String appName, String eventCategoryId, String eventTypeId, String objectId, String locale_id) throws EpiException
    {
        Document doc = elem.getOwnerDocument();
        Metadata meta = Metadata.getInstance(appName);

        Statement stmt  = null;
        try {
            // Locale fallback: an exact locale match first, then the real locale for the ID, then
            // the application default, so a label lookup always gets a locale as long as a default
            // exists.
            EpnyLocale loc = meta.lookupEpnyLocale(locale_id);
            if(loc == null)
                loc = meta.getRealLocale(locale_id);
            if(loc == null)
                loc = meta.getDefaultLocale();

            try {
                // A failure to create the statement is rethrown as EpiException with the SQL
                // exception as cause; the finally block still runs.
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                throw new EpiException(
                                       "EXP_IBR_LOADMETADATASQLEXCEPTION",
                                       "A SQL error occurred loading metadata",
                                       ex);
            }
            // The identity cache makes the loader build fresh GUID objects and pass strings and
            // numbers through unchanged.
            MetadataLoader loader = new MetadataLoader(stmt, MetadataLoaderIdentityCache);
            // All enumerated values are loaded once, keyed by PVT GUID, so each type row below
            // needs only a map lookup.
            Map enumMap = loadEnumerations(loader);

            String[] cols = { "property_value_type_id", "property_value_type_name", "array_elem_base_value_type_id", "base_value_type_id", "object_type_id" };
            // One loader type code per entry in cols, in the same order; the row list positions
            // below follow this order.
            int[] types = { 6, 1, 134, 6, 129 };

            // Selects every type whose base is not object, vector or enumerated, plus the listed
            // named types whatever their base, plus vectors whose element base type is not object.
            String whereClause = " ( base_value_type_id not in ( 'BASE_OBJECT', 'BASE_VECTOR', 'BASE_ENUMERATED') )"
                + " OR  (property_value_type_name = 'PROCESS')"
                + " OR  (property_value_type_name = 'NAVIGATION')"
                + " OR  (property_value_type_name = 'DBL STATEMENT')"
                + " OR  (property_value_type_name = 'CSS_STYLE')"
                + " OR  (property_value_type_name = 'CSS_CLASS')"
                + " OR  (property_value_type_name = 'NAVIGATION_TYPE')"
                + " OR  (property_value_type_name = 'SERVICE_INSTANCE')"
                + " OR  (property_value_type_name = 'BOOLEAN')"
                + " OR ( base_value_type_id='BASE_VECTOR' and array_elem_base_value_type_id != 'BASE_OBJECT' )"
                ;


            Element dataTypes = doc.createElementNS(DBLNS,"datatypes");
            elem.appendChild(dataTypes);
        Iterator i = loader.loadMetadataIterator(cols, types, "property_value_type", whereClause);
        while (i.hasNext()) {
            List row = (List)i.next();

            // Row positions follow cols: 0 is the PVT ID, 1 the name, 2 the array element base
            // type, 3 the base type and 4 the object type ID.
            GUID id = (GUID)row.get(0);
            String name = (String)row.get(1);
            GUID subtype = (GUID)row.get(2);
            Element dt = doc.createElementNS(DBLNS,"datatype");
            dataTypes.appendChild(dt);
            dt.setAttribute("pvt-id", id.toString());
            dt.setAttribute("pvt-name", name);
            // The label comes from the label lookup for the resolved locale, keyed by the PVT
            // GUID.
            dt.setAttribute("label", meta.getLabelLookup().getLabel(id, "label", loc));
            String baseName = getBaseValueTypeName((GUID)row.get(3));
            dt.setAttribute("base-name", baseName);
            // Only rows with an array element base type get this attribute; other rows leave it
            // out.
            if(subtype != null)
                dt.setAttribute("array-elem-base-value-type-name", getBaseValueTypeName(subtype));
            // The object type ID is read as a plain string and written only when present.
            String objectTypeId = (String)row.get(4);
            if(objectTypeId != null)
                dt.setAttribute("object-type-id", objectTypeId);

            {
              Iterator enums;
              // The continue ends this iteration of the row loop; since the enumeration block is
              // the last step, the datatype element has already been appended and only the
              // enumeration child is skipped.
              if (enumMap.get(id) != null)
                enums = ((List) enumMap.get(id)).iterator();
              else
                continue;
              Element e = doc.createElementNS(DBLNS,"enumeration");
              dt.appendChild(e);
              // Values keep the order in which loadEnumerations read them; each value's name
              // becomes text content and its GUID the "id" attribute.
              for (;enums.hasNext();) {
                  Element ev = doc.createElementNS(DBLNS,"enumerationvalue");
                  e.appendChild(ev);
                  Object[] vals = ((Object[]) enums.next());
                  ev.setAttribute("id", vals[1].toString());
                  ev.appendChild(doc.createTextNode(vals[0].toString()));
              }
            }
            }
        } finally {
            // The statement is closed on every path, including when the loader or the DOM calls
            // throw.
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Appends one extension element per extension linked to the given event category, ordered by
     * extension name, and then one attribute child per parameter of the matching cached Extension.
     * Extension rows come from the database, while parameter details come from the metadata cache
     * looked up by name. An extension missing from the cache keeps its element but gets no
     * parameter children.
     */
    public static void getExtensions(Connection conn, Node extensions, String appName,
				     GUID  eventCategoryID) throws EpiException
    {
        Document doc = extensions.getOwnerDocument();
        Metadata meta = Metadata.getInstance(appName);

        Statement stmt = null;
        try {
            try {
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                throw new EpiException(
                                       "EXP_IBR_LOADMETADATASQLEXCEPTION",
                                       "A SQL error occurred loading metadata",
                                       ex);
            }


            MetadataLoader loader = new MetadataLoader(stmt, MetadataLoaderIdentityCache);
			String[] cols = { "e.extension_id", "extension_name", "package_name", "extension_type" };
			int[] types = { 6, 1, 1, 1 };
			// Joins extensions to their event category links and filters on the category GUID text
			// placed inside quotes in the where clause; the last argument orders the rows by
			// extension name.
			Iterator i = loader.loadMetadataIterator(cols, types, "extension e ,extension_event_category ec", "e.extension_id = ec.extension_id and ec.event_category_id = '" + eventCategoryID + '\''
					, new String[] { "e.extension_name" });
			while (i.hasNext()) {
				List row = (List)i.next();
				GUID id = (GUID)row.get(0);
				String name = (String)row.get(1);
				Element ext = doc.createElementNS(DBLNS,"extension");
				extensions.appendChild(ext);
				ext.setAttribute("id", id.toString());
				// The name is written with XMLUtil.setValue rather than as an attribute, unlike
				// the ID, package, category and type.
				XMLUtil.setValue(ext,"name", name);
				ext.setAttribute("package", row.get(2).toString());
				ext.setAttribute("event-category-id", eventCategoryID.toString());
				ext.setAttribute("type", row.get(3).toString());

				// The cache is keyed by extension name, so a row whose extension has not been
				// loaded is logged and left without parameter children.
				Extension e = meta.getExtension(name);
				if(e == null) {
					_log.warn("LOG_IBR_EXTENSION_NOT_FOUND",
						"EpiExtension skipped over an extension ({0}) that had not been loaded into the cache.  The user may need to run reloadmeta.", SuggestedCategory.DBL, new Object[] { name });
					continue;
				}

				Iterator lit = e.iterateParameterNames();
				while(lit.hasNext()) {
					String pname = (String)lit.next();
					PropertyValueType pvt = e.getParameterDataType(pname);
					Element attr = doc.createElementNS(DBLNS,"attribute");
					ext.appendChild(attr);
					// The parameter name serves as both "id" and "name"; "owner-id" and
					// "object-type-id" identify the extension as owner of the parameter.
					attr.setAttribute("id", pname);
					attr.setAttribute("pvt-id", pvt.getID().toString());
					attr.setAttribute("base-name", getBaseValueTypeName(pvt.getBaseValueTypeID()));
					attr.setAttribute("name", pname);
					attr.setAttribute("owner-id", e.getID().toString());
					attr.setAttribute("object-type-id", "extension");
					if(e.isParameterRequired(pname))
						attr.appendChild(doc.createElementNS(DBLNS,"required"));
				}
			}
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Appends up to two contexts for editing a form. When the form resolves, a "Form Properties"
     * context lists the form type's own parameters. A "Form" runtime context is always added
     * unless the form ID is unknown or not a Form, in which case the method logs and returns
     * without output. A null form ID yields only the runtime context. The runtime context's
     * "Widget" and "Form In Slot" parameters are filled with one value per widget or slot of the
     * form.
     */
    public static void getForm(Connection conn, Node scope, GUID formid) throws EpiException
    {
      GUID formtypeid = null;
      // With no form ID there is no form type, so only the runtime context is built below.
      if (formid != null) {
        Object obj = Metadata.getInstance().lookupForm(formid);
        // An unknown form ID logs a warning and appends nothing at all, not even the runtime
        // context.
        if (obj == null) {
          _log.warn("LOG_IBR_UNKNOWN_FORM", "EpiExtension: An unknown form is being edited with id {0}.  Please run reloadmeta.", SuggestedCategory.DBL, new Object[] { String.valueOf(formid) });
          return;
      }

        // An object that is not a Form is treated like an unknown ID: warning and no output.
        if (!(obj instanceof Form)) {
          _log.warn("LOG_IBR_UNKNOWN_FORMCLASS", "EpiExtension: An unknown form class is being edited with id {0}.  Expected Form but found {1}", SuggestedCategory.DBL,
	        new Object[] { String.valueOf(formid), obj.getClass().getName() });
          return;
        }

        Form f = (Form) obj;
	formtypeid = f.getFormType().getID();
      }

      Document doc = (scope instanceof Document ? (Document) scope : scope.getOwnerDocument());
      // The form type's own parameters have a null sub_object_type_id; getParameter appends them
      // as attribute children of this context.
      if (formtypeid != null) {
	Element context = doc.createElementNS(DBLNS, "context");
	scope.appendChild(context);
	context.setAttribute("label", "Form Properties");
	context.setAttribute("datatype", "undefined");
	context.setAttribute("type", "parameter_value");
	context.setAttribute("object-type-id", "form_type");
	context.setAttribute("owner-id", formtypeid.toString());

	getParameter(conn, context, "object_type_id='form_type' and sub_object_type_id is null and object_id='" + formtypeid.toString() + "'");
      }

      // The runtime context carries form-type-id and owner-id only when they are known.
      Element runtimecontext = doc.createElementNS(DBLNS, "context");
      scope.appendChild(runtimecontext);
      if (formtypeid != null)
        runtimecontext.setAttribute("form-type-id", formtypeid.toString());
      if (formid != null)
        runtimecontext.setAttribute("owner-id", formid.toString());
      runtimecontext.setAttribute("label", "Form");
      runtimecontext.setAttribute("datatype", "undefined");
      runtimecontext.setAttribute("type", "runtime-form");
      // Runtime parameters come from the lookup parameter rows owned by RUNTIME_FORM, in parameter
      // list order.
      getParameter(conn, runtimecontext, "object_type_id='dbl_expression_type_lookup' and object_id='RUNTIME_FORM'");
        // Every child was created by getParameter as an attribute element, so the cast to Element
        // holds; values are matched on each child's "name" attribute.
        NodeList nl = runtimecontext.getChildNodes();
	ArrayList ar = new ArrayList();
        for (int i = 0; i < nl.getLength(); i++) {
            Element n = (Element) nl.item(i);
	    // The "Widget" parameter gets one value per widget of the form, with the widget name as
	    // label and name and the widget GUID as value.
	    if ("Widget".equals(n.getAttribute("name"))) {
	      if (formid != null && Metadata.getInstance().lookupForm(formid) != null) {
                Form f = Metadata.getInstance().lookupForm(formid);
	        for (Iterator it = f.getFormWidgets(); it.hasNext(); ) {
		  FormWidget fw = (FormWidget) it.next();
		  Element value = doc.createElementNS(DBLNS, "value");
		  n.appendChild(value);
		  value.setAttribute("label", fw.getName());
                  value.setAttribute("name", fw.getName());
		  value.setAttribute("value", fw.getID().toString());
	        }
	      }
	    }
	    else if ("Form In Slot".equals(n.getAttribute("name"))) {
	      if (formid != null) {
                Form f = Metadata.getInstance().lookupForm(formid);
                if (f != null) {
	          for (Iterator it = f.getFormSlots(); it.hasNext(); ) {
	            FormSlot fw = (FormSlot) it.next();
		    Element value = doc.createElementNS(DBLNS, "value");
		    n.appendChild(value);
		    value.setAttribute("label", fw.getName());
                    value.setAttribute("name", fw.getName());
		    value.setAttribute("value", fw.getForm().getID().toString());
	          }
                }
	      }
            }

        }

        for (Iterator it = ar.iterator(); it.hasNext(); )
            runtimecontext.removeChild((Node) it.next());
    }


    /**
     * Appends an operatortypes container with one operatortype per DBL function type, each with
     * its result PVT, localized label, infix or prefix position, class name and UI type, followed
     * by one argumenttype per argument. The UI type is found by loading the function's class; a
     * class that cannot be found is logged and reported as "unknown". A function type with no
     * argument list is emitted without argument children.
     */
    public static void getFunctionsXML(Connection conn, Node elem, String appName, String locale_id) throws EpiException {
        Document doc = elem.getOwnerDocument();
        Metadata meta = Metadata.getInstance(appName);
        // Same three-step locale fallback as getDataTypes: exact locale, then real locale, then
        // the default.
        EpnyLocale loc = meta.lookupEpnyLocale(locale_id);
        if (loc == null)
            loc = meta.getRealLocale(locale_id);
        if (loc == null)
            loc = meta.getDefaultLocale();

        Element operTypes = doc.createElementNS(DBLNS,"operatortypes");
        elem.appendChild(operTypes);
        Iterator i = meta.getDBLFunctionTypes();
        while (i.hasNext()) {
            DBLFunctionType dft = (DBLFunctionType) i.next();
            GUID id = dft.getID();
            // The infix flag is boxed only to be compared with Boolean.TRUE when writing
            // "position".
            Boolean infix = new Boolean(dft.getInfix());
            String name = dft.getName();
            PropertyValueType pvt = dft.getPVT();

            String className = dft.getClassName();
            String uitype = "unknown";
            // The class is loaded by name and passed to DBLFunction.getUIType; if loading fails
            // the element is still emitted, with type "unknown".
            try {
                uitype = DBLFunction.getUIType(Class.forName(className));
            }
            catch (ClassNotFoundException cnfex) {
              _log.warn("LOG_DBL_FN_CREATE",
                  "Error {0} creating declarative business logic function: {1}",
                  SuggestedCategory.DBL, new Object[] { cnfex, className });
            }

            Element ot = doc.createElementNS(DBLNS,"operatortype");
            operTypes.appendChild(ot);

            ot.setAttribute("id", id.toString());
            ot.setAttribute("pvt-id", pvt.getID().toString());
            ot.setAttribute("base-name", getBaseValueTypeName(pvt.getBaseValueTypeID()));
            ot.setAttribute("name", name);
            ot.setAttribute("label", safeGetLabel(dft, loc));
            ot.setAttribute("position", infix.equals(Boolean.TRUE) ? "infix" : "prefix");
            ot.setAttribute("classname", dft.getClassName());
            ot.setAttribute("type", uitype);
            // The "attribute domain" property is optional; when present its text is copied as
            // given.
            String fnattrDomainId = dft.getPropertyAsString("attribute domain");
            if (fnattrDomainId != null)
                ot.setAttribute("attribute-domain-id", fnattrDomainId);

            // A null argument list still leaves the operatortype element in place, just without
            // argumenttype children.
            if(dft.getFnArgs() == null)
                continue;

            for(Iterator args = dft.getFnArgs().iterator(); args.hasNext(); ) {
                DBLFunctionArgType dfat = (DBLFunctionArgType) args.next();
                PropertyValueType argPvt = dfat.getPVT();
                Element arg = doc.createElementNS(DBLNS,"argumenttype");
                ot.appendChild(arg);
                // The argument's "name" attribute is its localized label, falling back to its raw
                // name, and not necessarily the raw name itself.
                arg.setAttribute("name", safeGetLabel(dfat, loc));
                arg.setAttribute("pvt-id", argPvt.getID().toString());
                arg.setAttribute("base-name", getBaseValueTypeName(argPvt.getBaseValueTypeID()));
                /* checking for a default value
                 * and if not null store this in
                 * the XML.  */
                String defaultValue = dfat.getPropertyAsString("default value");
                if (defaultValue != null) {
                    arg.setAttribute("default-value", defaultValue);
                }

                // Each of the three optional properties is copied only when present, so a missing
                // property leaves no attribute rather than an empty one.
                String attrDomainId = dfat.getPropertyAsString("attribute domain");
                if (attrDomainId != null) {
                    arg.setAttribute("attribute-domain-id", attrDomainId);
                }

                String subType = dfat.getPropertyAsString("sub type");
                if (subType != null)
                    arg.setAttribute("subtype", subType);

                // Only the exact string "true" marks an argument hidden; any other value or a
                // missing property leaves the attribute out.
                if ("true".equals(dfat.getPropertyAsString("hidden")))
                    arg.setAttribute("hidden", "true");
            }
        }
    }

    /**
     * Appends a global context with one attribute per global constant of the named application,
     * sorted case-insensitively by GlobalConstant.CASE_INSENSITIVE_ORDER. Each attribute carries
     * the constant's GUID, the ID and base type name of its parameter's property value type, and
     * the constant's name as a value.
     */
    public static void getGlobalConstants(Node scope, String appName) throws EpiException {
        Document doc = (scope instanceof Document ? (Document) scope : scope.getOwnerDocument());
        Element context = doc.createElementNS(DBLNS, "context");
        scope.appendChild(context);
        context.setAttribute("type", "global-context");
        context.setAttribute("label", "Global");
        context.setAttribute("datatype", "undefined");

        Metadata meta = Metadata.getInstance(appName);
        GlobalConstant[] gcs = meta.getGlobalConstants();

        // The metadata returns an array, which is copied into a list so it can be sorted.
        ArrayList gar = new ArrayList();
        for (int i = 0; i < gcs.length; i++)
            gar.add(gcs[i]);
        Collections.sort(gar, GlobalConstant.CASE_INSENSITIVE_ORDER);
        for (Iterator dbls = gar.iterator(); dbls.hasNext(); ) {
            GlobalConstant gc = (GlobalConstant) dbls.next();
            gc.getParameter().getParameterName();
            // This is the generated np PropertyValueType, a different class from the imported one,
            // so its base type GUID is read through getBaseValueType().getIDasGUID().
            com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt = gc.getParameter().getPropertyValueType();
            Element attr = doc.createElementNS(DBLNS, "attribute");
            context.appendChild(attr);
            attr.setAttribute("id", gc.getID().toString());
            attr.setAttribute("pvt-id", pvt.getID().toString());
            attr.setAttribute("base-name", getBaseValueTypeName(pvt.getBaseValueType().getIDasGUID()));
            XMLUtil.setValue(attr, "name", gc.getGlobalConstantName());
        }
    }


    /**
     * Appends one text element per distinct message, merging the locale's message map for bit 5
     * with the user-defined text of the given object. A case-insensitive TreeMap keyed by message
     * text merges both sources, so output is sorted by message text, ignoring case. Each text gets
     * its name, its message and an "argc" attribute one higher than its highest {n} placeholder. A
     * null objectID limits the output to the locale's messages.
     */
    public static void getTexts(Node extensions, GUID objectID, EpnyLocale epnyLoc) throws EpiException
    {
        Document doc = (extensions instanceof Document ? (Document) extensions : extensions.getOwnerDocument());
        Metadata meta = Metadata.getInstance();

        // message to name
        TreeMap ret = new TreeMap(String.CASE_INSENSITIVE_ORDER);

        // Treat text messages as if they were user-defined text.
        Map tmap = epnyLoc.getMessageMapForBit(5);
        // A null message map adds nothing. Because entries are keyed by text, two names with the
        // same text, ignoring case, collapse into one, and a user-defined text added later
        // replaces the name of an equal message.
        if (tmap != null) {
            for (Iterator it = tmap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                String m = (String) e.getValue();
                ret.put(m, e.getKey());
            }
        }

        if(objectID != null) {
            // User-defined text is looked up for the given object and locale; a null map adds
            // nothing.
            Map udmap = meta.getLabelLookup().getUserDefinedText(objectID, epnyLoc);
            if(udmap != null)
                for(Iterator it = udmap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // A null text is skipped with a warning; as a key it would make the
                    // case-insensitive comparator throw.
                    if (entry.getValue() == null) {
                        _log.warn("LOG_IBR_NULL_TEXT", "EpiExtension detected a Text Message or User Defined Text with no text in it.  The key was {0}.  You really shouldn't make text messages that have no text in them.",
                                  SuggestedCategory.DBL, new Object[] { String.valueOf(entry.getKey()) });
                        continue;
                    }
                    ret.put(entry.getValue(), entry.getKey());
                }
        }

        for (Iterator it = ret.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Element ext = doc.createElementNS(DBLNS,"text");
            extensions.appendChild(ext);
            // The name is the original map key and the message is the merged text; both go through
            // String.valueOf before being stored as values.
            XMLUtil.setValue(ext,"name", String.valueOf(entry.getValue()));
            XMLUtil.setValue(ext,"message", String.valueOf(entry.getKey()));

            // highest {n} placeholder index determines the argument count
            int max = -1;
            // Splitting on "{" yields segments that each begin just after a brace, and the leading
            // digits of a segment form a placeholder index. For "Hello {0}, you have {2} items"
            // the segments are "Hello ", "0}, you have " and "2} items", giving indices 0 and 2,
            // so max is 2 and argc is 3.
            StringTokenizer st = new StringTokenizer(String.valueOf(entry.getKey()), "{");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                int ax = 0;
                int n = s.length();
                int i = 0;
                for (; i < n && Character.isDigit(s.charAt(i)); i++)
                    ax = ax * 10 + (s.charAt(i) - '0');
                // i is greater than 0 only when the segment starts with at least one digit, so a
                // message with no placeholders leaves max at -1 and writes argc "0".
                if (i > 0)
                    max = Math.max(max, ax);
            }
            ext.setAttribute("argc", "" + (max + 1));
        }
    }

    /**
     * Appends a "User" context with one attribute per row of the dbl_user_context table, each with
     * its GUID, its labels, the ID and base type name of its property value type and its name. The
     * PVT is resolved from the row's PVT GUID through the application's metadata cache. No filter
     * is applied, so every row is emitted.
     */
    public static void getUserContext(Connection conn, Node scope, String appName) throws EpiException {
        Metadata meta = Metadata.getInstance(appName);

        Statement stmt = null;
        try {
            try {
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                throw new EpiException(
                                       "EXP_IBR_LOADMETADATASQLEXCEPTION",
                                       "A SQL error occurred loading metadata",
                                       ex);
            }
            MetadataLoader loader = new MetadataLoader(stmt, MetadataLoaderIdentityCache);

            String[] cols = { "dbl_user_context_id", "dbl_user_context_name", "property_value_type_id" };
            int[] types = { 6, 1, 6 };
            Document doc = (scope instanceof Document ? (Document) scope : scope.getOwnerDocument());

            Element context = doc.createElementNS(DBLNS, "context");
            scope.appendChild(context);
            context.setAttribute("label", "User");
            context.setAttribute("datatype", "undefined");
            context.setAttribute("type", "user-context");

            // Called without a where clause, so all user context rows are read.
            Iterator i = loader.loadMetadataIterator(cols, types, "dbl_user_context");
            while (i.hasNext()) {
                List row = (List) i.next();
                GUID id = (GUID) row.get(0);
                String name = (String) row.get(1);
                PropertyValueType pvt = meta.getPropertyValueTypeByID((GUID) row.get(2));
                Element attr = doc.createElementNS(DBLNS, "attribute");
                context.appendChild(attr);
                attr.setAttribute("id", id.toString());
                // Labels are added as child elements of the attribute by XMLUtil from the cached
                // labels for the row's GUID.
                XMLUtil.addLabelsWithElement(meta.getLabels(id), attr);
                attr.setAttribute("pvt-id", pvt.getID().toString());
                attr.setAttribute("base-name", getBaseValueTypeName(pvt.getBaseValueTypeID()));
                XMLUtil.setValue(attr, "name", name);
            }
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Appends a "User Preference" context with one attribute per user preference template row,
     * ordered by template name. The template name is used both as the "id" attribute and as the
     * name value; the row's first column is not written. The type comes from the cached property
     * value type of the row's PVT GUID.
     */
    public static void getUserPref(Connection conn, Node scope, String appName) throws EpiException {
        Metadata meta = Metadata.getInstance(appName);
        Statement stmt = null;
        try {
            try {
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                throw new EpiException(
                                       "EXP_LOADMETADATASQLEXCEPTION",
                                       "A SQL error occurred loading metadata",
                                       ex);
            }
            MetadataLoader loader = new MetadataLoader(stmt, MetadataLoaderIdentityCache);
            String[] cols = { "user_pref_tmpl_id", "user_pref_tmpl_name", "property_value_type_id" };
            int[] types = { 6, 1, 6 };

            Document doc = (scope instanceof Document ? (Document) scope : scope.getOwnerDocument());

            Element context = doc.createElementNS(DBLNS, "context");
            scope.appendChild(context);
            context.setAttribute("type", "user-preference");
            context.setAttribute("label", "User Preference");

            // The last argument orders rows by template name, which is also the output order.
            Iterator i = loader.loadMetadataIterator(cols, types, "user_pref_tmpl", new String[] { "user_pref_tmpl_name" } );
            while (i.hasNext()) {
                List row = (List) i.next();
                String name = (String) row.get(1);
                PropertyValueType pvt = meta.getPropertyValueTypeByID((GUID) row.get(2));
                Element attr = doc.createElementNS(DBLNS, "attribute");
                context.appendChild(attr);
                attr.setAttribute("id", name);
                attr.setAttribute("base-name", getBaseValueTypeName(pvt.getBaseValueTypeID()));
                attr.setAttribute("pvt-id", pvt.getID().toString());
                XMLUtil.setValue(attr, "name", name);
            }
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Appends a "Service" context listing the service instances whose IDs appear as string
     * property values of DBL function arguments. Each instance becomes an attribute with its GUID
     * as "id" and "subtype", the SERVICE_INSTANCE PVT and base type, and its localized label,
     * falling back to its stored name.
     */
    public static void getServiceInstances(Connection conn, Node scope, String appName, EpnyLocale loc) throws EpiException {
        Metadata meta = Metadata.getInstance(appName);
        Statement stmt = null;
        try {
            try {
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                throw new EpiException(
                                       "EXP_IBR_LOADMETADATASQLEXCEPTION",
                                       "A SQL error occurred loading metadata",
                                       ex);
            }
            MetadataLoader loader = new MetadataLoader(stmt, MetadataLoaderIdentityCache);
            // The "distinct" keyword is carried inside the first column name so that rows repeated
            // by the join are selected only once.
            String[] cols = { "distinct service_instance_name", "service_instance_id" };
            int[] types = { 1, 6 };

            Document doc = (scope instanceof Document ? (Document) scope : scope.getOwnerDocument());
            Element context = doc.createElementNS(DBLNS, "context");
            scope.appendChild(context);
            context.setAttribute("type", "service-instance");
            context.setAttribute("label", "Service");

            // Every attribute shares the SERVICE_INSTANCE type, so its ID and base type name are
            // computed once before the loop.
            PropertyValueType pvt = meta.getPropertyValueType("SERVICE_INSTANCE");
            String pvt_id = pvt.getID().toString();
            String base_id = getBaseValueTypeName(pvt.getBaseValueTypeID());

            // The join goes from service instance through property value and argument to function:
            // a service instance is listed only if some function argument's property value holds
            // its ID as a string.
            Iterator i = loader.loadMetadataIterator
                (cols, types,
                 "service_instance, dbl_function, dbl_function_arg, property_value",
                 "dbl_function.dbl_function_id = dbl_function_arg.dbl_function_id and dbl_function_arg.dbl_function_arg_id = property_value.object_id and property_value.string_value = service_instance.service_instance_id");
            while (i.hasNext()) {
                List row = (List) i.next();
                GUID id = (GUID) row.get(1);
                // The localized label is preferred; a null or empty label falls back to the
                // service instance name from column 0.
                String name = meta.getLabelLookup().getLabel(id, "label", loc);
                if (name == null || name.length() == 0)
                    name = (String) row.get(0);
                Element attr = doc.createElementNS(DBLNS, "attribute");
                context.appendChild(attr);
                attr.setAttribute("id", id.toString());
                attr.setAttribute("base-name", base_id);
                attr.setAttribute("pvt-id", pvt_id);
                attr.setAttribute("subtype", id.toString());
                XMLUtil.setValue(attr, "name", name);
            }
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }


    /**
     * Role names cached for the life of the class after the first successful fetch and shared by
     * every caller and application.
     */
    private static String[] rolesarr = null;

    /**
     * Appends one user-role element per role name, with the name as a value. Roles are fetched
     * from the SSOManager component registry only while the cache is null. A remote failure is
     * rethrown as EpiException and leaves the cache null, so a later call tries again. A null
     * answer is replaced by an empty array so later calls do not fetch again.
     */
    public static void getUserRoles(Node extensions, String appName) throws EpiException {
        Document doc = (extensions instanceof Document ? (Document) extensions : extensions.getOwnerDocument());

        if (null == rolesarr) {
            try {
                rolesarr = (SSOManager.getComponentRegistry().getRoleSet()).getAllRoles(false);
            } catch (NoServerAvailableException e1) {
                throw new EpiException("EXP_IBR_NOSERVERAVAILABLEEXCEPTION",
                                       "An error occurred while trying to obtain a list of user roles.", e1);
            } catch( RemoteException e2 ) {
                throw new EpiException("EXP_IBR_JAVA_RMI_REMOTEEXCEPTION",
                                       "An error occurred while trying to obtain a list of user roles.", e2);
            }

            // A null role array is turned into an empty one, so this call appends nothing and the
            // registry is not asked again.
            if (rolesarr == null) {
                rolesarr = new String[0];
                _log.warn("LOG_IBR_SSO_RETURNED_NULL_ROLES",
                          "EpiExtension received a null array of user roles from SSO.  Probably an error.", SuggestedCategory.DBL);
            }
        }


        for (int i = 0; i < rolesarr.length; i++)       {
            Element ext = doc.createElementNS(DBLNS,"user-role");
            extensions.appendChild(ext);
            XMLUtil.setValue(ext,"name", rolesarr[i]);
        }
    }

    /**
     * Appends up to two contexts for editing a form widget. When the widget and its type resolve,
     * a "Widget Properties" context lists the widget type's own parameters followed by the owning
     * form type's parameters for widgets. A "Widget" runtime context is always appended. A widget
     * that cannot be resolved, or has no widget type, is logged as an error, yet the runtime
     * context is still built without type information.
     */
    public static void getWidget(Connection conn, Metadata meta, Node scope, GUID widgetid) throws EpiException {
        GUID widgettypeid = null;
	GUID formid = null;
	GUID formtypeid = null;
	FormWidget w = null;
        if (widgetid != null) {
            Object o = meta.lookupFormWidget(widgetid.toString());
            // The instanceof test also covers a null lookup result; either case is logged and
            // leaves every ID null.
            if (!(o instanceof FormWidget)) {
                _log.error("LOG_IBR_GETWIDGET_NOT_A_WIDGET",
        "IBR was unable to retrieve the form widget with id {0} from the metadata cache.  Please ensure that you have the correct modules loaded and you have already run reloadmeta. Instead found: {1}",
        SuggestedCategory.DBL, new Object[] { String.valueOf(widgetid), String.valueOf(o) });
            } else {
                w = (FormWidget) o;
                // A widget without a widget type keeps w set, so the "Current Value" handling
                // below can still use its bound attribute, but no IDs are recorded.
                if (w.getWidget() == null) {
                    _log.error("LOG_IBR_GETWIDGET_UNKNOWN_TYPE",
        "IBR was able to retrieve the form widget with id {0} from the metadata cache.  However this widget had no widget type.  Please ensure that you have the correct modules loaded and you have already run reloadmeta.  Also, try running scrutiny.",
        SuggestedCategory.DBL, new Object[] { String.valueOf(widgetid) });
                } else {
                    widgettypeid = w.getWidget().getID();
		    formid = w.getForm().getID();
		    formtypeid = w.getForm().getFormType().getID();
                }
            }
        }
        Document doc = (scope instanceof Document ? (Document) scope : scope.getOwnerDocument());
        // The parameter context exists only when a widget type was found; its own parameters come
        // first, then the form type's widget-level parameters.
        if (widgettypeid != null) {
            Element context = doc.createElementNS(DBLNS, "context");
            scope.appendChild(context);
            context.setAttribute("label", "Widget Properties");
            context.setAttribute("datatype", "undefined");
            context.setAttribute("type", "parameter_value");
            context.setAttribute("object-type-id", "widget_type");
            context.setAttribute("owner-id", widgettypeid.toString());

            getParameter(conn, context, "object_type_id='widget_type' and sub_object_type_id is null and object_id='" + widgettypeid.toString() + "'");


            if (formtypeid != null) {
                // These rows are owned by the form type with sub-object type widget_type, meaning
                // form-type parameters that apply to widgets.
                getParameter(conn, context, " object_type_id='form_type' and sub_object_type_id='widget_type' and object_id='" + formtypeid.toString() + "'");
            }
        }
        Element runtimecontext = doc.createElementNS(DBLNS, "context");
        scope.appendChild(runtimecontext);
        if (widgettypeid != null)
            runtimecontext.setAttribute("widget-type-id", widgettypeid.toString());
        if (widgetid != null)
            runtimecontext.setAttribute("owner-id", widgetid.toString());
        runtimecontext.setAttribute("label", "Widget");
        runtimecontext.setAttribute("datatype", "undefined");
        runtimecontext.setAttribute("type", "runtime-widget");
        // Runtime parameters come from the lookup parameter rows owned by RUNTIME_WIDGET, in
        // parameter list order.
        getParameter(conn, runtimecontext, "object_type_id='dbl_expression_type_lookup' and object_id='RUNTIME_WIDGET'");
        NodeList nl = runtimecontext.getChildNodes();
	ArrayList ar = new ArrayList();
        for (int i = 0; i < nl.getLength(); i++) {
            Element n = (Element) nl.item(i);
	    // "Owner Form" is bound to the form ID when one is known; otherwise it is queued for
	    // removal, so the client never sees an owner form parameter without a form.
	    if ("Owner Form".equals(n.getAttribute("name"))) {
	      if (formid != null)
		n.setAttribute("form-id", formid.toString());
	      else
		ar.add(n);
	    }
	    else if ("Current Value".equals(n.getAttribute("name")) && w != null) {
              BioDisplayAttribute bda = w.getBioDisplayAttribute();
              if (bda != null) {
                AttributeType at = bda.getAttributeType();
                if (at != null) {
                  applyBioAttributeType(n, meta, at);
                }
              }
	    }
        }

        // Removal happens after the scan because the NodeList is live; removing inside the indexed
        // loop would shift later children and skip one.
        for (Iterator it = ar.iterator(); it.hasNext(); )
            runtimecontext.removeChild((Node) it.next());
    }

    /**
     * Writes the whole document as XML text through a ToXMLStream into a StringWriter. A
     * StringWriter does not fail on writes, so the empty catch only satisfies the checked
     * exception and the returned text holds whatever was serialized.
     */
    public static String fastSerialize(Document doc) {
        StringWriter sw = new StringWriter();
        ToXMLStream s = new ToXMLStream();
        s.setWriter(sw);
        try {
            s.serialize(doc);
        } catch (IOException e) {}
        return sw.toString();
    }

    /**
     * Builds a new document whose root "error" element is created without the DBL namespace, with
     * values for the exception class name, its message (stored under "type") and the full printed
     * stack trace. This mirrors the error/type/description shape of the literal replies in
     * xtcfValidateSession.
     */
    public static Document handleException(Throwable e) throws ParserConfigurationException, IOException, SAXException {
        Document doc = XMLUtil.createDocument();
        Element ex = doc.createElement("error");
        doc.appendChild(ex);
        XMLUtil.setValue(ex, "class", e.getClass().getName());
        XMLUtil.setValue(ex, "type", e.getMessage());
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        XMLUtil.setValue(ex, "description", writer.toString() );
        return doc;
    }

    /**
     * Returns true when the request may proceed and false when it must stop. A test hook can force
     * one timed-out reply. A missing session value returns false without writing anything, while
     * invalid or expired sessions write an XML error body. A valid session is refreshed and
     * written back as a cookie. Every SessionID borrowed from the component registry is released
     * in a finally block, including on early returns.
     */
    public static boolean xtcfValidateSession(HttpServletRequest request, HttpServletResponse response) {
        // setting this system property forces the next request to be answered as timed out
        String pleasetimeout = "xtcfssotimeoutnextrequest";
        String nodontdoit = "nodontdoit";
        String prop = System.getProperty(pleasetimeout);
        // Any value other than the "nodontdoit" marker triggers one forced timeout, after which
        // the property is set to the marker so only a single request is affected. If writing the
        // reply fails, validation continues as usual.
        if (null != prop && !nodontdoit.equals(prop)) {
            System.out.println("DEBUGGING: Was told to time out this xtcf sso request");
            System.setProperty(pleasetimeout, nodontdoit);
            try {
                response.setContentType("text/xml");
                response.getWriter().print("<error><type>SSOExpiredSession</type><description>SSOExpiredSession</description></error>");
                System.out.println("DEBUGGING: Returned timeout message to client");
                return false;
            } catch (IOException e) {
                System.out.println("DEBUGGING: Failed to return timeout message to client.  Continuing as usual.");
                e.printStackTrace(System.out);
            }
        }
        // SSO session validation
        String newSession = "";
        // A SessionID is borrowed from the registry and given back in the finally block, on every
        // exit from the try.
        ComponentRegistry cr = SSOManager.getComponentRegistry();
        SessionID sid = cr.getSessionID();
        try {
            HTTPServletRequestSessionParamCallback http = new HTTPServletRequestSessionParamCallback(request);
            // The session value is looked up under the session name that the SessionID defines,
            // using the "ALL" scope of the request callback.
            String oldSession = http.getNamedValue(sid.getEpiSessionName(), "ALL");

            // No session value means no response body is written; the caller only sees false.
            if (oldSession == null)
                return false;

            // One pair of surrounding double quotes is removed, so a value of "\"abc\"" becomes
            // "abc" before validation.
            if (oldSession.charAt(0) == '"' && oldSession.charAt(oldSession.length()-1) == '"') {
                oldSession = oldSession.substring(1, oldSession.length() - 1);
            }
            // The validator returns the session value to send back, which is then written as the
            // cookie.
            newSession = sid.isSessionValid(oldSession);
        } catch (InvalidSession ivd) {
            try {
                response.setContentType("text/xml");
                response.getWriter().print("<error><type>SSOInvalidSession</type><description>SSOInvalidSession</description></error>");
            } catch (Exception e2) {
                e2.printStackTrace(System.out);
            }
            return false;
        } catch (SessionExpired sess) {
            try {
                response.setContentType("text/xml");
                response.getWriter().print("<error><type>SSOExpiredSession</type><description>SSOExpiredSession</description></error>");
            } catch (Exception e2) {
                e2.printStackTrace(System.out);

            }
            return false;
        } finally {
            cr.releaseSessionID(sid);
        }
        // The host name is split on dots. A name with more than one label gets the configured
        // cookie domain, while a single-label host such as "localhost" gets a null domain, leaving
        // the cookie scoped to that host.
        StringTokenizer st = new StringTokenizer(request.getServerName(), ".");
        // A second SessionID is borrowed just to read the cookie name, domain and path, and it is
        // released in the finally block below.
        SessionID csid = cr.getSessionID();
        try {
        if (st.countTokens() > 1) {
          HTTPUtils.setCookie(response,csid.getEpiSessionName(),newSession,csid.getCookieDomain(),csid.getCookiePath());
        } else {
            HTTPUtils.setCookie(response,csid.getEpiSessionName(),newSession,null,csid.getCookiePath());
        }
        } finally {
            cr.releaseSessionID(csid);
        }
        return true;
    }

    public static final String CLEARLINE = "\r\t\t\t\t\t\t\t\t\t\t\t\t\r";

    /**
     * Lists every row of the object type's table, with no filter, by delegating with a null where
     * clause.
     */
    protected static void addObjectElements(Connection conn, Node en, String appName, String objectTypeId) throws EpiException {
        addObjectElements(conn, en, appName, null, objectTypeId);
    }

    /**
     * Appends one objectvalue element per row of the table named by objectTypeId, optionally
     * filtered by the where clause and ordered by the label column. Each element gets the key as
     * "id" and the label as a name value, falling back to the key when the label is null. The key
     * and label column names come from the cached ObjectType for the application.
     */
    protected static void addObjectElements(Connection conn, Node en, String appName, String where, String objectTypeId)
            throws EpiException {
        Metadata meta = Metadata.getInstance(appName);

        Statement stmt = null;
        try {
            try {
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                throw new EpiException(
                                   "EXP_IBR_LOADMETADATASQLEXCEPTION",
                                   "A SQL error occurred loading metadata",
                                   ex);
            }
            MetadataLoader loader = new MetadataLoader(stmt, MetadataLoaderIdentityCache);

            // The object type ID also serves as the table name passed to the loader below.
            ObjectType ot = meta.getObjectType(objectTypeId);
            String objKeyColName = ot.getPrimaryKeyName();
            String objLabelColName = ot.getDefaultLabelColName();
            // gets a key name for example search_id
            // and a label name for example search_name
            if (objLabelColName == null)
             objLabelColName = objKeyColName;
            // without a label column the key column serves as the label

            String[] cols = { objKeyColName, objLabelColName };
            // One loader type code per column; the key is read as a String, and the label column
            // may hold nulls.
            int[] types = { 1, 129 };
            // A null where clause means no filter; rows are ordered by the label column, which is
            // the key column when no label column is defined.
            Iterator i = loader.loadMetadataIterator(cols, types, objectTypeId, where, new String[] { objLabelColName } );
            while (i.hasNext()) {
                List row = (List) i.next();
                Element expr = en.getOwnerDocument().createElementNS(DBLNS,"objectvalue");
                en.appendChild(expr);
                String tmpid = (String) row.get(0);
                String tmpname = (String) row.get(1);

                expr.setAttribute("id", tmpid);
                XMLUtil.setValue(expr, "name", (tmpname == null ? tmpid : tmpname)); // Column can be null.  'Label' column
            }
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Appends one attribute per parameter row matching the where clause, ordered by
     * parameter_listorder, to the given parent. Each attribute carries the parameter GUID, the ID
     * and base type name of its PVT, the parameter name, the owner ID and object type, an optional
     * sub-object type and a "required" child when the flag is set. getForm and getWidget later
     * match these children on their "name" attribute. The PVT always comes from the default
     * Metadata instance.
     */
    private static void getParameter(Connection conn, Node parent, String where) throws EpiException {
        Document doc = (parent instanceof Document ? (Document) parent : parent.getOwnerDocument());

        Metadata meta = Metadata.getInstance();
        Statement stmt = null;
        try {
            try {
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                throw new EpiException(
                                   "EXP_IBR_LOADMETADATASQLEXCEPTION",
                                   "A SQL error occurred loading metadata",
                                   ex);
            }
            MetadataLoader loader = new MetadataLoader(stmt, MetadataLoaderIdentityCache);
            String[] cols = { "parameter_id", "property_value_type_id", "parameter_name", "is_required_flag", "object_id", "object_type_id", "sub_object_type_id" };
            // One loader type code per entry in cols, in the same order; row positions below
            // follow cols.
            int[] colTypes =  { 6, 6, 1, 3, 6, 6, 134, };
            Iterator i = loader.loadMetadataIterator(cols, colTypes, "parameter", where, new String[] { "parameter_listorder" } );
            while (i.hasNext()) {
                List row = (List) i.next();
                GUID id = (GUID) row.get(0);
                String name = (String) row.get(2);
                PropertyValueType pvt = meta.getPropertyValueTypeByID((GUID) row.get(1));
                Element attr = doc.createElementNS(DBLNS, "attribute");
                parent.appendChild(attr);
                attr.setAttribute("id", id.toString());
                attr.setAttribute("pvt-id", pvt.getID().toString());
                attr.setAttribute("base-name", getBaseValueTypeName(pvt.getBaseValueTypeID()));
                attr.setAttribute("name", name);
                attr.setAttribute("owner-id", row.get(4).toString());
                attr.setAttribute("object-type-id", row.get(5).toString());
                // The sub-object type is written only when the row has one, as for the form-level
                // widget parameters read by getWidget.
                if (row.get(6) != null)
                    attr.setAttribute("sub-object-type-id", row.get(6).toString());
                // Boolean.TRUE.equals treats a null flag the same as false, so only a true flag
                // adds the "required" child.
                if (Boolean.TRUE.equals(row.get(3)))
                    attr.appendChild(doc.createElementNS(DBLNS, "required"));
            }
        } finally {
            SQLFactory.safeClose(stmt);
        }

    }

    /**
     * Reads every enumerated value row and groups the rows by property value type GUID. Each map
     * value is a list of two-element arrays, enumerated value name then its GUID, in load order. A
     * type with no values has no map entry, which getDataTypes uses to skip the enumeration
     * element.
     */
    private static Map loadEnumerations(MetadataLoader loader) throws EpiException {
        Map map = new HashMap();
        String[] cols = { "enumerated_value_name", "property_value_type_id", "enumerated_value_id" };
        int[] colTypes =  { 1, 6, 6, };
        Iterator i = loader.loadMetadataIterator(cols, colTypes, "enumerated_value");
        while (i.hasNext()) {
            List row = (List) i.next();
            String enumName = (String) row.get(0);
            GUID propId = (GUID) row.get(1);
            GUID enumId = (GUID) row.get(2);

            // The list for a type is created on its first value and reused for later values of the
            // same type.
            List args = (List) map.get(propId);
            if (args == null) {
                args = new ArrayList();
                map.put(propId, args);
            }
            args.add(new Object[] { enumName, enumId } );
        }
        return map;
    }

    /**
     * Cache shared by every MetadataLoader in this class that caches nothing: getGUID builds a new
     * GUID from the bytes on every call, the other getters return their argument, and clear has
     * nothing to do. Because it holds no state, sharing one instance carries nothing from one call
     * to the next.
     */
    public static final MetadataLoader.ObjectCache MetadataLoaderIdentityCache = new MetadataLoader.ObjectCache() {
            public GUID getGUID(byte[] guid) {
                return new GUID(guid);
            }

            public void clear() {
            }

            public String getString(String s) {
                return s;
            }

            public Integer getInteger(Integer i) {
                return i;
            }

            public Double getDouble(Double d) {
                return d;
            }
        };
}
