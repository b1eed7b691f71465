/*
 * Builds outgoing MIME messages from message bios, rewrites stored raw messages back into bios
 * under a new charset, starts inbound mailbox listeners and drains the inbox and outbox queues.
 * Server and mailbox account settings are read from the service context's nested "server" and
 * "account" configs and cached in static maps. Field lengths, size limits, queue names and the
 * Message-ID suffix are static values that startup loads from configuration and message metadata,
 * replacing the defaults declared here. Sending enters through sendMessage(BioRef), which either
 * fires a logged sync extension or calls wrapAndSendMsg; that method renders the raw message,
 * enqueues it in the outbox queue, commits, then triggers the sender through mailSend. Reply,
 * forward and template replies build draft message bios that reuse the source's charset, transfer
 * encoding and content links, and shortcut resolution fills template placeholders from context
 * bios.
 */
package com.quaretec.shr.email.emailservice;

import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.email.bio.BinaryBioDataSource;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.bio.MessageServerAccountBio;
import com.quaretec.shr.email.bio.MessageServerBio;
import com.quaretec.shr.email.emaillistener.EmailListenerInstance;
import com.quaretec.shr.email.emailprocessor.EmailProcessorBean;
import com.quaretec.shr.email.emailsender.EmailSenderBean;
import com.quaretec.shr.email.error.EmailAddressException;
import com.quaretec.shr.email.error.EmailConfigException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.email.util.EmailHeaderUtil;
import com.quaretec.shr.email.util.EmailQueue;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncEmailExtensionMarshaller;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigServiceException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.internationalization.element.BasicDateDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.message.MessageTemplateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import java.nio.charset.MalformedInputException;

/**
 * EmailServiceBean is responsible for generating properly encoded and well-formed messages from data in message bios and for 
 * decoding MIME messages into message bios. Whenever possible it will convert half-width Katanaka into full-width, 
 * ensure proper content-types and content-dispositions are set, etc.
 */
