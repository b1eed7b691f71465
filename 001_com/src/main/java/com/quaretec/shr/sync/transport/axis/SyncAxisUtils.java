package com.quaretec.shr.sync.transport.axis;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.axis.soap.MessageFactoryImpl;

/**
 * Title: SyncAxisUtils Description: Utility functions used by the Axis sync
 * transport.
 */
public class SyncAxisUtils {
    public static ILoggerCategory _log = LoggerFactory.getInstance(SyncAxisUtils.class);

    public static final String SOAP_PING = "ping";
    public static final String SOAP_EXECUTE_TESTCASE = "runTestCase";

    // Namespace and other SOAP element names
    static final String SOAP_REQUEST_NAME = "processSyncRequest";
    static final String SOAP_RESPONSE_NAME = "processSyncResponse";
    /**
     * Namespace URI for both the body request element and every header element.
     */
    static final String SOAP_URN = "urn:SyncAxisTransportServer";

    /**
     * This local name is shared by the writer and the reader of the sync header; both must use the
     * same value.
     */
    static final String SYNCPACKAGE = "SYNCPACKAGE";
    static final String SYNC_RESULT = "SYNC_RESULT";

    /**
     * This list is shared by all callers. The single-argument getFileAttachmentName fills it, and
     * the no-argument cleanUpAttachments drains it. The overloads that take a list use the
     * caller's list instead.
     */
    static ArrayList _attachmentList = new ArrayList();

    /**
     * Creates a SOAPMessage with a SOAP request. A sync file can be attached to
     * this SOAP Message.
     * 
     * @param p_command
     *            The command name of the the call to be invoked on the server
     * @param p_urle
     *            The URL end point of the server
     * @param p_file
     *            A file (in this case a Zip file) that contains the sync
     *            package
     * @return Returns a instance of a SOAPMessage
     * @exception SyncException
     *                thrown if an error occurs while creating the request or
     *                adding the file attachment to the SOAPMessage
     */
    public static SOAPMessage createRequest(String p_command, URLEndpoint p_urle, File p_file) throws SyncException {
        SOAPMessage sm = null;

        try {

            //Create a new SOAPMessage using the messageFactory
            //and pick up the SOAPPart
            MessageFactory mf = getMessageFactory();
            sm = mf.createMessage();
            SOAPPart soapPart = sm.getSOAPPart();

            // obtain the SOAP Envelope of the request
            SOAPEnvelope envelope = soapPart.getEnvelope();

            // obtain the body of the envelope
            SOAPBody body = envelope.getBody();

            //Client calls SOAP request method by adding a Body element to the
            // message. Body element is identified using Name Object. Name Object
            // has its URI qualified by SOAP_URN
            Name bodyName = envelope.createName(p_command, "", SOAP_URN);
            // The body element is named after the command, in the SOAP_URN namespace with an empty
            // prefix. The server dispatches on this name.
            body.addBodyElement(bodyName);

            // The attachment is added only after the body exists, so a request can also carry no
            // file.
            if (p_file != null) {
                //Add a File attachment
                sm = addFileAttachment(sm, p_file);
            }
        } catch (SOAPException e) {
            // p_urle is used only to build this error text.
            throw new SyncException("EXP_AXIS_CREATE_REQUEST_EXCEPTION", "Command: {0} \nURL: {1}\nError: {2}",
                    new String[] { p_command, p_urle.toString(), e.getMessage() });
        }
        return sm;
    }

    /**
     * Creates a SOAPMessage with SOAP response.
     * 
     * @param p_smh
     *            This the response message object received after the sync
     * @return Returns a instance of a SOAPMessage for response based on the
     *         response object passed
     * @exception SyncException
     *                thrown if an error occurs while creating a SOAPMessage for
     *                the response
     */
    public static SOAPMessage createResponse(SyncMessageHeader p_smh) throws SyncException {

        SOAPMessage sm = null;

        try {

            //Create a default SOAPMessage from MessageFactory object
            MessageFactory mf = getMessageFactory();
            sm = mf.createMessage();

            //Create the Body Content
            sm = createBodyContent(sm, p_smh);

        } catch (SOAPException e) {
            throw new SyncException("EXP_AXIS_CREATE_RESPONSE_EXCEPTION", "Error creating axis response: {0}",
                    new String[] { e.getMessage() });
        }

        return sm;
    }

