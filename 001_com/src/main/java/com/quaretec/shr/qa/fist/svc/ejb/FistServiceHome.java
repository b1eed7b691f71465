/*
 * Home interface the factory looks up to create FistService bean references.
 */
package com.quaretec.shr.qa.fist.svc.ejb;

import javax.ejb.EJBHome;

public interface FistServiceHome extends EJBHome{
    public FistService create() throws javax.ejb.CreateException, java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiException;
           
}
