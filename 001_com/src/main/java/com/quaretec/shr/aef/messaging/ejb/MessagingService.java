/*
 * Declares the remote contract of the messaging EJB: publishing a body by name or by PublishInfo,
 * publishing with an Event result through publishAndReturn, and creating or deleting topics. Each
 * method takes the caller's EpnyUserContext first and otherwise has the same parameters as the
 * local com.quaretec.shr.aef.messaging.MessagingService. The wrapper forwards a local call by
 * putting the context in front of its arguments. Every method may throw RemoteException and
 * EpiSecurityException, and publishAndReturn also declares AEFPropagatedException.
 */
package com.quaretec.shr.aef.messaging.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.exceptions.AEFPropagatedException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote Interface MessagingService.
 * MessagingService EJB interface
 */
public interface MessagingService extends EJBObject {


	/**
	 * Overloads the (String, String) variant, so a call with an untyped null body cannot be
	 * resolved by the compiler and needs a cast to Event or String.
	 */
	public abstract String publish(
			EpnyUserContext userContext, 
			String eventName,
			Event body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;
			
	/**
	 * A null second argument is ambiguous between this and the String-keyed variant unless it is
	 * cast to PublishInfo or String.
	 */
	public abstract String publish(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			String body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;	
			
	public abstract String publish(
			EpnyUserContext userContext, 
			String topicName,
			String body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;		

	public abstract String publish(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			Event body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;			
	
	public abstract Event publishAndReturn(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			String body) 
			throws RemoteException,
			EpiSecurityException,
			AEFCatchableException,
			AEFPropagatedException;

	/**
	 * The only publishAndReturn variant with a ServerRef, which the bean passes on to the service
	 * unchanged.
	 */
	public abstract Event publishAndReturn(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			ServerRef serverRef,
			Event body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException,
			AEFPropagatedException;
			
	public abstract Event publishAndReturn(
			EpnyUserContext userContext, 
			PublishInfo publishInfo,
			Event body) 
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException,
			AEFPropagatedException;	

	public abstract String createTopic(
			EpnyUserContext userContext, 
			EventDefinition eventDefinition)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;	

	public abstract String createTopic(
			EpnyUserContext userContext, 
			String name)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;

	/**
	 * Unlike the other two createTopic overloads, this one returns nothing.
	 */
	public abstract void createTopic(
			EpnyUserContext userContext, 
			TopicInfo topicInfo)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;


	public abstract void deleteTopic(
			EpnyUserContext userContext, 
			String name)
			throws RemoteException, 
			EpiSecurityException,
			AEFCatchableException;
}
