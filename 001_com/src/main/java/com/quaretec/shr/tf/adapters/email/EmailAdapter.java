/*
 * Runs email steps for a test processor: forward takes an action's link and either sends an
 * inbound message over SMTP, checks recipients' POP3 inboxes for a matching message, or clears
 * those inboxes. Message settings come from the instance's attributes. They fall back to a
 * "Computed" variant, to the stored bio's recipient address, or to the first agentUser instance in
 * the processor's instance group. Sending builds a MimeMessage with optional headers and with file
 * attachments named by content instances under PATH_TO_ATTACHMENTS. Checking logs into each
 * recipient's mailbox, counts messages that match, and marks every searched message deleted.
 */
package com.quaretec.shr.tf.adapters.email;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.test.EmailTestUtil;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.GUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.search.FromStringTerm;
import javax.mail.search.SearchTerm;

public class EmailAdapter {
	/**
	 * Logger handle passed to the processor's report calls.
	 */
	protected static Object _log = Reporter.getLog(EmailAdapter.class);

	/**
	 * Static, so it is shared by all instances and is reassigned by each call to
	 * sendMessageUsingEmailService.
	 */
	private static EmailService _emailService = null;

	// Settings for the Mail host
	private static final String SMTP_HOST = "mail.internal.example";

	private static final String POP3_HOST = "mail.internal.example";

	/**
	 * Folder opened in every mailbox check made by verifySentEmail and cleanInbox.
	 */
	private static final String INBOX = "INBOX";
	/**
	 * Password passed for every mailbox login made by verifySentEmail and cleanInbox.
	 */
	private static final String TEST_EMAIL_PASSWORD = "<test-email-password>"; 
	/**
	 * Name used to look up the local service from the service manager.
	 */
	public static final String EMAIL_SERVICE = "EmailService";
	
	/**
	 * Action link values that forward dispatches on; any other link makes forward return false.
	 */
	public static final String _CLEAN_INBOX = "_cleanInbox";
	public static final String _SEND_INBOUND_EMAIL = "_sendInboundEmail";
	public static final String _VERIFY_SENT_EMAIL = "_verifySentEmail";
	

	/**
	 * Built once at class load from the shared.root system property, with backslashes turned into
	 * forward slashes: C:\root becomes C:/root/etc/tf/test/email/attachments/. shared.root must be
	 * set, because calling replace on a null property throws and class initialization fails.
	 */
	public static final String PATH_TO_ATTACHMENTS = new StringBuffer().append(System.getProperty("shared.root").replace('\\','/')).append("/etc/tf/test/email/attachments/").toString(); 
	

	//--------------------------------------------------------------------
	//
	//                              Methods
	//
	//--------------------------------------------------------------------

