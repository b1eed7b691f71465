/*
 * Prints a logout notice with the master token and fqid taken from the first two arguments, then
 * returns 1.
 */
package com.quaretec.shr.sso.test;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

public class DummyLogoutTestExtension extends ExtensionBaseclass {

	public int fireEvent(int category, int code, Object[] args)
	throws EpiException {
		System.out.println("heeellllllllllllloooo Logout");
		// Both casts need at least two String arguments, or they throw.
		String masterToken = (String) args[0];
		String fqid = (String) args[1];
		System.out.println("masterToken =" + masterToken + " fqid=" + fqid);
		return 1;
	}
}
