package com.quaretec.shr.sf.util;

import java.io.Serializable;

/**
 * The basic UserContext interface is the bare minimum interface that
 * a user context needs
 * 
 *
 * The user context is so that we can keep some user information in the
 * EpnyServiceContext
 * 
 */

public interface EpnyBaseUserContext extends Serializable
{

    /** Method accessing the username from the user context */
    public String getUserName();

    /** Method accessing the locale id string from the user context */
    public String getLocale();
    
    /** Method accessing the securityHandle from the user context */
    public Serializable getSecurityHandle();

    /** Method to set the securityHandle on the user context */ 
    public void setSecurityHandle(Serializable securityHandle);
    
}