    /**
     * Adds the entries of the SyncMessageHeader to the header of the SOAP
     * message.
     * 
     * @param p_sm
     *            The message the entries are added to
     * @param smh
     *            A instance fo the SyncMessageHeader
     * @return Returns the SOAPMessage with the entries added
     * @exception SyncException
     *                thrown if an error occurs while adding the entries
     */
    public static SOAPMessage createBodyContent(SOAPMessage p_sm, SyncMessageHeader smh)
            throws SyncException {
        try {

            //Obtain Envelope from SOAPMessage
            SOAPPart sp = p_sm.getSOAPPart();
            SOAPEnvelope se = sp.getEnvelope();

            //Add a Header to the Envelope , and a Header Element in the Header
            SOAPHeader sh = se.getHeader();
            Name headerName = se.createName(SYNCPACKAGE, null, SOAP_URN);
            SOAPHeaderElement she = sh.addHeaderElement(headerName);

            //loop thru the smh hashtable and create elements of the same
            Hashtable h = smh.get_messageTable();
            Enumeration en = h.keys();
            // Every entry of the message table becomes a child of the single SYNCPACKAGE header
            // element, in the SOAP_URN namespace. Keys must therefore be valid XML local names.
            while (en.hasMoreElements()) {

                String key = (String) en.nextElement();
                Name childName = se.createName(key, null, SOAP_URN);
                SOAPElement packageElem = she.addChildElement(childName);
                Object o = h.get(key);
                if (o instanceof List) {
                    // Lists are encoded as their elements joined by "@@EPNY@@" with no trailing
                    // separator; ["a", "b", "c"] becomes "a@@EPNY@@b@@EPNY@@c".
                    // getSyncMessageHeader splits on the same token.
                    String s = new String();
                    //create a string encoding of the object
                    for (int i = 0; i < ((List) o).size(); ++i) {
                        Object token = ((List) o).get(i);
                        // Non-string elements are written through toString(), so they come back as
                        // strings after decoding. A null element throws NullPointerException,
                        // which is not caught here.
                        if (!(token instanceof String))
                            s += token.toString();
                        else
                            s += token;
                        if (i < ((List) o).size() - 1) {
                            s += "@@EPNY@@";
                        }
                    }
                    packageElem.addTextNode(s);
                    
                } else {
                    packageElem.addTextNode(o.toString());
                }
            }
            // Commits the header changes to the message before it is returned for sending.
            p_sm.saveChanges();
        } catch (SOAPException e) {
            _log.error("LOG_SYNCAXISUTILS_CREATEBODYCONTENT_SOAPEXCEPTION", "Error Creating Sync Message body", e);
            throw new SyncException("EXP_AXIS_CREATE_BODY_CONTENT_EXCEPTION", "Error Creating Sync Message body : {0}",
                    new String[] { e.getMessage() });
        }

        return p_sm;

    }

    /**
     * Gets the value of the SOAP element, or else the first value found among
     * its child elements.
     * 
     * @param n
     *            a SOAPElement
     * @return Returns a String
     */
    public static String getValue(SOAPElement n) {
        // Prefers the element's own value, then the first child that has one. Returns null if none
        // do.
        if (n == null) return null;
        String val = n.getValue();
        if (val != null) return val;
        for (Iterator cIter = n.getChildElements(); cIter.hasNext(); ) {
            Node child = (Node) cIter.next();
            val = child.getValue();
            if (val != null) {
                return val;
            }
        }
        return null;
    }

