/*
 * A distinct EpiTransformException subtype with no state or behaviour of its own, so callers can
 * catch this case apart from other transform errors. Each constructor only forwards its arguments
 * to the superclass constructor of the same shape. The error name and message are always required,
 * and a long suggested category, a cause and an array of error arguments can be added in the
 * combinations offered.
 */
package com.quaretec.shr.data.bioxform;

public class EpiTransformEmptyMapException extends EpiTransformException {

    public EpiTransformEmptyMapException(String a_errorName, String a_ErrorMessage) {
        super(a_errorName,a_ErrorMessage);
    }
    
    public EpiTransformEmptyMapException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory);
    }

    public EpiTransformEmptyMapException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,throwable);
    }
    
    public EpiTransformEmptyMapException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable);
    }
    
    public EpiTransformEmptyMapException(String a_errorName, String a_ErrorMessage, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,errorArguments);
    }

    public EpiTransformEmptyMapException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,errorArguments);
    }

    /**
     * The fullest form; each other constructor takes a subset of these five arguments.
     */
    public EpiTransformEmptyMapException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable,errorArguments);
    }

}
