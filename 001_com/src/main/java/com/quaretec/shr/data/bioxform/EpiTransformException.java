/*
 * Base of the transform exception types in this package; it extends EpiException and adds nothing
 * but constructors. Each of the seven constructors passes its arguments unchanged to the
 * EpiException constructor with the same parameters. That is an error name and message always,
 * plus optionally a long suggested category, a Throwable cause and an Object array of error
 * arguments. The subtypes repeat the same seven signatures.
 */
package com.quaretec.shr.data.bioxform;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiTransformException extends EpiException {

    public EpiTransformException(String a_errorName, String a_ErrorMessage) {
        super(a_errorName,a_ErrorMessage);
    }
    
    public EpiTransformException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory);
    }

    public EpiTransformException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,throwable);
    }
    
    public EpiTransformException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable);
    }
    
    public EpiTransformException(String a_errorName, String a_ErrorMessage, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,errorArguments);
    }

    public EpiTransformException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,errorArguments);
    }

    public EpiTransformException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable,errorArguments);
    }

}
