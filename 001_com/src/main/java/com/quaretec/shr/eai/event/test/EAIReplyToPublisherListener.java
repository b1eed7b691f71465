/*
 * Receives reply events on the publisher reply-to topic, logs the reply object and checks it
 * against the expected producer output through EAIBeansTestCase.compareEAIBeanTestProducerFile.
 * Any exception from that check is turned into an AEFCatchableException with code WRONG_RET_VALUE.
 * addServiceEventDefinitions registers a one-field event definition for the reply object under its
 * own definition ID.
 */
package com.quaretec.shr.eai.event.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.bean.test.EAIBeansTestCase;

public class EAIReplyToPublisherListener
    extends EventListener {

    public static String EAI_EVENT_DEFINITION_ID =
            "EAIPublisherReplyToEventDefinition";
    public static String EVENT_ID = "EAIPublisherReplyToEventID";
    public static String EVENT_DISPLAY_NAME =
            "ReplyTo EventListener for Publisher Events";
    public static String EVENT_TYPE = "EAIPublisherReplyToEvent";

    public static String REPLYTO_FIELD_NAME = Event.REPLY_TO_OBJECT;
    public static String REPLYTO_FIELD_DISPLAY_NAME =
            "Contains the return object";
    public static String REPLYTO_FIELD_TYPE =
            Object.class.getName();

    /**
     * This is the topic the publisher test names as its reply-to destination.
     */
    public static String JMS_TOPIC_NAME = "EAIPubReplyToEvntTopic";

    public EAIReplyToPublisherListener() {

    }

    /**
     *  Checks the reply object received for a publisher event against the expected producer output.
     */
    public void onEvent(Event event) throws AEFCatchableException {
        Object replyToObj = event.getEventProperty(Event.REPLY_TO_OBJECT);

        // Logging comes before the check here, so the received object is recorded even when the
        // comparison fails.
        EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG","Default EAI framework message - {0}",
                                  "EAIReplyToPublisherListener.onEvent: Received object - " + replyToObj);
        try {
            // The cast sits inside the try, so a reply that is not a String is reported the same
            // way as one whose content does not match.
            EAIBeansTestCase.compareEAIBeanTestProducerFile((String)replyToObj);
        } catch (Exception e) {
            // Throw a catchable error
            throw new AEFCatchableException("WRONG_RET_VALUE","Wrong return value: " + replyToObj.toString(),null,null);
        }

    }

    /**
     * Performs the same registration as the consumer reply listener, but uses the publisher
     * definition ID, event ID and event type.
     */
    public static void addServiceEventDefinitions() {
        EventDefinition eventDefinition =
            new EventDefinition(EVENT_ID, EVENT_DISPLAY_NAME, EVENT_TYPE);
        EventField replyToEventField =
            new EventField(REPLYTO_FIELD_NAME, REPLYTO_FIELD_DISPLAY_NAME,
                           REPLYTO_FIELD_TYPE);

        eventDefinition.addEventField(replyToEventField);
        EventDefinitionManager.registerEventDefinition(EAI_EVENT_DEFINITION_ID,
                                                       eventDefinition);

    }
}
