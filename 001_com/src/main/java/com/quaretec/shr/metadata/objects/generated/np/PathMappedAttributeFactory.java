package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory for path_mapped_attribute, adding nothing to its generated base.
 */
public class PathMappedAttributeFactory extends PathMappedAttributeFactoryBase
{
    /**
    * Creates a new factory reference for the PathMappedAttribute table
    **/
    public PathMappedAttributeFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    

}
