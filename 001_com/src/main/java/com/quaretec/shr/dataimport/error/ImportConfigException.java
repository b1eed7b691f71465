package com.quaretec.shr.dataimport.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class ImportConfigException extends ImportException{

	
	/*
	 * Three different Constructors with
	 * the same information setup to avoid .
	 * ambiguious constructor overloading
	 */
	public ImportConfigException(String errorCode, String errorMsg) {
		// Casting null to Throwable selects the Throwable overload; a bare null would match both
		// the Object[] and Throwable constructors and not compile.
		this(errorCode, errorMsg, (Throwable)null);
	}

	public ImportConfigException(String errorCode, String errorMsg, Object[] arg) {
		this(errorCode, errorMsg, arg, (Throwable)null);
	}

	public ImportConfigException(String errorCode, String errorMsg, Throwable e) {
		// An empty argument array is passed rather than null when no message arguments are given.
		this(errorCode, errorMsg, new Object[0], e);
	}
	
	/**
	 * 
	 * @param errorCode
	 * @param msg
	 * @param args
	 * @param ex
	 */
	private ImportConfigException(String errorCode, String msg, Object[] args, Throwable ex) {
		// Same suggested category as the other import exceptions in this package.
		super(errorCode, msg, args, ex, SuggestedCategory.DATA_IMPORT);
	}

}
