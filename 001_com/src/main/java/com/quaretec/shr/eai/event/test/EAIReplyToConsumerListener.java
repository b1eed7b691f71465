/*
 * Receives reply events on the consumer reply-to topic and checks that the reply object equals the
 * return value held by EAIBeansTestConsumer. A mismatch throws AEFCatchableException with code
 * WRONG_RET_VALUE, and a match is logged. addServiceEventDefinitions registers an event definition
 * with one field for the reply object, keyed by a fixed definition ID.
 */
package com.quaretec.shr.eai.event.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.bean.test.EAIBeansTestConsumer;

public class EAIReplyToConsumerListener extends EventListener {

    public static String EAI_EVENT_DEFINITION_ID =
            "EAIConsumerTestReplyToEventDefinition";
    public static String EVENT_ID = "EAIConsumerTestReplyToEventID";
    public static String EVENT_DISPLAY_NAME =
            "Test ReplyTo EventListener for Consumer Events";
    public static String EVENT_TYPE = "EAIConsumerTestReplyToEvent";

    /**
     * Uses the framework's reply-to object key, the same key onEvent reads the reply from.
     */
    public static String REPLYTO_FIELD_NAME = Event.REPLY_TO_OBJECT;
    public static String REPLYTO_FIELD_DISPLAY_NAME =
            "Contains the return object";
    public static String REPLYTO_FIELD_TYPE =
            Object.class.getName();

    /**
     * This is the topic the consumer test puts in REPLY_TO_DESTINATION, which ties its published
     * events to this listener.
     */
    public static String JMS_TOPIC_NAME = "EAICnsmrTstRplyToEvntTopic";

    public EAIReplyToConsumerListener() {
    }

    /**
     *  Checks that the reply object received for a consumer event is the expected return value.
     */
    public void onEvent(Event event) throws AEFCatchableException {
        Object replyToObj = event.getEventProperty(Event.REPLY_TO_OBJECT);

        // The reply is treated as a String and compared with the stored return value; any other
        // text raises WRONG_RET_VALUE before anything is logged.
        if (!((String) replyToObj).equals(EAIBeansTestConsumer._retValue)) {
            // Throw a catchable error
            throw new AEFCatchableException("WRONG_RET_VALUE","Wrong return value: " + replyToObj.toString(),null,null);
        }
        EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG","Default EAI framework message - {0}",
                                  new Object[]{"EAIReplyToConsumerListener.onEvent: Received object - " + replyToObj});

    }

    /**
     * Builds the definition from the constants above and registers it under
     * EAI_EVENT_DEFINITION_ID, with the reply field declared as java.lang.Object.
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
