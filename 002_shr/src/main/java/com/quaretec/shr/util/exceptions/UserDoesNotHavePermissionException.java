package com.quaretec.shr.util.exceptions;

/**
 *  The exception is thrown when user is trying to perform some action, but
 *  doesn't have enough permissions
 *
 */

public class UserDoesNotHavePermissionException extends EpiSecurityException {
	public UserDoesNotHavePermissionException() {
		// Always this fixed error name and message, with no cause and no arguments.
		super("EXP_USER_DOESNOT_HAVE_PERMISSION", "User does not have permissions");
	}
}
