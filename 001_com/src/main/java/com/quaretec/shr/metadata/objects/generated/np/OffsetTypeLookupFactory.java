/*
 * Concrete factory for offset type lookup rows that only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class OffsetTypeLookupFactory extends OffsetTypeLookupFactoryBase
{

    public OffsetTypeLookupFactory( MetaFactory mf ) { super(mf); }

}
