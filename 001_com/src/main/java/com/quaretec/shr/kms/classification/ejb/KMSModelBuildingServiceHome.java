/*
 * Remote home interface whose create method returns a stub for the model building remote
 * interface.
 */
package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

public interface KMSModelBuildingServiceHome
    extends javax.ejb.EJBHome
{
	public KMSModelBuildingService create()
		throws
		javax.ejb.CreateException, java.rmi.RemoteException, EpiException;

}
