/*
 * Wraps one external_operation row and links it on demand to its app module, its EAI provider and
 * the external operation params that reference it. Parent lookups call getById on the parent's
 * factory. The child lookup calls getByExternalOperationId with this row's ID. Results are held in
 * parentObjs and childObjs at slots defined by ExternalOperationFactoryBase, possibly behind weak
 * references, and each resolver is synchronized on this object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * JavaClass for base class ExternalOperationBase domain null table external_operation
 *
 */

public class ExternalOperationBase extends BaseMetaObject {
	
	
	
	public String getID() {
		return (String)row[ExternalOperationFactoryBase.EXTERNAL_OPERATION_ID];
	}

	
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Two parent slots serve EAI_MIPROVIDER_OBJ 0 and APP_MODULE_OBJ 1, and one child slot
		// serves the params relation.
		this.parentObjs = new Object[2];
		this.childObjs = new Object[1];
	}
	
	/**
	 * The foreign key at row position 3 is cached in parent slot 1. A null key or a NULL_PARENT
	 * marker returns null without a lookup.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		Object retValue;
		if (this.row[ExternalOperationFactoryBase.APP_MODULE_ID] == null) {
			return null;
		}
		retValue = this.parentObjs[ExternalOperationFactoryBase.APP_MODULE_OBJ];
		// A collected weak referent reads as null here, which sends control to the getById lookup
		// below.
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
		    retValue = getMetaFactory().getAppModuleFactory().getById((String)this.row[ExternalOperationFactoryBase.APP_MODULE_ID]);
		    parentObjs[ExternalOperationFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;

	}
	
	
	
	
	/**
	 * The foreign key at row position 1 is cached in parent slot 0, with the same null and
	 * NULL_PARENT handling as getAppModule.
	 */
	public synchronized EaiMiprovider getEaiMiprovider() throws MetaLoadRuntimeException {
		Object retValue;
		if (this.row[ExternalOperationFactoryBase.EAI_MIPROVIDER_ID] == null) {
			return null;
		}
		retValue = this.parentObjs[ExternalOperationFactoryBase.EAI_MIPROVIDER_OBJ];
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
		    retValue = getMetaFactory().getEaiMiproviderFactory().getById((String)this.row[ExternalOperationFactoryBase.EAI_MIPROVIDER_ID]);
		    parentObjs[ExternalOperationFactoryBase.EAI_MIPROVIDER_OBJ] = wrapIfNeeded(retValue);
		}
		return (EaiMiprovider)retValue;

	}
	
	public String getExternalOperationId() {
		return (String)row[ExternalOperationFactoryBase.EXTERNAL_OPERATION_ID];
	}
	
	
	public String getExternalOperationName() {
		return (String)row[ExternalOperationFactoryBase.EXTERNAL_OPERATION_NAME];
	}
	
	
	
	
	/**
	 * Queries params by this object's primary key. When the factory returns null, a zero-length
	 * array from allocateEmptyArray(0) is stored in the child slot and returned.
	 */
	public synchronized ExternalOperationParam[] getExternalOperationParamByExternalOperationId() throws MetaLoadRuntimeException {
		Object retValue = this.childObjs[ExternalOperationFactoryBase.EXTERNAL_OPERATION_PARAM_BY_EXTERNAL_OPERATION_ID];
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getExternalOperationParamFactory().getByExternalOperationId(this.getID());
			if (retValue == null) {
				retValue = getMetaFactory().getExternalOperationParamFactory().allocateEmptyArray(0);
				this.childObjs[ExternalOperationFactoryBase.EXTERNAL_OPERATION_PARAM_BY_EXTERNAL_OPERATION_ID] = wrapIfNeeded(retValue);
			}
		}
		return (ExternalOperationParam[])retValue;
	}
	
	/**
	 * Text column at row position 4, which convert passes through DBConvert.getString.
	 */
	public String getOutputCollectionConverter() {
		return (String)row[ExternalOperationFactoryBase.OUTPUT_COLLECTION_CONVERTER];
	}
	
	
	public void init() {
	}

}
