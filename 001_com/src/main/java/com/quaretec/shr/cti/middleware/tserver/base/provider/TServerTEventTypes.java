/*
 * Defines String names for TServer events, grouped as link and server events, object error events,
 * and DN link events. Each value ends with one trailing space.
 */
package com.quaretec.shr.cti.middleware.tserver.base.provider;

/**
 * Holds TServer-specific extensions to the Genesys JTAPI TeleEvent enumeration.
 *
 */
public interface TServerTEventTypes {

    /**
     * Exact comparison must include that space: EventError without it does not equal Event_Error.
     */
    public final static String Event_Error              = "EventError ";
    public final static String Event_LinkConnected      = "EventLinkConnected ";
    public final static String Event_LinkDisconnected   = "EventLinkDisconnected ";
    public final static String Event_ServerConnected    = "EventServerConnected ";
    public final static String Event_ServerDisconnected = "EventServerDisconnected ";
    public final static String Event_ServerInfo         = "EventServerInfo ";
    public final static String Event_SwitchInfo         = "EventSwitchInfo ";
    public final static String Event_LocationInfo       = "EventLocationInfo ";

    public final static String Event_ConnectionError    = "EventConnectionError ";
    public final static String Event_DNError            = "EventDNError ";
    public final static String Event_LineError          = "EventLineError ";

    /**
     * DN link events come as a linked and unlinked pair.
     */
    public final static String Event_DNLinked           = "EventDNLinked ";
    public final static String Event_DNUnlinked         = "EventDNUnlinked ";

}
