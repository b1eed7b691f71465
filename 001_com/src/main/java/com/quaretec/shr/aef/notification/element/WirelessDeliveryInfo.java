package com.quaretec.shr.aef.notification.element;

public class WirelessDeliveryInfo extends DeliveryInfo{
    public static final String PHONE_NUMBER = "phone";

    /**
     * Fixed defaults, replaced by any keys with the same name in the alert's delivery properties.
     */
    public void setProperties() {
        //TODO - this should read this info from config and not hard coded
        this.properties.put("sender", "alerts.sender@mail.example");
        this.properties.put("replyTo", "alerts.sender@mail.example");
        this.properties.put("recipientAddress", "alerts.recipient@mail.example");
    }
}
