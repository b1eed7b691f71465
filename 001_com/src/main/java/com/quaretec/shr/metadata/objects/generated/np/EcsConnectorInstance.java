package com.quaretec.shr.metadata.objects.generated.np;

/**
 * THIS CLASS IS AN EXTENSION POINT.
 */
public class EcsConnectorInstance extends EcsConnectorInstanceBase
{
}
