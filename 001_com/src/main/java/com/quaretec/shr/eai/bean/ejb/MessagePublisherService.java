/*
 * Declares the remote interface of a publisher session bean. It has twenty-six methods, each
 * taking the caller's EpnyUserContext first and declaring RemoteException, EpiSecurityException,
 * EAIError and EAIWarning. The synchronous publishMessage and publishMessageWithSession overloads
 * return an Object, the asynchronous ones return void, and a begin/end pair handles an external
 * business session. The container, not the compiler, matches a bean to these signatures. Many
 * same-arity overloads differ only in whether one slot is a String or a Document, which makes a
 * bare null there ambiguous.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface MessagePublisherService extends EJBObject{

	/**
	 * Has the same arity as the overload taking a Document messageRootNode first, so a null
	 * messageQueueName needs a cast to String or Document to compile.
	 */
	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * A later overload repeats these arguments and adds a trailing boolean waitForReply. A null
	 * serviceName here is ambiguous with the Document overload of the same arity.
	 */
	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.String subject, java.lang.String correlationId) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Any String first argument selects the next overload instead. With a null first argument
	 * neither overload is more specific, and the call will not compile without a cast.
	 */
	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String serviceName, java.lang.String methodName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageRoot, java.lang.Object businessDocument, java.lang.String serviceName, java.lang.String methodName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.String subject, java.lang.String correlationId, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Repeats the arguments of the overload without waitForReply. A null messageRootNode is
	 * ambiguous with the String-serviceName overload of the same arity.
	 */
	public java.lang.Object publishMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * The asynchronous overloads return nothing and end with replyHandlerServiceName. This one and
	 * the queue-first overload of the same arity clash on a null first argument.
	 */
	public void publishMessageAsync(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String serviceName, java.lang.String methodName, java.lang.String replyHandlerServiceName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public void publishMessageAsync(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String serviceName, java.lang.String methodName, java.lang.String replyHandlerServiceName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * After the queue name the slots here are serviceName, parameters, subject and correlationId.
	 * In the Document overload of the same arity they are root node, document, serviceName and
	 * methodName, so the same String values land in different roles.
	 */
	public void publishMessageAsync(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.String subject, java.lang.String correlationId, java.lang.String replyHandlerServiceName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public void publishMessageAsync(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.String serviceName, java.lang.String methodName, java.lang.String replyHandlerServiceName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Argument roles shift between same-arity overloads. After subject this one takes
	 * quickServiceName and quickServiceParameters, while the queue-first overload takes
	 * correlationId and serviceName in those slots.
	 */
	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String quickServiceName, java.lang.String quickServiceParameters) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, java.lang.String serviceName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Differs from the next overload only by waitForReply. A null serviceName is ambiguous with
	 * the Document overload of the same arity.
	 */
	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.String subject, java.lang.String correlationId, java.lang.String quickServiceParameters, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.String subject, java.lang.String correlationId, java.lang.String quickServiceParameters) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * The fifth argument after the context is serviceName here, while in the Document-first
	 * overload with waitForReply the same slot is quickServiceParameters.
	 */
	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, java.lang.String serviceName, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String quickServiceName, java.lang.String quickServiceParameters, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, java.lang.String serviceName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public java.lang.Object publishMessageWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, java.lang.String serviceName, boolean waitForReply) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public void publishMessageAsyncWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, java.lang.String quickServiceName, java.lang.String quickServiceParameters) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * This overload and the next share arity. After subject the slots here are replyToSubject,
	 * quickServiceName and quickServiceParameters; in the next they are correlationId,
	 * replyToSubject and quickServiceName.
	 */
	public void publishMessageAsyncWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document messageRootNode, java.lang.Object businessDocument, java.lang.String subject, java.lang.String replyToSubject, java.lang.String quickServiceName, java.lang.String quickServiceParameters) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	public void publishMessageAsyncWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.String subject, java.lang.String correlationId, java.lang.String replyToSubject, java.lang.String quickServiceName) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * A null serviceName is ambiguous with the Document overload of the same arity, whose last two
	 * slots carry quickServiceName and quickServiceParameters instead of replyToSubject and
	 * quickServiceParameter.
	 */
	public void publishMessageAsyncWithSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.String subject, java.lang.String correlationId, java.lang.String replyToSubject, java.lang.String quickServiceParameter) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Returns a String, and the end method takes a String sessionId along with the context.
	 */
	public java.lang.String beginExternalBusinessSession(com.quaretec.shr.sf.util.EpnyUserContext userContext) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;

	/**
	 * Takes the id as a plain String, so nothing in the types ties it to a value returned by
	 * beginExternalBusinessSession.
	 */
	public void endExternalBusinessSession(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String sessionId) throws RemoteException, EpiSecurityException, EAIError, EAIWarning;
}
