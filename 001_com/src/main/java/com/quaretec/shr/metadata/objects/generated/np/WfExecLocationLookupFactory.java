package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Implementation of the object factory for the wf_exec_location_lookup metadata object.
 */
public class WfExecLocationLookupFactory extends WfExecLocationLookupFactoryBase {

    /**
     * @param metaFactory The metaFactory that this object factory is a part of.
     */
    public WfExecLocationLookupFactory(MetaFactory metaFactory) {
        // All behaviour comes from WfExecLocationLookupFactoryBase. This constructor only passes
        // the owning MetaFactory up.
        super(metaFactory);
    }
}
