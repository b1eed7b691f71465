/*
 * String constants name a connection's state, the kind of call, the kind of line and push states.
 * As interface fields they are implicitly public, static and final, so any implementing class can
 * use them unqualified.
 */
package com.quaretec.shr.cti.middleware.general.rules;

/**
 * Interface containing constants for the different call states in the system.
 */
public interface ConnectionStates
{
    //Constants used to describe the different states a call can be in.
    public static final String  CTI_CONNECTION_NULL                  = "null connection";
    public static final String  CTI_CONNECTION_ALERTING              = "alerting";
    public static final String  CTI_CONNECTION_CONNECTED             = "connected";
    public static final String  CTI_CONNECTION_FAIL                  = "connection fail";
    public static final String  CTI_CONNECTION_HOLD                  = "on hold";
    public static final String  CTI_CONNECTION_INITIATED             = "initialed";
    /**
     * The value ("pending") differs from the constant's name, so matching code should refer to the
     * constant rather than rely on the name.
     */
    public static final String  CTI_CONNECTION_QUEUED                = "pending";
    public static final String  CTI_CONNECTION_ACTIVE                = "active";
    public static final String  CTI_CONNECTION_UNAVAILABLE           = "unavailable";
    public static final String  CTI_CONNECTION_UNKNOWN               = "unknown";
    /**
     * Call-type constants start here. "unspecified" covers a call whose type has not been set.
     */
    public static final String  CTI_CALLTYPE_UNSPECIFIED             = "unspecified";
    public static final String  CTI_CALLTYPE_CALL                    = "regular call";
    public static final String  CTI_CALLTYPE_CONSULT                 = "generic consult call";
    public static final String  CTI_CALLTYPE_TRANSFER_CONSULT        = "consult transfer call";
    public static final String  CTI_CALLTYPE_CONFERENCE_CONSULT      = "consult conference call";
    public static final String  CTI_CALLTYPE_CONFERENCE              = "conference call";
    /**
     * Line-type constants describe the line or route a call arrives on, separately from its call
     * type.
     */
    public static final String  CTI_LINETYPE_INBOUND_ACD             = "inbound ACD calls";
    public static final String  CTI_LINETYPE_OUTBOUND_ACD            = "outbound ACD calls";
    public static final String  CTI_LINETYPE_INSIDE                  = "inside calls";
    public static final String  CTI_LINETYPE_SUPERVISOR              = "supervisor calls";
    public static final String  CTI_LINETYPE_MESSAGE                 = "voice messages";
    public static final String  CTI_LINETYPE_HELP                    = "assistance";
    public static final String  CTI_LINETYPE_OUTBOUND                = "outbound non-ACD calls";
    public static final String  CTI_LINETYPE_DID                     = "direct inward dialed calls";
    /**
     * Push-state values are single camel-case words, unlike the spaced lowercase labels above, so
     * the two groups never share a value.
     */
    public static final String  CTI_PUSH_STATE_PRIMARY_CALL_DROPPED  = "PrimaryCallDropped";
    public static final String  CTI_PUSH_STATE_CONSULT_CALL_DIALING  = "ConsultCallDialing";
    public static final String  CTI_PUSH_STATE_CONSULT_CALL_ESTABLISHED  = "ConsultCallEstablished";
}
