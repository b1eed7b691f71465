package com.quaretec.shr.ecs.access.ejb.test;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SampleServiceInterface extends EJBObject
{
	/**
	 * Must stay equal to this interface's fully qualified name.
	 */
	public static final String SERVICE_IFC = "com.quaretec.shr.ecs.access.ejb.test.SampleServiceInterface";

	/**
	 * Returns a message from the sample service
	 */
	public String getMessage() throws RemoteException;

}
