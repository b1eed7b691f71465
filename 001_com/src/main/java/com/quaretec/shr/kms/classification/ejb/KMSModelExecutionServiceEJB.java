/*
 * Server-side stateless session bean for the model execution remote interface, using the same
 * per-call sequence as the building bean. That sequence is: check the user context, store it on
 * the service manager, raise the EJB-container flag, forward to a proxy around a local
 * KMSModelExecutionServiceBean without the context, and clear the flag in finally. The four
 * executeModel overloads return a BioCollection. The four executeModelAndCreateResultBio overloads
 * return a BioRef or a Bio, matching the type of their input.
 */
package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.kms.classification.KMSModelExecutionServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

public class KMSModelExecutionServiceEJB
    extends EpnyStatelessBean implements javax.ejb.SessionBean
{
 /**
  * Null until doEjbCreate assigns it, and every business method dereferences it.
  */
 private com.quaretec.shr.kms.classification.KMSModelExecutionService service_proxy = null;

  /**
   * The local bean is created per instance and stored in the inherited _service field for
   * doEjbCreate to wrap.
   */
  public KMSModelExecutionServiceEJB() {
    super();
    _service = new KMSModelExecutionServiceBean();
  }

  /**
   * Runs at EJB creation time and must run before any business method.
   */
  protected void doEjbCreate() {
    service_proxy = (com.quaretec.shr.kms.classification.KMSModelExecutionService) super.getProxy(_service);
  }

  public BioCollection executeModel(EpnyUserContext uc, String modelName, Bio bio, double minScoreThreshold, int maxCategorizations, boolean createResultBio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    // An authentication failure throws before the try, so the flag is left untouched in that case.
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    // All five non-context arguments are passed on in the order received.
    BioCollection r = service_proxy.executeModel(modelName, bio, minScoreThreshold, maxCategorizations, createResultBio);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    // If the forwarded call throws, the inline reset and the return are skipped. This reset is
    // then what leaves the flag false for the next call on this instance.
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * Identifies the input by a string key within a UnitOfWork instead of by a Bio. The key
   * parameter corresponds to baseBioName in the remote interface.
   */
  public BioCollection executeModel(EpnyUserContext uc, String modelName, String key, UnitOfWork unitOfWork, double minScoreThreshold, int maxCategorizations, boolean createResultBio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    BioCollection r = service_proxy.executeModel(modelName, key, unitOfWork, minScoreThreshold, maxCategorizations, createResultBio);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * Variant without threshold, count or result-bio arguments. Those are not passed, and the
   * proxy's three-argument overload is called instead.
   */
  public BioCollection executeModel(EpnyUserContext uc, String modelName, String key, UnitOfWork unitOfWork)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    BioCollection r = service_proxy.executeModel(modelName, key, unitOfWork);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * Shortest Bio-based overload. It forwards only the model name and the Bio.
   */
  public BioCollection executeModel(EpnyUserContext uc, String modelName, Bio bio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    BioCollection r = service_proxy.executeModel(modelName, bio);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * Works on references: both the input and the result are BioRefs. The parameters threshold and
   * createResultBio match minScoreThreshold and saveResultBio in the remote interface.
   */
  public BioRef executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, BioRef bioRef, double threshold, boolean createResultBio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    BioRef r = service_proxy.executeModelAndCreateResultBio(modelName, bioRef, threshold, createResultBio);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * The two-argument BioRef overload passes no threshold or save flag.
   */
  public BioRef executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, BioRef bioRef)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    BioRef r = service_proxy.executeModelAndCreateResultBio(modelName, bioRef);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * Counterpart of the BioRef variant that takes and returns a Bio.
   */
  public Bio executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, Bio inputBio, double minScoreThreshold, boolean saveResultBio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    Bio r = service_proxy.executeModelAndCreateResultBio(modelName, inputBio, minScoreThreshold, saveResultBio);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  public Bio executeModelAndCreateResultBio(EpnyUserContext uc, String modelName, Bio inputBio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    Bio r = service_proxy.executeModelAndCreateResultBio(modelName, inputBio);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }


}
