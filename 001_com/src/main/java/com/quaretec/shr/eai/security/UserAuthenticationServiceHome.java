/*
 * Factory contract that hands out UserAuthenticationService instances.
 */
package com.quaretec.shr.eai.security;

public interface UserAuthenticationServiceHome {
    public abstract UserAuthenticationService create();
}
