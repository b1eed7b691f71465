/*
 * Minimal EpnyCallbackInterface implementation that prints each received event to standard output
 * and keeps no state of its own.
 */
package com.quaretec.shr.aef.callback.test;

import com.quaretec.shr.aef.callback.EpnyCallbackInterface;
import com.quaretec.shr.aef.element.Event;

public class SampleCallback implements EpnyCallbackInterface
{
  public static String SERVICE_URI = "AEF.SampleCallback";
   
  public SampleCallback()
  {
  
  }
  
  public void handleEvent(Event event)
  {
    System.out.println("Callback " + event);
  }
}
