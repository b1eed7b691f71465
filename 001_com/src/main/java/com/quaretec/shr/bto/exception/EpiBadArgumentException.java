package com.quaretec.shr.bto.exception;

import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Exception for a bad argument.
 *
 */
public class EpiBadArgumentException extends EpiApplicationException{
    /**
     * Constructor
     * @param a_strArgName name of the bad argument
     */
    public EpiBadArgumentException(String a_strArgName) {
        // The name of the bad argument fills {0}. The error name used for the lookup is fixed.
        super( "EXP_FLOW_MAN_BAD_ARGUMENT", 
               "There was a problem with argument {0}", 
               SuggestedCategory.APPLICATON_LAYER,
               new String[]{a_strArgName});    
    }
}
