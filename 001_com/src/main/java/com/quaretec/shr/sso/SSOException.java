/*
 * Checked SSO exception built on EpiException from an error name, message, suggested category,
 * optional cause and optional message arguments. The four short constructors supply fixed
 * EXP_DEPRICATED_SSO_EXCEPTON_ names and SuggestedCategory.SSO; the rest pass their arguments
 * straight through.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/*
 * This exception is just a compatibility wrapper around the EpiException class.
 */
public class SSOException extends EpiException {

    protected Throwable _nestedException = null;


    /**
     * Delegates to the three-argument constructor below rather than to super directly, so it
     * reaches EpiException with the class name as its whole message.
     */
    public SSOException() {
        this("EXP_DEPRICATED_SSO_EXCEPTON_1", "com.quaretec.shr.sso.SSOException", SuggestedCategory.SSO);
    }

    public SSOException(String Msg) {
        // The message is the class name, a space, then Msg; for Msg "timeout" it reads
        // "com.quaretec.shr.sso.SSOException timeout".
        super("EXP_DEPRICATED_SSO_EXCEPTON_2", "com.quaretec.shr.sso.SSOException " + Msg, SuggestedCategory.SSO);
    }

    public SSOException(String Msg, Throwable t) {
        super("EXP_DEPRICATED_SSO_EXCEPTON_3", "com.quaretec.shr.sso.SSOException " + Msg, SuggestedCategory.SSO, t);
    }

    public SSOException(Throwable t) {
        super("EXP_DEPRICATED_SSO_EXCEPTON_4", "com.quaretec.shr.sso.SSOException", SuggestedCategory.SSO, t);
    }

    public SSOException(String errorName, String errorMessage, long suggestedCategory) {
        super(errorName, errorMessage, suggestedCategory);
    }

    public SSOException(String errorName, String errorMessage, long suggestedCategory, Throwable t) {
        super(errorName, errorMessage, suggestedCategory, t);
    }

    public SSOException(String errorName, String errorMessage, long suggestedCategory, Object[] args) {
        super(errorName, errorMessage, suggestedCategory, args);
    }

    public SSOException(String errorName, String errorMessage, long suggestedCategory, Throwable t, Object[] args) {
        super(errorName, errorMessage, suggestedCategory, t, args);
    }

    /**
     * Copies the name and message of ee, forces the SSO category, and nests ee.getNextException()
     * rather than ee itself.
     */
    public SSOException(EpiException ee) {
        super(ee.getErrorName(), ee.getErrorMessage(), SuggestedCategory.SSO, ee.getNextException());
    }

}
