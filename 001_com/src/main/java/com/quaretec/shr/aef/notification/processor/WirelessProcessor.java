/*
 * Passes each notification through unchanged: preProcess always allows delivery, and postProcess
 * ignores the delivery status.
 */
package com.quaretec.shr.aef.notification.processor;

import com.quaretec.shr.aef.notification.element.NotificationMessage;

public class WirelessProcessor implements MessageProcessor {
    public boolean preProcess(NotificationMessage msg) {
		// True makes the listener call deliver; false would skip delivery yet still acknowledge
		// the message.
		return true;
	}
	
	public void postProcess(boolean deliverStatus, NotificationMessage msg) {
		// Nothing to do.
	}

}
