/*
 * Home interface through which clients obtain the model execution bean; create() may fail with
 * creation, RMI or application exceptions.
 */
package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface KMSModelExecutionServiceHome extends EJBHome 
{
	public KMSModelExecutionService create() throws CreateException, java.rmi.RemoteException, EpiException;
}
