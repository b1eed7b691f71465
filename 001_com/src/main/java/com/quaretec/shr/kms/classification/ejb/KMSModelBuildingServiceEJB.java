/*
 * Server-side stateless session bean for the model building remote interface. Each remote method
 * checks the caller's user context and stores it on the service manager. It then forwards the
 * call, without the context, to a proxy around a local KMSModelBuildingServiceBean. The service
 * manager's EJB-container flag is set to true only while that forwarded call runs, and the finally
 * block sets it back to false whether the call returns or throws.
 */
package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.classification.KMSModelBuildingServiceBean;
import com.quaretec.shr.kms.classification.ModelTestResults;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

public class KMSModelBuildingServiceEJB
    extends EpnyStatelessBean implements javax.ejb.SessionBean
{
 /**
  * Every business call goes through this proxy. It is null until doEjbCreate assigns it, so the
  * business methods rely on the container having called that hook first.
  */
 private com.quaretec.shr.kms.classification.KMSModelBuildingService service_proxy = null;

  /**
   * Creates the bean that does the real work and stores it in the inherited _service field, which
   * doEjbCreate later wraps in a proxy.
   */
  public KMSModelBuildingServiceEJB() {
    super();
    _service = new KMSModelBuildingServiceBean();
  }

  /**
   * Wraps _service through the base class getProxy and casts the result to the local service
   * interface, which drops the user-context parameter the remote methods carry.
   */
  protected void doEjbCreate() {
    service_proxy = (com.quaretec.shr.kms.classification.KMSModelBuildingService) super.getProxy(_service);
  }

  public void buildModel(EpnyUserContext uc, Bio bio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    // Authentication and context setup happen before the try, so if either throws, the flag is
    // never raised and the finally block is not entered.
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    service_proxy.buildModel(bio);
    getServiceManager().setIsEJBContainer(false);
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * Same sequence as buildModel. The result is held in r so the flag can be cleared before it is
   * returned.
   */
  public ModelTestResults buildAndTestModel(EpnyUserContext uc, Bio bio)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    ModelTestResults r = service_proxy.buildAndTestModel(bio);
    getServiceManager().setIsEJBContainer(false);
    return r;
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * Takes a BioRef rather than a Bio and otherwise follows the same order: authenticate, set the
   * context, raise the flag, forward, reset.
   */
  public void publishModel(EpnyUserContext uc, BioRef bioRef)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    service_proxy.publishModel(bioRef);
    getServiceManager().setIsEJBContainer(false);
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  public void unpublishModel(EpnyUserContext uc, BioRef bioRef)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    service_proxy.unpublishModel(bioRef);
    getServiceManager().setIsEJBContainer(false);
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  /**
   * The async variants go through the same authenticate, context and flag steps as the blocking
   * ones; only the forwarded method differs.
   */
  public void buildModelAsync(EpnyUserContext uc, BioRef bioRef)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    service_proxy.buildModelAsync(bioRef);
    getServiceManager().setIsEJBContainer(false);
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }




  public void buildAndTestModelAsync(EpnyUserContext uc, BioRef bioRef)
   throws
   java.rmi.RemoteException, EpiSecurityException, EpiException
   {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
    getServiceManager().setIsEJBContainer(true);
    service_proxy.buildAndTestModelAsync(bioRef);
    getServiceManager().setIsEJBContainer(false);
    } finally {
    getServiceManager().setIsEJBContainer(false);
    }
  }


}
