/*
 * Adds no members; EcsConnectorTypeLookupFactoryBase.allocateEmpty creates this subclass for each
 * row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EcsConnectorTypeLookup extends EcsConnectorTypeLookupBase{
}
