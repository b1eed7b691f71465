package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Class used to retrieve a @see LocaleDialect business object.
 *
 */

public class LocaleDialectFactory extends LocaleDialectFactoryBase
{
    /**
     * Adds nothing to the base; built with the owning MetaFactory.
     */
    public LocaleDialectFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
