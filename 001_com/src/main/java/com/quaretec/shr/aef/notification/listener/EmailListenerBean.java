package com.quaretec.shr.aef.notification.listener;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.notification.element.DeliveryInfo;
import com.quaretec.shr.aef.notification.element.NotificationMessage;
import com.quaretec.shr.aef.notification.util.SMTPEmailHelper;
import com.quaretec.shr.util.config.ConfigService;

/**
 * This E-mail listener bean implements the delivery
 * mechanism for electronic mail.
 */
public class EmailListenerBean extends NotificationListenerBean {
  /**
   * This constant keeps the category group name 
   * for email mechanism.
   */
  protected final String CATEGORY = "AEF::Email Server";

  /**
   * This is implementation of the deliver method, to implement email
   * delivery.
   */
  public boolean deliver(NotificationMessage notMessage) throws AEFCatchableException {
    try {
      String targetURI = notMessage.getDeliveryInfo().getTargetId();
      String body = notMessage.getMessage();
      DeliveryInfo deliveryInfo = notMessage.getDeliveryInfo();
      String[] params = new String[] { body, };

      // Get host name from config service
      String host = ConfigService.getInstance().getProperty(CATEGORY, "host");

      // Get sender from delivery info ---> default from config
      String senderAddress = deliveryInfo.getStringProperty("sender");
      senderAddress = (senderAddress == null)
      ? ConfigService.getInstance().getProperty(CATEGORY, "DefaultFromAddress")
      : senderAddress;
      
      // Get to list ---> from delivery info if present or default from target id.
      String[] toList = (String[]) deliveryInfo.getProperty("toList") ;
      toList = (toList == null) ? new String[] { targetURI } : toList ;
      
      // Get CC and BCC list from delivery info
      String[] ccList  = (String[]) deliveryInfo.getProperty("ccList") ;
      String[] bccList = (String[]) deliveryInfo.getProperty("bccList") ;
      
      // Get the subject, empty if not set
      String subject = notMessage.getMessageSubject();
      subject = (subject == null) ? "" : subject ;			
          
      // Send the message
      SMTPEmailHelper.sendMessage(host,
                                  toList,
                                  ccList,
                                  bccList,
                                  senderAddress, // From address
                                  senderAddress, // Reply address
                                  subject,
                                  body);
      
      return (true);
    }
    catch(Exception ex)
    {
        Object[] args = new Object[] {notMessage.getId(),
               notMessage.getDeliveryInfo().getTargetId()};
               
        throw new AEFCatchableException("EXP_EMAIL_DELIVERY_FAILURE"
        ,"EmailListenerBean failed to send email message"
        +" for notification with id = {0} and target id = {1}"
        ,ex
        ,args);
    }
  }
  
}
