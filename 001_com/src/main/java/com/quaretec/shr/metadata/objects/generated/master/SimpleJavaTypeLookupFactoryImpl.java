/*
 * Creates simple Java type lookup objects and finds them by GUID through the base factory, with no
 * extra index or customization. createMetadataObject passes params and relationsToLoad unchanged
 * to the SimpleJavaTypeLookupImpl constructor.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.SimpleJavaTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class SimpleJavaTypeLookupFactoryImpl extends MetadataObjectFactoryImpl
{

    public SimpleJavaTypeLookupIfc getByID(GUID id) { return (SimpleJavaTypeLookupIfc)super.findByID(id); }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) { return new SimpleJavaTypeLookupFactoryStub(this); }

    public SimpleJavaTypeLookupFactoryImpl(AccessConsistencyInfo access)  {
        super(access);
    }

    /**
     * Returns the new impl without storing it here. Any relations it queues stay in
     * relationsToLoad for the caller.
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo access,ArrayList params,ArrayList relationsToLoad)  {
        SimpleJavaTypeLookupImpl impl = new SimpleJavaTypeLookupImpl(access,params,relationsToLoad);
        return impl;
    }
    
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.SIMPLE_JAVA_TYPE_LOOKUP;
    }

}
