package com.quaretec.shr.aef.notification.listener;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.notification.element.NotificationMessage;
import com.quaretec.shr.aef.notification.processor.DefaultProcessor;
import com.quaretec.shr.aef.notification.processor.MessageProcessor;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * This is the main listener class for the JMS server. 
 * This implements the MDB, and implements the logic
 * to receive the message as a ObjectMessage. It also sets
 * the super user context and resets the user context afterwards.
 * In this implementation we also implement the preProcess, and
 * postProcess, for example in support of SMS so that we can
 * implement the originator,phone,msg format.
 * It uses the MessageProcessor class that will do the work. A default
 * message processor will be created. 
 *
 */
public abstract class NotificationListenerBean
    implements MessageListener
{
    // The message processor.
    private MessageProcessor processor = null;
    
    /**
     * This is the message handling method. It has specific handling for 
     * certain exceptions. It also does preprocessing,
     * and postprocessing with regards to the message to take care of SMS requirements.
     *
     * If the preprocessing tells us not to deliver, then it does not deliver and calls
     * the post processor immediately.
     *
     * Upon success of the delivery, it calls the postprocessor, and acknowledges 
     * the message to the JMS server upon the success of the deliver.
     *
     * If the delivery throws an AEFCatchableException, then it moves on and calls the 
     * the post processor immediately. 
     *
     * If the delivery throws an RuntimeException, the it moves on and calls the 
     * the post processor immediately. 
     *
     */
     public final void onMessage(Message message) {
        // Get the service manager.
        EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
        
        try
        {
            // Set the super user context.
            mgr.setSuperUserContext();
            
            try
            {
                // Cast the message as an object message
                ObjectMessage objMessage = (ObjectMessage) message;
                
                NotificationMessage notMessage = null;
                
                try
                {
                    // Get the notification message object.
                    notMessage = (NotificationMessage) 
                    objMessage.getObject();
                }
                catch(JMSException jmse)
                {
                    Exception linkedExp = jmse.getLinkedException();
                    
                    if (linkedExp != null)
                    {
                    	LoggerFactory.getInstance(getClass())
                    	.error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION"
                    	,"Linked exception in JMSException "
                    	,linkedExp));
                    }
                    
                    EpiException ex = 
                    	new EpiException("EXP_AEF_NOT_LISTENER_EX1"
                    	,"Cannot retrieve notification object from JMS Message"
                    	,jmse);
                    
                    LoggerFactory.getInstance(getClass())
                    .error(ex);
                }
                
                // Get the message processor and do the pre-processing
                // on the notification message object.
                if (processor == null)
                {
                	// Get the processor for this instance of
                	// of the class type.
                	processor = getProcessor();
                }
                
                // Get the status of the pre-processor. If this is 
                // false then we do not call the process, otherwise continue
                boolean doDelivery = processor.preProcess(notMessage);
                
                boolean deliveryStatus = !doDelivery;
                
                if (doDelivery)
                {
                	try
                	{              
                		// Call the deliver method
                        deliveryStatus = deliver(notMessage);
                		deliveryStatus = true;
                	}
                    // Log AEF catchables and change the status
                    // to false.
                	catch(AEFCatchableException ace)
                    {
                    	LoggerFactory.getInstance(getClass())
                    	.error(ace);
                    	
                    	// Change the status, there was an exception.
                    	deliveryStatus = false;
                    }
                    // Catch the runtime exceptions, and change the 
                    // status.
                    catch(RuntimeException re)
                    {
                        EpiException ex = 
                    	new EpiException("EXP_AEF_NOT_LISTENER_EX2"
                    	,"Unexpected runtime exception in NotificationListener's onMessage"
                    	, re );
                    	
                    	LoggerFactory.getInstance(getClass())
                    	.error(ex);


                        // Change the status, there was an exception.
                        deliveryStatus = false;

                    }                    
                }

                processor.postProcess(deliveryStatus, notMessage);

                // Acknowledge the message.
                if (deliveryStatus)
                {
                  message.acknowledge();
                }
            }catch (JMSException e) {
                    Exception linkedExp = e.getLinkedException();
                    
                    if (linkedExp != null)
                    {
                    	LoggerFactory.getInstance(getClass())
                    	.error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION"
                    	,"Linked exception in JMSException "
                    	,linkedExp));
                    }
                 
                 LoggerFactory.getInstance(this.getClass()).error(
                     new AEFCatchableException("EXP_AEF_CANNOT_ACK_MESSAGE"
                 	,"Cannot send acknowledge message to JMS server"
                 	, e ) );
                 
            }catch (EpiException epi)
            {
                 LoggerFactory.getInstance(getClass())
                    .error(epi);                                
            }          
        }
        catch(Throwable re)
        {
            // Catch any unexpected exceptions.
        
            EpiException ex = 
            	new EpiException("EXP_AEF_SUBSCRIPTION_LISTENER_1"
            	,"Unexpected expection in subscription listener"
            	, re );
            	
            	LoggerFactory.getInstance(getClass())
                    .error(ex);
        }
        finally
        {        
          // Make sure we reset the mgr no matter what
          mgr.resetUserContext();
         
        }
    }

    /**
     * This is a factory method, which returns the appropriate
     * implementation of message processor.
     *
     */
     protected MessageProcessor getProcessor() throws AEFCatchableException{
         // Default implementation.
         return new DefaultProcessor();
     }
    
    /**
     * This is the delivery method, which needs to be implemented 
     * by every listener implementation.
     *
     */
     public abstract boolean deliver(NotificationMessage message)
     throws AEFCatchableException ;
}
