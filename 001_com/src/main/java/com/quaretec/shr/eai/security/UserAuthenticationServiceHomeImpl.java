/*
 * Factory that creates a new UserAuthenticationServiceBean on every create call, sharing no state
 * between them.
 */
package com.quaretec.shr.eai.security;

public class UserAuthenticationServiceHomeImpl implements UserAuthenticationServiceHome{

	public UserAuthenticationServiceHomeImpl(){
		super();
	}

	public UserAuthenticationService create()
    {
        return new UserAuthenticationServiceBean();
    }

}
