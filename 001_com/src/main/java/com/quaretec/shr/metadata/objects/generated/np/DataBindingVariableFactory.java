package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class is a factory for getting DATA_BINDING_VARIABLE of the types
 * DataBindingVariable or DataBindingVariable[].
 */
public  class DataBindingVariableFactory extends DataBindingVariableFactoryBase
{

    /**
     * Adds nothing to the base factory and passes the meta factory through as given.
     */
    public DataBindingVariableFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
