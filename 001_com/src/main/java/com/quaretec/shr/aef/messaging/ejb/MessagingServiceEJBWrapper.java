/*
 * Client-side implementation of the local MessagingService that forwards each call to the remote
 * MessagingService EJB. Each method reads the current user context from the service manager at
 * call time, puts it in front of the arguments and returns the remote result unchanged.
 * EpiSecurityException and RemoteException are rethrown as EpnyServiceRemoteException built from
 * the original exception and the service name. AEFCatchableException and AEFPropagatedException
 * pass through unwrapped, so callers of the local interface never handle the remote-only checked
 * exceptions.
 */
package com.quaretec.shr.aef.messaging.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.exceptions.AEFPropagatedException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * Stub that clients of the service calls
 */
public class MessagingServiceEJBWrapper extends EpnyEJBClient 
		 implements com.quaretec.shr.aef.messaging.MessagingService
{

	private MessagingService _ejb;
	private String _serviceName;

	/**
	 * The EJB reference goes both to EpnyEJBClient and into _ejb, which keeps it typed as
	 * MessagingService for the calls below; serviceName is used only to label wrapped exceptions.
	 */
	public MessagingServiceEJBWrapper(String serviceName, MessagingService ejb, EpnyServiceManagerInternal mgr){
		super(ejb, mgr);
		_ejb = ejb;
		_serviceName = serviceName;
	}

	// Service methods 

	public String publish(
			String eventName,
			Event body) 
			throws AEFCatchableException{
			
		try {
			// The context is fetched on every call rather than stored, so the EJB authenticates
			// whatever context the service manager holds at that moment.
			return _ejb.publish(getServiceManager().getUserContext(), eventName, body);
		} catch (EpiSecurityException ese) {
			// A security failure is wrapped in the same exception type as a transport failure,
			// with the original exception passed to its constructor.
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public String publish(
			PublishInfo publishInfo,
			String body) 
			throws AEFCatchableException{
			try {
				return _ejb.publish(getServiceManager().getUserContext(), publishInfo, body);
			} catch (EpiSecurityException ese) {
				throw new EpnyServiceRemoteException(ese, _serviceName);
			} catch (RemoteException re) {
				throw new EpnyServiceRemoteException(re, _serviceName);
			}
	}
	


	public String publish(
			String topicName,
			String body) 
			throws AEFCatchableException{
		try {
			return _ejb.publish(getServiceManager().getUserContext(), topicName, body);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	public String publish(
			PublishInfo publishInfo,
			Event body) 
			throws AEFCatchableException{
		try {
			return _ejb.publish(getServiceManager().getUserContext(), publishInfo, body);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	public Event publishAndReturn(
			PublishInfo publishInfo,
			String body) 
			throws AEFCatchableException,
			AEFPropagatedException {
		try {
			// An AEFPropagatedException from the EJB is not caught here and reaches the caller as
			// it is.
			return _ejb.publishAndReturn(getServiceManager().getUserContext(), publishInfo, body);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	

	public Event publishAndReturn(
			PublishInfo publishInfo,
			ServerRef serverRef,
			Event body) 
			throws AEFCatchableException,
			AEFPropagatedException{
		try {
			// serverRef is placed after publishInfo to match the order of the remote signature.
			return _ejb.publishAndReturn(getServiceManager().getUserContext(), publishInfo, serverRef, body);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	public Event publishAndReturn(
			PublishInfo publishInfo,
			Event body) 
			throws AEFCatchableException,
			AEFPropagatedException{
		try {
			return _ejb.publishAndReturn(getServiceManager().getUserContext(), publishInfo, body);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	public String createTopic(
			EventDefinition eventDefinition) 
			throws AEFCatchableException{
		try {
			return _ejb.createTopic(getServiceManager().getUserContext(), eventDefinition);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	public String createTopic(
			String name) 
			throws AEFCatchableException{
		try {
			return _ejb.createTopic(getServiceManager().getUserContext(), name);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}


	public void createTopic(
			TopicInfo topicInfo) 
			throws AEFCatchableException{
		try {
			// Nothing is returned, so a thrown exception is the caller's only signal that creation
			// failed.
			_ejb.createTopic(getServiceManager().getUserContext(), topicInfo);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}	
	
	


	public void deleteTopic(
			String name) 
			throws AEFCatchableException{
		try {
			// Same forwarding and wrapping, used for deleting a topic.
			_ejb.deleteTopic(getServiceManager().getUserContext(), name);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}	


}
