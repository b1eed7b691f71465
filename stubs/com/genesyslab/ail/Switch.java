// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a telephony switch.
package com.genesyslab.ail;

public interface Switch extends IdObject
{
    String getName();
}
