/*
 * Home interface whose create returns a new remote CMService bean; CMServiceEJBServiceFactory
 * looks it up and calls create.
 */
package com.quaretec.shr.cm.service.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CMServiceHome extends EJBHome {
	public CMService create() throws CreateException, RemoteException, EpiException;
}
