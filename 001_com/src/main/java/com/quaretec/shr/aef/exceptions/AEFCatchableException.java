package com.quaretec.shr.aef.exceptions;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class represents Exceptions which may be thrown by the Application Event framework and which
 * the caller is either recommended or required to catch.
 */
public class AEFCatchableException extends EpiException
{
    /**
     * AEFPropagatedException passes the same category value. The field is static and not final, so
     * reassigning it changes the category of every later instance.
     */
    private static long SUGGESTED_CATEGORY = SuggestedCategory.AEF;

    /**
     * Constructor for AEFCatchableException
     * 
     * @param a_errorName
     * @param a_ErrorMessage
     * @param args
     */
    public AEFCatchableException(String a_errorName, String a_ErrorMessage, Object[] args)
    {
        // There is no cause. The args fill placeholders such as {0} in the message, as in
        // JMSEntity's reset errors.
        super(a_errorName, a_ErrorMessage, SUGGESTED_CATEGORY, null, args);
    }

    /**
     * Construtor for AEFCatchableException
     * 
     * @param a_errorName
     * @param a_ErrorMessage
     * @param t The originating exception
     */
    public AEFCatchableException(String a_errorName, String a_ErrorMessage, Throwable t)
    {
        // The cause is kept and the error arguments are null, so the message should contain no
        // placeholders.
        super(a_errorName, a_ErrorMessage, SUGGESTED_CATEGORY, t, null);
    }

    /**
     * Constructor for AEFCatchableException
     * 
     * @param a_errorName
     * @param a_ErrorMessage
     * @param t The originating exception
     * @param errorArguments
     */
    public AEFCatchableException(String a_errorName, String a_ErrorMessage, Throwable t, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, SUGGESTED_CATEGORY, t, errorArguments);
    }

}
