/*
 * Holds one translation_actual_shared row in row and reads its cells. The id and ACTUAL_STRING are
 * read directly. The three foreign-key GUIDs become parent objects, loaded lazily through the
 * matching factory's getById. Loaded parents are cached in parentObjs, which setup sizes to three,
 * so later calls reuse them until one held by a WeakReference is collected.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TranslationActualSharedBase extends BaseMetaObject {

	public String getID() {
		return (String)row[0];
	}
		
	public void setup(BaseFactory myFactory, Object[] values) {
		// The slot arrays are sized for this table: three parent slots, indexed by the getters
		// below, and one child slot.
		super.setup(myFactory, values);
		
      /*allocate arrays for parent objects*/
      parentObjs = new Object[3];
		
      /*allocate arrays for child objects*/
      childObjs = new Object[1];
		
	}
	
	

	
   /**<code>ACTUAL_STRING</code>
	*/
	public String getActualString() {
		return (String)row[3];
	}
	
	
	/**APP_MODULE_ID GUID (column 4, parent slot 1)
   *JAVA_TYPE=com.quaretec.shr.metadata.objects.generated.np.AppModule
	*/
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// Parent slots follow the factory's *_OBJ numbering, not column order: APP_MODULE_ID is
		// column 4 but uses slot 1.
		if (row[4]==null) {
		   return null;
		}
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
	      retValue = ((WeakReference)retValue).get();
	   }
		// A slot holding the NULL_PARENT sentinel answers null at once, without querying the
		// factory.
		if (retValue==NULL_PARENT) {
		   return null;
		}
		if (retValue==null) {
	   	retValue= getMetaFactory().getAppModuleFactory().getById((String)row[4]);
   	   parentObjs[1] = wrapIfNeeded(retValue);
   	}
   	return (AppModule)retValue;
	}
	
	
	/**STORE_TYPE GUID (column 2, parent slot 0)
   *JAVA_TYPE=com.quaretec.shr.metadata.objects.generated.np.StoreTypeLookup
	*/
	public synchronized StoreTypeLookup getStoreType() throws MetaLoadRuntimeException {
		if (row[2]==null) {
		   return null;
		}
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) {
	      retValue = ((WeakReference)retValue).get();
	   }
		if (retValue==NULL_PARENT) {
		   return null;
		}
		if (retValue==null) {
	   	// The store type resolves through the StoreTypeLookup factory, not a factory named after
	   	// the column.
	   	retValue= getMetaFactory().getStoreTypeLookupFactory().getById((String)row[2]);
   	   parentObjs[0] = wrapIfNeeded(retValue);
   	}
   	return (StoreTypeLookup)retValue;
	}
	

	public String getTranslationActualSharedId() {
		return (String)row[0];
	}

	
	/**TRANSLATION_STRING_SHARED_ID GUID (column 1, parent slot 2)
   *JAVA_TYPE=com.quaretec.shr.metadata.objects.generated.np.TranslationStringShared
	*/
	public synchronized TranslationStringShared getTranslationStringShared() throws MetaLoadRuntimeException {
		if (row[1]==null) {
		   return null;
		}
		// TRANSLATION_STRING_SHARED_ID sits in column 1 but uses slot 2; changing either index
		// alone would load or cache the wrong parent.
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
	      retValue = ((WeakReference)retValue).get();
	   }
		if (retValue==NULL_PARENT) {
		   return null;
		}
		if (retValue==null) {
	   	retValue= getMetaFactory().getTranslationStringSharedFactory().getById((String)row[1]);
   	   parentObjs[2] = wrapIfNeeded(retValue);
   	}
   	return (TranslationStringShared)retValue;
	}
	
	
	public void init() {
	}
   
}
