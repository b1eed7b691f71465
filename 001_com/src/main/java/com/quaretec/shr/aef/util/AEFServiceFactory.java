/*
 * Hands out the messaging and subscription services in three ways. Local instances and a clustered
 * messaging instance come from EpnyServiceManagerServer. Remote EJB instances are created from
 * JNDI homes that setupHome looks up once and caches in static fields. Every getter wraps any
 * failure, including a failed cast, in an AEFCatchableException with its own message code.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.messaging.ejb.MessagingServiceHome;
import com.quaretec.shr.aef.subscription.SubscriptionService;
import com.quaretec.shr.aef.subscription.ejb.SubscriptionServiceHome;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import javax.rmi.PortableRemoteObject;

public class AEFServiceFactory
{

    /**
     * These names are used both as service manager keys and as the JNDI names looked up by
     * setupHome.
     */
    public static final String MESSAGING_SERVICE = "MessagingService";
    public static final String SUBSCRIPTION_SERVICE = "SubscriptionService";
    public static final String NOTIFICATION_SERVICE = "NotificationService";

    private static ILoggerCategory _log = LoggerFactory.getInstance(AEFServiceFactory.class);
    /**
     * Public and static. Within this class they are set only by setupHome, and once both are
     * non-null no further lookup is done.
     */
    public static MessagingServiceHome msgHome = null;
    public static SubscriptionServiceHome subHome = null;

    /**
     * Synchronized so concurrent first calls do one lookup. Setup is treated as done once msgHome
     * and subHome are non-null. Failures are only logged, so a null home shows up later as an exception from
     * create(), which the callers wrap.
     */
    private static synchronized void setupHome()
    {
        // The check needs both homes, so if the messaging lookup worked but the subscription
        // lookup failed, the next call repeats both lookups.
        if (msgHome != null && subHome != null) return;
        try
        {
            Object msgRef = NamingService.lookup(AEFServiceFactory.MESSAGING_SERVICE);
            // PortableRemoteObject.narrow is the portable RMI-IIOP cast for a remote home
            // reference.
            AEFServiceFactory.msgHome =
                (MessagingServiceHome) PortableRemoteObject.narrow(msgRef, MessagingServiceHome.class );
            Object subRef = NamingService.lookup(AEFServiceFactory.SUBSCRIPTION_SERVICE);
            AEFServiceFactory.subHome =
                (SubscriptionServiceHome) PortableRemoteObject.narrow(subRef, SubscriptionServiceHome.class );
        }
        catch (Exception e)
        {
            _log.error(new AEFCatchableException("EXP_AEF_CANNOT_OBTAIN_MSG_HOME",
                "Cannot find the home for messaging service", e));

        }
    }

    public static SubscriptionService getSubscriptionService()
    throws AEFCatchableException
    {
        try
        {
            EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
            // The cast is inside the try, so a service registered under this name with another
            // type is also reported as EXP_AEF_SUBSCRIPTION_SVC_CREATION.
            return (SubscriptionService) mgr.getLocalService(SUBSCRIPTION_SERVICE);
        }
        catch (Exception re)
        {
            throw new AEFCatchableException("EXP_AEF_SUBSCRIPTION_SVC_CREATION",
                "Cannot create subscription service bean", re);
        }
    }

    public static MessagingService getMessagingService()
    throws AEFCatchableException
    {
        try
        {
            EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
            return (MessagingService) mgr.getLocalService(MESSAGING_SERVICE);
        }
        catch (Exception re)
        {
            throw new AEFCatchableException("EXP_AEF_MESSAGING_SVC_CREATION",
                "Cannot create messaging service bean", re);
        }
    }

    /**
     * Same as getMessagingService but asks for the clustered service, and it reports the same
     * error code on failure.
     */
    public static MessagingService getBalancedMessagingService()
    throws AEFCatchableException
    {
        try
        {
            EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
            return (MessagingService) mgr.getClusteredService(MESSAGING_SERVICE);
        }
        catch (Exception re)
        {
            throw new AEFCatchableException("EXP_AEF_MESSAGING_SVC_CREATION",
                "Cannot create messaging service bean", re);
        }
    }

    public static com.quaretec.shr.aef.messaging.ejb.MessagingService getRemoteMessagingService()
    throws AEFCatchableException
    {
        try
        {
            AEFServiceFactory.setupHome();
            // create() is called on every request, so each call returns a new remote bean
            // reference from the cached home.
            return AEFServiceFactory.msgHome.create();
        }
        catch (Exception e)
        {
            throw new AEFCatchableException("EXP_AEF_CANNOT_CREATE_MSG_BEAN",
                "Cannot find the aef msg bean", e);
        }
    }

    public static com.quaretec.shr.aef.subscription.ejb.SubscriptionService getRemoteSubscriptionService()
    throws AEFCatchableException
    {
        try
        {
            AEFServiceFactory.setupHome();
            return AEFServiceFactory.subHome.create();
        }
        catch (Exception e)
        {
            throw new AEFCatchableException("EXP_AEF_CANNOT_CREATE_SUB_BEAN",
                "Cannot find the aef sub bean", e);
        }
    }
}
