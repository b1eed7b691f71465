/*
 * Home interface whose create() gives clients a remote StatelessTransactionEJB to call.
 */
package com.quaretec.shr.txn;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface StatelessTransactionEJBHome
	extends EJBHome
{
	public StatelessTransactionEJB create()
		throws CreateException, RemoteException;
}
