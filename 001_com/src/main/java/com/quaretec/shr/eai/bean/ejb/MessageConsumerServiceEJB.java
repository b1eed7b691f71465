/*
 * A stateless session bean that serves the remote consumer interface by delegating to a
 * MessageConsumerServiceBean behind a proxy from the base class. The constructor creates the
 * target, and doEjbCreate wraps it. Each business method then checks the caller's EpnyUserContext,
 * installs it in the service manager, and raises the EJB-container flag only around the delegated
 * call. Each public method carries the signature of one remote-interface method, which is how the
 * container finds it.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class MessageConsumerServiceEJB extends com.quaretec.shr.sf.util.EpnyStatelessBean implements SessionBean{

	/**
	 * Null until doEjbCreate runs. The business methods use it without a check, so a call before
	 * then throws NullPointerException.
	 */
	private com.quaretec.shr.eai.bean.MessageConsumerService service_proxy = null;
	
    public MessageConsumerServiceEJB(){

        super();
		// _service is inherited from EpnyStatelessBean and holds the unwrapped target, which
		// doEjbCreate needs already set when it builds the proxy.
		_service = new com.quaretec.shr.eai.bean.MessageConsumerServiceBean();
    }

    protected void doEjbCreate(){

		// The cast requires getProxy to return an object implementing
		// com.quaretec.shr.eai.bean.MessageConsumerService; otherwise bean creation fails with
		// ClassCastException.
		service_proxy = (com.quaretec.shr.eai.bean.MessageConsumerService)super.getProxy(_service);
	}

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object options) throws RemoteException, EpiSecurityException, EAIError, EAIWarning{

		// Authentication runs before the context is set, so if checkUserAuthentication throws, the
		// rejected context is never installed and the proxy is not called.
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			// The flag is true only during the proxy call. The finally block lowers it whether the
			// call returns or throws EAIError, EAIWarning or a runtime exception, so code running
			// after this method never sees it left true.
			getServiceManager().setIsEJBContainer(true);
			java.lang.Object _r = service_proxy.consumeMessage(messageQueueName, options);
			getServiceManager().setIsEJBContainer(false);
			return _r;
		}finally{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, org.jdom.Document businessDocument, java.lang.Object options, boolean waitForMessage) throws RemoteException, EpiSecurityException, EAIError, EAIWarning{

		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			java.lang.Object _r = service_proxy.consumeMessage(messageQueueName, businessDocument, options, waitForMessage);
			getServiceManager().setIsEJBContainer(false);
			return _r;
		}finally{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.String serviceName, java.lang.Object parameters, java.lang.Object options, boolean waitForMessage) throws RemoteException, EpiSecurityException, EAIError, EAIWarning{

		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			java.lang.Object _r = service_proxy.consumeMessage(messageQueueName, serviceName, parameters, options, waitForMessage);
			getServiceManager().setIsEJBContainer(false);
			return _r;
		}finally{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String messageQueueName, java.lang.Object businessDocument, java.lang.Object options) throws RemoteException, EpiSecurityException, EAIError, EAIWarning{

		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			java.lang.Object _r = service_proxy.consumeMessage(messageQueueName, businessDocument, options);
			getServiceManager().setIsEJBContainer(false);
			return _r;
		}finally{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards the Document and the third argument to the two-argument consumeMessage on the
	 * proxy. The remote interface names that argument options, and here it is parameters; only its
	 * position counts.
	 */
	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, org.jdom.Document businessDocument, java.lang.Object parameters) throws RemoteException, EpiSecurityException, EAIError, EAIWarning{

		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			java.lang.Object _r = service_proxy.consumeMessage(businessDocument, parameters);
			getServiceManager().setIsEJBContainer(false);
			return _r;
		}finally{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * serviceName and methodName go to the proxy unchanged, and this bean does nothing else with
	 * them beyond the shared authentication and flag handling.
	 */
	public java.lang.Object consumeMessage(com.quaretec.shr.sf.util.EpnyUserContext userContext, java.lang.String serviceName, java.lang.String methodName, java.lang.Object parameters) throws RemoteException, EpiSecurityException, EAIError, EAIWarning{

		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try{
			getServiceManager().setIsEJBContainer(true);
			java.lang.Object _r = service_proxy.consumeMessage(serviceName, methodName, parameters);
			getServiceManager().setIsEJBContainer(false);
			return _r;
		}finally{
			getServiceManager().setIsEJBContainer(false);
		}
	}
}
