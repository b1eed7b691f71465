package com.quaretec.shr.bioapp.exceptions;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * The class supports the passing of exception data between the Service Framework and SHR clients.
 */
public class EpiBioAppException extends EpiException {


	/**
	 * The constructor of the class
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 */
	public EpiBioAppException(String a_errorName, String a_ErrorMessage) {
		// Every overload passes its arguments to the matching EpiException constructor in the same
		// order and adds no state. Lookup by errorName and all null handling are therefore decided
		// by EpiException.
		super(a_errorName, a_ErrorMessage);
	}

	/**
	 * The constructor of the class
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 * @param a_SuggestedSHRLevelID - the ID of an enumerated value that describes the category of the error being thrown.
	 * This is generally a reference to SHRLevelExceptionCategoryEnum, but it is important to note that other enumerations
	 * may be used. These are represented by a long in order to allow such a lookup to occur.
	 */
	public EpiBioAppException(String a_errorName, String a_ErrorMessage, long a_SuggestedSHRLevelID) {
		// The level is passed as a plain long, so no check here ties it to any particular
		// enumeration.
		super(a_errorName, a_ErrorMessage, a_SuggestedSHRLevelID);
	}

	/**
	 * This function is used to load an EpiException from the properties file with specification
	 * of the Throwable cause, which can be used for debugging.
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions.properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 */
	public EpiBioAppException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
		// No level ID is given here, so the level is whatever EpiException applies when none is
		// supplied.
		super(a_errorName, a_ErrorMessage, throwable);
	}

	/**
	 * This function is used to load an EpiException from the properties file with specification
	 * of the Throwable cause, which can be used for debugging. The SHR level ID is specified.
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions.properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 */
	public EpiBioAppException(String a_errorName, String a_ErrorMessage, long a_SuggestedSHRLevelID, Throwable throwable) {
		// The argument order is always name, message, level, cause, arguments. Overloads that omit
		// one keep the others in this order.
		super(a_errorName, a_ErrorMessage, a_SuggestedSHRLevelID, throwable);
	}

    // errorArguments Option //
    
	/**
	 * This function is used to load an EpiException from the properties file with specification
	 * of the Throwable cause, which can be used for debugging.
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions.properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 */
	public EpiBioAppException(String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] errorArguments) {
		// errorArguments come after the cause. They are not formatted here; any formatting of the
		// message is done by EpiException.
		super(a_errorName, a_ErrorMessage, throwable, errorArguments);
	}

	/**
	 * The constructor of the class
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 */
	public EpiBioAppException(String a_errorName, String a_ErrorMessage, Object[] errorArguments)  {
		// This gives arguments without a cause or level, so getCause stays whatever EpiException
		// sets when no throwable is given.
		super(a_errorName, a_ErrorMessage, errorArguments);
	}

	/**
	 * This function is used to load an EpiException from the properties file. The SHR level ID is specified.
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions.properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 * @param a_SuggestedSHRLevelID - the ID of an enumerated value that describes the category of the error being thrown.
	 * This is generally a reference to SHRLevelExceptionCategoryEnum, but it is important to note that other enumerations
	 * may be used. These are represented by a long in order to allow such a lookup to occur.
	 */
    public EpiBioAppException(String a_errorName, String a_ErrorMessage, long a_SuggestedSHRLevelID, Object[] errorArguments) {
		// The level comes before the arguments, matching the order of the cause-bearing overload
		// below.
		super(a_errorName, a_ErrorMessage, a_SuggestedSHRLevelID, errorArguments);
	}

	/**
	 * This function is used to load an EpiException from the properties file with specification
	 * of the Throwable cause, which can be used for debugging.
	 * @param a_errorName - The unique name of the exception. The name of the exception is used to derive the 
	 * exception properties from the Exceptions.properties file.
	 * @param a_ErrorMessage - A message detailing the information therein. This message should be characterized 
	 * information useful to a human reading the message, typically a developer.
	 * @param a_SuggestedSHRLevelID - the ID of an enumerated value that describes the category of the error being thrown.
	 * This is generally a reference to SHRLevelExceptionCategoryEnum, but it is important to note that other enumerations
	 * may be used. These are represented by a long in order to allow such a lookup to occur.
	 */
	public EpiBioAppException(String a_errorName, String a_ErrorMessage, long a_SuggestedSHRLevelID, Throwable throwable, Object[] errorArguments) {
		// This is the fullest form and covers every other overload. Passing null for throwable or
		// errorArguments leaves the outcome to EpiException.
		super(a_errorName, a_ErrorMessage, a_SuggestedSHRLevelID, throwable, errorArguments);
	}
}
