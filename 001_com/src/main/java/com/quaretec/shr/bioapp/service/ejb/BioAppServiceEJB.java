/*
 * Exposes the bio application operations as a stateless session bean that wraps a
 * BioAppServiceBean built in the constructor. Each remote method first checks the caller's user
 * context with the service manager and stores it. It then raises the EJB-container flag, calls the
 * same operation on a proxy of that bean without the context argument, and lowers the flag again.
 * The proxy is built once in doEjbCreate from the _service object set by the constructor, so the
 * constructor must run first, then doEjbCreate, then any business call. Results from the proxy go
 * back to the remote caller as returned.
 */
package com.quaretec.shr.bioapp.service.ejb;

/**
 * ejb adapter of BioAppService
 */
public class BioAppServiceEJB extends com.quaretec.shr.sf.util.EpnyStatelessBean implements javax.ejb.SessionBean {

  /**
   * Proxy over _service made by the superclass; it stays null until doEjbCreate runs, and every
   * business method calls through it, so a call before that hook would fail with a
   * NullPointerException.
   */
  private com.quaretec.shr.bioapp.service.BioAppService service_proxy = null;

  public BioAppServiceEJB() {
    // Assigns the inherited _service field; doEjbCreate reads it to build the proxy, so this
    // assignment must come before that hook.
    _service = new com.quaretec.shr.bioapp.service.BioAppServiceBean();
  }

  protected void doEjbCreate() {
    // Wraps _service through the inherited getProxy and casts the result to the plain service
    // interface, so business calls go through the proxy rather than straight to the bean.
    service_proxy = (com.quaretec.shr.bioapp.service.BioAppService) super.getProxy(_service);
  }

