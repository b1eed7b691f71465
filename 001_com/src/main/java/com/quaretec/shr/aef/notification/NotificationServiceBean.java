/*
 * Turns each alert into one JMS message per delivery type selected by its delivery-mode bits.
 * DeliveryType.getTypes maps the mode to configured types. For each type a fresh DeliveryInfo is
 * built for the alert's target and given the alert's properties for that type. The result is
 * wrapped with the alert's id, event and message in a NotificationMessage and sent to that type's
 * queue. Queue failures surface as AEFCatchableException, while a mode with no configured type is
 * only logged.
 */
package com.quaretec.shr.aef.notification;

import com.quaretec.shr.aef.element.Alert;
import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.notification.element.DeliveryInfo;
import com.quaretec.shr.aef.notification.element.DeliveryType;
import com.quaretec.shr.aef.notification.element.NotificationMessage;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class NotificationServiceBean implements EpnyServiceBean, NotificationService{
    
    private static final String AEF_CATEGORY = "AEF";
    
    protected EpnyServiceContext _ctx;

    /**
     * Set the service context.
     */
    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    }
    
    /**
     * Initialize this service. Subclasses should override this.
     */
    public void init() {
    }
    
    /**
     * Cleanup this service. Subclasses should override this.
     */
    public void cleanup() {
    }
    
    /**
     * Alerts are delivered in array order, and an exception from one alert ends the loop, so the
     * alerts after it are not sent; the array and its elements must not be null.
     */
    public void deliver(Alert[] notificationArray) throws AEFCatchableException{
        for(int i = 0; i< notificationArray.length; i++){
            Alert Alert = notificationArray[i];
            deliver(Alert);
        }
    }
    
    public void deliver(Alert alert) throws AEFCatchableException {
        Event event = alert.getEvent();
        AlertMessage message = alert.getMessage();
        String targetId = alert.getTargetId();
        int deliveryMode = alert.getDeliveryMode();
        String id = alert.getId();
        //get an array of delivery types for further processing
        DeliveryType[] types = DeliveryType.getTypes(deliveryMode);
        NotificationMessage notMessage = null;
        DeliveryInfo dInfo = null;
        // getTypes returns null, not an empty array, when no set bit matches a configured type;
        // for example, mode 17 sets bits 0 and 4 and yields one message per type configured with
        // bit number 0 or 4.
        if(types != null){
            for(int i = 0; i< types.length; i++){
                //write notification message to the right queue
                String qName = types[i].getDeliveryQueue();
                // If the type's info class cannot be instantiated this throws before that type is
                // sent, but messages for earlier types are already queued; the type's defaults are
                // then overridden by the alert's map for key 1 << bitNum (bit 4 gives 16), and a
                // null map keeps them.
                dInfo = types[i].getDeliveryInfo(targetId);
                //add any properties in the DeliveryInfo for the specific delivery type (the alert
                //keeps them under the type's delivery mode, the bit of its bit number)
                dInfo.setProperties(alert.getDeliveryProperties(1 << types[i].getBitNum()));
                notMessage = new NotificationMessage(id, dInfo, event, message);
                sendMessageToQueue(qName, notMessage);
            }
        }
        else{
            // The alert is dropped with only this warning, so the caller gets no exception for an
            // unmatched mode.
            String []args = new String[] { Integer.toString(deliveryMode)};
            LoggerFactory.getInstance(getClass())
            .warn("LOG_UNKNOWN_DELIVERY_TYPE", "Unknown delivery mode for alert message: {0}", 0L, args);
        }
    }
    
    private void sendMessageToQueue(String queueName, NotificationMessage notMessage) throws AEFCatchableException{
        JMSEntity jmsEntity = null;
        try {
            jmsEntity = JMSUtil.getJMSEntity(0, queueName, null);
            ObjectMessage objMessage = jmsEntity.getSession().createObjectMessage();
            objMessage.setObject(notMessage);
            jmsEntity.getSender().send(objMessage);
            jmsEntity.close();
        }
        catch(JMSException jmse) {
            // Add the linked exception to the log if there is one
            Exception linkedExp = jmse.getLinkedException();
            // The JMSException itself becomes the cause of the thrown exception, so only its
            // linked exception needs separate logging.
            if (linkedExp != null) {
                LoggerFactory.getInstance(getClass())
                .error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
            }
            // These fill {0} and {1} in the error text.
            Object[] args = new Object[] { notMessage.getId(), queueName };
            throw new AEFCatchableException("EXP_AEF_QUEUE_MESSAGE", "Could not write notification message with id = {0} to queue named {1}", jmse, args);
        }
    }
    
}
