/*
 * Read-only view of an ObjectTypeImpl in which every getter forwards to the wrapped
 * implementation. Callers therefore see the values it holds at call time, including the app module
 * and parent links set after construction.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class ObjectTypeStub extends ObjectTypeSuperStub {
	public ObjectTypeStub(MetadataObjectImpl impl) {
		super(impl);
	}
    private ObjectTypeImpl getMyImpl() {
        // Throws ClassCastException if the stub wraps any implementation other than
        // ObjectTypeImpl.
        return (ObjectTypeImpl)super.getImpl();
    }
	public AppModuleIfc getAppModule() {
        return this.getMyImpl().getAppModule();
    }
	public String getDefaultLabelColName() {
        return this.getMyImpl().getDefaultLabelColName();
    }
	public Integer getMaskedAttributes() {
        return this.getMyImpl().getMaskedAttributes();
    }
	/**
	 * Hands back the implementation's own child list, not a copy, so edits made through it reach
	 * the implementation.
	 */
	public List getObjectTypeByParentObjectTypeId() {
        return this.getMyImpl().getObjectTypeByParentObjectTypeId();
    }
	public GUID getObjectTypeId() {
        return this.getMyImpl().getObjectTypeId();
    }
	public String getObjectTypeName() {
        return this.getMyImpl().getObjectTypeName();
    }
	public ObjectTypeIfc getParentObjectType() {
        return this.getMyImpl().getParentObjectType();
    }
	public String getPrimaryKeyName() {
        return this.getMyImpl().getPrimaryKeyName();
    }
}
