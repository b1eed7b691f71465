/*
 * Exception for a filterFirst call that found no rows; it carries no message arguments.
 */
package com.quaretec.shr.data.error;

public class EmptyFilterFirstException extends EpiDataException {

	public EmptyFilterFirstException() {
		super("EXP_DATA_EMPTY_FILTER_FIRST", "filterFirst operation returned an empty result set", null);
	}

	
}
