package com.quaretec.shr.aef.notification.element;

/**
 * This class takes care of the informtion required to deliver a message
 * by callback. It sets no default properties.
 *  
 */

public class CallbackDeliveryInfo extends DeliveryInfo{
    /**
     * No defaults; only the target id and the alert's properties apply.
     */
    public void setProperties() {
    }
}
