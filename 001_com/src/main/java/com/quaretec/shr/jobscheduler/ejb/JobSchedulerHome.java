/*
 * EJB home interface whose create method yields the remote scheduler bean that the client wrapper
 * forwards calls to.
 */
package com.quaretec.shr.jobscheduler.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface JobSchedulerHome extends EJBHome
{
  /**
   * Creation can also fail with the application's own EpiException.
   */
  public JobScheduler create() throws CreateException, RemoteException, EpiException;
}
