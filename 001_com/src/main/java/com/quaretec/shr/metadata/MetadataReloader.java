package com.quaretec.shr.metadata;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the metadata reloader session bean.
 *
 */

public interface MetadataReloader extends EJBObject {

	/**
	 *  The method used to trigger a metadata reload.
	 *
	 */
	public void reloadMetadata() throws RemoteException;
	
	/**
	 * Indicates whether we are in a product install, or test bed phase.
	 * If this is in production mode, the metadata reloader should not
	 * do anything.
	 *
	 */
	public boolean allow() throws RemoteException;
}
