/*
 * Declares no members of its own; everything is inherited from ValueObjectBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ValueObject extends ValueObjectBase
{
}
