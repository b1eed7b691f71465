/*
 * Models a workflow email activity whose stored row keeps only ids and a message template
 * reference code, with every other email field filled in from that template.
 * resolveTransientFields makes a copy of the instance, finds the "message_template" business
 * object with the same reference code in the caller's unit of work, and copies the template's
 * attributes onto the copy before marking it resolved. preview_toXML builds a temporary instance
 * for a reference code and resolves it under a super-user context with a bio service that it
 * cleans up afterwards. It then writes the resolved fields as an email_info element, with
 * attributes and text children, and returns the serialized string.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLUtil;
import com.quaretec.shr.workflow.WfUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class WfEmailActivityPart extends WorkflowObject {

    public GUID _wf_email_activity_id;
    public GUID _activity_id;
    public String _sender_addr;
    public String _recipient_addr;
    public String _recipient_cc_addr;
    public String _recipient_bcc_addr;
    public String _subject;
    public String _description;
    /**
     * Reference code of the message template; it is the only non-id data field among getColumns,
     * so every field after it is filled only by resolveTransientFields or by the copy constructor.
     */
    public Object _email_templ_refcode;
    public String _html_body;
    public String _text_body;
    public GUID _importance_lkp;
    public String _locale_id;
    public String _annotations;
    public Date _date_created;
    public Date _date_expiration;
    public String _keywords;
    public Integer _published_flag;
    public Integer _redirect_flag;
    public String _shortcut;
    public Integer _solution_flag;
    public String _template_channel_lkp;
    public String _template_type_lkp;
    public String _title;
    public Integer _usage_counter;

    /**
     * Set to true only on copies returned by resolveTransientFields; the copy constructor does not
     * carry it over, so every new copy starts as false.
     */
    public boolean resolved = false;

    String getPKCol() {
        return "wf_email_activity_id";
    }

    String getNameCol() {
        return null;
    }

    String getTable() {
        return "wf_email_activity";
    }

    String[] getColumns() {
        // Positional with getTypes: each index there gives the type code for the column at the
        // same index, e.g. index 2, email_templ_refcode, pairs with 1 and the rest pair with 6.
        String arr[] = {"wf_email_activity_id", "activity_id", "email_templ_refcode", "app_module_id"};
        return arr;
    }

    int[] getTypes() {
        int arr[] = {6, 6, 1, 6};
        return arr;
    }

    public WfEmailActivityPart(Metadata metadata, GUID id) throws EpiException {
        super(metadata, id);
    }

    /**
     * Sets only the activity id and the template reference code; all template-derived fields stay
     * null until resolveTransientFields runs on the instance.
     */
    public WfEmailActivityPart(Metadata metadata, GUID id, GUID activity_id, Object email_templ_refcode) throws EpiException {
        super(metadata, id);

        this._activity_id = activity_id;
        this._email_templ_refcode = email_templ_refcode;
    }

    /**
     * The copy gets a fresh GUID, so it has its own identity; _wf_email_activity_id and resolved
     * are not copied. Field values are assigned by reference, so the copy and the source share the
     * same Date objects.
     */
    public WfEmailActivityPart(WfEmailActivityPart src) throws EpiException {
        super(src.getMetadata(), new GUID());

        _activity_id = src._activity_id;
        _sender_addr = src._sender_addr;
        _recipient_addr = src._recipient_addr;
        _recipient_cc_addr = src._recipient_cc_addr;
        _recipient_bcc_addr = src._recipient_bcc_addr;
        _subject = src._subject;
        _description = src._description;
        _email_templ_refcode = src._email_templ_refcode;
        _html_body = src._html_body;
        _text_body = src._text_body;
        _importance_lkp = src._importance_lkp;
        _locale_id = src._locale_id;
        _annotations = src._annotations;
        _date_created = src._date_created;
        _date_expiration = src._date_expiration;
        _keywords = src._keywords;
        _published_flag = src._published_flag;
        _redirect_flag = src._redirect_flag;
        _shortcut = src._shortcut;
        _solution_flag = src._solution_flag;
        _template_channel_lkp = src._template_channel_lkp;
        _template_type_lkp = src._template_type_lkp;
        _title = src._title;
        _usage_counter = src._usage_counter;
    }

    protected static final String xmlAttrNames[] = {"id", "activity_id", "reference_code", "title"};

    /**
     * This method resolves transient properties. So in email metadata, we serialize message template reference code.
     * In order to have all information required to create email, we need to dereference the template reference and
     * obtain fields from Email Message Template BO.
     *
     * @return a new instance of WfEmailActivityPart (copy of the current instance) with transient fields populated
     */

    public WfEmailActivityPart resolveTransientFields(UnitOfWork uow) throws EpiException {

        // The work is done on a copy so the caller's instance is never changed; the result is
        // always a new object with a new ID, even when nothing needs resolving.
        WfEmailActivityPart ret_obj = new WfEmailActivityPart(this);

        // An already resolved instance is not queried again; the copy already holds its template
        // fields through the copy constructor.
        if (resolved)
            return ret_obj;

        //We can run dereference of email template reference code and we can set transient fields...
        HelperBio h_bio = uow.createHelperBio(
                "message_template");
        // The query filters message templates on reference_code equal to this instance's stored
        // reference code.
        h_bio.set("reference_code", _email_templ_refcode);

        BioCollection bios = uow.findByQuery(h_bio.getQuery());

        // An empty result raises EXP_WF_METADATA_MSG_TEMPL_NOT_FOUND, with the reference code as
        // the {0} argument of the message.
        if (bios.size() == 0) {
            throw new EpiException("EXP_WF_METADATA_MSG_TEMPL_NOT_FOUND",
                    "Message template with reference code {0} is not found",
                    0l,
                    new Object[]{_email_templ_refcode});

        }


        // When several templates share the reference code, only the first element of the
        // collection is used.
        Bio mt_bio = bios.elementAt(0);

        ret_obj._sender_addr = mt_bio.getString(MSG_TEMPL_ATTRPATH_SENDER_ADDRESS);
        ret_obj._recipient_addr = mt_bio.getString(MSG_TEMPL_ATTRPATH_TO_ADDRESS);
        ret_obj._recipient_cc_addr = mt_bio.getString(MSG_TEMPL_ATTRPATH_CC_ADDRESS);
        ret_obj._recipient_bcc_addr = mt_bio.getString(MSG_TEMPL_ATTRPATH_BCC_ADDRESS);
        ret_obj._subject = mt_bio.getString(MSG_TEMPL_ATTRPATH_SUBJECT);
        ret_obj._description = mt_bio.getString(MSG_TEMPL_ATTRPATH_DESCRIPTION);
        ret_obj._html_body = mt_bio.getString(MSG_TEMPL_ATTRPATH_HTML_BODY);
        ret_obj._text_body = mt_bio.getString(MSG_TEMPL_ATTRPATH_TEXT_BODY);
        String str = mt_bio.getString(MSG_TEMPL_ATTRPATH_IMPORTANCE_ID);
        // The importance is read as a string and turned into a GUID; a null string leaves the
        // field null.
        ret_obj._importance_lkp = str == null ? null : new GUID(str);
        ret_obj._locale_id = mt_bio.getString(MSG_TEMPL_ATTRPATH_LOCALE_ID);
        ret_obj._annotations = mt_bio.getString(MSG_TEMPL_ATTRPATH_ANNOTATIONS);

        Object o = null;
        o = mt_bio.get(MSG_TEMPL_ATTRPATH_DATE_CREATED);

        // Dates come back as Calendar and are stored as Date. A null value leaves the field
        // holding whatever the copy constructor copied from this instance, rather than clearing
        // it.
        Calendar cal = o == null ? null : (Calendar)o;
        if (cal != null) ret_obj._date_created = cal.getTime();

        // Unlike the created date, this value is cast without a null check first; casting null is
        // harmless, but a value that is not a Calendar throws ClassCastException.
        cal = (Calendar) mt_bio.get(MSG_TEMPL_ATTRPATH_DATE_EXPIRATION);
        if (cal != null) ret_obj._date_expiration = cal.getTime();

        ret_obj._keywords = mt_bio.getString(MSG_TEMPL_ATTRPATH_KEYWORDS);

        o = mt_bio.get(MSG_TEMPL_ATTRPATH_PUBLISHED_FLAG);
        // The flag and counter values are cast straight to Integer, and null stays null; a value
        // of any other numeric type throws ClassCastException.
        ret_obj._published_flag = o == null ? null : (Integer)o;

        o = mt_bio.get(MSG_TEMPL_ATTRPATH_REDIRECT_FLAG);
        ret_obj._redirect_flag = o == null ? null : (Integer)o;

        ret_obj._shortcut = mt_bio.getString(MSG_TEMPL_ATTRPATH_SHORTCUT);

        o = mt_bio.get(MSG_TEMPL_ATTRPATH_SOLUTION_FLAG);
        ret_obj._solution_flag = o == null ? null : (Integer)o;

        ret_obj._template_channel_lkp = mt_bio.getString(MSG_TEMPL_ATTRPATH_TEMPL_CHANNEL_LKP);
        ret_obj._template_type_lkp = mt_bio.getString(MSG_TEMPL_ATTRPATH_TEMPL_TYPE_LKP);
        ret_obj._title = mt_bio.getString(MSG_TEMPL_ATTRPATH_TITLE);

        o = mt_bio.get(MSG_TEMPL_ATTRPATH_USAGE_COUNTER);
        ret_obj._usage_counter = o == null ? null : (Integer)o;

        // The flag is set only after every field has been copied; if an exception is thrown part
        // way through, no resolved copy is returned at all.
        ret_obj.resolved = true;
        return ret_obj;
    }


    //Message templ attribute paths
    public static final String MSG_TEMPL_ATTRPATH_SUBJECT = "subject";
    /**
     * Attribute names on the message_template business object; resolveTransientFields reads each
     * of them into the field of the same meaning.
     */
    public static final String MSG_TEMPL_ATTRPATH_DESCRIPTION = "description";
    public static final String MSG_TEMPL_ATTRPATH_SENDER_ADDRESS = "sender_address";
    public static final String MSG_TEMPL_ATTRPATH_TO_ADDRESS = "recipient_address";
    public static final String MSG_TEMPL_ATTRPATH_CC_ADDRESS = "recipient_cc_address";
    public static final String MSG_TEMPL_ATTRPATH_BCC_ADDRESS = "recipient_bcc_address";
    public static final String MSG_TEMPL_ATTRPATH_HTML_BODY = "html_body";
    public static final String MSG_TEMPL_ATTRPATH_TEXT_BODY = "text_body";
    public static final String MSG_TEMPL_ATTRPATH_IMPORTANCE_ID = "importance_lkp";
    public static final String MSG_TEMPL_ATTRPATH_LOCALE_ID = "locale_id";
    public static final String MSG_TEMPL_ATTRPATH_ANNOTATIONS = "annotations";
    public static final String MSG_TEMPL_ATTRPATH_DATE_CREATED = "date_created";
    public static final String MSG_TEMPL_ATTRPATH_DATE_EXPIRATION = "date_expiration";
    public static final String MSG_TEMPL_ATTRPATH_KEYWORDS = "keywords";
    public static final String MSG_TEMPL_ATTRPATH_PUBLISHED_FLAG = "published_flag";
    public static final String MSG_TEMPL_ATTRPATH_REDIRECT_FLAG = "redirect_flag";
    public static final String MSG_TEMPL_ATTRPATH_SHORTCUT = "shortcut";
    public static final String MSG_TEMPL_ATTRPATH_SOLUTION_FLAG = "solution_flag";
    public static final String MSG_TEMPL_ATTRPATH_TEMPL_CHANNEL_LKP = "template_channel_lkp";
    public static final String MSG_TEMPL_ATTRPATH_TEMPL_TYPE_LKP = "template_type_lkp";
    public static final String MSG_TEMPL_ATTRPATH_TITLE = "title";
    public static final String MSG_TEMPL_ATTRPATH_USAGE_COUNTER = "usage_counter";

    //XML attribute tags
    public static final String TAG_EMAIL_INFO = "email_info";

    /**
     * Attribute names for XML output; preview_xmlAttrNames takes its entries from these constants.
     */
    public static final String ATTR_ID = "id";
    public static final String ATTR_ACTIVITY_ID = "activity_id";
    public static final String ATTR_SENDER_ADDR = "sender_addr";
    public static final String ATTR_RECIPIENT_ADDR = "recipient_addr";
    public static final String ATTR_RECIPIENT_CC_ADDR = "recipient_cc_addr";
    public static final String ATTR_RECIPIENT_BCC_ADDR = "recipient_bcc_addr";
    public static final String ATTR_SUBJECT = "subject";
    public static final String ATTR_DESCRIPTION = "description";
    public static final String ATTR_EMAIL_TEMPL_REFCODE = "reference_code";
    public static final String ATTR_HTML_BODY = "html_body";
    public static final String ATTR_TEXT_BODY = "text_body";
    public static final String ATTR_IMPORTANCE_LKP = "importance_lkp";
    public static final String ATTR_LOCALE_ID = "locale_id";
    public static final String ATTR_ANNOTATIONS = "annotations";
    public static final String ATTR_DATE_CREATED = "date_created";
    public static final String ATTR_DATE_EXPIRATION = "date_expiration";
    public static final String ATTR_KEYWORDS = "keywords";
    public static final String ATTR_PUBLISHED_FLAG = "published_flag";
    public static final String ATTR_REDIRECT_FLAG = "redirect_flag";
    public static final String ATTR_SHORTCUT = "shortcut";
    public static final String ATTR_SOLUTION_FLAG = "solution_flag";
    public static final String ATTR_TEMPL_CHANNEL_LKP = "template_channel_lkp";
    public static final String ATTR_TEMPL_TYPE_LKP = "template_type_lkp";
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_USAGE_COUNTER = "usage_counter";

    /**
     * The order here must match the order in which preview_toXML fills its value array: for
     * example, entry 3 is date_created and receives part._date_created. A name added here without
     * a matching assignment is written with a null value.
     */
    protected static final String preview_xmlAttrNames[] = {
            ATTR_ID,
            ATTR_ACTIVITY_ID,
            ATTR_EMAIL_TEMPL_REFCODE,
            ATTR_DATE_CREATED,
            ATTR_DATE_EXPIRATION,
            ATTR_KEYWORDS,
            ATTR_PUBLISHED_FLAG,
            ATTR_REDIRECT_FLAG,
            ATTR_SHORTCUT,
            ATTR_SOLUTION_FLAG,
            ATTR_TEMPL_CHANNEL_LKP,
            ATTR_TEMPL_TYPE_LKP,
            ATTR_USAGE_COUNTER,
            ATTR_ANNOTATIONS,
            ATTR_IMPORTANCE_LKP
    };


    /**
     * Element names for the fields that preview_toXML writes as text child elements of email_info
     * rather than as attributes.
     */
    public static final String
            PREVIEW_TAG_SENDER_ADDR = "sender_addr",
            PREVIEW_TAG_RECIPIENT_ADDR = "recipient_addr",
            PREVIEW_TAG_RECIPIENT_CC_ADDR = "recipient_cc_addr",
            PREVIEW_TAG_RECIPIENT_BCC_ADDR = "recipient_bcc_addr",
            PREVIEW_TAG_SUBJECT = "subject",
            PREVIEW_TAG_HTML_BODY = "html_body",
            PREVIEW_TAG_TEXT_BODY = "text_body",
            PREVIEW_TAG_LOCALE_ID = "locale_id",
            PREVIEW_TAG_TITLE = "title",
            PREVIEW_TAG_DESCRIPTION = "description";

    /**
     * Returns an XML string describing the message template identified by refcode. Template lookup
     * errors propagate as EpiException, and the three XML checked exceptions are wrapped as
     * EXP_PROCESS_TO_XML.
     */
    public static String preview_toXML(
            Metadata md,
            String refcode)
            throws EpiException {

        BioService bio_svc = null;
        WfEmailActivityPart part1 = null;
        WfEmailActivityPart part = null;

        try {
            String applicationName = md.getApplicationName();

            // The template lookup runs under a super-user context, set on the service manager
            // before the bio service is obtained.
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            bio_svc = BioServiceUtil.getBioService(applicationName);
            UnitOfWork uow = bio_svc.getUnitOfWork();

            // This throwaway part has a fresh GUID and a null activity id; both values appear in
            // the output attributes.
            part1 = new WfEmailActivityPart(md, new GUID());
            part1._email_templ_refcode = refcode;
            // If resolution throws, the finally block still cleans up the service, the exception
            // propagates, and the XML block is never reached.
            part = part1.resolveTransientFields(uow);
        } finally {
            //clean bio service connection...
            if (bio_svc != null) {
                // Cleanup happens before any XML is built; the XML step uses only the in-memory
                // resolved part and needs no service.
                WfUtil.cleanupService(bio_svc);
            }
        }

        try {
            Document document = XMLUtil.createDocument();
            // The value array is sized from the name array, and the fifteen idx++ assignments
            // below fill it exactly in name order.
            Object preview_xmlAttrValues[] = new Object[preview_xmlAttrNames.length];
            int idx = 0;

            // getID() returns the fresh GUID of the copy made by resolveTransientFields, not the
            // GUID of part1.
            preview_xmlAttrValues[idx++] = part.getID();
            preview_xmlAttrValues[idx++] = part._activity_id;
            preview_xmlAttrValues[idx++] = part._email_templ_refcode;
            preview_xmlAttrValues[idx++] = part._date_created;
            preview_xmlAttrValues[idx++] = part._date_expiration;
            preview_xmlAttrValues[idx++] = part._keywords;
            preview_xmlAttrValues[idx++] = part._published_flag;
            preview_xmlAttrValues[idx++] = part._redirect_flag;
            preview_xmlAttrValues[idx++] = part._shortcut;
            preview_xmlAttrValues[idx++] = part._solution_flag;
            preview_xmlAttrValues[idx++] = part._template_channel_lkp;
            preview_xmlAttrValues[idx++] = part._template_type_lkp;
            preview_xmlAttrValues[idx++] = part._usage_counter;
            preview_xmlAttrValues[idx++] = part._annotations;
            preview_xmlAttrValues[idx++] = part._importance_lkp;

            // Creates the email_info element on the document, with one attribute for each name and
            // value pair.
            Element elem = XMLUtil.addElementToNode(TAG_EMAIL_INFO, preview_xmlAttrNames, preview_xmlAttrValues, document);
            Element sub_elem = null;
            Object preview_childXmlAttrValues[] = new Object[preview_xmlAttrNames.length];
            // The addressing, subject, body, locale, title and description fields go out as text
            // child elements, in this fixed order.
            XMLUtil.addTextElementToNode(PREVIEW_TAG_SENDER_ADDR, part._sender_addr, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_RECIPIENT_ADDR, part._recipient_addr, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_RECIPIENT_CC_ADDR, part._recipient_cc_addr, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_RECIPIENT_BCC_ADDR, part._recipient_bcc_addr, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_SUBJECT, part._subject, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_HTML_BODY, part._html_body, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_TEXT_BODY, part._text_body, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_LOCALE_ID, part._locale_id, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_TITLE, part._title, elem);
            XMLUtil.addTextElementToNode(PREVIEW_TAG_DESCRIPTION, part._description, elem);

            XMLOutputter converter = new XMLOutputter();
            // The DOM document is converted to JDOM so that XMLOutputter can serialize it with its
            // default format.
            return converter.outputString(JDOMUtils.convertDomToJdom(document));

        } catch (ParserConfigurationException pce) {
            // Each of the three checked XML exceptions is wrapped in the same EXP_PROCESS_TO_XML
            // error, with the original exception kept as the cause.
            throw new EpiException("EXP_PROCESS_TO_XML", "Exception while creating xml.", pce);
        } catch (IOException ioe) {
            throw new EpiException("EXP_PROCESS_TO_XML", "Exception while creating xml.", ioe);
        } catch (SAXException saxe) {
            throw new EpiException("EXP_PROCESS_TO_XML", "Exception while creating xml.", saxe);
        }
    }
}
