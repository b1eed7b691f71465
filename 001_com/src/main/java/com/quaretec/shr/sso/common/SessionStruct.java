/*
 * Filled field by field by materializeSession after decoding a session id.
 */
package com.quaretec.shr.sso.common;

/**
 * Just contain session object.
 *
 */
public class SessionStruct {
    public long ExpiryStartTime;
    public long ExpiryEndTime;

    public String UserID;
    public String UUID;
}
