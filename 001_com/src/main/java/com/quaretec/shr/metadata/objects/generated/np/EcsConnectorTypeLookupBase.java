/*
 * Wraps one ecs_connector_type_lookup row whose primary key is the ecs_connector_type column
 * itself, so getID and getEcsConnectorType return the same value. setup must run first, because it
 * creates the one-slot parent and child caches. getAppModule loads the app_module parent on first
 * need. getEcsConnectorInfoByEcsConnectorType fetches EcsConnectorInfo rows for this type. Both
 * getters unwrap a WeakReference left in their slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class EcsConnectorTypeLookupBase extends BaseMetaObject {

	/*******************************************************************************
	 * Get the PK id for this object
	 */
	public String getID(){
		return (String)row[EcsConnectorTypeLookupFactoryBase.ECS_CONNECTOR_TYPE];
	}

	/**
	 * Calls super, then allocates the parent and child object caches
	 */
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory,values);
		// Slot 0 of each array serves APP_MODULE_OBJ and ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_TYPE
		// respectively. Calling setup again discards any cached objects.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}
	/**********************************************************
	* Getter for the "AppModule" parent of this EcsConnectorTypeLookup
	*/
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
		// A null app_module_id in column 1 means there is no parent, and null is returned before
		// the cache is read.
		if (row[EcsConnectorTypeLookupFactoryBase.APP_MODULE_ID]==null){
			return null;
		}
		Object retValue = parentObjs[EcsConnectorTypeLookupFactoryBase.APP_MODULE_OBJ];

		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}

		// The base class's NULL_PARENT marker is answered as null without a lookup.
		if (retValue == NULL_PARENT){
			return null;
		}

		if (retValue == null){
			// Runs when the slot was empty or its WeakReference was cleared; the result is stored
			// through wrapIfNeeded.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[EcsConnectorTypeLookupFactoryBase.APP_MODULE_ID]);
			parentObjs[EcsConnectorTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	/******************************************************************
	* Getter for the "EcsConnectorInfoByEcsConnectorType" children idx 0
	*/
	public synchronized  EcsConnectorInfo[] getEcsConnectorInfoByEcsConnectorType() throws MetaLoadRuntimeException{
		Object retValue = childObjs[EcsConnectorTypeLookupFactoryBase.ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_TYPE];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null){
			// The type value from getID() is the key passed to the EcsConnectorInfo factory.
			retValue = getMetaFactory().getEcsConnectorInfoFactory().getByEcsConnectorType(getID());
			if (retValue == null) {
				// A null answer becomes a zero-length EcsConnectorInfo array, which is stored in
				// the slot so later calls reuse it.
				retValue = getMetaFactory().getEcsConnectorInfoFactory().allocateEmptyArray(0);
				childObjs[EcsConnectorTypeLookupFactoryBase.ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_TYPE] = wrapIfNeeded(retValue);
			}
		}
		return ( EcsConnectorInfo[])retValue;
	}


	public String getEcsConnectorType() {
		return (String)row[EcsConnectorTypeLookupFactoryBase.ECS_CONNECTOR_TYPE];
	}

	/*******************************************************************************
	 * Hook for overriding to do post-processing after all constructions
	 */
	public void init(){
	}


}
