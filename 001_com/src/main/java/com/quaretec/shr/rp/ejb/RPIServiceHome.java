/*
 * Home interface whose create method yields the remote RPIService type that the wrapper accepts.
 */
package com.quaretec.shr.rp.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RPIServiceHome extends EJBHome {
	
	public RPIService create() throws CreateException, RemoteException, EpiException;

}
