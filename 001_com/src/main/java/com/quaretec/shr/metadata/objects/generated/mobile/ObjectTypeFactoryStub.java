/*
 * Forwards object type lookups, by GUID and by object type name, to the wrapped factory
 * implementation and returns the found object typed as ObjectTypeIfc.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.util.GUID;

public class ObjectTypeFactoryStub extends ObjectTypeFactorySuperStub {
	public ObjectTypeFactoryStub(MetadataObjectFactoryImpl impl) {
		super(impl);
	}
    public ObjectTypeIfc getByID(GUID id) {
        return (ObjectTypeIfc)this.getMyImpl().findByID(id);
    }
    public ObjectTypeIfc getByObjectTypeName(String object_type_name) {
        return this.getMyImpl().getByObjectTypeName(object_type_name);
    }
    private ObjectTypeFactoryImpl getMyImpl() {
        // The cast throws ClassCastException if this stub was built around any factory other than
        // an ObjectTypeFactoryImpl.
        return (ObjectTypeFactoryImpl)super.getImpl();
    }
}
