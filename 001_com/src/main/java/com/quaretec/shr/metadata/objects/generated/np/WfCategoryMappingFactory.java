package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Implementation of the object factory for the wf_category_mapping metadata object.
 */
public class WfCategoryMappingFactory extends WfCategoryMappingFactoryBase {

    /**
     * @param metaFactory The metaFactory that this object factory is a part of.
     */
    public WfCategoryMappingFactory(MetaFactory metaFactory) {
        // All behaviour comes from WfCategoryMappingFactoryBase. This constructor only passes the
        // owning MetaFactory up.
        super(metaFactory);
    }
}
