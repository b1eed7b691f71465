// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleEventType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleEventType implements java.io.Serializable
{
    public static final TeleEventType EventServerConnected = new TeleEventType(0, "EventServerConnected");
    public static final TeleEventType EventServerDisconnected = new TeleEventType(1, "EventServerDisconnected");
    public static final TeleEventType EventError = new TeleEventType(2, "EventError");
    public static final TeleEventType EventRegistered = new TeleEventType(3, "EventRegistered");
    public static final TeleEventType EventUnregistered = new TeleEventType(4, "EventUnregistered");
    public static final TeleEventType EventRinging = new TeleEventType(5, "EventRinging");
    public static final TeleEventType EventDialing = new TeleEventType(6, "EventDialing");
    public static final TeleEventType EventEstablished = new TeleEventType(7, "EventEstablished");
    public static final TeleEventType EventReleased = new TeleEventType(8, "EventReleased");
    public static final TeleEventType EventHeld = new TeleEventType(9, "EventHeld");
    public static final TeleEventType EventRetrieved = new TeleEventType(10, "EventRetrieved");
    public static final TeleEventType EventAbandoned = new TeleEventType(11, "EventAbandoned");
    public static final TeleEventType EventDestinationBusy = new TeleEventType(12, "EventDestinationBusy");
    public static final TeleEventType EventPartyChanged = new TeleEventType(13, "EventPartyChanged");
    public static final TeleEventType EventPartyAdded = new TeleEventType(14, "EventPartyAdded");
    public static final TeleEventType EventPartyDeleted = new TeleEventType(15, "EventPartyDeleted");
    public static final TeleEventType EventAttachedDataChanged = new TeleEventType(16, "EventAttachedDataChanged");
    public static final TeleEventType EventAgentLogin = new TeleEventType(17, "EventAgentLogin");
    public static final TeleEventType EventAgentLogout = new TeleEventType(18, "EventAgentLogout");
    public static final TeleEventType EventAgentReady = new TeleEventType(19, "EventAgentReady");
    public static final TeleEventType EventAgentNotReady = new TeleEventType(20, "EventAgentNotReady");
    public static final TeleEventType EventAgentAfterCallWork = new TeleEventType(21, "EventAgentAfterCallWork");
    public static final TeleEventType EventAddressInfo = new TeleEventType(22, "EventAddressInfo");
    public static final TeleEventType EventPartyInfo = new TeleEventType(23, "EventPartyInfo");
    public static final TeleEventType EventServerInfo = new TeleEventType(24, "EventServerInfo");
    public static final TeleEventType EventSwitchInfo = new TeleEventType(25, "EventSwitchInfo");
    public static final TeleEventType EventLocationInfo = new TeleEventType(26, "EventLocationInfo");
    public static final TeleEventType EventLinkConnected = new TeleEventType(27, "EventLinkConnected");
    public static final TeleEventType EventLinkDisconnected = new TeleEventType(28, "EventLinkDisconnected");
    public static final TeleEventType RequestRegisterAddress = new TeleEventType(29, "RequestRegisterAddress");
    public static final TeleEventType RequestUnregisterAddress = new TeleEventType(30, "RequestUnregisterAddress");
    public static final TeleEventType RequestAgentLogin = new TeleEventType(31, "RequestAgentLogin");
    public static final TeleEventType RequestAgentLogout = new TeleEventType(32, "RequestAgentLogout");
    public static final TeleEventType RequestAgentReady = new TeleEventType(33, "RequestAgentReady");
    public static final TeleEventType RequestAgentNotReady = new TeleEventType(34, "RequestAgentNotReady");
    public static final TeleEventType RequestMakeCall = new TeleEventType(35, "RequestMakeCall");
    public static final TeleEventType RequestAnswerCall = new TeleEventType(36, "RequestAnswerCall");
    public static final TeleEventType RequestHoldCall = new TeleEventType(37, "RequestHoldCall");
    public static final TeleEventType RequestRetrieveCall = new TeleEventType(38, "RequestRetrieveCall");
    public static final TeleEventType RequestReleaseCall = new TeleEventType(39, "RequestReleaseCall");
    public static final TeleEventType RequestAlternateCall = new TeleEventType(40, "RequestAlternateCall");
    public static final TeleEventType RequestAttachUserData = new TeleEventType(41, "RequestAttachUserData");
    public static final TeleEventType RequestDeleteUserData = new TeleEventType(42, "RequestDeleteUserData");
    public static final TeleEventType RequestMuteTransfer = new TeleEventType(43, "RequestMuteTransfer");
    public static final TeleEventType RequestInitiateTransfer = new TeleEventType(44, "RequestInitiateTransfer");
    public static final TeleEventType RequestCompleteTransfer = new TeleEventType(45, "RequestCompleteTransfer");
    public static final TeleEventType RequestInitiateConference = new TeleEventType(46, "RequestInitiateConference");
    public static final TeleEventType RequestCompleteConference = new TeleEventType(47, "RequestCompleteConference");
    public static final TeleEventType RequestQueryAddress = new TeleEventType(48, "RequestQueryAddress");
    public static final TeleEventType RequestQueryCall = new TeleEventType(49, "RequestQueryCall");
    public static final TeleEventType RequestQueryServer = new TeleEventType(50, "RequestQueryServer");
    public static final TeleEventType RequestQuerySwitch = new TeleEventType(51, "RequestQuerySwitch");
    public static final TeleEventType RequestQueryLocation = new TeleEventType(52, "RequestQueryLocation");

    /**
     * The names and values by number, apart from the constants: the CTI manager reads the public
     * static fields of an enumeration class (ParameterClasses) to translate names into values.
     */
    private static class Table
    {
        static final String[] NAMES = { "EventServerConnected", "EventServerDisconnected", "EventError", "EventRegistered", "EventUnregistered", "EventRinging", "EventDialing", "EventEstablished", "EventReleased", "EventHeld", "EventRetrieved", "EventAbandoned", "EventDestinationBusy", "EventPartyChanged", "EventPartyAdded", "EventPartyDeleted", "EventAttachedDataChanged", "EventAgentLogin", "EventAgentLogout", "EventAgentReady", "EventAgentNotReady", "EventAgentAfterCallWork", "EventAddressInfo", "EventPartyInfo", "EventServerInfo", "EventSwitchInfo", "EventLocationInfo", "EventLinkConnected", "EventLinkDisconnected", "RequestRegisterAddress", "RequestUnregisterAddress", "RequestAgentLogin", "RequestAgentLogout", "RequestAgentReady", "RequestAgentNotReady", "RequestMakeCall", "RequestAnswerCall", "RequestHoldCall", "RequestRetrieveCall", "RequestReleaseCall", "RequestAlternateCall", "RequestAttachUserData", "RequestDeleteUserData", "RequestMuteTransfer", "RequestInitiateTransfer", "RequestCompleteTransfer", "RequestInitiateConference", "RequestCompleteConference", "RequestQueryAddress", "RequestQueryCall", "RequestQueryServer", "RequestQuerySwitch", "RequestQueryLocation" };
        static final TeleEventType[] VALUES = new TeleEventType[NAMES.length];
    }

    private final int value;

    private TeleEventType(int value, String name)
    {
        this.value = value;
        Table.VALUES[value] = this;
    }

    public static TeleEventType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= Table.VALUES.length)
        {
            throw new TeleTypeException("TeleEventType: no value " + value);
        }
        return Table.VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleEventType && ((TeleEventType)other).value == value;
    }

    public int hashCode()
    {
        return value;
    }

    /** The name followed by one space: the callers match event names such as "EventError " with it. */
    public String toString()
    {
        return Table.NAMES[value] + " ";
    }
}
