/*
 * Unit-of-work exception for saving a temporary unit of work, with no arguments and no cause.
 */
package com.quaretec.shr.data.error;

public class UOWIllegalSaveException extends UnitOfWorkException {

	public UOWIllegalSaveException() {
		super("EXP_DATA_ILLEGAL_SAVE", "Trying to save a temporary unit of work");
	}

}
