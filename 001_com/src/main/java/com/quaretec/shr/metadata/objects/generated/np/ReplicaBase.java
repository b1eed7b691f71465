/*
 * Wraps one converted row of the replica table, with typed getters that cast the positions named
 * by ReplicaFactory's constants. Its parent, the replica type, and its child list, the object
 * target mappings, are fetched through getMetaFactory() when their slot in parentObjs or childObjs
 * holds nothing usable. The loaded replica type is cached after its first load, and a missing
 * mapping list is cached as an empty array. A slot may hold a WeakReference, so a cleared value is
 * fetched again on a later call.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReplicaBase extends BaseMetaObject {



	public String getID() { return (String)row[ReplicaFactory.REPLICA_ID]; }

	/**
	 * Each relation slot is an index into these arrays (REPLICA_TYPE_OBJ and
	 * OBJECT_TARGET_MAPPING_BY_REPLICA_ID are both 0), so adding a relation means raising the
	 * matching length.
	 */
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory,values);
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}







	public String getAppModuleId() {
		return (String)row[ReplicaFactory.APP_MODULE_ID];
	}




	public Boolean getDhcp() {
		return (Boolean)row[ReplicaFactory.DHCP];
	}




	public String getHostName() {
		return (String)row[ReplicaFactory.HOST_NAME];
	}



	/**
	 * Synchronized so that reading, loading and storing the cached slot happen as one step per
	 * object.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTargetMapping[] getObjectTargetMappingByReplicaId() throws MetaLoadRuntimeException {

		Object retValue = childObjs[ReplicaFactory.OBJECT_TARGET_MAPPING_BY_REPLICA_ID];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if (retValue == null){
			retValue = getMetaFactory().getObjectTargetMappingFactory().getByReplicaId(getID()); 		

			// only the empty placeholder array is cached
			if(retValue == null) {
				retValue = getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0);
				childObjs[ReplicaFactory.OBJECT_TARGET_MAPPING_BY_REPLICA_ID] = wrapIfNeeded(retValue);
			}
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ObjectTargetMapping[]) retValue;		

	}






	public String getReplicaDesc() {
		return (String)row[ReplicaFactory.REPLICA_DESC];
	}




	public String getReplicaId() {
		return (String)row[ReplicaFactory.REPLICA_ID];
	}




	public String getReplicaName() {
		return (String)row[ReplicaFactory.REPLICA_NAME];
	}




	public String getReplicaPrefix() {
		return (String)row[ReplicaFactory.REPLICA_PREFIX];
	}




















	public synchronized com.quaretec.shr.metadata.objects.generated.np.ReplicaType getReplicaType() throws MetaLoadRuntimeException {

		// A null foreign key returns null at once, before any slot or factory is touched.
		if(row[ReplicaFactory.REPLICA_TYPE_ID] == null) return null;

		Object retValue = parentObjs[ReplicaFactory.REPLICA_TYPE_OBJ];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if(retValue == BaseMetaObject.NULL_PARENT)
			return null;

		if (retValue == null){
			retValue = getMetaFactory().getReplicaTypeFactory().getById((String)row[ReplicaFactory.REPLICA_TYPE_ID]); 
			parentObjs[ReplicaFactory.REPLICA_TYPE_OBJ] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ReplicaType) retValue;

	}





	public Integer getStatus() {
		return (Integer)row[ReplicaFactory.STATUS];
	}




	public String getUrl() {
		return (String)row[ReplicaFactory.URL];
	}




	public String getVersion() {
		return (String)row[ReplicaFactory.VERSION];
	}   












	/** do nothing override */
	public void init(){};



}
