/*
 * Concrete type allocated by ValueObjectAttributeFactoryBase; all members come from
 * ValueObjectAttributeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ValueObjectAttribute extends ValueObjectAttributeBase
{
}
