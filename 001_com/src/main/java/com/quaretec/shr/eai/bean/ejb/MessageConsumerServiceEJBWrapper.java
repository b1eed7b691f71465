/*
 * A client-side implementation of com.quaretec.shr.eai.bean.MessageConsumerService that forwards
 * each call to the remote consumer bean. Every method inserts the user context held by the service
 * manager as the first argument and lets EAIError and EAIWarning pass through. It rethrows
 * EpiSecurityException and RemoteException as EpnyServiceRemoteException tagged with this
 * service's name. Because that exception escapes methods that do not declare it, it must be an
 * unchecked type.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

public class MessageConsumerServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.eai.bean.MessageConsumerService{

	/**
	 * Typed as the remote interface, so the overloads can call consumeMessage on it directly; the
	 * superclass receives the same reference.
	 */
	private MessageConsumerService _ejb;
	private String _serviceName;

	public MessageConsumerServiceEJBWrapper(String serviceName, MessageConsumerService ejb, EpnyServiceManagerInternal serviceManager){

		super(ejb, serviceManager);
		_ejb = ejb;
		_serviceName = serviceName;
	}

	public java.lang.Object consumeMessage(java.lang.String messageQueueName, java.lang.Object options) throws EAIError, EAIWarning{

		try{
			// The context is read from the service manager on each call rather than stored here,
			// so a reused wrapper sends whatever context is current when the call is made.
			return _ejb.consumeMessage(getServiceManager().getUserContext(), messageQueueName, options);
		}catch(EpiSecurityException _ese){
			// A server-side security rejection reaches callers as the same
			// EpnyServiceRemoteException type as a transport failure. The original exception is
			// the first constructor argument, so it can still be told apart.
			throw new EpnyServiceRemoteException(_ese, _serviceName);
		}catch(RemoteException _re){
			throw new EpnyServiceRemoteException(_re, _serviceName);
		}
	}

	public java.lang.Object consumeMessage(java.lang.String messageQueueName, org.jdom.Document businessDocument, java.lang.Object options, boolean waitForMessage) throws EAIError, EAIWarning{

		try{
			return _ejb.consumeMessage(getServiceManager().getUserContext(), messageQueueName, businessDocument, options, waitForMessage);
		}catch(EpiSecurityException _ese){
			throw new EpnyServiceRemoteException(_ese, _serviceName);
		}catch(RemoteException _re){
			throw new EpnyServiceRemoteException(_re, _serviceName);
		}
	}

	public java.lang.Object consumeMessage(java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.Object options, boolean waitForMessage) throws EAIError, EAIWarning{

		try{
			return _ejb.consumeMessage(getServiceManager().getUserContext(), messageQueueName, serviceName, parameters, options, waitForMessage);
		}catch(EpiSecurityException _ese){
			throw new EpnyServiceRemoteException(_ese, _serviceName);
		}catch(RemoteException _re){
			throw new EpnyServiceRemoteException(_re, _serviceName);
		}
	}

	public java.lang.Object consumeMessage(java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.Object options) throws EAIError, EAIWarning{

		try{
			return _ejb.consumeMessage(getServiceManager().getUserContext(), messageQueueName, businessDocument, options);
		}catch(EpiSecurityException _ese){
			throw new EpnyServiceRemoteException(_ese, _serviceName);
		}catch(RemoteException _re){
			throw new EpnyServiceRemoteException(_re, _serviceName);
		}
	}

	public java.lang.Object consumeMessage(org.jdom.Document businessDocument, java.lang.Object parameters) throws EAIError, EAIWarning{

		try{
			return _ejb.consumeMessage(getServiceManager().getUserContext(), businessDocument, parameters);
		}catch(EpiSecurityException _ese){
			throw new EpnyServiceRemoteException(_ese, _serviceName);
		}catch(RemoteException _re){
			throw new EpnyServiceRemoteException(_re, _serviceName);
		}
	}

	public java.lang.Object consumeMessage(java.lang.String serviceName, java.lang.String methodName, java.lang.Object parameters) throws EAIError, EAIWarning{

		try{
			// The serviceName argument goes to the bean, while exceptions are tagged with the
			// _serviceName field, the name this wrapper was created under, not with the argument.
			return _ejb.consumeMessage(getServiceManager().getUserContext(), serviceName, methodName, parameters);
		}catch(EpiSecurityException _ese){
			throw new EpnyServiceRemoteException(_ese, _serviceName);
		}catch(RemoteException _re){
			throw new EpnyServiceRemoteException(_re, _serviceName);
		}
	}
}
