package com.quaretec.shr.aef.notification.processor;

import com.quaretec.shr.aef.notification.element.NotificationMessage;

public interface MessageProcessor {
   /**
    * This method does any pre-processing to the notification
    * message.
    */
   public boolean preProcess(NotificationMessage msg);
   
   /**
    * This method does any post-processing to the notification
    * message.
    */
    public void postProcess(boolean deliverStatus, NotificationMessage msg);
}
