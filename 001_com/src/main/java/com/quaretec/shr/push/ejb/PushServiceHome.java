package com.quaretec.shr.push.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB home interface for the PushService
 */
public interface PushServiceHome
  extends EJBHome
{

  /**
   *  Creates an instance of the remote PushService EJB.
   */
  public PushService create()
    throws CreateException, RemoteException, EpiException;


}
