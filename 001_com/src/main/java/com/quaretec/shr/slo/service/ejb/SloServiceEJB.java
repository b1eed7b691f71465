/*
 * Stateless session bean on the server that takes remote SLO calls, checks and installs the
 * caller's user context, and forwards each call to a SloServiceBean through the proxy returned by
 * getProxy. The constructor creates the bean and doEjbCreate wraps it. Each business method keeps
 * one order: authenticate, set the user context, raise the EJB-container flag, delegate, then
 * lower the flag in a finally block. The user context and the flag are held by the service manager
 * that all the methods share.
 */
package com.quaretec.shr.slo.service.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.slo.service.SloServiceBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.SessionBean;

/**
 *
 * SloService remote interface wrapper.
 *
 */
public class SloServiceEJB extends EpnyStatelessBean implements SessionBean
{

    /**
     * Only the plain bean is built here; the proxied form that the business methods use does not
     * exist until doEjbCreate runs.
     */
    public SloServiceEJB()
    {
        _service = new SloServiceBean();
    }

    /**
     * Wraps the inherited _service in the proxy from getProxy and casts it to the local
     * SloService; every business method dereferences service_proxy, so this has to have run before
     * the first call.
     */
    protected void doEjbCreate()
    {
        service_proxy
                = (com.quaretec.shr.slo.service.SloService ) super.getProxy( _service );
    }

    /**
     * Stays null until doEjbCreate assigns it; the business methods call only this proxy, never
     * _service directly.
     */
    private com.quaretec.shr.slo.service.SloService service_proxy = null;

   	public void updateSLODefinition(EpnyUserContext uc, GUID slodefinitionGuid)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	   
	    // Runs before the try block, so a failed authentication throws before the user context or
	    // the EJB-container flag is touched.
	    getServiceManager().checkUserAuthentication(uc);
	    // Installs the caller's context in the shared service manager ahead of the delegated call;
	    // nothing here clears it afterwards.
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        // The flag is true only for the span of the delegated call.
	        getServiceManager().setIsEJBContainer(true);
	        service_proxy.updateSLODefinition( slodefinitionGuid);
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        // Lowers the flag again when the delegated call throws; on a normal return it repeats
	        // the value already set in the try block.
	        getServiceManager().setIsEJBContainer(false);
	    }

   	}

   	public void updateQueueSLODefinition(EpnyUserContext uc, GUID slodefinitionGuid, GUID slaguid)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        service_proxy.updateQueueSLODefinition( slodefinitionGuid, slaguid);
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

   	}

   	public void updateSLO(EpnyUserContext uc, Bio maslo, Map imvalues)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        service_proxy.updateSLO( maslo, imvalues);
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

   	}

   	public void completeSLO(EpnyUserContext uc, Bio slo)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        service_proxy.completeSLO( slo);
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

   	}

   	public void saveSLOHistory(EpnyUserContext uc, Bio slo)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        service_proxy.saveSLOHistory( slo);
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

   	}

   	/**
   	 * For example, startSLO(uc, maslo, def) authenticates uc, installs it, sets the flag to true,
   	 * calls the bean's startSLO(maslo, def), and leaves the flag false whether or not that call
   	 * throws.
   	 */
   	public void startSLO(EpnyUserContext uc, Bio maslo, Bio imsetslodefinition)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        service_proxy.startSLO( maslo, imsetslodefinition);
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

   	}

   	public void initSLOItem(EpnyUserContext uc, Bio impd, Bio maslo, GUID item)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        service_proxy.initSLOItem( impd, maslo, item);
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

   	}

   	public BioCollection retrieveProcessedItems(EpnyUserContext uc, UnitOfWork uow)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	    // Assigned only inside the try block: if the proxy throws, the exception leaves the
	    // method, so the return is reached only after a successful call.
	    BioCollection returnValue;
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        // The collection from the bean is returned to the remote caller as is.
	        returnValue = service_proxy.retrieveProcessedItems( uow );
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

	    return returnValue;
   	}

   	public Map getStatisticsForSLO(EpnyUserContext uc, GUID sloid)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	    Map returnValue;
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        // Same order as the other methods; the Map from the bean goes back unchanged.
	        returnValue = service_proxy.getStatisticsForSLO( sloid );
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

	    return returnValue;
   	}

   	public Map getStatisticsForQueue(EpnyUserContext uc, GUID queueid)
	      	throws RemoteException, EpiSecurityException, EpiException
   	{
	    Map returnValue;
	   
	    getServiceManager().checkUserAuthentication(uc);
	    getServiceManager().setUserContext(uc);

	    try
	    {
	        getServiceManager().setIsEJBContainer(true);
	        returnValue = service_proxy.getStatisticsForQueue( queueid );
	        getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	        getServiceManager().setIsEJBContainer(false);
	    }

	    return returnValue;
   	}
   	
   	/**
   	 * Takes only the caller's context, so after authentication the bean receives no arguments.
   	 */
   	public Map getAllSLOStatistics(EpnyUserContext uc)
   			throws RemoteException, EpiSecurityException, EpiException
   	{
		Map returnValue;
		
		getServiceManager().checkUserAuthentication( uc );
		getServiceManager().setUserContext( uc );
		
		try
		{
			getServiceManager().setIsEJBContainer( true );
			returnValue = service_proxy.getAllSLOStatistics();
			getServiceManager().setIsEJBContainer( false );
		}
		finally
		{
			getServiceManager().setIsEJBContainer( false );
		}
		
		return returnValue;
   	}
   	
   	/**
   	 * Same authenticate, set context, flag, delegate order as getAllSLOStatistics, here for queue
   	 * statistics.
   	 */
   	public Map getAllQueueStatistics(EpnyUserContext uc)
   	throws RemoteException, EpiSecurityException, EpiException
   	{
   		Map returnValue;
		
		getServiceManager().checkUserAuthentication( uc );
		getServiceManager().setUserContext( uc );
		
		try
		{
			getServiceManager().setIsEJBContainer( true );
			returnValue = service_proxy.getAllQueueStatistics();
			getServiceManager().setIsEJBContainer( false );
		}
		finally
		{
			getServiceManager().setIsEJBContainer( false );
		}
		
		return returnValue;
   	}
}
