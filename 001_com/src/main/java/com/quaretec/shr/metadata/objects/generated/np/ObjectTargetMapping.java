/*
 * Concrete row type with a no-argument constructor; every other member is inherited from
 * ObjectTargetMappingBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectTargetMapping extends ObjectTargetMappingBase
{
	//** Public constructor
	public ObjectTargetMapping() {}
}
