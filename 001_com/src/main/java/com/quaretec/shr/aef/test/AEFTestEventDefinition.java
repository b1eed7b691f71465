package com.quaretec.shr.aef.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.eai.event.test.EAIReplyToConsumerListener;
import com.quaretec.shr.eai.event.test.EAIReplyToPublisherListener;

/**
 * This class registers the event definitions used by the tests.
 */
public class AEFTestEventDefinition {

	/** The event identifier (<code>"SchedulerTestEventID"</code>) */
	public static String EVENT_ID = "SchedulerTestEventID";
	/** The event display name (<code>"Scheduler Test Events"</code>) */
	public static String EVENT_DISPLAY_NAME = "Scheduler Test Events";
	/** The event type (<code>"SchedulerTestEvent"</code>) */
	public static String EVENT_TYPE = "SchedulerTestEvent";
	/** The event definition identifier (<code>"SchedulerTestEventDefinition"</code>) */
	public static String EVENT_DEFINITION_ID = "SchedulerTestEventDefinition";

	public static final String RAISING_TIME_FIELD_NAME         = "raisingTime";
	public static final String RAISING_TIME_FIELD_DISPLAY_NAME = "raising time";
	/**
	 * Field types are stored as fully qualified class names, here "java.util.Calendar" and
	 * "java.lang.String".
	 */
	public static final String RAISING_TIME_FIELD_TYPE         = java.util.Calendar.class.getName();
	public static final String EVENT_ID_FIELD_NAME             = "eventId";
	public static final String EVENT_ID_FIELD_DISPLAY_NAME     = "event id";
	public static final String EVENT_ID_FIELD_TYPE             = java.lang.String.class.getName();

	/*
	 * Registers the generic test event definition and the service event definitions.
	 * @see EventDefinition
	 * @see EventField
	 */
	public static void setup() {
		EventDefinition eventDef = new EventDefinition("newEventId", "Generic Event", "GenericEvent");
		
		eventDef.addEventField(new EventField("foo", "foo", "java.lang.String"));
		// The reply-to fields let a handler find where to answer; ServerTestSuite.TestListener
		// reads the destination as a String.
		eventDef.addEventField(new EventField(Event.REPLY_TO_DESTINATION, Event.REPLY_TO_OBJECT, "java.lang.String"));
		eventDef.addEventField(new EventField(Event.REPLY_TO_OBJECT, Event.REPLY_TO_OBJECT, "java.lang.Object"));
		
		// Registered under the key "AEFMainTest", not under its id "newEventId".
		EventDefinitionManager.registerEventDefinition("AEFMainTest", eventDef);
		addServiceEventDefinitions();
	}
	
	/*
	 * Registers the scheduler test event definition and the EAI reply-to event definitions.
	 */
	private static void addServiceEventDefinitions() {
	    // Built from public non-final statics, so changing them before setup changes what is
	    // registered.
	    EventDefinition eventDefinition = new EventDefinition(EVENT_ID, EVENT_DISPLAY_NAME, EVENT_TYPE);
		EventField field;
		field = new EventField(RAISING_TIME_FIELD_NAME,
				               RAISING_TIME_FIELD_DISPLAY_NAME,
				               RAISING_TIME_FIELD_TYPE);
		eventDefinition.addEventField(field);
		field = new EventField(EVENT_ID_FIELD_NAME,
			                   EVENT_ID_FIELD_DISPLAY_NAME,
				               EVENT_ID_FIELD_TYPE);
		eventDefinition.addEventField(field);
		// Keyed by EVENT_DEFINITION_ID, while EVENT_ID is the id inside the definition.
		EventDefinitionManager.registerEventDefinition(EVENT_DEFINITION_ID, eventDefinition);

		// Each EAI reply-to listener class registers its own definitions.
		EAIReplyToPublisherListener.addServiceEventDefinitions();

		EAIReplyToConsumerListener.addServiceEventDefinitions();
	}
}
