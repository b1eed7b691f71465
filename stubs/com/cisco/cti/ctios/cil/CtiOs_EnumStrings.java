// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// the names of event IDs and of local connection states (call statuses), for logging.
package com.cisco.cti.ctios.cil;

import java.util.HashMap;
import java.util.Map;

public class CtiOs_EnumStrings
{
    private static final Map EVENTS = new HashMap();

    private static final String[] LCS = { "LCS_NULL", "LCS_INITIATE", "LCS_ALERTING", "LCS_CONNECT", "LCS_HOLD", "LCS_FAIL" };

    static
    {
        Object[] names = {
            new Integer(2), "eFailureEvent", new Integer(9), "eCallDeliveredEvent", new Integer(10), "eCallEstablishedEvent",
            new Integer(11), "eCallHeldEvent", new Integer(12), "eCallRetrievedEvent", new Integer(13), "eCallClearedEvent",
            new Integer(14), "eCallConnectionClearedEvent", new Integer(15), "eCallOriginatedEvent", new Integer(16), "eCallFailedEvent",
            new Integer(17), "eCallConferencedEvent", new Integer(18), "eCallTransferredEvent", new Integer(23), "eCallBeginEvent",
            new Integer(24), "eCallEndEvent", new Integer(25), "eCallDataUpdateEvent", new Integer(27), "eSetCallDataConf",
            new Integer(30), "eAgentStateEvent", new Integer(35), "eControlFailureConf", new Integer(37), "eQueryAgentStateConf",
            new Integer(39), "eSetAgentStateConf", new Integer(41), "eAlternateCallConf", new Integer(43), "eAnswerCallConf",
            new Integer(47), "eClearConnectionConf", new Integer(51), "eConsultationCallConf", new Integer(55), "eHoldCallConf",
            new Integer(57), "eMakeCallConf", new Integer(63), "eRetrieveCallConf", new Integer(65), "eTransferCallConf",
            new Integer(268435463), "eSingleStepTransferCallConf", new Integer(268435464), "eSingleStepConferenceCallConf",
            new Integer(536870913), "eOnConnection", new Integer(536870914), "eOnConnectionClosed",
            new Integer(536870916), "eOnConnectionFailure", new Integer(536870923), "eSetAgentModeEvent",
            new Integer(536870937), "ePreLogoutEvent", new Integer(536870938), "ePostLogoutEvent" };
        for (int i = 0; i < names.length; i += 2)
        {
            EVENTS.put(names[i], names[i + 1]);
        }
    }

    public static String EventIDToString(int eventID)
    {
        String name = (String)EVENTS.get(new Integer(eventID));
        return name == null ? "eEvent" + eventID : name;
    }

    public static String LCSToString(int state)
    {
        return state >= 0 && state < LCS.length ? LCS[state] : "LCS_" + state;
    }
}
