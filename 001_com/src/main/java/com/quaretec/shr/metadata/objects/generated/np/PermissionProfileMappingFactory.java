package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory for permission_profile_mapping, adding nothing to its generated base.
 */
public class PermissionProfileMappingFactory extends PermissionProfileMappingFactoryBase
{
    /**
    * Creates a new factory reference for the PermissionProfileMapping table
    **/
    public PermissionProfileMappingFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    

}
