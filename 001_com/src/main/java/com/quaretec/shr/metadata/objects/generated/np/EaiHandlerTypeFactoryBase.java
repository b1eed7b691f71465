/*
 * Describes the handler-type table for the lazy metadata layer and answers lookups on it. Static
 * maps give each column name its row index, each parent column its {parent slot, column, table}
 * triple, and each child relation its slot. The int constants repeat those positions for
 * EaiHandlerTypeBase. Every lookup hands a key column list and a value array to the storage
 * manager from the MetaFactory and casts the answer to EaiHandlerType or an array of it. convert
 * normalizes raw database values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class EaiHandlerTypeFactoryBase extends BaseFactory {
	/**
	 * Name of table: EAI_HANDLER_TYPE
	 */
	public static final String TABLE_NAME = "eai_handler_type";
	public String getTableName() {
		return TABLE_NAME;
	}
	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	public Map getChildNameToIndex() {
		return childNameToIndex;
	}
	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}
	public EaiHandlerTypeFactoryBase (MetaFactory metaFactory){
		super(metaFactory);
	}
	public boolean useWeakRefs() {
		return true;
	}
	/**
	 * These maps are static, so every factory instance shares one set; the static block fills them
	 * once at class load.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	static {
		// These indices must equal the column constants below and the positions that convert
		// writes to.
		colNameToIndex.put("eai_handler_type_id", new Integer(0));
		colNameToIndex.put("eai_handler_type_value", new Integer(1));
		colNameToIndex.put("app_module_id", new Integer(2));

		// parent column -> {parent object index, column index, parent table}
		parentNameToIndex = new HashMap();
		// Parent slot 0 is APP_MODULE_OBJ and column 2 is APP_MODULE_ID, the same pair that
		// EaiHandlerTypeBase.getAppModule uses.
		parentNameToIndex.put("app_module_id", new Object [] {new Integer(0),new Integer(2),"app_module"});

		childNameToIndex = new HashMap();
		// Child slots 0 to 2 line up with the three-element childObjs array set up in
		// EaiHandlerTypeBase.
		childNameToIndex.put("eai_consumer_handler_by_eai_handler_type_id", new Integer(0));
		childNameToIndex.put("eai_producer_handler_by_eai_handler_type_id", new Integer(1));
		childNameToIndex.put("parameter_by_object_id", new Integer(2));

	}
	
	/**
	 * primary key fields: 	EAI_HANDLER_TYPE_ID
	 */
	public static final int EAI_HANDLER_TYPE_ID=0;

	/**
	 * non-primary key field: EAI_HANDLER_TYPE_VALUE
	 */
	public static final int EAI_HANDLER_TYPE_VALUE=1;

	/**
	 * non-primary key field: APP_MODULE_ID
	 */
	public static final int APP_MODULE_ID=2;

	/**
	 * index for parent: APP_MODULE_OBJ
	 */
	public static final int APP_MODULE_OBJ=0;
	/**
	 * index for childs: EAI_CONSUMER_HANDLER_BY_EAI_HANDLER_TYPE_ID
	 */
	public static final int EAI_CONSUMER_HANDLER_BY_EAI_HANDLER_TYPE_ID=0;  
	/**
	 * index for childs: EAI_PRODUCER_HANDLER_BY_EAI_HANDLER_TYPE_ID
	 */
	public static final int EAI_PRODUCER_HANDLER_BY_EAI_HANDLER_TYPE_ID=1;  
	/**
	 * index for childs: PARAMETER_BY_OBJECT_ID
	 */
	public static final int PARAMETER_BY_OBJECT_ID=2;  
	public static final String[] PRIMARY_KEY = { "eai_handler_type_id"};
	/**
	 * There are no alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
	 * every akID, including 0.
	 */
	public static final String[][] aks ={  };
	/**
	 * Entry 0 is the key that getByAppModuleId queries on.
	 */
	public static final String[][] nonUniqueKeys ={ {"app_module_id" } };
	public static final String SORT_COLUMN = null;
	public String [] getPK(){
		return PRIMARY_KEY;
	}
	public String [] getAK(int akID){
		return aks[akID];
	}
	public String[][] getAKs() {
		return aks;
	}
	public String [] getNonUniqueKey(int nonUniqueKeyID){
		return nonUniqueKeys[nonUniqueKeyID];
	}
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	public EaiHandlerType getById(String eai_handler_type_id) {
		return (EaiHandlerType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] { eai_handler_type_id});
	}
	public EaiHandlerType getByAK(int akID, Object[] values) {
		return (EaiHandlerType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}
	/**
	 * @return an instance of the object, without setting any values
	 */
	public BaseMetaObject allocateEmpty() {
		return new EaiHandlerType();
	}
	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new EaiHandlerType[num];
	}
	public void init() {
	}

	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>APP_MODULE_ID
	 * </UL>
	 * @return EaiHandlerType []
	 */
	public EaiHandlerType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		EaiHandlerType[] ans = (EaiHandlerType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object [] {app_module_id});
		// A null answer from the storage manager becomes an empty array, so callers can iterate
		// without a null check.
		if(ans == null) return new EaiHandlerType[0];
		return ans;
	}
	/**
	 * @return all objects of this type
	 */
	public EaiHandlerType[] getAll() {
		// A null column list and null values ask the storage manager for every row of the table.
		return (EaiHandlerType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	/**
	* convertes the databases data types to java data types.
	*/
	public void convert(Object[] values) {
		// Each ID column is rewritten in place as a GUID string so the getters can cast it to
		// String; for example, values[2] holds the app module id after this step.
		values [ APP_MODULE_ID ] = DBConvert.getGUIDasString(values [ APP_MODULE_ID ]);
		values [ EAI_HANDLER_TYPE_ID ] = DBConvert.getGUIDasString(values [ EAI_HANDLER_TYPE_ID ]);
		values [ EAI_HANDLER_TYPE_VALUE ] = DBConvert.getString(values [ EAI_HANDLER_TYPE_VALUE ]);
	}
}
