/*
 * Subtype of EpiTransformException whose only members are seven pass-through constructors, so a
 * catch block can single out this error from the other transform exceptions. Every constructor
 * needs an error name and message. The overloads add any mix of suggested category, cause and
 * error arguments offered by the base class, and each one hands them straight to super.
 */
package com.quaretec.shr.data.bioxform;

public class EpiTransformLookupAttrDomainException extends EpiTransformException {

    public EpiTransformLookupAttrDomainException(String a_errorName, String a_ErrorMessage) {
        super(a_errorName,a_ErrorMessage);
    }
    
    public EpiTransformLookupAttrDomainException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory);
    }

    public EpiTransformLookupAttrDomainException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,throwable);
    }
    
    public EpiTransformLookupAttrDomainException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable);
    }
    
    public EpiTransformLookupAttrDomainException(String a_errorName, String a_ErrorMessage, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,errorArguments);
    }

    public EpiTransformLookupAttrDomainException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,errorArguments);
    }

    public EpiTransformLookupAttrDomainException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments){
        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable,errorArguments);
    }

}
