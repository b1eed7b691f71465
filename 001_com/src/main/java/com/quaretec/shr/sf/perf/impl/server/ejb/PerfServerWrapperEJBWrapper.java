/*
 * Client-side adapter that lets callers use the local PerfServerWrapper interface against the
 * remote bean. Each method reads the current user context from the service manager, passes it as
 * the first argument of the matching remote call, and turns EpiSecurityException and
 * RemoteException into EpnyServiceRemoteException carrying the service name. EpiException from the
 * bean propagates unchanged where the method declares it.
 */
package com.quaretec.shr.sf.perf.impl.server.ejb;

public class PerfServerWrapperEJBWrapper extends com.quaretec.shr.sf.util.EpnyEJBClient implements com.quaretec.shr.sf.perf.impl.server.PerfServerWrapper
{
  /**
   * Same object handed to the EpnyEJBClient base, kept with its remote type so the context-taking
   * methods can be called.
   */
  private PerfServerWrapper _ejb;
  private String _serviceName;

  public PerfServerWrapperEJBWrapper(String serviceName, PerfServerWrapper ejb, com.quaretec.shr.sf.util.EpnyServiceManagerInternal mgr)
  {
    super(ejb, mgr);
    _ejb = ejb;
    _serviceName = serviceName;
  }

  public java.util.ArrayList aggregatorIsReady() throws com.quaretec.shr.util.exceptions.EpiException
  {
    try {
        // The context is read on each call, so it reflects whatever the service manager holds at
        // that moment.
        return _ejb.aggregatorIsReady(getServiceManager().getUserContext());
    }
    catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
    }
    catch (java.rmi.RemoteException re) {
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public void setSelectionList(com.quaretec.shr.sf.perf.impl.SelectedObjectInfo info)
  {
    try {
        _ejb.setSelectionList(getServiceManager().getUserContext(),info);
    }
    catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
        // This method declares no checked exception, so EpnyServiceRemoteException must be
        // unchecked for this to compile.
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
    }
    catch (java.rmi.RemoteException re) {
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public java.lang.String[] getCounterNames(int objectType, int typeHint, int selectedType) throws com.quaretec.shr.util.exceptions.EpiException
  {
    try {
        return _ejb.getCounterNames(getServiceManager().getUserContext(), objectType, typeHint, selectedType);
    }
    catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
    }
    catch (java.rmi.RemoteException re) {
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
    }
  }

  public boolean isServerReady()
  {
    try {
        return _ejb.isServerReady(getServiceManager().getUserContext());
    }
    catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(ese, _serviceName);
    }
    catch (java.rmi.RemoteException re) {
        throw new com.quaretec.shr.sf.EpnyServiceRemoteException(re, _serviceName);
    }
  }
}
