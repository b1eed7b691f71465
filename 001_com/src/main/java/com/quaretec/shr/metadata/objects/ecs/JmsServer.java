/*
 * Empty class with no members; JmsConnectorDefinition.getJmsServer casts lookups to it.
 */
package com.quaretec.shr.metadata.objects.ecs;

public class JmsServer
{
}
