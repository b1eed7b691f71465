/*
 * Maps a parsed MIME email onto a message Bio and the related content Bios in a caller-supplied
 * unit of work. processHeaders copies the sender, recipients, subject, content type, encoding,
 * language, sent date, importance and raw headers into the message Bio, then fires a header
 * extension event. processBody walks the part tree depth-first. It sends the first inline HTML
 * part to html_body and the first inline plain-text part to processTextBody; every other part goes
 * to processAttachment, which builds message_content, content and content_data Bios and fires an
 * attachment event. Both body paths derive charset_id and, when no locale is set yet, locale_id
 * from the part charset, so running processHeaders first lets a Content-Language locale win.
 * Return codes come from extension events, and a 1 stops the part walk.
 */
package com.quaretec.shr.email.emailprocessor;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.emailservice.EmailServiceBean;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.util.EmailHeaderUtil;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Set;

import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * Instances hold no state of their own: every method works only on its arguments, the static
 * logger and the static fallback file name, so one instance can process many messages.
 */
public class EmailProcessorUtil {

    private static ILoggerCategory _log = LoggerFactory.getInstance(EmailProcessorUtil.class);
    /**
     * Fallback attachment name used when a part's file name cannot be parsed; a part with this
     * name never gets the .htm or .txt suffix that processAttachment adds to text parts.
     */
    private static String DEFAULT_FILENAME = "default.dat";

