package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

/**
 * Remote interface of the model execution bean. As with model building, the caller's user context
 * comes first and is authenticated before execution. The overloads differ in how the input is
 * given: a Bio, a BioRef, or a base Bio name with a unit of work. Some add a minimum score and
 * result limits.
 */
public interface KMSModelExecutionService
    extends javax.ejb.EJBObject
{
	/**
	 * Execute an installed model and emit the resulting categorizations in a Bio collection
	 */	
	public BioCollection executeModel(EpnyUserContext uc, String modelName, Bio bio, double minScoreThreshold, int maxCategorizations, boolean createResultBio)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;
		
	/**
	 * The bean implementation names the String parameter key. minScoreThreshold and
	 * maxCategorizations are passed through as given. No range is enforced at this layer.
	 */
	public BioCollection executeModel(EpnyUserContext uc, String modelName, String baseBioName, UnitOfWork uow, double minScoreThreshold, int maxCategorizations, boolean createResultBio)
	  throws
	  java.rmi.RemoteException, EpiSecurityException, EpiException;
  
  /**
   * Execute an installed model and emit the resulting categorizations in a Bio collection
   */  
  public BioCollection executeModel(EpnyUserContext uc, String modelName, String baseBioName, UnitOfWork uow)
    throws
    java.rmi.RemoteException, EpiSecurityException, EpiException;
  
  
  /**
   * Execute an installed model and emit the resulting categorizations in a Bio collection
   */ 
  public BioCollection executeModel(EpnyUserContext uc, String modelName, Bio bio)
    throws
    java.rmi.RemoteException, EpiSecurityException, EpiException;
    
    
    
	/**
	 * Execute an installed model and emit the resulting categorizations in a Bio
	 */		
	public BioRef executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, BioRef inputBioRef, double minScoreThreshold, boolean saveResultBio)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;
		
	/**
	 * Execute an installed model and emit the resulting categorizations in a Bio
	 */		
	public BioRef executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, BioRef inputBioRef)
		throws
		java.rmi.RemoteException, EpiSecurityException, EpiException;
    
    
    
  /**
   * Execute an installed model and emit the resulting categorizations in a Bio
   */     
  public Bio executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, Bio inputBio, double minScoreThreshold, boolean saveResultBio)
    throws
    java.rmi.RemoteException, EpiSecurityException, EpiException;
    
  /**
   * Execute an installed model and emit the resulting categorizations in a Bio
   */     
  public Bio executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, Bio inputBio)
    throws
    java.rmi.RemoteException, EpiSecurityException, EpiException;
    
}
