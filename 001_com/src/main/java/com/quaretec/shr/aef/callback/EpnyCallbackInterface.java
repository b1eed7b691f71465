/*
 * Contract for receiving an Event through handleEvent; SERVICE_IFC holds this interface's
 * qualified name.
 */
package com.quaretec.shr.aef.callback;

import com.quaretec.shr.aef.element.Event;

public interface EpnyCallbackInterface
{
  public static final String SERVICE_IFC = "com.quaretec.shr.aef.callback.EpnyCallbackInterface";
  
  public void handleEvent(Event event);
}
