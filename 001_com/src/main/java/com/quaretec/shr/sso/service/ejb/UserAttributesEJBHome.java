package com.quaretec.shr.sso.service.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The Home interface that provides access to create User Attribute EJB.
 *
 * @see com.quaretec.shr.sso.service.ejb.UserAttributesEJB
 **/
public interface UserAttributesEJBHome extends EJBHome {

  /**
  * Creates a new UserAttributesEJB
  * @return An instance of UserAttributesEJB
  * @exception javax.ejb.CreateException When ejb can not be created.
  * @exception java.rmi.RemoteException When the EJB can not be created remotely.
  */
  public UserAttributesEJB create() throws CreateException, RemoteException;
}
