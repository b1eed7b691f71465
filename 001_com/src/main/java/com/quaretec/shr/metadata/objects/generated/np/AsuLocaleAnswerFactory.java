package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory; all mappings and lookups come from AsuLocaleAnswerFactoryBase.
 */
public class AsuLocaleAnswerFactory extends AsuLocaleAnswerFactoryBase {
    /**
     * @param metaFactory the owning meta factory
     */
    public AsuLocaleAnswerFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
