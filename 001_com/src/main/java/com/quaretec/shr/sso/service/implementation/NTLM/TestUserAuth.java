/*
 * Checks NTLM password authentication by making three login attempts with one argument table: the
 * given credentials, a changed user name, and a changed password. The password is required, and
 * the user name and domain fall back to defaults. The first reported mechanism and its first
 * data-requirement name become the key that holds the password. The test then reads the current
 * thread's user ID in both of the forms that getUserIDfromThreadContext offers.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;

import java.util.Hashtable;

/**
 *
 * Tests the UserAuth Implementation for the NTLM Security service provider.
 */

class TestUserAuth {

	private static void displayMessage(String msg) {
		System.out.println(msg);
	}

	public static void main(String[] args) {

		String userName;
		String passWord = "";
		if (args.length > 0) {
			passWord = args[0];
			userName = "demo";
			if (args.length > 1)
				userName = args[1];
			String domainName = "EXAMPLEDOMAIN";
			if (args.length > 2)
				domainName = args[2];

			NTLMUserAuthImplementation userAuth = new NTLMUserAuthImplementation(domainName, true);
			// Only the first mechanism is tested, and its first required data name is taken to be
			// the password field.
			String AuthMechanism = userAuth.getAuthenticationMechanisms()[0];
			String PassWordName = userAuth.getDataRequirementsforAuthenticationMechanism(AuthMechanism)[0];
			boolean Auth;
			Hashtable AuthArgs = new Hashtable();
			AuthArgs.put(PassWordName, passWord);

			try {
				Auth = userAuth.authenticateUser(userName, AuthMechanism, AuthArgs);
				if (!Auth)
					displayMessage("Login Failed");
				else
					displayMessage("Expected Normal Login Succeeded");
			} catch (InvalidUser Ex) {
				displayMessage("=====>   Unexpected Exception - Invalid User");
			} catch (InvalidData Ex) {
				displayMessage("=====>   Unexpected Exception - Invalid Data");
			}

			// Appending a suffix gives a name that should not exist, so a false result or either
			// exception counts as expected.
			String invalidUserName = userName + "ddalksalkslaksjd";
			try {
				Auth = userAuth.authenticateUser(invalidUserName, AuthMechanism, AuthArgs);
				if (Auth)
					displayMessage("=====>   UnExpected What do you know? UserName " + invalidUserName + " Exists - Login Succeeded");
			} catch (InvalidUser Ex) {
				displayMessage("Expected Exception - Invalid User");
			} catch (InvalidData Ex) {
				displayMessage("Expected Exception - Invalid Data");
			}

			String InvalidPassword = passWord + "asfjvasjkalhalkdshjals";
			// Overwriting the same key reuses the table. Here the user is valid, so only
			// InvalidData or a false result is expected.
			AuthArgs.put(PassWordName, InvalidPassword);

			try {
				Auth = userAuth.authenticateUser(userName, AuthMechanism, AuthArgs);
				if (Auth)
					displayMessage("=====>   UnExpected What do you know? Invalid Password was acceppted - Login Succeeded");
			} catch (InvalidUser Ex) {
				displayMessage("=====>   Unexpected Exception - Invalid User");
			} catch (InvalidData Ex) {
				displayMessage("Expected Exception - Invalid Data");
			}

			// Test retrieving the user id from the thread context.
			String userid;
			try {
				displayMessage("Testing retrieving user id from thread context. Testing samCompatible");
				// False prints as the samCompatible form and true as the FQDN form. Any exception
				// from either call is caught and its stack trace printed.
				userid = NTLMUserAuthImplementation.getUserIDfromThreadContext(false);
				displayMessage("samCompatible name is " + userid);
				displayMessage("Testing retrieving user id from thread context. Testing FQDN");
				userid = NTLMUserAuthImplementation.getUserIDfromThreadContext(true);
				displayMessage("FQDN name is " + userid);
			} catch (Exception Ex) {
				displayMessage("=====>   Unexpected Exception while testing retrieving user id from thread context");
				Ex.printStackTrace();
			}
		} else
			displayMessage("Usage: java com.quaretec.shr.sso.service.implementation.NTLM.TestUserAuth PassWord [UserName] [Domain]");
	}
}
