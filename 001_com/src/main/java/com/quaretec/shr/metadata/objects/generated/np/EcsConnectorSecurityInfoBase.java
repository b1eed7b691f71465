/*
 * Wraps one ecs_connector_security_info row held in the inherited row array. It reads each column
 * by the positions defined in EcsConnectorSecurityInfoFactoryBase. setup must run before any
 * getter, because it creates the one-slot parent and child caches that the related-object getters
 * read and write. getAppModule and getEcsConnectorInfoByEcsConnectorSecurityInfoId load related
 * objects lazily through the MetaFactory's factories, and they unwrap a WeakReference when one is
 * stored in their slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class EcsConnectorSecurityInfoBase extends BaseMetaObject {

	/*******************************************************************************
	 * Get the PK id for this object
	 */
	public String getID(){
		return (String)row[EcsConnectorSecurityInfoFactoryBase.ECS_CONNECTOR_SECURITY_INFO_ID];
	}

	/**
	 * Calls super, then allocates the parent and child object caches
	 */
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory,values);
		// Both arrays have one slot, since APP_MODULE_OBJ and
		// ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_SECURITY_INFO_ID are both 0. Adding a relation needs
		// a larger array here. Calling setup again replaces both arrays and drops any cached
		// objects.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}
	/**********************************************************
	* Getter for the "AppModule" parent of this EcsConnectorSecurityInfo
	*/
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
		// A null app_module_id means there is no parent; that case returns null without touching
		// the cache.
		if (row[EcsConnectorSecurityInfoFactoryBase.APP_MODULE_ID]==null){
			return null;
		}
		Object retValue = parentObjs[EcsConnectorSecurityInfoFactoryBase.APP_MODULE_OBJ];

		// A cleared WeakReference yields null, which falls through to a fresh lookup below.
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}

		// The base class's NULL_PARENT marker is answered as null without a lookup.
		if (retValue == NULL_PARENT){
			return null;
		}

		if (retValue == null){
			// The String cast relies on the factory's convert having passed column 5 through
			// DBConvert.getGUIDasString.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[EcsConnectorSecurityInfoFactoryBase.APP_MODULE_ID]);
			parentObjs[EcsConnectorSecurityInfoFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	/******************************************************************
	* Getter for the "EcsConnectorInfoByEcsConnectorSecurityInfoId" children idx 0
	*/
	public synchronized  EcsConnectorInfo[] getEcsConnectorInfoByEcsConnectorSecurityInfoId() throws MetaLoadRuntimeException{
		// The factory is queried with this row's getID() when the slot is empty or its
		// WeakReference was cleared.
		Object retValue = childObjs[EcsConnectorSecurityInfoFactoryBase.ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_SECURITY_INFO_ID];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null){
			retValue = getMetaFactory().getEcsConnectorInfoFactory().getByEcsConnectorSecurityInfoId(getID());
			if (retValue == null) {
				// A null answer becomes a zero-length EcsConnectorInfo array, which is stored in
				// the slot so later calls reuse it.
				retValue = getMetaFactory().getEcsConnectorInfoFactory().allocateEmptyArray(0);
				childObjs[EcsConnectorSecurityInfoFactoryBase.ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_SECURITY_INFO_ID] = wrapIfNeeded(retValue);
			}
		}
		return ( EcsConnectorInfo[])retValue;
	}


	public String getEcsConnectorSecurityInfoId() {
		return (String)row[EcsConnectorSecurityInfoFactoryBase.ECS_CONNECTOR_SECURITY_INFO_ID];
	}


	public String getLoginModule() {
		return (String)row[EcsConnectorSecurityInfoFactoryBase.LOGIN_MODULE];
	}


	public String getLoginModuleCallbackHandler() {
		return (String)row[EcsConnectorSecurityInfoFactoryBase.LOGIN_MODULE_CALLBACK_HANDLER];
	}


	public String getPassword() {
		return (String)row[EcsConnectorSecurityInfoFactoryBase.PASSWORD];
	}


	public String getUserName() {
		return (String)row[EcsConnectorSecurityInfoFactoryBase.USER_NAME];
	}

	/*******************************************************************************
	 * Hook for overriding to do post-processing after all constructions
	 */
	public void init(){
	}


}
