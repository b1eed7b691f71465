/*
 * Describes the ecs_connector_type_lookup table to the BaseFactory machinery. It defines two
 * columns, an app_module parent link, one child relation to ecs_connector_info, a primary key on
 * ecs_connector_type, one non-unique key and no alternate keys. Lookups pass key columns and
 * matching values to the MetaFactory's storage manager and cast the answer to
 * EcsConnectorTypeLookup or an array of it. convert turns both columns of a raw row into GUID
 * strings in place, which the String casts in EcsConnectorTypeLookupBase rely on.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EcsConnectorTypeLookupFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "ecs_connector_type_lookup";

	public String getTableName(){
		return TABLE_NAME;
	}
	public Map getColNameToIndex(){
		return EcsConnectorTypeLookupFactoryBase.colNameToIndex;
	}
	public Map getChildNameToIndex(){
		return EcsConnectorTypeLookupFactoryBase.childNameToIndex;
	}
	public Map getParentNameToIndex(){
		return EcsConnectorTypeLookupFactoryBase.parentNameToIndex;
	}
	public String[] getPK(){
		return EcsConnectorTypeLookupFactoryBase.PRIMARY_KEY;
	}
	public String[] getAK(int i){
		// aks is empty, so every index throws ArrayIndexOutOfBoundsException.
		return EcsConnectorTypeLookupFactoryBase.aks[i];
	}
	public String[][] getAKs(){
		return EcsConnectorTypeLookupFactoryBase.aks;
	}
	public String[] getNonUniqueKey(int i){
		// Only index 0 exists, holding {"app_module_id"}.
		return EcsConnectorTypeLookupFactoryBase.nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys(){
		return EcsConnectorTypeLookupFactoryBase.nonUniqueKeys;
	}
	public String getSortColumn(){
		// SORT_COLUMN is final and null, so this returns null on every call.
		return EcsConnectorTypeLookupFactoryBase.SORT_COLUMN;
	}

	/**
	 * Filled in the static block, which runs after this field initializer because static
	 * initializers execute in source order.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Row positions read by EcsConnectorTypeLookupBase and written by convert; the two must stay
	 * in step.
	 */
	public static final int ECS_CONNECTOR_TYPE = 0;
	public static final int APP_MODULE_ID = 1;
	/**
	 * Indexes into parentObjs and childObjs, each of which setup sizes to one slot; these are not
	 * row positions.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_TYPE = 0;
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;

	static{
		EcsConnectorTypeLookupFactoryBase.colNameToIndex.put("ecs_connector_type",new Integer(0));
		EcsConnectorTypeLookupFactoryBase.colNameToIndex.put("app_module_id",new Integer(1));
		EcsConnectorTypeLookupFactoryBase.parentNameToIndex = new HashMap();
		// The entry's values match APP_MODULE_OBJ (0), APP_MODULE_ID (1) and the parent table name
		// app_module.
		EcsConnectorTypeLookupFactoryBase.parentNameToIndex.put("app_module_id",new Object[]{new Integer(0),new Integer(1),"app_module"});
		EcsConnectorTypeLookupFactoryBase.childNameToIndex = new HashMap();
		// The child name maps to childObjs slot 0, where the EcsConnectorInfo array for this type
		// is kept.
		EcsConnectorTypeLookupFactoryBase.childNameToIndex.put("ecs_connector_info_by_ecs_connector_type",new Integer(0));
		PRIMARY_KEY = new String[]{"ecs_connector_type"};
		aks = new String[][]{ };
		nonUniqueKeys = new String[][]{ new String[]{"app_module_id"}};
		SORT_COLUMN = null;
	}

	public EcsConnectorTypeLookupFactoryBase(MetaFactory metaFactory){
		super(metaFactory);
	}
	public boolean useWeakRefs(){
		return true;
	}
	/*******************************************************************************
	* Utility method to get an entry from this table by the PK
	*/
	public EcsConnectorTypeLookup getById(String id){

		// The primary key is the type column, so id here is an ecs_connector_type value.
		return (EcsConnectorTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,EcsConnectorTypeLookupFactoryBase.PRIMARY_KEY,new Object[]{id});
	}
	/*******************************************************************************
	 * Utility method to get an entry from this table by an AK index
	 */
	public EcsConnectorTypeLookup getByAK(int akID, Object[] values){

		// With aks empty, aks[akID] throws ArrayIndexOutOfBoundsException for any akID before the
		// query runs.
		return (EcsConnectorTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,EcsConnectorTypeLookupFactoryBase.aks[akID],values);
	}
	/*******************************************************************************
	 * Allocate an empty instance of this Meta Type
	 */
	public BaseMetaObject allocateEmpty(){
		return new EcsConnectorTypeLookup();
	}
	/*******************************************************************************
	 * Allocate an empty array of this Meta Type
	 */
	public BaseMetaObject[] allocateEmptyArray(int num){
		// The runtime type EcsConnectorTypeLookup[] is what lets callers cast the result to that
		// array type.
		return new EcsConnectorTypeLookup[num];
	}
	/*******************************************************************************
	* Get all of the objects of this type
	*/
	public EcsConnectorTypeLookup[] getAll(){
		// Null key columns and null values are passed together, and the answer is cast to an
		// array.
		return (EcsConnectorTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
	}
	/*******************************************************************************
	* Hook for overriding to do additional initialization
	*/
	public void init(){}
	/********************************************************
	* Returns the EcsConnectorTypeLookup objects for the given AppModuleId value
	*/
    public EcsConnectorTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // A null answer becomes a zero-length array, so this method never returns null.
        EcsConnectorTypeLookup[] ans = (EcsConnectorTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});
        if (ans == null) {
            return new EcsConnectorTypeLookup[0];
        } else {
            return ans;
        }
    }

	public void convert(Object[] values){
		// The values array needs at least two entries. Both the primary key (0) and app_module_id
		// (1) go through DBConvert.getGUIDasString, and the two writes touch different indexes, so
		// their order does not matter.
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
	}

}
