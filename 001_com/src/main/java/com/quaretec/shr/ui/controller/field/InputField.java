package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public abstract class InputField extends Field {

	/** Marker value indicating that the value should not be changed. */
	public static final String UNCHANGED_VALUE = "__epnyUnchanged";

	/**
	 * Prepared error message to be rendered in case of error.
	 */
	protected String errorMessage = null;

	/**
	 * A single logger, named for InputField, is shared by all subclasses.
	 */
	protected static ILoggerCategory _logger = LoggerFactory.getInstance(InputField.class);

	/**
	 * Sets the error message as the message passed
	 * @param state
	 * @param msg
	 */
	public abstract void setErrorMessage(EpnyState state, String msg);

	/**
	 * Gets the error message as a String
	 * @return the error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean hasError() {
		// Any non-null message counts as an error, including an empty string.
		return errorMessage != null;
	}
}