    /**
     * Process the header of an email message and set the fields of the message
     * Bio
     *
     * @param uow        the Unit of Work
     * @param emailMsg   The email message
     * @param messageBio the Bio representing the email message
     * @param serviceID The GUID of the service
     * @return       Extension value. The value could be the following for now:
     * 0 - success
     * 1 - fail
     * @throws EmailException An exception with the email framework
     * @throws MessagingException An error parsing the email message
     */
    public int processHeaders(UnitOfWork uow, MimeMessage emailMsg, Bio messageBio, GUID serviceID) throws EmailException, MessagingException {
        // Stays 0 unless the header extension event returns another value; the two early returns
        // of 1 below leave every later field of the Bio unset.
        int returnCode = 0;
        try {
            try {
                Address[] addresses = emailMsg.getFrom();
                // Only the first From address is stored. A missing header, an empty list or a null
                // first entry logs a warning and ends processing with 1.
                if (addresses != null && addresses.length > 0 && addresses[0] != null) {
                    messageBio.set("sender_address", EmailUtil.createAddressString(addresses[0], EmailServiceBean.fromFieldSize));
                } else {
                    _log.warn("LOG_NO_FROM_ADDRESS", "No Sender Address", 0L);
                    return 1;
                }
            }
            catch (javax.mail.MessagingException jme) {
                _log.warn("LOG_WRONG_FROM_ADDRESS_FORMAT", "Wrong From address format", 0L);
                return 1; // when fail to get sender address then break.
            }
            Address[] addresses;
            try {
                addresses = emailMsg.getRecipients(Message.RecipientType.TO);
                // A message with no To header gets an empty string, and an unparsable To header
                // gets a fixed placeholder, so recipient_address is filled on every path that
                // continues.
                if (addresses != null) {
                    messageBio.set("recipient_address", EmailUtil.createAddressString(addresses, EmailServiceBean.toFieldSize));
                } else {
                    messageBio.set("recipient_address", "");
                }
            }
            catch (javax.mail.MessagingException jme) {
                _log.warn("LOG_WRONG_TO_ADDRESS_FORMAT", "Wrong To address format", 0L);
                messageBio.set("recipient_address", "invalid-address@wrong.format");
            }
            try {
                addresses = emailMsg.getRecipients(Message.RecipientType.CC);
                // Unlike To, an absent Cc header leaves recipient_cc_address untouched, while an
                // unparsable one sets it to null explicitly.
                if (addresses != null) {
                    messageBio.set("recipient_cc_address", EmailUtil.createAddressString(addresses, EmailServiceBean.ccFieldSize));
                }
            }
            catch (javax.mail.MessagingException jme)     {
                _log.warn("LOG_WRONG_CC_ADDRESS_FORMAT", "Wrong Cc address format", 0L);
                messageBio.set("recipient_cc_address", null);
            }

            try {
                addresses = emailMsg.getReplyTo();
                if (addresses != null)
                {
                    // Reply-To addresses share the size limit used for the From field rather than
                    // having one of their own.
                    messageBio.set("reply_to_address", EmailUtil.createAddressString(addresses, EmailServiceBean.fromFieldSize));
                }
            }
            catch (javax.mail.MessagingException jme)     {
                _log.warn("LOG_WRONG_REPLYTO_ADDRESS_FORMAT", "Wrong Reply To address format", 0L);
                messageBio.set("reply_to_address", null);
            }

            String subject = emailMsg.getSubject();
            if (subject != null && subject.length() > EmailServiceBean.subjectFieldSize) {
                subject = subject.substring(0, EmailServiceBean.subjectFieldSize - 4);
            }
            messageBio.set("subject", subject);

            String contentTypeStr = emailMsg.getContentType();
            ContentType contentType = null;
            // With no Content-Type header the content_type field stays unset. A malformed header
            // makes the ContentType constructor throw a ParseException, a MessagingException,
            // which the generic catch at the end wraps as an unexpected header error.
            if (contentTypeStr != null) {
                contentType = new ContentType(contentTypeStr);
                // Only the base type is kept, so "text/plain; charset=UTF-8" is stored as
                // "text/plain" and the parameters are dropped.
                String baseType = contentType.getBaseType();
                if (baseType != null && baseType.length() > EmailServiceBean.contentTypeFieldSize) {
                    baseType = baseType.substring(0, EmailServiceBean.contentTypeFieldSize - 1);
                }
                messageBio.set("content_type", baseType);
            }
            String transferEncoding = emailMsg.getEncoding();
            try {
                // The transfer encoding is stored as a lookup ID, not as text; a failing lookup is
                // only logged and leaves the field unset.
                if (transferEncoding != null) {
                    messageBio.set("transfer_encoding_lkp", EmailUtil.getLookupIDFromValue("message", "transfer_encoding_lkp", transferEncoding));
                }
            }
            catch (EmailException lee) {
                _log.warn(lee);
            }
            String[] contentLanguages = emailMsg.getContentLanguage();
            // Only the first Content-Language tag is used, with hyphens turned into underscores:
            // "en-US, fr" gives the array ["en-US", "fr"], and "en_US" is stored. Once locale_id
            // is set here, the body charset lookup no longer derives a locale.
            if ((contentLanguages != null) && (contentLanguages.length > 0) && contentLanguages[0] != null) {
                String contentLanguage = contentLanguages[0].replace('-', '_');
                if (contentLanguage.length() > EmailServiceBean.localeFieldSize) {
                    contentLanguage = contentLanguage.substring(0, EmailServiceBean.localeFieldSize - 1);
                }
                messageBio.set("locale_id", contentLanguage);
            }

            // A message without a Date header leaves date_sent unset.
            if (emailMsg.getSentDate() != null) {
                Calendar sentDate = new GregorianCalendar();
                sentDate.setTime(emailMsg.getSentDate());
                int year = sentDate.get(Calendar.YEAR);
                // Years before 2000 are raised to 2000 and the other fields are kept, so a sent
                // date of 1998-07-04 10:00 is stored as 2000-07-04 10:00.
                if (year < 2000) {
                    sentDate.set(Calendar.YEAR, 2000);
                }
                messageBio.set("date_sent", sentDate);
            }

            // Every header is appended as "name=value" plus CRLF, so repeated headers all appear
            // here in message order.
            StringBuffer strHeaders = new StringBuffer();
            // Check importance flag from header, if can't find, default to normal
            String importance = "normal";
            // Maps lower-cased header names to values. For a repeated name each put replaces the
            // earlier value, so with two Received headers only the last one is kept in the map.
            HashMap headerHM = new HashMap();

            for (Enumeration headers = emailMsg.getAllHeaders(); headers.hasMoreElements();) {
                Header header = (Header) headers.nextElement();
                // Names are lower-cased so that the x-priority test and the map keys ignore how
                // the sender capitalised the header.
                String name = header.getName().toLowerCase();
                String value = header.getValue();
                if ((name != null) && value != null) {
                    strHeaders.append(name + "=" + value + "\r\n");  
                    headerHM.put(name,value);
                }
                if (name.equals("x-priority") && value != null) {
                    boolean done = false;
                    // The value is scanned left to right, and the first character from 1 to 5
                    // decides the importance; every other character is skipped. "2 (High)" gives
                    // high, "Normal 3" gives normal, and a value such as "0" or "High" with no
                    // such digit keeps the default normal.
                    for (int i = 0; !done && i < value.length(); i++) {
                        char s = value.charAt(i);
                        switch (s) {
                            case '1':
                                importance = "high";
                                done = true;
                                break;
                            case '2':
                                importance = "high";
                                done = true;
                                break;
                            case '3':
                                importance = "normal";
                                done = true;
                                break;
                            case '4':
                                importance = "normal";
                                done = true;
                                break;
                            case '5':
                                importance = "low";
                                done = true;
                                break;
                        }
                    }
                }
            }
            try {
                // Importance is stored as a lookup ID. When the lookup throws, a warning is logged
                // and importance_lkp stays unset, while header processing goes on.
                messageBio.set("importance_lkp",
                EmailUtil.getLookupIDFromValue("message", "importance_lkp",
                                               importance));
            }
            catch (EpiException e) {
                _log.warn(new EmailException("EXP_CANNOT_SET_IMPORTANCE", "Could not set importance value", null, e));
            }

            try {
              // The header map is handed on for per-header storage. If that throws an
              // EmailException, the whole concatenated header text is stored in the header field
              // instead.
              EmailHeaderUtil.add(headerHM, messageBio);
            }
            catch (EmailException e) { 
              try {
                messageBio.set("header", strHeaders);
              }
              catch (EpiDataException se) {
                // A data failure while storing the fallback header text is rethrown and reaches
                // the data-exception catch below, which ends header processing.
                throw se;
              }
            }
            // The header event fires only when a service ID is given. Its return value becomes the
            // method result, and a failure to fire it is logged while the result stays 0.
            if (serviceID != null) {
                IExtension ext = ExtensionManager.getExtensions(serviceID, false);
                Object[] args = new Object[1];
                args[0] = messageBio;
                try {
                    _log.debug("LOG_FIRING_HEADER_EVENT", "Firing Header Event", 0L);
                    returnCode = ext.fireEvent(4, 3, args);
                } catch (EpiException e) {
                    _log.warn(new EmailException("EXP_FIRE_HEADER_EVENT_FAILED", "Could not fire Header Event", null, e));
                }
            }

        }
        catch (EpiDataException e) {
            // EpiDataException is caught before the generic handler so that data errors keep their
            // own code; every other exception, including parse errors from ContentType, is wrapped
            // as an unexpected header error.
            throw new EmailException("EXP_DATA_PROCESS_HEADER", "Data exception processing message header", null, e);
        }
        catch (Exception e) {
            throw new EmailException("EXP_UNEXPECT_PROCESS_HEADER", "Unexpected exception in processing message header", null, e);
        }

        return returnCode;
    }

