/*
 * Receives AEF events as a message-driven bean and passes the event's payload to the locally
 * looked-up MessageConsumerService, returning that service's result. The messageType property
 * selects one of three paths: a generic object sent together with the consumer name, an XML string
 * parsed into a JDOM document, or a ready JDOM document. The application name is taken from the
 * event, or else from a system property. While the XML string is parsed, that name sits in a
 * thread-local. A timeout flag derived from the Timeout and MessageSendDateTime properties goes
 * along with every call. Consumer failures are logged and rethrown as AEFCatchableException, and
 * the static addServiceEventDefinitions registers synchronous and asynchronous event definitions
 * built from the field constants below.
 */
package com.quaretec.shr.eai.event.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.ReqRespEventListener;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.bean.MessageConsumerService;
import com.quaretec.shr.eai.event.EAIMessageTypes;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

import org.jdom.Document;

/**
 * Handles AEF events whose payload is handed to the MessageConsumerService.
 */
public class EAIConsumerEventListener extends ReqRespEventListener implements MessageDrivenBean
{
	/**
	 * Context the EJB container hands in through setMessageDrivenContext; in this class it is only
	 * stored and returned by the getter.
	 */
	private MessageDrivenContext mdbCtx;
	
	//Event definition ids
    public static String EAI_EVENT_DEFINITION_ID = "EAIConsumerEventDefinition";
    /**
     * Registry key for the asynchronous definition; the synchronous key above is used the same way
     * by addServiceEventDefinitions.
     */
    public static String EAI_ASYNC_EVENT_DEFINITION_ID = "EAIConsumerAsyncEventDefinition";
    
    //Event type
    public static String EVENT_ID = "EAIConsumerEventID";
    /**
     * EVENT_ID, this display name and EVENT_TYPE are the three constructor arguments of the
     * synchronous EventDefinition.
     */
    public static String EVENT_DISPLAY_NAME = "EventListener for  EAI Events";
    public static String EVENT_TYPE = "EAIConsumerEvent";

    /**
     * The same three kinds of argument, used for the asynchronous EventDefinition.
     */
    public static String ASYNC_EVENT_ID = "EAIConsumerAsyncEventID";
    public static String ASYNC_EVENT_DISPLAY_NAME = "EventListener for async EAI Events";
    public static String ASYNC_EVENT_TYPE = "EAIConsumerAsyncEvent";
    
    //Message Type
    public static String MESSAGE_TYPE_FIELD_NAME                = "messageType";
    /**
     * The messageType property must hold one of the EAIMessageTypes constants; onEvent compares it
     * with equals to choose which payload field to read.
     */
    public static String MESSAGE_TYPE_FIELD_DISPLAY_NAME        = "Contains the type of this message";
    public static String MESSAGE_TYPE_FIELD_TYPE                = String.class.getName();
    
    // XML String
    public static String STRING_XMLDOC_FIELD_NAME               = "stringXmlDoc";
    /**
     * Read only when messageType is STRING_XML_DOC_INPUT; the string is parsed into a JDOM
     * document before it is consumed.
     */
    public static String STRING_XMLDOC_FIELD_DISPLAY_NAME       = "Contains the string XML document";
    public static String STRING_XMLDOC_FIELD_TYPE = String.class.getName();

    // XML Doc
    public static String JDOM_XMLDOC_FIELD_NAME                 = "jdomXmlDoc";
    /**
     * Read only for JDOM_XML_DOC_INPUT and cast directly to org.jdom.Document, so a value of
     * another type throws ClassCastException.
     */
    public static String JDOM_XMLDOC_FIELD_DISPLAY_NAME         = "Contains the jdom XML document";
    public static String JDOM_XMLDOC_FIELD_TYPE = Document.class.getName();

    /**
     * Passed to the consumer only on the generic-object path; the two XML paths never read it.
     */
    public static String CONSUMER_NAME_FIELD_NAME               = "consumerName";
    public static String CONSUMER_NAME_FIELD_DISPLAY_NAME       = "consumerName of the consumer";
    public static String CONSUMER_NAME_FIELD_TYPE = String.class.getName();

