/*
 * EpiException in the DBL logging category, built from an error name and message, passing null for
 * the last two super arguments.
 */
package com.quaretec.shr.dbl.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class EpiEmptyExpressionException extends EpiException
{
    public EpiEmptyExpressionException(String a_errorName, String a_ErrorMessage)
    {
        super(a_errorName, a_ErrorMessage,
            SuggestedCategory.DBL,null,null);
    }
}
