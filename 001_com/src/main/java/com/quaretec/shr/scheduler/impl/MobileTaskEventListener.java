/*
 * Receives the event published for a scheduled task and hands its contents to the extensions
 * registered for the task's object. The four properties it reads are the ones eventConstructor in
 * TaskRequestAcceptor sets: object id, category code, event type code and an ArrayList of
 * arguments.
 */
package com.quaretec.shr.scheduler.impl;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * Listen to a task event and fire the extension event it carries.
 */
public class MobileTaskEventListener extends EventListener {
  
  // Logger for this class
  private ILoggerCategory _log = LoggerFactory.getInstance(MobileTaskEventListener.class);  

  /**
   * Fire the extension event of the task object with the event's codes and arguments.
   */
  public void onEvent(Event event) {
  	
  	ArrayList args = (ArrayList) event.getEventProperty(TaskEventListener.ARGUMENTS_FIELD_NAME);
    IExtension ext = ExtensionManager.getExtensions((GUID) event.getEventProperty(
    					TaskEventListener.OBJECT_ID_FIELD_NAME),true);
    Integer categoryCode = (Integer) event.getEventProperty(TaskEventListener.CATEGORY_CODE_FIELD_NAME);
    Integer eventTypeCode = (Integer) event.getEventProperty(TaskEventListener.EVENT_TYPE_CODE_FIELD_NAME);
    try {
    	// The argument list becomes an Object array in the order given when the task was
    	// scheduled; only exceptions thrown by fireEvent are caught and logged here, not those
    	// from reading the properties or looking up extensions above.
    	ext.fireEvent(categoryCode, eventTypeCode, args.toArray());
    } catch (Exception e) {
      _log.error(
        new EpiException("EXP_SCHEDULER_EXTENSION_ERROR",
             "Met error in firing extension for scheduler service.", SuggestedCategory.SCHEDULER,
             e, null
      ));
    }

  }

}
