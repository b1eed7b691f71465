package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Passes calls for managed objects to the database.
 * 
 * @see BaseFactory
 * @see BaseMetaObject
 * 
 */
public class LocaleFactory extends LocaleFactoryBase
{

    /**
     * Adds nothing; all mappings and queries come from LocaleFactoryBase.
     */
    public LocaleFactory(MetaFactory mf)
    {
        super(mf);
    } // LocaleFactory

} // LocaleFactory
