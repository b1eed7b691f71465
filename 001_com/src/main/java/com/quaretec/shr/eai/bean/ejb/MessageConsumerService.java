/*
 * Declares the remote business methods of the consumer session bean, which the factory obtains
 * through MessageConsumerServiceHome.create() and MessageConsumerServiceEJBWrapper calls. Under
 * EJB 2.x rules MessageConsumerServiceEJB does not implement this interface in Java. The container
 * pairs each method here with the bean method of the same signature, so a signature changed here
 * must be changed in the bean by hand, because the compiler will not flag the mismatch.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the consumer service. Each method takes the caller's EpnyUserContext first and
 * otherwise matches an overload of com.quaretec.shr.eai.bean.MessageConsumerService, as the
 * wrapper's calls show.
 */
public interface MessageConsumerService extends EJBObject{

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object options) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document businessDocument, java.lang.Object options, boolean waitForMessage) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.Object options, boolean waitForMessage) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Has the same arity as the serviceName/methodName overload, which Java picks whenever the
	 * third argument's static type is String, because String is more specific than Object. To
	 * reach this method with a String document, pass it typed as Object.
	 */
	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.Object options) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Has the same arity as the first overload, so a bare null second argument matches both String
	 * and Document and needs a cast to compile.
	 */
	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document businessDocument, java.lang.Object options) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String serviceName, java.lang.String methodName, java.lang.Object parameters) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;
}
