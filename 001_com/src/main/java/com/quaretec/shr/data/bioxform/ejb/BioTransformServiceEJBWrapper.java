/*
 * Client-side proxy that forwards each BioTransformService call to a remote EJB;
 * BioTransformServiceEJBServiceFactory creates it. Every method has the same shape. It reads the
 * current user context from the service manager, puts it before the caller's arguments, and calls
 * the matching overload on _ejb. Security and RMI failures from the remote call are both rewrapped
 * as EpnyServiceRemoteException tagged with the service name. Any other exception from the remote
 * side, such as EpiTransformException, passes through unchanged.
 */
package com.quaretec.shr.data.bioxform.ejb;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.EpiTransformException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * A wrapper providing remote access to the BioTransformService methods.
 * The methods of a BioTransformServiceEJB are passed through this wrapper 
 * to locate the remote EJB object.
 */
public class BioTransformServiceEJBWrapper extends EpnyEJBClient
	implements com.quaretec.shr.data.bioxform.BioTransformService
{
	/**
	 * Remote stub whose methods take the user context as an extra first argument; every transform,
	 * search, map and traverse method below calls through this typed reference.
	 */
	private BioTransformService _ejb;
	/**
	 * Label attached to each EpnyServiceRemoteException so callers can tell which configured
	 * service failed; the factory passes in whatever it received through setServiceName, so this
	 * is null if that setter was never called.
	 */
	private String _serviceName;

	public BioTransformServiceEJBWrapper(
		String serviceName,
		BioTransformService ejb,
		EpnyServiceManagerInternal serviceManager) {
		// The superclass receives the same stub and service manager; the stub is also kept in _ejb
		// with its concrete type so the remote methods can be called without a cast.
		super(ejb, serviceManager);
		_ejb = ejb;
		_serviceName = serviceName;
	}

	/**
	 * Transforms a source of the requested type to a target.
	 * @param source the source to transform.
	 * @param target the target to transform into.
	 * @param bioXformMapGuid GUID of the bio transform map that defines the transformation.
	 * @param isTransformTargetToSource whether to transform from target to source.
	 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio source, Object target, GUID bioXformMapGuid, boolean isTransformTargetToSource) throws EpiTransformException {
		try {
			// The user context is read from the service manager on every call rather than cached,
			// so each remote request carries whichever context is current when it is made; the
			// direction flag is forwarded untouched.
			return _ejb.transform(getServiceManager().getUserContext(), source, target, bioXformMapGuid, isTransformTargetToSource);			
		} catch (EpiSecurityException ese) {
			// A server-side security failure does not surface as its own type: it is wrapped the
			// same way as a transport failure, so callers must inspect the cause to tell the two
			// apart.
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			// RMI transport errors become EpnyServiceRemoteException; exceptions not caught here
			// propagate exactly as the stub throws them.
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}

	/**
	 * Transforms a source using the bio transform map with the given GUID.
	 * @param source the source to transform
	 * @param gid GUID of the bio transform map that defines the transformation
	 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio source, GUID gid) throws EpiTransformException {
		try {
			// Shortest GUID form: only the source and the map GUID reach the server, with no
			// target, direction or unit of work.
			return _ejb.transform(getServiceManager().getUserContext(), source, gid);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}

	/**
	 * Unlike the other transform overloads, this one takes an already-loaded map object and an
	 * untyped source rather than a Bio and a map identifier, and forwards the caller's unit of
	 * work with them.
	 */
	public java.lang.Object transform(Object source, com.quaretec.shr.metadata.objects.generated.BioXformMapIfc map, com.quaretec.shr.data.bio.UnitOfWork uow) throws EpiTransformException {
		try {
			return _ejb.transform(getServiceManager().getUserContext(), source,map, uow);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}

	/* (non-JavaDoc)
	 * @see com.quaretec.shr.data.bioxform.BioTransformService#transform(Bio, java.lang.Object, GUID)
	 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio source, Object target, GUID gid) throws EpiTransformException {
		try {
			return _ejb.transform(getServiceManager().getUserContext(), source, target, gid);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}


	/* (non-JavaDoc)
	 * @see com.quaretec.shr.data.bioxform.BioTransformService#transform(Bio, java.lang.Object, java.lang.String)
	 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio source, Object target, String name) throws EpiTransformException {
		// Name-based counterpart of the GUID overload above: the map is identified by a string,
		// and resolving that name is left to the remote side.
		try {
			return _ejb.transform(getServiceManager().getUserContext(), source, target, name);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
	/* (non-JavaDoc)
		 * @see com.quaretec.shr.data.bioxform.BioTransformService#transform(Bio, java.lang.Object, java.lang.String, boolean)
		 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio source, Object target, String name, boolean isTransformTargetToSource) throws EpiTransformException {
		try {
			return _ejb.transform(getServiceManager().getUserContext(), source, target, name, isTransformTargetToSource);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
	
	/**
	 * Unit-of-work overloads pass uow as the last argument after the map identifier, by GUID here
	 * and by name in the next method.
	 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio bio, GUID gid, UnitOfWork uow) throws EpiTransformException {
		try {
			return _ejb.transform(getServiceManager().getUserContext(), bio, gid, uow);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}


	/* (non-JavaDoc)
	 * @see com.quaretec.shr.data.bioxform.BioTransformService#transform(Bio, java.lang.String, com.quaretec.shr.data.bio.UnitOfWork)
	 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio bio, String name, UnitOfWork uow) throws EpiTransformException {
		try {
			return _ejb.transform(getServiceManager().getUserContext(), bio, name, uow);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}

	/* (non-JavaDoc)
	 * @see com.quaretec.shr.data.bioxform.BioTransformService#transform(Bio, java.lang.String)
	 */
	public java.lang.Object transform(com.quaretec.shr.data.bio.Bio bio, String name) throws EpiTransformException {
		try {
			return _ejb.transform(getServiceManager().getUserContext(), bio, name);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
	 	
	/* (non-JavaDoc)
	 * @see com.quaretec.shr.data.bioxform.BioTransformService#search(Object, java.lang.String)
	 */
	public java.lang.Object search(Object target, String name) throws EpiTransformException {
		// search, map and traverse follow the same delegation pattern, each with a name overload
		// and a GUID overload, and return whatever Object the remote method produces.
		try {
			return _ejb.search(getServiceManager().getUserContext(), target, name);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}

	public java.lang.Object search(Object target, GUID gid) throws EpiTransformException {
		try {
			return _ejb.search(getServiceManager().getUserContext(), target, gid);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
	

	public java.lang.Object map(Object target, com.quaretec.shr.util.GUID gid) throws EpiTransformException {
		try {
			return _ejb.map(getServiceManager().getUserContext(), target, gid);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
	public java.lang.Object map(Object target, java.lang.String name) throws EpiTransformException {
		try {
			return _ejb.map(getServiceManager().getUserContext(), target, name);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
	/**
	 * No argument is checked on the client side before the remote call, so null or unexpected
	 * targets are handled entirely by the server.
	 */
	public java.lang.Object traverse(Object target, com.quaretec.shr.util.GUID gid) throws EpiTransformException {
		try {
			return _ejb.traverse(getServiceManager().getUserContext(), target, gid);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
	
	public java.lang.Object traverse(Object target, String name) throws EpiTransformException {
		try {
			return _ejb.traverse(getServiceManager().getUserContext(), target, name);			
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);		
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);			
		}
	}
}
