package com.quaretec.shr.aef.notification.processor;

import com.quaretec.shr.aef.notification.element.NotificationMessage;

/**
* This is the default implementation of the MessageProcessor.
*
*/
public class DefaultProcessor implements MessageProcessor{
 // Nothing to do here.
 public boolean preProcess(NotificationMessage msg){
     return true;
 }
 
 public void postProcess(boolean deliverStatus, NotificationMessage msg){
     // Nothing to do.
 }

}
