/*
 * Concrete event type mapping object, created by EventTypeMappingFactoryBase.allocateEmpty; all
 * behavior comes from EventTypeMappingBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EventTypeMapping extends EventTypeMappingBase {

	
}
