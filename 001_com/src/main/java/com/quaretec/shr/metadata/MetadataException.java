/*
 * Runtime exception for metadata errors; every constructor, directly or by delegation, passes the
 * METADATA suggested category to EpiRuntimeException, along with an optional cause and message
 * arguments.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class MetadataException extends EpiRuntimeException {
    private static long SUGGESTED_CATEGORY = SuggestedCategory.METADATA;
    public MetadataException(String errorName, String errorMessage) {
		super (errorName, errorMessage, SUGGESTED_CATEGORY, null, null);
	}
	
	public MetadataException(String errorName, String errorMessage, Object[] args) {
		super (errorName, errorMessage, SUGGESTED_CATEGORY, null, args);
	}

	public MetadataException(String errorName, String errorMessage, Throwable cause) {
		super (errorName, errorMessage, SUGGESTED_CATEGORY, cause, null);
	}

	public MetadataException(String errorName, String errorMessage, Throwable cause, Object[] errorArguments) {
		super (errorName, errorMessage, SUGGESTED_CATEGORY, cause, errorArguments);
	}
	public MetadataException(String errorMessage) {
		// The message also serves as the error name, and the cause and arguments stay null.
		this(errorMessage, errorMessage);
	}

	/**
	 * @param ex
	 * @param errorMessage
	 */
	public MetadataException(Exception ex, String errorMessage) {
		// The given exception becomes the cause, and the message doubles as the error name.
		this(errorMessage, errorMessage, ex);
	}
}
