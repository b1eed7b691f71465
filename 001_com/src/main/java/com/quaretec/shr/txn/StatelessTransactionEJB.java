package com.quaretec.shr.txn;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the insert bean, obtained through StatelessTransactionEJBHome.create().
 */
public interface StatelessTransactionEJB
	extends EJBObject
{
	/**
	* <p>Perform an SQL insert statement.  It uses INSERT INTO transaction_test(id) VALUES('id')
	* where id is the time in milliseconds.</p>
	*/
	public void performDBInsert()
		throws RemoteException;
}
