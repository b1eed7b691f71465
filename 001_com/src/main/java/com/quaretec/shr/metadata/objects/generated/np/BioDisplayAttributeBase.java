/*
 * Gives typed access to one bio_display_attribute row held in the inherited row array, at the
 * column positions set by BioDisplayAttributeFactory. Plain columns are cast straight out of row.
 * Each foreign-key getter resolves its parent object on first call through the MetaFactory's
 * factory for that table and keeps it in a parentObjs slot. The form widget list is looked up
 * through FormWidgetFactory using this row's own id. All lookup getters are synchronized on the
 * object, so the slot checks and fills run one thread at a time.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class BioDisplayAttributeBase extends BaseMetaObject {
	

	/**
	 * The String cast needs the column to already hold a String, which is what convert in
	 * BioDisplayAttributeFactoryBase writes there via DBConvert.getGUIDasString.
	 */
	public String getID(){
		return (String)row[BioDisplayAttributeFactory.BIO_DISPLAY_ATTRIBUTE_ID];
		
	}
	
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory, values);
		// Five parent slots fit DBL_STATEMENT_OBJ through BIO_DISPLAY_OBJ (0 to 4), and one child
		// slot fits FORM_WIDGET_BY_BIO_DISPLAY_ATTRIBUTE_ID (0); a new relation needs these arrays
		// grown, or its getter throws ArrayIndexOutOfBoundsException.
		this.parentObjs = new Object[5];
		this.childObjs = new Object[1];
	}
	
	public synchronized AppModule
getAppModule() throws MetaLoadRuntimeException { 
		// A null app_module_id column returns null at once, with no cache read and no factory
		// query.
		if(row[BioDisplayAttributeFactory.APP_MODULE_ID] == null) return null;
		
		Object retValue = parentObjs[BioDisplayAttributeFactory.APP_MODULE_OBJ];
		// The slot may hold the parent directly or inside a WeakReference; a cleared reference
		// reads as null and so leads to a fresh lookup below.
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		// A slot holding the inherited NULL_PARENT marker answers null without querying the
		// factory.
		if (retValue == NULL_PARENT) return null;
		if(retValue == null){
			// Nothing cached: fetch the parent by id from AppModuleFactory and store it through
			// wrapIfNeeded, so later calls answer from the slot.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[BioDisplayAttributeFactory.APP_MODULE_ID]);
			parentObjs[BioDisplayAttributeFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}


	
	

	/**
	 * Integer as produced by DBConvert.getInteger in convert; a null column gives null.
	 */
	public Integer getBdaListorder(){
		return (Integer)row[BioDisplayAttributeFactory.BDA_LISTORDER];
		
	}
	
	/**
	 * Same lazy steps as getAppModule, using column BIO_ATTRIBUTE_ID (1) and parent slot
	 * BIO_ATTRIBUTE_OBJ (2).
	 */
	public synchronized BioAttribute
getBioAttribute() throws MetaLoadRuntimeException { 
		if(row[BioDisplayAttributeFactory.BIO_ATTRIBUTE_ID] == null) return null;
		
		Object retValue = parentObjs[BioDisplayAttributeFactory.BIO_ATTRIBUTE_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if (retValue == NULL_PARENT) return null;
		if(retValue == null){
			retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[BioDisplayAttributeFactory.BIO_ATTRIBUTE_ID]);
			parentObjs[BioDisplayAttributeFactory.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioAttribute)retValue;
	}


	
	

	

	
	

	
	

	/**
	 * Same lazy steps, using column BIO_DISPLAY_ID (2) and parent slot BIO_DISPLAY_OBJ (4).
	 */
	public synchronized BioDisplay
getBioDisplay() throws MetaLoadRuntimeException { 
		if(row[BioDisplayAttributeFactory.BIO_DISPLAY_ID] == null) return null;
		
		Object retValue = parentObjs[BioDisplayAttributeFactory.BIO_DISPLAY_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if (retValue == NULL_PARENT) return null;
		if(retValue == null){
			retValue = getMetaFactory().getBioDisplayFactory().getById((String)row[BioDisplayAttributeFactory.BIO_DISPLAY_ID]);
			parentObjs[BioDisplayAttributeFactory.BIO_DISPLAY_OBJ] = wrapIfNeeded(retValue);
		}
		return (BioDisplay)retValue;
	}


	
	

	/**
	 * Reads column 0, the same value getID returns.
	 */
	public String getBioDisplayAttributeId(){
		return (String)row[BioDisplayAttributeFactory.BIO_DISPLAY_ATTRIBUTE_ID];
		
	}
	
	/**
	 * Same lazy steps, using column DBL_STATEMENT_ID (5) and parent slot DBL_STATEMENT_OBJ (0).
	 */
	public synchronized DblStatement
getDblStatement() throws MetaLoadRuntimeException { 
		if(row[BioDisplayAttributeFactory.DBL_STATEMENT_ID] == null) return null;
		
		Object retValue = parentObjs[BioDisplayAttributeFactory.DBL_STATEMENT_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if (retValue == NULL_PARENT) return null;
		if(retValue == null){
			retValue = getMetaFactory().getDblStatementFactory().getById((String)row[BioDisplayAttributeFactory.DBL_STATEMENT_ID]);
			parentObjs[BioDisplayAttributeFactory.DBL_STATEMENT_OBJ] = wrapIfNeeded(retValue);
		}
		return (DblStatement)retValue;
	}


	
	

	
	

	/**
	 * There is no null-column check here, because the lookup key is this row's own id from getID
	 * rather than a foreign key.
	 */
	public synchronized FormWidget[]
getFormWidgetByBioDisplayAttributeId() throws MetaLoadRuntimeException { 
		Object retValue = childObjs[BioDisplayAttributeFactory.FORM_WIDGET_BY_BIO_DISPLAY_ATTRIBUTE_ID];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if(retValue == null){		
			retValue = getMetaFactory().getFormWidgetFactory().getByBioDisplayAttributeId(getID());
				// A null answer from FormWidgetFactory is replaced by a zero-length array from
				// allocateEmptyArray(0), and that array is stored in child slot 0.
				if(retValue == null) {
					retValue = getMetaFactory().getFormWidgetFactory().allocateEmptyArray(0);
					childObjs[BioDisplayAttributeFactory.FORM_WIDGET_BY_BIO_DISPLAY_ATTRIBUTE_ID] = wrapIfNeeded(retValue);
				}
		}
		return (FormWidget[])retValue;
	}


	
	

	/**
	 * Same lazy steps, using column WIDGET_TYPE_ID (4) and parent slot WIDGET_TYPE_OBJ (3).
	 */
	public synchronized WidgetType
getWidgetType() throws MetaLoadRuntimeException { 
		if(row[BioDisplayAttributeFactory.WIDGET_TYPE_ID] == null) return null;
		
		Object retValue = parentObjs[BioDisplayAttributeFactory.WIDGET_TYPE_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference)
			retValue = ((java.lang.ref.WeakReference)retValue).get();
		
		if (retValue == NULL_PARENT) return null;
		if(retValue == null){
			retValue = getMetaFactory().getWidgetTypeFactory().getById((String)row[BioDisplayAttributeFactory.WIDGET_TYPE_ID]);
			parentObjs[BioDisplayAttributeFactory.WIDGET_TYPE_OBJ] = wrapIfNeeded(retValue);
		}
		return (WidgetType)retValue;
	}


	/**
	 * Empty hook; the BioDisplayAttribute subclass overrides it to build its wrapper.
	 */
	public void init(){
	}
	

	

}
