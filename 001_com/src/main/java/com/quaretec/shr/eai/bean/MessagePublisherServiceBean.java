/*
 * Sends messages either synchronously through a MessagePublisher or asynchronously as an event on
 * a messaging topic, offering many overloads that funnel into a few worker methods. The
 * synchronous workers look up Metadata, either for a named application or the default one, get a
 * MessagePublisher for it and return that publisher's result unchanged. Overloads without a
 * session id pass null, and those without reqResp pass true. The asynchronous workers put the
 * arguments into an Event and publish it, returning nothing, and they read the security handle
 * from the context stored by setServiceContext, so that call must come first.
 */
package com.quaretec.shr.eai.bean;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.event.listener.EAIPublisherEventListener;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.messagePublisher.MessagePublisher;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Message Publisher Session Bean Class
 *
**/

public class MessagePublisherServiceBean 
				implements MessagePublisherService, EpnyServiceBean
{

		/**
		 * Service context stored by setServiceContext; only the two asynchronous worker methods
		 * read it, and while it is null they throw NullPointerException when fetching the security
		 * handle.
		 */
		EpnyServiceContext _serviceContext;
		
		/**
		 * Left empty: the bean keeps no resource apart from the service context, so there is
		 * nothing to prepare or release here or in cleanup.
		 */
		public void init()
		{
		
		}
		
		public void cleanup()
		{
		
		}
		
		/** Publish a JDOM document with a consumer of given
		*	consumer class name*/
		public Object publishMessageWithSession(
								String  applicationName,
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String sessionId, boolean reqResp)
								throws EAIError, EAIWarning
		{
			EAIFrameWorkLogger.trace("Publishing XML document through EJB interface.");
			EAIFrameWorkLogger.debugLogPrint("EAI_FW_FUNCTION_TRACE","Within {0}","publishXML .... domDoc");

				
			// Metadata is resolved by application name on every call, and a publisher is obtained
			// from it each time, so the bean caches neither between calls.
			Metadata metaData =  Metadata.getInstance(applicationName);
			MessagePublisher msgPublisher = MessagePublisher.getInstance(metaData);
			// The session id goes first and may be null; reqResp is passed through, and whatever
			// the publisher returns is handed back as is.
			return msgPublisher.publishMessage(sessionId,
											jdomDoc,
											producerInput,
											serviceURI,
											methodName,reqResp);

		}
			/** Publish a JDOM document with a consumer of given
		*	consumer class name.  Synchronous calls only.  Consumer will throw
		*	a warning or error.*/
		public Object publishMessageWithSession(
								String  applicationName,
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String sessionId)
								throws EAIError, EAIWarning
		{
			// Fixes reqResp to true, so this overload always uses the request-response path of the
			// worker above.
			return publishMessageWithSession(applicationName,jdomDoc,producerInput,serviceURI,methodName,
				sessionId, true);
		}

		public Object publishMessage(
								String  applicationName,
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								boolean reqResp)
								throws EAIError, EAIWarning
		{
			// Supplies a null session id, keeping the caller's reqResp choice.
			return publishMessageWithSession(applicationName,jdomDoc,producerInput,serviceURI,methodName,
				null, reqResp);
		}

		/** Publish a Application XML Document with a consumer of given
		*	consumer class name.  Ths method waits for the message process
		*	and returns the consumer result.*/
		public Object publishMessage(
								String  applicationName,
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName)
								throws EAIError, EAIWarning
		{
			// Example: publishMessage(app, doc, in, uri, m) becomes publishMessageWithSession(app,
			// doc, in, uri, m, null, true).
			return publishMessageWithSession(applicationName, jdomDoc,producerInput,serviceURI,methodName,
				null, true);
		}

		/**
		Publish a JAVA class with a consumer of given consumer class name. Synchronous calls only.  Consumer will throw
		*	a warning or error.
		*/
		public Object publishMessageWithSession(
								String applicationName, 
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String  sessionId)
								throws EAIError, EAIWarning
		{
			// This family differs from the JDOM family only in the type of the second argument
			// (String producer name versus Document), so a literal null there matches both
			// overloads and will not compile without a cast.
			return publishMessageWithSession(applicationName, producerName,producerInput,
				serviceURI,methodName, sessionId, true);
		}

		public Object publishMessageWithSession(
								String applicationName, 
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String  sessionId,
								boolean reqResp)
								throws EAIError, EAIWarning
		{
			EAIFrameWorkLogger.trace("Publishing XML document through EJB interface.");
			// producerInput.toString() runs while the debug text is built, before the publisher is
			// reached, so a null producerInput throws NullPointerException here.
			EAIFrameWorkLogger.debugLogPrint("EAI_FW_FUNCTION_TRACE","Within {0}","publishXML .... Object "+ producerInput.toString());

				
			// Same lookup as the JDOM worker, but the publisher is called with the producer name
			// instead of a document.
			Metadata metaData =  Metadata.getInstance(applicationName);
			MessagePublisher msgPublisher = MessagePublisher.getInstance(metaData);
			return msgPublisher.publishMessage(sessionId, 
											producerName,
											producerInput,
											serviceURI,
											methodName,reqResp);

		}


		public Object publishMessage(
								String applicationName, 
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName)
								throws EAIError, EAIWarning
		{
			// Takes two hops: this sets reqResp to true, and the overload it calls then adds a
			// null session id.
			return publishMessage(applicationName, producerName,producerInput, serviceURI,methodName, true);
		}


		/**
		Publish a JAVA class with a consumer of given consumer class name. Synchronous calls only.  Consumer will throw
		*	a warning or error.
		*/
		public Object publishMessage(
								String applicationName, 
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								boolean reqResp)
								throws EAIError, EAIWarning
		{
			// Keeps the caller's reqResp and adds a null session id.
			return publishMessageWithSession(applicationName, producerName,producerInput,serviceURI,methodName,
				null, reqResp);
		}



		/** Publish a JDOM document with a consumer of given
		*	consumer class name*/
		public Object publishMessageWithSession(
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String sessionId)
								throws EAIError, EAIWarning
		{
			// Without an application name this routes to the worker that uses the default Metadata
			// instance.
			return publishMessageWithSession(jdomDoc,producerInput,serviceURI,methodName,sessionId,true);
		}

		public Object publishMessageWithSession(
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String sessionId,
								boolean reqResp)								
								throws EAIError, EAIWarning
		{
			EAIFrameWorkLogger.trace("Publishing XML document through EJB interface.");
			EAIFrameWorkLogger.debugLogPrint("EAI_FW_FUNCTION_TRACE","Within {0}","publishXML .... domDoc");

				
			// The no-argument getInstance picks the default Metadata, not one chosen by
			// application name as in the first worker.
			Metadata metaData =  Metadata.getInstance();
			MessagePublisher msgPublisher = MessagePublisher.getInstance(metaData);
			return msgPublisher.publishMessage(sessionId,
											jdomDoc,
											producerInput,
											serviceURI,
											methodName,reqResp);

		}

		/** Publish a JDOM document with a consumer of given
		*	consumer class name.  Synchronous calls only.  Consumer will throw
		*	a warning or error.*/
		public Object publishMessage(
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName)
								throws EAIError, EAIWarning
		{
			// Adds reqResp true, then the overload it calls adds a null session id.
			return publishMessage(jdomDoc, producerInput, serviceURI, methodName,true);
		}

		public Object publishMessage(
								org.jdom.Document jdomDoc,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								boolean reqResp)
								throws EAIError, EAIWarning
		{
			// Passes a null session id to the default-metadata JDOM worker.
			return publishMessageWithSession(jdomDoc, producerInput, serviceURI, methodName,
						null,reqResp);
		}

		/**
		Publish a JAVA class with a consumer of given consumer class name. Synchronous calls only.  Consumer will throw
		*	a warning or error.
		*/
		public Object publishMessageWithSession(
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String sessionId)
								throws EAIError, EAIWarning
		{
			// Adds reqResp true for the default-metadata producer-name worker.
			return publishMessageWithSession(producerName,producerInput,serviceURI,methodName,sessionId, true);
		}


		public Object publishMessageWithSession(
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName,
								String sessionId, boolean reqResp)
								throws EAIError, EAIWarning
		{
			EAIFrameWorkLogger.trace("Publishing XML document through EJB interface.");
			// As in the named-application variant, a null producerInput fails here when its string
			// form is built.
			EAIFrameWorkLogger.debugLogPrint("EAI_FW_FUNCTION_TRACE","Within {0}","publishXML .... Object "+ producerInput.toString());

				
			// Default Metadata again; application-specific metadata is only used when an
			// application name is passed.
			Metadata metaData =  Metadata.getInstance();
			MessagePublisher msgPublisher = MessagePublisher.getInstance(metaData);
			return msgPublisher.publishMessage(sessionId, 
											producerName,
											producerInput,
											serviceURI,
											methodName,reqResp);

		}


		public Object publishMessage(
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName)
								throws EAIError, EAIWarning
		{
			// Sets reqResp to true; the next overload supplies the null session id.
			return publishMessage(producerName,producerInput, serviceURI,methodName, true);
		}


		/**
		Publish a JAVA class with a consumer of given consumer class name. Synchronous calls only.  Consumer will throw
		*	a warning or error.
		*/
		public Object publishMessage(
								String  producerName,
								Object producerInput,
								String  serviceURI,
								String  methodName,boolean reqResp)
								throws EAIError, EAIWarning
		{
			// Forwards to the default-metadata producer-name worker with no session.
			return publishMessageWithSession(producerName,producerInput,serviceURI,methodName,null,reqResp);
		}

		/*
		** Asynchronous publishing methods.
		*/

		public void publishMessageAsyncWithSession(
									  String applicationName,
		                              org.jdom.Document domDoc,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName,
									  String	 sessionId)
                      				  throws EAIError, EAIWarning
		{
	       EAIFrameWorkLogger.trace("Publishing XML document through EJB interface.");

			
			// A new Event is built on every call and filled with properties keyed by constants of
			// EAIPublisherEventListener.
			Event evt = new Event();
			evt.setEventProperty(EAIPublisherEventListener.JDOM_XMLDOC_FIELD_NAME,domDoc);
			// The message type is JDOM_XML_DOC_INPUT here and GENERIC_OBJECT_INPUT in the object
			// worker; besides which payload key is set, this is the property that tells the two
			// kinds of event apart.
			evt.setEventProperty(EAIPublisherEventListener.MESSAGE_TYPE_FIELD_NAME,"JDOM_XML_DOC_INPUT");
			evt.setEventProperty(EAIPublisherEventListener.SERVICE_URI_FIELD_NAME,serviceURI);
			evt.setEventProperty(EAIPublisherEventListener.METHOD_NAME_FIELD_NAME,methodName);
			evt.setEventProperty(EAIPublisherEventListener.APPLICATION_NAME_FIELD_NAME,applicationName);
			// The security handle comes from the stored context, so setServiceContext must run
			// before any asynchronous publish.
			evt.setEventProperty(Event.SECURITY_SSO_TOKEN,_serviceContext.getSecurityHandle());
			evt.setEventProperty(EAIPublisherEventListener.CONSUMER_NAME_FIELD_NAME,consumerName);
			// sessionId is null when a non-session overload made the call, and it is stored as
			// null.
			evt.setEventProperty(EAIPublisherEventListener.SESSION_ID_FIELD_NAME,sessionId);
			try
			{
				// The messaging service is fetched from the factory on each call rather than kept
				// on the bean.
				MessagingService msgService = AEFServiceFactory.getMessagingService();

				// The event goes to the topic named by JMS_TOPIC_NAME; the method returns as soon
				// as publish returns, with no consumer result.
				msgService.publish(new PublishInfo(EAIPublisherEventListener.JMS_TOPIC_NAME),evt);
			}catch(AEFCatchableException e) {
				String message = "Error on publishing AEF event.";
				throw new EAIError("EAI_AEF_ERROR", message, 
											SuggestedCategory.EAI_FRAMEWORK, e);
			}
		}						                      


		public void publishMessageAsync(
									  String applicationName,
		                              org.jdom.Document domDoc,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName)
                      				  throws EAIError, EAIWarning
		{
			// Asynchronous JDOM publish with no session id.
			publishMessageAsyncWithSession(applicationName, domDoc,producerInput,serviceURI,methodName,consumerName,null);
		}

		public void publishMessageAsyncWithSession(
									  String applicationName,
		                              String     producerName,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName,
									  String     sessionId)
                      				  throws EAIError, EAIWarning
		{
	       EAIFrameWorkLogger.trace("Publishing XML document through EJB interface.");

			
			Event evt = new Event();
			// Here the payload is producerInput itself, stored under the generic-object key,
			// rather than a document.
			evt.setEventProperty(EAIPublisherEventListener.MESSAGE_TYPE_FIELD_NAME,"GENERIC_OBJECT_INPUT");
			evt.setEventProperty(EAIPublisherEventListener.GENERIC_OBJECT_FIELD_NAME,producerInput);
			evt.setEventProperty(EAIPublisherEventListener.SERVICE_URI_FIELD_NAME,serviceURI);
			evt.setEventProperty(EAIPublisherEventListener.METHOD_NAME_FIELD_NAME,methodName);
			evt.setEventProperty(EAIPublisherEventListener.APPLICATION_NAME_FIELD_NAME,applicationName);
			// The producer name is added only for object payloads; the JDOM worker does not set
			// it.
			evt.setEventProperty(EAIPublisherEventListener.PRODUCER_NAME_FIELD_NAME,producerName);
			// Same dependency on the stored context as the JDOM worker.
			evt.setEventProperty(Event.SECURITY_SSO_TOKEN,_serviceContext.getSecurityHandle());
			evt.setEventProperty(EAIPublisherEventListener.CONSUMER_NAME_FIELD_NAME,consumerName);
			evt.setEventProperty(EAIPublisherEventListener.SESSION_ID_FIELD_NAME,sessionId);
			try
			{
				MessagingService msgService = AEFServiceFactory.getMessagingService();

				// Same topic as JDOM events, so both kinds of payload reach the same subscribers
				// and differ only by their properties.
				msgService.publish(new PublishInfo(EAIPublisherEventListener.JMS_TOPIC_NAME),evt);
			}catch(AEFCatchableException e) {
				String message = "Error on publishing AEF event.";
				// Failures are wrapped the same way as in the JDOM worker.
				throw new EAIError("EAI_AEF_ERROR", message, 
											SuggestedCategory.EAI_FRAMEWORK, e);
			}		}

		public void publishMessageAsync(
									  String applicationName,
		                              String     producerName,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName)
                      				  throws EAIError, EAIWarning
		{
			// Asynchronous object publish with no session id.
			publishMessageAsyncWithSession(applicationName,producerName, producerInput, serviceURI, methodName, consumerName,
				null);
		}



		public void publishMessageAsyncWithSession(
		                              org.jdom.Document domDoc,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName,
		                              String     sessionId 
								      ) 
                      				  throws EAIError, EAIWarning
		{
			// The application name comes from configuration, so these events carry the configured
			// name instead of one given by the caller.
			publishMessageAsyncWithSession(getDefaultApplicationName(),domDoc,producerInput,serviceURI,
				methodName,consumerName,sessionId);
		}

		public void publishMessageAsync(
		                              org.jdom.Document domDoc,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName
								      ) 
                      				  throws EAIError, EAIWarning
		{
			// Adds a null session id, then the overload it calls adds the configured application
			// name.
			publishMessageAsyncWithSession(domDoc,producerInput,serviceURI,
				methodName,consumerName,null);
		}


		
		public void publishMessageAsyncWithSession(
		                              String     producerName,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName,
		                              String     sessionId 
								      ) 
                      				  throws EAIError, EAIWarning
		{
			// Fills in the configured application name and forwards to the object worker.
			publishMessageAsyncWithSession(getDefaultApplicationName(), producerName, producerInput, serviceURI, methodName, consumerName,
				sessionId);		
		}

		public void publishMessageAsync(
		                              String     producerName,
									  Object     producerInput,
		                              String     serviceURI,
		                              String     methodName,
		                              String     consumerName
								      ) 
                      				  throws EAIError, EAIWarning
		{
			// Null session id; the configured application name is added one level down.
			publishMessageAsyncWithSession(producerName, producerInput, serviceURI, methodName, consumerName,
				null);
		}		

		public void setServiceContext(EpnyServiceContext ctx)
		{
				// Stored for later asynchronous calls; the synchronous paths and the session
				// methods do not use it.
				_serviceContext = ctx;
		}
		

		private String getDefaultApplicationName()
		{
			// Reads the application.name configuration property on every call.
			return ConfigService.getInstance().getProperty("application.name");
		}
		
		public String beginExternalBusinessSession()
		                      				  throws EAIError, EAIWarning {
												
			// Sessions are opened through the publisher for the default Metadata, whatever
			// application later publishes with the returned id.
			Metadata metaData =  Metadata.getInstance();
			MessagePublisher msgPublisher = MessagePublisher.getInstance(metaData);
			// The returned id is what the session-taking overloads expect as sessionId.
			return msgPublisher.beginExternalBusinessSession();

		}

		public void endExternalBusinessSession(String sessionId)
		                      				  throws EAIError, EAIWarning {
												
			// Uses the default Metadata, as beginExternalBusinessSession does, to close the
			// session named by sessionId.
			Metadata metaData =  Metadata.getInstance();
			MessagePublisher msgPublisher = MessagePublisher.getInstance(metaData);
			msgPublisher.endExternalBusinessSession(sessionId);

		}

}
