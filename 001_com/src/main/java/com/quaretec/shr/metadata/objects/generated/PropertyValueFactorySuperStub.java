/*
 * Provides a base property-value factory whose lookups throw a MetadataException naming the
 * method, so a concrete subclass must override them to answer.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

import java.util.Iterator;

public abstract class PropertyValueFactorySuperStub extends MetadataObjectFactoryStub implements com.quaretec.shr.metadata.objects.generated.PropertyValueFactoryIfc
{
    public PropertyValueFactorySuperStub(MetadataObjectFactoryImpl impl) { super(impl); }
    /**
     * Fails for any object id and property name, null included, because neither argument is read.
     */
    public PropertyValueIfc getProperty(GUID objectId, String propertyName) throws MetadataException  { throw new MetadataException("Method getProperty not supported in this version"); }
    public Iterator getDefinedProperties(GUID objectId) throws MetadataException  { throw new MetadataException("Method getDefinedProperties not supported in this version"); }
}
