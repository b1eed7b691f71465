/*
 * Wraps one replica_type row and exposes its two child lists, the replicas and the target type
 * profiles that refer to it. Both are loaded through getMetaFactory(), with this row's ID as the
 * foreign key. An empty result is cached as a zero-length array in childObjs, which setup sizes to
 * 2. That entry may be weakly held, so once it is cleared it is queried again.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReplicaTypeBase extends BaseMetaObject {



	/**
	 * Same value as getReplicaTypeId; the child lookups pass it as the foreign key.
	 */
	public String getID() { return (String)row[ReplicaTypeFactory.REPLICA_TYPE_ID]; }

	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory,values);
		parentObjs = new Object[1];
		childObjs = new Object[2];
	}







	public String getAppModuleId() {
		return (String)row[ReplicaTypeFactory.APP_MODULE_ID];
	}



	public synchronized com.quaretec.shr.metadata.objects.generated.np.Replica[] getReplicaByReplicaTypeId() throws MetaLoadRuntimeException {

		Object retValue = childObjs[ReplicaTypeFactory.REPLICA_BY_REPLICA_TYPE_ID];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if (retValue == null){
			retValue = getMetaFactory().getReplicaFactory().getByReplicaTypeId(getID()); 		

			// only the empty placeholder array is cached
			if(retValue == null) {
				// A typed Replica[] of length 0 from the factory keeps the cast on the return line
				// valid.
				retValue = getMetaFactory().getReplicaFactory().allocateEmptyArray(0);
				childObjs[ReplicaTypeFactory.REPLICA_BY_REPLICA_TYPE_ID] = wrapIfNeeded(retValue);
			}
		}

		return (com.quaretec.shr.metadata.objects.generated.np.Replica[]) retValue;		

	}






	public String getReplicaTypeDesc() {
		return (String)row[ReplicaTypeFactory.REPLICA_TYPE_DESC];
	}




	public String getReplicaTypeId() {
		return (String)row[ReplicaTypeFactory.REPLICA_TYPE_ID];
	}



























	public synchronized com.quaretec.shr.metadata.objects.generated.np.TargetTypeProfile[] getTargetTypeProfileByReplicaTypeId() throws MetaLoadRuntimeException {

		Object retValue = childObjs[ReplicaTypeFactory.TARGET_TYPE_PROFILE_BY_REPLICA_TYPE_ID];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if (retValue == null){
			retValue = getMetaFactory().getTargetTypeProfileFactory().getByReplicaTypeId(getID()); 		

			// Same handling as in getReplicaByReplicaTypeId: a null result becomes a cached empty
			// array, while a non-empty result is returned without being stored.
			if(retValue == null) {
				retValue = getMetaFactory().getTargetTypeProfileFactory().allocateEmptyArray(0);
				childObjs[ReplicaTypeFactory.TARGET_TYPE_PROFILE_BY_REPLICA_TYPE_ID] = wrapIfNeeded(retValue);
			}
		}

		return (com.quaretec.shr.metadata.objects.generated.np.TargetTypeProfile[]) retValue;		

	}









	/** do nothing override */
	public void init(){};



}
