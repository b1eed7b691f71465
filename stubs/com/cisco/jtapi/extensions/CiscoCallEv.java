// Stand-in for the Cisco JTAPI extensions (com.cisco.jtapi.extensions), which no registry serves:
// a Cisco call event: 601 transfer started, 602 transfer ended, 603 consult call active,
// 604 conference started, 605 conference ended.
package com.cisco.jtapi.extensions;

import javax.telephony.events.CallEv;

public interface CiscoCallEv extends CallEv
{
}
