/*
 * A message-driven listener that receives framework events, reads named properties from each
 * event, and publishes them through the local MessagePublisherService, choosing the form of the
 * payload by the event's message type. When the event names a consumer, the publisher's result
 * goes on to the local MessageConsumerService, and the consumer's result is returned instead. The
 * public constant triples name each event property, give its display text and give its value type.
 * The getters use those names as keys, and addServiceEventDefinitions uses them to register an
 * event definition. EAIError, EAIWarning and EpiException raised while publishing are logged and
 * rethrown as AEFCatchableException.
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
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

import org.jdom.Document;

public class EAIPublisherEventListener extends ReqRespEventListener implements MessageDrivenBean
{
    /**
     * Set by the container through setMessageDrivenContext; this class only stores it and hands it
     * back from the getter.
     */
    private javax.ejb.MessageDrivenContext mdbCtx;

    /**
     * Key for registering the definition with EventDefinitionManager, separate from EVENT_ID,
     * which is the id stored inside the definition itself. These constants are not final, so the
     * getters and the registration read whatever value each one holds at the time of the call.
     */
    public static String EAI_EVENT_DEFINITION_ID = "EAIPublisherEventDefinition";
    public static String EVENT_ID = "EAIPublisherEventID";
    public static String EVENT_DISPLAY_NAME = "EventListener for EAI Events";
    public static String EVENT_TYPE = "EAIPublisherEvent";

    /**
     * Each property comes as a NAME/DISPLAY_NAME/TYPE triple: NAME is the key the getters pass to
     * getEventProperty, and the other two are passed to EventField when the definition is built.
     */
    public static String MESSAGE_TYPE_FIELD_NAME = "messageType";
    public static String MESSAGE_TYPE_FIELD_DISPLAY_NAME = "Contains the type of this message";
    public static String MESSAGE_TYPE_FIELD_TYPE = String.class.getName();

    public static String STRING_XMLDOC_FIELD_NAME = "stringXmlDoc";
    public static String STRING_XMLDOC_FIELD_DISPLAY_NAME = "Contains the string XML document";
    public static String STRING_XMLDOC_FIELD_TYPE = String.class.getName();

    public static String JDOM_XMLDOC_FIELD_NAME = "jdomXmlDoc";
    public static String JDOM_XMLDOC_FIELD_DISPLAY_NAME = "Contains the jdom XML document";
    public static String JDOM_XMLDOC_FIELD_TYPE = Document.class.getName();

    /**
     * When this property is absent, getApplicationName falls back to the application.name system
     * property.
     */
    public static String APPLICATION_NAME_FIELD_NAME = "applicationName";
    public static String APPLICATION_NAME_FIELD_DISPLAY_NAME = "Application name.";
    public static String APPLICATION_NAME_FIELD_TYPE = String.class.getName();


    public static String GENERIC_OBJECT_FIELD_NAME = "genericObject";
    public static String GENERIC_OBJECT_FIELD_DISPLAY_NAME = "Contains the generic object";
    public static String GENERIC_OBJECT_FIELD_TYPE = Object.class.getName();

    public static String SERVICE_URI_FIELD_NAME = "serviceURI";
    public static String SERVICE_URI_FIELD_DISPLAY_NAME = "contains the serviceURI that is to be used by ECS";
    public static String SERVICE_URI_FIELD_TYPE = String.class.getName();

    public static String METHOD_NAME_FIELD_NAME = "methodName";
    public static String METHOD_NAME_FIELD_DISPLAY_NAME = "methodName of the method to be invoked by ECS";
    public static String METHOD_NAME_FIELD_TYPE = String.class.getName();

    public static String PRODUCER_NAME_FIELD_NAME = "producerName";
    public static String PRODUCER_NAME_FIELD_DISPLAY_NAME = "producerName of the producer";
    public static String PRODUCER_NAME_FIELD_TYPE = String.class.getName();

    public static String CONSUMER_NAME_FIELD_NAME = "consumerName";
    public static String CONSUMER_NAME_FIELD_DISPLAY_NAME = "consumerName of the producer";
    public static String CONSUMER_NAME_FIELD_TYPE = String.class.getName();

    public static String SESSION_ID_FIELD_NAME = "sessionId";
    public static String SESSION_ID_FIELD_DISPLAY_NAME = "id of the session";
    public static String SESSION_ID_FIELD_TYPE = String.class.getName();
    public static String JMS_TOPIC_NAME ="EAIPubEvntTopic";

    public EAIPublisherEventListener()
    {
    }

    public javax.ejb.MessageDrivenContext getMessageDrivenContext() {

        return mdbCtx;
    }

    /**
     * Under the EJB lifecycle, the container calls this on a new instance before it delivers any
     * messages.
     */
    public void setMessageDrivenContext(javax.ejb.MessageDrivenContext mdbCtx) {

        this.mdbCtx = mdbCtx;
    }

    /**
     * The EJB lifecycle callbacks are empty because the listener holds no resources of its own;
     * services are looked up on each event.
     */
    public void ejbCreate()
    {
    }

    public void ejbRemove()
    {
    }

    /**
     * Get the methodName
     *
     * @return String
     */
    private String getMethodName(Event event)
    {
        // The cast throws ClassCastException if the stored value is not a String; onEvent does not
        // catch that exception, so it propagates.
        return (String)event.getEventProperty(METHOD_NAME_FIELD_NAME);
    }

    /**
     * Get the serviceURI
     *
     * @return String
     */
    private String getServiceURI(Event event)
    {
        return (String)event.getEventProperty(SERVICE_URI_FIELD_NAME);
    }

    /**
     * Get StringXMLDoc Value
     *
     * @return XMLDocument
     */
    private Document getStringXMLDoc(String applicationName, Event event)
    {
        // set the application name that is passed with the xml-doc
        String oldApplicationName = EAIUtils.setApplicationNameInThreadLocal(applicationName);

        // The setter returned the previous thread-local name, and the finally block puts it back,
        // so the listener's own application name is restored whether parsing returns, returns null
        // or throws.
        try
        {
            // If this value is null, getBytes throws NullPointerException, which is not caught
            // here; the finally block still restores the thread-local name.
            String doc = (String)event.getEventProperty(STRING_XMLDOC_FIELD_NAME);

            // Bytes are produced with the encoding JDOMUtils reports as its default, and the
            // parser reads them back from the stream.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(doc.getBytes(JDOMUtils.getDefaultEncoding()));

            return JDOMUtils.getJdomDoc(inputStream);
        }
        catch (UnsupportedEncodingException e)
        {
            // An unsupported encoding name is logged, not thrown, so onEvent goes on and publishes
            // with a null document instead of stopping.
            EAIFrameWorkLogger.errorLog(new EAIError(e));
            return null;
        }
        finally
        {
            // reset it back to the application-name in which this listener is deployed.
            EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
        }
    }

    /**
     * Get JdomXMLDoc Value
     *
     * @return XMLDocument
     */
    private Document getJdomXMLDoc(Event event)
    {
        // The property must already hold a JDOM Document; no parsing happens on this path.
        return ((Document)event.getEventProperty(JDOM_XMLDOC_FIELD_NAME));
    }

    /**
     * Get genericObject
     *
     * @return Object
     */
    private Object getGenericObject(Event event)
    {
        return event.getEventProperty(GENERIC_OBJECT_FIELD_NAME);
    }

    /**
     * Get ProducerName
     *
     * @return String
     */
    private String getProducerName(Event event)
    {
        return (String)event.getEventProperty(PRODUCER_NAME_FIELD_NAME);
    }

    /**
     * Get ConsumerName
     *
     * @return String
     */
    private String getConsumerName(Event event)
    {
        return (String)event.getEventProperty(CONSUMER_NAME_FIELD_NAME);
    }

    /**
     * Get SessionId
     *
     * @return String
     */
    private String getSessionId(Event event)
    {
        return (String)event.getEventProperty(SESSION_ID_FIELD_NAME);
    }

    /**
     * Get ApplicationName
     *
     * @return String
     */
    private String getApplicationName(Event event)
    {
        String applicationName = (String)event.getEventProperty(APPLICATION_NAME_FIELD_NAME);
        // The application name can still be null if both the event property and the system
        // property are unset.
        if (applicationName == null) applicationName = System.getProperty("application.name");
        return applicationName;
    }

    /**
     * Get messageType
     *
     * @return String
     */
    private String getMessageType(Event event)
    {
        return (String)event.getEventProperty(MESSAGE_TYPE_FIELD_NAME);
    }

    /**
     * Reads the consumer name, message type and application name, makes one publish call and, if a
     * consumer is named, one consume call, then returns the last result.
     */
    public Object onEvent(Event event, boolean responseExpected) throws com.quaretec.shr.aef.exceptions.AEFCatchableException
    {
        EAIFrameWorkLogger.trace("Publishing XML document through JMS interface.");
        EAIFrameWorkLogger.debugLogPrint("EAI_FW_FUNCTION_TRACE", "Within {0}", "the EAI Publisher event handler .............");
        try
        {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

            // The service is looked up by name on every event and cast to the publisher interface.
            com.quaretec.shr.eai.bean.MessagePublisherService messagePublisher = (com.quaretec.shr.eai.bean.MessagePublisherService)
                    mgr.getLocalService("MessagePublisherService");

            Object retVal = null;
            // This value controls two things: whether the publisher is asked for a reply, and
            // whether a consume step follows.
            String consumerName = getConsumerName(event);

            String msgType = getMessageType(event);
            String applicationName = getApplicationName(event);

            // if there is no consumer defined, we do not expect the publish to return an object.
            boolean reqResp = true;
            // For example, consumerName "X" gives reqResp true, and the publisher's reply is then
            // passed to consumer X; a null consumerName gives reqResp false, and retVal is
            // returned unchanged.
            if (consumerName == null)
            {
                reqResp = false;
            }

            // A null message type throws NullPointerException here. The three branches differ only
            // in the second argument: the producer name, the parsed string document or the event's
            // JDOM document. This means publishMessageWithSession is called through different
            // overloads.
            if (msgType.equals("GENERIC_OBJECT_INPUT"))
            {
                retVal = messagePublisher.publishMessageWithSession(applicationName,
                            getProducerName(event), getGenericObject(event), getServiceURI(event),
                            getMethodName(event), getSessionId(event), reqResp);
            }
            else if (msgType.equals("STRING_XML_DOC_INPUT"))
            {
                // getStringXMLDoc sets the thread-local application name only while it parses, and
                // it may return null.
                retVal = messagePublisher.publishMessageWithSession(applicationName,
                            getStringXMLDoc(applicationName, event), getGenericObject(event), getServiceURI(event),
                            getMethodName(event), getSessionId(event), reqResp);
            }
            else if (msgType.equals("JDOM_XML_DOC_INPUT"))
            {
                retVal = messagePublisher.publishMessageWithSession(applicationName,
                            getJdomXMLDoc(event), getGenericObject(event), getServiceURI(event),
                            getMethodName(event), getSessionId(event), reqResp);
            }
            else
            {
                // Any other message type, including an empty string, raises EAIError; the first
                // catch clause below wraps it.
                throw new EAIError("EAI_UNKNOWN_MSG_TYPE", "Unknown EAI message type -- {0}.",
                                        SuggestedCategory.EAI_FRAMEWORK, new Object[] { msgType });
            }

            // The result is logged even when it is null, for example when no reply was requested.
            EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Default EAI framework message - {0}",
                                "Received back object - \n" + retVal);

            // pass it on to the consumer
            if (consumerName != null)
            {
                // The consumer service is looked up only when it is needed, after the publish has
                // succeeded.
                com.quaretec.shr.eai.bean.MessageConsumerService messageConsumer = (com.quaretec.shr.eai.bean.MessageConsumerService)
                        mgr.getLocalService("MessageConsumerService");

                // The consumer's result replaces the publisher's result. The last two arguments
                // are always null and false.
                retVal = messageConsumer.consumeMessage(applicationName, consumerName, retVal, null, false);
            }

            return retVal;
        }
        catch (EAIError e)
        {
            // Catch clauses are tried in order, so EAIError and EAIWarning are matched before the
            // broader EpiException clause. Each clause logs the error, then wraps it as the cause,
            // with the event's text as the message argument.
            EAIFrameWorkLogger.errorLog(e);
            throw new AEFCatchableException("AEF_CANNOT_PUBLISH_EAI_MESSAGE",
                                                "Unable to publish the EAI message: ", e, new Object[] { event.toString() });
        }
        catch (com.quaretec.shr.eai.exception.EAIWarning e)
        {
            EAIFrameWorkLogger.errorLog(e);
            throw new AEFCatchableException("AEF_CANNOT_PUBLISH_EAI_MESSAGE",
                                                "Unable to publish the EAI message: ", e, new Object[] { event.toString() });
        }
        catch (com.quaretec.shr.util.exceptions.EpiException e)
        {
            // This clause uses the same error code but a different message, naming the publisher
            // lookup.
            EAIFrameWorkLogger.errorLog(e);
            throw new AEFCatchableException("AEF_CANNOT_PUBLISH_EAI_MESSAGE",
                                                "Error getting EAI Bean Publisher while publishing message : ", e, new Object[] { event.toString() });
        }
    } //end of onEvent



    /**
     * @param  event required parameter
     */
    public void onEvent(Event event) throws com.quaretec.shr.aef.exceptions.AEFCatchableException
    {
        // This is the fire-and-forget entry point: it passes false for responseExpected, and the
        // returned object, which includes any consumer result, is discarded.
        onEvent(event, false);
    } //end of onEvent

    /**
     * Builds one EventDefinition and adds one EventField for each property triple passed in the
     * calls below, then registers the definition.
     */
    public static void addServiceEventDefinitions()
    {
        EventDefinition eventDefinition = new EventDefinition(EVENT_ID,
                                                              EVENT_DISPLAY_NAME,
                                                              EVENT_TYPE);

        EventField field = new EventField(MESSAGE_TYPE_FIELD_NAME,
                                          MESSAGE_TYPE_FIELD_DISPLAY_NAME,
                                          MESSAGE_TYPE_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(STRING_XMLDOC_FIELD_NAME,
                               STRING_XMLDOC_FIELD_DISPLAY_NAME,
                               STRING_XMLDOC_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(JDOM_XMLDOC_FIELD_NAME,
                               JDOM_XMLDOC_FIELD_DISPLAY_NAME,
                               JDOM_XMLDOC_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(GENERIC_OBJECT_FIELD_NAME,
                               GENERIC_OBJECT_FIELD_DISPLAY_NAME,
                               GENERIC_OBJECT_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(SERVICE_URI_FIELD_NAME,
                               SERVICE_URI_FIELD_DISPLAY_NAME,
                               SERVICE_URI_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(METHOD_NAME_FIELD_NAME,
                               METHOD_NAME_FIELD_DISPLAY_NAME,
                               METHOD_NAME_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(PRODUCER_NAME_FIELD_NAME,
                               PRODUCER_NAME_FIELD_DISPLAY_NAME,
                               PRODUCER_NAME_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(CONSUMER_NAME_FIELD_NAME,
                               CONSUMER_NAME_FIELD_DISPLAY_NAME,
                               CONSUMER_NAME_FIELD_TYPE);
        eventDefinition.addEventField(field);

        field = new EventField(SESSION_ID_FIELD_NAME,
                               SESSION_ID_FIELD_DISPLAY_NAME,
                               SESSION_ID_FIELD_TYPE);
        eventDefinition.addEventField(field);


        // The definition becomes visible to EventDefinitionManager only once this call runs; the
        // fields added above are what it describes.
        EventDefinitionManager.registerEventDefinition(EAI_EVENT_DEFINITION_ID, eventDefinition);
    }
}
