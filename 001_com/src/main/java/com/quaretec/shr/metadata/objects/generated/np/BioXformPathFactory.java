/*
 * Concrete factory for bio_xform_path rows; passes the MetaFactory to its base, adding nothing.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for accessing BioXformPath objects
 */
public class BioXformPathFactory extends BioXformPathFactoryBase
{

    public BioXformPathFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
