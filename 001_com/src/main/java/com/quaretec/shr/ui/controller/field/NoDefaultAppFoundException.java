/*
 * Unchecked error thrown when no application is marked as the default; it carries a fixed message
 * key and text.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class NoDefaultAppFoundException extends EpiRuntimeException {

	/**
	 * Package-private, so only classes in this package can construct it.
	 */
	NoDefaultAppFoundException() {
		super("EXP_NO_DEFAULT_APP_FOUND", "There was no default application defined in the system. Fix this by selecting one of the applications to be a default");		
	}

}
