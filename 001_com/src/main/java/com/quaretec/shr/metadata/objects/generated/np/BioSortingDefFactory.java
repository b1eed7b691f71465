package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for the Bio sorting definition table
 */
public class BioSortingDefFactory extends BioSortingDefFactoryBase
{
    /**
     * Constructor
     */
	 
    public BioSortingDefFactory(MetaFactory metaFactory)
    {
        // All lookups are inherited; this only passes metaFactory on.
        super(metaFactory);
    }
}
