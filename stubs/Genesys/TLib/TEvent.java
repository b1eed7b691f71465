// Stand-in for the Genesys T-Server low-level library (Genesys.TLib), which no registry serves:
// a raw event as the server sends it, as public fields; enumerated fields hold their number, -1
// when the event has none.
package Genesys.TLib;

public class TEvent implements java.io.Serializable
{
    /** Names of the event numbers, in the numbering of Genesys.JTele.TeleEventType. */
    private static final String[] EVENT_NAMES = {
        "EventServerConnected", "EventServerDisconnected", "EventError", "EventRegistered",
        "EventUnregistered", "EventRinging", "EventDialing", "EventEstablished", "EventReleased",
        "EventHeld", "EventRetrieved", "EventAbandoned", "EventDestinationBusy", "EventPartyChanged",
        "EventPartyAdded", "EventPartyDeleted", "EventAttachedDataChanged", "EventAgentLogin",
        "EventAgentLogout", "EventAgentReady", "EventAgentNotReady", "EventAgentAfterCallWork",
        "EventAddressInfo", "EventPartyInfo", "EventServerInfo", "EventSwitchInfo",
        "EventLocationInfo", "EventLinkConnected", "EventLinkDisconnected" };

    public static class TTransferInfo implements java.io.Serializable
    {
        public String HomeLocation;
        public String OrigDN;
    }

    public static class TCallHistoryInfo implements java.io.Serializable
    {
        public TTransferInfo FirstTransfer;
        public TTransferInfo LastTransfer;
    }

    public static class TEventMask implements java.io.Serializable
    {
        private final long value;

        public TEventMask(long value)
        {
            this.value = value;
        }

        public long getValue()
        {
            return value;
        }
    }

    public static class TTimeStamp implements java.io.Serializable
    {
        public int seconds;
        public int microseconds;
    }

    public int Event = -1;
    public int ReferenceID;
    public String ANI;
    public String AccessNumber;
    public String AgentID;
    public String CLID;
    public int CallID;
    public int CallState = -1;
    public int CallType = -1;
    public String CallingLineName;
    public String CollectedDigits;
    public TConnectionID ConnID;
    public TConnectionID PreviousConnID;
    public String CustomerID;
    public String DNIS;
    public int ErrorCode;
    public String ErrorMessage;
    public int FileHandle;
    public String HomeLocation;
    public int InfoStatus = -1;
    public int InfoType = -1;
    public int LocationInfo = -1;
    public int MediaType = -1;
    public int MonitorNextCallType = -1;
    public int NetworkCallID;
    public int NetworkNodeID;
    public int NodeID;
    public String OtherDN;
    public int OtherDNRole = -1;
    public String OtherQueue;
    public int OtherTrunk;
    public String Place;
    public int RouteType = -1;
    public int ServerRole = -1;
    public String ServerVersion;
    public String ThirdPartyDN;
    public int ThirdPartyDNRole = -1;
    public String ThirdPartyQueue;
    public int ThirdPartyTrunk;
    public String ThisDN;
    public int ThisDNRole = -1;
    public String ThisQueue;
    public int ThisTrunk;
    public int Timeout;
    public int TreatmentType = -1;
    public int WorkMode = -1;
    public int XReferenceID;
    public int XRouteType = -1;
    public TKVList Extensions;
    public TKVList Reasons;
    public TKVList TreatmentParameters;
    public TKVList UserData;
    public TCallHistoryInfo CallHistory;
    public TEventMask Capabilities;
    public TTimeStamp Time;

    public String getEventName()
    {
        return Event >= 0 && Event < EVENT_NAMES.length ? EVENT_NAMES[Event] : "Event" + Event;
    }
}
