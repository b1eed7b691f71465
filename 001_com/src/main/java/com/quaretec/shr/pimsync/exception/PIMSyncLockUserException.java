/*
 * Checked exception raised when a lock for a user cannot be acquired; the user's ID becomes the
 * message argument.
 */
package com.quaretec.shr.pimsync.exception;

import com.quaretec.shr.util.exceptions.EpiException;

public class PIMSyncLockUserException extends EpiException
{
	public PIMSyncLockUserException(Object userDataID)
	{
		super("EXP_PIMSYNC_UNABLE_TO_LOCK_USER",
			  "Unable to acquire lock for user ID={0}",
			  0L,
			  new Object[] { userDataID });
	}
}
