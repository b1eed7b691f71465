package com.quaretec.shr.eai.test.ecsservice.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the sample session bean. Only String-returning methods such as send can be named
 * as messaging entry points in a profile.
 */
public interface SampleEcsEjb extends EJBObject {
    /** <b>Messaging Entry Point</b>
     * This method on a session bean is used to expose methods which may be specified
     * in some partner profile as messaging entrypoints.  This method must return a String result.
     */
  public String send(String inXMLDoc) throws RemoteException;
  /** <b>Some non-messaging Method for demo purposes</b>
     *  Note: This method must NOT return a String result, so as to prevent it from being 
     *  used as a messaging entrypoint via a profile action
     */
  public Float getTemp(String postalCode) throws RemoteException;

}
