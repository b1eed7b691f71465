/*
 * Client-side adapter that exposes the local model building service interface by calling the
 * remote EJB stub. Each method reads the current user context from the service manager and passes
 * it as the extra first argument the remote interface needs. EpiSecurityException and
 * RemoteException from the stub are rethrown as EpnyServiceRemoteException carrying the service
 * name. Any other EpiException passes through unchanged.
 */
package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.classification.ModelTestResults;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;

public class KMSModelBuildingServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.kms.classification.KMSModelBuildingService  {
  /**
   * Remote stub that every call goes through. The same object is also handed to the base class
   * constructor.
   */
  private KMSModelBuildingService _ejb;
  /**
   * Name attached to every EpnyServiceRemoteException raised here, so the failing service can be
   * identified.
   */
  private String _serviceName;

  public KMSModelBuildingServiceEJBWrapper(String serviceName, KMSModelBuildingService ejb, EpnyServiceManagerInternal mgr) {
    super(ejb, mgr);
    _ejb = ejb;
    _serviceName = serviceName;
  }

  public void buildModel(Bio bio) throws EpiException {
 
    try {
      // The context is fetched on each call rather than cached, so whatever context the service
      // manager holds at call time is what gets sent.
      _ejb.buildModel(getServiceManager().getUserContext(),bio);
    } catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch(java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
 
  }

  public ModelTestResults buildAndTestModel(Bio bio) throws EpiException {
 
    try {
      // Returns the remote result directly. The exception mapping below is the same as in
      // buildModel.
      return _ejb.buildAndTestModel(getServiceManager().getUserContext(),bio);
    } catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch(java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
 
  }

  public void publishModel(BioRef bioRef) throws EpiException {
 
    try {
      _ejb.publishModel(getServiceManager().getUserContext(),bioRef);
    } catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch(java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
 
  }

  public void unpublishModel(BioRef bioRef) throws EpiException {
 
    try {
      _ejb.unpublishModel(getServiceManager().getUserContext(),bioRef);
    } catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch(java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
 
  }

  public void buildModelAsync(BioRef bioRef) throws EpiException {
 
    try {
      // The async variants map exceptions the same way. The stub call only queues work, so
      // failures in the queued task do not surface here.
      _ejb.buildModelAsync(getServiceManager().getUserContext(),bioRef);
    } catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch(java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
 
  }

  public void buildAndTestModelAsync(BioRef bioRef) throws EpiException {
 
    try {
      _ejb.buildAndTestModelAsync(getServiceManager().getUserContext(),bioRef);
    } catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
      throw new EpnyServiceRemoteException(ese, _serviceName);
    } catch(java.rmi.RemoteException re) {
      throw new EpnyServiceRemoteException(re, _serviceName);
    }
 
  }
}
