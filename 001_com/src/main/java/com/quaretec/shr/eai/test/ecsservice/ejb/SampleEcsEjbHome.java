/*
 * Home interface whose create method returns the remote SampleEcsEjb view.
 */
package com.quaretec.shr.eai.test.ecsservice.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SampleEcsEjbHome extends EJBHome {
  public SampleEcsEjb create() throws  CreateException, RemoteException;

}
