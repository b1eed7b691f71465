package com.quaretec.shr.aef.notification.listener;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.notification.processor.MessageProcessor;
import com.quaretec.shr.aef.notification.processor.SMSProcessor;

/**
 * This listener mimics the email listener. In addition to that
 * it over ride the processor to be the SMSProcessor.
 *
 */
public class SMSListenerBean extends EmailListenerBean {
    // Over ride the method to give out the preprocessor.
   protected MessageProcessor getProcessor() throws AEFCatchableException { 
       return (new SMSProcessor());    
   }
}
