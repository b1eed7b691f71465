package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import javax.jms.Queue;
import javax.jms.Topic;

/**
 * This is the base class for SecuredEntityCreator implementations.
 */
public abstract class SecuredGenericEntityCreator extends GenericEntityCreator implements SecuredEntityCreator
{
    /**
     * Every subclass is required to implement this method. Proprietary logic required
     * to create a JMS queue with the specified name.
     * Security context is a java array of objects.  The order of those objects is specific to the implementation
     *
     * @param queueName - the name of the queue to be created.
     * @param securityContext - specifies an array of objects used for security
     *
     * @throws AEFCatchableException if there was a problem during the creation process.
     */
    protected abstract void createMyQueue( String queueName, Object[] securityContext )
            throws AEFCatchableException;

    /**
     * An invocation of this method should result in the creation of a JMS queue with the specified
     * name. The JMS queue name and it's JNDI name should be the same.
     * Security context is a java array of objects.  The order of those objects is specific to the implementation
     *
     * @param queueName - specifies the name of the queue.
     * @param securityContext - specifies an array of objects used for security
     *
     * @throws AEFCatchableException - if the creation of a queue is unsuccessful.
     */
    public final void createQueue( String queueName, Object[] securityContext ) throws AEFCatchableException
    {
        // The existence check and the final JNDI check use the name as passed in. Creation and
        // logging use the result of checkJMSDestinationName, so the two can differ.
        String inQueueName = queueName;
        queueName = checkJMSDestinationName( inQueueName );

        // Check if queue already exists
        Queue q = (Queue) NamingService.JMSlookup( inQueueName, securityContext );
        // If the name already resolves, nothing is created and checkJNDI is skipped.
        if ( q != null )
        {
                    getLogger(). info( "LOG_JMS_QUEUE_ALREADY_EXISTS",
                            "The JMS queue {0} already exists and will be reused",
                            SuggestedCategory.AEF, queueName );
            return;
        }

        //  Create queue
        createMyQueue( queueName, securityContext );

       // verify that the queue is available in JNDI.
       checkJNDI(inQueueName, securityContext);
    }

    /**
     * Polls JNDI for a newly created destination, with at most four lookups (n = 1 to 4). It
     * returns silently whether or not the name ever appears, so callers get no error if the
     * binding is still missing.
     */
    private static void checkJNDI(String destinationName, Object[] securityInfo)
    {
        // we're going to check on the aliased name
        // This will ensure that our product name is available
        // for any of the JMS clients.
        int n = 1;
        while (n < 5)
        {
            Object obj = NamingService.JMSlookup(destinationName, securityInfo);
            if (obj != null)
                break;
            getLogger().info("LOG_AEF_JMS_OBJECT_CREATION_JNDI_PROP_DELAY",
                             "Waiting for newly created JMS object to appear in JNDI: {0}", SuggestedCategory.AEF, destinationName);
            try
            {
                // The wait grows with each miss: 2, 4, 6 and then 8 seconds, or up to 20 seconds
                // in all. An interrupt only cuts the current sleep short, and the loop carries on.
                Thread.sleep(n * 2000);
            }
            catch (InterruptedException e)
            {
                // ignore
            }
            n++;
        }
    }

    /**
     * Every subclass is required to implement this method. Proprietary logic required
     * to create a JMS topic with the specified name.
     * Security context is a java array of objects.  The order of those objects is specific to the implementation
     *
     * @param topicName - the name of the topic
     * @param securityContext - specifies an array of objects used for security
     *
     * @throws AEFCatchableException - if there was a problem during the creation process.
     */
    protected abstract void createMyTopic( String topicName, Object[] securityContext )
            throws AEFCatchableException;

    /**
     * An invocation of this method should result in the creation of a JMS topic with the specified
     * name. The topic name and it's JNDI name should be the same.
     * Security context is a java array of objects.  The order of those objects is specific to the implementation
     *
     * @param topicName specifies the name of the topic to be created.
     * @param securityContext - specifies an array of objects used for security
     * @throws AEFCatchableException if there was a problem during the creation process.
     */
    public final void createTopic( String topicName, Object[] securityContext ) throws AEFCatchableException
    {
        if (!(this instanceof SecuredEntityCreator))
        {
            throw new AEFCatchableException( "EXP_AEF_UNSECURED_ENTITY_CREATOR",
                           "{0} is not a secured creator for JMS entities.",
                           new String[] {getClass().getName()} );
        }
        // Same split as in createQueue: lookups use the name as given, and creation uses the
        // checked name.
        String inTopicName = topicName;
        topicName = checkJMSDestinationName( inTopicName );

        // Check if topic already exists
        Topic t = (Topic) NamingService.JMSlookup( inTopicName, securityContext );
        // An existing topic is reused, and neither createMyTopic nor checkJNDI runs.
        if ( t != null )
        {
                    getLogger(). info( "LOG_JMS_TOPIC_ALREADY_EXISTS",
                            "The JMS topic {0} already exists and will be reused",
                            SuggestedCategory.AEF, topicName );
            return;
        }

        //  Create topic
        createMyTopic( topicName, securityContext );

       // verify that the topic is available in JNDI.
       checkJNDI(inTopicName, securityContext);       
    }

}
