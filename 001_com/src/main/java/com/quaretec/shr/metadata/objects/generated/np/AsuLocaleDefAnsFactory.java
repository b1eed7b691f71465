package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory; behaviour is inherited from AsuLocaleDefAnsFactoryBase.
 */
public class AsuLocaleDefAnsFactory extends AsuLocaleDefAnsFactoryBase {
    /**
     * @param metaFactory the owning meta factory
     */
    public AsuLocaleDefAnsFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
