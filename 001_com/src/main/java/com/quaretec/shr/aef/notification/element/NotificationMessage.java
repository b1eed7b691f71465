package com.quaretec.shr.aef.notification.element;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Event;

import java.io.Serializable;

/**
 * This class contains the content of the message that will be delivered to
 * the target. This message contains the associated event (message and its
 * associated properties) and the DeliveryInfo object which holds information
 * specific to the delivery.
 *  
 */

public class NotificationMessage implements Serializable{
    /**
     * Sent as an ObjectMessage, so the Event and AlertMessage passed in must be serializable too.
     */
    private String id;
    private DeliveryInfo deliveryInfo;
    private Event event;
    private AlertMessage message;
    
    /**
     * @param id
     * @param deliveryInfo
     * @param event
     * @param message
     */
    public NotificationMessage(String id, DeliveryInfo deliveryInfo, Event event, AlertMessage message) {
        this.id = id;
        this.deliveryInfo = deliveryInfo;
        this.event = event;
        this.message = message;
    }
    
    public String getId(){
        return id;
    }
    
    /**
     * Requires a non-null message. The setters below write through to the wrapped AlertMessage
     * instead of keeping their own copy.
     */
    public String getMessage(){
        return message.getBody();
    }
    
    public String getMessageSubject() {
        return message.getSubject();
    }
    
    public Event getEvent(){
        return event;
    }
    
    public DeliveryInfo getDeliveryInfo(){
        return deliveryInfo;
    }
    
    public void setMessage(String body){
        message.setBody(body);
    }
    
    public void setMessageSubject(String subject) {
        message.setSubject(subject);
    }
}