    /**
     * Parse the body of the email message and set the fields of the message Bio
     *
     * @param uow        the Unit of Work
     * @param emailMsg   The email message
     * @param messageBio the Bio representing the email message
     * @param serviceID The GUID of the service
     * @return       Extension value. The value could be the following for now:
     * 0 - success
     * 1 - fail
     * @throws EmailException An exception with the email framework
     * @throws MessagingException An error in parsing the email message
     */
    public int processBody(UnitOfWork uow, Part emailMsg, Bio messageBio, GUID serviceID) throws
    EmailException, MessagingException {
        int returnCode = 0;
        // checkMultipart is true only for a multipart top-level part. The overload below then
        // recurses into each child with false, so for a single-part message the top-level part
        // itself may become the HTML or text body.
        if (emailMsg.isMimeType("multipart/*")) {
            returnCode = processBody(uow, emailMsg, messageBio, serviceID, true);
        } else {
            returnCode = processBody(uow, emailMsg, messageBio, serviceID, false);
        }

        return returnCode;
    }

    /**
     *  Check if the current part of the email message is the text body.
     *
     * @param emailMsg   The email message
     * @param messageBio the Bio representing the email message
     * @param isHtml whether check for html text body, or plain text body.
     * @return true if it is the text body, otherwise false.
     * @throws EpiDataException Thrown when the bio manager encounters an exception
     */
    private boolean isTextBody(Part emailMsg, Bio messageBio, boolean isHtml) throws EpiDataException {
        // Defaults to false, so any swallowed exception below routes the part to attachment
        // handling.
        boolean ret = false;
        String disp = "";
        try {
            disp = emailMsg.getDisposition();
            // A missing or unreadable disposition is treated as an empty string, which the next
            // block counts as inline.
            if (disp == null) {
                disp = "";
            }
        }
        catch (javax.mail.MessagingException jme) {
        } // if can't get disp.
        try {
            // A part counts as a body only when its disposition is absent or "inline" in any case,
            // its MIME type matches, and the matching body field is still null. This makes the
            // first qualifying part win, and later ones fall through to attachments.
            boolean isInline = (disp.length() == 0 || disp.equalsIgnoreCase("inline"));
            if (isHtml) {
                ret = (isInline && (emailMsg.isMimeType("text/html") || emailMsg.isMimeType("text/html;")) && (messageBio.get("html_body") == null));
            } else {
                ret = (isInline && (emailMsg.isMimeType("text/plain") || emailMsg.isMimeType("text/plain;")) && (messageBio.get("text_body") == null));
            }
        }
        catch (EpiDataException e) {
            // Data errors from reading the Bio are passed on to the caller; any other exception is
            // silently ignored and the part is not taken as a body.
            throw e;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Parse the body of the email message and set the fields of the message Bio
     *
     * @param uow        the Unit of Work
     * @param emailMsg   The email message
     * @param messageBio the Bio representing the email message
     * @param serviceID The GUID of the service
     * @param checkMultipart
     *                   when set to true, method will be checking if the Part set is a multi-part type
     * @return       Extension value. The value could be the following for now:
     * 0 - success
     * 1 - fail
     * @throws EmailException An exception with the email framework
     * @throws MessagingException An error parsing the email message
     */
    private int processBody(UnitOfWork uow, Part emailMsg, Bio messageBio, GUID serviceID, boolean checkMultipart) throws
    EmailException, MessagingException {
        // Each branch sets or keeps this value; the HTML body branch never changes it, so an HTML
        // body part contributes 0.
        int returnCode = 0;
        try {
            // Multipart children are handled depth-first in order, so a multipart/alternative
            // nested inside multipart/mixed is walked completely before the next sibling.
            if (emailMsg.isMimeType("multipart/*")) {
                Multipart multiPart = (Multipart) emailMsg.getContent();
                if (multiPart == null) {
                    // A multipart with no content object ends the walk for this part with 0.
                    return returnCode;
                }
                // The result is the last child's code. The first child that returns 1 stops the
                // remaining siblings, and a multipart with zero children returns 0.
                for (int i = 0; i < multiPart.getCount(); i++) {
                    returnCode = processBody(uow, multiPart.getBodyPart(i), messageBio, serviceID, false);
                    if (returnCode == 1) {
                        return returnCode;
                    }
                }
            } else {
                // HTML is tested before plain text. For a multipart/alternative with one plain and
                // one HTML part both body fields get filled, while a second inline HTML part in
                // the same message becomes an attachment.
                if (!checkMultipart && isTextBody(emailMsg, messageBio, true)) {
                    // need to check for html
                    try {
                        String content = (String) emailMsg.getContent();
                        // html_body is stored before any charset work, so it stays set even when
                        // the charset or locale lookup below fails.
                        messageBio.set("html_body", content);
                        String contentTypeStr = emailMsg.getContentType();
                        if (contentTypeStr != null) {
                            ContentType contentType = new ContentType(contentTypeStr);
                            String charset = contentType.getParameter("charset");
                            if (charset != null) {
                                // The charset is upper-cased before it is compared with
                                // charset_id, so a part declared as "utf-8" is looked up as
                                // "UTF-8".
                                charset = charset.toUpperCase();
                                // Escape quotes before embedding the value in query filters
                                String charsetLiteral = charset.replace("'", "''");
                                try {
                                    // The charset table is queried with a quoted literal; after
                                    // the quote doubling above, a value such as a'b appears in the
                                    // filter as 'a''b'.
                                    BioCollection       charSetBios =
                                        uow.findByQuery(new Query("charset",
                                                                  "charset." +
                                                                  "charset_id" + " = '" + charsetLiteral + "'",
                                                                  null));
                                    // An unknown charset is only logged: charset_id stays unset,
                                    // and the locale lookup below is skipped because it needs at
                                    // least one match.
                                    if (charSetBios.size() < 1) {
                                        _log.warn("LOG_UNKNOWN_CHARSET_HTML", "Unknown charset {0} found in message",
                                                           0L, charset);
                                    }
                                    else {
                                        messageBio.set("charset_id", charset);
                                    }

                                    // A locale is derived from the charset only when none is set
                                    // yet, for example by the Content-Language handling in
                                    // processHeaders.
                                    if (charSetBios.size() >= 1 && messageBio.get("locale_id") == null) {
                                        BioService          bioSvc = BioServiceUtil.getBioService();
                                        // A separate unit of work is used only to read the
                                        // metadata of locale_default. It and its service are
                                        // released in the finally block before any query runs, so
                                        // the queries below use the caller's unit of work.
                                        UnitOfWork          tempUOW = bioSvc.getUnitOfWork();

                                        Set                 allAttr = null;
                                        try {
                                            Bio tempBio = tempUOW.createBio("locale_default");
                                            allAttr = tempBio.getBioMetadata().getAllAttributes();
                                        } catch (EpiException e) {
                                            // A metadata failure is logged at debug level only;
                                            // allAttr then stays null, and the unfiltered query is
                                            // used.
                                            _log.debug(e);
                                        } finally {
                                            if (tempUOW != null) {
                                                tempUOW.close();
                                            }
                                            if (bioSvc != null) {
                                                bioSvc.cleanup();
                                            }
                                        }

                                        BioCollection localeDefaults = null;
                                        // When locale_default has the flag column, only rows
                                        // flagged 1 for the charset are considered; otherwise any
                                        // row for the charset may supply the locale.
                                        if (allAttr != null && allAttr.contains("default_locale_flag")) {
                                        	localeDefaults = uow.findByQuery(new Query("locale_default",
                                                        							   "locale_default" + "." + "charset_id" + " = '" + charsetLiteral +
                                                        							   "' AND " + "locale_default" + "." + "default_locale_flag" + " = 1", null));
                                        } else {
                                        	localeDefaults = uow.findByQuery(new Query("locale_default",
                                                        						   	   "locale_default" + "." + "charset_id" + " = '" + charsetLiteral + "'", null));
                                        }


                                        Object[]    attrsArray = null;
                                        if (localeDefaults != null) {
                                            // getAttributes returns one Object array per row,
                                            // holding the requested columns in order.
                                            attrsArray = localeDefaults.getAttributes(new String[]{"locale_id"});
                                        }

                                        // With several matching rows the first returned row
                                        // supplies locale_id; with none, a warning is logged and
                                        // locale_id stays unset.
                                        if (attrsArray != null && attrsArray.length > 0) {
                                            Object[]    attrs = (Object[]) attrsArray[0];
                                            String      locale = ((String) attrs[0]);
                                            messageBio.set("locale_id", locale);
                                        }
                                        else {
                                            _log.warn("LOG_LOCALE_NOT_FOUND_HTMLBODY", "Default locale for charset {0} was not set", 0L, charset);
                                        }
                                    }
                                }
                                catch (EpiDataException e) {
                                    // Lookup failures are only logged here, so the HTML body is
                                    // kept and processing of the part tree goes on.
                                    _log.warn("LOG_CANNOT_SET_CHARSET_HTML", "Could not set the charset to {0}",
                                            0L, charset);
                                }
                            }
                        }
                    }
                    catch (java.io.UnsupportedEncodingException useE) {
                        // UnsupportedEncodingException is caught before the generic handler so
                        // that it keeps its own code. Every other exception in this branch,
                        // including a ClassCastException when the content is not a String, is
                        // wrapped as an unexpected HTML error.
                        _log.warn("LOG_UNSUPPORTEDENCODING_PROCESSING_HTML_BODY", "Unsupported encoding in processing html body.", 0L);
                        throw new EmailException("EXP_UNSUPPORTEDENCODING_PROCESSING_HTML_BODY", "Unsupported encoding in processing html body", null, useE);
                    }
                    catch (Exception e) {
                        _log.warn("LOG_UNEXPECTED_ERROR_PROCESSING_HTML_BODY", "Unexpected error in processing html body.", 0L);
                        throw new EmailException("EXP_UNEXPECTED_ERROR_PROCESSING_HTML_BODY", "Unexpected error in processing html body.", null, e);
                    }
                } else if (!checkMultipart && isTextBody(emailMsg, messageBio, false)) {
                    returnCode = processTextBody(uow, emailMsg, messageBio);
                } else {
                    // Everything that is not the first inline HTML or plain part lands here,
                    // including inline images, non-text parts and text parts whose disposition is
                    // attachment.
                    returnCode = processAttachment(uow, emailMsg, messageBio, serviceID);
                }
            }
        }
        catch (java.io.IOException ioe) {
            // Only IOException and EpiDataException are wrapped here; a MessagingException from
            // getContent, getCount or getBodyPart reaches the caller unchanged.
            throw new EmailException("EXP_IOEXCEPTION_PROCESS_BODY", "IO Error processing message body", null, ioe);
        }
        catch (EpiDataException e) {
            throw new EmailException("EXP_DATA_PROCESS_BODY", "Data exception processing message body", null, e);
        }

        return returnCode;
    }

    /**
     * Parse and attachment in an email message and update the message Bio
     *
     * @param uow        the Unit of Work
     * @param emailMsg   The email message
     * @param messageBio the Bio representing the email message
     * @param serviceID The GUID of the service
     * @return       Extension value. The value could be the following for now:
     * 0 - success
     * 1 - fail
     * @throws EmailException An exception with the email framework
     * @throws MessagingException An error parsing the email message
     */
    protected int processAttachment(UnitOfWork uow, Part emailMsg, Bio messageBio, GUID serviceID) throws
    EmailException, MessagingException {
        int returnCode = 0;
        try {
            // This one GUID becomes the key of both the content Bio and its content_data Bio, and
            // it is also the file name when the part has none.
            GUID contentID = new GUID();
            String fileName;

            String disp;
            try {
                // A part with no Content-Disposition header leaves disp null. Only that null case
                // allows the text suffix further down, and it also keeps the part from counting as
                // inline by disposition.
                disp = emailMsg.getDisposition();
            }
            //if getDisposition throw MessagingException, simply set content disp to default
            catch (javax.mail.MessagingException mexp)
            {
                // The sender and message ID are read back from the message Bio for the warning
                // text; unset values appear as empty strings.
                String errmessage = "Mailformed content Disposition, will be set to default content Disposition.\r\nSender is " +
                ((messageBio.get("sender_address") != null) ? (String) messageBio.get("sender_address") : "")
                + "\r\nMessage ID is " + ((messageBio.get("message_id") != null) ? (String) messageBio.get("message_id") : "");
                _log.warn("LOG_WRONG_CONTENTDISP", "{0}", 0L, errmessage);
                // A disposition that cannot be read is treated as "attachment", so the part is
                // neither inline by disposition nor given a text suffix.
                disp = "attachment";
            }

            String contenttypeStr = emailMsg.getContentType();
            ContentType contentType = null;
            // When the part has no Content-Type header, contentType stays null, and both mime_type
            // and the text and image checks below are skipped.
            if (contenttypeStr!=null)
            {
                try {
                    contentType = new ContentType(contenttypeStr);
                } catch (MessagingException e) {
                    String ct = contenttypeStr.trim();
                    // The retry drops one trailing semicolon, so "text/plain;" is parsed again as
                    // "text/plain". If that still fails, the part is treated as
                    // application/octet-stream.
                    if (ct.lastIndexOf(";") == ct.length() -1) {
                        ct = ct.substring(0, ct.length() -1);
                    }
                    try {
                        contentType = new ContentType(ct);
                    } catch (javax.mail.MessagingException mexp) {
                        String errmessage = "Mailformed content type, will be set to default content type.\r\nThe original content type string in the message is\r\n"
                            + contenttypeStr+"\r\nSender is " + ((messageBio.get("sender_address") != null) ? (String) messageBio.get("sender_address") : "")
                            + "\r\nMessage ID is " + ((messageBio.get("message_id") != null) ? (String) messageBio.get("message_id") : "");
                        _log.warn("LOG_WRONG_CONTENTTYPE", "{0}", 0L, errmessage);
                        contentType = new ContentType("application/octet-stream");
                    }
                }
            }
            try
            {
                fileName = emailMsg.getFileName();
                if (fileName != null) {
                    // MIME encoded words in the file name are decoded into plain text; a part
                    // without a name gets the GUID string instead.
                    fileName = MimeUtility.decodeText(fileName);
                } else {
                    fileName = contentID.toString();
                }
            }
            catch (javax.mail.MessagingException mexp)
            {
                String errmessage = "Wrong filename format\r\nSender is "
                    + ((messageBio.get("sender_address") != null) ? (String) messageBio.get("sender_address") : "")
                    + "\r\nMessage ID is " + ((messageBio.get("message_id") != null) ? (String) messageBio.get("message_id") : "");
                _log.warn("LOG_WRONG_FILENAME", "{0}", 0L, errmessage);
                // A file name that cannot be read falls back to the fixed default name.
                fileName = DEFAULT_FILENAME;
            }

            // The suffix is added only when the disposition header is absent, the type is text and
            // the name is not the fallback one. For example, an unnamed text/html part with no
            // disposition is stored as the GUID string followed by ".htm".
            if (!fileName.equals(DEFAULT_FILENAME) && (disp == null) && (contentType != null)
                && (contentType.getPrimaryType().equalsIgnoreCase("text"))) {
                if (fileName == null) {
                    fileName = "default";
                }
                if (contentType.getSubType().equalsIgnoreCase("html"))
                {
                    fileName += ".htm";
                }
                if (contentType.getSubType().equalsIgnoreCase("plain"))
                {
                    fileName += ".txt";
                }
            }

            if (fileName.length() > 100)
            {
                fileName = fileName.substring(0, 99);
            }

            // The message_content Bio links the message Bio to the content Bio; both are created
            // in the caller's unit of work.
            Bio messageContentBio = uow.createBio("message_content");
            messageContentBio.set("message_content_id", new GUID());

            Bio contentBio = uow.createBio("content");
            contentBio.set("content_id", contentID);
            contentBio.set("is_url_flag", new Boolean(false));
            contentBio.set("content_name", fileName);
            contentBio.set("file_name", fileName);
            contentBio.set("data_source", "SQLDS");
            if (contenttypeStr != null)
            {
                // Uses the parsed type or the octet-stream fallback, so a malformed header is
                // stored as application/octet-stream.
                contentBio.set("mime_type", contentType.getBaseType());
            }

            boolean hasCID = false;
            boolean isImage = false;
            // Only the presence of a Content-ID header is checked here; its value is used only for
            // inline parts below.
            String[] msgContentIDList = emailMsg.getHeader("Content-ID");
            if (msgContentIDList != null && msgContentIDList.length > 0)
            {
                hasCID = true;
            }
            if (contentType != null && contentType.getPrimaryType().equalsIgnoreCase("image")) {
                isImage = true;
            }

            // A part is inline when its disposition says so, or when it is an image with a
            // Content-ID even if marked as an attachment. An image/png part with Content-ID
            // "<img1>" therefore gets the inline flag.
            if((disp != null && disp.equalsIgnoreCase("inline")) || (hasCID && isImage))
            {
                messageContentBio.set("inline_disposition_flag", new Boolean(true));
                if (hasCID)
                {
                    // Only the first Content-ID value is used. The angle brackets are stripped
                    // only when both are present, so "<img1>" gives "img1" while "img1>" is kept
                    // as it is. content_name takes the CID, and file_name keeps the file name.
                    String cid = msgContentIDList[0];
                    if (cid!=null && cid.length() > 0)
                    {
                        // Strip off enclosing angle brackets (<, >) from the CID
                        if (cid.charAt(0) == '<' && cid.charAt(cid.length()-1) == '>')
                        {
                            cid = cid.substring(1, cid.length() - 1);
                        }

                        contentBio.set("content_name", cid);
                    }
                }
            }
            else
            {
                messageContentBio.set("inline_disposition_flag", new Boolean(false));
            }

            messageContentBio.set("message", (messageBio));
            messageContentBio.set("content", contentBio);

            Object content = emailMsg.getContent();
            // A part without content returns 0 before any bytes are read or any event fires; the
            // Bios created above are left in the unit of work.
            if(content==null)
            {
                _log.warn("LOG_WARN_CONTENT_NO_BODY","Email message attachment has no contents. Skipping attachment.",0L);
                return 0;
            }

            byte[] msgBytes;
            // An attached message is serialized in full MIME form, its own headers included,
            // rather than as its body alone.
            if (content instanceof MimeMessage) {
                MimeMessage mimeMessage = (MimeMessage) content;
                ByteArrayOutputStream oStream = new ByteArrayOutputStream();
                mimeMessage.writeTo(oStream);
                oStream.close();
                msgBytes = oStream.toByteArray();
            } else if (content instanceof String) {
                String msgStr = (String) content;
                // The text is encoded with the charset declared by the part, or with the platform
                // default charset when none is declared.
                String partCharset = (contentType != null) ? contentType.getParameter("charset") : null;
                // MimeUtility.javaCharset turns the MIME charset name into the Java charset name
                // expected by getBytes.
                msgBytes = (partCharset != null) ? msgStr.getBytes(MimeUtility.javaCharset(partCharset)) : msgStr.getBytes();
            } else if (content instanceof byte[])
            {
            	// Content that is already a byte array is stored without conversion.
            	msgBytes = (byte[]) content;
            }
            else
            {
                InputStream inStream = (InputStream) content;
                if(inStream==null)
                {
                    _log.warn("LOG_WARN_CONTENT_HAS_NOBODY","Email message attachment has no contents. Skipping attachment.",0L);
                    return 0;
                }
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];

                int length;
                // The stream is drained until read() returns -1, and each chunk is appended to
                // the output buffer. For example, chunks of 4096 and 100 bytes give a 4196-byte
                // result.
                while ((length = inStream.read(buffer)) != -1) {
                    bStream.write(buffer, 0, length);
                }
                msgBytes = bStream.toByteArray();
                // The stream is closed only after it has been read to the end; a read failure
                // surfaces as an IOException wrapped below.
                inStream.close();
            }

            // byte_size is recorded even when it is 0.
            contentBio.set("byte_size", new Integer(msgBytes.length));

            // content_data exists only for non-empty parts, so a zero-byte attachment has a
            // content Bio with no data Bio attached.
            if (msgBytes.length > 0) {
                Bio content_dataBio = uow.createBio("content_data");
                content_dataBio.set("content_data_id", contentID);
                content_dataBio.set("data", msgBytes);
                contentBio.set("content_data", content_dataBio);
            }

            // The attachment event receives the message, the link Bio and the content Bio in that
            // order, and its return value becomes the result. A failure to fire it is logged, and
            // 0 is returned.
            IExtension ext = ExtensionManager.getExtensions(serviceID, false);
            Object[] args = new Object[3];
            args[0] = messageBio;
            args[1] = messageContentBio;
            args[2] = contentBio;
            try {
                _log.debug("LOG_FIRING_PROCESS_ATTACHMENT_EVENT", "Firing Process Attachment Event", 0L);
                returnCode = ext.fireEvent(4, 1, args);
            } catch (EpiException e) {
                _log.warn(new EmailException("EXP_FIRE_PROCESS_ATTACHMENT_EVENT_FAILED", "Could not fire Process Attachment Event", null, e));
            }
        }
        catch (java.io.IOException ioe)
        {
            // Only IOException and EpiDataException are wrapped here; a MessagingException from
            // calls such as getContentType or getHeader reaches the caller unchanged.
            throw new EmailException("EXP_IOEXCEPTION_PROCESS_ATTACHMENT", "IO Error processing message attachment", null, ioe);
        }
        catch (EpiDataException e)
        {
            throw new EmailException("EXP_DATA_PROCESS_ATTACHMENT", "Data exception processing message attachment", null, e);
        }

        return returnCode;
    }

    /**
     * Parse a text body of an email message and update the message Bio
     *
     * @param uow        the Unit of Work
     * @param emailMsg   The email message
     * @param messageBio the Bio representing the email message
     * @return       Extension value. The value could be the following for now:
     * 0 - success
     * 1 - fail
     * @throws EmailException An exception with the email framework
     * @throws MessagingException An error parsing the email message
     */
    protected int processTextBody(UnitOfWork uow, Part emailMsg, Bio messageBio) throws EmailException, MessagingException {
    	// Never reassigned, so this method returns 0 whenever it does not throw.
    	int returnCode = 0;
        try {
        	
        	String content = (String) emailMsg.getContent();
            // A null content is stored as an empty string. That still makes text_body non-null, so
            // later plain parts of the message are treated as attachments.
            if (content == null)
            {
                messageBio.set("text_body", "");
            }
            else
            {
                messageBio.set("text_body", content);
            }

            String contentTypeStr = emailMsg.getContentType();
            if (contentTypeStr == null)
            {
                // Without a Content-Type header the text is kept and the charset and locale steps
                // are skipped.
                return returnCode;
            }

            ContentType contentType = new ContentType(contentTypeStr);
            String charset = contentType.getParameter("charset");
            // With no charset parameter nothing else is set; otherwise the charset is upper-cased
            // and the lookup matches the HTML branch of processBody, quote doubling included.
            if (charset != null)
            {
                charset = charset.toUpperCase();
                // Escape quotes before embedding the value in query filters
                String charsetLiteral = charset.replace("'", "''");
                try 
                {
                    BioCollection       charSetBios =
                        uow.findByQuery(new Query("charset",
                                                  "charset." +
                                                  "charset_id" + " = '" + charsetLiteral + "'",
                                                  null));
                    // An unknown charset leaves charset_id unset and also skips the locale lookup,
                    // which needs at least one match.
                    if (charSetBios.size() < 1)
                    {
                        _log.warn("LOG_UNKNOWN_CHARSET_HTML", "Unknown charset {0} found in message",
                                           0L, charset);
                    }
                    else
                    {
                        messageBio.set("charset_id", charset);
                    }

                    // locale_id is derived only when it is still empty, so a value from
                    // Content-Language or an earlier HTML body is kept.
                    if (charSetBios.size() >= 1 && messageBio.get("locale_id") == null)
                    {
                        BioService          bioSvc = BioServiceUtil.getBioService();
                        // The temporary unit of work only reads the locale_default metadata and is
                        // released in finally before the queries below run on the caller's unit of
                        // work.
                        UnitOfWork          tempUOW = bioSvc.getUnitOfWork();

                        Set                 allAttr = null;
                        try {
                            Bio tempBio = tempUOW.createBio("locale_default");
                            allAttr = tempBio.getBioMetadata().getAllAttributes();
                        } catch (EpiException e) {
                            _log.debug(e);
                        } finally {
                            if (tempUOW != null) {
                                tempUOW.close();
                            }
                            if (bioSvc != null) {
                                bioSvc.cleanup();
                            }
                        }

                        BioCollection localeDefaults = null;
                        // When the flag column exists, only rows flagged 1 count; otherwise any
                        // locale_default row for the charset may supply the locale.
                        if (allAttr != null && allAttr.contains("default_locale_flag")) {
                        	localeDefaults = uow.findByQuery(new Query("locale_default",
                                    							   "locale_default" + "." + "charset_id" + " = '" + charsetLiteral +
                                    							   "' AND " + "locale_default" + "." + "default_locale_flag" + " = 1", null));
                        } else {
                        	localeDefaults = uow.findByQuery(new Query("locale_default",
                                    							   "locale_default" + "." + "charset_id" + " = '" + charsetLiteral + "'", null));
                        }


                        Object[]    attrsArray = null;
                        if (localeDefaults != null)
                        {
                            attrsArray = localeDefaults.getAttributes(new String[]{"locale_id"});
                        }

                        // The first row's first column is the locale_id; when no row matches, a
                        // warning is logged and the field stays unset.
                        if (attrsArray != null && attrsArray.length > 0)
                        {
                            Object[]    attrs = (Object[]) attrsArray[0];
                            String      locale = ((String) attrs[0]);
                            messageBio.set("locale_id", locale);
                        }
                        else
                        {
                            _log.warn("LOG_LOCALE_NOT_FOUND_TEXTBODY", "Default locale for charset {0} was not set", 0L, charset);
                        }
                    }
                }
                catch (EpiDataException e)
                {
                    // Unlike the HTML branch, the lookup failure is logged as a wrapped
                    // EmailException; text_body stays set, and the method still returns normally.
                    _log.warn(new EmailException("EXP_CANNOT_SET_CHARSET", "Could not set the charset to {0}",
                                                    charset, e));
                }
            }
        } catch (java.io.UnsupportedEncodingException useE) {
            _log.warn("LOG_UNSUPPORTEDENCODING_PROCESSING_TEXT_BODY", "Unexpected error in processing plain text body.", 0L);
            throw new EmailException("EXP_UNSUPPORTEDENCODING_PROCESSING_TEXT_BODY", "Unsupported encoding in processing message text body", null, useE);
        }
        catch (java.io.IOException ioe)
        {
            _log.warn("LOG_IOEXCEPTION_PROCESSING_TEXT_BODY", "Unexpected error in processing plain text body.", 0L);
            throw new EmailException("EXP_IOEXCEPTION_PROCESSING_TEXT_BODY", "IO Error processing text body", null, ioe);
        }
        catch (EpiDataException e)
        {
            _log.warn("LOG_DATA_PROCESS_TEXT_BODY", "Unexpected error in processing plain text body.", 0L);
            throw new EmailException("EXP_DATA_PROCESS_TEXT_BODY", "Data exception processing message text body", null, e);
        }
        catch (Exception e)
        {
            _log.warn("LOG_UNEXPECTED_ERROR_PROCESSING_TEXT_BODY", "Unexpected error in processing plain text body.", 0L);
            throw new EmailException("EXP_UNEXPECTED_ERROR_PROCESSING_TEXT_BODY", "Unexpected error in processing plain text body.", null, e);
        }
        
        return returnCode;
    }

}
