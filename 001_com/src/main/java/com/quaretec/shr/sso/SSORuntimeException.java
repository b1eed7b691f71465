/*
 * Unchecked counterpart of SSOException built on EpiRuntimeException, with the same constructor
 * shapes. Three short forms pick fixed EXP_SSO_RUNTIME_EXCEPTION_DEPRICATED_ names and
 * SuggestedCategory.SSO, while the long forms pass through name, message, category, cause and
 * arguments.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SSORuntimeException extends EpiRuntimeException {

    protected Throwable _nestedException = null;


    public SSORuntimeException() {
        // Unlike the checked class, this no-argument form carries a readable sentence instead of
        // the class name as its message.
        super("EXP_SSO_RUNTIME_EXCEPTION_DEPRICATED_1", "An unexpected runtime SSO failure occurred.", SuggestedCategory.SSO);
    }

    public SSORuntimeException(String Msg) {
        super("EXP_SSO_RUNTIME_EXCEPTION_DEPRICATED_2", "com.quaretec.shr.sso.SSORuntimeException " + Msg, SuggestedCategory.SSO);
    }

    public SSORuntimeException(String Msg, Throwable t) {
        super("EXP_SSO_RUNTIME_EXCEPTION_DEPRICATED_3", "com.quaretec.shr.sso.SSORuntimeException " + Msg, SuggestedCategory.SSO, t);
    }

    public SSORuntimeException(Throwable t) {
        // The only constructor here that passes no category, so its category is whatever
        // EpiRuntimeException's name, message and cause form assigns; the error name is fixed to
        // EXP_SSO_RUNTIME_NESTED.
        super("EXP_SSO_RUNTIME_NESTED", "An unexpected SSO error occurred. See nested exception for details.", t);
    }

    public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory) {
        super(errorName, errorMessage, suggestedCategory);
    }

    public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory, Throwable t) {
        super(errorName, errorMessage, suggestedCategory, t);
    }

    public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory, Object[] args) {
        super(errorName, errorMessage, suggestedCategory, args);
    }

    public SSORuntimeException(String errorName, String errorMessage, long suggestedCategory, Throwable t, Object[] args) {
        super(errorName, errorMessage, suggestedCategory, t, args);       
    }

    public SSORuntimeException(EpiException ee) {
        // Keeps the name and message of ee, forces SuggestedCategory.SSO and nests
        // ee.getNextException().
        super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO, ee.getNextException());
    }

}
