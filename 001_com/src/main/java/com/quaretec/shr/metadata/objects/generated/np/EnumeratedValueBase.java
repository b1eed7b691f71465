/*
 * Wraps one enumerated-value row and reads its columns by literal positions: 0 is the id, 1 the
 * PropertyValueType key, 2 the name, 3 an Integer subcategory and 4 the AppModule key. setup must
 * run first, because it sizes parentObjs to two slots (0 for AppModule, 1 for PropertyValueType)
 * and childObjs to one slot for the PropertyValue array. Each related-object getter reads its slot
 * and unwraps a WeakReference if one is present. It then loads through the matching MetaFactory
 * factory only when nothing usable is cached.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class EnumeratedValueBase extends BaseMetaObject {

	/*******************************************************************************
	 * Get the PK id for this object
	 */
	public String getID(){
		// Reads the same column as getEnumeratedValueId.
		return (String)row[0];
	}

	/**
	 * Calls super, then allocates the parent and child object caches
	 */
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory,values);
		// These sizes must cover the literal slot numbers used by the getters below, so adding a
		// relation means widening the matching array. A repeat call replaces both arrays and loses
		// any cached objects.
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}
	/**********************************************************
	* Getter for the "AppModule" parent of this EnumeratedValue
	*/
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
		// Column 4 holds the AppModule key; a null there returns null before the cache is read.
		if (row[4]==null){
			return null;
		}
		Object retValue = parentObjs[0];

		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}

		// The base class's NULL_PARENT marker is answered as null without a lookup.
		if (retValue == NULL_PARENT){
			return null;
		}

		if (retValue == null){
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[4]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	/******************************************************************
	* Getter for the "PropertyValueByEnumeratedValueId" children idx 0
	*/
	public synchronized  PropertyValue[] getPropertyValueByEnumeratedValueId() throws MetaLoadRuntimeException{
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null){
			// The PropertyValue factory is queried with this row's id when child slot 0 is empty
			// or its WeakReference was cleared.
			retValue = getMetaFactory().getPropertyValueFactory().getByEnumeratedValueId(getID());
			if (retValue == null) {
				// A null answer becomes a zero-length PropertyValue array, which is stored so
				// later calls reuse it.
				retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return ( PropertyValue[])retValue;
	}

	/************************************************************
	* Getter for the "PropertyValueType" parent of this EnumeratedValue
	*/
	public synchronized PropertyValueType getPropertyValueType() throws MetaLoadRuntimeException{
		// Column 1 holds the PropertyValueType key; null there means there is no parent.
		if (row[1]==null){
			return null;
		}
		Object retValue = parentObjs[1];

		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}

		if (retValue == NULL_PARENT){
			return null;
		}

		if (retValue == null){
			// Runs on first need or after the WeakReference was cleared; the result is stored in
			// parent slot 1 through wrapIfNeeded.
			retValue = getMetaFactory().getPropertyValueTypeFactory().getById((String)row[1]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (PropertyValueType)retValue;
	}

	public String getEnumeratedValueId() {
		return (String)row[0];
	}


	public String getEnumeratedValueName() {
		return (String)row[2];
	}


	public Integer getEnumSubcategory() {
		// Column 3 is cast to Integer, unlike the String columns.
		return (Integer)row[3];
	}

	/*******************************************************************************
	 * Hook for overriding to do post-processing after all constructions
	 */
	public void init(){
	}


}
