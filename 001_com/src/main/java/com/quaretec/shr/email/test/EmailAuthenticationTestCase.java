package com.quaretec.shr.email.test;

import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.HashMap;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests the email authentication schemes
 * Make sure you have set up email servers with each authentication type
 * 
 */
public class EmailAuthenticationTestCase extends ServerSideEpnyTestCase {
	/**
	 * Matched case-insensitively against each server's "authenticationtype". The index doubles as
	 * the slot in schemesChecked.
	 */
	private static final String[] authenticationSchemes = { 
		"basic", "auto", "NTLM", "apop", "cram-md5"
	};

	protected boolean[] schemesChecked;
	
	/**
	 * @param name test name
	 */
	public EmailAuthenticationTestCase(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() throws Exception {
		super.setUp();

	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	public void tearDown() throws Exception {
		super.tearDown();
		
	}

	// Tests the connection to every mailbox of the first POP3 server with a known authentication scheme.
	public void testAuthenticationforPOP3() {

		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		EmailService emailService = null;

		try {
			emailService = (EmailService)mgr.getLocalService("EmailService");
		} catch (Exception e) {
			e.printStackTrace();
			fail("error finding the Email Service");
			return;
		}

		try {
			// iterate all message server
			Vector messageServerList = emailService.getAllMessageServerIDs();
			for (int i=0; i<messageServerList.size(); i++) {
				String messageServerID = (String)messageServerList.elementAt(i);
				HashMap messageServerProperties = emailService.getMessageServer(messageServerID);
				String authenticationType = (String) messageServerProperties.get("authenticationtype");
				String provider = (String) messageServerProperties.get("provider");

				//connect to the POP3 box
				if ((provider.equalsIgnoreCase("pop3epny") || provider.equalsIgnoreCase("pop3epny_ws")) && (authenticationType != null)) {
					int schemeID=-1;
					for (int sid = 0; sid < authenticationSchemes.length; sid++) {
						if (authenticationType.equalsIgnoreCase(authenticationSchemes[sid])) {
							schemeID = sid;
							break;
						}
					}
					if (schemeID == -1)
						continue;	//cannot determine the authentication type
					
					// this is the one we want to test
					Vector mailboxAccountList = emailService.getMailboxAccountIDs(messageServerID);
					
					for (int j=0; j < mailboxAccountList.size(); j++) {
						String mailboxAccount = (String)mailboxAccountList.elementAt(j);

						try {
							emailService.testConnection(messageServerID, mailboxAccount);
						} catch (Throwable e) {
							// The failure is caught by the outer catch and reported again, and it
							// stops checking at the first failing account.
							fail("Authentication failure for type \"" + authenticationType + "\"");
						}
					}
					// Only the first POP3 server with a recognised scheme is tested; later servers
					// are not visited.
					break;
				}
			} 

		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		} finally {
			try {
				if (emailService != null) {
					emailService.cleanup();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	// Checks that every known authentication scheme is configured on some server and can connect.
	public void testAuthentication() {

		System.out.println("Email Authentication Test");
		System.out.println("Note that before running this test, you must have set up at least one email server");
		System.out.println("for each of the following authentication types :");
		for (int sid = 0; sid < authenticationSchemes.length; sid++) {
			System.out.print(authenticationSchemes[sid] + " ");
		}
		System.out.println("");

		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		EmailService emailService = null;

		try {
			emailService = (EmailService)mgr.getLocalService("EmailService");
		} catch (Exception e) {
			e.printStackTrace();
			fail("error finding the Email Service");
			return;
		}

		try {
			schemesChecked = new boolean[authenticationSchemes.length];
			for (int i = 0; i < schemesChecked.length; i++)
				schemesChecked[i] = false;
			// iterate all message server
			Vector messageServerList = emailService.getAllMessageServerIDs();
			for (int i=0; i<messageServerList.size(); i++) {
				String messageServerID = (String)messageServerList.elementAt(i);
				System.out.println("Message Server = " + messageServerID);
				HashMap messageServerProperties = emailService.getMessageServer(messageServerID);
				String authenticationType = (String) messageServerProperties.get("authenticationtype");
				System.out.println("Authentication Scheme = " + authenticationType);

				if ((authenticationType != null)) {
					int schemeID=-1;
					for (int sid = 0; sid < authenticationSchemes.length; sid++) {
						if (authenticationType.equalsIgnoreCase(authenticationSchemes[sid])) {
							schemeID = sid;
							break;
						}
					}
					if (schemeID == -1)
						continue;	//cannot determine the authentication type
					
					// this is the one we want to test
					Vector mailboxAccountList = emailService.getMailboxAccountIDs(messageServerID);
					
					for (int j=0; j < mailboxAccountList.size(); j++) {
						String mailboxAccount = (String)mailboxAccountList.elementAt(j);

						// A connection failure throws out of the whole server loop, so no later
						// scheme is checked.
						emailService.testConnection(messageServerID, mailboxAccount);
						schemesChecked[schemeID] = true;
						// Only the first mailbox account of each server is tried. A server with no
						// accounts leaves its scheme unchecked.
						break;
					}
				}
			} 
			// check all the schemes we note that all authentication schemes are checked
			for (int sid = 0; sid < authenticationSchemes.length; sid++) {
				// Fails on the first scheme with no working server, so only that one is named.
				if (! schemesChecked[sid])
					fail("No email server was configured to test authentication scheme \"" + authenticationSchemes[sid] +"\"");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		} finally {
			try {
				if (emailService != null) {
					emailService.cleanup();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * @return a test suite containing the testAuthentication test
	 */
	static public Test suite() {
		TestSuite suite = new TestSuite();
		// Only testAuthentication is included; testAuthenticationforPOP3 runs only when invoked
		// some other way.
		suite.addTest(new EmailAuthenticationTestCase("testAuthentication"));
		return suite;
	}
}
