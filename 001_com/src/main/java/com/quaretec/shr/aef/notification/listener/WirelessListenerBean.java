package com.quaretec.shr.aef.notification.listener;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.notification.processor.MessageProcessor;
import com.quaretec.shr.aef.notification.processor.WirelessProcessor;

/**
* The Wireless listener bean extends the e-mail listener bean.
* It implements the email delivery
*
*/
public class WirelessListenerBean extends EmailListenerBean{
	/**
	* Gets the processor class.
	* It loads the Wireless Processor class.
	*
	*/
	protected MessageProcessor getProcessor() throws AEFCatchableException {
		return (new WirelessProcessor());
	}
}
