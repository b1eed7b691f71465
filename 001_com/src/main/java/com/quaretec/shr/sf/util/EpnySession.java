/*
 * Serializable contract for a session that carries a token and an application name, each with a
 * getter and a setter.
 */
package com.quaretec.shr.sf.util;

import java.io.Serializable;

public abstract class EpnySession 
    implements Serializable
{
    public abstract String getToken();
    public abstract void setToken(String inToken);
    public abstract String getApplication();
    public abstract void setApplication(String inApplication);
}
