/*
 * Test listener that prints the eventId property of every event it receives, together with the
 * local time it arrived, and then prints a newline string.
 */
package com.quaretec.shr.scheduler.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.subscription.listener.EventListener;

import java.util.Calendar;

public class TestEventSchedulerListener extends EventListener
{
   public void onEvent(Event event)
   {
         Calendar receivedTime = Calendar.getInstance();

         String id = (String)event.getEventProperty("eventId");
         TestEventScheduler.println("*****Received event " + id + " at " + receivedTime.getTime().toString());
         TestEventScheduler.println("\n");
   }
         
}
