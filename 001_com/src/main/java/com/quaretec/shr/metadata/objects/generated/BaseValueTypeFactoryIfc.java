package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

/**
 *  BaseValueType factory interface.
 */
public interface BaseValueTypeFactoryIfc extends MetadataObjectFactory
{
    /**
     * Get a base value type instance by name
     */
    public BaseValueTypeIfc getByBaseValueTypeName( String  base_value_type_name );

}
