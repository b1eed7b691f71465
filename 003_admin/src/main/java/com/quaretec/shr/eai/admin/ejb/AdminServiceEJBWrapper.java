/*
 * Adapts a remote EJB handle to the admin service interface by forwarding every call to it. Each
 * public method reads the user context from getServiceManager() at call time and passes it as an
 * extra first argument to the same-named method on _ejb. The remote result is returned unchanged.
 * EpiSecurityException and RemoteException from the remote call are rethrown as
 * EpnyServiceRemoteException tagged with _serviceName. Because getSharedRoot declares no
 * exceptions yet throws that type, it must be unchecked.
 */
package com.quaretec.shr.eai.admin.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.exception.InstancesDeploymentException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The same ejb object goes to the EpnyEJBClient base and into _ejb, typed as the remote
 * AdminService. Every call below is made through _ejb.
 */
public class AdminServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.eai.admin.AdminService
{
	/**
	 * The unqualified AdminService is the remote interface from this package, not the
	 * com.quaretec.shr.eai.admin.AdminService this class implements. Every wrapper method needs a
	 * counterpart there that takes the user context as its first argument.
	 */
	private AdminService _ejb;
	/**
	 * Its only use is as the label passed with each caught exception into the
	 * EpnyServiceRemoteException that is thrown.
	 */
	private String _serviceName;
	/**
	 * Neither argument is checked. With a null ejb, the first wrapper call fails with a
	 * NullPointerException rather than an EpnyServiceRemoteException, because only the two listed
	 * exception types are caught.
	 */
	public AdminServiceEJBWrapper(String serviceName, AdminService ejb, EpnyServiceManagerInternal mgr)
	{
		super(ejb,mgr);
		this._ejb = ejb;
		this._serviceName = serviceName;
	}

