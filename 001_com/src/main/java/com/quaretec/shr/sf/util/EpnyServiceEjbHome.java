package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.naming.NamingService;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.rmi.PortableRemoteObject;

/**
 * Base to be used by home objects that front EJBs.
 * 
 * Stores a reference to an EjbHome, and initialization
 * of that reference is done lazily with the EJBHome
 * name that is passed to the service manager.
 */
public class EpnyServiceEjbHome implements EpnyServiceHomeInternal, Serializable {
  
  /**
   * These fields are transient, so after deserialization only _ejbHomeName remains and getEjbHome
   * must look the home up again by that name.
   */
  private transient EpnyServiceManagerInternal _mgr = null;
  private transient EJBHome _ejbHome = null; // the home of the ejb
  private transient EJBHome _ejbHomeNarrowed = null; // narrowed to the appropriate type
  private String _ejbHomeName = null; // jndi name of the home
  
  public void setEjbHome(EJBHome ejbHome) {
    _ejbHome = ejbHome;
  }
  
  public void setEjbHomeName(String ejbHomeName) {
    _ejbHomeName = ejbHomeName;
  }
  
  protected EJBHome getEjbHome(Class homeClass) 
    throws RemoteException 
  {
    // The narrowed home is cached on first use; later calls return it even when a different
    // homeClass is passed.
    if (_ejbHomeNarrowed == null) {
      // A home supplied through setEjbHome skips the JNDI lookup.
      if (_ejbHome == null) {
        // obtain the home by its jndi name
        Object ref = NamingService.lookup(_ejbHomeName);
        _ejbHome = (EJBHome)PortableRemoteObject.narrow(ref, EJBHome.class);
      }
      _ejbHomeNarrowed = 
        (EJBHome)PortableRemoteObject.narrow(_ejbHome, homeClass );
    }

    return _ejbHomeNarrowed;
  }

  /**
   * Simply delegates to getEjbHome(Class); the server hint is ignored.
   */
  protected EJBHome getEjbHome(Class homeClass, ServerRef optionalHint) 
    throws RemoteException 
  {
    return getEjbHome(homeClass);
  }
  
  public void setServiceManager(EpnyServiceManagerInternal mgr) {
    _mgr = mgr;
  }
  
  protected EpnyServiceManagerInternal getServiceManager() {
    return _mgr;
  }
}
