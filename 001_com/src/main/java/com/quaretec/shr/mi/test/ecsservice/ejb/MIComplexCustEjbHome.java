/*
 * Home interface; create() gives a new remote reference to the complex-customer session bean.
 */
package com.quaretec.shr.mi.test.ecsservice.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MIComplexCustEjbHome extends EJBHome
{
    public MIComplexCustEjb create() throws CreateException, RemoteException;
}
