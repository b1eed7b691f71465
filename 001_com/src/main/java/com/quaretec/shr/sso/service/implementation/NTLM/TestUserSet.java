/*
 * Prints every user name reported for a domain, given as the first argument or the default,
 * followed by the total count.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

/**
 *
 * Test the UserSet for NTLM
 */

class TestUserSet {

	private static void displayMessage(String msg) {
		System.out.println(msg);
	}

	public static void main(String[] args) {

		String domainName = "EXAMPLEDOMAIN";
		if (args.length > 0)
			domainName = args[0];

		NTLMUserSetImplementation userSet =
			new NTLMUserSetImplementation(domainName);
		String[] users = userSet.getAllUsers();
		for (int i = 0; i < users.length; i++)
			displayMessage(users[i]);
		displayMessage("Number of Users = " + users.length);
	}
}
