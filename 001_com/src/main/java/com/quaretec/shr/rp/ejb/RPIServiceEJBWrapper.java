/*
 * Client-side adapter that exposes the remote RP service through the local RPIService interface.
 * Each method fetches the current user context from the service manager, passes it as the first
 * argument of the matching remote call, and returns the result unchanged. Security and remote
 * failures from that call are rethrown as EpnyServiceRemoteException carrying the configured
 * service name, so callers get one failure type that says which service failed. Beyond the remote
 * reference and that name, the wrapper keeps no state between calls.
 */
package com.quaretec.shr.rp.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.objects.RPEvent;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.RPPackage;
import com.quaretec.shr.rp.objects.metadata.RPBioType;
import com.quaretec.shr.rp.objects.metadata.RPServiceInfo;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * Implements the RPIService interface of the parent package while delegating to the RPIService of
 * this package; these are two different types that share a simple name.
 */
public class RPIServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.rp.RPIService {
	
	/**
	 * Every method delegates to this reference. The same reference is also passed to the base
	 * class constructor.
	 */
	private RPIService _ejb;
	/**
	 * In the shown code this name is used only as the label on wrapped exceptions and is never
	 * sent to the remote side.
	 */
	private String _serviceName;     //must set this when we create the service

	/**
	 * The name comes first here and is kept only in this class; the base class receives the remote
	 * reference and the service manager.
	 */
	public RPIServiceEJBWrapper(String serviceName, RPIService ejb , EpnyServiceManagerInternal serviceManager){
		super(ejb, serviceManager);
		_ejb = ejb;
		_serviceName = serviceName;
	}
	
    /**
     * Returns whatever the remote side returns for the name, including null.
     */
    public java.lang.Object getProperty( String name ) throws EpiException
    {
        java.lang.Object aReturn = null;
        try
        {
            // The user context is read again on every call and never cached here, so the context
            // the service manager holds at call time is the one that is sent.
            aReturn =    _ejb.getProperty( getServiceManager().getUserContext(), name );
        }
        catch (EpiSecurityException ese) {
        	// A security rejection is wrapped the same way as a transport failure, so callers
        	// cannot tell the two apart by the thrown type alone.
        	throw new EpnyServiceRemoteException(ese, _serviceName);
      	} 
        catch ( RemoteException re )
        {
            // Covers failures of the remote call itself. Other exceptions thrown by _ejb are not
            // caught here and reach the caller unchanged.
            throw new EpnyServiceRemoteException( re, _serviceName );
        }
        // aReturn is either overwritten by the call or an exception has already left the method,
        // so its initial null is never returned on a failure path.
        return aReturn;
    }
    
