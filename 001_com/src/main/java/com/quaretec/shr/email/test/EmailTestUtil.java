/*
 * Test helpers for the email service: they open units of work against the schema named by the
 * application.name property, poll the message table for incoming mail, compare message bodies,
 * send a canned MIME message through a configured server, and locate test files. The two wait
 * methods follow one pattern. Each second they open a fresh unit of work and query messages
 * entered since the call began. They strip the bracketed tracking tag from matching subjects,
 * save, and clean up the unit of work. After a fixed number of polls they throw.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.EmailQueue;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.email.util.TrackingNumber;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class EmailTestUtil {
	
	/**
	 * Read once when the class loads and passed by getUOW as the schema name; it is null if the
	 * property is not set at that time.
	 */
	private static final String APPNAME = System.getProperty("application.name");
	protected static final String SENDER_EMAIL_ADDRESS = "sender@mail.example";
    protected static final String SAMPLE_BINARY_FILE = "C:\\boot.ini";
 
    
    /**
     * Wraps the fixed path without checking that the file exists.
     */
    public static File getSampleBinaryFile() {
    	File f = new File(SAMPLE_BINARY_FILE);
    	return f;
	}
    /**
     * Utility method used to load any file in an array of bytes
     */
	public static byte[] loadBinaryFile(File f) throws IOException {
    	// The buffer is sized from the file length at call time, cast to int, and filled by one
    	// read call before the stream is closed.
    	long length = f.length();
    	FileInputStream is = new FileInputStream(f);
    	byte[] bdata = new byte[(int) length];
    	is.read(bdata);
    	is.close();
    	return bdata;
    }	
    /**
     * Returns a sample sender email's address 
     */
	public static String getSenderEmailAddress() {
		return SENDER_EMAIL_ADDRESS;
	}
    /**
     * Get a SafeUnitOfwork connected to the application schema defined
     * in the system property application.name
     */
	public static SafeUnitOfWork getUOW() throws EpiException  {
		return getUOW(1);
    }

	/**
	 * Any EpiException from opening the unit of work is rethrown as an unchecked
	 * EpiRuntimeException with code EXP_NO_BIO_SERVICE, so callers see a runtime failure rather
	 * than the checked one.
	 */
	public static SafeUnitOfWork getUOW(int transactionIsolation) throws EpiException  {
        try {
        	return new SafeUnitOfWork(APPNAME, transactionIsolation);
        } catch (EpiException e) {
            throw new EpiRuntimeException("EXP_NO_BIO_SERVICE", "Bio Service could not be located", e);
        }

    }	
    /**
     * Applies a tracking number to the message specified by the messageBio.
     * @param messageBio: Bio used to specify the message
     */
	public static String applyTrackingNumber(Bio messageBio) throws EpiException{
		return TrackingNumber.setTrackingNumber(messageBio,false, true, false);
	}
	/**
	 * wait for incoming messages. Compares if tracking number is the same as trackingNumber
	 */
	public static BioRef waitForIncomingMessage(String trackingNumber) throws Exception{
		
		EmailQueue inboxQueue = null;

        QueueUtil.getQueuingService();
        String inboxQueueName = "EmailInboxQueue";

        SafeUnitOfWork suow = null;
        UnitOfWork uow = null;
 
        // With the one-second sleep per poll this gives roughly 100 seconds, plus query time,
        // before the timeout exception.
        int maxTimeout = 100;
        EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "processed");
        // Only this post_processed lookup ID is used in the query below.
        String processStatePostProcessed = EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "post_processed");

        // Only messages whose date_entered is later than this instant are matched, so mail left
        // over from earlier runs is ignored.
        Calendar startTime = new GregorianCalendar();

		try {

			if (trackingNumber == null)
				System.out.println("Waiting for incoming message");
			else
				System.out.println("Waiting for incoming message with tracking number " +trackingNumber);

        for(int i=0; i<maxTimeout; ++i)
        {
            BioCollection processedMessageBios = null ;
		
			// A new unit of work is opened on every poll and cleaned up before the sleep, so each
			// query sees freshly committed rows.
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();

			// The lookup ID is quoted as a string literal and the start time is formatted by
			// QueryHelper to fit the query syntax.
			processedMessageBios = uow.findByQuery(new Query("message",
				"message"+"."+"process_state_lkp"+" = '"+processStatePostProcessed+"'" 
				+" and "+
				"message"+"."+"date_entered"+" > "+QueryHelper.getDateString(startTime), null));

            for (int j = 0; j < processedMessageBios.size(); ++j)
            {
                Bio messageBio = processedMessageBios.elementAt(j);
                String subject = (String) messageBio.get("subject");

        		// With no tracking number the first message found is returned; its subject is cut
        		// at the first '[' and trimmed, e.g. "Test mail [A1]" becomes "Test mail".
        		if (trackingNumber == null) {
					// strip the tracking tag from the subject
					if (subject != null) {
						int trk = subject.indexOf("[");
						if (trk != -1) {
							subject = subject.substring(0,trk);
							subject = subject.trim();
							messageBio.set("subject",subject);
							uow.save();
						}
					}

					return messageBio.getBioRef();
        		}
        		else {
					if (subject != null) {
						// Matches only the exact bracketed tag: with trackingNumber "A1", "Hi
						// [A1]" gives index 3, and substring(0,3) trimmed saves "Hi".
						int trk = subject.indexOf("["+trackingNumber+"]");
						if (trk != -1) {
							subject = subject.substring(0,trk);
							subject = subject.trim();
							messageBio.set("subject",subject);
							uow.save();
							return messageBio.getBioRef();
						}
					}
                
				}
            }
		
			suow.cleanup();
			Thread.sleep(1000);
        }
        } finally {
	
			try {
				// Runs both on a normal return and on timeout, so the unit of work open at the
				// moment of return is released; cleanup errors are swallowed.
				if (suow != null) suow.cleanup();
				if(inboxQueue != null) inboxQueue.close();
			} catch(Exception ignore) {}
 		}
		// Reached only after every poll finished without a match.
		throw new Exception("Timeout waiting for incoming message with tracking number "+trackingNumber);

	}
		/**
	 * wait for incoming messages. Compares if tracking number is the same as trackingNumber
	 */
	public static Vector waitForMultipleIncomingMessages(String trackingNumber, int maxCount) throws Exception{
		
		// Collects BioRefs in the order they are found; returned once it holds maxCount entries.
		Vector messages = new Vector();

		EmailQueue inboxQueue = null;

        QueueUtil.getQueuingService();
        String inboxQueueName = "EmailInboxQueue";

        SafeUnitOfWork suow = null;
        UnitOfWork uow = null;
 		
		int maxTimeout;
			// Up to 70 one-second polls, unlike the 100 used by waitForIncomingMessage.
			maxTimeout = 70;

        String processStateProcessed = EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "processed");
        String processStatePostProcessed = EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "post_processed");

        Calendar startTime = new GregorianCalendar();

		try {

			if (trackingNumber == null)
				System.out.println("Waiting for incoming message");
			else
				System.out.println("Waiting for incoming message with tracking number " +trackingNumber);

        for(int i=0; i<maxTimeout; ++i)
        {
            BioCollection processedMessageBios = null ;
		
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork();

			// Accepts messages in either the processed or the post_processed state, both entered
			// after startTime.
			processedMessageBios = uow.findByQuery(new Query("message",
				"("+"message"+"."+"process_state_lkp"+" = '"+processStateProcessed+"'" 
				+" or "+
					"message"+"."+"process_state_lkp"+" = '"+processStatePostProcessed+"'"+") " 
				+" and "+
				"message"+"."+"date_entered"+" > "+QueryHelper.getDateString(startTime), null));

            for (int j = 0; j < processedMessageBios.size(); ++j)
            {
                Bio messageBio = processedMessageBios.elementAt(j);
                String subject = (String) messageBio.get("subject");
 
        		if (trackingNumber == null) {
					// strip the tracking tag from the subject
					if (subject != null) {
						int trk = subject.indexOf("[");
						if (trk != -1) {
							subject = subject.substring(0,trk);
							subject = subject.trim();
							messageBio.set("subject",subject);
							uow.save();
						}
					}
					// A subject without '[' is saved unchanged and matches again on every later
					// poll, so this check keeps each message from being added twice.
					if (!messages.contains(messageBio.getBioRef()))
						messages.addElement(messageBio.getBioRef());

					// If maxCount is zero or less, the method returns as soon as the first message
					// is added.
					if (messages.size() >= maxCount)
						return messages;//found all
        		}
        		else {
					if (subject != null) {
						int trk = subject.indexOf("["+trackingNumber+"]");
						// After the tag is stripped and saved, the subject no longer contains it,
						// so the same message does not match on a later poll.
						if (trk != -1) {
							subject = subject.substring(0,trk);
							subject = subject.trim();
							messageBio.set("subject",subject);
							uow.save();
							messages.addElement(messageBio.getBioRef());

							if (messages.size() >= maxCount)
								return messages;//found all
						}
					}
                
				}
            }
		
			suow.cleanup();
			Thread.sleep(1000);
        }
        } finally {
	
			try {
				if (suow != null) suow.cleanup();
				if(inboxQueue != null) inboxQueue.close();
			} catch(Exception ignore) {}
 		}
		throw new Exception("Timeout waiting for incoming message with tracking number "+trackingNumber);

	}
	
    
   /**
    * Compares the two strings token by token, split on whitespace, so "a  b\n c" equals "a b c",
    * but "a b" differs from "a b c".
    */
   public static boolean checkTextBody(String firstText, String secondText) {
   	StringTokenizer st = new StringTokenizer(firstText);
   	StringTokenizer nt = new StringTokenizer(secondText);

	String uToken;
	String xToken;
	while (st.hasMoreTokens() || nt.hasMoreTokens())
	{
    	// One side ran out of tokens first, so the token counts differ.
    	if (!st.hasMoreTokens() || !nt.hasMoreTokens()) 
    		return false;
    	
    	uToken = st.nextToken();
    	xToken = nt.nextToken();
    	
    	if (!uToken.equals(xToken)) 
			return false;
	}

	return true;
   }
   
   /**
    * Uses the same whitespace-token comparison, so markup counts as part of the tokens and must
    * match exactly.
    */
   public static boolean checkHTMLBody(String firstText, String secondText) {
   	return checkTextBody(firstText, secondText);
   }

	public static void sendCannedMessage(EmailService emailService, 
		String fileName, String subject, String fromAddress, 
		String toAddress) throws MessagingException, IOException, EpiException {

		String host = null;
		int port = 0;
		boolean debug = false;

		// Picks the first enabled outgoing server that has at least one enabled mailbox account,
		// and takes host, port and debug from that server's configuration.
		Vector messageServers = emailService.getAllMessageServerIDs();
		for (int i=0;i<messageServers.size();i++) {
			String serverConfigID = (String)messageServers.elementAt(i);
			HashMap serverConfig = emailService.getMessageServer(serverConfigID);
			boolean enabled = false;
			String enabledStr = (String) serverConfig.get("enabled");
			if (enabledStr != null)
				enabled = enabledStr.equals("true");

			String outgoingStr = (String) serverConfig.get("outgoing");
			// A missing "enabled" value counts as disabled; a missing "outgoing" value also skips
			// the server.
			if (!enabled || outgoingStr == null)
				continue;
			//Only outgoing servers are used for sending
			boolean outgoing = outgoingStr.equals("true");
			if (!outgoing)
				continue;
			
			Vector mailboxes = emailService.getMailboxAccountIDs(serverConfigID);
			for(int j =0; j<mailboxes.size(); ++j) {
			String accountID = (String)mailboxes.elementAt(j);
			HashMap accountConfig = emailService.getMailboxAccount(accountID);
			boolean mbenabled = false;
			String strMbEnabled = (String) accountConfig.get(
					"enabled");
			if(strMbEnabled != null)
				mbenabled = strMbEnabled.equals("true");
			if(mbenabled) {
				host = (String) serverConfig.get("host");
				// The port is stored as a string and parsed here; a non-numeric value throws
				// NumberFormatException.
				port = (new Integer((String) serverConfig.get("port")))
				.intValue();
				debug = ((String) serverConfig.get("debug")).equals("true");
				break;
			}
			}
			// Leaves the server loop once a host was taken from an enabled mailbox's server.
			if (host != null)
				break;
		}
		// When no server qualifies, nothing is sent and the method returns without error.
		if (host != null) 
		{
		//setup SMTP Session
		Properties properties = new Properties();
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", Integer.toString(port));
		Session session = Session.getInstance(properties, null);
		session.setDebug(debug);
		//set up message, set subject, content and From recipient
		File f = new File(fileName);
		FileInputStream iStream = new FileInputStream(f);
		// The whole message, headers and body, is parsed from the file, then subject, From and
		// recipients are overwritten below.
		MimeMessage emailMsg = new MimeMessage(session, iStream);
		iStream.close();
		emailMsg.setSubject(subject);
		emailMsg.setFrom(EmailUtil.parseAddress(fromAddress));
	
		//set up To recipient
		emailMsg.setRecipients(Message.RecipientType.TO,
				EmailUtil.parseAddressList(null, toAddress));
		// Empty strings set CC and BCC to no addresses, so any Cc or Bcc headers from the file are
		// not kept.
		emailMsg.setRecipients(Message.RecipientType.CC, "");
		emailMsg.setRecipients(Message.RecipientType.BCC, "");
		//initiate the send out to the mail server
		Transport.send(emailMsg);
		}
		
	}
	public static String getTestFilePath(String relPath) throws FileNotFoundException{
		// Looks first under install/test, then in the source tree below shared.root, and returns
		// the first path that exists.
		String absPath = System.getProperty("shared.root") + "/install/test/" + relPath;
		File file = new File(absPath);
		if (file.exists())
			return absPath;
	
		absPath = System.getProperty("shared.root") + "/src/com/quaretec/shr/email/test/" + relPath;
		file = new File(absPath);
		if (file.exists())
			return absPath;

		throw new FileNotFoundException("File not found " + relPath);
	}

}