  /**
   * delete
   */
  public void delete (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] attrNames, java.lang.Object[] attrValues, int matchType, boolean caseInsensitive) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    // Authentication runs before the context is stored and outside the try block, so a rejected
    // context throws before the service manager is changed or the container flag is touched.
    getServiceManager().checkUserAuthentication(_localUserContext);
    // The proxied call gets no context argument, so storing it in the service manager here is the
    // only way the caller's context reaches the bean.
    getServiceManager().setUserContext(_localUserContext);
    try {
      // The flag is raised only for the span of the proxied call.
      getServiceManager().setIsEJBContainer(true);
      // Same arguments in the same order as received, minus the user context.
      service_proxy.delete(bioType, attrNames, attrValues, matchType, caseInsensitive);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      // Runs on normal and exceptional exit alike, so a delete that throws still leaves the flag
      // false for the next call on this instance.
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * delete
   */
  public void delete (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, com.quaretec.shr.data.bio.Query query, int bioReturnType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    // Same order as the other delete: authenticate, store the context, then call with the flag
    // raised.
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // bioReturnType is forwarded as given; this layer does not check its value.
      service_proxy.delete(query, bioReturnType);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      // Lowers the flag even when the query-based delete throws EpiBioAppException or a runtime
      // exception.
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * insert
   */
  public void insert (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] attrPaths, java.lang.Object[] attrValues, boolean collapseData) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // The path and value arrays and collapseData pass through untouched; any check that the two
      // arrays have matching lengths is left to the bean.
      service_proxy.insert(bioType, attrPaths, attrValues, collapseData);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      // Cleared here too if insert fails, so the flag never stays raised after this method returns
      // or throws.
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * update
   */
  public void update (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, com.quaretec.shr.data.bio.Query query, java.lang.String[] attrPaths, java.lang.Object[] newAttrValues, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // The query, paths, new values and clean flag are forwarded without inspection.
      service_proxy.update(query, attrPaths, newAttrValues, clean);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * update
   */
  public void update (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] fetchAttrNames, java.lang.Object[] fetchAttrValues, java.lang.String[] updateAttrNames, java.lang.Object[] updateAttrValues, boolean caseInsensitive, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Seven arguments in declaration order; the fetch pair and the update pair are not combined
      // or validated at this layer.
      service_proxy.update(bioType, fetchAttrNames, fetchAttrValues, updateAttrNames, updateAttrValues, caseInsensitive, clean);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * fetch
   */
  public java.lang.Object[] fetch (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] fetchAttrNames, java.lang.Object[] fetchAttrValues, java.lang.String[] outputAttrNames, int matchType, boolean caseInsensitive, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // The result is held in a local so the flag can be lowered before returning; the finally
      // block lowers it again on the way out.
      java.lang.Object[] _localRetVal = service_proxy.fetch(bioType, fetchAttrNames, fetchAttrValues, outputAttrNames, matchType, caseInsensitive, clean);
      getServiceManager().setIsEJBContainer(false);
      // Nothing in this method changes the array between the proxy call and the return.
      return _localRetVal;
    } finally {
      // Also reached after the return value has been computed, so it always runs after the proxy
      // call, whether that call succeeds or throws.
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * fetch
   */
  public java.lang.Object[] fetch (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, com.quaretec.shr.data.bio.Query query, java.lang.String[] outputAttrNames, int returnType, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Query-based fetch; outputAttrNames, returnType and clean are forwarded as given.
      java.lang.Object[] _localRetVal = service_proxy.fetch(query, outputAttrNames, returnType, clean);
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * getBioTypeNames
   */
  public java.lang.String[] getBioTypeNames (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Needs nothing from the caller but the context, which the service manager already holds
      // from the steps above.
      java.lang.String[] _localRetVal = service_proxy.getBioTypeNames();
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * getAttributePaths
   */
  public java.lang.String[] getAttributePaths (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, int returnType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // returnType goes to the bean unchanged; how it selects paths is decided there.
      java.lang.String[] _localRetVal = service_proxy.getAttributePaths(bioType, returnType);
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * getBioMetadata
   */
  public com.quaretec.shr.data.bio.BioMetadata[] getBioMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String[] bioTypes) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Array overload: the whole bioTypes array is passed in one proxied call, not one call per
      // type.
      com.quaretec.shr.data.bio.BioMetadata[] _localRetVal = service_proxy.getBioMetadata(bioTypes);
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * getBioMetadata
   */
  public com.quaretec.shr.data.bio.BioMetadata getBioMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Single-type overload; it returns one BioMetadata rather than an array.
      com.quaretec.shr.data.bio.BioMetadata _localRetVal = service_proxy.getBioMetadata(bioType);
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * getBioAttributeMetadata
   */
  public com.quaretec.shr.data.bio.BioAttributeMetadata[] getBioAttributeMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] attributePaths) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Paths are sent as one array in a single proxied call.
      com.quaretec.shr.data.bio.BioAttributeMetadata[] _localRetVal = service_proxy.getBioAttributeMetadata(bioType, attributePaths);
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * getBioAttributeMetadata
   */
  public com.quaretec.shr.data.bio.BioAttributeMetadata getBioAttributeMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String attributePath) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Single-path overload of the attribute metadata lookup.
      com.quaretec.shr.data.bio.BioAttributeMetadata _localRetVal = service_proxy.getBioAttributeMetadata(bioType, attributePath);
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * getBioAttributeMetadata
   */
  public com.quaretec.shr.data.bio.BioAttributeMetadata[] getBioAttributeMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException {
    getServiceManager().checkUserAuthentication(_localUserContext);
    getServiceManager().setUserContext(_localUserContext);
    try {
      getServiceManager().setIsEJBContainer(true);
      // Overload with no paths; only bioType is forwarded and the bean's array is returned as is.
      com.quaretec.shr.data.bio.BioAttributeMetadata[] _localRetVal = service_proxy.getBioAttributeMetadata(bioType);
      getServiceManager().setIsEJBContainer(false);
      return _localRetVal;
    } finally {
      // The last method follows the same pattern, so each public method here leaves the flag false
      // on exit.
      getServiceManager().setIsEJBContainer(false);
    }
  }

}
