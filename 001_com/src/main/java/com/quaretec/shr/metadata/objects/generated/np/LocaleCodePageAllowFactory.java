package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Class used to retrieve a @see LocaleCodePageAllow business object.
 *
 */

public class LocaleCodePageAllowFactory extends LocaleCodePageAllowFactoryBase
{
    /**
     * Adds nothing to the base; built with the owning MetaFactory.
     */
    public LocaleCodePageAllowFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
