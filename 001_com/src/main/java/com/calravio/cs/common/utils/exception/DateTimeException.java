/*
 * A GenException subclass whose public constructor stores only a caller-supplied message ID
 * through the inherited setter.
 */
package com.calravio.cs.common.utils.exception;

import com.calravio.cs.exceptions.GenException;

public class DateTimeException extends GenException

{
	/**
	 * Protected, so only subclasses and this package can create one without an ID.
	 */
	protected DateTimeException()
	{
	}

	public DateTimeException(String ID)
	{
		super.setMessageID(ID);
	}
}
