/*
 * Defines the string keys under which Genesys AIL data is stored as work item parameters. Every
 * value shares the ailParam_ prefix.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

/**
 * This interface contains constants defining work item parameters.
 */
public interface GenesysAilParameters
{
    public static final String AGENT_LISTENER = "ailParam_AgentListener";
    public static final String DN_EVENT = "ailParam_DnEvent";
    public static final String INTERACTION_EVENT = "ailParam_InteractionEvent";
    public static final String INTERACTION_EVENT_REASON = "ailParam_InteractionEventReason";
    public static final String INTERACTION_STATUS =  "ailParam_InteractionStatus";
    public static final String WORKMODE = "ailParam_Workmode";
    public static final String T_EXTENSIONS = "ailParam_TExtensions";
    public static final String REASONS = "ailParam_Reasons";

    /**
     * These keys describe a telephony service: its name, type, current and previous status,
     * switch, host and port.
     */
    public static final String SERVICE_NAME = "ailParam_ServiceName";
    public static final String SERVICE_TYPE = "ailParam_ServiceType";
    public static final String SERVICE_STATUS = "ailParam_ServiceStatus";
    public static final String SERVICE_STATUS_OLD = "ailParam_ServiceOldStatus";
    public static final String SERVICE_SWITCH = "ailParam_ServiceSwitch";
    public static final String SERVICE_HOST = "ailParam_ServiceHost";
    public static final String SERVICE_PORT = "ailParam_ServicePort";

    /**
     * The stored key text is shorter than the constant's name, so look it up through the constant
     * rather than rebuilding the literal from the name.
     */
    public static final String USERIDS_TOLD_TELEPHONY_NOT_ON_DN_OUT_OF_SERVICE = "ailParam_UserIdsToldTelephonyNotOnDnOut";
}