	/**
	 * Dispatches the email action named by the action link. Returns false
	 * for unknown actions or failures detected during the operation.
	 * 
	 * @param script
	 *            The Info object of the parent script (possibly null)
	 * @param actionInstance
	 *            The Info object for the action instance being executed
	 * @param action
	 *            The Info object for the action being executed
	 * @param actionConfig
	 *            The Info object for the action configuration
	 * @param instance
	 *            The Info object for the instance being tested
	 * @param config
	 *            The Info object for the configuration
	 * @param session
	 *            The session
	 * @param level
	 *            The indent level
	 * @param processor
	 *            The Processor
	 * @param modificationLog
	 *            A log to record data about the modifications made if
	 *            desired
	 *
	 */
	public static boolean forward(Info script, Info actionInstance, Info action,
			Info actionConfig, Info instance, Info config, Info session,
			int level, Processor processor,
			InfoModificationLog modificationLog) {
		
		// Without these the dispatch has nothing to read or report through; script, config and the
		// remaining arguments may be null.
		if (actionInstance == null || action == null || processor == null)
			return false;

		// The action's link alone selects the operation; the action instance and its config matter
		// only to the verify step's retry.
		String actionName = action.getLink();
		try {
			if (_SEND_INBOUND_EMAIL.equals(actionName))
				return sendInboundEmail(instance, level, processor);
			else if (_VERIFY_SENT_EMAIL.equals(actionName))
				return verifySentEmail(actionInstance, actionConfig, instance, true, level, processor);
			else if (_CLEAN_INBOX.equals(actionName))
				return cleanInbox(instance, level, processor);
		} catch (Exception e) {
			// Exceptions from any operation are printed and fall through to false, so callers see
			// a failure the same way as an unknown action.
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Passes only when every recipient's inbox holds exactly one message from the sender that
	 * matches the subject and body prefixes. In a negative action it passes when at least one
	 * recipient lacks such a message.
	 */
	private static boolean verifySentEmail(Info actionInstance, Info actionConfig, Info instance, boolean bDelay, int level, Processor processor) {
		boolean isOk = false;
		boolean isNegativeAction = processor.isNegativeAction();
		ArrayList list = getReceiverEmailAddressList(instance, level, processor);
		// With no address containing '@', there is nothing to check, so this is an error even in a
		// negative action.
		if (list.isEmpty()) {
			processor.reportError("TF_LOG_TRACE_NO_EMAIL_RCPT", "No email recipient", level, processor);
			return false;
		}
		// The sender is taken from fromAddress, then senderAddress, then the agent user's email
		// address.
		String sender = Info.getInstanceAttributeValue("fromAddress", false, instance, level, processor);
		if (sender == null)
			sender = Info.getInstanceAttributeValue("senderAddress", false, instance, level, processor);
		if (sender == null)
			sender = getAgentEmailAddress(level, processor);
		// Computed attributes win over plain ones; the HTML body is compared only when there is no
		// text body.
		String subject = getComputedValue("subject", instance, level, processor);
		String bodyText = getComputedValue("textBody", instance, level, processor);
		if (bodyText == null)
			bodyText = getComputedValue("htmlBody", instance, level, processor);
		list.toString();
		// A negative action makes exactly one pass, through the break below, and never calls
		// Action.delayedRepeat. A positive one keeps looping only while delayedRepeat returns true
		// for the current count and some recipient is still unmatched.
		for (int count = 0; (isNegativeAction || Action.delayedRepeat(bDelay, count, actionInstance, actionConfig, 0, level, processor))  && !list.isEmpty(); count++) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				String recipient = (String)it.next();
				String username = recipient.substring(0, recipient.indexOf("@"));
				// A count of 1 demands exactly one matching message. With delete set to true,
				// every message from the sender is flagged for deletion, whether or not it
				// matched. So a recipient who got two copies fails this pass and finds none on the
				// next.
				if (messageArrived(new StringBuffer().append("EXAMPLEDOM\\")
				.append("RMB-").append(username).append("\\").append(username).toString(),
						TEST_EMAIL_PASSWORD,
				sender,
				subject,
				bodyText,
				1,
				true,
				INBOX)) {
					// The iterator's remove keeps the loop valid while matched recipients are
					// dropped from the list.
					it.remove();
				}
			}
			if (isNegativeAction) break;
		}
		// What is left in the list are recipients still lacking exactly one matching message.
		isOk = list.isEmpty();
		// An error is raised when the outcome differs from what the action expects; the password
		// is masked as **** in the message.
		if ((!isOk && !isNegativeAction) || (isOk && isNegativeAction)) {
			processor.reportError("TF_LOG_TRACE_VERIFY_EMAIL_ERROR",
					new StringBuffer("Recipient [username=")
					.append(list)
					.append(",password=").append("****")
					.append("] ")
					.append(INBOX)
					.append(" has ")
					.append(isNegativeAction  ? "" : "no ")
					.append("email from sender [")
					.append(sender)
					.append("] ")
					.append(subject != null ? new StringBuffer().append("with subject \"") .append(subject).append("\" ").toString() : "")
					.append(bodyText != null ? new StringBuffer().append("with body \"") .append(bodyText).append("\"").toString() : "")
					.toString(), level, _log);
		} else if (processor.isTraceOn()) {
			// The success trace lists any recipients still unmatched, which a negative action
			// expects there to be.
			processor.reportTrace("TF_LOG_TRACE_VERIFY_EMAIL",
					new StringBuffer("Recipient [username=")
					.append(list)
					.append(",password=").append("****")
					.append("] ")
					.append(INBOX)
					.append(" has ")
					.append(isNegativeAction  ? "no " : "")
					.append("email from sender [")
					.append(sender)
					.append("] ")
					.append(subject != null ? new StringBuffer().append("with subject \"") .append(subject).append("\" ").toString() : "")
					.append(bodyText != null ? new StringBuffer().append("with body \"") .append(bodyText).append("\"").toString() : "")
					.toString(), level, _log);
		}

		// For a negative action, a non-empty list is the passing result.
		return isNegativeAction ? !isOk : isOk;
	}