    /**
     * Taken from the publisher listener so that both listeners read the application name under the
     * same property key.
     */
    public static String APPLICATION_NAME_FIELD_NAME             = EAIPublisherEventListener.APPLICATION_NAME_FIELD_NAME;
    public static String APPLICATION_NAME_FIELD_DISPLAY_NAME     = EAIPublisherEventListener.APPLICATION_NAME_FIELD_DISPLAY_NAME;
    public static String APPLICATION_NAME_FIELD_TYPE             = EAIPublisherEventListener.APPLICATION_NAME_FIELD_TYPE;
    
    // Generic Object
    public static String GENERIC_OBJECT_FIELD_NAME              = "genericObject";
    /**
     * Read only for GENERIC_OBJECT_INPUT and handed on without a cast, so any object type is
     * accepted.
     */
    public static String GENERIC_OBJECT_FIELD_DISPLAY_NAME      = "Contains the generic object";
    public static String GENERIC_OBJECT_FIELD_TYPE = Object.class.getName();
    
    
    //constant to hold the JMS Topic name
    public static String JMS_TOPIC_NAME = "EAICnsmrEvntTopic";
    public static String ASYNC_JMS_TOPIC_NAME = "EAICnsmrAsyncEvntTopic";


	/**
	 * getter method for mdb context
	 * 
	 * @return javax.ejb.MessageDrivenContext
	 */
	public MessageDrivenContext getMessageDrivenContext()
	{
		return mdbCtx;
	}

	/**
	 * Called by the container before the bean receives messages; the context is kept only for
	 * getMessageDrivenContext.
	 */
	public void setMessageDrivenContext(MessageDrivenContext ctx)
	{
		mdbCtx = ctx;
	}

	/**
	 * Container lifecycle callbacks; nothing is set up or released here, so both are empty.
	 */
	public void ejbCreate()
	{ }

	public void ejbRemove()
	{ }

	/**
	 * Parses the stringXmlDoc property into a JDOM document while applicationName is held in the
	 * thread-local, then puts the previous value back.
	 */
	private org.jdom.Document getStringXMLDoc(String applicationName, Event event)
	{
		// The setter returns the value it replaces, and the finally block restores it even if
		// parsing throws, so the thread does not keep this event's application name after the
		// call.
		String oldApplicationName = EAIUtils.setApplicationNameInThreadLocal(applicationName);
		try {
			String xmlString = (String)event.getEventProperty(STRING_XMLDOC_FIELD_NAME);
			// The bytes are encoded with JDOMUtils' default encoding; a null property makes
			// getBytes throw NullPointerException, which is not caught here.
			ByteArrayInputStream byteStream = new ByteArrayInputStream(xmlString.getBytes(JDOMUtils.getDefaultEncoding()));
			Document jdomDoc = JDOMUtils.getJdomDoc(byteStream);
			return jdomDoc;
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name is logged and yields null, so the consumer then receives a
			// null document instead of an exception.
			EAIFrameWorkLogger.errorLog(new EAIError(e));
			return null;
		} finally {
			EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
		}
	}
	
	private org.jdom.Document getJdomXMLDoc(Event event)
	{
		return (org.jdom.Document)event.getEventProperty(JDOM_XMLDOC_FIELD_NAME);
	}
	
	private Object getGenericObject(Event event)
	{
		return event.getEventProperty(GENERIC_OBJECT_FIELD_NAME);
	}
	
	private String getConsumerName(Event event)
	{
		return (String)event.getEventProperty(CONSUMER_NAME_FIELD_NAME);
	}
	
	private String getApplicationName(Event event)
	{
		// A name carried on the event wins; without one, the application.name system property of
		// this JVM is used, which may itself be null.
		String applicationName = (String)event.getEventProperty(APPLICATION_NAME_FIELD_NAME);	
		if (applicationName == null)
			applicationName = System.getProperty("application.name");
		return applicationName;
	}
	
	private String getMessageType(Event event)
	{
		return (String)event.getEventProperty(MESSAGE_TYPE_FIELD_NAME);

	}
	
