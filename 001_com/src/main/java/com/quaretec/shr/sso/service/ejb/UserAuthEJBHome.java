package com.quaretec.shr.sso.service.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface that provides access to create User Authentication EJB.
 *
 * @see com.quaretec.shr.sso.service.ejb.UserAuthEJB
 **/

public interface UserAuthEJBHome extends EJBHome {

  /**
* Creates a new UserAuthEJB
* @return An instance of UserAuthEJB
* @exception javax.ejb.CreateException When ejb can not be created.
* @exception java.rmi.RemoteException When the EJB can not be created remotely.
*/
  public com.quaretec.shr.sso.service.ejb.UserAuthEJB create() throws CreateException, RemoteException;
}
