package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory; all mappings and lookups come from AsuFunctionCallRetvalFactoryBase.
 */
public class AsuFunctionCallRetvalFactory extends AsuFunctionCallRetvalFactoryBase {
    /**
     * @param metaFactory the owning meta factory
     */
    public AsuFunctionCallRetvalFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
