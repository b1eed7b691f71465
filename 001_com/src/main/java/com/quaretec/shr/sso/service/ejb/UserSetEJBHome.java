package com.quaretec.shr.sso.service.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The Home interface for the UserSet EJB.
 *
 */

public interface UserSetEJBHome extends EJBHome
{
    /**
     * Creates an instance of the class implementing
     * the UserSet remote interface.
     *
     * @return   it returns an object of class UserSetEJB
     */
    UserSetEJB create()
	throws CreateException, RemoteException;
}