	/**
	 * The group name is forwarded as given. The one-argument overload below simply omits it from
	 * the remote call.
	 */
	public RPPackage getPackage(String packageName, String groupName) throws EpiRPException {
		try {
			return _ejb.getPackage(getServiceManager().getUserContext(), packageName, groupName);
		  }
		  catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		  }		
		  catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		  }		
	}
	
	public RPPackage getPackage(String packageName) throws EpiRPException {
		try {
			return _ejb.getPackage(getServiceManager().getUserContext(), packageName);
		  }
		  catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		  }		
		  catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		  }		
	}
	
	/**
	 * The four triggerEvent overloads name the event by an event Bio plus a name, a bio name plus
	 * an event name, an event Bio alone, or a package and group name. Each one maps to the remote
	 * overload with the same parameters after the user context, and the offers array comes back
	 * exactly as the remote side returned it.
	 */
	public RPOffer[] triggerEvent(Bio eventBio, String eventName, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  return _ejb.triggerEvent(getServiceManager().getUserContext(), eventBio,eventName,bios,attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	
	public RPOffer[] triggerEvent(String bioName, String eventName, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  return _ejb.triggerEvent(getServiceManager().getUserContext(), bioName,eventName,bios,attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public RPOffer[] triggerEvent(Bio eventBio, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  return _ejb.triggerEvent(getServiceManager().getUserContext(), eventBio,bios,attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public RPOffer[] triggerEvent(String packageName, String groupName, String eventName, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  return _ejb.triggerEvent(getServiceManager().getUserContext(), packageName, groupName, eventName, bios, attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}

	/**
	 * Asynchronous counterparts of the triggerEvent overloads, with the same four ways to name the
	 * event. Nothing is returned, so only a failure of the remote call itself can reach the caller
	 * from here.
	 */
	public void triggerAsyncEvent(Bio eventBio, String eventName, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  _ejb.triggerAsyncEvent(getServiceManager().getUserContext(), eventBio,eventName,bios,attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public void triggerAsyncEvent(String bioName, String eventName, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  _ejb.triggerAsyncEvent(getServiceManager().getUserContext(), bioName,eventName,bios,attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public void triggerAsyncEvent(String packageName, String groupName, String eventName, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  _ejb.triggerAsyncEvent(getServiceManager().getUserContext(), packageName,groupName,eventName,bios,attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public void triggerAsyncEvent(Bio eventBio, Bio[] bios, RPAttribute[] attributes) throws EpiRPException {
		try {
		  _ejb.triggerAsyncEvent(getServiceManager().getUserContext(), eventBio,bios,attributes);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
    /**
     * Follows the same with-group and without-group overload pattern as getPackage.
     */
    public RPEvent[] getPackageEvents(String packageName, String groupName) throws EpiRPException {
		try {
			return _ejb.getPackageEvents(getServiceManager().getUserContext(), packageName,groupName);
		  }
		  catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		  }		
		  catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		  }		
	}
	
    public RPEvent[] getPackageEvents(String packageName) throws EpiRPException {
		try {
			return _ejb.getPackageEvents(getServiceManager().getUserContext(), packageName);
		  }
		  catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		  }		
		  catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		  }
	}
    
 
    /**
     * The returned array is passed on as is; an empty or null result is not normalized here.
     */
    public RPOffer[] getPackageOffers(String packageName) throws EpiRPException {
        try {
            return _ejb.getPackageOffers(getServiceManager().getUserContext(), packageName);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }            
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }        
    }
    
 
    public RPOffer[] getPackageOffers(String packageName, String groupName) throws EpiRPException {
        try {
            return _ejb.getPackageOffers(getServiceManager().getUserContext(), packageName, groupName);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }            
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }        
    }

	/**
	 * The metadata reads from here through getBioType send only the user context plus at most one
	 * name.
	 */
	public String getDefaultServiceInfoName() throws EpiRPException {
        try {
            return _ejb.getDefaultServiceInfoName(getServiceManager().getUserContext());
        }
		catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }            
		catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
	public RPServiceInfo getServiceInfo(String name) throws EpiRPException {
		try {
		  return _ejb.getServiceInfo(getServiceManager().getUserContext(), name);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public String getOfferBioNameFieldName() throws EpiRPException {
		try {
		  return _ejb.getOfferBioNameFieldName(getServiceManager().getUserContext());
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public String getOfferBioTypeFieldName() throws EpiRPException {
		try {
		  return _ejb.getOfferBioTypeFieldName(getServiceManager().getUserContext());
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public RPBioType getBioType(String name) throws EpiRPException {
		try {
		  return _ejb.getBioType(getServiceManager().getUserContext(), name);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	/**
	 * The name is forwarded unchanged. At this layer, loading, saving and deleting offers are each
	 * keyed by a single name string.
	 */
	public RPOffer[] loadOffers(String name) throws EpiRPException {
		try {
		  return _ejb.loadOffers(getServiceManager().getUserContext(), name);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	/**
	 * The overwrite flag passes straight through. The remote side decides what happens when it is
	 * false and offers already exist under that name.
	 */
	public void saveOffers(String name, String packageName, String groupName, RPOffer[] offers, boolean overwrite) throws EpiRPException {
		try {
		  _ejb.saveOffers(getServiceManager().getUserContext(), name, packageName, groupName, offers, overwrite);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}

	/**
	 * Same as the overload above but without package and group, so the remote overload that omits
	 * them is the one called.
	 */
	public void saveOffers(String name, RPOffer[] offers, boolean overwrite) throws EpiRPException {
		try {
		  _ejb.saveOffers(getServiceManager().getUserContext(), name, offers, overwrite);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public void deleteOffers(String name) throws EpiRPException {
		try {
		  _ejb.deleteOffers(getServiceManager().getUserContext(), name);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	/**
	 * From here on the methods declare no checked exceptions. They still throw the same
	 * EpnyServiceRemoteException on failure, so callers cannot learn about it from the throws
	 * clause.
	 */
	public String getAppName() {
		try {
		  return _ejb.getAppName(getServiceManager().getUserContext());
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	/**
	 * The thread pool accessors read and change settings on the remote side. The wrapper neither
	 * caches nor checks the values.
	 */
	public int getMaxThreadPoolSize() {
		try {
		  return _ejb.getMaxThreadPoolSize(getServiceManager().getUserContext());
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public int getCurrentThreadPoolSize() {
		try {
		  return _ejb.getCurrentThreadPoolSize(getServiceManager().getUserContext());
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	/**
	 * pSize reaches the remote call unchanged. For example, zero or a negative number is not
	 * rejected here.
	 */
	public void setMaxThreadPoolSize(int pSize) {
		try {
		  _ejb.setMaxThreadPoolSize(getServiceManager().getUserContext(), pSize);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	/**
	 * The timeout is a long that is passed through in both directions with no unit conversion.
	 */
	public long getIdleThreadTimeout() {
		try {
		  return _ejb.getIdleThreadTimeout(getServiceManager().getUserContext());
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	public void setIdleThreadTimeout(long pTimeout) {
		try {
		  _ejb.setIdleThreadTimeout(getServiceManager().getUserContext(), pTimeout);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}
	
	/**
	 * rpServicePath is forwarded as is and has no link to _serviceName, which serves only for
	 * error reporting.
	 */
	public void resetRPService(String rpServicePath) throws EpiRPException {
		try {
		  _ejb.resetRPService(getServiceManager().getUserContext(), rpServicePath);
		}
		catch (EpiSecurityException ese) {
		  	throw new EpnyServiceRemoteException(ese, _serviceName);
		}		
		catch (RemoteException re) {
		  	throw new EpnyServiceRemoteException(re, _serviceName);
		}		
	}

}
