/*
 * Another EpiTransformException subtype that carries no fields or logic and exists so handlers can
 * tell this error kind apart by type. Its seven constructors mirror the base class one for one,
 * each calling super with the same error name, message, and optional category, cause and argument
 * array.
 */
package com.quaretec.shr.data.bioxform;

public class EpiTransformSoftException extends EpiTransformException {

    public EpiTransformSoftException(String a_errorName, String a_ErrorMessage) {
        super(a_errorName,a_ErrorMessage);
    }
    
    public EpiTransformSoftException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory);
    }

    public EpiTransformSoftException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,throwable);
    }
    
    public EpiTransformSoftException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable);
    }
    
    public EpiTransformSoftException(String a_errorName, String a_ErrorMessage, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,errorArguments);
    }

    public EpiTransformSoftException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,errorArguments);
    }

    public EpiTransformSoftException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable,errorArguments);
    }

}
