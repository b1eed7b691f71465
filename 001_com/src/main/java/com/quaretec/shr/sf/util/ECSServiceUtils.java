package com.quaretec.shr.sf.util;

import com.quaretec.shr.ecs.access.ejb.EJBAccessInterface;
import com.quaretec.shr.ecs.access.jms.JMSAccess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.naming.NamingService;

import java.rmi.RemoteException;

/**
 * This is a set of utility classes to facilitate supporting multiple versions
 * of the ECS protocols (ECS_EJB,ECS_JMS) for specifying how clients access
 * ECS rendered services
 * 
 *         
 */

public class ECSServiceUtils
{
    /**
     * This action uses the protocol and serviceName to look up and regurgitate
     * the object to call in order to make a call via the ECS framework
     * 
     * @param serviceName
     * @param protocol
     * @param mgr
     * @return the local service or the JMS topic name
     * @throws EpiException
     */
    public static Object getService_helper( String serviceName,
            int protocol, EpnyServiceManagerInternal mgr) throws EpiException
    {
        Object retValue = null;
        try
        {
            // Case 2 returns the local service, case 4 the JMS topic name, and case 7 or any other
            // value is rejected.
            switch (protocol)
            {
                case 2:
                    // Returns directly, skipping the null check below, so a null local service
                    // reaches the caller as null.
                    return mgr.getLocalService(serviceName);
                case 4:
                    JMSAccess jmsAccess = new JMSAccess();
                    retValue = jmsAccess.getJNDITopicName(serviceName);
                    break;
                case 7:
                    // This and the default-case exception are caught by the catch below and reach
                    // callers wrapped as EXP_SF_ERROR_WHEN_TRYING_TO_BRIDGE.
                    throw new EpiException( "EXP_SF_CANNOT_USE_EPNYEJB",
                            "You cannot access a service using this protocol.  Call getRemoteService instead." );
                default:
                    throw new EpiException( "EXP_SF_INVALID_ECS_PROTOCOL",
                            "You cannot access a service using protocol : "
                                    + protocol );
            }
        }
        catch (Exception e)
        {
            throw new EpiException(
                    "EXP_SF_ERROR_WHEN_TRYING_TO_BRIDGE",
                    "Problem when trying to provide bridging",e);
        }
        // Reached only from case 4. A null topic name becomes EXP_SF_SERVICENOTFOUND.
        if (retValue == null)
            throw new EpiException(
                    "EXP_SF_SERVICENOTFOUND",
                    "Problem when trying to provide bridging for service:"
                            + serviceName + " over protocol:" + protocol );

        return retValue;

    }
    

    /**
     * Convenience method for accessing how to get a service over one of the
     * ECS protocols
     * 
     * @param serviceName
     * @param access
     * @return the service found under the service's JNDI name
     */
    public static Object getECSService_helper( String serviceName,
            EJBAccessInterface access ) throws EpiException
    {
        Object service = null;
        try
        {
            String serviceJNDIName = access.getJNDIName( serviceName );

            // Only RemoteException is converted. Other failures from getJNDIName or the lookup
            // propagate unchanged.
            service = NamingService.lookup( serviceJNDIName );
            return service;
        }
        catch (RemoteException e)
        {
            throw new EpiException(
                    "EXP_SERVICENOTFOUND",
                    "Problem when trying to bridge over ECS",
                    e );
        }
    }

}
