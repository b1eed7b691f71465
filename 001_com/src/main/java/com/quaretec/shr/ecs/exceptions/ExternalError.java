package com.quaretec.shr.ecs.exceptions;

/**
 * This object represents the external error that occured on sending a message.
 * 
 */

public class ExternalError
{
	/**
	 * Category codes stored in _errorCode. _externalErrorCode is a separate field for the external
	 * system's own code.
	 */
	public static final int    UNKNOWN_ERROR 	  = 1; /* Unknown error occurred */
	public static final int    TIMEOUT_ERROR      = 2; /* Timeout error - external system did not ack the message */
	public static final int    CONNECTION_ERROR   = 3; /* Connection error - External system cannot be connected */
	public static final int    INTERNAL_ERROR     = 4; /* Internal ECS error on send */
	public static final int    HTTP_ERROR         = 5; /* FOR HTTP protocol HTTP Error */
  

	private int _errorCode;
	private int _externalErrorCode;
	private Exception _error;
	private String _errorStr;
	
	/**
	 * Constructor.
	 * @param errorCode The ExternalError error code.
	 */
	public ExternalError(int errorCode)
	{
		// With this constructor, getError() and getErrorStr() return null and
		// getExternalErrorCode() returns 0.
		this._errorCode = errorCode;
	}
	
	/**
	 * Constructor.
	 * @param errorCode The ExternalError error code.
	 * @param error The exception that caused that error.
	 */
	public ExternalError(int errorCode, Exception error)
	{
		this._errorCode = errorCode;
		this._error = error;
	}
	
	/**
	 * Used when the failure is described by a code and text from the external side rather than by
	 * an exception. getError() then returns null.
	 */
	public ExternalError(int errorCode, int externalErrorCode, String errorStr)
	{
		this._errorCode = errorCode;
		this._externalErrorCode = externalErrorCode;
		this._errorStr = errorStr;
	}
	
	/**
	 * Gets the ExternalError error code.
	 * @return ExternalError error code.
	 */
	
	public int getErrorCode()
	{
		return this._errorCode;
	}
	
	/**
	 * Gets the exception that caused the error.
	 * @return the exception that caused the error (or null if there is no
	 * exception).
	 */
	public Exception getError()
	{
		return this._error;
	}
	
	public String getErrorStr()
	{
		return this._errorStr;
	}
	
	public int getExternalErrorCode()
	{
		return this._externalErrorCode;
	}
}
