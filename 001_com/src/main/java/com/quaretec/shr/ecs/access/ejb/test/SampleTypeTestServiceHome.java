/*
 * Remote home interface whose create call returns a SampleTypeTestService stub.
 */
package com.quaretec.shr.ecs.access.ejb.test;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SampleTypeTestServiceHome extends EJBHome 
{
    public SampleTypeTestService create() throws CreateException, RemoteException;
}
