// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// the enumerations of the library. The project's code uses their values as numbers, so the groups
// declare no constants.
package com.cisco.cti.ctios.cil;

public class CtiOs_Enums
{
    /** Event IDs (2 failure, 9 call delivered, 10 established, 30 agent state change, ...). */
    public interface EventID
    {
    }

    /** Subscriber lists of event listeners. */
    public interface SubscriberList
    {
    }

    /** Error codes of the methods (1 success, 0 failure, -120 agent not set, -301 not connected). */
    public interface CilError
    {
    }

    /** Agent states (0 login, 1 logout, 2 not ready, 3 available, 4 talking, 5 work not ready, 6 work ready, 7 busy other, 9 unknown). */
    public interface AgentState
    {
    }
}
