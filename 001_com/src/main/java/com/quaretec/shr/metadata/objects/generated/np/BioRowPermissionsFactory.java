package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for the Bio row permissions table
 */
public class BioRowPermissionsFactory extends BioRowPermissionsFactoryBase
{


    /**
     * Constructor
     */
    public BioRowPermissionsFactory(MetaFactory metaFactory)
    {
        // All table metadata and lookups are inherited; this only passes metaFactory on.
        super(metaFactory);
    }
}
