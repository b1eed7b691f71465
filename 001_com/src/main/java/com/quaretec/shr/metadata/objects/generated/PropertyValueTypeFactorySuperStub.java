/*
 * Provides a base property-value-type factory whose name lookup throws a MetadataException naming
 * the method for any name, null included, until a subclass overrides it; impl goes unchanged to
 * MetadataObjectFactoryStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class PropertyValueTypeFactorySuperStub extends MetadataObjectFactoryStub implements com.quaretec.shr.metadata.objects.generated.PropertyValueTypeFactoryIfc
{
    public PropertyValueTypeFactorySuperStub(MetadataObjectFactoryImpl impl) { super(impl); }
    public PropertyValueTypeIfc getByPropertyValueTypeName(String property_value_type_name) throws MetadataException  { throw new MetadataException("Method getByPropertyValueTypeName not supported in this version"); }
}
