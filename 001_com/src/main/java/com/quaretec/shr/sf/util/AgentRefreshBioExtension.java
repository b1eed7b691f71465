/*
 * Adds no members, so it behaves exactly like UserDataRefreshBioExtension.
 */
package com.quaretec.shr.sf.util;

public class AgentRefreshBioExtension extends UserDataRefreshBioExtension 
{
}
