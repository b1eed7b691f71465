package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import javax.jms.JMSException;
import javax.naming.Context;

import weblogic.jms.extensions.JMSHelper;

/**
 * This is queueCreation utility used to create JMS queues in WebLogic.
 */
public class WLEntityCreator extends SecuredGenericEntityCreator
{
    /**
     * Creates queue in WebLogic.
     * @param queueName - name of the queue to be created.
     * @throws AEFCatchableException - if the creation of a queue is unsuccessful.
     */     
     public void createMyQueue(String queueName) throws AEFCatchableException
     {
         // Uses the default initial context, with no credentials. The JMS server is named by the
         // jms.serverName system property. The JNDI name is the queue name, as
         // SecuredEntityCreator requires.
         Context ctx = NamingService.getInitialContext();
         String jmsServerName = System.getProperty("jms.serverName");
         String jndiName = queueName;
         try
         {
             // Creation is asynchronous, so the queue may not resolve in JNDI yet when this
             // returns.
             JMSHelper.createPermanentQueueAsync(ctx, jmsServerName, queueName, jndiName);         
         }
         catch (JMSException ex)
         {
             // The linked exception holds the provider-side cause. It is logged on its own before
             // the JMSException goes to the error handler, which receives only the outer
             // exception.
             Exception linked = ex.getLinkedException();
             if (linked != null)
             {
                 (LoggerFactory.getInstance(getClass())).error(
                         new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", 
                         "Linked exception in JMSException ", linked));                 
             } 
             handleQueueCreationError(queueName, queueName, ex);
         }
     }

     /**
     * Creates topic in WebLogic.
     * @param topicName - name of the topic to be created.
     * @throws AEFCatchableException - if the creation of a topic is unsuccessful.
     */
     public void createMyTopic(String topicName) throws AEFCatchableException
     {
         // Topic counterpart of createMyQueue: default context, jms.serverName, and a JNDI name
         // equal to the topic name.
         Context ctx = NamingService.getInitialContext();
         String jmsServerName = System.getProperty("jms.serverName");
         String jndiName = topicName;
         try
         {
             JMSHelper.createPermanentTopicAsync(ctx, jmsServerName, topicName, jndiName);
         }
         catch (JMSException ex)
         {
             Exception linked = ex.getLinkedException();
             if (linked != null)
             {
                 (LoggerFactory.getInstance(getClass())).error(
                         new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION",
                         "Linked exception in JMSException ", linked));                 
             } 
             // Topic failures go to handleTopicCreationError, not the queue handler.
             handleTopicCreationError(topicName, topicName, ex);
         }
     }

    /**
     * Creates a queue in WebLogic with the specified credentials.
     * @param queueName - the name of the queue.
     * @param securityInfo - the credentials.
     * @throws AEFCatchableException if the creation is unsuccessful.
     */
     public void createMyQueue( String queueName, Object[] securityInfo ) throws AEFCatchableException
     {
         // The context is built from securityInfo, so creation runs under the caller's
         // credentials. This is the overload that the base class's final createQueue calls,
         // followed by its JNDI polling, which covers the asynchronous create.
         Context ctx = NamingService.getInitialContext(securityInfo);
         String jmsServerName = System.getProperty("jms.serverName");
         String jndiName = queueName;
         try
         {
             JMSHelper.createPermanentQueueAsync(ctx, jmsServerName, queueName, jndiName);
         }
         catch (JMSException ex)
         {
             Exception linked = ex.getLinkedException();
             if (linked != null)
             {
                 (LoggerFactory.getInstance(getClass())).error(
                         new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION",
                         "Linked exception in JMSException ", linked));
             }
             handleQueueCreationError(queueName, queueName, ex);
         }
     }

    /**
     * Creates a topic in WebLogic with the specified credentials.
     * @param topicName - the name of the topic.
     * @param securityInfo - the credentials.
     * @throws AEFCatchableException if the creation is unseccessful.
     */     
     public void createMyTopic( String topicName, Object[] securityInfo ) throws AEFCatchableException
     {
         // Secured topic counterpart. The base class's createTopic calls it and then polls JNDI
         // for the new topic.
         Context ctx = NamingService.getInitialContext(securityInfo);
         String jmsServerName = System.getProperty("jms.serverName");
         String jndiName = topicName;
         try
         {
             JMSHelper.createPermanentTopicAsync(ctx, jmsServerName, topicName, jndiName);
         }
         catch (JMSException ex)
         {
             Exception linked = ex.getLinkedException();
             if (linked != null)
             {
                 (LoggerFactory.getInstance(getClass())).error(
                         new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION",
                         "Linked exception in JMSException ", linked));
             }
             handleTopicCreationError(topicName, topicName, ex);
         }
     }
}
