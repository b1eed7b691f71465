package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;

import progress.message.tools.BrokerManager;
import progress.message.tools.IBrokerManagerListener;

/**
 * This is queueCreation utility used to create JMS queues in SonicMQ.
 */
public class SonicMQEntityCreator extends GenericEntityCreator
{
     /** The SonicMQ port number. */
     public static final String SONIC_PORT = "2506";

     private static IBrokerManagerListener mgrListener = new BrokerManagerListenerImpl();
     /**
      * Shared by all instances and built once, on the first createMyQueue call that connects. Later calls reuse
      * it even if app.server has changed since.
      */
     private static BrokerManager bm = null;

    /**
     * This is the proprietary implementation of the createQueue method.
     * An invocation of this method should result in the creation of a JMS queue with the specified
     * name. The JMS queue name and it's JNDI name should be the same.
     * @param queueName - specifies the name of the queue.
     * @throws AEFCatchableException - if the creation of a queue is unsuccessful.
     */     
     public void createMyQueue(String queueName) throws AEFCatchableException
     {
         String serverName = System.getProperty("app.server");
         // For example, app.server=broker1 gives broker1:2506. If the property is unset, the host
         // becomes "null:2506".
         String host = serverName + ":" + SONIC_PORT;
         String user = "";
         String password = "";
         
         if (bm == null)
         {
             bm = new BrokerManager(mgrListener, host, user, password);  
             try
             {
                 bm.connect(); 
             }
             catch (Exception ex)
             {
                 bm = null;
                 handleQueueCreationError(queueName, queueName, ex);    
             }
         }
         
         // Fixed values passed to setQueue for every queue. maxQSize equals saveThreshold.
         int retrieveThreshold = 1200;
         int saveThreshold = 1400;
         int maxQSize = 1400;
         
         try
         {
             bm.setQueue(queueName, true, true, retrieveThreshold, saveThreshold, maxQSize);
             // The broker queue is set first, then the generic creation runs under the same name.
             // A failure in either step goes to handleQueueCreationError.
             super.createQueue( queueName );
         }
         catch (Exception ex)
         {
             handleQueueCreationError(queueName, queueName, ex);           
         }
     }

     public void createMyTopic(String topicName) throws AEFCatchableException
     {
     }
}
