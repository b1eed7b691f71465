package com.quaretec.shr.data.bioxform.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** 
 * Home interface for EJB BioTransform server
 */
public interface BioTransformServiceHome extends EJBHome {

	/**
	 * Create a instance of the EJB.
	 * @return A new BioTransformService EJB Object.
	 * @throws CreateException
	 * @throws RemoteException
	 * @throws EpiException
	 */	
	BioTransformService create()
		throws CreateException, RemoteException, EpiException;
	
}
