package com.quaretec.shr.alerts;

/**
 * Constants used by the alerts services
 *
 */
public interface AlertsConstants
{
    /**
     * The JNDI name of the AlertsService.
     */
    public static final String ALERTS_SERVICE_JNDI_NAME = "AlertsService";

    /**
     * The associated alert definition is only referenced by one bio
     */
    public static final String CFG_ENFORCE_ALERT_FOR_EACH_BIO = "enforce_alert_for_each_BIO";

    /**
     * The unique identifier used by the the event manager for the Alert event.
     */
    public static final String ALERT_EVENT_ID = "AlertEventID";

    /**
     * The display name of the Alert event.
     */
    public static final String ALERT_EVENT_DISPLAY_NAME = "Alert Event";

    /**
     * The event type of the Alert event.
     */
    public static final String ALERT_EVENT_TYPE = "AlertEvent";

    /**
     * The event definition.
     */
    public static final String ALERT_EVENT_DEFINITION = "AlertsTopicEventDefinition";

    /**
     * The unique identifier used by the the event manager for the Alert Scheduler event.
     */
    public static final String ALERT_SCHEDULER_EVENT_ID = "AlertSchedulerEventID";

    /**
     * The display name of the Alert Scheduler event.
     */
    public static final String ALERT_SCHEDULER_EVENT_DISPLAY_NAME = "Alert Scheduler Event";

    /**
     * The event type of the Alert Scheduler event.
     */
    public static final String ALERT_SCHEDULER_EVENT_TYPE = "AlertSchedulerEvent";

    /**
     * The event definition used by the the event manager for the Alert Scheduler event.
     */
    public static final String ALERT_SCHEDULER_EVENT_DEFINITION = "AlertsSchedulerTopicEventDefinition";

    /**
     * The thread pool name used by the AlertListener and the AlertSchedulerListener.
     */
    public static final String ALERT_THREADPOOL_NAME = "AlertThreadPool";

    /**
     * The name of the alert data member
     */
    public static final String ALERT_EVENT_ID_FIELD_NAME = "ALERT_EVENT_ID";

    /**
     * The name of the alert data member (bioref)
     */
    public static final String APPLICATION_BIOREF_FIELD_NAME = "APPLICATION_BIOREF";
}

// end of AlertsConstants.java
