/*
 * Stateless session bean that exposes the transform service remotely. It builds a
 * BioTransformServiceBean as the superclass's _service, and on EJB creation wraps it in a proxy
 * from getProxy. Every business method follows one pattern: check authentication of the passed
 * user context, install it on the service manager, mark the manager as inside the EJB container,
 * delegate to the proxy overload with the remaining arguments, and clear that flag. The proxy
 * field is set only in doEjbCreate, so business calls need that hook to have run first.
 */
package com.quaretec.shr.data.bioxform.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformServiceBean;
import com.quaretec.shr.data.bioxform.EpiTransformException;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class BioTransformServiceEJB  extends EpnyStatelessBean implements SessionBean {

	/**
	 * Null until doEjbCreate runs; a business call before then throws NullPointerException.
	 */
	private com.quaretec.shr.data.bioxform.BioTransformService service_proxy = null;

	/**
	 * Fills the inherited _service field that doEjbCreate wraps; the bean holds the transform
	 * logic itself.
	 */
	public BioTransformServiceEJB() {
		_service = new BioTransformServiceBean();
	}

	/**
	 * The proxy is typed as the local package's BioTransformService, not the remote interface of
	 * the same name, because it exposes the signatures without a user context.
	 */
	protected void doEjbCreate() {
		service_proxy = (com.quaretec.shr.data.bioxform.BioTransformService) super.getProxy(_service);
	}

	/**
	 * Order matters here. Authentication is checked before the context is installed or the flag is
	 * raised, so an exception from the check leaves the container flag as it was. The flag is
	 * cleared both after the call and in finally, so it is false again whether the delegate
	 * returns or throws. The user context set here is not reset on exit.
	 */
	public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, GUID registration_guid, boolean activate_object_level_cache) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(sourceBio, lookupKey, registration_guid, activate_object_level_cache);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			// Runs on exceptional exits too, so a failed transform cannot leave the manager marked
			// as inside the container.
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same pattern; forwards the bio and registration GUID to the two-argument proxy transform.
	 */
	public Object transform(EpnyUserContext userContext, Bio bioObject, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(bioObject, registration_guid);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Passes the caller's UnitOfWork through unchanged, together with the map name.
	 */
	public Object transform(EpnyUserContext userContext, Bio sourceBio, String bioXformMapName, UnitOfWork contextUOW) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(sourceBio, bioXformMapName, contextUOW);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Map chosen by name only; no unit of work is passed to the proxy.
	 */
	public Object transform(EpnyUserContext userContext, Bio sourceBio, String bioXformMapName) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(sourceBio, bioXformMapName);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Lookup key plus registration name, without the cache flag.
	 */
	public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, String registrationName) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(sourceBio, lookupKey, registrationName);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * As the previous overload, with activate_object_level_cache forwarded as given.
	 */
	public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, String registrationName, boolean activate_object_level_cache) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(sourceBio, lookupKey, registrationName, activate_object_level_cache);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Lookup key plus registration GUID, without the cache flag.
	 */
	public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(sourceBio, lookupKey, registration_guid);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The source is any Object, and the map is handed over as a BioXformMapIfc instead of by name
	 * or GUID.
	 */
	public Object transform(EpnyUserContext userContext, Object sourceBio, BioXformMapIfc xformMap, UnitOfWork contextUOW) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(sourceBio, xformMap, contextUOW);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Registration GUID plus the caller's UnitOfWork.
	 */
	public Object transform(EpnyUserContext userContext, Bio bioObject, GUID registration_guid, UnitOfWork contextUOW) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.transform(bioObject, registration_guid, contextUOW);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Search target named by a path string.
	 */
	public Object search(EpnyUserContext userContext, Object sourceBio, String searchPath) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.search(sourceBio, searchPath);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Search target named by registration GUID.
	 */
	public Object search(EpnyUserContext userContext, Object sourceBio, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.search(sourceBio, registration_guid);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Map chosen by registration GUID; the source may be any Object.
	 */
	public Object map(EpnyUserContext userContext, Object sourceBio, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.map(sourceBio, registration_guid);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Map chosen by path string.
	 */
	public Object map(EpnyUserContext userContext, Object sourceBio, String mapPath) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.map(sourceBio, mapPath);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Traversal chosen by registration GUID.
	 */
	public Object traverse(EpnyUserContext userContext, Object sourceBio, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.traverse(sourceBio, registration_guid);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Traversal chosen by path string; this is the same operation the path traversal test reaches
	 * through the local service.
	 */
	public Object traverse(EpnyUserContext userContext, Object sourceBio, String traversePath) throws RemoteException, EpiSecurityException, EpiTransformException 
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			Object ret_obj = service_proxy.traverse(sourceBio, traversePath);
			getServiceManager().setIsEJBContainer(false);
			return ret_obj;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

}
