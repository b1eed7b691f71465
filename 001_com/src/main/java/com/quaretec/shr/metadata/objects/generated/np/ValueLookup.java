/*
 * Concrete value_lookup object created by ValueLookupFactoryBase; all members come from
 * ValueLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ValueLookup extends ValueLookupBase
{
}
