/*
 * Remote interface for fetching the local server reference; SERVICE_URI equals the name the bean
 * reports.
 */
package com.quaretec.shr.ecs.access.epnyejb;

import com.quaretec.shr.sf.ServerRef;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EpnyEJBAccessInterface extends EJBObject 
{

	public static final String SERVICE_URI="EpnyEJBAccess";
	
	/**
	 * Get local server ref
	 */
	public ServerRef getLocalServerRef() throws RemoteException;
}
