package com.quaretec.shr.ui.state.stateserver.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * StateServerOutProcEJBHome interface.
 *
 */
public interface StateServerOutProcEJBHome extends EJBHome
{
	/**
	 * create() method
	 * @return  StateServerRemote
	 * @throws  CreateException
	 */
	StateServerRemote create() throws CreateException, RemoteException;
}
