/*
 * EJB home interface: a client calls create() to obtain a BioAccessService remote reference from
 * the container.
 */
package com.quaretec.shr.eai.bio.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface BioAccessServiceHome extends EJBHome {
	public BioAccessService create() throws CreateException, RemoteException, EpiException;
}
