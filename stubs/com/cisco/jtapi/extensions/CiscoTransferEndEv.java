// Stand-in for the Cisco JTAPI extensions (com.cisco.jtapi.extensions), which no registry serves:
// the end of a transfer (602), naming the address that controlled it.
package com.cisco.jtapi.extensions;

import javax.telephony.Address;

public interface CiscoTransferEndEv extends CiscoCallEv
{
    Address getTransferControllerAddress();
}
