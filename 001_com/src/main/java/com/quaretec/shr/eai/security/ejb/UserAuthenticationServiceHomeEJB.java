/*
 * Remote EJB home whose create call yields a UserAuthenticationServiceEJB remote reference.
 */
package com.quaretec.shr.eai.security.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserAuthenticationServiceHomeEJB extends EJBHome{
    public UserAuthenticationServiceEJB create()
    throws CreateException, RemoteException;
}
