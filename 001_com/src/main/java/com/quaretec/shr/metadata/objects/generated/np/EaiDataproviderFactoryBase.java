package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for rows of eai_dataprovider. It maps column names to row indices and looks objects up
 * by primary key, alternate key or non-unique key.
 */
public class EaiDataproviderFactoryBase extends BaseFactory {
	/**
	 * Name of table: EAI_DATAPROVIDER
	 */
	public static final String TABLE_NAME = "eai_dataprovider";
	
	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>DATA_RECORDSET_ID
	 * 	<LI>DATA_SOURCE_ID
	 * 	<LI>DP_OPERATION
	 * </UL>
	 * @return EaiDataprovider 
	 */
	public EaiDataprovider getByDataRecordsetIdAndDataSourceIdAndDpOperation(String data_recordset_id,String data_source_id,String dp_operation) throws MetaLoadRuntimeException {
		// Alternate key 0 is aks[0], so the values must follow its order: data_recordset_id,
		// data_source_id, dp_operation.
		return getByAK(0, new Object [] {data_recordset_id,data_source_id,dp_operation});
	}
	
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
	public EaiDataproviderFactoryBase (MetaFactory metaFactory){
		super(metaFactory);
	}
	public boolean useWeakRefs() {
		return true;
	}
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	static {
		// These indices must match the int column constants below and the slots written in
		// convert(). Row arrays are read by these positions.
		colNameToIndex.put("eai_dataprovider_id", new Integer(0));
		colNameToIndex.put("eai_consumer_id", new Integer(1));
		colNameToIndex.put("eai_producer_id", new Integer(2));
		colNameToIndex.put("dp_operation", new Integer(3));
		colNameToIndex.put("data_recordset_id", new Integer(4));
		colNameToIndex.put("data_source_id", new Integer(5));
		colNameToIndex.put("service_uri", new Integer(6));
		colNameToIndex.put("target_jdbc_datasource_type", new Integer(7));
		colNameToIndex.put("jdbc_enabled", new Integer(8));
		colNameToIndex.put("external_operation_name", new Integer(9));
		colNameToIndex.put("app_module_id", new Integer(10));

		// parent column -> {parent object index, column index, parent table}
		parentNameToIndex = new HashMap();
		// Each entry is {parent object slot, row column, parent table}. Slot order differs from
		// column order: dp_operation is column 3 but parent slot 5, and data_source_id is column 5
		// but slot 2.
		parentNameToIndex.put("eai_consumer_id", new Object [] {new Integer(0),new Integer(1),"eai_consumer"});
		parentNameToIndex.put("eai_producer_id", new Object [] {new Integer(1),new Integer(2),"eai_producer"});
		parentNameToIndex.put("data_source_id", new Object [] {new Integer(2),new Integer(5),"data_source"});
		parentNameToIndex.put("app_module_id", new Object [] {new Integer(3),new Integer(10),"app_module"});
		parentNameToIndex.put("data_recordset_id", new Object [] {new Integer(4),new Integer(4),"data_recordset"});
		parentNameToIndex.put("dp_operation", new Object [] {new Integer(5),new Integer(3),"dp_operation_lookup"});

		// The table has no child relations. The map is left empty rather than null.
		childNameToIndex = new HashMap();

	}
	
	/**
	 * primary key fields: 	EAI_DATAPROVIDER_ID
	 */
	public static final int EAI_DATAPROVIDER_ID=0;

	/**
	 * non-primary key field: EAI_CONSUMER_ID
	 */
	public static final int EAI_CONSUMER_ID=1;

	/**
	 * non-primary key field: EAI_PRODUCER_ID
	 */
	public static final int EAI_PRODUCER_ID=2;

	/**
	 * non-primary key field: DP_OPERATION
	 */
	public static final int DP_OPERATION=3;

	/**
	 * non-primary key field: DATA_RECORDSET_ID
	 */
	public static final int DATA_RECORDSET_ID=4;

	/**
	 * non-primary key field: DATA_SOURCE_ID
	 */
	public static final int DATA_SOURCE_ID=5;

