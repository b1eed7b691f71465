/*
 * Remote interface for a customer lookup bean. It finds customer IDs by first names and a customer
 * by names or by ID, gets teams by team name, and returns a two-string result for a postal code.
 * Every call can throw RemoteException.
 */
package com.quaretec.shr.mi.test.ecsservice.ejb;

import com.quaretec.shr.mi.test.ecsservice.Customer;
import com.quaretec.shr.mi.test.ecsservice.FirstName;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.EJBObject;

public interface MICustomerEjb extends EJBObject
{
    public String [] getCustomerIdsWithSameFirstNames(String firstNames [])
        throws RemoteException;
    public Customer getCustomerWithAddressUsingNames(FirstName[] firstName, ArrayList lastName)
        throws RemoteException;
    public Customer getCustomerWithCustomerId(String customerId)
        throws RemoteException;
    public ArrayList getTeams(String teamName)
        throws RemoteException;
    public String [] getTemp(String postalCode)
        throws RemoteException;
}
