/*
 * Home interface; create() gives a new remote reference to the customer lookup bean.
 */
package com.quaretec.shr.mi.test.ecsservice.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MICustomerEjbHome extends EJBHome
{
    public MICustomerEjb create() throws CreateException, RemoteException;
}
