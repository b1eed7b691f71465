/*
 * SSOException subclass for an expired session. Every constructor that takes a suggestedCategory
 * ignores it and passes the fixed 562949953421312L to SSOException instead. The two short forms go
 * through SSOException(String), so they keep SuggestedCategory.SSO.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.util.exceptions.EpiException;

public class SessionExpired extends SSOException {

    public SessionExpired() {
        super("com.quaretec.shr.sso.SessionExpired");
    }

    public SessionExpired(String Msg) {
        // The prefixes stack: Msg "abc" yields "com.quaretec.shr.sso.SSOException
        // com.quaretec.shr.sso.SessionExpired abc" under the name EXP_DEPRICATED_SSO_EXCEPTON_2.
        super("com.quaretec.shr.sso.SessionExpired " + Msg);
    }

    public SessionExpired(String errorName, String errorMessage, long suggestedCategory) {
        super(errorName, errorMessage, 562949953421312L);
    }

    public SessionExpired(String errorName, String errorMessage, long suggestedCategory, Throwable t) {
        super(errorName, errorMessage, 562949953421312L, t);
    }

    public SessionExpired(String errorName, String errorMessage, long suggestedCategory, Object[] args) {
        super(errorName, errorMessage, 562949953421312L, args);
    }

    public SessionExpired(String errorName, String errorMessage, long suggestedCategory, Throwable t, Object[] args) {
        super(errorName, errorMessage, 562949953421312L, t, args);
    }

    public SessionExpired(EpiException ee) {
        super(ee.getErrorName(), ee.getErrorMessage(), 562949953421312L, ee.getNextException());
    }

}
