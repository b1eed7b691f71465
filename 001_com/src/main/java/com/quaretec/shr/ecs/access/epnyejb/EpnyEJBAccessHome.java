/*
 * Remote home interface whose create call returns an EpnyEJBAccessInterface stub.
 */
package com.quaretec.shr.ecs.access.epnyejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EpnyEJBAccessHome extends EJBHome 
{
    public EpnyEJBAccessInterface create() throws CreateException, RemoteException;
}
