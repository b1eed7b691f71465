/*
 * Signals failures in the XML layer. Every constructor forwards its arguments unchanged to the
 * matching EpiException constructor, so the error name, message, suggested category, cause and
 * message arguments are all handled there. Callers in this package pair message templates such as
 * "The Bio type {0} has no Primary Key defined" with argument arrays whose entries line up with
 * the numbered placeholders.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.util.exceptions.EpiException;

public class XMLException extends EpiException {

/**
 * @param a_errorName errorName
 * @param a_ErrorMessage error message
 */
public XMLException(String a_errorName, String a_ErrorMessage)
{
	super(a_errorName, a_ErrorMessage);
}

/**
 * @param a_errorName errorName
 * @param a_ErrorMessage error message
 * @param a_SuggestedCategory category
 */
public XMLException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory)
{
	super( a_errorName, a_ErrorMessage, a_SuggestedCategory);
}

/**
 * Wraps a lower-level cause under an XML error name, as the serializer configuration code does for
 * data read failures.
 */
public XMLException(String a_errorName, String a_ErrorMessage, Throwable throwable)
{
	super( a_errorName, a_ErrorMessage, throwable);
}

public XMLException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable)
{
	super( a_errorName, a_ErrorMessage, a_SuggestedCategory,  throwable);
}

//Constructors with error arguments
public XMLException(String a_errorName, String a_ErrorMessage, Object[] errorArguments)
{
	super(a_errorName, a_ErrorMessage, errorArguments);
}


public XMLException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments)
{
	super( a_errorName, a_ErrorMessage, a_SuggestedCategory,  errorArguments);
}

public XMLException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments)
{
	super( a_errorName, a_ErrorMessage, a_SuggestedCategory,  throwable, errorArguments);
}
}