	/**
	 * Only the sender is required. The subject defaults to an empty string, the body to a single
	 * space, and cc, bcc and reply-to to empty strings. Returns false for a null instance.
	 */
	private static boolean sendInboundEmail(Info instance, int level, Processor processor) {
		if (instance != null) {
			
			String subject = Info.getInstanceAttributeValue("subject", false, instance, level, processor);
			subject = subject != null ? subject : "";

			String textBody = Info.getInstanceAttributeValue("textBody", false, instance, level, processor);
			textBody = textBody != null ? textBody : " ";
			
			String fromAddress = Info.getInstanceAttributeValue("senderAddress", false, instance, level, processor);
			fromAddress = fromAddress != null ? fromAddress.trim() : "";
			
			String toAddress = Info.getInstanceAttributeValue("recipientAddress", false, instance, level, processor);
			// A blank or whitespace-only recipient falls back to the agent user's address, which
			// can itself be null.
			toAddress = toAddress != null && !toAddress.trim().equals("") ? toAddress : getAgentEmailAddress(level, processor);
			
			String ccAddress = Info.getInstanceAttributeValue("recipientCcAddress", false, instance, level, processor);
			ccAddress = ccAddress != null ? ccAddress : "";
			
			String bccAddress = Info.getInstanceAttributeValue("recipientBccAddress", false, instance, level, processor);
			bccAddress = bccAddress != null ? bccAddress : "";
			
			String replyToAddress = Info.getInstanceAttributeValue("replyToAddress", false, instance, level, processor);
			replyToAddress = replyToAddress != null ? replyToAddress : "";
			
			// Header entries are collected before the sender check, so a header file is read even
			// when sending is then refused.
			HashMap headerMap = getHeaderMap(instance, level, processor);
			
			// A missing sender is reported and nothing is sent.
			if (fromAddress.equals("")) {
				processor.reportError("MALFORMED_INBOUND_EMAIL_REQUEST", "Sender email address need to be defined", level, _log);
				return false;
			}

			if (processor.isTraceOn()) {
				processor.reportTrace("TF_INBOUND_MESSAGE",
						new StringBuffer()
						.append("subject: ")
						.append(subject)
						.append(", fromAddress: ")
						.append(fromAddress)
						.append(", toAddress: ")
						.append(toAddress)
						.append(", ccAddress: ")
						.append(ccAddress)
						.append(", bccAddress: ")
						.append(bccAddress)
						.append(", replyToAddress: ")
						.append(replyToAddress)
						.toString(), level, _log);
			}

			// Attachments come from the content instances of the processor's whole instance group,
			// not from this instance.
			return sendMessage(subject, textBody, fromAddress, toAddress, ccAddress, bccAddress, replyToAddress, headerMap, getContentsList(level, processor));
		}
		return false;
	}


	/**
	 * Passing -1 as the count makes messageArrived ignore how many messages it found, while delete
	 * flags every message from the sender in each recipient's inbox. The method always returns
	 * true, even for a null instance or when a mailbox fails.
	 */
	private static boolean cleanInbox(Info instance, int level, Processor processor) {
		if (instance != null) {
			ArrayList list = getReceiverEmailAddressList(instance, level, processor);
			String sender = Info.getInstanceAttributeValue("fromAddress", false, instance, level, processor);
			if (sender == null)
				sender = Info.getInstanceAttributeValue("senderAddress", false, instance, level, processor);
			if (sender == null)
				sender = getAgentEmailAddress(level, processor);
			for (Iterator it = list.iterator(); it.hasNext();) {
				String recipient = (String)it.next();
				String username = recipient.substring(0, recipient.indexOf("@"));
				if (messageArrived(new StringBuffer().append("EXAMPLEDOM\\")
				.append("RMB-").append(username).append("\\").append(username).toString(),
						TEST_EMAIL_PASSWORD,
				sender,
				null,
				null,
				-1,
				true,
				INBOX)) {
					it.remove();
				}
			}
		}
		return true;
	}


