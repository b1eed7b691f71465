// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// the keyword IDs that name the values in an Arguments list. The project's code names them by
// number (3 peripheral, 10 agent state, 14 call type, 24 skill group, 367 agent ID, 370
// instrument, 371 ANI, 373 DNIS, 374 dialed number, 418 password, 468 unique object ID, 472 call
// status, 477 call variables, 529-534 connection settings, 538 agent list, ...), so no constant is
// declared here.
package com.cisco.cti.ctios.util;

public interface CtiOs_IKeywordIDs
{
}
