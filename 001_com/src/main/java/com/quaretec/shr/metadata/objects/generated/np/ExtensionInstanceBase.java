/*
 * Wraps one extension-instance row and reads its columns by fixed numeric offsets. It resolves
 * four foreign keys into parent objects and its id into two child arrays, both on demand. setup
 * allocates the per-instance caches. Each synchronized getter checks its cache slot and unwraps a
 * WeakReference if one is stored. On a miss it queries the matching factory, by foreign key for
 * parents or by getID() for children. Parent slots and column offsets follow different numbering.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExtensionInstanceBase extends BaseMetaObject {

	public String getID() {
		// Column 0 holds the primary key; getExtensionInstanceId reads the same column.
		return (String)row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Parent slots: 0 object (column 1), 1 app module (column 4), 2 object type (column 2), 3
		// extension (column 3); child slots: 0 instance events, 1 property values.
		parentObjs = new Object[4];
		childObjs = new Object[2];
	}
	public synchronized AppModule getAppModule()
		throws MetaLoadRuntimeException {
		if (row[4] == null) return null;
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		// A cached NULL_PARENT marker returns null without a factory lookup; the same check
		// appears in every parent getter here.
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getAppModuleFactory()
					.getById((String)row[4]);
			parentObjs[1] = wrapIfNeeded(retValue );
		}
		
		return (AppModule)retValue;
	}
	public synchronized Extension getExtension()
		throws MetaLoadRuntimeException {
		if (row[3] == null) return null;
		Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getExtensionFactory()
					.getById((String)row[3]);
			parentObjs[3] = wrapIfNeeded(retValue );
		}
		
		return (Extension)retValue;
	}
	public synchronized ExtensionInstanceEvent[] getExtensionInstanceEventByExtensionInstanceId()
		throws MetaLoadRuntimeException {
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getExtensionInstanceEventFactory()
					.getByExtensionInstanceId(getID());
			// A null query result is replaced by an empty array from the factory's
			// allocateEmptyArray(0), so callers get an array rather than null.
			if (retValue == null) {
				retValue = getMetaFactory().getExtensionInstanceEventFactory().allocateEmptyArray(0);
				childObjs[0] =
					wrapIfNeeded(retValue);
			}
		}
		return (ExtensionInstanceEvent[])retValue;
	}
	public String getExtensionInstanceId() {
		return (String)row[0];
	}
	public Integer getMaskedAttributes() {
		// Column 5 is cast to Integer; a value of another stored type would fail the cast with
		// ClassCastException.
		return (Integer)row[5];
	}
	public synchronized DblExpression getObject()
		throws MetaLoadRuntimeException {
		if (row[1] == null) return null;
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getDblExpressionFactory()
					.getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(retValue );
		}
		
		return (DblExpression)retValue;
	}
	public synchronized ObjectType getObjectType()
		throws MetaLoadRuntimeException {
		if (row[2] == null) return null;
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getObjectTypeFactory()
					.getById((String)row[2]);
			parentObjs[2] = wrapIfNeeded(retValue );
		}
		
		return (ObjectType)retValue;
	}
	public synchronized PropertyValue[] getPropertyValueByObjectId()
		throws MetaLoadRuntimeException {
		// Property values are looked up by this instance's id, the same key used for the
		// instance-event list in child slot 0.
		Object retValue = childObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getPropertyValueFactory()
					.getByObjectId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
				childObjs[1] =
					wrapIfNeeded(retValue);
			}
		}
		return (PropertyValue[])retValue;
	}
	/**
	 * Optional initialize method called when your instance is first initialized.
	 */
	public void init() {
	}

}
