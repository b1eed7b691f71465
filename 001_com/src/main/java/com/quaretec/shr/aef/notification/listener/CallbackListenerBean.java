package com.quaretec.shr.aef.notification.listener;

import com.quaretec.shr.aef.callback.EpnyCallbackInterface;
import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.notification.element.NotificationMessage;
import com.quaretec.shr.ecs.access.java.JavaAccess;

/**
 * This class implements the delivery for the 
 * callback mechanism
 */
public class CallbackListenerBean extends NotificationListenerBean{
    public boolean deliver(NotificationMessage message) throws AEFCatchableException{
        String targetURI = message.getDeliveryInfo()
                                               .getTargetId() ;
            Event event      = message.getEvent();
            EpnyCallbackInterface task = null ;
            
            // Create the Java Access
            // Call Java Access to return the appropriate task 
            
             JavaAccess javaAccess = new JavaAccess();
             task = (EpnyCallbackInterface)
                     javaAccess.getInstance(targetURI);
            task.handleEvent(event);
        return true;
    }    
}
