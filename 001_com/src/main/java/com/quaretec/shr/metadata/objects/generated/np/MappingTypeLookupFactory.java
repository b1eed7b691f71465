/*
 * Concrete factory for mapping-type lookups; it only passes the MetaFactory up.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MappingTypeLookupFactory extends MappingTypeLookupFactoryBase
{
    public MappingTypeLookupFactory( MetaFactory metaFactory )
    {
        super( metaFactory );         
    }
}