	/**
	 * Exports the named deployment by one remote call and returns the EJB's byte array as
	 * received. An ExportDeploymentException thrown remotely is not caught here, so it reaches the
	 * caller as is.
	 */
	public byte[] exportDeployment(String name) throws ExportDeploymentException
	{
		try
		{
			// The context is fetched again on every call rather than held in a field, so whatever
			// the manager returns at that moment is what the remote side receives.
			return _ejb.exportDeployment(getServiceManager().getUserContext(), name); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * This overload places key and value after the name in the four-argument remote export. The
	 * wrapper neither reads nor checks the pair.
	 */
	public byte[] exportDeployment(String name, String key, String value) throws ExportDeploymentException
	{
		try
		{
			return _ejb.exportDeployment(getServiceManager().getUserContext(), name, key, value); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * ssoToken goes after the user context, so the remote side receives both the manager's context
	 * and the caller's token.
	 */
	public byte[] exportDeploymentWithToken(String ssoToken, String name) throws ExportDeploymentException
	{
		try
		{
			return _ejb.exportDeploymentWithToken(getServiceManager().getUserContext(), ssoToken, name); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * The file string is passed through untouched. The method returns nothing, so success shows
	 * only as the absence of an exception.
	 */
	public void importDeployment(String file) throws ImportDeploymentException
	{
		try
		{
			_ejb.importDeployment(getServiceManager().getUserContext(), file); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Adds logFile as the third remote argument and otherwise follows the one-argument import.
	 */
	public void importDeployment(String file, String logFile) throws ImportDeploymentException
	{
		try
		{
			_ejb.importDeployment(getServiceManager().getUserContext(), file, logFile); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Java picks between the Bio and BioRef overloads by the argument's static type at compile
	 * time. A caller holding a BioRef therefore reaches the reference-based method below and never
	 * this one.
	 */
	public void importDeployment(Bio bio) throws ImportDeploymentException
	{
		try
		{
			_ejb.importDeployment(getServiceManager().getUserContext(), bio);
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Sends the reference itself. The wrapper loads no Bio and does no lookup before the call.
	 */
	public void importDeployment(BioRef ref) throws ImportDeploymentException
	{
		try
		{
			_ejb.importDeployment(getServiceManager().getUserContext(), ref);
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * The name filter and date filter are forwarded in that order with no null or format check.
	 * The remote String result is returned as is.
	 */
	public String getInstanceDisplaysAndBioRefs(String nameFilter, String datesFilter) throws InstancesDeploymentException
	{
		try
		{
			return _ejb.getInstanceDisplaysAndBioRefs(getServiceManager().getUserContext(), nameFilter, datesFilter); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * key and secret are appended after the two filters in the remote call. Nothing here stores or
	 * inspects them.
	 */
	public String getInstanceDisplaysAndBioRefs(String nameFilter, String datesFilter, String key, String secret) throws InstancesDeploymentException
	{
		try
		{
			return _ejb.getInstanceDisplaysAndBioRefs(getServiceManager().getUserContext(), nameFilter, datesFilter, key, secret); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Uses the same filters as above, with ssoToken placed before them to match the remote
	 * parameter order.
	 */
	public String getInstanceDisplaysAndBioRefsWithToken(String ssoToken, String nameFilter, String datesFilter) throws InstancesDeploymentException
	{
		try
		{
			return _ejb.getInstanceDisplaysAndBioRefsWithToken(getServiceManager().getUserContext(), ssoToken, nameFilter, datesFilter); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Credentials go to the remote validateUser behind the manager's context, and the String it
	 * returns comes back unchanged. A DeploymentException from the EJB is not caught.
	 */
	public String validateUser(String user, String password) throws DeploymentException
	{
		try
		{
			return _ejb.validateUser(getServiceManager().getUserContext(), user, password); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Differs from validateUser only in the remote method it reaches. The argument order is
	 * context, user, password in both.
	 */
	public String validateSystemUser(String user, String password) throws DeploymentException
	{
		try
		{
			return _ejb.validateSystemUser(getServiceManager().getUserContext(), user, password); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Returns the remote array directly, so an empty or null array from the EJB reaches the caller
	 * unchanged.
	 */
	public String[] getRolesForUser(String user) throws DeploymentException
	{
		try
		{
			return _ejb.getRolesForUser(getServiceManager().getUserContext(), user); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Has no argument of its own, so the user context is the only value sent.
	 */
	public String[] getAllSSORoles() throws DeploymentException
	{
		try
		{
			return _ejb.getAllSSORoles(getServiceManager().getUserContext()); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * The token is sent as received, and the user id String from the EJB is returned without
	 * checks here.
	 */
	public String getUserIdFromToken(String token) throws DeploymentException
	{
		try
		{
			return _ejb.getUserIdFromToken(getServiceManager().getUserContext(), token); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Declares no checked exception, so a remote failure can reach the caller only as the
	 * unchecked EpnyServiceRemoteException built in the catch blocks.
	 */
	public String getSharedRoot()
	{
		try
		{
			return _ejb.getSharedRoot(getServiceManager().getUserContext()); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	/**
	 * Same shape as getSharedRoot, but it calls the remote getInstallRoot.
	 */
	public String getInstallRoot()
	{
		try
		{
			return _ejb.getInstallRoot(getServiceManager().getUserContext()); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

    /**
     * Returns a full Bio, as supplied by the remote call, rather than a BioRef. The wrapper keeps
     * no reference to it.
     */
    public Bio getUpToDateDeploymentUnit() throws DeploymentException
    {
        try {
            return _ejb.getUpToDateDeploymentUnit(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Forwards the reference to the remote importDeploymentNoServer. The Bio overload below calls
     * the same-named remote method with a Bio instead.
     */
    public void importDeploymentNoServer(BioRef ref) throws ImportDeploymentException
    {
        try
        {
            _ejb.importDeploymentNoServer(getServiceManager().getUserContext(), ref);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void importDeploymentNoServer(Bio b) throws ImportDeploymentException
    {
        try
        {
            _ejb.importDeploymentNoServer(getServiceManager().getUserContext(), b);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Hands the InputStream object itself to the remote call. This wrapper neither reads nor
     * closes it.
     */
    public BioRef saveDeploymentUnit(InputStream inputStream) throws DeploymentException {
        try
        {
            return _ejb.saveDeploymentUnit(getServiceManager().getUserContext(), inputStream);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Returns whatever BioRef the remote method yields. The wrapper does not return the incoming
     * reference itself.
     */
    public BioRef saveDeploymentUnit(BioRef bioRef) throws DeploymentException {
        try
        {
            return _ejb.saveDeploymentUnit(getServiceManager().getUserContext(), bioRef);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * The byte array is passed as received, and no decompression happens in this wrapper.
     */
    public BioRef saveDeploymentUnit(byte[] compressedBytes) throws DeploymentException {
        try
        {
            return _ejb.saveDeploymentUnit(getServiceManager().getUserContext(), compressedBytes);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Unlike the single-argument overloads, this one returns a Bio. It forwards the two UnitOfWork
     * objects in the order given, uow before acwUow.
     */
    public Bio saveDeploymentUnit(UnitOfWork uow, UnitOfWork acwUow, byte[] compressedBytes) throws DeploymentException {
        try
        {
            return _ejb.saveDeploymentUnit(getServiceManager().getUserContext(), uow, acwUow, compressedBytes);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }

    }

    /**
     * This byte-array form returns a BioRef, whereas the UnitOfWork overload below returns a Bio.
     */
    public BioRef saveAndApplyDeploymentUnit(byte[] bytes) throws DeploymentException
    {
        try
        {
            return _ejb.saveAndApplyDeploymentUnit(getServiceManager().getUserContext(), bytes);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Uses the same argument order as the three-argument saveDeploymentUnit, with the manager
     * context put in front.
     */
    public Bio saveAndApplyDeploymentUnit(UnitOfWork uow, UnitOfWork acwUow, byte[] bytes) throws DeploymentException
    {
        try
        {
            return _ejb.saveAndApplyDeploymentUnit(getServiceManager().getUserContext(), uow, acwUow, bytes);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Like the stream form of saveDeploymentUnit, this wrapper neither reads nor closes the
     * stream.
     */
    public BioRef saveAndApplyDeploymentUnit(InputStream inputStream) throws DeploymentException {
        try
        {
            return _ejb.saveAndApplyDeploymentUnit(getServiceManager().getUserContext(), inputStream);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Passes the UnitOfWork and the reference to the remote apply and returns the Bio it produces.
     */
    public Bio applyDeploymentUnit(UnitOfWork uow,
                                      BioRef ref) throws DeploymentException
    {
        try
        {
            return _ejb.applyDeploymentUnit(getServiceManager().getUserContext(), uow, ref);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Sends the Bio to the remote commit. No value comes back, so only an exception signals
     * failure.
     */
    public void commitDeploymentUnit(Bio bio) throws DeploymentException
    {
        try
        {
            _ejb.commitDeploymentUnit(getServiceManager().getUserContext(), bio);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes the same UnitOfWork and ref pair as applyDeploymentUnit but reaches a separate remote
     * method. This wrapper enforces no order between the two calls.
     */
    public Bio markDeploymentUnitForApplication(UnitOfWork uow,
                                                      BioRef ref) throws DeploymentException
    {
        try
        {
            return _ejb.markDeploymentUnitForApplication(getServiceManager().getUserContext(), uow, ref);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Besides the context it sends nothing, so the returned BioCollectionRef depends only on state
     * held by the remote side.
     */
    public BioCollectionRef getUnAppliedDeploymentUnitsForNodesInACluster() throws DeploymentException
    {
        try
        {
            return _ejb.getUnAppliedDeploymentUnitsForNodesInACluster(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

	/**
	 * The int result is returned unchanged. The StringBuffer reference goes to the remote call as
	 * is, and the wrapper writes nothing into it.
	 */
	public int executeSyncDeploymentUnits(List unitsToApply, StringBuffer outMsg) throws DeploymentException
	{
		try{
	        return _ejb.executeSyncDeploymentUnits(getServiceManager().getUserContext(), unitsToApply,outMsg);
	    	}
	    	catch (EpiSecurityException ese)
			{
			throw new EpnyServiceRemoteException(ese, _serviceName);
			}
	    	catch (RemoteException re)
			{
			throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}


    /**
     * Sends only the context. Completion is signalled just by returning without an exception.
     */
    public void restartMobileServer() throws DeploymentException
    {
		try{
        _ejb.restartMobileServer(getServiceManager().getUserContext());
    	}
    	catch (EpiSecurityException ese)
		{
		throw new EpnyServiceRemoteException(ese, _serviceName);
		}
    	catch (RemoteException re)
		{
		throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	/**
	 * This client keeps no record of the flag, so calling the method twice makes two remote calls.
	 */
	public void setDeploymentJVMSpawnFlag() throws DeploymentException
	{
		try{
    		_ejb.setDeploymentJVMSpawnFlag(getServiceManager().getUserContext());
    	}
    	catch (EpiSecurityException ese)
		{
		 throw new EpnyServiceRemoteException(ese, _serviceName);
		}
    	catch (RemoteException re)
		{
		 throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * The boolean comes straight from the EJB. errMsg is forwarded untouched, in the same way as
	 * outMsg in executeSyncDeploymentUnits.
	 */
	public boolean hasSyncDeploymentUnitAppliedSuccessfully(List unitsToQuery, StringBuffer errMsg) throws DeploymentException
	{
		try{
        return _ejb.hasSyncDeploymentUnitAppliedSuccessfully(getServiceManager().getUserContext(),unitsToQuery, errMsg);
    	}
    	catch (EpiSecurityException ese)
		{
		throw new EpnyServiceRemoteException(ese, _serviceName);
		}
    	catch (RemoteException re)
		{
		throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


    /**
     * The raw List is forwarded without checks on its elements, and the boolean result is the
     * remote one.
     */
    public boolean purgeSyncedDeploymentUnits(List unitsToPurge) throws DeploymentException
    {
		try{
        return _ejb.purgeSyncedDeploymentUnits(getServiceManager().getUserContext(),unitsToPurge);
    	}
    	catch (EpiSecurityException ese)
		{
		throw new EpnyServiceRemoteException(ese, _serviceName);
		}
    	catch (RemoteException re)
		{
		throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

    /**
     * Only the user context is sent, so nothing from the caller selects which unit is imported.
     */
    public void importSliceDeploymentUnit() throws ImportDeploymentException
    {
        try
        {
            _ejb.importSliceDeploymentUnit(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Has the same shape as importSliceDeploymentUnit but calls the remote sync import.
     */
    public void importSyncDeploymentUnit() throws ImportDeploymentException
    {
        try
        {
            _ejb.importSyncDeploymentUnit(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Sends the guid string and returns the remote byte array. A null or empty guid is not
     * rejected here.
     */
    public byte[] extractDeploymentUnit(String guid) throws DeploymentException
    {
        try
        {
            return _ejb.extractDeploymentUnit(getServiceManager().getUserContext(), guid);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Triggers the remote cache load. Nothing is cached inside this wrapper.
     */
    public void loadDeploymentMetadataCache() throws DeploymentException
    {
        try
        {
            _ejb.loadDeploymentMetadataCache(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * This is the single-reference delete. The array and BioCollectionRef overloads below call
     * separately typed remote methods.
     */
    public void deleteDeploymentUnit(BioRef ref) throws DeploymentException
    {
        try
        {
            _ejb.deleteDeploymentUnit(getServiceManager().getUserContext(), ref);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * An empty or null array is forwarded as is, and the wrapper does not loop over the refs
     * itself.
     */
    public void deleteDeploymentUnits(BioRef[] refs) throws DeploymentException
    {
        try
        {
            _ejb.deleteDeploymentUnits(getServiceManager().getUserContext(), refs);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void deleteDeploymentUnits(BioCollectionRef ref) throws DeploymentException
    {
        try
        {
            _ejb.deleteDeploymentUnits(getServiceManager().getUserContext(), ref);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * ssoToken is accepted but not sent: the remote call receives only the manager's user context,
     * userId and the prefix flag. The three methods below treat their ssoToken the same way.
     */
    public String[] getAssociatedUserProfilesForUserId(String ssoToken,String userId, boolean sendModuleNamePrefixValue) throws DeploymentException
	{
		try
		{
			return _ejb.getAssociatedUserProfilesForUserId(getServiceManager().getUserContext(),userId,sendModuleNamePrefixValue); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Returns the remote role array unchanged. sendModuleNamePrefixValue is forwarded as the last
	 * argument, as in the profile lookup above.
	 */
	public  String[] getOAUserRolesForUserId(String ssoToken, String userId, boolean sendModuleNamePrefixValue) throws DeploymentException
	{
		try
		{
			return _ejb.getOAUserRolesForUserId(getServiceManager().getUserContext(),userId,sendModuleNamePrefixValue); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * The profile name and the flag are forwarded in that order, and the remote array is returned
	 * as is.
	 */
	public String[] getUsersForProfile(String ssoToken, String profileName,boolean sendModuleNamePrefixValue) throws DeploymentException
	{
		try
		{
			return _ejb.getUsersForProfile(getServiceManager().getUserContext(),profileName,sendModuleNamePrefixValue);
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Only the user context reaches the remote getAllOAProfiles.
	 */
	public String[] getAllOAProfiles(String ssoToken) throws DeploymentException
	{
		try
		{
			return _ejb.getAllOAProfiles(getServiceManager().getUserContext()); 
		}
		catch(EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese, _serviceName);
		}
		catch(RemoteException re)
		{
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

}