	/**
	 * Returns true only when Timeout is a positive Integer of milliseconds, MessageSendDateTime is
	 * present, and more than that many milliseconds have passed since the send time. Example:
	 * Timeout 5000 with a send time 8000 ms ago gives delta 8000 > 5000, so true. A delta of
	 * exactly 5000, a send time in the future, or a Timeout of 0 or null gives false.
	 */
	private boolean hasTimeoutPeriodElapsed(Event event)	
	{	
		boolean timeout=false;
		Integer timeoutInt = (Integer)event.getEventProperty("Timeout");
		if (timeoutInt!=null&&timeoutInt.intValue()>0)
		{
			Date msgSendDate = (Date)event.getEventProperty("MessageSendDateTime");
			if(msgSendDate!=null)
			{
				// A Date is an absolute instant, so the GMT zone does not affect the comparison;
				// cal.getTime() is simply the current time.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				Date msgReceiveDate = cal.getTime();	 
				// A send time equal to or later than now, for example from clock differences
				// between hosts, never counts as timed out.
				if (msgSendDate.before(msgReceiveDate))
				{
					long delta = msgReceiveDate.getTime()-msgSendDate.getTime();
					if (delta > timeoutInt.intValue() )
					{
						timeout = true;
					}
				}
			}
		}
		return timeout;
	}
	
	/**
	 * Hands the event payload (generic object, XML string or JDOM document, depending on the message type)
	 * to the MessageConsumerService and returns its result.
	 */
	public Object onEvent(Event event, boolean sendEventState) throws AEFCatchableException
	{
		EAIFrameWorkLogger.trace( "Consuming XML document through JMS interface.");
		EAIFrameWorkLogger.debugLogPrint("EAI_FW_FUNCTION_TRACE", "Within {0}", "the EAI Consumer event handler .............");
		
		String eventMsgId = null;
		
		try
		{
			// The service manager and consumer service are looked up again on every event.
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			MessageConsumerService messageConsumer = (MessageConsumerService)mgr.getLocalService("MessageConsumerService");
			
			Object retVal = null;
			// Computed once before dispatch and passed as the last argument to whichever
			// consumeMessage overload is chosen.
			boolean isTimeout = hasTimeoutPeriodElapsed(event);
		
			String msgType = getMessageType(event);
			
			String applicationName = getApplicationName(event);
			// msgType must be non-null: a missing messageType property makes this equals call
			// throw NullPointerException, which none of the catch blocks below handles.
			if ( msgType.equals(EAIMessageTypes.GENERIC_OBJECT_INPUT) )
			{
				// Only this path passes the consumer name; the two XML paths call the
				// four-argument overload without it.
				retVal = messageConsumer.consumeMessage(applicationName, getConsumerName(event), getGenericObject(event), null, isTimeout);
			}
			else if ( msgType.equals(EAIMessageTypes.STRING_XML_DOC_INPUT) )
			{
				// If the string could not be encoded, getStringXMLDoc returns null and that null
				// is passed on as the document.
				retVal = messageConsumer.consumeMessage(applicationName, getStringXMLDoc(applicationName, event), null, isTimeout);
			}
			else if ( msgType.equals(EAIMessageTypes.JDOM_XML_DOC_INPUT) )
			{
				retVal = messageConsumer.consumeMessage(applicationName, getJdomXMLDoc(event), null,isTimeout);
			}
			else
				throw new EAIError("EAI_UNKNOWN_MSG_TYPE", "Unknown EAI message type -- {0}.", SuggestedCategory.EAI_FRAMEWORK, new Object[]{ msgType });
			
			EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Default EAI framework message - {0}", "Received back object - \n" + retVal);
			return retVal;
		}
		catch ( EAIError error )
		{
			// Also catches the unknown-message-type error thrown above; each handler logs the
			// cause and rethrows it wrapped, with the event's toString as the message argument.
			EAIFrameWorkLogger.errorLog(error);
			throw new AEFCatchableException("AEF_CANNOT_CONSUME_EAI_MESSAGE", "Unable to consume the EAI message: {0}", error,  new Object[]{ event.toString() });
		}
		catch ( EAIWarning error )
		{
			EAIFrameWorkLogger.errorLog(error);
			throw new AEFCatchableException("AEF_CANNOT_CONSUME_EAI_MESSAGE", "Unable to consume the EAI message: {0}", error,  new Object[]{ event.toString() });
		}
		catch ( EpiException error )
		{
			EAIFrameWorkLogger.errorLog(error);
			// Other EpiException failures are logged and wrapped the same way, but with a message
			// about getting the consumer bean.
			throw new AEFCatchableException("AEF_CANNOT_CONSUME_EAI_MESSAGE", "Error getting EAI Bean Consumer while consuming message: {0}", error,  new Object[]{ event.toString() });
		}
	}
	
