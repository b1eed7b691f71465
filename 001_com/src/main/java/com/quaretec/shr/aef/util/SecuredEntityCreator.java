package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;

/**
 * This interface should be implemented by JMS entity creator utilities which are capable
 * of establishing 'security credentials' in connecting to the destination naming system
 * (i.e. JDNI) that hosts the JMS destination.
 *
 * Implementors of this interface will require some knowledge of the security context
 * used by divergent JNDI implementations.
 */
public interface SecuredEntityCreator
{
    /**
     * An invocation of this method should result in the creation of a JMS destination with the specified
     * name. The JMS destination name and it's JNDI name should be the same.   Security
     * context is a java array of objects.  The order of those objects is specific to the implementation
     *
     * @param destinationName - specifies the name of the queue.
     * @param securityContext - specifies an array of objects used for security
     *
     * @throws AEFCatchableException - if the creation of a queue is unsuccessful.
     */
    void createQueue( String destinationName, Object[] securityContext )
            throws AEFCatchableException;

    /**
    * An invocation of this method should result in the creation of a JMS destination with the specified
    * name. The JMS destination name and it's JNDI name should be the same.   Security
    * context is a java array of objects.  The order of those objects is specific to the implementation
    *
    * @param destinationName - specifies the name of the topic.
    * @param securityContext - specifies an array of objects used for security
    *
    * @throws AEFCatchableException - if the creation of a topic is unsuccessful.
    */
    void createTopic( String destinationName, Object[] securityContext )
            throws AEFCatchableException;
}
