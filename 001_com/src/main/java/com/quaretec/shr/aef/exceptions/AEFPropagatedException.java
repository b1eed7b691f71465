package com.quaretec.shr.aef.exceptions;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class represents Exceptions escaping Application Event Framework and which should be
 * caught and handled appropriately.
 */
public class AEFPropagatedException extends EpiException
{
    /**
     * AEFCatchableException passes the same category value. The field is static and not final, so
     * reassigning it changes the category of every later instance.
     */
    private static long SUGGESTED_CATEGORY = SuggestedCategory.AEF;

    /**
     * Constructor for AEFPropagatedException
     * 
     * @param a_errorName
     * @param a_ErrorMessage
     * @param args
     */
    public AEFPropagatedException(String a_errorName, String a_ErrorMessage, Object[] args)
    {
        // There is no cause. The args fill placeholders such as {0} in the message.
        super(a_errorName, a_ErrorMessage, SUGGESTED_CATEGORY, null, args);
    }

    /**
     * Construtor for AEFPropagatedException
     * 
     * @param a_errorName
     * @param a_ErrorMessage
     * @param t The originating exception
     */
    public AEFPropagatedException(String a_errorName, String a_ErrorMessage, Throwable t)
    {
        // The cause is kept and the error arguments are null, so the message should contain no
        // placeholders.
        super(a_errorName, a_ErrorMessage, SUGGESTED_CATEGORY, t, null);
    }

    /**
     * Constructor for AEFPropagatedException
     * 
     * @param a_errorName
     * @param a_ErrorMessage
     * @param t The originating exception
     * @param errorArguments
     */
    public AEFPropagatedException(String a_errorName, String a_ErrorMessage, Throwable t, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, SUGGESTED_CATEGORY, t, errorArguments);
    }

}