    /**
     * Obtains the SyncMessageHeader from a SOAP message.
     * 
     * @param p_sm
     *            The SOAPMessage received
     * @return The SyncMessageHeader object associated with the SOAPMessage
     */
    public static SyncMessageHeader getSyncMessageHeader(SOAPMessage p_sm) {

        SyncMessageHeader smh = null;
        SOAPHeader sh = null;
        SOAPEnvelope se = null;
        Hashtable ht = new Hashtable();

        try {

            //Get the Envelope and Header objects
            SOAPPart sp = p_sm.getSOAPPart();
            se = sp.getEnvelope();
            sh = se.getHeader();

            //Instantiate SyncMessageHeader
            smh = new SyncMessageHeader();

            //Get the SyncMessage Header Element
            Iterator bodyIterator = sh.getChildElements();
            while (bodyIterator.hasNext()) {

                SOAPHeaderElement hdrElement = (SOAPHeaderElement) bodyIterator.next();
                String hdrElementName = hdrElement.getElementName().getLocalName();
                // The match is case-insensitive. If there are several SYNCPACKAGE elements, they
                // all feed the same table, and later values overwrite earlier ones with the same
                // tag.
                if (hdrElementName.equalsIgnoreCase(SYNCPACKAGE)) {

                    //Rip the header;
                    Iterator elemIterator = hdrElement.getChildElements();

                    //loop thru all the header elements and construct a Hashtable
                    //for the SyncMessageHeader
                    while (elemIterator.hasNext()) {

                        SOAPElement childElement = (SOAPElement) elemIterator.next();
                        String elemTag = childElement.getElementName().getLocalName();
                        // Header child tags are typed by their first letter: 'S' holds a plain
                        // string and 'L' holds a list joined with "@@EPNY@@". Tags starting with
                        // any other letter are silently dropped when reading, so keys written by
                        // createBodyContent must follow this convention.
                        if (elemTag.charAt(0) == 'S') {
                            ht.put(elemTag, getValue(childElement));
                        } else if (elemTag.charAt(0) == 'L') {
                            String listString = getValue(childElement);
                            //Rebuild List Object From String
                            if (listString != null && listString.length() > 0) {
                                // The separator is appended so that the last element is also
                                // followed by one and the loop picks it up. For example,
                                // "a@@EPNY@@b" becomes "a@@EPNY@@b@@EPNY@@", which yields ["a",
                                // "b"].
                                listString = listString.concat("@@EPNY@@");
                                int startIndex = 0, endIndex = 0;
                                List list = new ArrayList();
                                // This splits on the same separator createBodyContent writes. The
                                // two must stay in step, and list elements must not contain the
                                // separator themselves or they come back split.
                                while ((endIndex = listString.indexOf("@@EPNY@@", startIndex)) > 0) {
                                    list.add(listString.substring(startIndex, endIndex));
                                    startIndex = endIndex + ("@@EPNY@@").length();
                                }
                                if (list.size() > 0)
                                    ht.put(elemTag, list);
                            }
                        }
                    }

                }
            }

            //Assign the hashtable to the sync message header
            smh.set_messageTable(ht);

        } catch (SOAPException e) {

            // Failures are logged, not thrown. The result is null if the failure came before the
            // header object was created; otherwise it is returned without the table assigned.
            _log.error(new SyncException("EXP_AXIS_GET_MESSAGE_HEADER_EXCEPTION", "Error in getting message header.", e));
        }
        return smh;
    }


