package com.quaretec.shr.dispatcher.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The Home interface for Dispatcher Communication Subsystem.
 */
public interface DispatcherHome extends EJBHome
{
  /**
   * Create method for the DispatcherService stateless session bean.
   *
   * @return Dispatcher The reference to the newly created
   * DispatcherService EJB object.
   * @exception CreateException Thrown when a CreateException occurs
   * @exception RemoteException Thrown if RMI runtime exception occurs.
   */
  public Dispatcher create()
    throws CreateException, RemoteException, EpiException;
}
