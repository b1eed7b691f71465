/*
 * Adds nothing to EventCategoryBase; EventCategoryFactoryBase.allocateEmpty creates instances of
 * it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EventCategory extends EventCategoryBase
{
}
