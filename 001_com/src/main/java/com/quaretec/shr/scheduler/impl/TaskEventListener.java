/*
 * Bridges scheduler task events to extensions. onEvent reads four properties from an incoming
 * event: the object id, category code, event type code and argument list. It looks up the
 * extension for that id and calls its fireEvent with the two codes and the arguments as an array.
 * The static addServiceEventDefinitions registers an event definition whose four fields use the
 * same public name constants, so producers and this listener share one set of property keys.
 * Exceptions thrown by fireEvent are logged and not rethrown.
 */
package com.quaretec.shr.scheduler.impl;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

public class TaskEventListener extends EventListener implements MessageDrivenBean
{
   private MessageDrivenContext mdbCtx;
   public static String JMS_TOPIC_NAME = "SchedulerTaskEvntTopic";
   
   private static String EVENT_DEFINITION_ID = "SchedulerTaskEventDefinition";
   private static String EVENT_ID = "SchedulerTaskEventID";
   private static String EVENT_DISPLAY_NAME = "Scheduler event for task execution";
   private static String EVENT_TYPE = "SchedulerTaskEvent";
   public static String CATEGORY_CODE_FIELD_NAME = "CategoryCode";
   private static String CATEGORY_CODE_FIELD_DISPLAY_NAME = "The category code of extension event fire with";
   private static String CATEGORY_CODE_FIELD_TYPE = Integer.class.getName();
   public static String EVENT_TYPE_CODE_FIELD_NAME = "EventTypeCode";
   private static String EVENT_TYPE_CODE_FIELD_DISPLAY_NAME = "The event type code of extension event fire with";
   private static String EVENT_TYPE_CODE_FIELD_TYPE = Integer.class.getName();
   public static String OBJECT_ID_FIELD_NAME = "ObjectId";
   private static String OBJECT_ID_FIELD_DISPLAY_NAME = "The object id of related extension";
   private static String OBJECT_ID_FIELD_TYPE = GUID.class.getName();
   public static String ARGUMENTS_FIELD_NAME = "Arguments";
   private static String ARGUMENTS_FIELD_DISPLAY_NAME = "The argument list of extension";
   /**
    * The arguments field is declared with the reflect Array class name, while onEvent casts the
    * received value to ArrayList and turns it into an array with toArray.
    */
   private static String ARGUMENTS_FIELD_TYPE = java.lang.reflect.Array.class.getName(); 


   /**
    * Errors are logged under the EventScheduler logger category, not under this class.
    */
   private ILoggerCategory _log = LoggerFactory.getInstance(EventScheduler.class);

   public void setMessageDrivenContext(MessageDrivenContext ctx)
   {
      mdbCtx = ctx;
   }

   public void ejbCreate()
   {
   }

   public void ejbRemove()
   {
   }
   
   public void onEvent(Event event)
   {
      // toArray keeps the list's order, so the extension gets its arguments in the order they were
      // put into the event.
      ArrayList args = (ArrayList)event.getEventProperty(ARGUMENTS_FIELD_NAME);
      // The GUID in the ObjectId property selects which extension receives the call.
      IExtension ext = ExtensionManager.getExtensions((GUID)event.getEventProperty(OBJECT_ID_FIELD_NAME), true);
      Integer categoryCode = (Integer)event.getEventProperty(CATEGORY_CODE_FIELD_NAME);
      Integer eventTypeCode = (Integer)event.getEventProperty(EVENT_TYPE_CODE_FIELD_NAME);
      try
      {
         // The int returned by fireEvent is discarded.
         ext.fireEvent(categoryCode, eventTypeCode, args.toArray());       
      }
      catch (Exception e)
      {
         // The failure is wrapped and logged only, so onEvent still returns normally.
         _log.error(new EpiException("EXP_SCHEDULER_EXTENSION_ERROR", "Met error in firing extension for scheduler service.", 
            SuggestedCategory.SCHEDULER, e, null));
      }
   }
   
   public static void addServiceEventDefinitions()
   {
      EventDefinition eventDefinition = new EventDefinition(EVENT_ID, EVENT_DISPLAY_NAME, EVENT_TYPE);

      EventField field = new EventField(OBJECT_ID_FIELD_NAME, OBJECT_ID_FIELD_DISPLAY_NAME, OBJECT_ID_FIELD_TYPE);
      eventDefinition.addEventField(field);
      
      field = new EventField(CATEGORY_CODE_FIELD_NAME, CATEGORY_CODE_FIELD_DISPLAY_NAME, CATEGORY_CODE_FIELD_TYPE);
      eventDefinition.addEventField(field);
         
      field = new EventField(EVENT_TYPE_CODE_FIELD_NAME, EVENT_TYPE_CODE_FIELD_DISPLAY_NAME, EVENT_TYPE_CODE_FIELD_TYPE);
      eventDefinition.addEventField(field);
      
      field = new EventField(ARGUMENTS_FIELD_NAME, ARGUMENTS_FIELD_DISPLAY_NAME, ARGUMENTS_FIELD_TYPE);
      eventDefinition.addEventField(field);
      
      // The definition is registered under EVENT_DEFINITION_ID, which is a different string from
      // the EVENT_ID given to the definition itself.
      EventDefinitionManager.registerEventDefinition(EVENT_DEFINITION_ID, eventDefinition);
   }
}