	public static boolean sendMessage(String subject,
			String textBody, String fromAddress,
			String toAddress, String ccAddress, String bccAddress,
			String replyToAddress, HashMap headerMap, String fileAttachments) {
		// These are the JVM system properties, so the SMTP host entry stays set for the rest of
		// the process.
		Properties props = System.getProperties();
		props.put("mail.smtp.host", SMTP_HOST);

		Session session = Session.getDefaultInstance(props, null);
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));

			message.setRecipients(Message.RecipientType.TO,
					EmailUtil.parseAddressList(null, toAddress));
			message.setRecipients(Message.RecipientType.CC,
					EmailUtil.parseAddressList(null, ccAddress));
			message.setRecipients(Message.RecipientType.BCC,
					EmailUtil.parseAddressList(null, bccAddress));

			message.setReplyTo(EmailUtil.parseAddressList(null, replyToAddress));
			message.setSubject(subject);

			// Entries are added on top of the standard headers; a header file can contribute any
			// names next to x-priority.
			if (headerMap != null && !headerMap.isEmpty()) {
				 for (Iterator it = headerMap.keySet().iterator(); it.hasNext();) {
					 String key = (String)it.next();
					 String value = (String)headerMap.get(key);
					 message.addHeader(key, value);
				 }
			}

			// When files are attached, the text goes in as the last body part, after the files;
			// otherwise the message is plain text.
			Multipart mp = processAttachments(fileAttachments);
			if (mp != null) {
				BodyPart messageBodyPart = new MimeBodyPart();
				messageBodyPart.setText(textBody);
				mp.addBodyPart(messageBodyPart);
				message.setContent(mp);
			} else {
				message.setText(textBody);
			}

			message.saveChanges();
			message.setSentDate(new Date());
			Transport.send(message);
			// True only once Transport.send returns; any exception while building or sending is
			// printed and gives false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Splits the list on ';' and turns each path into a part named by the file's name:
	 * "/a/x.txt;/a/y.pdf" gives parts x.txt and y.pdf. A part that fails to build is skipped.
	 * Returns null when the input is null or no part was added, which makes sendMessage send plain
	 * text.
	 */
	private static Multipart processAttachments(String attachmentData) {
		int count = 0;
		Multipart mp = new MimeMultipart();
		if (attachmentData != null) {

			StringTokenizer strtok = new StringTokenizer(attachmentData, ";");
			while (strtok.hasMoreTokens()) {
				String filePath = strtok.nextToken();
				MimeBodyPart mbp = new MimeBodyPart();
				File fileAttachment = new File(filePath);
				DataSource fileDataSource = new FileDataSource(fileAttachment);
				try {
					mbp.setDataHandler(new DataHandler(fileDataSource));
					mbp.setFileName(fileAttachment.getName());
					mp.addBodyPart(mbp);
					count++;
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}
		}
		if (count > 0)
			return mp;
		else
			return null;
	}

	/**
	 * Connects over POP3, then searches by From string when fromAddress is given, or takes every
	 * message otherwise. It counts messages whose subject and content start with the given
	 * prefixes; a null prefix matches anything. Returns true when the tally equals count, or
	 * always when count is -1. With count 1 and two matches, it returns false.
	 */
	public static boolean messageArrived(String username, String password, String fromAddress, String subject,String bodyString,
			int count, boolean delete, String mesgFolder) {
		int mesgCount = 0;

		Properties props = System.getProperties();

		props.put("mail.pop3.host", POP3_HOST);

		Session session = Session.getDefaultInstance(props, null);

		try {

			Store store = session.getStore("pop3");
			store.connect(POP3_HOST, username, password);
			Folder folder = store.getFolder(mesgFolder);

			// The folder is opened read-write so that the deletion flags below can be set.
			folder.open(Folder.READ_WRITE);

			SearchTerm term = null;
			if (fromAddress != null)
				term = new FromStringTerm(fromAddress);

			Message messages[] = null;
			if (term != null)
				messages = folder.search(term);
			else
				messages = folder.getMessages();
			if (messages.length > 0)  {
				// Envelope data is fetched in one batch before the per-message subject checks.
				FetchProfile fp = new FetchProfile();
				fp.add(FetchProfile.Item.ENVELOPE);
				folder.fetch(messages, fp);

				for (int i = 0; i < messages.length; i++) {
					Message mesg = messages[i];


					if ((subject == null || mesg.getSubject().startsWith(subject)) &&
							(bodyString == null || compareContent(bodyString, mesg)))
								mesgCount++;
				}
			}
			// Every message in the search result is flagged, not only the ones counted.
			if (delete) {
				for (int i = 0; i < messages.length; i++) {
					messages[i].setFlag(Flags.Flag.DELETED, true);
				}
			}
			// close(true) expunges the flagged messages.
			if (folder != null)
				folder.close(true);

			if (store != null)
				store.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception, the tally reached so far is still compared, so -1 still gives true.
		return (mesgCount == count || count == -1);
	}

	/** Return true if 'body' starts with textString, or any of its parts
	* does.
	*/
	public static boolean compareContent(String textString, Part p)
		throws IOException, MessagingException {
	    boolean isOk = false;

	    Object content = p.getContent();
	    if (content instanceof String) {
			isOk = ((String)content).startsWith(textString);
		} else if (content instanceof Multipart) {
			Multipart mp = (Multipart)content;
			for (int i = 0; i < mp.getCount() && !isOk; i++)
			    isOk = compareContent(textString, mp.getBodyPart(i));
		}
		return isOk;
	}

	/**
	* @param toAddress
	* e.g first@example.com,second@example.com
	*/
	public void sendMessageUsingEmailService(String subject, String textBody, String htmlBody, String fromAddress,
		String toAddress, String ccAddress, String bccAddress, String replyToAddress) {
		UnitOfWork uow = null;
		SafeUnitOfWork suow = null;
		try {
		   // Get a handle to the email service.
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			_emailService = (EmailService)mgr.getLocalService(EMAIL_SERVICE);
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();
			// A new GUID per call gives each stored message its own id.
			GUID messageID = new GUID();

			Bio messageBio = uow.createBio("message");
			messageBio.set("message_id", messageID);
			messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			messageBio.set("subject", subject);
			messageBio.set("text_body", textBody);
			messageBio.set("html_body", htmlBody);
			messageBio.set("sender_address", fromAddress);
			messageBio.set("recipient_address", toAddress);
			messageBio.set("recipient_cc_address", ccAddress);
			messageBio.set("recipient_bcc_address", bccAddress);
			messageBio.set("reply_to_address", replyToAddress);
			messageBio.set("date_entered", new GregorianCalendar());
			messageBio.setLabel("importance_lkp", "normal");

			// The bio is saved before sendMessage receives its reference.
			uow.save();
			_emailService.sendMessage(messageBio.getBioRef());

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
           // Cleanup runs whether or not sending succeeded.
           try {
           	if (suow != null)
           		suow.cleanup();
           	if (_emailService != null)
           		_emailService.cleanup();
           } catch (Exception e) {
           	e.printStackTrace();
           }
		}
	}


	/**
	 * Joins attachment paths for every content instance in the processor's instance group. Files
	 * a.txt and b.pdf give "P/a.txt;P/b.pdf", where P is PATH_TO_ATTACHMENTS.
	 */
	public static String getContentsList(int level, Processor processor) {
		StringBuffer list = new StringBuffer();
		Info instanceGroup = processor.getInstanceGroup();
		if (instanceGroup != null) {
			for (int i=0; i<instanceGroup.size(); i++) {
				Info instance = instanceGroup.find(i);
				Info type = Info.getType(instance);
				if (type != null && type.getLink().equals("content")) {
					String fileName = new StringBuffer().append(PATH_TO_ATTACHMENTS).append(Info.getInstanceAttributeValue("fileName", false, instance, level, processor)).toString();					
					list.append(new StringBuffer().append(";").append(fileName).toString());
				}
			}
		}
		// The substring drops the leading ';' added before the first name. Without any content
		// instance the result is null, so no attachments are sent.
		if (list.length() > 0)
			return list.toString().substring(1);
		else
			return null;
	}


	/**
	 * Scans the instance group in order and returns the first non-null emailAddress of an
	 * agentUser instance. agentUser instances without an address are passed over. Returns null
	 * when there is no group or no address.
	 */
	public static String getAgentEmailAddress(int level, Processor processor) {
		String agentEmail = null;
		Info instanceGroup = processor.getInstanceGroup();
		if (instanceGroup != null) {
			for (int i=0; i<instanceGroup.size(); i++) {
				Info instance = instanceGroup.find(i);
				Info type = Info.getType(instance);
				if (type != null && type.getLink().equals("agentUser")) {
					agentEmail = Info.getInstanceAttributeValue("emailAddress", false, instance, level, processor);
					if (agentEmail != null)
						break;
				}
			}
		}
		return agentEmail;
	}


	public static ArrayList getReceiverEmailAddressList(Info instance, int level, Processor processor) {
		ArrayList list = new ArrayList();
		Object emailAddresses = Info.getInstanceAttributeValue("recipientAddress", false, instance, level, processor);
		if (emailAddresses == null || emailAddresses.equals("")) {
			UnitOfWork uow = BioAdapter.getUnitOfWork(level, processor);
			Bio bio = BioAdapter.fetchBio(uow, instance, level, processor);
			if (bio != null) {
				try {
					emailAddresses = bio.get("recipient_address");
				} catch (EpiDataException e) {
					e.printStackTrace();
				}
			}
		}
		if (emailAddresses != null) {
			StringTokenizer strtok = new StringTokenizer((String)emailAddresses, ", <>");
			while (strtok.hasMoreTokens()) {
				String address = strtok.nextToken().trim();
				// The '@' check is what lets callers take substring up to indexOf("@") safely.
				if (address.indexOf("@") != -1 && !list.contains(address))
					list.add(address);
			}
		}
		return list;
	}
	
	
	/**
	 * Maps importance to an x-priority value: high gives 2, normal gives 3, low gives 5, and any
	 * other value gives 1, all case-insensitive. A header properties file under
	 * PATH_TO_ATTACHMENTS is merged in after that, so its own x-priority entry replaces the
	 * computed one.
	 */
	private static HashMap getHeaderMap(Info instance, int level, Processor processor) {
		HashMap map = new HashMap();
		String priority = Info.getInstanceAttributeValue("importance", false, instance, level, processor);
		if (priority != null) {
			String importance = "1";
			if (priority.equalsIgnoreCase("high"))
				importance = "2";
			else if (priority.equalsIgnoreCase("normal"))
				importance = "3";
			else if (priority.equalsIgnoreCase("low"))
				importance = "5";		
			map.put("x-priority", importance);
		}
		String headerFile = Info.getInstanceAttributeValue("header", false, instance, level, processor);
		if (headerFile != null) {
			headerFile = new StringBuffer().append(PATH_TO_ATTACHMENTS).append(headerFile).toString();
			Properties properties = new Properties();
			try {
				properties.load(new FileInputStream(headerFile));
				map.putAll(properties);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * A "Computed" attribute value must equal bioValue exactly. Otherwise, subject and attributes
	 * ending in Body need bioValue to start with the instance value. A header file needs each of
	 * its entries in bioValue. bioValue must be non-null whenever one of these comparisons runs. A
	 * null instance value or any other attribute name passes.
	 */
	public static boolean compareProxyWithBioForMessage(Info instanceAttribute, String instanceValue, String bioValue, Info instance, int level, Processor processor) {
		boolean isOk = true;
		StringBuffer sb = new StringBuffer();
		String attributeName = instanceAttribute.getLink();
		String computedAttrName = new StringBuffer().append(attributeName).append("Computed").toString();
		String computedValue = Info.getInstanceAttributeValue(computedAttrName, false, instance, level, processor);
		if (computedValue != null) {
			isOk = bioValue.equals(computedValue);
		}
		else {
			if (instanceValue != null) {
				if (attributeName.endsWith("Body") || attributeName.equals("subject")) {
					isOk = bioValue.startsWith(instanceValue);
				} else if (attributeName.equals("header")) {
					String headerFile = new StringBuffer().append(PATH_TO_ATTACHMENTS).append(instanceValue).toString();
					Properties properties = new Properties();
					try {
						properties.load(new FileInputStream(headerFile));
						for (Enumeration e = properties.keys(); e.hasMoreElements();) {
							String key = (String)e.nextElement();
							String value = properties.getProperty(key);
							// Entry x-priority=2 must appear as <x-priority>2</x-priority>
							// somewhere in bioValue.
							String comparisonStr = new StringBuffer().append("<").append(key).append(">").append(value).append("</").append(key).append(">").toString();
							if (bioValue.indexOf(comparisonStr) == -1) {
								isOk = false;
								sb.append("[").append(comparisonStr).append("]");
								// The first missing entry ends the check and is the one named in
								// the trace.
								break;
							}
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
		// Only mismatches are traced, showing the computed attribute and value when one was used,
		// else the bio value.
		if (!isOk)
			processor.reportTrace("TF_LOG_COMPARE_MESSAGE_ERR",
					attributeName,
					sb.length() > 0 ? sb.toString() : null,
					"!~",
					computedValue != null ? computedAttrName : null,
					computedValue != null ? computedValue : bioValue, level, _log);
		return isOk;
	}


	/**
	 * Prefers the "Computed" variant of the attribute: "subject" first tries subjectComputed, then
	 * subject itself.
	 */
	private static String getComputedValue(String attrName, Info instance, int level, Processor processor) {
		String compValue = Info.getInstanceAttributeValue(new StringBuffer().append(attrName).append("Computed").toString(), false, instance, level, processor);
		if (compValue == null)
			compValue = Info.getInstanceAttributeValue(attrName, false, instance, level, processor);
		return compValue;
	}
}
