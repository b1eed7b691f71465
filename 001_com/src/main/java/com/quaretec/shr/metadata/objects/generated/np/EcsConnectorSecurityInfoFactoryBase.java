/*
 * Describes the ecs_connector_security_info table to the BaseFactory machinery. It sets the column
 * positions, the app_module parent link, one child relation to ecs_connector_info, the primary key
 * and one non-unique key, and defines no alternate keys. Lookups pair a key-column array with a
 * values array, pass both to the MetaFactory's storage manager, and cast the answer to
 * EcsConnectorSecurityInfo or an array of it. convert rewrites a raw six-column value array in
 * place so every column is a string, which the String casts in EcsConnectorSecurityInfoBase rely
 * on.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EcsConnectorSecurityInfoFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "ecs_connector_security_info";

	public String getTableName(){
		return TABLE_NAME;
	}
	public Map getColNameToIndex(){
		return EcsConnectorSecurityInfoFactoryBase.colNameToIndex;
	}
	public Map getChildNameToIndex(){
		return EcsConnectorSecurityInfoFactoryBase.childNameToIndex;
	}
	public Map getParentNameToIndex(){
		return EcsConnectorSecurityInfoFactoryBase.parentNameToIndex;
	}
	public String[] getPK(){
		return EcsConnectorSecurityInfoFactoryBase.PRIMARY_KEY;
	}
	public String[] getAK(int i){
		// aks is empty for this table, so every call throws ArrayIndexOutOfBoundsException,
		// whatever i is.
		return EcsConnectorSecurityInfoFactoryBase.aks[i];
	}
	public String[][] getAKs(){
		// Returns the shared zero-length array itself, not a copy.
		return EcsConnectorSecurityInfoFactoryBase.aks;
	}
	public String[] getNonUniqueKey(int i){
		// Only index 0 exists, holding {"app_module_id"}.
		return EcsConnectorSecurityInfoFactoryBase.nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys(){
		return EcsConnectorSecurityInfoFactoryBase.nonUniqueKeys;
	}
	public String getSortColumn(){
		// SORT_COLUMN is final and null, so this returns null on every call.
		return EcsConnectorSecurityInfoFactoryBase.SORT_COLUMN;
	}

	/**
	 * Filled by the static block, which runs after this field initializer because static
	 * initializers execute in source order.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Row positions. EcsConnectorSecurityInfoBase reads its columns through these and convert
	 * writes the same positions, so renumbering one side alone would break the casts in the
	 * getters.
	 */
	public static final int ECS_CONNECTOR_SECURITY_INFO_ID = 0;
	public static final int USER_NAME = 1;
	public static final int PASSWORD = 2;
	public static final int LOGIN_MODULE = 3;
	public static final int LOGIN_MODULE_CALLBACK_HANDLER = 4;
	public static final int APP_MODULE_ID = 5;
	/**
	 * Cache slot indexes, separate from row positions. APP_MODULE_OBJ indexes parentObjs and
	 * ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_SECURITY_INFO_ID indexes childObjs, and setup sizes each
	 * array to one slot.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int ECS_CONNECTOR_INFO_BY_ECS_CONNECTOR_SECURITY_INFO_ID = 0;
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;

	static{
		EcsConnectorSecurityInfoFactoryBase.colNameToIndex.put("ecs_connector_security_info_id",new Integer(0));
		EcsConnectorSecurityInfoFactoryBase.colNameToIndex.put("user_name",new Integer(1));
		EcsConnectorSecurityInfoFactoryBase.colNameToIndex.put("password",new Integer(2));
		EcsConnectorSecurityInfoFactoryBase.colNameToIndex.put("login_module",new Integer(3));
		EcsConnectorSecurityInfoFactoryBase.colNameToIndex.put("login_module_callback_handler",new Integer(4));
		EcsConnectorSecurityInfoFactoryBase.colNameToIndex.put("app_module_id",new Integer(5));
		EcsConnectorSecurityInfoFactoryBase.parentNameToIndex = new HashMap();
		// The entry's values match APP_MODULE_OBJ (0), APP_MODULE_ID (5) and the parent table name
		// app_module.
		EcsConnectorSecurityInfoFactoryBase.parentNameToIndex.put("app_module_id",new Object[]{new Integer(0),new Integer(5),"app_module"});
		EcsConnectorSecurityInfoFactoryBase.childNameToIndex = new HashMap();
		// The child name maps to 0, the same childObjs slot where EcsConnectorSecurityInfoBase
		// keeps its EcsConnectorInfo array.
		EcsConnectorSecurityInfoFactoryBase.childNameToIndex.put("ecs_connector_info_by_ecs_connector_security_info_id",new Integer(0));
		PRIMARY_KEY = new String[]{"ecs_connector_security_info_id"};
		aks = new String[][]{ };
		nonUniqueKeys = new String[][]{ new String[]{"app_module_id"}};
		SORT_COLUMN = null;
	}

	public EcsConnectorSecurityInfoFactoryBase(MetaFactory metaFactory){
		super(metaFactory);
	}
	public boolean useWeakRefs(){
		return true;
	}
	/*******************************************************************************
	* Utility method to get an entry from this table by the PK
	*/
	public EcsConnectorSecurityInfo getById(String id){

		// The one-element values array matches the one-column primary key, and the result is cast
		// to a single object.
		return (EcsConnectorSecurityInfo)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,EcsConnectorSecurityInfoFactoryBase.PRIMARY_KEY,new Object[]{id});
	}
	/*******************************************************************************
	 * Utility method to get an entry from this table by an AK index
	 */
	public EcsConnectorSecurityInfo getByAK(int akID, Object[] values){

		// With aks empty, aks[akID] throws ArrayIndexOutOfBoundsException before the storage
		// manager is called.
		return (EcsConnectorSecurityInfo)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,EcsConnectorSecurityInfoFactoryBase.aks[akID],values);
	}
	/*******************************************************************************
	 * Allocate an empty instance of this Meta Type
	 */
	public BaseMetaObject allocateEmpty(){
		return new EcsConnectorSecurityInfo();
	}
	/*******************************************************************************
	 * Allocate an empty array of this Meta Type
	 */
	public BaseMetaObject[] allocateEmptyArray(int num){
		// The runtime type EcsConnectorSecurityInfo[] is what lets callers cast the result to that
		// array type.
		return new EcsConnectorSecurityInfo[num];
	}
	/*******************************************************************************
	* Get all of the objects of this type
	*/
	public EcsConnectorSecurityInfo[] getAll(){
		// Null key columns and null values are passed together, and the answer is cast to an
		// array.
		return (EcsConnectorSecurityInfo[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
	}
	/*******************************************************************************
	* Hook for overriding to do additional initialization
	*/
	public void init(){}
	/********************************************************
	* Returns the EcsConnectorSecurityInfo objects for the given AppModuleId value
	*/
    public EcsConnectorSecurityInfo[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // A null answer becomes a zero-length array, so this method never returns null.
        EcsConnectorSecurityInfo[] ans = (EcsConnectorSecurityInfo[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});
        if (ans == null) {
            return new EcsConnectorSecurityInfo[0];
        } else {
            return ans;
        }
    }

	/**
	 * The values array needs at least six entries. Columns 0 and 5 go through
	 * DBConvert.getGUIDasString and columns 1 to 4 through DBConvert.getString. Each index is
	 * written once, so statement order does not change the result.
	 */
	public void convert(Object[] values){
		values[5] = DBConvert.getGUIDasString(values[5]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[3] = DBConvert.getString(values[3]);
		values[4] = DBConvert.getString(values[4]);
		values[2] = DBConvert.getString(values[2]);
		values[1] = DBConvert.getString(values[1]);
	}

}
