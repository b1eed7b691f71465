/*
 * Client-side adapter that lets callers use the plain BioAppService interface against a remote
 * BioAppService bean. Each method reads the current user context from the inherited service
 * manager, passes it as the first argument of the matching remote method, and returns the remote
 * result. EpiSecurityException and RemoteException from the remote call are both rethrown as
 * EpnyServiceRemoteException tagged with the service name, while EpiBioAppException is not caught
 * and reaches the caller unchanged. The factory in this package builds instances from a service
 * name, the created remote reference and the service manager; no other state is kept.
 */
package com.quaretec.shr.bioapp.service.ejb;

import com.quaretec.shr.bioapp.exceptions.EpiBioAppException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;

public class BioAppServiceEJBWrapper
    extends EpnyEJBClient
    implements com.quaretec.shr.bioapp.service.BioAppService
{
    /**
     * Used only to label the EpnyServiceRemoteException thrown when a remote call fails.
     */
    private String _serviceName;
    /**
     * The business methods call the remote bean through this field; the same reference is also
     * handed to the superclass.
     */
    private BioAppService _ejb;

  public BioAppServiceEJBWrapper(String serviceName, BioAppService ejb, EpnyServiceManagerInternal serviceManager)
  {
    // The superclass receives the remote reference and the service manager; each method below
    // reads the user context through the inherited getServiceManager.
    super(ejb, serviceManager);
    _ejb = ejb;
    _serviceName = serviceName;
  }

  public void delete(java.lang.String bioType, java.lang.String[] attrNames, java.lang.Object[] attrValues, int matchType, boolean caseInsensitive) throws EpiBioAppException
  {
        try
        {
            // The context is read at call time, not stored in this wrapper, so each call sends
            // whatever context the service manager holds at that moment.
            _ejb.delete(getServiceManager().getUserContext(), bioType, attrNames, attrValues, matchType, caseInsensitive);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          // Security failures and transport failures end up as the same exception type, told apart
          // only by the wrapped cause.
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          // Covers network and container failures of the remote call; the original exception is
          // wrapped, not dropped.
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public void delete(com.quaretec.shr.data.bio.Query query, int bioReturnType) throws EpiBioAppException
  {
        try
        {
            // Query and bioReturnType go to the remote delete unchanged.
            _ejb.delete(getServiceManager().getUserContext(), query, bioReturnType);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public void insert(java.lang.String bioType, java.lang.String[] attrPaths, java.lang.Object[] attrValues, boolean collapseData) throws EpiBioAppException
  {
        try
        {
            // The value array is sent as received; no conversion of its elements happens on this
            // side.
            _ejb.insert(getServiceManager().getUserContext(), bioType, attrPaths, attrValues, collapseData);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public void update(com.quaretec.shr.data.bio.Query query, java.lang.String[] attrPaths, java.lang.Object[] newAttrValues, boolean clean) throws EpiBioAppException
  {
        try
        {
            // An EpiBioAppException thrown by the server side is not caught here and propagates as
            // is.
            _ejb.update(getServiceManager().getUserContext(), query, attrPaths, newAttrValues, clean);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public void update(java.lang.String bioType, java.lang.String[] fetchAttrNames, java.lang.Object[] fetchAttrValues, java.lang.String[] updateAttrNames, java.lang.Object[] updateAttrValues, boolean caseInsensitive, boolean clean) throws EpiBioAppException
  {
        try
        {
            // Arguments keep their order, with the context inserted in front of the seven
            // caller-supplied values.
            _ejb.update(getServiceManager().getUserContext(), bioType, fetchAttrNames, fetchAttrValues, updateAttrNames, updateAttrValues, caseInsensitive, clean);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public java.lang.Object[] fetch(java.lang.String bioType, java.lang.String[] fetchAttrNames, java.lang.Object[] fetchAttrValues, java.lang.String[] outputAttrNames, int matchType, boolean caseInsensitive, boolean clean) throws EpiBioAppException
  {
        try
        {
            // The remote result is returned directly; no null check or conversion happens here.
            return _ejb.fetch(getServiceManager().getUserContext(), bioType, fetchAttrNames, fetchAttrValues, outputAttrNames, matchType, caseInsensitive, clean);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public java.lang.Object[] fetch(com.quaretec.shr.data.bio.Query query, java.lang.String[] outputAttrNames, int returnType, boolean clean) throws EpiBioAppException
  {
        try
        {
            // Query-based fetch; returnType and clean are forwarded as given.
            return _ejb.fetch(getServiceManager().getUserContext(), query, outputAttrNames, returnType, clean);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public java.lang.String[] getBioTypeNames() throws EpiBioAppException
  {
        try
        {
            // Only the context is sent; on the bean side it is used for the authentication check
            // before the lookup.
            return _ejb.getBioTypeNames(getServiceManager().getUserContext());

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public java.lang.String[] getAttributePaths(java.lang.String bioType, int returnType) throws EpiBioAppException
  {
        try
        {
            // returnType is passed through without any check.
            return _ejb.getAttributePaths(getServiceManager().getUserContext(), bioType, returnType);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public com.quaretec.shr.data.bio.BioMetadata[] getBioMetadata(java.lang.String[] bioTypes) throws EpiBioAppException
  {
        try
        {
            // All requested types go over in one remote call.
            return _ejb.getBioMetadata(getServiceManager().getUserContext(), bioTypes);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public com.quaretec.shr.data.bio.BioMetadata getBioMetadata(java.lang.String bioType) throws EpiBioAppException
  {
        try
        {
            // Single-type overload, returning one BioMetadata instead of an array.
            return _ejb.getBioMetadata(getServiceManager().getUserContext(), bioType);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public com.quaretec.shr.data.bio.BioAttributeMetadata[] getBioAttributeMetadata(java.lang.String bioType, java.lang.String[] attributePaths) throws EpiBioAppException
  {
        try
        {
            // The paths travel as one array in a single remote call.
            return _ejb.getBioAttributeMetadata(getServiceManager().getUserContext(), bioType, attributePaths);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public com.quaretec.shr.data.bio.BioAttributeMetadata getBioAttributeMetadata(java.lang.String bioType, java.lang.String attributePath) throws EpiBioAppException
  {
        try
        {
            // Single-path overload of the attribute metadata lookup.
            return _ejb.getBioAttributeMetadata(getServiceManager().getUserContext(), bioType, attributePath);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

  public com.quaretec.shr.data.bio.BioAttributeMetadata[] getBioAttributeMetadata(java.lang.String bioType) throws EpiBioAppException
  {
        try
        {
            // Overload that sends only bioType and returns the remote array as is.
            return _ejb.getBioAttributeMetadata(getServiceManager().getUserContext(), bioType);

        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
          throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
          // Same translation as every other method, so callers of this wrapper see
          // EpnyServiceRemoteException rather than RemoteException.
          throw new EpnyServiceRemoteException(re, _serviceName);
        }
  }

}
