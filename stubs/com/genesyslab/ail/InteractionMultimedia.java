// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a multimedia interaction (e-mail, chat, open media).
package com.genesyslab.ail;

public interface InteractionMultimedia extends Interaction
{
}
