/*
 * Unchecked exception with the fixed code EXP_BIO_IN_BEAN_NEVER_SAVED and message, taking no
 * arguments or cause.
 */
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class BioWasNeverSavedException extends EpiRuntimeException
{
	public BioWasNeverSavedException()
	{
		super("EXP_BIO_IN_BEAN_NEVER_SAVED", "The BioBean was unable to retrieve the bio.  This can occur if the BioBean is used in two separate requests, but has never been saved.");
	}
}