	/**
	 * non-primary key field: SERVICE_URI
	 */
	public static final int SERVICE_URI=6;

	/**
	 * non-primary key field: TARGET_JDBC_DATASOURCE_TYPE
	 */
	public static final int TARGET_JDBC_DATASOURCE_TYPE=7;

	/**
	 * non-primary key field: JDBC_ENABLED
	 */
	public static final int JDBC_ENABLED=8;

	/**
	 * non-primary key field: EXTERNAL_OPERATION_NAME
	 */
	public static final int EXTERNAL_OPERATION_NAME=9;

	/**
	 * non-primary key field: APP_MODULE_ID
	 */
	public static final int APP_MODULE_ID=10;

	/**
	 * index for parent: EAI_CONSUMER_OBJ
	 */
	public static final int EAI_CONSUMER_OBJ=0;
	/**
	 * index for parent: EAI_PRODUCER_OBJ
	 */
	public static final int EAI_PRODUCER_OBJ=1;
	/**
	 * index for parent: DATA_SOURCE_OBJ
	 */
	public static final int DATA_SOURCE_OBJ=2;
	/**
	 * index for parent: APP_MODULE_OBJ
	 */
	public static final int APP_MODULE_OBJ=3;
	/**
	 * index for parent: DATA_RECORDSET_OBJ
	 */
	public static final int DATA_RECORDSET_OBJ=4;
	/**
	 * index for parent: DP_OPERATION_OBJ
	 */
	public static final int DP_OPERATION_OBJ=5;
	/**
	 * The single primary key column is eai_dataprovider_id, which is row column 0.
	 */
	public static final String[] PRIMARY_KEY = { "eai_dataprovider_id"};
	public static final String[][] aks ={ {"data_recordset_id" ,"data_source_id" ,"dp_operation" } };
	/**
	 * Each getBy...Id lookup below reads one entry by position: 0 app_module_id, 1
	 * data_recordset_id, 2 data_source_id, 3 dp_operation, 4 eai_consumer_id, 5 eai_producer_id.
	 * Reordering this array changes which column each of those methods queries.
	 */
	public static final String[][] nonUniqueKeys ={ {"app_module_id" } ,{"data_recordset_id" } ,{"data_source_id" } ,{"dp_operation" } ,{"eai_consumer_id" } ,{"eai_producer_id" } };
	/**
	 * A null here means no sort column is set for this table.
	 */
	public static final String SORT_COLUMN = null;
	public String [] getPK(){
		return PRIMARY_KEY;
	}
	/**
	 * Only id 0 exists. Any other id throws ArrayIndexOutOfBoundsException.
	 */
	public String [] getAK(int akID){
		return aks[akID];
	}
	public String[][] getAKs() {
		return aks;
	}
	/**
	 * Valid ids are 0 to 5, matching the positions in nonUniqueKeys.
	 */
	public String [] getNonUniqueKey(int nonUniqueKeyID){
		return nonUniqueKeys[nonUniqueKeyID];
	}
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	public EaiDataprovider getById(String eai_dataprovider_id) {
		return (EaiDataprovider)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] { eai_dataprovider_id});
	}
	/**
	 * The values must line up, in order and in count, with the columns of aks[akID].
	 */
	public EaiDataprovider getByAK(int akID, Object[] values) {
		return (EaiDataprovider)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}
	/**
	 * @return an instance of the object, without setting any values
	 */
	public BaseMetaObject allocateEmpty() {
		return new EaiDataprovider();
	}
	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new EaiDataprovider[num];
	}
	public void init() {
	}

	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>APP_MODULE_ID
	 * </UL>
	 * @return EaiDataprovider []
	 */
	public EaiDataprovider[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		EaiDataprovider[] ans = (EaiDataprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object [] {app_module_id});
		// A null from the storage manager becomes an empty array, so callers of these keyed
		// lookups always get an array back.
		if(ans == null) return new EaiDataprovider[0];
		return ans;
	}
	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>DATA_RECORDSET_ID
	 * </UL>
	 * @return EaiDataprovider []
	 */
	public EaiDataprovider[] getByDataRecordsetId(String data_recordset_id) throws MetaLoadRuntimeException {
		EaiDataprovider[] ans = (EaiDataprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object [] {data_recordset_id});
		if(ans == null) return new EaiDataprovider[0];
		return ans;
	}
	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>DATA_SOURCE_ID
	 * </UL>
	 * @return EaiDataprovider []
	 */
	public EaiDataprovider[] getByDataSourceId(String data_source_id) throws MetaLoadRuntimeException {
		EaiDataprovider[] ans = (EaiDataprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object [] {data_source_id});
		if(ans == null) return new EaiDataprovider[0];
		return ans;
	}
	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>DP_OPERATION
	 * </UL>
	 * @return EaiDataprovider []
	 */
	public EaiDataprovider[] getByDpOperation(String dp_operation) throws MetaLoadRuntimeException {
		EaiDataprovider[] ans = (EaiDataprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object [] {dp_operation});
		if(ans == null) return new EaiDataprovider[0];
		return ans;
	}
	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>EAI_CONSUMER_ID
	 * </UL>
	 * @return EaiDataprovider []
	 */
	public EaiDataprovider[] getByEaiConsumerId(String eai_consumer_id) throws MetaLoadRuntimeException {
		EaiDataprovider[] ans = (EaiDataprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object [] {eai_consumer_id});
		if(ans == null) return new EaiDataprovider[0];
		return ans;
	}
	/**
	 * gets object by table key columns:
	 * <UL>
	 * 	<LI>EAI_PRODUCER_ID
	 * </UL>
	 * @return EaiDataprovider []
	 */
	public EaiDataprovider[] getByEaiProducerId(String eai_producer_id) throws MetaLoadRuntimeException {
		EaiDataprovider[] ans = (EaiDataprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object [] {eai_producer_id});
		if(ans == null) return new EaiDataprovider[0];
		return ans;
	}
	/**
	 * @return all objects of this type
	 */
	public EaiDataprovider[] getAll() {
		// There is no empty-array substitution here. The result is whatever queryMeta returns.
		return (EaiDataprovider[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	/**
	* convertes the databases data types to java data types.
	*/
	public void convert(Object[] values) {
		// Rewrites the array in place, so it needs at least 11 entries indexed as in
		// colNameToIndex. Every id column becomes a GUID string, jdbc_enabled becomes a boolean,
		// and the remaining columns become strings.
		values [ APP_MODULE_ID ] = DBConvert.getGUIDasString(values [ APP_MODULE_ID ]);
		values [ DATA_RECORDSET_ID ] = DBConvert.getGUIDasString(values [ DATA_RECORDSET_ID ]);
		values [ DATA_SOURCE_ID ] = DBConvert.getGUIDasString(values [ DATA_SOURCE_ID ]);
		values [ DP_OPERATION ] = DBConvert.getGUIDasString(values [ DP_OPERATION ]);
		values [ EAI_CONSUMER_ID ] = DBConvert.getGUIDasString(values [ EAI_CONSUMER_ID ]);
		values [ EAI_DATAPROVIDER_ID ] = DBConvert.getGUIDasString(values [ EAI_DATAPROVIDER_ID ]);
		values [ EAI_PRODUCER_ID ] = DBConvert.getGUIDasString(values [ EAI_PRODUCER_ID ]);
		values [ EXTERNAL_OPERATION_NAME ] = DBConvert.getString(values [ EXTERNAL_OPERATION_NAME ]);
		values [ JDBC_ENABLED ] = DBConvert.getBoolean(values [ JDBC_ENABLED ]);
		values [ SERVICE_URI ] = DBConvert.getString(values [ SERVICE_URI ]);
		values [ TARGET_JDBC_DATASOURCE_TYPE ] = DBConvert.getString(values [ TARGET_JDBC_DATASOURCE_TYPE ]);
	}
}
