/*
 * Prints a string taken from the arguments to the console and writes it as one line to the servlet
 * response, then returns 1.
 */
package com.quaretec.shr.sso.test;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

import javax.servlet.http.HttpServletResponse;

public class DummyTestExtension extends ExtensionBaseclass {

	public int fireEvent(int category, int code, Object[] args)
	throws EpiException {
		System.out.println("heeellllllllllllloooo");
		// args[0] must be the response and args[1] the text, or the casts throw.
		HttpServletResponse response = (HttpServletResponse) args[0];
		String responseStr = (String) args[1];
		System.out.println("responseStr =" + responseStr);
		try {
			response.getWriter().println(responseStr);
		} catch (Exception e) {
			// write failures are ignored
		}
		return 1;
	}
}
