/*
 * Declares a factory that finds one property value type by its name string.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface PropertyValueTypeFactoryIfc extends MetadataObjectFactory
{
    public PropertyValueTypeIfc getByPropertyValueTypeName(String property_value_type_name);
}
