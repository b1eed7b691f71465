// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// receives every event of a session, by event ID with its arguments.
package com.cisco.cti.ctios.cil;

public interface IGenericEvents
{
    void OnEvent(int eventID, Arguments arguments);
}
