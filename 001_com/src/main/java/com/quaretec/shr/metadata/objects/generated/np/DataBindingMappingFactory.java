package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class is a factory for getting DATA_BINDING_MAPPING of the types
 * DataBindingMapping or DataBindingMapping[].
 */
public  class DataBindingMappingFactory extends DataBindingMappingFactoryBase
{

    /**
     * Adds nothing to the base factory and passes the meta factory through as given.
     */
    public DataBindingMappingFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
