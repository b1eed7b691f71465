package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.classification.ModelTestResults;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

/**
 * Remote interface of the model building bean. Every method takes the caller's user context first,
 * and the bean checks authentication with it before any work starts. The Bio variants build or
 * build and test directly and return when the call completes. The BioRef variants only schedule or
 * queue work for a model that is already installed.
 */
public interface KMSModelBuildingService
    extends javax.ejb.EJBObject
{
	/**
     * Builds the KMSModel specified by the input Bio
     * 
	 * @param uc - user context obj
     * @param bio - KMSModel Bio
     */ 
	public void buildModel(EpnyUserContext uc, Bio bio)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;
		
	/**
     * Builds and tests the KMSModel specified by the input Bio
     * 
	 * @param uc - user context obj
     * @param bio - KMSModel Bio
     * @return model test results
     */ 
	public ModelTestResults buildAndTestModel(EpnyUserContext uc, Bio bio)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;

	/**
	 * Schedule job to make a model available
	 * 
	 * @param uc - user context obj
	 * @param bioRef - model bio ref
	 */
	public void publishModel(EpnyUserContext uc, BioRef bioRef)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;
		
	/**
	 * Schedule job to make a model unavailable
	 * 
	 * @param uc - user context obj
	 * @param bioRef - model bio ref
	 */
	public void unpublishModel(EpnyUserContext uc, BioRef bioRef)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;

	/**
	 * Queues a model builing task for an installed KMSModel
	**/		
	public void buildModelAsync(EpnyUserContext uc, BioRef bioRef)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;
		
	/**
	 * Queues a model builing and testing task for an installed KMSModel
	**/		
	public void buildAndTestModelAsync(EpnyUserContext uc, BioRef bioRef)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;

}
