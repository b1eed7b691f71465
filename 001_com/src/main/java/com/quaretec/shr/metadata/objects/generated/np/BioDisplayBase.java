/*
 * Gives typed access to one bio_display row held in the inherited row array, with column positions
 * from BioDisplayFactory. The app module and bio class getters resolve their parents on first call
 * through the MetaFactory and cache them in parentObjs. The child getters list this display's
 * attributes and forms by querying those factories with this row's id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class BioDisplayBase extends BaseMetaObject {
	

	public String getID(){
		return (String)row[BioDisplayFactory.BIO_DISPLAY_ID];
		
	}
	
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory, values);
		// Two parent slots (APP_MODULE_OBJ 0, BIO_CLASS_OBJ 1) and two child slots (attribute list
		// 0, form list 1), as numbered in BioDisplayFactory.
		this.parentObjs = new Object[2];
		this.childObjs = new Object[2];
	}
	
	public synchronized AppModule
getAppModule() throws MetaLoadRuntimeException { 
		// A null app_module_id (column 3) returns null with no lookup; otherwise slot 0 is
		// unwrapped from any WeakReference, the NULL_PARENT marker answers null, and an empty slot
		// leads to getById and a store through wrapIfNeeded.
		if(row[BioDisplayFactory.APP_MODULE_ID] == null) return null;
		
		Object retValue = parentObjs[BioDisplayFactory.APP_MODULE_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if (retValue == NULL_PARENT) return null;
		if(retValue == null){
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[BioDisplayFactory.APP_MODULE_ID]);
			parentObjs[BioDisplayFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}


	
	

	
	

	public synchronized BioClass
getBioClass() throws MetaLoadRuntimeException { 
		// Same steps, using column BIO_CLASS_ID (2) and slot BIO_CLASS_OBJ (1).
		if(row[BioDisplayFactory.BIO_CLASS_ID] == null) return null;
		
		Object retValue = parentObjs[BioDisplayFactory.BIO_CLASS_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if (retValue == NULL_PARENT) return null;
		if(retValue == null){
			retValue = getMetaFactory().getBioClassFactory().getById((String)row[BioDisplayFactory.BIO_CLASS_ID]);
			parentObjs[BioDisplayFactory.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioClass)retValue;
	}


	
	

	public synchronized BioDisplayAttribute[]
getBioDisplayAttributeByBioDisplayId() throws MetaLoadRuntimeException { 
		Object retValue = childObjs[BioDisplayFactory.BIO_DISPLAY_ATTRIBUTE_BY_BIO_DISPLAY_ID];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if(retValue == null){		
			// Lists attribute rows whose bio_display_id equals getID();
			// BioDisplayAttributeFactory.getByBioDisplayId turns a null query answer into an empty
			// array.
			retValue = getMetaFactory().getBioDisplayAttributeFactory().getByBioDisplayId(getID());
				if(retValue == null) {
					retValue = getMetaFactory().getBioDisplayAttributeFactory().allocateEmptyArray(0);
					childObjs[BioDisplayFactory.BIO_DISPLAY_ATTRIBUTE_BY_BIO_DISPLAY_ID] = wrapIfNeeded(retValue);
				}
		}
		return (BioDisplayAttribute[])retValue;
	}


	
	

	/**
	 * Reads column 0, the same value getID returns.
	 */
	public String getBioDisplayId(){
		return (String)row[BioDisplayFactory.BIO_DISPLAY_ID];
		
	}
	
	/**
	 * Column 1, converted by DBConvert.getString; it is also the one column of aks[0], which
	 * getByBioDisplayName searches.
	 */
	public String getBioDisplayName(){
		return (String)row[BioDisplayFactory.BIO_DISPLAY_NAME];
		
	}
	
	public synchronized Form[]
getFormByBioDisplayId() throws MetaLoadRuntimeException { 
		Object retValue = childObjs[BioDisplayFactory.FORM_BY_BIO_DISPLAY_ID];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if(retValue == null){		
			// Lists the forms for this display; a null answer is replaced by an empty array from
			// allocateEmptyArray(0), which is then stored in child slot 1.
			retValue = getMetaFactory().getFormFactory().getByBioDisplayId(getID());
				if(retValue == null) {
					retValue = getMetaFactory().getFormFactory().allocateEmptyArray(0);
					childObjs[BioDisplayFactory.FORM_BY_BIO_DISPLAY_ID] = wrapIfNeeded(retValue);
				}
		}
		return (Form[])retValue;
	}


	/**
	 * Empty hook; the BioDisplay subclass overrides it to build its wrapper.
	 */
	public void init(){
	}
	

	

}
