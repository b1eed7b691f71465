package com.quaretec.shr.aef.notification.processor;

import com.quaretec.shr.aef.notification.element.DeliveryInfo;
import com.quaretec.shr.aef.notification.element.NotificationMessage;

/**
 * This is the pre-processor for the message for SMS 
 * delivery. In this case we need to create the message with
 * the format that will be understood by various vendors.
 * A sample message is as follows:
 * UID=guest,guest
 * ORIG=originator
 * phone,message
 *
 */
public class SMSProcessor implements MessageProcessor{
	private static final int BUFFER_SIZE = 512;

	public boolean preProcess(NotificationMessage msg) {
		StringBuffer smsMsg = new StringBuffer(BUFFER_SIZE);

		DeliveryInfo dInfo = msg.getDeliveryInfo();

		String userName = "guest";		

		String password = "guest";

		String originator = dInfo.getStringProperty("originator");

		String smsNo = dInfo.getStringProperty("smsPhone");

		String message = msg.getMessage();

		smsMsg.append("UID=");
		smsMsg.append(userName).append(",").append(password);
		smsMsg.append("\n");
		smsMsg.append("ORIG=").append(originator);
		smsMsg.append("\n");
		smsMsg.append(smsNo).append(",").append(message);

		String modifiedMessage = smsMsg.toString();

		msg.setMessage(modifiedMessage);
		return true;
	}

	public void postProcess(boolean deliverStatus, NotificationMessage msg) {
		// Nothing to do.
	}
}
