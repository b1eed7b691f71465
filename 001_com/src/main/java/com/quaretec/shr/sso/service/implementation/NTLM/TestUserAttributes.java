/*
 * Picks up to ten users of a domain at random and prints every attribute value for each. It asks
 * getUserAttributes for all names that getUserAttributeNames reports. It then checks that a
 * made-up user ID raises InvalidUser.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.exception.InvalidUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/**
 * This class tests the UserAttributes for NTLM.
 */

class TestUserAttributes {

	private static void displayMessage(String msg) {
		System.out.println(msg);
	}

	public static void main(String[] args) {

		Random rnd = new Random();

		String domainName = "EXAMPLEDOMAIN";
		if (args.length > 0)
			domainName = args[0];

		NTLMUserAttributesImplementation userAttrs =
			new NTLMUserAttributesImplementation(domainName);
		// The same list of names is reused for every user, so each lookup asks for all of the
		// attributes.
		String[] Names = userAttrs.getUserAttributeNames();

		NTLMUserSetImplementation userSet =
			new NTLMUserSetImplementation(domainName);
		String[] users = userSet.getAllUsers();

		for (int i = 0; i < Math.min(users.length, 10); i++) {
			// The sign is flipped so the index stays in range: a remainder of -4 becomes 4. A user
			// may be picked more than once.
			int Index = rnd.nextInt() % users.length;
			if (Index < 0)
				Index *= -1;
			String UserID = users[Index];

			Hashtable userAttrHash = null;
			try {
				userAttrHash = userAttrs.getUserAttributes(UserID, Names);
			} catch (InvalidUser Ex) {
				displayMessage("Unexpected InvalidUser Exception for UserID " + UserID);
				// Stops sampling at the first failure; the check on the invalid user still runs.
				break;
			}

			// Hashtable enumeration order is unspecified, so the attributes may print in any
			// order. The casts expect both keys and values to be Strings.
			Enumeration e = userAttrHash.keys();
			while (e.hasMoreElements()) {
				String Name = (String)e.nextElement();
				String Value = (String)userAttrHash.get(Name);
				displayMessage("Attribute " + Name + " has value " + Value + " for user: " + UserID);
			}
		}

		String InvalidUserID = "AbCdEfGhIjKlMnOpQRStUvW";
		try {
			userAttrs.getUserAttributes(InvalidUserID, Names);
			displayMessage("What do you know? There seems to be a user ID for " + InvalidUserID);
		} catch (InvalidUser Ex) {
			displayMessage("As expected, an InvalidUser exception was thrown for userid: " + InvalidUserID);
		}
	} // main
}
