/*
 * Plain mutable holder for one session's ID, ticket, user, expiry and generating session.
 */
package com.quaretec.shr.sso;

import java.util.Date;

public class SessionObject
{
    public String sessionID;
    public String sessionTicket;
    public String userID;
    public Date expiryDate;
    public String generatingSession;
}
