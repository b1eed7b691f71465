/*
 * Remote interface for a session bean that returns a customer list when given a matching name, an
 * extra-names string and a number.
 */
package com.quaretec.shr.mi.test.ecsservice.ejb;

import com.quaretec.shr.mi.test.CustomerList;
import com.quaretec.shr.mi.test.CustomerName;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface MIComplexCustEjb extends EJBObject
{
	public CustomerList getComplexCustomerInfo( CustomerName name, String additionalNames, int minor ) throws RemoteException;
}