    public static SOAPMessage addFileAttachment(SOAPMessage p_sm, File p_file) throws SyncException {
        //Create the attachment
        try {
            if (p_file != null) {
                URL fileURL = p_file.toURL();
                _log.info("LOG_SOAP_ATTACHMENT_NAME", "Sync Package File: {0}", SuggestedCategory.SYNCHRONIZATION, p_file.getAbsoluteFile().toString());
                // The attachment content is read from the file's URL through the DataHandler.
                AttachmentPart ap = p_sm.createAttachmentPart(new DataHandler(fileURL));
                p_sm.addAttachmentPart(ap);
                // Commits the new attachment part so it is included when the message is written.
                p_sm.saveChanges();
            }
        } catch (MalformedURLException e) {
            throw new SyncException("EXP_AXIS_ADD_FILE_MALFORMEDURL", "Malformed URL for Sync: {0}", new String[] {
                    e.getMessage() });
        } catch (SOAPException e) {
            throw new SyncException("EXP_AXIS_ADD_FILE_SOAPEXCEPTION", "SOAP Excption during sync: {0}", new String[] {
                    e.getMessage() });
        }
        return p_sm;

    }

    /**
     * Only the first attachment is examined. Its handler is recorded in the caller's list so that
     * cleanUpAttachments(list) can delete the file later. Returns null when there is no attachment
     * or its stream is null.
     */
    public static String getFileAttachmentName(SOAPMessage p_sm, ArrayList attachmentList) throws SyncException {
        String receivedfileName = null;
        try {
            Iterator att = p_sm.getAttachments();
            if (att.hasNext()) {
                AttachmentPart ap = (AttachmentPart) att.next();
                DataHandler dh = ap.getDataHandler();
                InputStream content = dh.getInputStream();
                if (content == null) {
                    _log.warn("LOG_AXIS_EMPTY_SYNC_PACKAGE", "Empty Sync Package.", SuggestedCategory.SYNCHRONIZATION, "");
                } else {
                    _log.debug("LOG_AXIS_SYNC_PACKAGE_RECEIVED", "Sync Package Received", SuggestedCategory.SYNCHRONIZATION, "");
                    receivedfileName = dh.getName();
                    attachmentList.add(dh);
                    content.close();
                }
            }

        } catch (Exception e) {
            throw new SyncException("EXP_AXIS_GETFILEATTACHMENTNAME_EXCEPTION", "Error getting message attachments: {0}",
                    new String[] { e.getMessage() });
        }
        if (receivedfileName == null)
            _log.info("LOG_AXIS_GET_ATTACHMENTS", "No Attachment", SuggestedCategory.SYNCHRONIZATION, "");
        return receivedfileName;
    }
    
    public static void cleanUpAttachments() {
        try {
            //only clean up if not in test mode
            if (SyncSystemProperties.get_debugLevel()==0) {
                int size = _attachmentList.size();
                for (int i=0;i<size;++i) {
                    // Each pass looks at the head of the list, and the head is removed only once
                    // its file is gone or it has no name. The count is taken before the loop, so
                    // an entry whose file cannot be deleted stays in the list.
                    DataHandler dh = (DataHandler) _attachmentList.get(0);
                    String fileName = dh.getName();
                    if (fileName != null) {
                        File f = new File(fileName);
                        if (f.exists()) {
                            // The data handler's stream is closed before the file is deleted.
                            InputStream content = dh.getInputStream();
                            if (content != null) {
                                content.close();
                            }
                            f.delete();
                        }
                        if (!f.exists()) {
                            _attachmentList.remove(0);
                        }                    
                    } else {
                        _attachmentList.remove(0);
                    }
                }
            }
        } catch (Exception e) {
            _log.error(new SyncException("EXP_AXIS_CLEANUP_ATTACHMENTS_EXCEPTION", "Error in cleaning up attachments.", e));
        }
    }

    
    /**
     * Same as the list-taking overload, but it records the handler in the shared static list and
     * does not log when there is no attachment.
     */
    public static String getFileAttachmentName(SOAPMessage p_sm) throws SyncException {
        String receivedfileName = null;
        try {
            Iterator att = p_sm.getAttachments();
            if (att.hasNext()) {
                AttachmentPart ap = (AttachmentPart) att.next();
                DataHandler dh = ap.getDataHandler();
                InputStream content = dh.getInputStream();
                if (content == null) {
                    _log.warn("LOG_AXIS_EMPTY_SYNC_PACKAGE", "Empty Sync Package.", SuggestedCategory.SYNCHRONIZATION, "");
                } else {
                    _log.debug("LOG_AXIS_SYNC_PACKAGE_RECEIVED", "Sync Package Received", SuggestedCategory.SYNCHRONIZATION, "");
                    receivedfileName = dh.getName();
                    _attachmentList.add(dh);
                    content.close();
                }
            }

        } catch (Exception e) {
            throw new SyncException("EXP_AXIS_GETFILEATTACHMENTNAME_EXCEPTION", "Error getting message attachments: {0}",
                    new String[] { e.getMessage() });
        }
        return receivedfileName;
    }    

