/*
 * Maps the ecs_connector_instance table for the metadata layer. Static tables give each column's
 * row position, the two parent links, the primary key, one alternate key and two non-unique keys.
 * The instance methods expose these tables to the BaseFactory machinery. Every lookup builds a
 * key-column array and a matching values array, passes both to the MetaFactory's storage manager,
 * and casts the answer to EcsConnectorInstance or an array of it. convert rewrites a raw
 * six-column value array in place, so each column holds a GUID string, a string or a boolean.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EcsConnectorInstanceFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "ecs_connector_instance";

	/*******************************************************************************
	* Utility method to get an entry from this table by the AK index = 0
	*/
	public EcsConnectorInstance getByEcsServiceUri(String ecs_service_uri) throws MetaLoadRuntimeException {
		// Alternate key 0 is the one-column key {"ecs_service_uri"}, so the one-element values
		// array lines up with it.
		return getByAK(0,new Object[]{ecs_service_uri});
	}
	public String getTableName(){
		return TABLE_NAME;
	}
	public Map getColNameToIndex(){
		return EcsConnectorInstanceFactoryBase.colNameToIndex;
	}
	public Map getChildNameToIndex(){
		return EcsConnectorInstanceFactoryBase.childNameToIndex;
	}
	public Map getParentNameToIndex(){
		return EcsConnectorInstanceFactoryBase.parentNameToIndex;
	}
	public String[] getPK(){
		return EcsConnectorInstanceFactoryBase.PRIMARY_KEY;
	}
	public String[] getAK(int i){
		// Only one alternate key is defined, so only i = 0 is valid; any other index throws
		// ArrayIndexOutOfBoundsException.
		return EcsConnectorInstanceFactoryBase.aks[i];
	}
	public String[][] getAKs(){
		// Returns the shared static array itself, not a copy, so its contents are common to every
		// instance of this factory.
		return EcsConnectorInstanceFactoryBase.aks;
	}
	public String[] getNonUniqueKey(int i){
		// Index 0 is {"app_module_id"} and index 1 is {"ecs_connector_info_id"}; any other index
		// throws ArrayIndexOutOfBoundsException.
		return EcsConnectorInstanceFactoryBase.nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys(){
		return EcsConnectorInstanceFactoryBase.nonUniqueKeys;
	}
	public String getSortColumn(){
		// SORT_COLUMN is final and set to null, so this returns null on every call.
		return EcsConnectorInstanceFactoryBase.SORT_COLUMN;
	}

	/**
	 * Maps each column name to its row position. The static block below fills it, and it runs
	 * after this field initializer because static initializers execute in source order.
	 */
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Both maps are created in the static block; the child map stays empty for this table.
	 */
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Positions in a row's value array. They must agree with the colNameToIndex entries and with
	 * the indexes convert writes; for example, SERVICE_ENABLED = 3 is the slot convert turns into
	 * a boolean.
	 */
	public static final int ECS_CONNECTOR_INSTANCE_ID = 0;
	public static final int ECS_CONNECTOR_INFO_ID = 1;
	public static final int ECS_SERVICE_URI = 2;
	public static final int SERVICE_ENABLED = 3;
	public static final int DESTINATION = 4;
	public static final int APP_MODULE_ID = 5;
	/**
	 * Slots in a row object's parent cache, which is a separate index space from the column
	 * positions above. The values 0 and 1 coincide with ECS_CONNECTOR_INSTANCE_ID and
	 * ECS_CONNECTOR_INFO_ID by value only.
	 */
	public static final int ECS_CONNECTOR_INFO_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;

	static{
		// Each name matches a column constant; for example, "ecs_service_uri" maps to 2, which is
		// ECS_SERVICE_URI.
		EcsConnectorInstanceFactoryBase.colNameToIndex.put("ecs_connector_instance_id",new Integer(0));
		EcsConnectorInstanceFactoryBase.colNameToIndex.put("ecs_connector_info_id",new Integer(1));
		EcsConnectorInstanceFactoryBase.colNameToIndex.put("ecs_service_uri",new Integer(2));
		EcsConnectorInstanceFactoryBase.colNameToIndex.put("service_enabled",new Integer(3));
		EcsConnectorInstanceFactoryBase.colNameToIndex.put("destination",new Integer(4));
		EcsConnectorInstanceFactoryBase.colNameToIndex.put("app_module_id",new Integer(5));
		EcsConnectorInstanceFactoryBase.parentNameToIndex = new HashMap();
		// The entry's values match ECS_CONNECTOR_INFO_OBJ (0), ECS_CONNECTOR_INFO_ID (1) and the
		// parent table name; the app_module entry below pairs APP_MODULE_OBJ (1) with
		// APP_MODULE_ID (5).
		EcsConnectorInstanceFactoryBase.parentNameToIndex.put("ecs_connector_info_id",new Object[]{new Integer(0),new Integer(1),"ecs_connector_info"});
		EcsConnectorInstanceFactoryBase.parentNameToIndex.put("app_module_id",new Object[]{new Integer(1),new Integer(5),"app_module"});
		// No child relation is registered, so this map stays empty.
		EcsConnectorInstanceFactoryBase.childNameToIndex = new HashMap();
		PRIMARY_KEY = new String[]{"ecs_connector_instance_id"};
		aks = new String[][]{ new String[]{"ecs_service_uri"}};
		// Order matters here. getByAppModuleId reads entry 0 and getByEcsConnectorInfoId reads
		// entry 1, so swapping the entries would switch which column each method filters on.
		nonUniqueKeys = new String[][]{ new String[]{"app_module_id"},new String[]{"ecs_connector_info_id"}};
		SORT_COLUMN = null;
	}

	public EcsConnectorInstanceFactoryBase(MetaFactory metaFactory){
		super(metaFactory);
	}
	public boolean useWeakRefs(){
		// Answers true on every call; nothing in this class varies it.
		return true;
	}
	/*******************************************************************************
	* Utility method to get an entry from this table by the PK
	*/
	public EcsConnectorInstance getById(String id){

		// The one-column primary key is paired with a one-element array holding id. The result is
		// cast to a single object, not an array.
		return (EcsConnectorInstance)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,EcsConnectorInstanceFactoryBase.PRIMARY_KEY,new Object[]{id});
	}
	/*******************************************************************************
	 * Utility method to get an entry from this table by an AK index
	 */
	public EcsConnectorInstance getByAK(int akID, Object[] values){

		// values must line up with the columns of aks[akID]. An akID other than 0 throws
		// ArrayIndexOutOfBoundsException before the storage manager is called.
		return (EcsConnectorInstance)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,EcsConnectorInstanceFactoryBase.aks[akID],values);
	}
	/*******************************************************************************
	 * Allocate an empty instance of this Meta Type
	 */
	public BaseMetaObject allocateEmpty(){
		// Returns the concrete subclass, so row objects carry any members EcsConnectorInstance
		// adds.
		return new EcsConnectorInstance();
	}
	/*******************************************************************************
	 * Allocate an empty array of this Meta Type
	 */
	public BaseMetaObject[] allocateEmptyArray(int num){
		// The runtime type EcsConnectorInstance[] is what lets callers such as getAll cast the
		// result to that array type.
		return new EcsConnectorInstance[num];
	}
	/*******************************************************************************
	* Get all of the objects of this type
	*/
	public EcsConnectorInstance[] getAll(){
		// Null is passed for both the key columns and the values, and the answer is cast to an
		// array rather than to one object.
		return (EcsConnectorInstance[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
	}
	/*******************************************************************************
	* Hook for overriding to do additional initialization
	*/
	public void init(){}
	/********************************************************
	* Returns the EcsConnectorInstance objects for the given AppModuleId value
	*/
    public EcsConnectorInstance[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is {"app_module_id"}. A null answer from the storage manager becomes a
        // zero-length array, so this method never returns null.
        EcsConnectorInstance[] ans = (EcsConnectorInstance[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});
        if (ans == null) {
            return new EcsConnectorInstance[0];
        } else {
            return ans;
        }
    }

	/********************************************************
	* Returns the EcsConnectorInstance objects for the given EcsConnectorInfoId value
	*/
    public EcsConnectorInstance[] getByEcsConnectorInfoId(String ecs_connector_info_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[1] is {"ecs_connector_info_id"}; a null answer is again replaced by an
        // empty array.
        EcsConnectorInstance[] ans = (EcsConnectorInstance[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[]{ecs_connector_info_id});
        if (ans == null) {
            return new EcsConnectorInstance[0];
        } else {
            return ans;
        }
    }

	/**
	 * The values array needs at least six entries. GUID columns 0, 1 and 5 become strings, columns
	 * 2 and 4 go through DBConvert.getString, and column 3 goes through DBConvert.getBoolean. Each
	 * statement writes a different index, so their order does not change the result.
	 */
	public void convert(Object[] values){
		values[5] = DBConvert.getGUIDasString(values[5]);
		values[4] = DBConvert.getString(values[4]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getString(values[2]);
		values[3] = DBConvert.getBoolean(values[3]);
	}

}
