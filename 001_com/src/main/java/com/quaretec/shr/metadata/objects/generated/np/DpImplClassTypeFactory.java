package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory used for creating/retrieving of data provider impl class objects.
 * DpImplClass objects represent a class used to provide an implementation such
 * as a method or a data source.
 **/
public class DpImplClassTypeFactory
    extends DpImplClassTypeFactoryBase
{
    /**
     * Passes the MetaFactory up. Lookups and row conversion live in DpImplClassTypeFactoryBase.
     */
    public DpImplClassTypeFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
