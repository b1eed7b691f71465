package com.quaretec.shr.eai.admin.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home for the remote AdminService. Besides the standard EJB failures, create() may also throw
 * EpiException.
 */
public interface AdminServiceHome extends EJBHome
{

	/**
	 * Creates an instance of the AdminService EJB.
	 */
	AdminService create() throws CreateException, RemoteException, EpiException;
}
