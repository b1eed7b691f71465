package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;

/**
 * 
 * Class which consists of an event and a callback.
 * 
 * @see PushCallback
 */

class PushEvent {
  public Event event = null;

  public PushCallback callback = null;

  /**
   * Pairs an event with its callback. Both fields are public and may be null.
   */
  public PushEvent(Event event, PushCallback callback) {
	this.event = event;
	this.callback = callback;
  }

}
