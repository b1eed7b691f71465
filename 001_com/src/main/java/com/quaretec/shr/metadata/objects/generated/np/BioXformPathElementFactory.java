/*
 * Concrete factory for path element rows; adds nothing, only hands the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for accessing BioXformPathElement objects
 */
public class BioXformPathElementFactory extends BioXformPathElementFactoryBase
{

    public BioXformPathElementFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