	/**
	 * This is for messages to be consumed in an asynchronous manner.
	 */
	public void onEvent(Event event)  throws AEFCatchableException
	{
		// Delegates to the two-argument form with false and discards its return value, so the
		// consumer's result is not available to the caller on this path.
		onEvent(event, false);
	}

        // registers the event types
        // defined b/w EAI Frame Work and the application
        public static void addServiceEventDefinitions()
        {
                // synchronous processing of the Application Request
                EventDefinition eventDefinition = new EventDefinition(EAIConsumerEventListener.EVENT_ID,
									EAIConsumerEventListener.EVENT_DISPLAY_NAME,
									EAIConsumerEventListener.EVENT_TYPE);

                // Both definitions below are built from the same field constants in the same
                // order; only the registry key, event id, display name and type differ.
                EventField  field = null;

                field =  new EventField( EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,
					 EAIConsumerEventListener.MESSAGE_TYPE_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.MESSAGE_TYPE_FIELD_TYPE );

                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.STRING_XMLDOC_FIELD_NAME,
					 EAIConsumerEventListener.STRING_XMLDOC_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.STRING_XMLDOC_FIELD_TYPE );
                
                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.JDOM_XMLDOC_FIELD_NAME,
					 EAIConsumerEventListener.JDOM_XMLDOC_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.JDOM_XMLDOC_FIELD_TYPE );

                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.GENERIC_OBJECT_FIELD_NAME,
					 EAIConsumerEventListener.GENERIC_OBJECT_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.GENERIC_OBJECT_FIELD_TYPE );

                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.CONSUMER_NAME_FIELD_NAME,
					 EAIConsumerEventListener.CONSUMER_NAME_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.CONSUMER_NAME_FIELD_TYPE );

                // Registration must happen before eventDefinition is reassigned to the
                // asynchronous definition; after that the variable no longer refers to this
                // object.
                EventDefinitionManager.registerEventDefinition( EAI_EVENT_DEFINITION_ID, eventDefinition);
                
                // asynchronous processing of the Application Request
                eventDefinition = new EventDefinition(EAIConsumerEventListener.ASYNC_EVENT_ID,
								EAIConsumerEventListener.ASYNC_EVENT_DISPLAY_NAME,
								EAIConsumerEventListener.ASYNC_EVENT_TYPE);

                field =  new EventField( EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,
					 EAIConsumerEventListener.MESSAGE_TYPE_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.MESSAGE_TYPE_FIELD_TYPE );

                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.STRING_XMLDOC_FIELD_NAME,
					 EAIConsumerEventListener.STRING_XMLDOC_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.STRING_XMLDOC_FIELD_TYPE );
                
                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.JDOM_XMLDOC_FIELD_NAME,
					 EAIConsumerEventListener.JDOM_XMLDOC_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.JDOM_XMLDOC_FIELD_TYPE );

                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.GENERIC_OBJECT_FIELD_NAME,
					 EAIConsumerEventListener.GENERIC_OBJECT_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.GENERIC_OBJECT_FIELD_TYPE );

                eventDefinition.addEventField( field );

                field =  new EventField( EAIConsumerEventListener.CONSUMER_NAME_FIELD_NAME,
					 EAIConsumerEventListener.CONSUMER_NAME_FIELD_DISPLAY_NAME,
					 EAIConsumerEventListener.CONSUMER_NAME_FIELD_TYPE );

                // The asynchronous definition is stored under its own key, so the two
                // registrations do not overwrite each other.
                EventDefinitionManager.registerEventDefinition( EAI_ASYNC_EVENT_DEFINITION_ID, eventDefinition);
        }

}