public class EmailServiceBean implements EpnyServiceBean, 
										 EmailService, 
										 EpnyEJBServiceStartup {
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(EmailServiceBean.class);
	/**
	 * Timestamp pattern for the file written by retrieveRawMsg, giving names of the form
	 * epny_raw_message_yyyyMMdd_HHmmss.txt in the log directory.
	 */
	private static String _fileExtPattern = "yyyyMMdd_HHmmss";
	/**
	 * Lower-cased spam addresses and domains loaded by startInboundEmail. It stays null until
	 * then, and is also null when the spam table has no rows. Because it is static, every instance
	 * and the static accessors share it.
	 */
	private static List _spamfilter = null;
	/**
	 * Sync transaction manager, looked up lazily on the first send. When the lookup fails it stays
	 * null, and sends go straight to the local sender instead of through the logged extension.
	 */
	private ISyncTransactionManager _syncMgr = null;
	private static String _msgIDSuffix = "@";
	
	/**
	 * LOOKUP KEYS FOR EXCEPTION DATA BEANS
	 */	
	private static String EXP_SYSTEM_EXCEPTION_DATA_BEAN = "EXP_SYSTEM_EXCEPTION_DATA_BEAN";

	/**
	 * Service context set by setServiceContext. The configuration readers, the user locale lookup
	 * and the send paths all read it, so it must be set before startup or any send.
	 */
	protected EpnyServiceContext _ctx;

	/**
	 * Values of outbound_flag that mark failed messages. retrieveRawMsg selects rows carrying them
	 * and, after writing the raw data out, moves a non-retrieved value (2 or 3) to its retrieved
	 * counterpart (4 or 5) by adding 2.
	 */
	public static final int FAILEDNONRETRIEVEDINMSG = 2;

	public static final int FAILEDNONRETRIEVEDOUTMSG = 3;

	public static final int FAILEDRETRIEVEDINMSG = 4;

	public static final int FAILEDRETRIEVEDOUTMSG = 5;

	/**
	 * CRLF line break used in quoted bodies and in the retrieved raw-message file.
	 * generateQuotedMessageBody also splits text on these two characters.
	 */
	public static final String NEWLINE = "\r\n";

	/**
	 * Retry limit read from the maxProcessingRetry property during startup; it keeps 2 when that
	 * property is absent.
	 */
	public static int _maxProcessingRetry = 2;

	/**
	 * Column length limits of the message bio. Startup replaces these defaults with the max
	 * lengths in the message bio's attribute metadata, and address and subject values are cut to
	 * them before being stored.
	 */
	public static int fromFieldSize = 2000;

	public static int toFieldSize = 2000;

	public static int ccFieldSize = 2000;

	public static int subjectFieldSize = 2000;

	public static int contentTypeFieldSize = 50;

	public static int localeFieldSize = 30;

	/**
	 * Maximum message size; an outgoing message larger than this is rejected.
	 */
	public static int _maxMessageSize = 10 * 1024 * 1024;

	/**
	 * Maximum attachment size; an outgoing attachment larger than this is rejected.
	 */
	public static int _maxAttachmentSize = 2 * 1024 * 1024;

	/**
	 * Queue names. Startup replaces them with the inboxqueue and outboxqueue config properties, so
	 * code that runs before startup sees these defaults.
	 */
	public static String _inboxMsgQueueName = "EmailInboxQueue";

	public static String _outboxMsgQueueName = "EmailOutboxQueue";

	/**
	 * Nested config keys, and the property name under which getBouncedBackKeywords finds the
	 * bounce keyword arrays.
	 */
	public static final String SUBBOUNCEDKEY = "SubjectBouncedBackKeyWords";

	public static final String FROMBOUNCEDKEY = "FromBouncedBackKeyWords";

	public static final String KEYWORD = "keyword";

	/**
	 * Keyword arrays read from the nested bounce configs. Each stays null when its config block or
	 * keyword property is absent.
	 */
	public static String[] _subjectBouncedBackKeywords = null;

	public static String[] _fromBouncedBackKeywords = null;

	public static HashSet _newMsgUIDSet = new HashSet();

	public static HashSet _delayMsgUIDSet = new HashSet();

	// caches of the server, mailbox account ID and account configurations
	private static HashMap messageServerMap = null;

	/**
	 * Per-server cache of mailbox account ID vectors, keyed by server config ID.
	 * getMailboxAccountIDs fills it and drops it on any error.
	 */
	private static HashMap accountIDMap = null;

	/**
	 * Per-account cache of account settings, keyed by account ID. getMailboxAccount fills it and
	 * drops it on any error.
	 */
	private static HashMap accountMap = null;

	/**
	 * Lifecycle hooks with nothing to do here; configuration loading happens in startup instead.
	 */
	public void init() {

	}

	public void cleanup() {

	}

	/**
	 * Sets the service context for this instance.
	 * 
	 * @param ctx
	 *            The context of this service.
	 * 
	 * @see com.quaretec.shr.sf.EpnyServiceContext
	 */
	public void setServiceContext(EpnyServiceContext ctx) {
		_ctx = ctx;
	}



	/**
	 * This method is called to start the inbound email listeners.
	 * 
	 * @throws EmailException When the configuration is invalid.
	 */
	public void startInboundEmail() throws EmailException {
	
		// Starts inbound processing in this order: drains leftover inbound queue entries on a
		// background thread, loads the spam list, then starts one listener per enabled mailbox of
		// each enabled inbound server. Any EpiException from configuration or the spam table is
		// wrapped as EXP_STARTINBOUND.
		try {
			// On a mobile server the method returns at once, so no queue draining, spam list or
			// listener is started there.
			if(ConfigService.getInstance().isMobileServer()){
				return;
			}
			
			// This runs asynchronously, so the listeners started below may run while leftover
			// entries are still being processed.
			initQueue(true);
			
			// Replaces the static spam list each time inbound mail starts; the result is null when
			// no spam rows exist.
			_spamfilter = loadSpamList();
	
			Vector ids = getAllMessageServerIDs();
	
			for (int i = 0; i < ids.size(); i++) {
				// Get the server configuration
				String serverConfigID = (String) ids.elementAt(i);
	
				// Here the IDs are trimmed before being used as config and cache keys.
				if (serverConfigID != null)
					serverConfigID = serverConfigID.trim();
	
				// The map comes from the static cache after the first lookup. An unknown ID yields
				// an empty map, which leaves enabled false.
				HashMap serverConfig = getMessageServer(serverConfigID);
	
				String strEnabled = (String) serverConfig.get("enabled");
				boolean enabled = false;
				if (strEnabled != null) {
					enabled = strEnabled.equals("true");
				}
				String outgoingStr = (String) serverConfig.get("outgoing");
	
				// accept only server that is enabled and is not for outgoing
				if (enabled && outgoingStr != null) {
					// A server whose outgoing setting is absent is skipped, just like an outgoing
					// one, so an inbound server must set outgoing to false explicitly.
					boolean outgoing = outgoingStr.equals("true");
					if (!outgoing) {
						// Start a listener instance for each enabled mailbox account of the inbound server
						
						Vector mailboxes = getMailboxAccountIDs(serverConfigID);
	
						for (int j = 0; j < mailboxes.size(); j++) {
							// Get the mailbox account configuration
							String accountID = (String) mailboxes.elementAt(j);
	
							if (accountID != null)
								accountID = accountID.trim();
	
							HashMap accountConfig = getMailboxAccount(accountID);
	
							boolean mbenabled = false;
							String strMbEnabled = (String) accountConfig
									.get("enabled");
							if (strMbEnabled != null) {
								mbenabled = strMbEnabled.equals("true");
							}
	
							if (mbenabled) {
	
								// The listener receives its configuration as serverID::accountID;
								// for example, server pop1 and account sales give pop1::sales.
								String configString = (new StringBuffer())
										.append(serverConfigID).append(
												"::").append(accountID).toString();
	
								_ctx.startCWSInstance(new EmailListenerInstance(), configString);
							}
						}
					}
				}
			}
		} catch (EpiException e) {
			throw new EmailException("EXP_STARTINBOUND",
					"Error in starting inbound email service", null, e);
		}
	}

	/**
	 * Loads static settings in a set order. Queue names come first because the outbox thread
	 * started next reads them. Then come the bounce keywords, the outbox drain thread, the retry
	 * limit, size limits and Message-ID host from the server configs, and finally the field
	 * lengths from message metadata.
	 */
	public void startup() throws EpiException {
		_inboxMsgQueueName = getInboxQueueName();
		_outboxMsgQueueName = getOutboxQueueName();

		getBouncedBackKeywords();
		
		// Starts sending whatever was left in the outbox queue. It runs on its own thread, so
		// startup continues while it works.
		initQueue(false);

		EpnyServiceConfig configService = _ctx.getConfigHandle();
		
		// The property must be an Integer when present, because it is cast, not parsed.
		Object maxProcessingRetryInt = configService.getProperty("maxProcessingRetry");
		if (maxProcessingRetryInt != null){
			_maxProcessingRetry = ((Integer)maxProcessingRetryInt).intValue();
		}
		
		//Log settings
		Vector ids = getAllMessageServerIDs();
		String host = null;
		// Size limits are applied from each server in turn until one with a host is found. With
		// servers A (no host, size 5MB) then B (host, no size), the limit stays at A's value. The
		// order follows the key order of the server config map.
		for (int i = 0; i < ids.size(); i++) {
			// Get the server configuration
			String serverConfigID = (String) ids.elementAt(i);
			HashMap serverConfig = getMessageServer(serverConfigID);
			String maxMessageStr = (String) serverConfig.get("max_message_size");
			if (maxMessageStr != null) {
				// Values are decimal byte counts. A non-numeric value throws NumberFormatException
				// out of startup.
				_maxMessageSize = new Integer(maxMessageStr).intValue();
				_log.debug("LOG_SET_MAX_MESSAGE_SIZE","Setting maximum message size to {0}", 0, maxMessageStr);
			}
			else {
				_log.debug("LOG_SET_MAX_MESSAGE_SIZE_DEFAULT","Setting maximum message size to 10Mb", 0);
			}
		
			String maxAttachmentStr = (String) serverConfig.get("max_attachment_size");
			if (maxAttachmentStr != null) {
				_maxAttachmentSize = new Integer(maxAttachmentStr).intValue();
				_log.debug("LOG_SET_MAX_ATTACHMENT_SIZE","Setting maximum attachment size to {0}", 0, maxAttachmentStr);
			}
			else {
				_log.debug("LOG_SET_MAX_ATTACHMENT_SIZE_DEFAULT","Setting maximum attachment size to 5000000", 0);
			}
			host = (String) serverConfig.get("host");
			if (host != null && host.length() > 0) {
				break;
			}
		}
		
		// Appends the chosen host to the current suffix; for example, "@" and host mailhost give
		// "@mailhost".
		_msgIDSuffix = new StringBuffer().append(_msgIDSuffix).append(host != null && host.length() > 0 ? host : "quaretec.com").toString();

		// now get the field size from message bio.
		Bio MsgBio = null;
		BioService bioSvc = null;
		try {
			bioSvc = EmailUtil.getBioService(_ctx);
			UnitOfWork uow = EmailUtil.getUnitOfWork(bioSvc);

			// A message bio is created only to read attribute metadata; this code never saves it.
			MsgBio = uow.createBio("message");
			
			// Each limit becomes the attribute's metadata max length. createAddressString calls
			// and the subject truncation elsewhere in this class use these limits.
			fromFieldSize = MsgBio.getBioAttributeMetadata("sender_address")
					.getMaxLength();
			toFieldSize = MsgBio.getBioAttributeMetadata("recipient_address")
					.getMaxLength();
			ccFieldSize = MsgBio.getBioAttributeMetadata(
					"recipient_cc_address").getMaxLength();
			subjectFieldSize = MsgBio.getBioAttributeMetadata("subject")
					.getMaxLength();
			contentTypeFieldSize = MsgBio
					.getBioAttributeMetadata("content_type").getMaxLength();
			localeFieldSize = MsgBio.getBioAttributeMetadata("locale_id")
					.getMaxLength();
		} catch (EpiDataException e) {
			throw new EmailException("EXP_MESSAGE_CREATION_FAILED",
					"Unable to create message bio", null, e);
		} finally {
			if (bioSvc != null)
				bioSvc.cleanup();
		}

		// Only in debug mode, lists the JavaMail providers visible to a fresh Session.
		if (_log.isDebugEnabled()) {
			Properties properties = new Properties();
			Session session = Session.getInstance(properties, null);
			Provider[] providers = session.getProviders();
			for (int i = 0; i < providers.length; i++) {
				_log.debug("LOG_JAVAMAIL_PROVIDER",
						"Found Javamail provider {0}", 0, providers[i]
								.toString());
			}
		}
	} 
	
	/**
	 * The function load all the spam addresses and domains from spam_email_address
	 * @return
	 * @throws EmailException
	 */
	private List loadSpamList() throws EmailException{
		
		// Reads every spam_email_address row and returns, in one mixed list, the lower-cased
		// address and domain values of rows whose obsolete_flag is 0. When the table has no rows
		// it returns null, not an empty list. The unit of work and bio service are released in
		// finally even when the query fails.
		ArrayList spamlist = null;
		
		
		BioService bioService = null;
		UnitOfWork uow = null;		
		
		try{

			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);
					
	        Query spamQuery = new Query("spam_email_address", null, null);
	        
	        BioCollection spamBios = uow.findByQuery(spamQuery);
	        if(spamBios != null && spamBios.size() > 0){
	        	spamlist = new ArrayList();
	        	String[] attr = {"address","domain", "obsolete_flag"};
	        	// getAttributes returns one Object[] per bio in the order of attr, so index 0 is
	        	// address, 1 is domain and 2 is obsolete_flag.
	        	Object[] spamfilters = spamBios.getAttributes(attr);
	        	for (int i=0; i< spamBios.size(); i++){
		       		        		
					Object address = ((Object []) spamfilters[i])[0];
					Object domain = ((Object []) spamfilters[i])[1];
					Object obsolete = ((Object []) spamfilters[i])[2];
					if(((Integer) obsolete).intValue() == 0){
						if(address != null){
							// A row with both an address and a domain contributes two entries,
							// each lower-cased.
							spamlist.add(((String) address).toLowerCase());
							_log.info("LOG_SPAM_FILTER_ADDRESS", "address {0}", 0, address);
						}
						if(domain != null){
							spamlist.add(((String) domain).toLowerCase());
							_log.info("LOG_SPAM_FILTER_DOMAIN", "domain {0}", 0, domain);
						}
					}else{
						_log.info("LOG_SPAM_FILTER_OBSOLETE", "obsolete is true", 0);	
					}
		        }				
	        }
				
		}catch(EpiException e){
			throw new EmailException("EXP_LOADSPAMFILTER", "Error in getting spam email address and domains", null, e);
		}finally{

			if(uow != null){
				uow.close();
				uow = null;
			}
			
			if(bioService != null){
				bioService.cleanup();
				bioService = null;
			}		
		}
		
		return spamlist;
	}		
	
	/**
	 * Static accessors for the shared spam list. The getter returns the same list reference that
	 * is stored.
	 */
	public static List getSpamList(){
		return _spamfilter;
	}
	
	public static void setSpamList(List spamlist){
		_spamfilter = spamlist;
	}	
	
	/**
	 * Drains one queue in the background: true processes the inbox queue, false sends from the
	 * outbox queue. The method returns at once, and the thread only logs its failures.
	 */
	protected void initQueue(boolean inbound) throws EmailException
	{
		initQueueThread initQthr = new initQueueThread(this,inbound);
		initQthr.start();
	}
	
	/**
	 * Background worker that creates the queue if needed, then starts one async processor or
	 * sender per queued message, capped at the listener's worker thread count.
	 */
	static class initQueueThread extends Thread{
		
		private boolean _isInbound;

		/**
		 * Gives the thread access to the service's context and property lookup for the async
		 * calls.
		 */
		private final EmailServiceBean _service;
		
		public initQueueThread(EmailServiceBean service, boolean isInbound){
			_service = service;
			_isInbound = isInbound;
		}
		
		public void run() {
			EmailQueue managedQueue = null;
			int count = 0;
			try{		
				if(_isInbound){
					//check if queue exists, and if not, create it
				    EmailQueue.createQueue(_inboxMsgQueueName);	
					managedQueue = new EmailQueue(_inboxMsgQueueName);
					count = managedQueue.count();
					// Caps the number of workers at min(queued, worker threads). With 3 queued and
					// 5 workers it starts 3; with 10 queued and 5 workers it starts 5.
					count = ((EmailListenerInstance._numWorkerThreads > count) ? count : EmailListenerInstance._numWorkerThreads);
					for(int i=0;i<count;i++)
					{
						// Each call passes the app name, both queue names, the service ID and the
						// flag true to EmailProcessorBean.
						EmailProcessorBean.processMessagesInQueueAsync(_service._ctx.getAppName(), _inboxMsgQueueName, _outboxMsgQueueName, _service.getProperty("ID"), true);
					}
				}else{
					//check if queue exists, and if not, create it
					EmailQueue.createQueue(_outboxMsgQueueName);
					managedQueue = new EmailQueue(_outboxMsgQueueName);
					count = managedQueue.count();
					count = ((EmailListenerInstance._numWorkerThreads > count) ? count : EmailListenerInstance._numWorkerThreads);	
					for(int i=0;i<count;i++)
					{
						// mailSend(true) requests load-balanced sending, through either the sync
						// extension or the local sender.
						_service.mailSend(true);
					}					
				}
			}catch(EpiException e){
				// Errors are logged rather than thrown, since nothing waits on this thread.
				if(_isInbound){
					_log.error(new EmailException("EXP_INITINQUEUE", "Failed to process messages from inbound queue", null, e));					
				}else{
					_log.error(new EmailException("EXP_INITOUTQUEUE", "Failed to send messages from outbound queue", null, e));
				}
			}finally{
				if(managedQueue != null){
					managedQueue.close();
				}
			}
		}
	}

	/**
	 * Create a new message bio object for replying.
	 * 
	 * @param uow
	 *            Reference to Unit of Work
	 * @param srcMessageBio
	 *            Source message bio to be replied to
	 * @param replyToAll
	 *            Flag indicates sendReplyTo All
	 * 
	 * @return Message bio
	 * 
	 * @throws EmailException
	 */
	public Bio createReplyMessage(UnitOfWork uow, Bio srcMessageBio,
			boolean replyToAll) throws EmailException {



		// Builds a draft reply in the given unit of work: a new GUID and entry date, and
		// recipients from Reply-To or From (plus the source To and Cc when replyToAll). The sender
		// comes from the source's mailbox account, with a localized Re: subject. The source's
		// charset, encoding, content type and locale are copied, and the bodies are quoted.
		// Nothing is saved here; the caller commits uow.
		Bio dstMessageBio = null;
		// Quote headers and the subject prefix are rendered in the current user's locale, not the
		// message's locale.
		Locale userLocale = getUserLocale();
		StringDisplay stringDisplay = new StringDisplay(userLocale);

		try {
			dstMessageBio = uow.createBio("message");
			dstMessageBio.set("message_id", new GUID());
			dstMessageBio.set("date_entered", new GregorianCalendar());
		} catch (EpiDataException e) {
			throw new EmailException("EXP_REPLY_MESSAGE_CREATION_FAILED",
					"Unable to create reply message bio", null, e);
		}

		try {

			// Set Reply-To address
			String srcFromAddressStr = (String) srcMessageBio
					.get("sender_address");
			Address srcFromAddress = EmailUtil
					.parseAddress((String) srcMessageBio.get("sender_address"));
			String replyToStr = (String) srcMessageBio.get("reply_to_address");
			if (replyToAll) {
				// set recipient address, set cc is not set in source

				Address[] srcRcptAddress = null;
				Address[] dstRcptAddress = null;

				Vector allRecipients = new Vector();
				String toStr = (String) srcMessageBio.get("recipient_address");

				if (toStr != null && toStr.length() > 0) {
					srcRcptAddress = EmailUtil.parseAddressList(allRecipients,
							toStr);

					// One extra slot at index 0 is reserved for the party being replied to; the
					// source To recipients fill indexes 1 onward.
					dstRcptAddress = new Address[srcRcptAddress.length + 1];
				} else {
					// only the sender is a recipient
					dstRcptAddress = new Address[1];
				}

				// source recipients should add to reply recipients
				if (replyToStr != null && replyToStr.length() > 0) {
					// A Reply-To is used only when '@' appears after its first character;
					// otherwise the reply goes to From. Example: From a, To "b, c" and no Reply-To
					// give recipients a, b, c in that order.
					if (replyToStr.indexOf("@") > 0) {
						dstRcptAddress[0] = EmailUtil.parseAddress(replyToStr);
					} else {
						_log.warn("LOG_REPLYTO_ALL_PARSE_ERROR",
								"Invalid address format in Reply-To field", 0);
						dstRcptAddress[0] = srcFromAddress;
					}
				} else {
					// if no Reply-To set, use From address
					dstRcptAddress[0] = srcFromAddress;
				}

				// copy source recipients to reply recipients
				if (srcRcptAddress != null) {
					for (int i = 0; i < srcRcptAddress.length; i++) {
						dstRcptAddress[i + 1] = srcRcptAddress[i];
					}
				}
				// set recipients
				dstMessageBio.set("recipient_address", EmailUtil
						.createAddressString(dstRcptAddress, toFieldSize));

				// set cc recipients to reply (if any), do not add to reply
				// recipients

				String ccStr = (String) srcMessageBio
						.get("recipient_cc_address");
				// Cc recipients stay in Cc rather than joining To. An empty parse result leaves Cc
				// unset.
				if (ccStr != null && ccStr.length() > 0) {
					Address[] ccAddresses = EmailUtil.parseAddressList(
							allRecipients, ccStr);
					if (ccAddresses != null && ccAddresses.length > 0) {
						dstMessageBio.set("recipient_cc_address", EmailUtil
								.createAddressString(ccAddresses, ccFieldSize));
					}
				}
			} else {
				// set recipient address, set CC and BCC addresses not set
				// need to check for Reply-To address to use
				if ((replyToStr != null) && replyToStr.length() > 0) {
					// A single reply stores the Reply-To text as it is, unparsed. Reply-to-all
					// instead re-renders the addresses through createAddressString with the To
					// length limit.
					if (replyToStr.indexOf("@") > 0) {
						dstMessageBio.set("recipient_address", replyToStr);
					} else {
						// if Reply-To format is incorrect, the message is for
						// From address
						_log.warn("LOG_REPLYTO_PARSE_ERROR",
								"Invalid address format in Reply-To field", 0);
						dstMessageBio
								.set("recipient_address", srcFromAddressStr);
					}
				} else {
					// if no Reply-To set, use From address
					dstMessageBio.set("recipient_address", srcFromAddressStr);
				}
			}

			// set sender address
			// the sender_address of new message MUST be the same as
			// a mailbox account
			String srcMailbox = (String) srcMessageBio.get("mailbox_name");
			// The new sender is the configured address of the mailbox the source arrived in. When
			// the source has no mailbox name, or the account has no emailaddress, sender_address
			// stays unset.
			if (srcMailbox != null) {
				HashMap accountProperties = getMailboxAccount(srcMailbox);

				String dstEmailAddress = (String) accountProperties
						.get("emailaddress");

				if (dstEmailAddress != null) {
					dstMessageBio.set("sender_address", dstEmailAddress);
				}
			}

			String srcSubject = (String) srcMessageBio.get("subject");
			if (srcSubject == null) {
				srcSubject = "";
			}
			// The localized pattern defaults to Re: {0}, so subject Hello becomes Re: Hello.
			String dstSubject = stringDisplay.getText(
					"TXT_REPLY_MESSAGE_SUBJECT", "Re: {0}",
					new Object[] { srcSubject });

			// Over-long subjects are cut to subjectFieldSize - 1 characters, which is 1999 with
			// the default limit of 2000.
			if (dstSubject != null && dstSubject.length() > subjectFieldSize) {
				dstSubject = dstSubject.substring(0, (subjectFieldSize - 1));
			}

			dstMessageBio.set("subject", dstSubject);

			dstMessageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);

			// The reply is stored as a draft; sendMessage later moves it to in_outbox_queue.
			dstMessageBio.set("process_state_lkp", EmailUtil
					.getLookupIDFromValue("message", "process_state_lkp",
							"draft"));

			// Charset, transfer encoding, content type and locale are copied. When the source has
			// a charset_id, sendMessage therefore uses it instead of looking up locale defaults.
			dstMessageBio.set("charset_id", srcMessageBio.get("charset_id"));

			dstMessageBio.set("transfer_encoding_lkp", srcMessageBio
					.get("transfer_encoding_lkp"));

			dstMessageBio.set("content_type", srcMessageBio
					.get("content_type"));
			dstMessageBio.set("locale_id", srcMessageBio.get("locale_id"));

			String srcTextBody = (String) srcMessageBio.get("text_body");
			// The text body is always set, with the attachment file names listed as a footer, even
			// when the source text is null.
			dstMessageBio.set("text_body", generateQuotedMessageBody(
					stringDisplay, srcMessageBio, srcTextBody, false, true));

			String srcHTMLBody = (String) srcMessageBio.get("html_body");
			// An HTML reply body is built only when the source had an HTML body.
			if (srcHTMLBody != null) {
				dstMessageBio.set("html_body", generateQuotedMessageBody(
						stringDisplay, srcMessageBio, srcHTMLBody, true, true));

				BioCollection srcMessageContentBios = srcMessageBio
						.getUnitOfWork().findByQuery(
								new Query("message_content",
										"message_content.message_id = '"
												+ srcMessageBio.get("message_id")
												+ "'", null));

				// Only inline parts (flag greater than 0) are linked to the reply, so content
				// referenced by the quoted HTML stays attached; ordinary attachments are not
				// carried over. Each new message_content row is given the source row's content
				// bio.
				for (int i = 0; i < srcMessageContentBios.size(); i++) {

					Bio srcMessageContentBio = srcMessageContentBios
							.elementAt(i);

					Integer inlineFlag = (Integer) srcMessageContentBio
							.get("inline_disposition_flag");
					if (inlineFlag.intValue() > 0) {
						// Inline content, copy it.

						Bio srcContentBio = (Bio) srcMessageContentBio.get("content");

						Bio dstMessageContentBio = uow
								.createBio("message_content");
						dstMessageContentBio
								.set("message_content_id", new GUID());
						dstMessageContentBio.set("inline_disposition_flag",
								inlineFlag);
						dstMessageContentBio.set("message", dstMessageBio);
						dstMessageContentBio.set("content", srcContentBio);
					}
				}
			}
		} catch (EpiDataException e) {
			throw new EmailException("EXP_DATA_REPLY_MESSAGE",
					"Data exception creating reply message", null, e);
		}

		return dstMessageBio;
	}

	/**
	 * Create a new message bio object for forwading.
	 * 
	 * @param uow
	 *            Reference to Unit of Work
	 * @param srcMessageBio
	 *            Source message bio to be forwarded to
	 * 
	 * @return Message bio
	 * 
	 * @throws EmailException
	 */
	public Bio createForwardMessage(UnitOfWork uow, Bio srcMessageBio)
			throws EmailException {



		// Builds a draft forward in the given unit of work with no recipients. The sender is the
		// source mailbox's address, the subject is a localized Fwd:, and encoding, locale and
		// importance are copied. Bodies are quoted without an attachment footer, and every source
		// content bio is linked. Nothing is saved here; the caller commits uow.
		Bio dstMessageBio = null;

		Locale userLocale = getUserLocale();
		StringDisplay stringDisplay = new StringDisplay(userLocale);

		try {
			dstMessageBio = uow.createBio("message");
			dstMessageBio.set("message_id", new GUID());
			dstMessageBio.set("date_entered", new GregorianCalendar());
		} catch (EpiDataException e) {
			throw new EmailException(
					"EXP_FORWARD_MESSAGE_CREATION_FAILED",
					"Unable to create forward message bio", null, e);
		}

		try {

			// set sender address
			// the sender_address of message MUST be the same as
			// a mailbox account
			String srcMailbox = (String) srcMessageBio.get("mailbox_name");
			if (srcMailbox != null) {
				HashMap accountProperties = getMailboxAccount(srcMailbox);

				String dstEmailAddress = (String) accountProperties
						.get("emailaddress");

				if (dstEmailAddress != null) {
					dstMessageBio.set("sender_address", dstEmailAddress);
				}
			}

			String srcSubject = (String) srcMessageBio.get("subject");
			if (srcSubject == null) {
				srcSubject = "";
			}

			String dstSubject = stringDisplay.getText(
					"TXT_FORWARD_MESSAGE_SUBJECT", "Fwd: {0}",
					new Object[] { srcSubject });
			if (dstSubject != null && dstSubject.length() > subjectFieldSize) {
				dstSubject = dstSubject.substring(0, (subjectFieldSize - 1));
			}
			dstMessageBio.set("subject", dstSubject);

			// Forward message bio is considered an outgoing message bio.
			dstMessageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);

			dstMessageBio.set("process_state_lkp", EmailUtil
					.getLookupIDFromValue("message", "process_state_lkp",
							"draft"));

			dstMessageBio.set("charset_id", srcMessageBio.get("charset_id"));

			dstMessageBio.set("transfer_encoding_lkp", srcMessageBio
					.get("transfer_encoding_lkp"));

			dstMessageBio.set("content_type", srcMessageBio
					.get("content_type"));
			dstMessageBio.set("locale_id", srcMessageBio.get("locale_id"));
			dstMessageBio.set("importance_lkp", srcMessageBio.get("importance_lkp"));

			String srcTextBody = (String) srcMessageBio.get("text_body");
			dstMessageBio.set("text_body", generateQuotedMessageBody(
					stringDisplay, srcMessageBio, srcTextBody, false, false));

			String srcHTMLBody = (String) srcMessageBio.get("html_body");
			// The HTML body is generated even when the source had none, because null text counts
			// as empty. A text-only source therefore forwards with both bodies, and sendMessage
			// then builds a multipart/alternative message.
			dstMessageBio.set("html_body", generateQuotedMessageBody(
					stringDisplay, srcMessageBio, srcHTMLBody, true, false));

			BioCollection srcMessageContentBios = srcMessageBio
					.getUnitOfWork().findByQuery(
							new Query("message_content",
									"message_content.message_id = '"
											+ srcMessageBio.get("message_id")
											+ "'", null));

			// Unlike a reply, every content row is carried over, attachments and inline parts
			// alike, and each keeps its inline flag.
			for (int i = 0; i < srcMessageContentBios.size(); i++) {

				Bio srcMessageContentBio = srcMessageContentBios
						.elementAt(i);

				Bio srcContentBio = (Bio) srcMessageContentBio.get("content");

				Bio dstMessageContentBio = uow.createBio("message_content");
				dstMessageContentBio.set("message_content_id", new GUID());
				dstMessageContentBio
						.set(
								"inline_disposition_flag",
								srcMessageContentBio
										.get("inline_disposition_flag"));
				dstMessageContentBio.set("message", dstMessageBio);
				dstMessageContentBio.set("content", srcContentBio);
			}
		} catch (EpiDataException e) {
			throw new EmailException("EXP_DATA_FORWARD_MESSAGE",
					"Data exception creating forward message", null, e);
		}

		return dstMessageBio;
	}

	/**
	 * Re-decodes a stored raw message under a charset the caller chooses. The raw bytes are
	 * parsed, and the encoded-word charsets in address and subject headers and the charset
	 * parameters of text parts are rewritten. The bio's charset, addresses, subject and bodies are
	 * then refreshed from the result. When the bio has no raw_message, it returns null without
	 * changing anything.
	 */
	public Bio reProcessMessage(Bio messageBio, String charset)
			throws EmailException {
		try {

			MimeMessage emailMsg = null;
			MimeMessage oldemailMsg = null;

			Properties properties = new Properties();
			// An empty Properties session is enough, because the message is only parsed here,
			// never sent.
			Session session = Session.getInstance(properties, null);

			// Get the raw data
			byte[] raw = (byte[]) messageBio.get("raw_message");
			if (raw == null) {
				_log.error("LOG_SVC_NO_RAW",
						"message Bio doesn't have raw data, message ID = {0}",
						0, messageBio.get("message_id"));
				return null;
			}
			ByteArrayInputStream iStream = new ByteArrayInputStream(raw);
			emailMsg = new MimeMessage(session, iStream);

			// Copy of the untouched message. processBody walks it in parallel, using it as a
			// fallback when decoding with the new charset fails and to compare attachment names.
			oldemailMsg = new MimeMessage(emailMsg);

			// replace from

			String from = emailMsg.getHeader("From", null);
			// getHeader with a null delimiter returns only the first header of each name, so only
			// that one is rewritten.
			if (from != null) {
				// replaceEncoding returns an equal string when nothing changes, so the header is
				// reset only when an encoded word's charset was replaced.
				String newfrom = replaceEncoding(from, charset);
				if (!newfrom.equals(from)) {
					emailMsg.setHeader("From", newfrom);
				}
			}

			// replace to

			String to = emailMsg.getHeader("To", null);

			if (to != null) {
				String newto = replaceEncoding(to, charset);
				if (!newto.equals(to)) {
					emailMsg.setHeader("To", newto);
				}
			}

			// replace cc

			String cc = emailMsg.getHeader("Cc", null);

			if (cc != null) {
				String newcc = replaceEncoding(cc, charset);
				if (!newcc.equals(cc)) {
					emailMsg.setHeader("Cc", newcc);
				}
			}

			// replace reply to

			String replyto = emailMsg.getHeader("Reply-To", null);

			if (replyto != null) {
				String newreplyto = replaceEncoding(replyto, charset);
				if (!newreplyto.equals(replyto)) {
					emailMsg.setHeader("Reply-To", newreplyto);
				}

			}

			// replace subject

			String subject = emailMsg.getHeader("Subject", null);
			if (subject != null) {
				String newsubject = replaceEncoding(subject, charset);
				if (!newsubject.equals(subject)) {
					emailMsg.setHeader("Subject", newsubject);
				}

			}

			// For a single-part body only the charset parameter is rewritten; the body bytes stay
			// as they were and are decoded with the new charset when read.
			if (emailMsg.isMimeType("text/plain")) {

				emailMsg.setHeader("Content-Type", "text/plain;\tcharset=\""
						+ charset + "\"");
			} else if (emailMsg.isMimeType("text/html")) {

				emailMsg.setHeader("Content-Type", "text/html;\tcharset=\""
						+ charset + "\"");

			} else if (emailMsg.isMimeType("multipart/*")) {

				String contenttype = emailMsg.getContentType();

				// Each part is rewritten recursively and put back at the same index, which keeps
				// the order of parts.
				MimeMultipart multiPart = (MimeMultipart) emailMsg.getContent();
				for (int i = 0; i < multiPart.getCount(); i++) {
					BodyPart bodypart = handleMultipart(
							(MimeBodyPart) multiPart.getBodyPart(i), charset);
					multiPart.removeBodyPart(i);
					multiPart.addBodyPart(bodypart, i);
				}

				emailMsg.setContent(multiPart);
				// The Content-Type header read before setContent is restored after it, so the
				// message keeps its earlier multipart type header.
				emailMsg.setHeader("Content-Type", contenttype);
			}

			// Decode the raw msg from MimeMessage, add the corresponding fields
			// to the bio

			messageBio.set("charset_id", charset);

			InternetAddress[] addresses;

			// From keeps only the first address, limited to the From field length. To, Cc and
			// Reply-To keep all their addresses, with Reply-To also limited by the From length.
			addresses = (InternetAddress[]) emailMsg.getFrom();
			if (addresses != null && addresses.length > 0
					&& addresses[0] != null)
				messageBio.set("sender_address", EmailUtil
						.createAddressString(addresses[0], fromFieldSize));

			addresses = (InternetAddress[]) emailMsg
					.getRecipients(Message.RecipientType.TO);
			if (addresses != null)
				messageBio.set("recipient_address", EmailUtil
						.createAddressString(addresses, toFieldSize));

			addresses = (InternetAddress[]) emailMsg
					.getRecipients(Message.RecipientType.CC);
			if (addresses != null)
				messageBio.set("recipient_cc_address", EmailUtil
						.createAddressString(addresses, ccFieldSize));

			addresses = (InternetAddress[]) emailMsg.getReplyTo();
			if (addresses != null)
				messageBio.set("reply_to_address", EmailUtil
						.createAddressString(addresses, fromFieldSize));

			// getSubject decodes encoded words, which now carry the replaced charset; the result
			// is cut to subjectFieldSize - 1 when too long.
			String msgSubject = emailMsg.getSubject();

			if (msgSubject != null) {
				if (msgSubject.length() > subjectFieldSize) {
					msgSubject = msgSubject
							.substring(0, subjectFieldSize - 1);
				}
				messageBio.set("subject", msgSubject);
			}

			// processBody functions if the message has a 1) single part or 2) a
			// MimeMultipart part with
			// attachment(s).

			processBody(oldemailMsg, emailMsg, messageBio);
		} catch (IOException e) {
			throw new EmailException("EXP_BODY_REPROCESS_MESSAGE",
					"IO exception in reprocessing message", null, e);
		} catch (MessagingException e) {
			throw new EmailException("EXP_MSG_REPROCESS_MESSAGE",
					"Messaging exception in reprocessing message", null, e);
		} catch (EpiDataException e) {
			throw new EmailException("EXP_DATA_REPROCESS_MESSAGE2",
					"Data exception in reprocessing message", null, e);
		}
		return messageBio;
	}

	/**
	 * Walks the rewritten part and the untouched copy side by side. Multiparts recurse part by
	 * part, text/html sets html_body, other text sets text_body, and anything else goes to
	 * processAttachment. Later text parts overwrite earlier ones, so the last part of each kind
	 * decides that body.
	 */
	private void processBody(Part oldemailMsg, Part emailMsg, Bio messageBio)
			throws EmailException, MessagingException {
		try {
			/*
			 * Multiple Part message
			 */
			if (emailMsg.isMimeType("multipart/*")) {
				Multipart multiPart = (Multipart) emailMsg.getContent();

				// Both trees come from the same bytes, so index i addresses the same part in each.
				Multipart oldmultiPart = (Multipart) oldemailMsg.getContent();

				for (int i = 0; i < multiPart.getCount(); i++) {
					processBody(oldmultiPart.getBodyPart(i), multiPart
							.getBodyPart(i), messageBio);
				}
			} else if (emailMsg.isMimeType("text/html")) {

				String content;
				try{
					content = (String) emailMsg.getContent();
				}catch(MalformedInputException e){
					_log.warn(new EmailException("EXP_IOEXCEPTION_PROCESS_BODY_GETCONTENTHTML",
							"Charset conversion error processing message body", null, e));
					// On a charset conversion error, the content is read from the untouched copy
					// with its earlier charset, and a warning is logged.
					content = (String) oldemailMsg.getContent();
				}		
				messageBio.set("html_body", content);
			} else if (emailMsg.isMimeType("text/*")) {
				String content;
				try{
					content = (String) emailMsg.getContent();
				}catch(MalformedInputException e){
					_log.warn(new EmailException("EXP_IOEXCEPTION_PROCESS_BODY_GETCONTENTPLAIN",
							"Charset conversion error processing message body", null, e));
					content = (String) oldemailMsg.getContent();
				}		
				// A null plain body is stored as an empty string.
				if (content == null) {
					// Use an empty string rather than a null string if the
					// message
					// body is null
					// This allows us to proceed.
					messageBio.set("text_body", "");
				} else {
					messageBio.set("text_body", content);
				}

			} else {
				processAttachment(oldemailMsg, emailMsg, messageBio);
			}
		} catch (IOException e) {
			// Other I/O errors only log a warning and leave the body attribute unset for that
			// part.
			_log.warn(new EmailException("EXP_IOEXCEPTION_PROCESS_BODY_SVC",
					"IO Error processing message body", null, e));
		} catch (EpiDataException e) {
			throw new EmailException("EXP_DATA_PROCESS_BODY_SVC",
					"Data exception processing message body", null, e);
		}
	}

	/**
	 * Keeps stored attachment names in step with the new charset. The file name is decoded from
	 * both the rewritten and the untouched part. When they differ, the first content bio whose
	 * file_name matches the old name, ignoring case, gets the new name as both content_name and
	 * file_name.
	 */
	private void processAttachment(Part oldemailMsg, Part emailMsg,
			Bio messageBio) throws EmailException, MessagingException {
		
		try {
			String fileName = emailMsg.getFileName() == null ? null
					: MimeUtility.decodeText(emailMsg.getFileName());
			String oldfileName = oldemailMsg.getFileName() == null ? null
					: MimeUtility.decodeText(oldemailMsg.getFileName());
			
			// Equal names mean the charset change did not affect this attachment, so nothing is
			// looked up. When the untouched part has no file name, no stored name can match, so
			// nothing is renamed.
			if(fileName != null && fileName.equalsIgnoreCase(oldfileName)){
				return;
			}
			

			UnitOfWork uow = messageBio.getUnitOfWork();

			// Find any related message content bio

			BioCollection srcMessageContentBios = uow
					.findByQuery(new Query("message_content",
							"message_content.message_id = '"
									+ messageBio.get("message_id") + "'", null));

			for (int i = 0; i < srcMessageContentBios.size(); i++) {
				Bio srcMessageContentBio = srcMessageContentBios
						.elementAt(i);

				if (srcMessageContentBio != null) {
					Bio contentBio = (Bio)srcMessageContentBio.get("content");
					if (contentBio != null) {
						String contentfileName = (String) contentBio.get("file_name");
						if (contentfileName != null
								&& contentfileName.equalsIgnoreCase(oldfileName)) {
							contentBio.set("content_name", fileName);
							contentBio.set("file_name", fileName);
							return;
						}
					}
				}
			}		
		} catch (IOException e) {
			_log.warn(new EmailException(
					"EXP_IOEXCEPTION_PROCESS_ATTACHMENT_SVC",
					"IO Error processing message attachment", null, e));
		} catch (EpiDataException e) {
			throw new EmailException("EXP_DATA_PROCESS_ATTACHMENT_SVC",
					"Data exception processing message attachment", null, e);
		}
	}

	/**
	 * Rewrites RFC 2047 encoded words so they name the given charset. The charset of the first
	 * encoded word is taken as the one to replace, and every encoded word with that exact prefix
	 * gets the new charset, while all other text is copied. Returns null for null or empty input.
	 * Returns the input when it has no encoded word or already uses the charset, ignoring case.
	 */
	private String replaceEncoding(String originalString, String charset) {
		if (originalString == null || originalString.length() == 0) {
			return null;
		}
		String ret = "";
		int start = originalString.indexOf("=?");
		if (start == -1) {
			// there is no "=?" exist in string, do not need to check ?=
			return originalString;
		}

		int end = originalString.indexOf("?", start + 2);
		if (end == -1) {
			return originalString;
		} else {
			String oldcharset = originalString.substring(start + 2, end);
			if (oldcharset.equalsIgnoreCase(charset)) {
				return originalString;
			}
		}

		// Example: for =?ISO-8859-1?Q?abc?= with charset UTF-8, delim is =?ISO-8859-1? (13
		// characters). The loop copies nothing before it, finds ?= at index 18, and emits =?UTF-8?
		// followed by Q?abc?=, giving =?UTF-8?Q?abc?=.
		String delim = "=?" + originalString.substring(start + 2, end) + "?";
		String newencoding = "=?" + charset + "?";
		int limitlength = delim.length();

		end = 0;
		start = 0;
		// Each pass copies the text between encoded words verbatim, then the re-prefixed encoded
		// word up to and including its closing ?=. Encoded words naming a different charset match
		// no delim and are copied as plain text.
		while (true) {
			start = originalString.indexOf(delim, end);
			if (start == -1) {
				if (originalString.length() > end) {
					ret = ret + originalString.substring(end);
				}
				break;
			}
			if (start > end) {
				ret = ret + originalString.substring(end, start);
			}

			end = originalString.indexOf("?=", start + limitlength);
			// When an encoded word has no closing ?=, the loop stops, and nothing from that word
			// on is appended to the result.
			if (end == -1) {
				break;
			} else {
				end = end + 2;
			}
			ret = ret + newencoding;
			ret = ret + originalString.substring(start + limitlength, end);
		}
		return ret;
	}

	/**
	 * Rewrites one body part in place for a new charset and returns it. A text/plain or text/html
	 * part without a Content-Disposition header gets that charset in its Content-Type, and a
	 * multipart is handled recursively. Any other part has the encoded words in its
	 * Content-Disposition and Content-Type headers relabelled, which covers encoded attachment
	 * file names.
	 */
	private BodyPart handleMultipart(MimeBodyPart emailMsg, String charset)
			throws EmailException {
		
		try {

			String[] disp = emailMsg
					.getHeader("Content-Disposition");

			// Text parts that have a disposition, such as attached text files, fall through to the
			// last branch, so their declared charset parameter is left as it was.
			if (disp == null && emailMsg.isMimeType("text/plain")) {
				// no disposition header, content type is plain
				emailMsg.setHeader("Content-Type", "text/plain;\tcharset=\""
						+ charset + "\"");
			} else if (disp == null && emailMsg.isMimeType("text/html")) {
				// no disposition header, content type is HTML
				emailMsg.setHeader("Content-Type", "text/html;\tcharset=\""
						+ charset + "\"");
			} else if (emailMsg.isMimeType("multipart/*")) {

				Multipart multiPart = (Multipart) emailMsg.getContent();
				String contenttype = emailMsg.getContentType();
				for (int i = 0; i < multiPart.getCount(); i++) {
					BodyPart newbodypart = handleMultipart(
							(MimeBodyPart) multiPart.getBodyPart(i), charset);
					multiPart.removeBodyPart(i);
					multiPart.addBodyPart(newbodypart, i);
				}
				// Calling setContent and then restoring the earlier Content-Type keeps the nested
				// multipart's type header.
				emailMsg.setContent(multiPart);
				emailMsg.setHeader("Content-Type", contenttype);

			} else {

				// replace Content-Disposition bookmark and file name
				if (disp != null && disp.length > 0 && disp[0] != null) {

					String newdisp = replaceEncoding(disp[0], charset);
					if (!newdisp.equals(disp[0])) {
						emailMsg.setHeader("Content-Disposition", newdisp);
					}
				}

				// replace Content-Type bookmark and file name
				String[] contenttype = emailMsg.getHeader("Content-Type");
				if (contenttype != null && contenttype.length > 0
						&& contenttype[0] != null) {

					String newcontenttype = replaceEncoding(contenttype[0],
							charset);
					if (!newcontenttype.equals(contenttype[0])) {
						emailMsg.setHeader("Content-Type", newcontenttype);
					}
				}
			}

		} catch (MessagingException e) {
			throw new EmailException("EXP_HANDLEMULTIPART",
					"Messaging exception in processing multipart", null, e);

		} catch (IOException e) {
			throw new EmailException("EXP_HANDLEMULTIPART_IO",
					"IO exception in processing multipart", null, e);
		}
		return emailMsg;
	}
	
	/**
	 * Uses the user context's locale string when it parses to a Locale. With no user context, no
	 * locale string or an unparsable one, it falls back to the JVM default locale.
	 */
	private Locale getUserLocale() {
		EpnyUserContext userCtx = _ctx.getUserContext();
		if (userCtx != null) {
			String localeStr = userCtx.getLocale();
			if (localeStr != null) {
				Locale locale = LocaleUtils.getLocaleFromString(localeStr);
				if (locale != null) {
					return locale;
				}
			}
		}

		return Locale.getDefault();
	}

	/**
	 * Produces the quoted body for a reply or forward: a header block (title, From, To, CC,
	 * Subject, Date, each only when present), the source text, and optionally a footer of
	 * attachment file names. Text bodies prefix each line with the localized quote marker. HTML
	 * bodies are wrapped in a new document with a left-bordered BLOCKQUOTE. Null text counts as
	 * empty.
	 */
	private String generateQuotedMessageBody(StringDisplay stringDisplay,
			Bio srcMessageBio, String text, boolean html,
			boolean quoteAttachments) throws EmailException {

		StringBuffer quoted = new StringBuffer();

		if (text == null) {
			text = "";
		}

		try {

			StringBuffer header = new StringBuffer();

			String quoteLineBegin;
			String quoteLineEnd;

			// quoting for HTML format message body
			if (html) {
				// HTML lines are wrapped in a styled DIV, while text lines begin with "> " and end
				// with CRLF. Both markers come from localized text with these defaults.
				quoteLineBegin = stringDisplay.getText(
						"TXT_HTML_QUOTE_MESSAGE_LINE_BEGIN",
						"<DIV style='FONT: 10pt arial'>");
				quoteLineEnd = stringDisplay.getText(
						"TXT_HTML_QUOTE_MESSAGE_LINE_END", "</DIV>" + NEWLINE);
			}
			// quoting for Text message body
			else {
				quoteLineBegin = stringDisplay.getText(
						"TXT_TEXT_QUOTE_MESSAGE_LINE_BEGIN", "> ");
				quoteLineEnd = NEWLINE;
			}

			// The charset is resolved from the source bio, which may store a looked-up charset on
			// that bio, and it is written into the META tag of the generated HTML.
			String charset = getCharset(srcMessageBio);
			// create quoted header - addresses, date, subject
			header
					.append(quoteLineBegin
							+ stringDisplay.getText(
									"TXT_QUOTE_MESSAGE_HEADER_TITLE",
									"---- Original Message ----") + quoteLineEnd);
			if (srcMessageBio.get("sender_address") != null) {
				header.append(quoteLineBegin
						+ stringDisplay.getText(
								"TXT_QUOTE_MESSAGE_HEADER_FROM", "From : {0}",
								new Object[] { srcMessageBio
										.get("sender_address") }) + quoteLineEnd);
			}
			if (srcMessageBio.get("recipient_address") != null) {
				header.append(quoteLineBegin
						+ stringDisplay.getText("TXT_QUOTE_MESSAGE_HEADER_TO",
								"To : {0}", new Object[] { srcMessageBio
										.get("recipient_address") })
						+ quoteLineEnd);
			}
			if (srcMessageBio.get("recipient_cc_address") != null) {
				header
						.append(quoteLineBegin
								+ stringDisplay.getText(
										"TXT_QUOTE_MESSAGE_HEADER_CC",
										"CC : {0}", new Object[] { srcMessageBio
												.get("recipient_cc_address") })
								+ quoteLineEnd);
			}
			if (srcMessageBio.get("subject") != null) {
				header
						.append(quoteLineBegin
								+ stringDisplay.getText(
										"TXT_QUOTE_MESSAGE_SUBJECT",
										"Subject : {0}", new Object[] { srcMessageBio
												.get("subject") }) + quoteLineEnd);
			}

			// The sent date is formatted with the standard date-time display; messages without
			// date_sent get no Date line.
			Calendar dateSent = (Calendar) srcMessageBio.get("date_sent");
			if (dateSent != null) {
				header
						.append(quoteLineBegin
								+ stringDisplay.getText(
										"TXT_QUOTE_MESSAGE_HEADER_DATE",
										"Date : {0}", new Object[] { BasicDateDisplay
												.formatStandardDateTime(dateSent
														.getTime()) })
								+ quoteLineEnd);
			}

			StringBuffer footer = new StringBuffer();

			// Attachment names come from each linked content bio. In HTML mode inline parts are
			// skipped, because the body shows them, and rows without a file name add nothing.
			if (quoteAttachments) {
				BioCollection srcMessageContentBios = srcMessageBio
						.getUnitOfWork().findByQuery(
								new Query(
										"message_content",
										"message_content.message_id = '"
												+ srcMessageBio
														.get("message_id") + "'",
										null));

				for (int i = 0; i < srcMessageContentBios.size(); i++) {
					Bio srcMessageContentBio = srcMessageContentBios
							.elementAt(i);
					Integer inlineFlag = (Integer) srcMessageContentBio
							.get("inline_disposition_flag");
					if (html) {
						// exclude attached contents which are inline
						if (inlineFlag.intValue() > 0) {
							continue;
						}
					}

					// Get file name from Content Bio
					Bio contentBio = (Bio) srcMessageContentBio
							.get("content");
					String fileName = (String) contentBio.get("file_name");

					if (fileName != null && fileName.length() > 0) {
						footer
								.append(quoteLineBegin
										+ stringDisplay
												.getText(
														"TXT_QUOTE_MESSAGE_ATTACHMENTS",
														" << {0} >>",
														new Object[] { fileName })
										+ quoteLineEnd);
					}
				}
			}

			// For HTML body only
			if (html) {

				// Finds where the body content starts and ends, so the source's BODY and HTML tags
				// can be replaced by the new document's own. upperText holds the text unchanged.
				// Tags are searched in upper case, then lower case only, so mixed case such as
				// <Body> is not found.
				boolean bodyFound = true;
				// tags are searched in both upper and lower case below
				String upperText = text;

				quoted.append("<HTML><HEAD>" + NEWLINE);
				quoted
						.append("<META http-equiv=Content-Type content=\"text/html; charset="
								+ charset + "\">" + NEWLINE);
				quoted.append("</HEAD>" + NEWLINE);

				// search for BODY start (go through the simple case first)
				int beginBodyStart = upperText.indexOf("<BODY");
				if (beginBodyStart == -1) {
					beginBodyStart = upperText.indexOf("<body");
				}

				// no body tag start, search for html tag
				if (beginBodyStart == -1) {

					bodyFound = false;

					beginBodyStart = upperText.indexOf("<HTML");
					if (beginBodyStart == -1) {
						beginBodyStart = upperText.indexOf("<html");
					}

					// if not html tag, start both header and original content
					// from beginning
					if (beginBodyStart == -1) {
						// With neither tag present, quoting starts at the beginning, and the whole
						// text counts as body content.
						beginBodyStart = 0;
					}
				}

				// break after beginning body or html tag.
				int endBodyStart = 0;
				if (beginBodyStart != 0) {

					// Example: for <html><body>Hi</body></html>, <body starts at 6, endBodyStart
					// becomes 12 just past '>', </body> is found at 14, and the quoted content is
					// text[12,14), which is Hi.
					endBodyStart = upperText.indexOf(">", beginBodyStart);
					if (endBodyStart == -1) {
						// no ending ">", so the whole tag is regarded
						// unknown tag, start from the ending of the
						// BODY or HTML tag.
						endBodyStart = beginBodyStart;
					} else {
						// should include ">"
						endBodyStart++;
					}
				}

				// search for BODY end (go through the simple case first)
				int beginBodyEnd = upperText.indexOf("</BODY>", endBodyStart);
				if (beginBodyEnd == -1) {
					beginBodyEnd = upperText.indexOf("</body>", endBodyStart);
				}

				// no body tag end, search for html tag end
				if (beginBodyEnd == -1) {

					beginBodyEnd = upperText.indexOf("</HTML>", endBodyStart);
					if (beginBodyEnd == -1) {
						beginBodyEnd = upperText.indexOf("</html>", endBodyStart);
					}

					// if no html tag end, end at the end of the text.
					if (beginBodyEnd == -1)
						beginBodyEnd = upperText.length();

				}
				// break after beginning body or html tag
				int endBodyEnd = upperText.indexOf(">", beginBodyEnd);
				if (endBodyEnd == -1) {
					// no ending ">", so the whole tag is regarded unknown
					// tag, and is not included in the original text body.
					endBodyEnd = beginBodyEnd;
				}

				// start of the quoted message body
				quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
				quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
				quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);

				// start of the original message including body full header,
				// but
				// without the origonal BODY|HTML tag
				quoted.append(text.substring(beginBodyStart, endBodyStart));

				// no body found, need to add the body tag
				if (!bodyFound) {
					// When only an HTML tag or no tag was found, a BODY tag is opened here so the
					// </BODY> appended at the end is balanced.
					quoted.append(NEWLINE + "<BODY>");
				}

				// blockquote the origonal message start
				quoted
						.append(NEWLINE
								+ "<BLOCKQUOTE dir=ltr style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 5px; MARGIN-LEFT: 5px; BORDER-LEFT: #000000 2px solid; MARGIN-RIGHT: 0px\">"
								+ NEWLINE);

				// let's put the origonal message header here.
				quoted.append(header);

				quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
				quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);

				// let's put the origonal message body here, exclude the
				// body and html start and end tag.
				quoted.append(text.substring(endBodyStart, beginBodyEnd));

				// let's put the origonal message footer here.
				if (footer.length() > 0) {
					quoted.append(quoteLineBegin + "<BR>" + quoteLineEnd);
					quoted.append(footer);
				}

				// append the html end tag here
				quoted.append(NEWLINE + "</BLOCKQUOTE>" + NEWLINE + "</BODY>"
						+ NEWLINE + "</HTML>" + NEWLINE);
			}

			// For Text body only
			else {
				// leave blank lines before the original message
				quoted.append(NEWLINE + NEWLINE + NEWLINE);

				// put header as part of the mesage
				quoted.append(header);

				// put one empty message line with quotes
				quoted.append(quoteLineBegin + NEWLINE); // empty quote
				// message

				// add quoted line.
				quoted.append(quoteLineBegin + NEWLINE);

				// StringTokenizer treats CR and LF each as a delimiter and skips runs of them. So
				// a\r\n\r\nb yields the lines a and b, and the blank line between them is dropped
				// from the quote.
				StringTokenizer strTokenizer = new StringTokenizer(text,
						NEWLINE);
				while (strTokenizer.hasMoreElements()) {
					String line = strTokenizer.nextToken();
					quoted.append(quoteLineBegin + line + quoteLineEnd);
				}
				if (footer.length() > 0) {
					// The footer lines already carry the quote marker; the CRLFs before and after
					// set the footer apart.
					quoted.append(NEWLINE + footer + NEWLINE);
				}
			}

		} catch (EpiDataException e) {
			throw new EmailException("EXP_GENERATE_QUOTED_MESSAGE_FAILED",
					"Unable to quote original message because of data exception",
					null, e);
		}

		return quoted.toString();
	}

	/**
	 * Collects every address string that fails to parse. For From, the whole value is checked. For
	 * To, Cc and Bcc, nothing is added when the whole list parses; otherwise each comma- or
	 * semicolon-separated piece that fails on its own is added. Returns null, not an empty array,
	 * when nothing is invalid.
	 */
	private String[] validateAddressesByBio(BioBean msgBio) {
		ArrayList invalidAddresses = new ArrayList();
		String addresses = "";
		Object[] addressArray = null;
		String[] returnArray = null;

		// Validate From address
		try {
			addresses = (String) msgBio.get("sender_address");
			if (addresses != null)
				EmailUtil.parseAddress(addresses);
		} catch (EmailAddressException e) {
			_log.warn("LOG_VALIDATE_FROM_ADDRESS_ERROR",
					"Invalid From address, {0}", 0, addresses);
			invalidAddresses.add(addresses);
		}

		// Validate To, Cc and Bcc addresses
		for (int j = 1; j <= 3; j++) {
			// j runs from 1 to 3 over To, Cc and Bcc, and the same index picks the label used in
			// the warning.
			String type = j == 1 ? "recipient_address"
					: j == 2 ? "recipient_cc_address"
							: "recipient_bcc_address";
			addresses = (String) msgBio.get(type);
			if (addresses != null && addresses.length() > 0) {
				try {
					EmailUtil.parseAddressList(null, addresses);
				} catch (EmailAddressException e) { // check the addresses
					// one by one, treating ';'
					// as a separator as well
					String addrFiltered = addresses.replace(';',',');
					// Example: "a; b" becomes "a, b" and splits into "a" and " b". The pieces are
					// not trimmed, and each piece that parseAddress rejects is reported as it
					// stands.
					ArrayList stringTokens = parseString(addrFiltered);
					addressArray = stringTokens.toArray();
					for (int i = 0; i < addressArray.length; i++) {
						try {
							EmailUtil.parseAddress((String) addressArray[i]);
						} catch (EmailAddressException e2) {
							String field = j == 1 ? "To" : j == 2 ? "Cc" : "Bcc";
							_log.warn("LOG_VALIDATE_ADDRESS_ERROR",
									"Invalid {0} address, {1}", 0, field,
									addressArray[i]);
							invalidAddresses.add(addressArray[i]);
						}
					}
				}
			}
		}

		if (invalidAddresses.size() > 0) {
			addressArray = invalidAddresses.toArray();
			returnArray = new String[addressArray.length];
			for (int i = 0; i < addressArray.length; i++)
				returnArray[i] = (String) addressArray[i];
		}
		return returnArray;
	}

	/**
	 * Same checks as validateAddressesByBio, but the fields are read from a query-by-example bean
	 * instead of a bio bean.
	 */
	private String[] validateAddressesByQBEBio(QBEBioBean msgBio) {
		ArrayList invalidAddresses = new ArrayList();
		String addresses = "";
		Object[] addressArray = null;
		String[] returnArray = null;

		// Validate From address
		try {
			addresses = (String) msgBio.get("sender_address");
			if (addresses != null)
				EmailUtil.parseAddress(addresses);
		} catch (EmailAddressException e) {
			_log.warn("LOG_VALIDATE_FROM_ADDRESS_ERROR",
					"Invalid From address, {0}", 0, addresses);
			invalidAddresses.add(addresses);
		}

		// Validate To, Cc and Bcc addresses
		for (int j = 1; j <= 3; j++) {
			String type = j == 1 ? "recipient_address"
					: j == 2 ? "recipient_cc_address"
							: "recipient_bcc_address";
			addresses = (String) msgBio.get(type);
			if (addresses != null && addresses.length() > 0) {
				try {
					EmailUtil.parseAddressList(null, addresses);
				} catch (EmailAddressException e) { // check the addresses
					// one by one, treating ';'
					// as a separator as well
					String addrFiltered = addresses.replace(';',',');
					ArrayList stringTokens = parseString(addrFiltered);
					addressArray = stringTokens.toArray();
					for (int i = 0; i < addressArray.length; i++) {
						try {
							EmailUtil.parseAddress((String) addressArray[i]);
						} catch (EmailAddressException e2) {
							String field = j == 1 ? "To" : j == 2 ? "Cc" : "Bcc";
							_log.warn("LOG_VALIDATE_ADDRESS_ERROR",
									"Invalid {0} address, {1}", 0, field,
									addressArray[i]);
							invalidAddresses.add(addressArray[i]);
						}
					}
				}
			}
		}

		if (invalidAddresses.size() > 0) {
			addressArray = invalidAddresses.toArray();
			returnArray = new String[addressArray.length];
			for (int i = 0; i < addressArray.length; i++)
				returnArray[i] = (String) addressArray[i];
		}
		return returnArray;
	}

	/**
	 * Dispatches on isBio; any bean that is not a bio is cast to QBEBioBean.
	 */
	public String[] validateAddresses(DataBean messageDataBean) {
		if (messageDataBean.isBio())
			return validateAddressesByBio((BioBean) messageDataBean);
		else
			return validateAddressesByQBEBio((QBEBioBean) messageDataBean);
	}
	
	/**
	 * Splits on commas only, keeping surrounding spaces and dropping empty pieces; null yields an
	 * empty list.
	 */
	private ArrayList parseString(String inData) {

		String lToken = null;
         ArrayList lRetVal = new ArrayList();
         if (inData == null)
            return (lRetVal);

        StringTokenizer lTokenizer = new StringTokenizer(inData, ",");
        while(lTokenizer.hasMoreTokens()) {
            lToken = lTokenizer.nextToken();
            lRetVal.add(lToken);
        }
        return(lRetVal);
    } // parseString


	/**
	 * Triggers sending from the outbox queue. When the sync transaction manager startup service is
	 * found, the request is fired as a logged EMAIL_EXTENSION event carrying the app name, outbox
	 * queue, service ID, a null slot and the load-balanced flag. Otherwise EmailSenderBean is
	 * called directly with the same values.
	 */
	public void mailSend(boolean loadbalanced) throws EpiException {
		if(_syncMgr == null)
		{
			try{
				// The manager is looked up once and kept. Any failure, including a service of
				// another type failing the cast, leaves it null, so this call uses the direct path
				// and the next call tries the lookup again.
				_syncMgr = (SyncTransactionManagerProxyService) _ctx.getStartupService("SyncTransactionManagerProxyService");
			}catch (Exception e){
				_syncMgr = null;
			}
		}
		String id = getProperty("ID");
		if(_syncMgr != null){
			Object[] args = new Object[5];
			args[0] = _ctx.getAppName();
			args[1] = _outboxMsgQueueName;
			args[2] = id;
			args[3] = null;
			args[4] = new Boolean(loadbalanced);		
			
			// The extension set is selected by this service's ID, turned into a GUID.
			ILoggedExtension ext = (ILoggedExtension) ExtensionManager.getExtensions(new GUID(id), false); 
			ext.fireEvent(_syncMgr, "EMAIL_EXTENSION", 
					new SyncEmailExtensionMarshaller(), 
					4, 
					9, null, args);
		}else{
			EmailSenderBean.sendMessagesFromQueueAsync(_ctx.getAppName(), _outboxMsgQueueName, id, null, loadbalanced);
		}
	}

	/**
	 * Renders and enqueues one stored message in a fresh unit of work, commits, and only then
	 * triggers the sender, so the raw message and queue entry are committed before sending starts.
	 * UserException, such as an over-size message, passes through unchanged. Other failures become
	 * EmailException, and cleanup errors are only logged.
	 */
	public void wrapAndSendMsg(BioRef messageBioRef)
		throws EmailException, UserException 	
	{
		BioService bioService = null;
		UnitOfWork uow = null;

		try {			
			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);			
			
			Bio messageBio = uow.fetchBio(messageBioRef);
			
			// Passing true asks sendMessage to enqueue the bio in the outbox queue within this
			// same unit of work.
			sendMessage(uow,messageBio, true);			

			uow.save();		
			
			mailSend(false);
			
		} catch (BioNotFoundException e) {
			throw new EmailException(
					"EXP_COULD_NOT_FIND_MESSAGE_BIO",
					"Could not find message bio",
					null, e);
		} catch (UnitOfWorkException e) {
			throw new EmailException(
					"EXP_CANNOT_COMMIT_MESSAGE",
					"Failed to commit the message bio",
					null, e);
		}catch (UserException e) {
			// Caught ahead of the EpiException handler so it reaches the caller without being
			// wrapped.
			throw e;
		} catch (EpiException e) {
			throw new EmailException(
					"EXP_EXTENSION",
					"Failed to fire Send Message extension",
					null, e);
		} finally {
			try {
				if (uow != null) {
					uow.close();
				}
		
				if (bioService != null) {
					bioService.cleanup();
				}
			} catch (Exception e) {
				_log.warn(new EmailException(
						"EXP_EMAIL_SERVICE_SEND_MESSAGE_CLEANUP",
						"Exception on EmailService send message cleanup",
						null, e));
			}
		}		
		
	}	
	
	/**
	 * Entry point for sending a stored message. With a sync transaction manager it fires a logged
	 * EMAIL_EXTENSION event whose only argument is the bio reference; otherwise it calls
	 * wrapAndSendMsg directly. The manager lookup is the same lazy one as in mailSend and shares
	 * the _syncMgr field.
	 */
	public void sendMessage(BioRef messageBioRef)
		throws EmailException, UserException {
		
		if(_syncMgr == null){
			try{
				_syncMgr = (SyncTransactionManagerProxyService) _ctx.getStartupService("SyncTransactionManagerProxyService");
			}catch (Exception e){
				_syncMgr = null;
			}
		}
		
		if(_syncMgr != null){
			Object[] args = new Object[1];
			args[0] = messageBioRef;
			try{
				ILoggedExtension ext = (ILoggedExtension) ExtensionManager.getExtensions(new GUID(getProperty("ID")), false);
				ext.fireEvent(_syncMgr, "EMAIL_EXTENSION", 
					new SyncEmailExtensionMarshaller(), 
					4, 
					10, null, args);	
			}catch (EpiException e){
				throw new EmailException(
						"EXP_EMAIL_FIREWRAPANDSEND_EXT",
						"Failing in fire wrap and send extension",
						null, e);
			}
		}else{
			wrapAndSendMsg(messageBioRef);			
		}
	}

	/** 
	 * This will generate a raw message from the information in the message bio and, if requested,
	 * place it in the outbox queue.
	 * 
	 * @param uow             A reference to the unit of work that the message resides in. The queue entry will be
	 *                        written to this unit of work. However, the uow.commit() method must be called explicitly by 
	 *                        the caller.
	 * @param messageBio      A reference to the message bio.
	 * @param enqueueInOutbox A flag indicating whether the message is to be enqueued in the outbox queue.
	 * @throws EmailException A generic error.
	 * @throws UserException  An error if the message is too large.
	 */

	public void sendMessage(UnitOfWork uow, Bio messageBio, boolean enqueueInOutbox) throws EmailException, UserException {

		// Order matters here. The charset is resolved before the transfer encoding, because
		// getCharset may store a locale-default charset and transfer encoding on the bio, which
		// getTransferEncoding then reads.
		try {
			// Create the MimeMessage object
			Properties properties = new Properties();
			Session session = Session.getInstance(properties, null);

			// Determine the appropriate charset and transfer encoding and
			// perform any charset related conversions
			String charset = getCharset(messageBio);

			// If charset is ISO-8859-1 or US-ASCII, convert to charset UTF-8.
			// We do not send any message using those charsets. Changing it
			// to UTF-8 not only takes care of this, but also helps us handle
			// multi-language text
			if (charset.equalsIgnoreCase("ISO-8859-1")
					|| charset.equalsIgnoreCase("US-ASCII")
					|| charset.equalsIgnoreCase("ASCII")) {
				// The UTF-8 replacement is also stored on the bio, so the saved record names the
				// charset actually used in the raw message; charset_id US-ASCII ends up as UTF-8
				// in both places.
				messageBio.set("charset_id", "UTF-8");
				charset = "UTF-8";
			}

			String transferEncoding = getTransferEncoding(messageBio);

			// Marks the bio as outbound before any part is built, whether or not it is enqueued
			// later.
			messageBio.set("outbound_flag", new Integer(1));

			// This step may rewrite the subject and bodies (half-width katakana), or throw
			// EmailException for characters outside the chosen Asian charset, before any MIME part
			// exists.
			performCharsetConversion(charset, messageBio);

			MimeMessage emailMsg = new MimeMessage(session);

			MimeMultipart multiPart = null;

			// Set sender address
			try {
				String senderAddr = (String) messageBio.get("sender_address");
				// The sender is parsed with the message charset; a MessagingException here becomes
				// EXP_INVALID_SENDER_ADDRESS.
				emailMsg.setFrom(EmailUtil.parseAddress(senderAddr, charset));
			} catch (MessagingException e) {
				throw new EmailException("EXP_INVALID_SENDER_ADDRESS",
						"Invalid sender email address", null, e);
			}

			// Set recipient addresses
			try {
				Vector allRecipients = new Vector();
				boolean noRcpt = true;		
				
				// A Designated-Address header on the bio overrides the stored recipients. When it
				// parses, the message goes only to those addresses as To, and the stored To, Cc
				// and Bcc are ignored. When it fails to parse, a warning is logged and the stored
				// recipients are used.
				String forcedRecipient = EmailHeaderUtil.get("Designated-Address",messageBio);
				
				if(forcedRecipient != null && forcedRecipient.length() > 0){
					Address[] forcedToAddresses = null;
					try{
						forcedToAddresses = EmailUtil.parseAddressList(allRecipients,forcedRecipient, charset);
					}catch (EmailAddressException eae){
						_log.warn("LOG_PARSE_FORCED_ADDRESS_ERROR", "Invalid To address, {0}", 0, forcedRecipient);
					}		
					if(forcedToAddresses != null){
						noRcpt = false;
						emailMsg.setRecipients(Message.RecipientType.TO, forcedToAddresses);
					}
				}

				// Each list is parsed on its own. An unparsable list is logged and skipped while
				// the others still apply, and the send fails with EXP_MISSING_RECIPIENT_ADDRESS
				// only when no list yielded addresses.
				if(noRcpt){
					String toAddress = null;
					try {
						// Uninitialized attributes read as null here, the same as absent ones.
						toAddress = (String) messageBio.get("recipient_address");
					}catch (EpiDataReadUninitializedException rue){
					}

					String ccAddress = null;
					try{
						ccAddress = (String) messageBio.get("recipient_cc_address");
					}catch (EpiDataReadUninitializedException rue){
					}

					String bccAddress = null;
					try{
						bccAddress = (String) messageBio.get("recipient_bcc_address");
					}catch (EpiDataReadUninitializedException rue){				
					}
	
					if (toAddress != null && toAddress.length() > 0) {
						Address[] toAddresses = null;
						try{
							toAddresses = EmailUtil.parseAddressList(allRecipients,toAddress, charset);
						}catch (EmailAddressException eae){
	                        _log.warn("LOG_PARSE_TO_ADDRESS_ERROR", "Invalid To address, {0}", 0, toAddress);
						}	
	                    if(toAddresses != null){
	                            noRcpt = false;
		            	        emailMsg.setRecipients(Message.RecipientType.TO, toAddresses);
	                    }
					} 
	
					if (ccAddress != null && ccAddress.length() > 0) {
						Address[] ccAddresses = null;
						try{						
							ccAddresses = EmailUtil.parseAddressList(allRecipients, ccAddress, charset);
						}catch (EmailAddressException aee){
	                        _log.warn("LOG_PARSE_CC_ADDRESS_ERROR", "Invalid CC address, {0}", 0, ccAddress);
						}
	                    if(ccAddresses != null){
		                    emailMsg.setRecipients(Message.RecipientType.CC, ccAddresses);
	                        noRcpt = false;
	                    }
					}
	
					if (bccAddress != null && bccAddress.length() > 0) {
						 
	                    Address[] bccAddresses = null;
	                    try{
		                    bccAddresses = EmailUtil.parseAddressList(allRecipients, bccAddress, charset);
	                    }catch (EmailAddressException e){
	                        _log.warn("LOG_PARSE_BCC_ADDRESS_ERROR", "Invalid BCC address, {0}", 0, bccAddress);
	                    	
	                    }
	                    if(bccAddresses != null){
		                    emailMsg.setRecipients(Message.RecipientType.BCC, bccAddresses);
		                    noRcpt = false;
	                    }
					}
				}
	
				if(noRcpt){
					// if no recipient programmed, the message can not be
					// delivered.
					throw new EmailException(
							"EXP_MISSING_RECIPIENT_ADDRESS",
							"Missing recipient address in message bio");
				}
			} catch (MessagingException e) {
				throw new EmailException(
						"EXP_INVALID_RECIPIENT_ADDRESS",
						"Invalid recipient addresses in message bio",
						null, e);
			}

			// Set Reply-To addresses
			try {
				String address = (String) messageBio.get("reply_to_address");
				if (address != null && address.length() > 0) {
					Address[] replyToAddresses = EmailUtil.parseAddressList(
							null, address, charset);
					emailMsg.setReplyTo(replyToAddresses);
				}
			} catch (EpiDataReadUninitializedException rue) {
			} catch (MessagingException e) {
				throw new EmailException(
						"EXP_INVALID_RECIPIENT_BCC_ADDRESS",
						"Could not read the recipient BCC addresses in message bio",
						null, e);
			}

			try {
				try {
					// A null or uninitialized subject becomes empty, so encodeText below always
					// gets a string.
					if (messageBio.get("subject") == null) {
						messageBio.set("subject", "");
					}
				} catch(EpiDataReadUninitializedException e) {
					messageBio.set("subject","");
				}

				// The subject is encoded as B words when the body transfer encoding is base64, and
				// as Q words otherwise. If the JVM does not support the charset, the subject is
				// set without explicit encoding after a warning.
				if (transferEncoding.equals("base64")) {

					emailMsg.setSubject(MimeUtility
							.encodeText((String) messageBio.get("subject"),
									charset, "B"));

				} else {
					emailMsg.setSubject(MimeUtility
							.encodeText((String) messageBio.get("subject"),
									charset, "Q"));
				}
			} catch (MessagingException e) {
				throw new EmailException("EXP_MESSAGE_SUBJECT",
						"Invalid message subject", null, e);
			} catch (UnsupportedEncodingException e) {
				_log.warn("LOG_UNSUPPORTEDENCODING_SUBJECT",
						"Unsupported encoding subject to specified charset and transfer encoding", 0);
				try {
					emailMsg.setSubject((String) messageBio.get("subject"));
				} catch (MessagingException e2) {
					throw new EmailException("EXP_MESSAGE_SUBJECT2",
							"Invalid message subject", null, e2);
				}
			}

			String htmlBody = null;
			String textBody = null;

			// Set the body of the message
			try {
				// Empty or uninitialized html and text bodies are treated as absent
				try {
					htmlBody = (String) messageBio.get("html_body");
				} catch (EpiDataReadUninitializedException rue) { 
				}
				if (htmlBody != null && htmlBody.length() <= 0) {
					htmlBody = null;
				}

				try {
					textBody = (String) messageBio.get("text_body");
				} catch (EpiDataReadUninitializedException rue) { 
				}
				if (textBody != null && textBody.length() <= 0) {
					textBody = null;
				}

				// Body layout: both bodies give multipart/alternative with the text part first and
				// HTML second, one body gives a single part, and neither gives an empty text/plain
				// body. Every part carries the same charset and transfer encoding.
				if (htmlBody != null && textBody != null) {
					MimeMultipart multiPart2 = new MimeMultipart("alternative");

					BodyPart textPart = new MimeBodyPart();
					textPart.setContent(textBody, "text/plain;\tcharset=\""
							+ charset + "\"");
					textPart.setHeader("Content-Transfer-Encoding",
							transferEncoding);

					multiPart2.addBodyPart(textPart);

					BodyPart htmlPart = new MimeBodyPart();
					htmlPart.setContent(htmlBody, "text/html;\tcharset=\""
							+ charset + "\"");
					htmlPart.setHeader("Content-Transfer-Encoding",
							transferEncoding);

					multiPart2.addBodyPart(htmlPart);
					multiPart = multiPart2;

					emailMsg.setContent(multiPart);
				} else if (htmlBody != null) {
					emailMsg.setContent(htmlBody, "text/html;\tcharset=\""
							+ charset + "\"");

					emailMsg.setHeader("Content-Transfer-Encoding",
							transferEncoding);
				} else if (textBody != null) {
					emailMsg.setContent(textBody, "text/plain;\tcharset=\""
							+ charset + "\"");

					emailMsg.setHeader("Content-Transfer-Encoding",
							transferEncoding);
				} else {
					emailMsg.setContent("", "text/plain;\tcharset=\"" + charset
							+ "\"");

					emailMsg.setHeader("Content-Transfer-Encoding",
							transferEncoding);
				}
			} catch (MessagingException e) {
				throw new EmailException("EXP_MESSAGE_BODY",
						"Could not set the message body", null, e);
			}

			try {

				// Insert any attachments
				BioCollection messageContentBios = uow.findByQuery(new Query(
						"message_content", "message_content.message_id = '"
								+ messageBio.get("message_id") + "'", null));

				// Content rows are found by the message GUID. When any row exists, the body
				// becomes multipart/mixed, with the body built above as its first part.
				if (messageContentBios.size() > 0) {
					// A single-part body is rebuilt as the first mixed part with the same charset
					// and encoding. With neither body present, the mixed multipart holds only the
					// attachments.
					if (multiPart == null) {
						multiPart = new MimeMultipart("mixed");

						// keep the existing text or html body
						if (textBody != null) {
							MimeBodyPart bodyPart = new MimeBodyPart();
							bodyPart.setContent(textBody,
									"text/plain;\tcharset=\"" + charset + "\"");
							bodyPart.setHeader("Content-Transfer-Encoding",
									transferEncoding);
							multiPart.addBodyPart(bodyPart);

						} else if (htmlBody != null) {
							MimeBodyPart bodyPart = new MimeBodyPart();
							bodyPart.setContent(htmlBody,
									"text/html;\tcharset=\"" + charset + "\"");
							bodyPart.setHeader("Content-Transfer-Encoding",
									transferEncoding);
							multiPart.addBodyPart(bodyPart);
						}
					} else {
						// The alternative multipart is nested inside one body part, so the mixed
						// message keeps both renderings together as its first part.
						MimeMultipart multiPart2 = new MimeMultipart("mixed");

						// keep the existing multipart body
						MimeBodyPart bodyPart = new MimeBodyPart();
						bodyPart.setContent(multiPart);
						multiPart2.addBodyPart(bodyPart);
						multiPart = multiPart2;
					}

					boolean hasInline = false;

					for (int i = 0; i < messageContentBios.size(); i++) {
						try {
							Bio messageContentBio = messageContentBios
									.elementAt(i);
							// A missing message_content or content bio aborts the send with a
							// UserException naming the message ID.
							if(messageContentBio == null){
								throw new UserException("EXP_MSGCONTENT_BIO_NULL", "Cannot find message content Bio, Message ID = {0}", new Object[]{messageBio.get("message_id")});
							}
							Bio contentBio = (Bio) messageContentBio.get("content");
							if(contentBio == null){
								throw new UserException("EXP_CONTENT_BIO_NULL", "Cannot find content Bio, Message ID = {0}", new Object[]{messageBio.get("message_id")});
							}
							// Get the content attachment from CM
						
							CMService cmservice = (CMService)EpnyServiceManagerFactory.getInstance().getLocalService("CMService");
	
							BodyPart attachPart = new MimeBodyPart();
	
							// Attachment bytes come from the content management service and are
							// held in memory. More than _maxAttachmentSize bytes (2097152 unless
							// startup changed it) aborts with EXP_EXCEED_MAX_ATTACHMENT_SIZE.
							byte[] contentData = cmservice
									.getContent(contentBio.getBioRef());
	
							String contentName = (String) contentBio
									.get("file_name");
							
							if (contentData != null
									&& contentData.length > _maxAttachmentSize) {
								throw new UserException(
										"EXP_EXCEED_MAX_ATTACHMENT_SIZE",
										"Attachment ''{0}'' exceed attachment limit {1}, Message ID = {2}",
										new Object[] { contentName,
												new Integer(_maxAttachmentSize),
												messageBio.get("message_id") });
							}
	
							DataSource ds = new BinaryBioDataSource(
									contentName,
									(String) contentBio.get("mime_type"),
									contentData);
	
							attachPart.setDataHandler(new DataHandler(ds));
	
							// encode the attachment name so non-ASCII names survive
							String fileName = MimeUtility.encodeText(
									contentName, charset, "B");
	
							// The name is B-encoded with the message charset;
							// MimeUtility.encodeText returns names that are all US-ASCII
							// unchanged.
							if (fileName != null) {
								attachPart.setFileName(fileName);
							}
	
							Integer dispFlag = (Integer) messageContentBio
									.get("inline_disposition_flag");
	
							// Only flag value 1 makes a part inline; any other value, or null,
							// makes it an attachment. An inline part gets its content_id as
							// Content-ID, wrapped in angle brackets unless it already starts with
							// '<', so img1 becomes <img1> and matches cid:img1 references in the
							// HTML.
							if (dispFlag != null
									&& dispFlag.intValue() == 1) {
								// set Content-ID
								Object msgContentIDobj = contentBio.get("content_id");
								if (msgContentIDobj != null) {
									String msgContentID = msgContentIDobj.toString();
									if (msgContentID.length() > 0 && msgContentID.charAt(0) != '<') {
										msgContentID = "<" + msgContentID + ">";
									}
									attachPart.setHeader("Content-ID", msgContentID);
								}
								attachPart.setDisposition("inline");
	
								if (!hasInline) {
									hasInline = true;
								}
							} else {
								attachPart.setDisposition("attachment");
							}
	
							// Any non-user failure while building one attachment aborts the whole
							// message as EXP_EMAIL_ATTACHMENT, while UserException passes through
							// as it is.
							multiPart.addBodyPart(attachPart);
						}catch (UserException e){
							throw e;
						} catch (Exception e) {
							throw new EmailException(
									"EXP_EMAIL_ATTACHMENT",
									"Error in composing email attachment",
									null, e);
						}
						
					}

					emailMsg.setContent(multiPart);
				}
			} catch (EpiDataException e) {
				throw new EmailException("EXP_READ_MESSAGE_CONTENT_BIO",
						"Could not query the message content bios", null, e);
			} catch (MessagingException e) {
				throw new EmailException("EXP_MESSAGE_BODY_MULTIPART",
						"Could not set the message body in the multipart",
						null, e);
			}

			// Set the message headers
			String messageID = (new StringBuffer()).append("<EP").append(messageBio.get("message_id")).append(_msgIDSuffix).append(">").toString();
			// The default Message-ID is <EP + message GUID + suffix>, so message_id 123 with
			// suffix @mailhost gives <EP123@mailhost>. Headers stored on the bio are copied onto
			// the message, except that a stored Message-ID replaces this default instead of being
			// set directly.
			try {
				HashMap headers = EmailHeaderUtil.getAll(messageBio);
				Set keys = headers.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					String name = (String) it.next();
					String value = (String) headers.get(name);
					if (name.equalsIgnoreCase("Message-ID")) {
						messageID = value;
					} else {
						emailMsg.setHeader(name, value);
					}
				}
			} catch (MessagingException e) {
				throw new EmailException("EXP_MESSAGE_HEADERS",
						"Could not set the message headers", null, e);
			}

			// Set the importance header for the entire message
			String importance = null;
			try {
				importance = (String) messageBio.get("importance_lkp");
			} catch (EpiDataReadUninitializedException rue) {
			}
			// The lookup IDs for high and low importance map to x-priority 1 and 5; any other
			// importance adds no header.
			if (importance != null) {
				String impHigh = EmailUtil.getLookupIDFromValue("message",
						"importance_lkp", "high");
				String impLow = EmailUtil.getLookupIDFromValue("message",
						"importance_lkp", "low");
				try {
					if (importance.equals(impHigh)) {
						emailMsg.setHeader("x-priority", new Integer(1).toString());
					} else if (importance.equals(impLow)) {
						emailMsg.setHeader("x-priority", new Integer(5).toString());
					}
				} catch (MessagingException e) {
					throw new EmailException("EXP_MESSAGE_IMPORTANCE",
							"Could not set the message importance", null, e);
				}
			}

			

			try {
				// Headers set after saveChanges are still written by writeTo below, because
				// writeTo calls saveChanges only when the message has not been saved yet.
				emailMsg.saveChanges();
				
				// saveChanges() assigns a new Message-ID, so set ours afterwards
				if (messageID != null) {
					emailMsg.setHeader("Message-ID", messageID);
				}
			} catch (MessagingException e) {
				throw new EmailException("EXP_MESSAGE_SAVE_CHANGES",
						"Could not commit the changes to the message",
						null, e);				
			}

			// Generate the raw message data
			try {
				// The whole raw message is built in memory. When it exceeds _maxMessageSize bytes
				// (10485760 unless startup changed it), the send fails with
				// EXP_EXCEED_MAX_MSG_SIZE, and this attempt stores no raw data on the bio.
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				emailMsg.writeTo(oStream);
				oStream.close();

				if (oStream.toByteArray().length > _maxMessageSize) {
					throw new UserException(
							"EXP_EXCEED_MAX_MSG_SIZE",
							"Message exceed message size limit {0}",
							new Object[] { new Integer(_maxMessageSize) });
				}

				// The raw bytes and the in_outbox_queue state are stored only after the size check
				// passes. Both changes belong to the caller's unit of work and need its commit.
				messageBio.set("raw_message", oStream.toByteArray());
				messageBio.set("process_state_lkp", EmailUtil
						.getLookupIDFromValue("message", "process_state_lkp",
								"in_outbox_queue"));

			} catch (MessagingException e) {
				throw new EmailException("EXP_CREATE_RAW_MESSAGE",
						"Unable to creating the raw message", null, e);

			} catch (IOException e) {
				throw new EmailException(
						"EXP_CREATE_RAW_MESSAGE_IO_EXCEPTION",
						"IO Exception while generating raw message", null, e);
			}catch (UserException e) {
				throw e;
			}

			//Enqueue the message bio
			if(enqueueInOutbox){
				// The queue entry is written through the same unit of work, so the caller's commit
				// stores it together with the raw message.
				try {
					EmailQueue outboxQueue = new EmailQueue(_outboxMsgQueueName);
					outboxQueue.enqueueMessage(uow, messageBio);
				} catch (EpiException e) {
					throw new EmailException("EXP_CANNOT_ENQUEUE_MESSAGE", "Failed to enqueue the message bio", null, e);
				}
			}
		} catch (EpiDataException e) {
			// Before wrapping the data error, the bio is passed to EmailUtil.logRawMsg.
			EmailUtil.logRawMsg(messageBio);
			throw new EmailException("EXP_FAILED_MESSAGE_BIO",
					"Failed performing operation on message bio", null, e);
		}
	}

	public BioRef sendTextMessage(String fromAddress, String rcptAddress,
			String ccAddress, String bccAddress, String replyToAddress,
			String subject, String body) throws EmailException {

		// Builds a draft message bio from plain strings, commits it in its own unit of work, then
		// hands its reference to sendMessage(BioRef) and returns that reference. From and To are
		// required and parsed; Cc, Bcc and Reply-To are added only when not null.
		BioService bioService = null;
		UnitOfWork uow = null;

		try {
			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);

			// create message bio
			Bio messageBio = uow.createBio("message");

			messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			messageBio.set("process_state_lkp", EmailUtil
					.getLookupIDFromValue("message", "process_state_lkp",
							"draft"));

			// set date entered
			messageBio.set("date_entered", 
                           new GregorianCalendar());

			//Create Address
			InternetAddress fromAddr = EmailUtil.parseAddress(fromAddress);
			// One vector is shared by the To, Cc and Bcc parses and passed with each to
			// EmailUtil.parseAddressList; Reply-To is parsed without it.
			Vector allRecipients = new Vector();

			InternetAddress[] rcptAddr = EmailUtil.parseAddressList(
					allRecipients, rcptAddress);
	
			messageBio.set("sender_address", EmailUtil.createAddressString(
					fromAddr, fromFieldSize));
			
			messageBio.set("recipient_address", EmailUtil.createAddressString(
					rcptAddr, toFieldSize));

			if(ccAddress != null){				
				InternetAddress[] ccAddr = EmailUtil.parseAddressList(allRecipients,
						ccAddress);
				messageBio.set("recipient_cc_address", EmailUtil.createAddressString(
						ccAddr, ccFieldSize));	
			}

			if(bccAddress != null){					
				InternetAddress[] bccAddr = EmailUtil.parseAddressList(allRecipients,
						bccAddress);
				messageBio.set("recipient_bcc_address", EmailUtil.createAddressString(
						bccAddr, ccFieldSize));	
			}
			
			if (replyToAddress != null) {
				InternetAddress[] replyToAddr = EmailUtil.parseAddressList(null,
						replyToAddress);
		
				messageBio.set("reply_to_address", EmailUtil.createAddressString(
						replyToAddr, fromFieldSize));
			}
			
			

			messageBio.set("text_body", body);
			
			// A subject longer than the field limit keeps its first subjectFieldSize - 1
			// characters. A null subject is stored as null and becomes empty later in sendMessage.
			if (subject != null && subject.length() > subjectFieldSize) {
				subject = subject.substring(0, (subjectFieldSize - 1));
			}

			messageBio.set("subject", subject);

			// Saved before sending, because sendMessage(BioRef) looks the message up again by
			// reference, and on the direct path that happens in a new unit of work.
			uow.save();

			BioRef bioRef = messageBio.getBioRef();

			sendMessage(bioRef);

			return bioRef;

		} catch (EpiException e) {
			throw new EmailException(
					"EXP_SEND_TEXT_MESSAGE_DATA_ERROR",
					"Data exception when sending text message",
					null, e);
		}finally {
			try {
				if (uow != null) {
					uow.close();
				}
	
				if (bioService != null) {
					bioService.cleanup();
				}
			} catch (Exception e) {
				_log.warn(new EmailException(
						"EXP_EMAIL_SERVICE_SEND_TEXT_MESSAGE_CLEANUP",
						"Exception on EmailService send text message cleanup",
						null, e));
			}
		}
	}

	/**
	 * Given a message bio this method will identify the character encoding to
	 * be used for the message being sent. The rules below are used in that
	 * order:
	 * 
	 * (1) If charset_id is not null, return it. This is the explicitly set
	 * value for the charset. (2) Otherwise the default charset_id (and
	 * corresponding transfer encoding) for the locale_id of the message, or
	 * the user context locale if locale_id is null, is looked up, stored in
	 * the message bio and returned. A default for the exact locale is
	 * preferred over one for its language; for example, if locale_id is
	 * "pt_BR", we first consider the Brazilian portuguese defaults and failing
	 * that the portuguese default. (3) Return charset of UTF-8. This is used
	 * when we are unable to determine the real charset to be used.
	 */

	private String getCharset(Bio messageBio) throws EmailException {

		String charset = null;
		
		try {

			// getCharset also writes to the bio: a charset and transfer encoding found in
			// locale_default are stored on it, and later reads of charset_id and
			// transfer_encoding_lkp see them.
			charset = (String) messageBio.get("charset_id");

			if ((charset != null) && (charset.length() != 0)) {
				// Surrounding spaces are trimmed from a stored charset, so " UTF-8 " returns
				// UTF-8.
				return charset.trim();
			}
			
			// Can't determine charset at this point we need some default
			// charset.
			String localeStr = (String) messageBio.get("locale_id");			
			
			Locale locale = null;
			if (localeStr == null) {
				// Get the user locale
				locale = getUserLocale();
			} else {
				locale = LocaleUtils.getLocaleFromString(localeStr);
			}

			if (locale != null) {
				// For the locale, find the default charset_id and
				// corresponding transfer encoding.
				// Pick one with exact locale or the generic locale.
				
				UnitOfWork uow = messageBio.getUnitOfWork();
				// Descending order on locale_id puts an exact match ahead of the language row,
				// because pt_BR sorts after its prefix pt; only the first row is read.
				BioCollection localeDefaults = uow
						.findByQuery(new Query(
								"locale_default",
								"locale_default.locale_id = '"
										+ locale.toString()
										+ "' or "
										+ "locale_default"
										+ "."
										+ "locale_id"
										+ " = '"
										+ locale.getLanguage()
										+ "'",
								"locale_default.locale_id DESC"));

				
				// Pick the charset for the first locale, which is either an exact locale or a generic locale
				// We want to pick the exact locale if one is specified
				Object[] attrsArray = localeDefaults.getAttributes(new String[] {"charset_id","transfer_encoding_lkp"},0,1);
				if (attrsArray.length > 0) {
					Object[] attrs = (Object[]) attrsArray[0];
					charset = (String) attrs[0];
					String transferEncodingLkp = (String) attrs[1];
					if (charset != null) {
						charset = charset.trim();
						messageBio.set("charset_id", charset);
					}
					if (transferEncodingLkp != null) {
						messageBio.set("transfer_encoding_lkp",transferEncodingLkp);
					}
				}
				else {
					// Should never get here but just in case we should throw an exception
					throw new EmailException("EXP_DEFAULT_LOCALE_NOT_FOUND","Default locale for locale {0} was not set", locale.toString());
				}
			}

		} catch (EpiDataException e) {
			// Data errors are logged, and the method falls back to UTF-8 below instead of failing.
			_log.warn(e);
		}

		// No charset or unable to determine locale
		// Pick some default charset, UTF-8 in this case
		if (charset == null) {
			charset = "UTF-8";
		}

		return charset;
	}

	// This will convert any characters in half-width katakana in the given
	// attribute into full-width katakana once it is determined that
	// ISO-2022-JP is the charset to be used.

	private void convertHalfToFullWidthKatakana(Bio messageBio,
			String attribute) throws EmailException {
		// Rewrites one text attribute through EmailUtil.halfToFullWidthKatakana and stores the
		// result only when it changed; null or empty values are left alone.
		try {
			String origStr = (String) messageBio.get(attribute);

			// If there is anything there try to replace half-width
			// katakana with full-width

			if ((origStr == null) || (origStr.length() == 0))
				return;

			String newStr = EmailUtil.halfToFullWidthKatakana(origStr);

			if (origStr.equals(newStr)) {
				return;
			}

			messageBio.set(attribute, newStr);

		} catch (EpiDataException e) {
			throw new EmailException(
					"EXP_CONVERTING_HALF_TO_FULL_WIDTH",
					"Data exception converting half to full with katakana", null, e);
		}
	}

	// This will return the transfer encoding that is to be used. One and only
	// one
	// transfer encoding is used for all message parts. The rules for getting
	// the transfer
	// encoding are as follows:
	//
	// (1) If transfer_encoding_lkp in message bio is non-null that is the
	// transfer
	// encoding (2) Otherwise use the charset_id or the locale_id in the message
	// bio to go to the locale_default table to extract the transfer encoding.
	// (3) Use default transfer encoding.

	private String getTransferEncoding(Bio messageBio) throws EmailException {

		// Check if transfer encoding already exists
		String transferEncodingLkp = null;
		
		String charset = null;
		
		try {

			// Returns one of 7bit, 8bit, base64 or quoted-printable by comparing the lookup ID
			// with the IDs of those values; an unset or unrecognised lookup ID yields
			// quoted-printable.
			transferEncodingLkp = (String) messageBio
					.get("transfer_encoding_lkp");

			if ((transferEncodingLkp != null)
					&& (transferEncodingLkp.length() != 0)) {
				
			} else {
				// transfer encoding not determined yet.
				
				// Try to piggyback on the charset_id if specified and exists in the locale_default table.
				// We do not lookup if charset_id value is null or does not exist in locale_default.
				charset = (String) messageBio.get("charset_id");
						// The charset is used in the query only when it passes isCharsetName, so
						// the value put into the query string contains no quote characters. A
						// charset with no locale_default row is then treated as unset.
						if (charset != null && charset.length() > 0) {
							if (isCharsetName(charset.trim())) {
								UnitOfWork uow = messageBio.getUnitOfWork();
								BioCollection localeDefaults = uow.findByQuery(new Query("locale_default","locale_default.charset_id = '"+ charset + "'",null));
								
								Object[] attrsArray = localeDefaults.getAttributes(new String[] {"transfer_encoding_lkp"},0,1);
								if (attrsArray.length > 0) {
									Object[] attrs = (Object[]) attrsArray[0];
									transferEncodingLkp = (String) attrs[0];
									if (transferEncodingLkp != null) {
										messageBio.set("transfer_encoding_lkp", transferEncodingLkp);
									}
								}
							}
							if (transferEncodingLkp == null) {
								charset = null;
								// reset charset since it cannot be found in locale_default.
							}
						}
						
						// If no charset or charset was not found in locale_default, pull transfer encoding from the locale_default
						if (charset == null || charset.length() == 0) {
							// Can't determine charset at this point we need some default
							// charset.
							String localeStr = (String) messageBio.get("locale_id");			
							
							// Same locale fallback as getCharset: the message's locale_id or else
							// the user locale, with an exact match preferred over the language
							// row. This can overwrite charset_id as well as the transfer encoding.
							Locale locale = null;
							if (localeStr == null) {
								// Get the user locale
								locale = getUserLocale();
							} else {
								locale = LocaleUtils.getLocaleFromString(localeStr);
							}

							if (locale != null) {
								// For the locale, find the default charset_id and
								// corresponding transfer encoding.
								// Pick one with exact locale or the generic locale.
								
								UnitOfWork uow = messageBio.getUnitOfWork();
								BioCollection localeDefaults = uow
										.findByQuery(new Query(
												"locale_default",
												"locale_default.locale_id = '"
														+ locale.toString()
														+ "' or "
														+ "locale_default"
														+ "."
														+ "locale_id"
														+ " = '"
														+ locale.getLanguage()
														+ "'",
												"locale_default.locale_id DESC"));
								
								// Pick the charset for the first locale, which is either an exact locale or a generic locale
								// We want to pick the exact locale if one is specified
								Object[] attrsArray = localeDefaults.getAttributes(new String[] {"charset_id","transfer_encoding_lkp"},0,1);
								if (attrsArray.length > 0) {
									Object[] attrs = (Object[]) attrsArray[0];
									charset = (String) attrs[0];
									transferEncodingLkp = (String) attrs[1];
									if (charset != null) {
										charset = charset.trim();
										messageBio.set("charset_id", charset);
									}
									if (transferEncodingLkp != null) {
										messageBio.set("transfer_encoding_lkp",transferEncodingLkp);
									}
								}
								else {
									// Should never get here but just in case we should throw an exception
									throw new EmailException("EXP_DEFAULT_LOCALE_NOT_FOUND","Default locale for locale {0} was not set", locale.toString());
								}
							}
						}
				}
			

		} catch (EpiDataException e) {
			// Data errors are logged, and the default quoted-printable is returned.
			_log.warn(e);
		}

		// Example: a lookup ID equal to the base64 value's ID returns base64, while an ID matching
		// none of the three returns quoted-printable.
		if (transferEncodingLkp != null) {

			// Translate the lkp value

			String lookupValue = EmailUtil.getLookupIDFromValue("message",
					"transfer_encoding_lkp", "7bit");
			if (transferEncodingLkp.equals(lookupValue)) {
				return "7bit";
			}

			lookupValue = EmailUtil.getLookupIDFromValue("message",
					"transfer_encoding_lkp", "8bit");
			if (transferEncodingLkp.equals(lookupValue)) {
				return "8bit";
			}
			
			lookupValue = EmailUtil.getLookupIDFromValue("message",
					"transfer_encoding_lkp", "base64");
			if (transferEncodingLkp.equals(lookupValue)) {
				return "base64";
			}

		}

		return "quoted-printable";
	}

	// A charset name starts with a letter or digit and otherwise consists of
	// letters, digits and the characters '-', '+', ':', '_' and '.'.

	private static boolean isCharsetName(String name) {
		// Examples: UTF-8 and ISO-2022-JP pass, -abc fails on its first character, ISO 8859 fails
		// on the space, and null or empty fails.
		if (name == null || name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			boolean alnum = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
					|| (c >= '0' && c <= '9');
			boolean punct = c == '-' || c == '+' || c == ':' || c == '_'
					|| c == '.';
			if (!alnum && !(i > 0 && punct)) {
				return false;
			}
		}
		return true;
	}

	// Check the subject, text and html bodies against the specified charset

	private void performCharsetConversion(String charset, Bio messageBio)
			throws EmailException {
		// Checks the subject, text body and html body against the target charset. For ISO-2022-JP,
		// half-width katakana is rewritten. For KS_C_5601-1987 or EUC-KR, BIG5 and GB2312, any
		// character in the listed code-unit ranges aborts with an EmailException naming the line
		// and attribute. Charset names are compared case-sensitively, so other spellings get no
		// check.
		String[] textAttributes = { "subject", "text_body", "html_body" };

		for (int attrib = 0; attrib < textAttributes.length; attrib++) {

			try {
				String attribute = textAttributes[attrib];
				String str = (String) messageBio.get(attribute);

				if (str == null) {
					continue;
				}

				if (charset.equals("ISO-2022-JP")) {

					// Remove characters that Shift-JIS will choke on
					// first

					convertHalfToFullWidthKatakana(messageBio, attribute);

				}

				else if (charset.equals("KS_C_5601-1987")
						|| charset.equals("EUC-KR")) {
					int line = 1;
					for (int i = 0; i < str.length(); i++) {
						char c = str.charAt(i);
						// check here this is ksc
						if ((c >= 0x0460 && c < 0x2000)
								|| (c >= 0x2670 && c < 0x3000)
								|| (c >= 0x33E0 && c < 0x4E00)
								|| (c >= 0x9fa0 && c < 0xAC00)
								|| (c >= 0xd7a0 && c < 0xF900)
								|| (c >= 0xfa10 && c < 0xFF00)) {
							throw new EmailException("EXP_NON_KSC_5601_CHARS","Non KSC-5601 chracters detected in line {0} attribute {1}",new Object[] {new Integer(line),attribute});
						}
						if (c == '\n')
							line++;
					}
				} else if (charset.equals("BIG5")) {
					int line = 1;
					for (int i = 0; i < str.length(); i++) {
						char c = str.charAt(i);
						// check here this should be Big-5
						if ((c >= 0x0100 && c < 0x0200)
								|| (c >= 0x0460 && c < 0x2000)
								|| (c >= 0x22C0 && c < 0x2400)
								|| (c >= 0x2650 && c < 0x3000)
								|| (c >= 0x33E0 && c < 0x4E00)
								|| (c >= 0x9FB0 && c < 0xFA00)
								|| (c >= 0xfa10 && c < 0xFE00)
								|| (c >= 0xff70)) {
							throw new EmailException("EXP_NON_BIG5_CHARS","Non BIG5 characters detected in line {0} attribute {1}",new Object[] {new Integer(line),attribute});
						}
						if (c == '\n')
							line++;
					}
				} else if (charset.equals("GB2312")) {
					int line = 1;
					for (int i = 0; i < str.length(); i++) {
						char c = str.charAt(i);
						// check here this should be GB2312
						if ((c >= 0x0460 && c < 0x2000)
								|| (c >= 0x2650 && c < 0x3000)
								|| (c >= 0x3230 && c < 0x4E00)
								|| (c >= 0x9CF0 && c < 0x9E00)
								|| (c >= 0x9FB0 && c < 0xFF00)
								|| (c >= 0xfff0)) {
							throw new EmailException("EXP_NON_GB2312_CHARS","Non GB2312 characters detected in line {0} attribute {1}",new Object[] {new Integer(line),attribute});
						}
						if (c == '\n')
							line++;
					}
				}
			} catch (EpiDataException e) {
				// A data error on one attribute is logged at debug level, and the loop goes on to
				// the next attribute.
				_log.debug(e);
			}
		}
	}
	
	   public void getBouncedBackKeywords() throws EmailConfigException
	   {
		   // Only the first nested config under each key is read, and its keyword property must be
		   // a String array. When a key is absent, the previous static value is kept. Any failure,
		   // including a failed cast, becomes EmailConfigException.
		   try			
			   {
			
				   EpnyServiceConfig configService = _ctx.getConfigHandle();
				   
				   // ------------get the subject bounced back keywords 
	               EpnyServiceConfig[] cfg = configService.getNestedConfigs(SUBBOUNCEDKEY);
				   if (cfg != null && cfg.length>0 && cfg[0] != null) {
					   
						_subjectBouncedBackKeywords = (String[])cfg[0].getProperty(KEYWORD);
						if(_log.isDebugEnabled())
						{
							if(_subjectBouncedBackKeywords != null)
							{
								for(int i=0; i < _subjectBouncedBackKeywords.length; i++)
								{
									String s = _subjectBouncedBackKeywords[i];
									_log.debug("LOG_SUBJECT_BOUNCED_KEY_WORDS","subjectBouncedBackKeyword[{0}] = {1}",0,new Integer(i),s);
								}
							}
						}						
				   }
		         
				   // ------------get the from bounced back keywords 
	               cfg = configService.getNestedConfigs(FROMBOUNCEDKEY);
				   if (cfg != null && cfg.length>0 && cfg[0] != null) {
					   
					   _fromBouncedBackKeywords = (String[])cfg[0].getProperty(KEYWORD);
						if(_log.isDebugEnabled())
						{
							if(_fromBouncedBackKeywords != null)
							{
								for(int i=0; i < _fromBouncedBackKeywords.length; i++)
								{
									String s = _fromBouncedBackKeywords[i];
									_log.debug("LOG_FROM_BOUNCED_KEY_WORDS","fromBouncedBackKeyword[{0}] = {1}",0,new Integer(i),s);
								}
							}
						}		
				   }
			     }
			catch (Exception e)					
				{
					 throw new EmailConfigException("EXP_EMAIL_GET_BOUNCEDBACKKEYWORDS",
												   "Email configuration error getting all bounced back keywords", null, e);
				}		 		  
	   }


	public Vector getAllMessageServerIDs() throws EmailConfigException {
		// Returns the keys of the nested server config in the map's iteration order, or an empty
		// vector when there is none. It reads the config on every call, with no cache, and wraps
		// any failure in EmailConfigException.
		try {
			EpnyServiceConfig configService = _ctx.getConfigHandle();
			Map serverConfigIDs = (Map) configService.getNestedConfig("server");
			if (serverConfigIDs == null) {
				return new Vector();
			}

			Vector messageServerList = new Vector(serverConfigIDs.size());

			for (Iterator i = serverConfigIDs.keySet().iterator(); i.hasNext();) {

				String s = (String) i.next();
				_log
						.debug(
								"LOG_GET_ALL_MESSAGE_SERVER_IDS",
								"GetAllMessageServerIDS called id={0}", 0, s);

				messageServerList.addElement(s);
			}

			return messageServerList;

		} catch (Exception e) {
			throw new EmailConfigException(
					"EXP_EMAIL_GET_ALL_MESSAGE_SERVER_IDS",
					"Email configuration error getting all message server IDs",
					null, e);
		}
	}

	/**
	 * Same as getAllMessageServerIDs, but for the nested account config.
	 */
	public Vector getAllMessageServerAccountIDs()
			throws EmailConfigException {
		try {
			EpnyServiceConfig configService = _ctx.getConfigHandle();
			Map accountIDs = (Map) configService.getNestedConfig("account");
			if (accountIDs == null) {
				return new Vector();
			}

			Vector accountList = new Vector(accountIDs.size());

			for (Iterator i = accountIDs.keySet().iterator(); i.hasNext();) {

				String s = (String) i.next();
				_log
						.debug(
								"LOG_GET_ALL_MESSAGE_SERVER_ACCOUNT_IDS",
								"GetAllMessageServerAccountIDs called id={0}", 0, s);

				accountList.addElement(s);
			}

			return accountList;

		} catch (Exception e) {
			throw new EmailConfigException(
					"EXP_EMAIL_GET_ALL_MESSAGE_SERVER_ACCOUNT_IDS",
					"Configuration error getting all message server account IDs", null, e);
		}
	}

	/**
	 * Returns a server's settings as strings, reading only the names in MessageServerBio.PARAMS
	 * and caching the map in the static messageServerMap. An unknown ID or absent server config
	 * returns an empty map that is not cached, so the next call reads the config again. Any
	 * failure clears the whole cache.
	 */
	public HashMap getMessageServer(String messageServerID)
			throws EmailConfigException {

		// Get the message server parameter values
		HashMap messageServer = null;
		try {

			if (messageServerMap == null) {
				messageServerMap = new HashMap();
			} else {
				messageServer = (HashMap) messageServerMap.get(messageServerID);
			}

			if (messageServer == null) {

				if (_log.isDebugEnabled()) {
					_log.debug("LOG_GET_MESSAGE_SERVER_PROPERTIES",
							"Get email server properties for server = {0}", 0,
							messageServerID);
				}

				messageServer = new HashMap();

				EpnyServiceConfig configService = _ctx.getConfigHandle();

				Map servers = (Map) configService.getNestedConfig("server");
				if (servers == null) {
					return messageServer;
				}

				EpnyServiceConfig config = (EpnyServiceConfig) servers
						.get(messageServerID);
				if (config == null) {
					return messageServer;
				}

				for (int i = 0; i < MessageServerBio.PARAMS.length; i++) {
					Object value = config
							.getProperty(MessageServerBio.PARAMS[i]);
					if (value != null) {
						if (_log.isDebugEnabled()) {
							_log
									.debug(
											"LOG_GET_MESSAGE_SERVER",
											"GetMessageServer for id={0} {1}={2}",
											0,
											new Object[] { messageServerID,
													MessageServerBio.PARAMS[i],
													value });
						}

						// if a non String data type parameter store the String
						// value for the parameter
						if (!(value instanceof String)) {
							// Non-string values are stored in their toString form, so callers
							// compare them with strings such as true.
							value = value.toString();
						}
						messageServer.put(MessageServerBio.PARAMS[i], value);
					}
				}

				// The cached map itself is returned to every later caller, so changes made to it
				// show in later lookups.
				messageServerMap.put(messageServerID, messageServer);
			} else {
				if (_log.isDebugEnabled()) {
					_log
							.debug(
									"LOG_GET_MESSAGE_SERVER_PROPERTIES_CACHED",
									"Get cached email server properties for server = {0}",
									0, messageServerID);
				}
			}

			return messageServer;

		} catch (Exception e) {
			messageServerMap = null;
			throw new EmailConfigException(
					"EXP_EMAIL_GET_MESSAGE_SERVER",
					"Email configuration error getting message server config server={0}",
					messageServerID, e);
		}
	}

	/**
	 * Returns the mailbox account IDs listed in a server's mailbox property, cached per server in
	 * accountIDMap. Absent configs give an empty vector that is not cached, and any failure clears
	 * the cache.
	 */
	public Vector getMailboxAccountIDs(String messageServerID)
			throws EmailConfigException {

		Vector accountList = null;

		try {

			if (accountIDMap == null) {
				accountIDMap = new HashMap();
			} else {
				accountList = (Vector) accountIDMap.get(messageServerID);
			}

			if (accountList == null) {

				if (_log.isDebugEnabled()) {
					_log.debug("LOG_GET_MAILBOX_ACCOUNT_IDS",
							"Get email account IDs for message server = {0}",
							0, messageServerID);
				}

				EpnyServiceConfig configService = _ctx.getConfigHandle();

				Map servers = (Map) configService.getNestedConfig("server");

				if (servers == null) {
					return new Vector();
				}

				EpnyServiceConfig config = (EpnyServiceConfig) servers
						.get(messageServerID);
				if (config == null) {
					return new Vector();
				}

				String[] mailboxAccountIDs = (String[]) config
						.getProperty("mailbox");

				if (mailboxAccountIDs == null) {
					return new Vector();
				}

				int len = mailboxAccountIDs.length;
				accountList = new Vector(len);
				for (int i = 0; i < len; i++) {

					_log.debug("LOG_GET_MAILBOX_ACCOUNT_ID",
							"GetMailboxAccountIDS id={1}", 0,
							mailboxAccountIDs[i]);

					accountList.addElement(mailboxAccountIDs[i]);
				}
				accountIDMap.put(messageServerID, accountList);
			} else {
				if (_log.isDebugEnabled()) {
					_log
							.debug(
									"LOG_GET_MAILBOX_ACCOUNT_IDS_CACHED",
									"Get cached email account IDs for message server = {0}",
									0, messageServerID);
				}
			}

			return accountList;

		} catch (Exception e) {
			accountIDMap = null;
			throw new EmailConfigException(
					"EXP_EMAIL_MAILBOX_ACCOUNT_ID",
					"Email configuration error getting mailbox account IDs serverID={0}",
					messageServerID, e);
		}

	}

	/**
	 * Returns an account's settings named in MessageServerAccountBio.PARAMS as strings, cached in
	 * accountMap. Unknown accounts give an empty map that is not cached, and any failure clears
	 * the cache. Debug logging lists every setting except password.
	 */
	public HashMap getMailboxAccount(String accountID)
			throws EmailConfigException {

		HashMap account = null;
		try {
			if (accountMap == null) {
				accountMap = new HashMap();
			} else {
				account = (HashMap) accountMap.get(accountID);
			}

			if (account == null) {

				if (_log.isDebugEnabled()) {
					_log.debug("LOG_GET_MAILBOX_ACCOUNT_PROPERTIES",
							"Get email account properties for account = {0}",
							0, accountID);
				}

				account = new HashMap();

				EpnyServiceConfig configService = _ctx.getConfigHandle();

				Map accounts = (Map) configService.getNestedConfig("account");

				if (accounts == null) {
					return account;
				}

				EpnyServiceConfig config = (EpnyServiceConfig) accounts
						.get(accountID);

				if (config == null) {
					return account;
				}

				for (int i = 0; i < MessageServerAccountBio.PARAMS.length; i++) {
					Object value = config
							.getProperty(MessageServerAccountBio.PARAMS[i]);

					if (value != null) {
						if (_log.isDebugEnabled()) {
							// The password value is not logged.
							if (!MessageServerAccountBio.PARAMS[i]
									.equalsIgnoreCase("password")) {
								_log
										.debug(
												"LOG_GET_MAILBOX_ACCOUNT",
												"GetMailboxAccount for id={0} {1}={2}",
												0,
												new Object[] {
														accountID,
														MessageServerAccountBio.PARAMS[i],
														value });
							}
						}
						// if a non String data type parameter store the String
						// value for the parameter
						if (!(value instanceof String)) {
							value = value.toString();
						}
						account.put(MessageServerAccountBio.PARAMS[i], value);
					}
				}

				accountMap.put(accountID, account);
			} else {
				if (_log.isDebugEnabled()) {
					_log
							.debug(
									"LOG_GET_MAILBOX_ACCOUNT_PROPERTIES_CACHED",
									"Get cached email account properties for account = {0}",
									0, accountID);
				}
			}

			return account;
		} catch (Exception e) {
			accountMap = null;
			throw new EmailConfigException(
					"EXP_EMAIL_MAILBOX_ACCOUNT_CONFIG",
					"Email configuration error in mailbox account config id={0}", accountID, e);
		}
	}

	/**
	 * Reads inboxqueue from this service's config; startup stores the result in
	 * _inboxMsgQueueName.
	 */
	public String getInboxQueueName() throws EmailConfigException {
		try {

			EpnyServiceConfig configService = _ctx.getConfigHandle();

			return configService.getStringProperty("inboxqueue");
		} catch (Exception e) {
			throw new EmailConfigException(
					"EXP_EMAIL_INBOX_QUEUE_NAME",
					"Email configuration error in inbox queue name", null, e);
		}

	}

	/**
	 * Reads outboxqueue from this service's config; startup stores the result in
	 * _outboxMsgQueueName.
	 */
	public String getOutboxQueueName() throws EmailConfigException {
		try {

			EpnyServiceConfig configService = _ctx.getConfigHandle();

			return configService.getStringProperty("outboxqueue");
		} catch (Exception e) {
			throw new EmailConfigException(
					"EXP_EMAIL_OUTBOX_QUEUE_NAME",
					"Email configuration error in outbox queue name", null, e);
		}
	}

	/**
	 * ID is answered from the service context. max_message_size falls back to 52428800 (50 * 1024
	 * * 1024) when unset. A ConfigServiceException yields null, and other failures become
	 * EmailConfigException.
	 */
	public String getProperty(String propertyName) throws EmailConfigException {
		try {
			if (propertyName.equals("ID")) {
				return _ctx.getID().toString();
			}
			EpnyServiceConfig configService = _ctx.getConfigHandle();
			// Apply default of 50Mb if max_message_size is not set
			if (propertyName.equals("max_message_size")) {
				int maxMessageSizeDefault = 50 * 1024 * 1024;
				String str = configService.getStringProperty(propertyName);
				if (str == null) {
					return new Integer(maxMessageSizeDefault).toString();
				} else {
					return str;
				}
			} else {
				return configService.getStringProperty(propertyName);
			}
		} catch (ConfigServiceException e) {
			return null;
		} catch (Exception e) {
			throw new EmailConfigException(
					"EXP_EMAIL_GET_PROPERTY",
					"Unable to get configuration property for {0}",
					propertyName, e);
		}
	}

	/**
	 * Opens and then closes a connection with a listener configured for the given server and
	 * account. A bad configuration surfaces as the exception from initConfigSettings or
	 * connectToServer, and cleanupConnection runs only after connecting succeeded.
	 */
	public void testConnection(String messageServerID, String accountID)
			throws EmailException {

		EmailListenerInstance emailListenerInstance = new EmailListenerInstance();
		emailListenerInstance.setServiceContext(_ctx);
		emailListenerInstance.initConfigSettings(messageServerID, accountID);
		emailListenerInstance.connectToServer();
		emailListenerInstance.cleanupConnection();
	}

	/**
	 * all true selects failure flags 2 to 5, all false only the non-retrieved flags 2 and 3. Both
	 * also include inbound flag-0 rows without an interaction, and -1 means no row limit.
	 */
	public boolean retrieveRawMsg(boolean all) {

		return retrieveRawMsg(all, -1);

	}

	/**
	 * Selects every failure flag and limits the result to the num2Retr rows with the newest entry
	 * date.
	 */
	public boolean retrieveRawMsg(int num2Retr) {

		return retrieveRawMsg(true, num2Retr);

	}

	/**
	 * Writes the raw data of failed messages to a file in the log directory
	 * and marks them as retrieved.
	 * 
	 * @param all
	 * @param num2retr
	 * @return
	 */
	private boolean retrieveRawMsg(boolean all, int num2retr) {

		// Dumps raw messages into one timestamped file in the log directory, newest entry date
		// first, each preceded by a banner with its index and direction. It then advances their
		// outbound_flag and commits, and returns false on any failure.
		boolean retcode = true;

		BioService bioService = null;
		UnitOfWork uow = null;
		try {
			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);

			Query msgQuery = null;

			// Rows must have raw data and either be inbound messages with no interaction (flag 0)
			// or carry a failure flag; the form without all keeps only flags 2 and 3.
			String queryStr = "(not (message.raw_message is null) and ((message.interaction_id is null and message.outbound_flag = 0) or ";

			if (num2retr <= 0 && !all) {
				queryStr = queryStr
						+ "(message.outbound_flag = 2 or message.outbound_flag = 3)))";
			} else {
				queryStr = queryStr
						+ "(message.outbound_flag = 4 or "
						+ "message.outbound_flag = 5 or "
						+ "message.outbound_flag = 3 or "
						+ "message.outbound_flag = 2)))";
			}
			msgQuery = new Query("message", queryStr, "message.date_entered desc");

			BioCollection msgBios = uow.findByQuery(msgQuery);

			Object[] msgfilters = null;

			if (msgBios != null && msgBios.size() > 0) {

				String[] attr = { "raw_message", "outbound_flag" };

				// A negative count reads every matching row; otherwise getAttributes reads from
				// row 0, with num2retr as its limit argument.
				if (num2retr < 0) {
					msgfilters = msgBios.getAttributes(attr);
				} else {
					msgfilters = msgBios.getAttributes(attr, 0, num2retr);
				}

				Date currentTime = new Date();

				String strdate = (new SimpleDateFormat(_fileExtPattern))
						.format(currentTime);

				String path = LoggerFactory.LOG_FILES_DEFAULT_LOCATION
						+ System.getProperty("file.separator")
						+ "epny_raw_message_" + strdate + ".txt";

				File f = new File(path);

				// The file is opened only when matching rows exist, so no file is created when
				// nothing matches.
				FileOutputStream fs = new FileOutputStream(f);
				for (int i = 0; i < msgfilters.length; i++) {

					String d = (i == 0 ? "" : EmailServiceBean.NEWLINE
							+ EmailServiceBean.NEWLINE
							+ EmailServiceBean.NEWLINE);

					Date logTime = new Date();

					int type = ((Integer) ((Object[]) msgfilters[i])[1])
							.intValue();

					// Flags 0, 2 and 4 are labelled inbound, and everything else outbound.
					String msgType = (type == FAILEDRETRIEVEDINMSG
							|| type == FAILEDNONRETRIEVEDINMSG || type == 0 ? "Inbound Msg"
							: "Outbound Msg");

					d = d
							+ "~~~~~~~~~~~~~~~~"
							+ logTime.toString()
							+ "~~~~~Retrieved raw message "
							+ i
							+ " ("
							+ msgType
							+ ")~~~~~~~~~~~~~~~~~~~~~"
							+ EmailServiceBean.NEWLINE;

					byte[] appendbytes = d.getBytes();

					fs.write(appendbytes);

					// build the raw messages and add to the msg contents
					byte[] raw = (byte[]) ((Object[]) msgfilters[i])[0];

					fs.write(raw);
					Bio bio = msgBios.elementAt(i);

					// Flag update: 0 becomes 2, 2 becomes 4 and 3 becomes 5, while 4 and 5 stay
					// the same, so a later call limited to flags 2 and 3 no longer picks up rows
					// already written out.
					bio.set("outbound_flag", new Integer(
							(type < FAILEDRETRIEVEDINMSG ? type + 2 : type)));

				}
				// The flag changes are committed before the file is closed.
				uow.save();
				fs.close();

			}
		} catch (FileNotFoundException e) {
			retcode = false;
		} catch (IOException e) {
			retcode = false;
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_EMAIL_RETRIEVERAW_INT_ERROR",
					"Exception when retrieving raw message", 0, boo));
			retcode = false;
		}finally {
			
			if (uow != null) {
				uow.close();
				uow = null;
			}		
			if (bioService != null) {
				bioService.cleanup();
				bioService = null;
			}
		}
		
		return retcode;
	}

	/**
	 * Deletes the top msg from queue
	 * 
	 */
	public boolean deleteMsg(boolean inboundQ) {
		// Removes the message at the head of the inbound or outbound queue by locking it and
		// dequeuing it in a new unit of work, then commits; an empty queue is left alone. The
		// queue is created first if it does not exist. Any failure is logged and returns false.
		boolean retcode = true;

		BioService bioService = null;
		UnitOfWork uow = null;
		try {
			
			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);
			// Queue names are read from config on each call, not from the static fields set at
			// startup.
			String queueName = (inboundQ ? getInboxQueueName() : getOutboxQueueName());
			EmailQueue theQueue = null;
			
			try{
				//check if queue exists, and if not, create it
				EmailQueue.createQueue(queueName);				
				theQueue = new EmailQueue(queueName);
				if (theQueue.count() > 0) {
					BioRef bf = theQueue.lockTopMessage();
					theQueue.dequeueLockedMessage(uow,bf);
					uow.save();
				} 
			}catch (EpiException e){
				throw new EmailException("EXP_DELETEMSGFROMQUEUE", 
						"Failed to delete message from queue", null, e);
			}finally{

				if(theQueue != null){	
					theQueue.close();
				} 
			}
		} catch (Throwable boo) {
			_log.error(new EpiException("EXP_EMAIL_DELETEMSG_ERROR",
					"Exception when deleting message", 0, boo));
			retcode = false;
		}finally {
			
			if (uow != null) {
				uow.close();
				uow = null;
			}		
			if (bioService != null) {
				bioService.cleanup();
				bioService = null;
			}
		}
		
		return retcode;
	}

	/*
	 * Resolves the shortcuts in the recipient addresses, subject, text and
	 * html body of the message using the given context bios. If
	 * throwexceptflag is set, a shortcut that cannot be resolved causes an
	 * error.
	 */
	public Bio resolveShortCut(Bio messageBio, BioRef[] context,
			boolean throwexceptflag) throws ResolveShortcutException {
		// Resolves with no message locale and no format map.
		return resolveShortCut(messageBio, context, null, null,
				throwexceptflag);
	}

	/**
	 * Context bios are fetched in a new unit of work and keyed by type name, with any type
	 * starting with individual also keyed as person. Only the To, Cc, Bcc, subject, text body and
	 * html body attributes are resolved, each replaced by MessageTemplateUtil output. Other
	 * attribute values produced along the way arrive in result and are merged afterwards.
	 */
	public Bio resolveShortCut(Bio messageBio, BioRef[] context,
			String msgLocaleID, HashMap format, boolean throwexceptflag)
			throws ResolveShortcutException {
		HashMap contexthm = new HashMap();
		HashMap result = new HashMap();
		BioService bioService = null;
		UnitOfWork uow = null;
		String strResolvedText = null;

		if (messageBio == null) {
			_log.warn("LOG_RESOLVESHORTCUT_MSG_NULL",
					"The Message Bio is null", 0);
			return null;
		} 
		
		try {
			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);

			if (context != null) {
				for (int i = 0; i < context.length; i++) {
					// Each context reference is fetched, so a failed fetch ends the whole
					// resolution with a ResolveShortcutException.
					Bio nextBB = uow.fetchBio(context[i]);
					contexthm.put(nextBB.getTypeName(), nextBB);
					if (nextBB.getTypeName().startsWith("individual")) {
						contexthm.put("person", nextBB);
					}
				}
			}

			Iterator allBioAttrs = null;
			allBioAttrs = uow.getBioMetadata(messageBio.getTypeName())
					.getAttributes().iterator();

			while (allBioAttrs.hasNext()) {
				String nextBioAttr = (String) allBioAttrs.next();

				if (!nextBioAttr.equalsIgnoreCase("recipient_address")
						&& !nextBioAttr.equalsIgnoreCase("recipient_cc_address")
						&& !nextBioAttr.equalsIgnoreCase("recipient_bcc_address")
						&& !nextBioAttr.equalsIgnoreCase("subject")
						&& !nextBioAttr.equalsIgnoreCase("text_body")
						&& !nextBioAttr.equalsIgnoreCase("html_body")) {
					continue;
				}

				String value;

				try {
					value = (String) messageBio.get(nextBioAttr);
					if (value != null) {
						// The body attributes are resolved in textarea or html mode, and the
						// address and subject attributes with no mode.
						if (nextBioAttr.equalsIgnoreCase("text_body")) {
							strResolvedText = MessageTemplateUtil
									.resolveStatement(value, contexthm, null, "textarea",
											throwexceptflag, msgLocaleID,
											format, result);
						} else if (nextBioAttr.equalsIgnoreCase("html_body")) {
							strResolvedText = MessageTemplateUtil
									.resolveStatement(value, contexthm, null, "html",
											throwexceptflag, msgLocaleID,
											format, result);
						} else {
							strResolvedText = MessageTemplateUtil
									.resolveStatement(value, contexthm, null, null,
											throwexceptflag, msgLocaleID,
											format, result);
						}
						messageBio.set(nextBioAttr, strResolvedText);
					}
				} catch (EpiDataReadUninitializedException edu) {
				}  catch (EpiRuntimeException erun) {
					// A runtime error carrying the EXP_SYSTEM_EXCEPTION_DATA_BEAN name is ignored
					// for that attribute; any other runtime error propagates.
					if (!erun.getErrorName().equalsIgnoreCase(
							EXP_SYSTEM_EXCEPTION_DATA_BEAN)) {
						throw erun;
					}
				}
			}

			// merge with the already existing data, or set the resolved data

			Object[] keys = result.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String val = (String) result.get(keys[i]);
				String oldVal = null;
				try {
					oldVal = (String) messageBio.get((String) keys[i]);
				} catch (EpiDataReadUninitializedException edu) {
				}  catch (EpiRuntimeException erun) {
					if (!erun.getErrorName().equalsIgnoreCase(
							EXP_SYSTEM_EXCEPTION_DATA_BEAN)) {
						throw erun;
					}
				}

				// Merge rules for values collected in result. An unset attribute, sender_address,
				// importance_lkp and locale_id take the new value. Address lists are joined with
				// "; ", so a and b give "a; b". The subject goes through _subjectOfEmail, and
				// anything else gets the new text appended directly.
				if (oldVal == null
						|| ((String) keys[i])
								.equalsIgnoreCase("sender_address")
						|| ((String) keys[i])
								.equalsIgnoreCase("importance_lkp")
						|| ((String) keys[i]).equalsIgnoreCase("locale_id")) {
					messageBio.set((String) keys[i], val);
				} else {
					// here handle the other attributes intelligently
					if (((String) keys[i])
							.equalsIgnoreCase("recipient_address")
							|| ((String) keys[i])
									.equalsIgnoreCase("recipient_cc_address")
							|| ((String) keys[i])
									.equalsIgnoreCase("recipient_bcc_address")) {
						// if new value is there then only merge
						messageBio.set((String) keys[i], oldVal + "; " + val);
					} else if (((String) keys[i]).equalsIgnoreCase("subject")) {
						_subjectOfEmail(messageBio, (String) keys[i], oldVal,
								val);
					} else {
						// for all other attributes simplt add the two strings
						messageBio.set((String) keys[i], oldVal + val);
					}
				}
			}
		} catch (EpiDataException e) {
			throw new ResolveShortcutException("EXP_RESOLVESHORTCUT_DATA",
					"Data Error in resolve shortcut", e);
		} catch (ResolveShortcutException e) {
			// Rethrown ahead of the generic handler so the error keeps its own name.
			throw e;
		} catch (Exception e) {
			throw new ResolveShortcutException("EXP_RESOLVESHORTCUT",
					"Unexpected Error in resolve shortcut", e);
		} finally {
			if (uow != null) {
				uow.close();
				uow = null;
			}
			if (bioService != null) {
				bioService.cleanup();
				bioService = null;
			}
		}

		return messageBio;
	}

	/**
	 * Delegates to MessageTemplateUtil.validateStatement in html or textarea mode; other
	 * EpiExceptions become ResolveShortcutException.
	 */
	public boolean validateShortCut(String shortCutName, String templateBody,
			boolean isHtml) throws ResolveShortcutException {
		boolean result = false;

		try {
			result = MessageTemplateUtil.validateStatement(shortCutName,
					templateBody, isHtml ? "html" : "textarea", null);
		} catch (ResolveShortcutException re) {
			throw re;
		}catch (EpiException e) {
			throw new ResolveShortcutException("EXP_VALIDATESHORTCUT",
					"EpiException caught in validate shortcut", e);
		}

		return result;
	}
	
	/**
	 * Appends a resolved value to the subject, with one space, only when the current subject
	 * contains neither re: nor [intr: in any case. Hello plus X gives Hello X, while Re: Hello
	 * stays unchanged. A null value changes nothing, and data errors are printed to standard
	 * error.
	 */
	private void _subjectOfEmail(Bio messageBio,
			String currentAttribute, String oldVal, String val) {
		try {

			if (val != null) {
				if (oldVal == null) {
					messageBio.set(currentAttribute, val);
					return;
				}
				// otherwise this becomes tricky
				// we dont want to have duplicate
				// elements in the ticket subject line
				if(oldVal.toLowerCase().indexOf("re:") < 0
						&& oldVal.toLowerCase().indexOf("[intr:") < 0)
				{
					messageBio.set(currentAttribute, oldVal + " " + val);
				}
				
			}
		} catch (EpiDataException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies to a message using a stored template. The message, or the message attribute of
	 * another bio, gets a reply draft that does not reply to all. The template's text and HTML are
	 * placed before the quoted bodies, its recipients and subject are appended, and the template
	 * is related as auto. Shortcuts are resolved with the reply itself as context, and then the
	 * reply is sent. Nothing is sent when no message or template is found.
	 */
	public void sendEmailViaTemplate(Bio messageBio, String sTemplate)
			throws EmailException {
		BioService bioService = null;
		UnitOfWork uow = null;
		Bio dstMessageBio = null;
		Bio bioEmailTemplate = null;
		
		try {
			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);
	
			// message is confirmed.
			messageBio = getMessageAttributeFromBio(messageBio);
			if(messageBio != null){
				// Create reply message
				dstMessageBio = createReplyMessage(uow, messageBio, false);
				bioEmailTemplate = MessageTemplateUtil.getMessageTemplateByID(
						sTemplate, uow);
			}
	
			if (bioEmailTemplate != null) {
				// template returned, merge into the message
				if ((String) BioUtil.getUninitializedNull(bioEmailTemplate,
						"text_body") != null) {
					// Template text goes first, followed by the reply's quoted text, so the
					// template content appears above the quoted message.
					dstMessageBio.set("text_body", (String) bioEmailTemplate
							.get("text_body")
							+ (String) BioUtil.getUninitializedNull(
									dstMessageBio, "text_body"));
				}
				if ((String) BioUtil.getUninitializedNull(bioEmailTemplate,
						"html_body") != null) {
					dstMessageBio.set("html_body", (String) bioEmailTemplate
							.get("html_body")
							+ (String) BioUtil.getUninitializedNull(
									dstMessageBio, "html_body"));
				}
				if ((String) BioUtil.getUninitializedNull(bioEmailTemplate,
						"recipient_address") != null) {
					// Template recipients are appended with ", " after those chosen by
					// createReplyMessage.
					dstMessageBio
							.set(
									"recipient_address",
									(String) BioUtil
											.getUninitializedNull(
													dstMessageBio,
													"recipient_address")
											+ ", "
											+ (String) bioEmailTemplate
													.get("recipient_address"));
				}
				if ((String) BioUtil.getUninitializedNull(bioEmailTemplate,
						"recipient_cc_address") != null) {
					if ((String) BioUtil.getUninitializedNull(dstMessageBio,
							"recipient_cc_address") != null) {
						dstMessageBio
								.set(
										"recipient_cc_address",
										(String) BioUtil
												.getUninitializedNull(
														dstMessageBio,
														"recipient_cc_address")
												+ ", "
												+ (String) bioEmailTemplate
														.get("recipient_cc_address"));
					} else {
						dstMessageBio.set("recipient_cc_address",
								(String) bioEmailTemplate
										.get("recipient_cc_address"));
					}
				}
				if ((String) BioUtil.getUninitializedNull(bioEmailTemplate,
						"recipient_bcc_address") != null) {
					if ((String) BioUtil.getUninitializedNull(dstMessageBio,
							"recipient_bcc_address") != null) {
						dstMessageBio
								.set(
										"recipient_bcc_address",
										(String) BioUtil
												.getUninitializedNull(
														dstMessageBio,
														"recipient_bcc_address")
												+ ", "
												+ (String) bioEmailTemplate
														.get("recipient_bcc_address"));
					} else {
						dstMessageBio.set("recipient_bcc_address",
								(String) bioEmailTemplate
										.get("recipient_bcc_address"));
					}
				}
				if ((String) BioUtil.getUninitializedNull(bioEmailTemplate,
						"subject") != null) {
					if ((String) BioUtil.getUninitializedNull(dstMessageBio,
							"subject") != null) {
						// Subjects are joined with one space, so Re: Order plus Thanks gives Re:
						// Order Thanks.
						dstMessageBio.set("subject", (String) BioUtil
								.getUninitializedNull(dstMessageBio, "subject")
								+ " " + (String) bioEmailTemplate.get("subject"));
					} else {
						dstMessageBio.set("subject", (String) bioEmailTemplate
								.get("subject"));
					}
				}
	
				// set template relation
				MessageTemplateUtil.relateTemplateToEmail(dstMessageBio,
						bioEmailTemplate, "auto");
				
				// Saved before resolving, because resolveShortCut fetches its context bio by
				// reference in its own unit of work. Saved again after resolving, so the resolved
				// values are stored before sendMessage looks the message up.
				uow.save();
				BioRef[] bioRefs = { dstMessageBio.getBioRef() };
	
				// call resolveShortCut after relating template.
				dstMessageBio = resolveShortCut(dstMessageBio, bioRefs, false);
				uow.save();
				
				//send message
				sendMessage(dstMessageBio.getBioRef());	
			} else {
				_log.debug(
						"EMAIL_SERVICE_REPLY_USING_TEMPLATE_NULL_TMPL",
						"Template ID supplied did not return a template.",
						10000L);
			}
		} catch (EpiDataException e) {
			// Data errors are logged as warnings instead of thrown; other EpiExceptions become
			// EXP_SEND_EMAIL_VIA_TEMPLATE_DATA_ERROR.
			_log.warn(e);
		} catch (EpiException e) {
			throw new EmailException(
					"EXP_SEND_EMAIL_VIA_TEMPLATE_DATA_ERROR",
					"Data exception when sending message via template",
					null, e);
		}finally{
			try{
				if(uow != null){
					uow.close();
				}
	
				if(bioService != null){
					bioService.cleanup();
				}
			}catch(Exception e2){
				_log.warn(new EmailException(
						"EXP_EMAIL_SERVICE_SEND_EMAIL_VIA_TEMPLATE_CLEANUP",
						"Exception on EmailService send email via template cleanup",
						null, e2));
			}
		}
	}

	/**
	 * Links a template to a message as suggested rather than auto; a missing message or template
	 * is only logged at debug level.
	 */
	public void relateTemplateToEmail(Bio bioMsg, String sTemplate)
			throws EmailException {
		_log.debug(
				"EMAIL_SERVICE_RELATE_TEMPLATE_TO_EMAIL_INFO",
				"In relateTemplateToEmail!,  Template supplied is: {0}",
				10000L, sTemplate);
		BioService bioService = null;
		UnitOfWork uow = null;
		Bio bioEmailTemplate = null;

		try {
			bioService = EmailUtil.getBioService(_ctx);
			uow = EmailUtil.getUnitOfWork(bioService);
	
			// caller can pass in a shortcut bio, tmpl bio.
			// this needs to fetched to get message attr from the shortcut bio
			// if passed.
			bioMsg = getMessageAttributeFromBio(bioMsg);
	
			if(bioMsg != null){
				bioEmailTemplate = MessageTemplateUtil.getMessageTemplateByID(
						sTemplate, uow);
			}
	
			if (bioEmailTemplate != null) {
	
				// set template relation
				MessageTemplateUtil.relateTemplateToEmail(bioMsg,
						bioEmailTemplate,
						"suggested");
			} else {
				_log.debug(
						"EMAIL_SERVICE_RELATE_TEMPLATE_TO_EMAIL_NULL_TMPL",
						"Template ID supplied did not return a template.",
						10000L);
			}
		} catch (EpiException e) {
			throw new EmailException(
					"EXP_RELATE_TEMPLATE_TO_EMAIL_ERROR",
					"Data exception when relating a template to an email",
					null, e);
		}finally{
			try{
				if(uow != null){
					uow.close();
				}
	
				if(bioService != null){
					bioService.cleanup();
				}
			}catch(Exception e2){
				_log.warn(new EmailException(
						"EXP_EMAIL_SERVICE_RELATE_TEMPLATE_TO_EMAIL_CLEANUP",
						"Exception on EmailService relating a template to an email cleanup",
						null, e2));
			}
		}
	}
	
	/**
	 * A non-message bio is replaced by its message attribute when that holds a message, or by null
	 * otherwise; message bios are returned as they are. Read errors are logged and rethrown.
	 */
	private Bio getMessageAttributeFromBio(Bio messageBio) throws EpiDataException {
		// caller can pass in a shortcut bio, such as a ticket.
		// this needs to fetched to get message attr from the shortcut bio (if
		// passed)
		// if the bio type does not have a message attr configured an exception
		// will be thrown.
		if (!messageBio.getActualTypeName().equals("message")) {
			try {
				Bio tmpMsgBio = (Bio) messageBio.get("message");
				if (tmpMsgBio != null && tmpMsgBio.getActualTypeName().equalsIgnoreCase("message")) {
					messageBio = tmpMsgBio;
				} else {
					messageBio = null;
				}
			} catch (EpiDataException e) {
				_log
						.error(
								"EMAIL_SERVICE_INVALID_MESSAGE_BIO",
								"Exception, unable to fetch message attribute for this bio type: {0}",
								40000L, e.getMessage());
				throw e;
			}
		}
		return messageBio;
	}

	/**
	 * Get an attribute value of X header with given title
	 * 
	 * @param sXHeader -
	 *            title of X header
	 * @param bioMsg -
	 *            bio pointing to message object
	 * @return attribute value, which is a String
	 */
	public String getXHeader(String sXHeader, Bio bioMsg)
			throws EmailException {

		// Maps the header title to its code string in the XHeader lookup domain, then reads that
		// header from the resolved message bio.
		String sCodeString = null;

		try {
			bioMsg = getMessageAttributeFromBio(bioMsg);
			if(bioMsg != null){
				LookupAttributeDomain lad = (LookupAttributeDomain) Metadata.getInstance()
						.getAttributeDomain("XHeader");
				sCodeString = lad.getCodeString(sXHeader);
			}
		} catch (EpiException e) {
			throw new EmailException("EXP_GETXHEADER",
					"Failed to get XHeader value from attribute domain",
					null, e);
		}
		// if sCodeString is null, EmailHeaderUtil will not find the header that
		// has this value

		return EmailHeaderUtil.get(sCodeString, bioMsg);
	}


	/**
	 * Set the attribute with given X header title by given attribute value
	 * 
	 * @param sXHeader -
	 *            title of X header
	 * @param sXHeaderVal -
	 *            value of X header
	 * @param bioMsg -
	 *            bio pointing to message object
	 */
	public void setXHeader(String sXHeader, String sXHeaderVal, Bio bioMsg)
			throws EmailException {
		// Adds the header under the title as given, without the lookup-domain mapping that
		// getXHeader uses.
		try {
			bioMsg = getMessageAttributeFromBio(bioMsg);	
			if(bioMsg != null){  
				EmailHeaderUtil.add(sXHeader, sXHeaderVal, bioMsg);
			}
		} catch (EpiException e) {
			throw new EmailException("EXP_SETXHEADER",
					"Failed to set XHeader value.", null, e);
		}
	}
	
	/**
	 * Fills an outbound interaction from the inbound one. Customer, individual, determined
	 * priority, channel and related type are copied. The date is set to now, priority to 1,
	 * escalation off, closure normal, origin outbound and progress closed, with the outbound
	 * subject as the description. The message link is set last, and the same interaction bio is
	 * returned.
	 */
	private Bio populateInteractionForOutboundMessage(Bio outboundMessageBio, Bio inboundInteractionBio, Bio outboundInteractionBio) throws EpiException {
		Calendar currentDate = Calendar.getInstance();

		String strClosure = EmailUtil.getLookupIDFromValue("interaction", "interaction_closure_lkp", "normal");
		String strProgressStatusClosed = EmailUtil.getLookupIDFromValue("interaction", "progress_status_lkp", "closed");
		String strOrigin = EmailUtil.getLookupIDFromValue("interaction", "interaction_origin_lkp", "outbound");
		
		outboundInteractionBio.set("customer",inboundInteractionBio.get("customer"));
		outboundInteractionBio.set("individual",inboundInteractionBio.get("individual"));
		outboundInteractionBio.set("date_entered",currentDate);
		outboundInteractionBio.set("priority","1");
		outboundInteractionBio.set("determined_priority_lkp",inboundInteractionBio.get("determined_priority_lkp"));
		outboundInteractionBio.set("escalated_flag", "0");
		outboundInteractionBio.set("interaction_channel_lkp", inboundInteractionBio.get("interaction_channel_lkp"));
		outboundInteractionBio.set("interaction_closure_lkp", strClosure);
		outboundInteractionBio.set("interaction_origin_lkp", strOrigin);
		outboundInteractionBio.set("related_type_lkp", inboundInteractionBio.get("related_type_lkp"));
		outboundInteractionBio.set("progress_status_lkp", strProgressStatusClosed);
		outboundInteractionBio.set("description", outboundMessageBio.get("subject"));
		
		outboundInteractionBio.set("message", outboundMessageBio);
		
		return outboundInteractionBio;		
	}
	
	
	/**
	 * Tags the outbound subject with the inbound interaction's reference code and adds the code as
	 * the x-epny-interaction-id header, unless the subject already contains any '['. Subject Help
	 * with code R1 and prefix INTR: becomes Help  [INTR:R1], with two spaces.
	 */
	private void appendInteractionIDIfRequired(Bio outboundMessage, Bio inboundInteractionBio) throws EpiException {
		String inboundInteractionRefCode = (String)inboundInteractionBio.get("reference_code");
		String subject = (String)outboundMessage.get("subject");
		
		if (subject  != null && inboundInteractionRefCode != null && inboundInteractionRefCode.length() > 0) {
			if(subject.indexOf("[") != -1){
				//do nothing, the interaction ref code already exists
			} else {
				String prefix = getInteractionPrefix();
				subject = subject + "  " + "[" + prefix + inboundInteractionRefCode + "]";
				outboundMessage.set("subject", subject);
				EmailHeaderUtil.add("x-epny-interaction-id",inboundInteractionRefCode,outboundMessage);
			}
		}				
	}


	/**
	 * The prefix always comes from the English text, whatever the user's locale, and defaults to
	 * INTR:; _subjectOfEmail looks for its lower-case form [intr:.
	 */
	private String getInteractionPrefix() {
		LocaleInterface locInterface = Metadata.getInstance().getLocale("en");
		Locale loc = locInterface.getJavaLocale();
		StringDisplay stringDisplay = new StringDisplay(loc);
		String prefix = stringDisplay.getText("TXT_EMAIL_INTERACTION_PREFIX","INTR:");
		return prefix;
	}
}
