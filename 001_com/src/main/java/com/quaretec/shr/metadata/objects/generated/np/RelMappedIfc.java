/*
 * Concrete row type that inherits everything from RelMappedIfcBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelMappedIfc extends RelMappedIfcBase
{
}
