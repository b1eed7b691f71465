/*
 * Client-side implementation of the local SLO interface that forwards each call to the remote
 * SloService EJB. Every method reads the current user context from the service manager, passes it
 * first along with the caller's own arguments, and returns the remote result directly. Security
 * and transport failures are both rethrown as EpnyServiceRemoteException carrying the service
 * name, while any other EpiException from the remote side passes through unchanged.
 * SloServiceEJBServiceFactory builds instances from the home's create().
 */
package com.quaretec.shr.slo.service.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 *
 * SLO service client wrapper.
 *
 */

public class SloServiceEJBWrapper
        extends EpnyEJBClient
        implements com.quaretec.shr.slo.service.SloService
{
    /**
     * Remote stub that every method calls; the same object is also handed to the EpnyEJBClient
     * superclass.
     */
    private SloService _ejb;
    /**
     * Used only to tag the EpnyServiceRemoteException instances thrown by the methods.
     */
    private String _serviceName;

    public SloServiceEJBWrapper( String serviceName, SloService ejb,
                                    EpnyServiceManagerInternal mgr )
    {
        // The superclass keeps the stub and the manager; getServiceManager() in the methods below
        // is inherited from it.
        super( ejb, mgr );
        _ejb = ejb;
        _serviceName = serviceName;
    }

    public void updateSLODefinition(GUID slodefinitionGuid)
	      	throws EpiException
   	{
	   
	    try
	    {
	        // The context is read from the service manager on each call, so a context changed
	        // between calls is picked up by the next one.
	        _ejb.updateSLODefinition( getServiceManager().getUserContext(), slodefinitionGuid);
	    }
	    catch ( EpiSecurityException ese )
	    {
	        // A security failure reported by the server is wrapped with the service name rather
	        // than rethrown as is.
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        // RemoteException, which the local interface does not declare, is converted the same
	        // way.
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public void updateQueueSLODefinition(GUID slodefinitionGuid, GUID slaguid)
	      	throws EpiException
   	{
	   
	    try
	    {
	        _ejb.updateQueueSLODefinition( getServiceManager().getUserContext(), slodefinitionGuid, slaguid);
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	/**
   	 * The Map of values is forwarded as given; the wrapper neither reads nor copies it.
   	 */
   	public void updateSLO(Bio maslo, Map imvalues)
	      	throws EpiException
   	{
	   
	    try
	    {
	        _ejb.updateSLO( getServiceManager().getUserContext(), maslo, imvalues);
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public void completeSLO(Bio slo)
	      	throws EpiException
   	{
	   
	    try
	    {
	        _ejb.completeSLO( getServiceManager().getUserContext(), slo);
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public void saveSLOHistory(Bio slo)
	      	throws EpiException
   	{
	   
	    try
	    {
	        _ejb.saveSLOHistory( getServiceManager().getUserContext(), slo);
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public void startSLO(Bio maslo, Bio imsetslodefinition)
	      	throws EpiException
   	{
	   
	    try
	    {
	        // Arguments keep the local order, SLO record before definition record, behind the
	        // prepended context.
	        _ejb.startSLO( getServiceManager().getUserContext(), maslo, imsetslodefinition);
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public void initSLOItem(Bio impd, Bio maslo, GUID item)
	      	throws EpiException
   	{
	   
	    try
	    {
	        // Same forwarding pattern, with three arguments behind the context.
	        _ejb.initSLOItem( getServiceManager().getUserContext(), impd, maslo, item);
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public BioCollection retrieveProcessedItems(UnitOfWork uow)
	      	throws EpiException
   	{
	   
	    try
	    {
	        // The BioCollection from the server is returned without copying or inspection.
	        return _ejb.retrieveProcessedItems( getServiceManager().getUserContext(), uow );
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public Map getStatisticsForSLO(GUID sloid)
	      	throws EpiException
   	{
	   
	    try
	    {
	        // For example, getStatisticsForSLO(id) becomes
	        // _ejb.getStatisticsForSLO(currentContext, id), and a RemoteException from that call
	        // surfaces as EpnyServiceRemoteException(re, _serviceName).
	        return _ejb.getStatisticsForSLO( getServiceManager().getUserContext(), sloid );
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}

   	public Map getStatisticsForQueue(GUID queueid)
	      	throws EpiException
   	{
	   
	    try
	    {
	        return _ejb.getStatisticsForQueue( getServiceManager().getUserContext(), queueid );
	    }
	    catch ( EpiSecurityException ese )
	    {
	        throw new EpnyServiceRemoteException( ese, _serviceName );
	    }
	    catch ( RemoteException re )
	    {
	        throw new EpnyServiceRemoteException( re, _serviceName );
	    }

   	}
   	
	/**
	 * No arguments besides the context, which is still read from the service manager on each call.
	 */
	public Map getAllSLOStatistics()
	      	throws EpiException
	{
		
	 try
	 {
	     return _ejb.getAllSLOStatistics( getServiceManager().getUserContext() );
	 }
	 catch ( EpiSecurityException ese )
	 {
	     throw new EpnyServiceRemoteException( ese, _serviceName );
	 }
	 catch ( RemoteException re )
	 {
	     throw new EpnyServiceRemoteException( re, _serviceName );
	 }
	
	}
	
	/**
	 * Mirrors getAllSLOStatistics for queues, with the same exception mapping.
	 */
	public Map getAllQueueStatistics()
      	throws EpiException
	{
		
		try
		{
		  return _ejb.getAllQueueStatistics( getServiceManager().getUserContext() );
		}
		catch ( EpiSecurityException ese )
		{
		  throw new EpnyServiceRemoteException( ese, _serviceName );
		}
		catch ( RemoteException re )
		{
		  throw new EpnyServiceRemoteException( re, _serviceName );
		}
	
	}
}
