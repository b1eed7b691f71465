/*
 * Factory base whose single lookup, getByBaseValueTypeName, throws MetadataException instead of
 * returning a base value type, so subclasses must override it for name lookups to work; the
 * constructor only forwards the implementation to MetadataObjectFactoryStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class BaseValueTypeFactorySuperStub extends MetadataObjectFactoryStub implements BaseValueTypeFactoryIfc
{
    public BaseValueTypeFactorySuperStub( MetadataObjectFactoryImpl  impl ) { super(impl);}
    public  BaseValueTypeIfc   getByBaseValueTypeName( String base_value_type_name ) throws MetadataException { throw new MetadataException("Method getByBaseValueTypeName not supported in this version"); }
}
