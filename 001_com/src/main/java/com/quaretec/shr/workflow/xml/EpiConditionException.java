/*
 * Declares an exception type for workflow XML conditions that adds no behaviour of its own. Each
 * of its seven constructors passes an error name, a message and some mix of suggested category,
 * cause and message arguments straight to the matching EpiException constructor, so callers can
 * catch these failures apart from other EpiException errors.
 */
package com.quaretec.shr.workflow.xml;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiConditionException extends EpiException
{

    public EpiConditionException(String a_errorName, String a_ErrorMessage)
    {
        super(a_errorName, a_ErrorMessage);
    }

    public EpiConditionException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    }

    public EpiConditionException(String a_errorName, String a_ErrorMessage, Throwable throwable)
    {
        super(a_errorName, a_ErrorMessage, throwable);
    }

    public EpiConditionException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory,
            Throwable throwable)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    }

    /**
     * The argument array goes with a message that has placeholders, the same name, message and
     * Object[] pattern the workflow classes here use with {0}.
     */
    public EpiConditionException(String a_errorName, String a_ErrorMessage, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, errorArguments);
    }

    public EpiConditionException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory,
            Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    }

    public EpiConditionException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory,
            Throwable throwable, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, errorArguments);
    }

}
