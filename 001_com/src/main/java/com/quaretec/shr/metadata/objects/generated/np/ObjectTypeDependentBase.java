package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Lazy metadata object for one object_type_dependent row. It links an object type to a child
 * object type, both cached in parentObjs.
 */
public class ObjectTypeDependentBase extends BaseMetaObject
{

	@Override
	public String getID() {
    	return (String) row[0]; // object_type_dependent_id
	}

    /**
     * Sizes the parent and child object caches.
     */
    @Override
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Slot 0 caches the object type (row[1]) and slot 1 the child object type (row[2]).
        parentObjs = new Object[2];
        childObjs = new Object[34];
    }
	
	/**
	 * Hook for subclasses; empty by default.
	 */
    public void init() { }
	
	/**
	 * The fk here is row[2] but the cache slot is 1. Null is returned for a null fk or
	 * NULL_PARENT.
	 */
	public synchronized ObjectType getChildObjectType() throws MetaLoadRuntimeException {
		if (row[2] == null) // check fk field for null
			return null;
		
		Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
        	WeakReference refValue = (WeakReference) retValue;
        	retValue = refValue.get();
        }
		
		if (retValue == NULL_PARENT) {
			return null;
		}
		
		if (retValue == null) {
			// parent is not cached yet, so look it up
			retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[2]); 
			
			// Set it on parent
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		
		return (ObjectType) retValue;
	}

    /**
     * The cast relies on convert having passed masked_attrs through DBConvert.getInteger.
     */
    public Integer getMaskedAttrs() {
    	return (Integer) row[4];  // masked_attrs
    }

    public String getMigratedAttrName() {
    	return (String) row[3];  // migrated_attr_name
    }

	/**
	 * The fk here is row[1] with cache slot 0. Null is returned for a null fk or NULL_PARENT.
	 */
	public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException {
		if (row[1] == null) // check fk field for null
			return null;
		
		Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
        	WeakReference refValue = (WeakReference) retValue;
        	retValue = refValue.get();
        }
		
		if (retValue == NULL_PARENT) {
			return null;
		}
		
		if (retValue == null) {
			// parent is not cached yet, so look it up
			retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[1]); 
			
			// Set it on parent
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		
		return (ObjectType) retValue;
	}

    public String getObjectTypeDependentId() {
    	return (String) row[0];  // object_type_dependent_id
    }

}
