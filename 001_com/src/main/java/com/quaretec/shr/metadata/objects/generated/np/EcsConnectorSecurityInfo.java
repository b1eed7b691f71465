/*
 * Adds no members; EcsConnectorSecurityInfoFactoryBase.allocateEmpty creates this subclass for
 * each row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EcsConnectorSecurityInfo extends EcsConnectorSecurityInfoBase{
}