	/**
	 * Same as cleanUpAttachments(), but it works on the list passed in. Files are kept when the
	 * debug level is non-zero.
	 */
	public static void cleanUpAttachments(ArrayList attachmentList) {
		try {
			// only clean up if not in test mode
			if (SyncSystemProperties.get_debugLevel() == 0) {
				int size = attachmentList.size();
				for (int i = 0; i < size; ++i) {
					DataHandler dh = (DataHandler) attachmentList.get(0);
					String fileName = dh.getName();
					if (fileName != null) {
						File f = new File(fileName);
						if (f.exists()) {
							InputStream content = dh.getInputStream();
							if (content != null) {
								content.close();
							}
							f.delete();
						}
						if (!f.exists()) {
							attachmentList.remove(0);
						}
					} else {
						attachmentList.remove(0);
					}
				}
			}
		} catch (Exception e) {
			_log.error(new SyncException("EXP_AXIS_CLEANUP_ATTACHMENTS_EXCEPTION", "Error in cleaning up attachments.",
					e));
		}
	}   
    
    /**
     * The header content is built first and the file is attached last. A null file gives a
     * header-only response, the same as createResponse.
     */
    public static SOAPMessage createPackageResponse(File p_file, SyncMessageHeader p_smh) throws SyncException {
        SOAPMessage sm = null;

        try {

            //Create a default SOAPMessage from MessageFactory object
            MessageFactory mf = getMessageFactory();
            sm = mf.createMessage();

            //Create the Header Content
            sm = createBodyContent(sm, p_smh);

            //Add Body Attachment
            if (p_file != null) {
                //Add a File attachment
                sm = addFileAttachment(sm, p_file);
            }

        } catch (SOAPException e) {
            throw new SyncException("EXP_AXIS_CREATE_PACKAGE_REPSONSE_EXCEPTION",
                    "Error creating Response message for sync: {0}", new String[] { e.getMessage() });
        }

        return sm;

    }

    /**
     * To check if there was a SOAP fault, and return the SOAP fault message.
     * 
     * @param p_sm
     *            SOAPMessage to check
     * @exception SyncException
     *                thrown if it cannot retrieve the SOAP part of the message.
     * @return string representing the SOAP fault message, if any. Empty string
     *         is returned if there is no fault.
     */
    public static String checkSOAPFault(SOAPMessage p_sm) throws SyncException {

        // An empty string means no fault. Callers test for emptiness, not for null.
        String message = new String();

        try {

            //Check if there is a SOAP fault
            if (p_sm.getSOAPPart().getEnvelope().getBody().hasFault()) {

                SOAPFault fault = p_sm.getSOAPPart().getEnvelope().getBody().getFault();
                // fault.toString() is used as the detail text.
                message = new String("SOAP Error occurred: \n Fault Code: " + fault.getFaultCode()
                        + "\n Fault String: " + fault.getFaultString() + "\n Fault Detail: " + fault.toString());
            }

        } catch (SOAPException e) {
            throw new SyncException("EXP_AXIS_SOAP_EXCEPTION", "General SOAP fault: {0}", new String[] { e.getMessage() });
        }

        return message;
    }

    private static MessageFactory getMessageFactory() {
        // A new Axis factory is created on each call, so messages are always built by the Axis
        // implementation and not by whatever SAAJ provider is configured.
        return new MessageFactoryImpl();
	}

}
