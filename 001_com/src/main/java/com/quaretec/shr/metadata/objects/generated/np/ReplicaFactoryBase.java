/*
 * Describes the replica table to BaseFactory and runs its lookups. Static metadata is fixed once
 * at class load: column positions, primary, alternate and non-unique keys, and parent and child
 * relation slots. Every query method hands a key-name array and values to the storage manager from
 * getMetaFactory() and casts the result to Replica or Replica[]. convert turns raw row values into
 * the Java types that ReplicaBase's getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ReplicaFactoryBase extends BaseFactory {

	// The table name.
	public static final String TABLE_NAME = "replica";

	/**
	 * Alternate key 0 is replica_name, so this returns a single Replica looked up by name.
	 */
	public Replica getByReplicaName(String replica_name) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[]{replica_name});
	}

	public String getTableName(){
		return ReplicaFactoryBase.TABLE_NAME;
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
		return ReplicaFactoryBase.PRIMARY_KEY;
	}

	public String[] getAK(int i){
		return aks[i];
	}

	public String[][] getAKs(){
		return ReplicaFactoryBase.aks;
	}

	public String[] getNonUniqueKey(int i){
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys(){
		return ReplicaFactoryBase.nonUniqueKeys;
	}

	public String getSortColumn(){
		return ReplicaFactoryBase.SORT_COLUMN;
	}

	/**
	 * Created at its declaration rather than in the static block because the block fills it
	 * straight away; the other two maps are created inside the block.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	static {
		colNameToIndex.put("replica_id",new Integer(0));
		colNameToIndex.put("replica_name",new Integer(1));
		colNameToIndex.put("replica_desc",new Integer(2));
		colNameToIndex.put("replica_type_id",new Integer(3));
		colNameToIndex.put("replica_prefix",new Integer(4));
		colNameToIndex.put("host_name",new Integer(5));
		colNameToIndex.put("url",new Integer(6));
		colNameToIndex.put("dhcp",new Integer(7));
		colNameToIndex.put("status",new Integer(8));
		colNameToIndex.put("version",new Integer(9));
		colNameToIndex.put("app_module_id",new Integer(10));

		parentNameToIndex = new HashMap();
		// Each parent entry is {parent slot, foreign key row position, parent table}; here slot 0
		// and row position 3 point at replica_type.
		parentNameToIndex.put("replica_type_id", new Object[] {new Integer(ReplicaFactoryBase.REPLICA_TYPE_OBJ),new Integer(ReplicaFactoryBase.REPLICA_TYPE_ID),"replica_type"});		

		childNameToIndex = new HashMap();
		childNameToIndex.put("object_target_mapping_by_replica_id",new Integer(ReplicaFactoryBase.OBJECT_TARGET_MAPPING_BY_REPLICA_ID));		
	}

	/**
	 * These positions must match colNameToIndex and the order that convert and ReplicaBase use;
	 * for example host_name is 5 in both places.
	 */
	public static final int REPLICA_ID = 0;
	public static final int REPLICA_NAME = 1;

	public static final int REPLICA_DESC = 2;
	public static final int REPLICA_TYPE_ID = 3;

	public static final int REPLICA_PREFIX = 4;
	public static final int HOST_NAME = 5;

	public static final int URL = 6;
	public static final int DHCP = 7;

	public static final int STATUS = 8;
	public static final int VERSION = 9;

	public static final int APP_MODULE_ID = 10;	

	/**
	 * Because these are compile-time constants, they already hold their values when the earlier
	 * static block reads them.
	 */
	public static final int REPLICA_TYPE_OBJ = 0;

	public static final int OBJECT_TARGET_MAPPING_BY_REPLICA_ID = 0;

	public static final String[] PRIMARY_KEY = new String[] {"replica_id"};

	public static final String[][] aks= new String[][] { 
		new String[] {"replica_name"}		
	};

	/**
	 * Order matters: getByReplicaPrefix uses entry 0 and getByReplicaTypeId uses entry 1.
	 */
	public static final String[][] nonUniqueKeys= new String[][] { 
		new String[] {"replica_prefix"},
		new String[] {"replica_type_id"}
	};

	public static final String SORT_COLUMN = null;



	public ReplicaFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs(){
		return true;
	};

	public Replica getById(String replica_id) {
		return (Replica)getMetaFactory().getStorageManager().queryMeta(ReplicaFactoryBase.TABLE_NAME, ReplicaFactoryBase.PRIMARY_KEY, new Object[] {replica_id }); 
	}




	/**
	 * An akID outside aks, which here means anything but 0, throws ArrayIndexOutOfBoundsException.
	 */
	public Replica getByAK(int akID, Object[] values) {
		return (Replica)getMetaFactory().getStorageManager().queryMeta(ReplicaFactoryBase.TABLE_NAME, ReplicaFactoryBase.aks[akID], values); 
	}



	public BaseMetaObject allocateEmpty(){
		return new Replica();
	}

	/**
	 * The runtime type is Replica[], so callers can cast the result to Replica[] without a
	 * ClassCastException.
	 */
	public BaseMetaObject[] allocateEmptyArray(int num){
		return new Replica[num];
	}

	public Replica[] getAll(){
		// Passes null for both the key columns and the values; unlike the non-unique lookups, a
		// null result is returned as it is.
		return ((Replica[])getMetaFactory().getStorageManager().queryMeta(ReplicaFactoryBase.TABLE_NAME, null, null));
	}

	/** do nothing override */
	public void init(){};


	public Replica[] getByReplicaPrefix(String replica_prefix) throws MetaLoadRuntimeException  {
		Replica[] ans = (Replica[])getMetaFactory().getStorageManager().queryMeta(ReplicaFactoryBase.TABLE_NAME, nonUniqueKeys[0], new Object[] {replica_prefix});

		// A query with no match yields an empty array here, never null.
		if(ans == null) return new Replica[0];
		else return ans;
	}

	public Replica[] getByReplicaTypeId(String replica_type_id) throws MetaLoadRuntimeException  {
		Replica[] ans = (Replica[])getMetaFactory().getStorageManager().queryMeta(ReplicaFactoryBase.TABLE_NAME, nonUniqueKeys[1], new Object[] {replica_type_id});

		if(ans == null) return new Replica[0];
		else return ans;
	}








	/**
	 * Converts the raw row in place, by position: both GUID columns become strings, dhcp becomes a
	 * Boolean, status an Integer, and the rest strings. ReplicaBase's casts rely on these types;
	 * for example getDhcp casts position 7 to Boolean.
	 */
	public void convert(Object[] values) {
		values[ReplicaFactoryBase.APP_MODULE_ID] = DBConvert.getString(values[ReplicaFactoryBase.APP_MODULE_ID]) ;
		values[ReplicaFactoryBase.DHCP] = DBConvert.getBoolean(values[ReplicaFactoryBase.DHCP]) ;
		values[ReplicaFactoryBase.HOST_NAME] = DBConvert.getString(values[ReplicaFactoryBase.HOST_NAME]) ;
		values[ReplicaFactoryBase.REPLICA_DESC] = DBConvert.getString(values[ReplicaFactoryBase.REPLICA_DESC]) ;
		values[ReplicaFactoryBase.REPLICA_ID] = DBConvert.getGUIDasString(values[ReplicaFactoryBase.REPLICA_ID]) ;
		values[ReplicaFactoryBase.REPLICA_NAME] = DBConvert.getString(values[ReplicaFactoryBase.REPLICA_NAME]) ;
		values[ReplicaFactoryBase.REPLICA_PREFIX] = DBConvert.getString(values[ReplicaFactoryBase.REPLICA_PREFIX]) ;
		values[ReplicaFactoryBase.REPLICA_TYPE_ID] = DBConvert.getGUIDasString(values[ReplicaFactoryBase.REPLICA_TYPE_ID]) ;
		values[ReplicaFactoryBase.STATUS] = DBConvert.getInteger(values[ReplicaFactoryBase.STATUS]) ;
		values[ReplicaFactoryBase.URL] = DBConvert.getString(values[ReplicaFactoryBase.URL]) ;
		values[ReplicaFactoryBase.VERSION] = DBConvert.getString(values[ReplicaFactoryBase.VERSION]) ;
	}

}
