/*
 * Stub-side view of the property value factory. Every method forwards to the
 * PropertyValueFactoryImpl held by the superclass, so id lookups, registration and property
 * queries all share that factory's state.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.PropertyValueFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.Iterator;

public class PropertyValueFactoryStub extends PropertyValueFactorySuperStub
{
    public PropertyValueFactoryStub(MetadataObjectFactoryImpl impl)
    {
        super(impl);
    }
    
    public PropertyValueIfc getByID(GUID id)
    {
        // Calls findByID directly and casts, which gives the same result as the impl's getByID,
        // since that method only adds the same cast.
        return (PropertyValueIfc) getMyImpl().findByID(id);
    }

    /**
     * Fails with ClassCastException if the superclass holds a different factory type.
     */
    private PropertyValueFactoryImpl getMyImpl()
    {
        return (PropertyValueFactoryImpl)super.getImpl();
    }

    public void addToFactory(MetadataObject obj) {
        getMyImpl().addToFactory(obj);
    }

    public PropertyValueIfc getProperty(GUID objectId, String propertyName) {
        return getMyImpl().getProperty(objectId, propertyName);
    }

    public Iterator getDefinedProperties(GUID objectId) {
        return getMyImpl().getDefinedProperties(objectId);
    }
}
