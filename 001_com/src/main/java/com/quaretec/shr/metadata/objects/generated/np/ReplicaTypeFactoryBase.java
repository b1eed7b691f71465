/*
 * Describes the replica_type table to BaseFactory: three columns, a primary key, no alternate or
 * non-unique keys, no parents and two child relations. Lookups pass key names and values to the
 * storage manager obtained from getMetaFactory(). Each result is cast to ReplicaType or
 * ReplicaType[].
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class ReplicaTypeFactoryBase extends BaseFactory {

	// The table name.
	public static final String TABLE_NAME = "replica_type";


	public String getTableName(){
		return ReplicaTypeFactoryBase.TABLE_NAME;
	}

	public java.util.Map getColNameToIndex(){
		return colNameToIndex;
	}

	public java.util.Map getChildNameToIndex(){
		return childNameToIndex;
	}

	public java.util.Map getParentNameToIndex(){
		return parentNameToIndex;
	}

	public String[] getPK(){
		return ReplicaTypeFactoryBase.PRIMARY_KEY;
	}

	public String[] getAK(int i){
		return aks[i];
	}

	public String[][] getAKs(){
		return ReplicaTypeFactoryBase.aks;
	}

	public String[] getNonUniqueKey(int i){
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys(){
		return ReplicaTypeFactoryBase.nonUniqueKeys;
	}

	public String getSortColumn(){
		return ReplicaTypeFactoryBase.SORT_COLUMN;
	}

	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	static {
		colNameToIndex.put("replica_type_id",new Integer(0));
		colNameToIndex.put("replica_type_desc",new Integer(1));
		colNameToIndex.put("app_module_id",new Integer(2));

		// Left empty: no column of this table is registered as a foreign key to a parent.
		parentNameToIndex = new HashMap();		

		childNameToIndex = new HashMap();
		// Child slot 0 holds replicas and slot 1 holds target type profiles, the same indexes
		// ReplicaTypeBase uses in its two-entry childObjs.
		childNameToIndex.put("replica_by_replica_type_id",new Integer(ReplicaTypeFactoryBase.REPLICA_BY_REPLICA_TYPE_ID));		

		childNameToIndex.put("target_type_profile_by_replica_type_id",new Integer(ReplicaTypeFactoryBase.TARGET_TYPE_PROFILE_BY_REPLICA_TYPE_ID));		
	}

	public static final int REPLICA_TYPE_ID = 0;
	public static final int REPLICA_TYPE_DESC = 1;

	public static final int APP_MODULE_ID = 2;	

	public static final int REPLICA_BY_REPLICA_TYPE_ID = 0;

	public static final int TARGET_TYPE_PROFILE_BY_REPLICA_TYPE_ID = 1;

	public static final String[] PRIMARY_KEY = new String[] {"replica_type_id"};

	/**
	 * Both key lists are empty, so getAK, getNonUniqueKey and getByAK throw
	 * ArrayIndexOutOfBoundsException for any index.
	 */
	public static final String[][] aks= new String[][] { 		
	};

	public static final String[][] nonUniqueKeys= new String[][] { 		
	};

	public static final String SORT_COLUMN = null;



	public ReplicaTypeFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs(){
		return true;
	};

	/**
	 * ReplicaBase passes its converted replica_type_id here, which is the same string form that
	 * convert gives this table's key.
	 */
	public ReplicaType getById(String replica_type_id) {
		return (ReplicaType)getMetaFactory().getStorageManager().queryMeta(ReplicaTypeFactoryBase.TABLE_NAME, ReplicaTypeFactoryBase.PRIMARY_KEY, new Object[] {replica_type_id }); 
	}




	public ReplicaType getByAK(int akID, Object[] values) {
		return (ReplicaType)getMetaFactory().getStorageManager().queryMeta(ReplicaTypeFactoryBase.TABLE_NAME, ReplicaTypeFactoryBase.aks[akID], values); 
	}



	public BaseMetaObject allocateEmpty(){
		return new ReplicaType();
	}

	/**
	 * Returns a ReplicaType[], so the caller's array cast holds.
	 */
	public BaseMetaObject[] allocateEmptyArray(int num){
		return new ReplicaType[num];
	}

	public ReplicaType[] getAll(){
		// Returns the storage manager's result as it is, with no empty-array substitution.
		return ((ReplicaType[])getMetaFactory().getStorageManager().queryMeta(ReplicaTypeFactoryBase.TABLE_NAME, null, null));
	}

	/** do nothing override */
	public void init(){};










	/**
	 * Normalizes a raw row in place by position: the key goes through getGUIDasString, and the
	 * description and app module id become strings, so ReplicaTypeBase's String casts hold.
	 */
	public void convert(Object[] values) {
		values[ReplicaTypeFactoryBase.APP_MODULE_ID] = DBConvert.getString(values[ReplicaTypeFactoryBase.APP_MODULE_ID]) ;
		values[ReplicaTypeFactoryBase.REPLICA_TYPE_DESC] = DBConvert.getString(values[ReplicaTypeFactoryBase.REPLICA_TYPE_DESC]) ;
		values[ReplicaTypeFactoryBase.REPLICA_TYPE_ID] = DBConvert.getGUIDasString(values[ReplicaTypeFactoryBase.REPLICA_TYPE_ID]) ;
	}

}
