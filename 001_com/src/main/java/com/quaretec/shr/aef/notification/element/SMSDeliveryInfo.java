/*
 * SMS delivery details whose defaults are fixed values set when a target id is assigned; the
 * alert's per-type properties, merged later, can override any of them.
 */
package com.quaretec.shr.aef.notification.element;

public class SMSDeliveryInfo extends DeliveryInfo{
    /**
     * These constants are keys in the properties map.
     */
    public static final String ORIGINATOR = "originator";
    public static final String SMS_PHONE_NUMBER = "smsPhone";

    public void setProperties() {
        //TODO - this should read this info from config and not hard coded
        this.properties.put("sender", "alerts.sender@mail.example");
        this.properties.put("replyTo", "alerts.sender@mail.example");
        this.properties.put("recipientAddress", "alerts.recipient@mail.example");

        this.properties.put(ORIGINATOR, "007");
        this.properties.put(SMS_PHONE_NUMBER, "41790000000");
    }
}
