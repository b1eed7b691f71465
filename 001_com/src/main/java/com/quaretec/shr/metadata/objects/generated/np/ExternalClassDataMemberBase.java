/*
 * Wraps one external_class_data_member row and resolves its three optional parents on first use:
 * the app module, the method param and the Java class mapped param. Row values are read by the
 * positions defined in ExternalClassDataMemberFactoryBase. Resolved parents are cached in
 * parentObjs at the matching *_OBJ slots. Each resolver runs the same sequence: a null foreign key
 * returns null, a weak reference is dereferenced, a NULL_PARENT marker returns null, and an empty
 * slot is filled by the parent factory's getById.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * JavaClass for base class ExternalClassDataMemberBase domain null table external_class_data_member
 *
 */

public class ExternalClassDataMemberBase extends BaseMetaObject {
	
	
	
	public String getID() {
		return (String)row[ExternalClassDataMemberFactoryBase.EXTERNAL_CLASS_DATA_MEMBER_ID];
	}

	
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Three parent slots cover APP_MODULE_OBJ 0, METHOD_PARAM_OBJ 1 and
		// JAVA_CLASS_MAPPED_PARAM_OBJ 2. The single child slot is allocated even though the
		// factory declares no child relation for this table.
		this.parentObjs = new Object[3];
		this.childObjs = new Object[1];
	}
	
	/**
	 * Synchronized so that the read, check and store on parentObjs cannot interleave between
	 * threads sharing this object.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		Object retValue;
		if (this.row[ExternalClassDataMemberFactoryBase.APP_MODULE_ID] == null) {
			return null;
		}
		retValue = this.parentObjs[ExternalClassDataMemberFactoryBase.APP_MODULE_OBJ];
		// useWeakRefs is true, so the slot may hold a WeakReference. If its referent was
		// collected, get() yields null and the parent is fetched again below.
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
		    retValue = getMetaFactory().getAppModuleFactory().getById((String)this.row[ExternalClassDataMemberFactoryBase.APP_MODULE_ID]);
		    parentObjs[ExternalClassDataMemberFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;

	}
	
	/**
	 * Returns the same value as getID: the primary key column at row position 0.
	 */
	public String getExternalClassDataMemberId() {
		return (String)row[ExternalClassDataMemberFactoryBase.EXTERNAL_CLASS_DATA_MEMBER_ID];
	}
	
	
	
	/**
	 * Reads the foreign key at row position 3 but caches the parent in slot 2. The two index
	 * families differ and must not be swapped.
	 */
	public synchronized JavaClassMappedParam getJavaClassMappedParam() throws MetaLoadRuntimeException {
		Object retValue;
		if (this.row[ExternalClassDataMemberFactoryBase.JAVA_CLASS_MAPPED_PARAM_ID] == null) {
			return null;
		}
		retValue = this.parentObjs[ExternalClassDataMemberFactoryBase.JAVA_CLASS_MAPPED_PARAM_OBJ];
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
		    retValue = getMetaFactory().getJavaClassMappedParamFactory().getById((String)this.row[ExternalClassDataMemberFactoryBase.JAVA_CLASS_MAPPED_PARAM_ID]);
		    parentObjs[ExternalClassDataMemberFactoryBase.JAVA_CLASS_MAPPED_PARAM_OBJ] = wrapIfNeeded(retValue);
		}
		return (JavaClassMappedParam)retValue;

	}
	
	
	public String getMemberMethodName() {
		return (String)row[ExternalClassDataMemberFactoryBase.MEMBER_METHOD_NAME];
	}
	
	
	
	/**
	 * Uses row position 2 for the key and parent slot 1 for the cache, with the same sequence as
	 * getAppModule.
	 */
	public synchronized MethodParam getMethodParam() throws MetaLoadRuntimeException {
		Object retValue;
		if (this.row[ExternalClassDataMemberFactoryBase.METHOD_PARAM_ID] == null) {
			return null;
		}
		retValue = this.parentObjs[ExternalClassDataMemberFactoryBase.METHOD_PARAM_OBJ];
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
		    retValue = getMetaFactory().getMethodParamFactory().getById((String)this.row[ExternalClassDataMemberFactoryBase.METHOD_PARAM_ID]);
		    parentObjs[ExternalClassDataMemberFactoryBase.METHOD_PARAM_OBJ] = wrapIfNeeded(retValue);
		}
		return (MethodParam)retValue;

	}
	
	
	
	
	public void init() {
	}

}
