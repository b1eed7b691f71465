/*
 * Remote interface of a sample service whose methods take and return strings, ints, floats,
 * booleans and a string array, each declaring RemoteException as remote methods require.
 */
package com.quaretec.shr.ecs.access.ejb.test;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SampleTypeTestService extends EJBObject
{

	public String add(String a, String b) throws RemoteException;
	public int add(int a, int b) throws RemoteException;

	public String[] getStringArray() throws RemoteException;
	public String getString() throws RemoteException;
	public int getInt() throws RemoteException;
	public float getFloat() throws RemoteException;
	public boolean getBoolean() throws RemoteException;
	
	public boolean and(boolean a, boolean b) throws RemoteException;
	

}
