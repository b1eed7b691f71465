/*
 * Serves as the factory for data_field metadata rows. It holds the static column, parent and child
 * index maps and the key definitions. Each lookup hands TABLE_NAME, one of those key column lists
 * and a matching value array to the meta factory's storage manager through queryMeta, then casts
 * the answer to DataField or DataField[]. The int constants give each column's position in a row,
 * and convert rewrites a raw row in place into typed values at those positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DataFieldFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "data_field";

 /**
 * Gets SHR DataField objects using DataRecordsetId and FieldPhysicalName.
 * @param data_recordset_id String
 * @param field_physical_name String
 * @return SHR DataField
 * @throws MetaLoadRuntimeException
 */
 public DataField getByDataRecordsetIdAndFieldPhysicalName( final String data_recordset_id , final String field_physical_name ) throws MetaLoadRuntimeException {
   // Uses alternate key 0, whose columns are data_recordset_id then field_physical_name, so the
   // two values must be passed in that order to line up with the key columns.
   return getByAK( 0 , new Object[] { data_recordset_id , field_physical_name } ) ;
 }

 /**
 * Gets SHR DataField objects using DataRecordsetId and DataFieldName.
 * @param data_recordset_id String
 * @param data_field_name String
 * @return SHR DataField
 * @throws MetaLoadRuntimeException
 */
 public DataField getByDataRecordsetIdAndDataFieldName( final String data_recordset_id , final String data_field_name ) throws MetaLoadRuntimeException {
   // Alternate key 1 pairs data_recordset_id with data_field_name; the index and the value order
   // must stay in step with the aks table built in the static block.
   return getByAK( 1 , new Object[] { data_recordset_id , data_field_name } ) ;
 }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * These accessors return the static tables shared by every instance, so changing a returned
     * map or array changes it for the whole class.
     */
    public Map getColNameToIndex() {
        return colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }

    public String[] getPK() {
        return PRIMARY_KEY;
    }

    /**
     * i is not checked: only 0 and 1 name alternate keys, and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    /**
     * Valid indexes are 0 to 3, in the order app_module_id, data_recordset_id, data_type_id,
     * timezone_id.
     */
    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    // protected static Section

    protected static Map colNameToIndex = new HashMap();
    /**
     * These two maps start null and are created inside the static block; colNameToIndex is created
     * by its field initializer, which runs before the block because static initializers execute in
     * source order.
     */
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * Column positions within a data_field row; they must match the values stored in
     * colNameToIndex and the slots that convert reads and writes.
     */
    public static final int DATA_FIELD_ID = 0;
    public static final int DATA_RECORDSET_ID = 1;
    public static final int DATA_FIELD_NAME = 2;
    public static final int FIELD_PHYSICAL_NAME = 3;
    public static final int DATA_TYPE_ID = 4;
    public static final int MAX_LENGTH = 5;
    public static final int REQUIRED_FLAG = 6;
    public static final int DEFAULT_FLAG = 7;
    public static final int DEFAULT_VALUE_STR = 8;
    public static final int UPDATEABLE_FLAG = 9;
    public static final int QUERYABLE_FLAG = 10;
    public static final int LAZY_LOAD_FLAG = 11;
    public static final int LOGICAL_DELETE_FLAG = 12;
    public static final int REVISION_FLAG = 13;
    public static final int TIMEZONE_ID = 14;
    public static final int APP_MODULE_ID = 15;

    /**
     * Slots for cached parent objects; each equals the first element of the matching
     * parentNameToIndex entry.
     */
    public static final int TIMEZONE_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int DATA_RECORDSET_OBJ = 2;
    public static final int DATA_TYPE_OBJ = 3;

    /**
     * Slots for child collections, matching the values stored in childNameToIndex.
     */
    public static final int FIELD_MAPPED_ATTRIBUTE_BY_DATA_FIELD_ID = 0;
    public static final int FIELD_SET_DEF_BY_DATA_FIELD_ID = 1;
    public static final int INDIRECT_FIELD_MAPPED_ATTR_BY_DATA_FIELD_ID = 2;
    public static final int METHOD_PARAM_BY_DATA_FIELD_ID = 3;
    public static final int MI_OBJECT_PARAM_MAP_BY_DATA_FIELD_ID = 4;
    public static final int RELATIONSHIP_CONSTRAINT_BY_DATA_FIELD_ID = 5;

    /**
     * These finals are assigned once in the static block rather than at declaration.
     */
    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

     static {
        colNameToIndex.put("data_field_id",new Integer(0) );
        colNameToIndex.put("data_recordset_id",new Integer(1) );
        colNameToIndex.put("data_field_name",new Integer(2) );
        colNameToIndex.put("field_physical_name",new Integer(3) );
        colNameToIndex.put("data_type_id",new Integer(4) );
        colNameToIndex.put("max_length",new Integer(5) );
        colNameToIndex.put("required_flag",new Integer(6) );
        colNameToIndex.put("default_flag",new Integer(7) );
        colNameToIndex.put("default_value_str",new Integer(8) );
        colNameToIndex.put("updateable_flag",new Integer(9) );
        colNameToIndex.put("queryable_flag",new Integer(10) );
        colNameToIndex.put("lazy_load_flag",new Integer(11) );
        colNameToIndex.put("logical_delete_flag",new Integer(12) );
        colNameToIndex.put("revision_flag",new Integer(13) );
        colNameToIndex.put("timezone_id",new Integer(14) );
        colNameToIndex.put("app_module_id",new Integer(15) );
        parentNameToIndex = new HashMap() ;
        // Each parent entry holds the parent slot, the column position of the foreign key and the
        // parent table name; for example data_recordset_id maps to slot 2 (DATA_RECORDSET_OBJ),
        // column 1 (DATA_RECORDSET_ID) and table data_recordset.
        parentNameToIndex.put("timezone_id" , new Object[] { new Integer(0) , new Integer(14) , "timezone" }) ;
        parentNameToIndex.put("app_module_id" , new Object[] { new Integer(1) , new Integer(15) , "app_module" }) ;
        parentNameToIndex.put("data_recordset_id" , new Object[] { new Integer(2) , new Integer(1) , "data_recordset" }) ;
        parentNameToIndex.put("data_type_id" , new Object[] { new Integer(3) , new Integer(4) , "data_type" }) ;
        childNameToIndex = new HashMap() ;
        childNameToIndex.put("field_mapped_attribute_by_data_field_id" , new Integer(0)) ;
        childNameToIndex.put("field_set_def_by_data_field_id" , new Integer(1)) ;
        childNameToIndex.put("indirect_field_mapped_attr_by_data_field_id" , new Integer(2)) ;
        childNameToIndex.put("method_param_by_data_field_id" , new Integer(3)) ;
        childNameToIndex.put("mi_object_param_map_by_data_field_id" , new Integer(4)) ;
        childNameToIndex.put("relationship_constraint_by_data_field_id" , new Integer(5)) ;
        PRIMARY_KEY = new String[]{ "data_field_id"} ;
        // The position in this outer array is the akID that getByAK and the two named lookups
        // above use.
        aks = new String[][]{{ "data_recordset_id"  , "field_physical_name"},{ "data_recordset_id"  , "data_field_name"}} ;
        // The order here is the index used by the getBy...Id methods below: 0 app_module_id, 1
        // data_recordset_id, 2 data_type_id, 3 timezone_id.
        nonUniqueKeys = new String[][]{{ "app_module_id"},{ "data_recordset_id"},{ "data_type_id"},{ "timezone_id"}} ;
        SORT_COLUMN = null;
     }


    public DataFieldFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
    * Returns whether loaded objects should be held through weak references.
    */
    public boolean useWeakRefs() {
        return true;
    }

	/**
	 * Gets SHR DataField objects using primary key.
     * @param id String
     * @return SHR DataField
	 */
    public DataField getById(String id)  {
        // The primary key has one column, so values is a one-element array; the answer is cast to
        // DataField, so a non-DataField result would throw ClassCastException.
        return (DataField)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[]{id});
    }

    /**
	 * Gets SHR DataField objects using alternate key, indicated by akID.
     * @param akID int
     * @param values Object []
     * @return SHR DataField
	 */
    public DataField getByAK(int akID, Object[] values) {
        // akID selects the column list from aks, and values needs one entry per column in that
        // list's order; an akID outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return (DataField)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new DataField();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        // Creates a real DataField[] rather than Object[], so callers can cast the result to
        // DataField[] without a ClassCastException.
        return new DataField[num];
    }

    /**
    * Retrieves all instances of SHR DataField.
    * @return SHR DataField[] of all DataField
    */
    public DataField[] getAll() {
        // Passing null for both the key and the values asks queryMeta for every row; unlike the
        // getBy...Id methods, a null answer is returned as is.
        return (DataField[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null, null);
    }

    public void init() {
    }

    /**
	 * Gets DataField objects by app_module_id.
	 * @param app_module_id String
	 * @return DataField [], empty if none found
	 * @throws MetaLoadRuntimeException
	 */
    public DataField[] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException  {
        // nonUniqueKeys[0] is app_module_id; a null answer becomes a new zero-length array so
        // callers can loop without a null check.
        DataField[] ans =  (DataField[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[]{ app_module_id});
        if(ans == null) {
            return new DataField[0];
        }
        return ans;
    }

    /**
	 * Gets DataField objects by data_recordset_id.
	 * @param data_recordset_id String
	 * @return DataField [], empty if none found
	 * @throws MetaLoadRuntimeException
	 */
    public DataField[] getByDataRecordsetId( String data_recordset_id ) throws MetaLoadRuntimeException  {
        // Index 1 is data_recordset_id; a null answer is handled the same way as above.
        DataField[] ans =  (DataField[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1], new Object[]{ data_recordset_id});
        if(ans == null) {
            return new DataField[0];
        }
        return ans;
    }

    /**
	 * Gets DataField objects by data_type_id.
	 * @param data_type_id String
	 * @return DataField [], empty if none found
	 * @throws MetaLoadRuntimeException
	 */
    public DataField[] getByDataTypeId( String data_type_id ) throws MetaLoadRuntimeException  {
        // Index 2 is data_type_id.
        DataField[] ans =  (DataField[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2], new Object[]{ data_type_id});
        if(ans == null) {
            return new DataField[0];
        }
        return ans;
    }

    /**
	 * Gets DataField objects by timezone_id.
	 * @param timezone_id String
	 * @return DataField [], empty if none found
	 * @throws MetaLoadRuntimeException
	 */
    public DataField[] getByTimezoneId( String timezone_id ) throws MetaLoadRuntimeException  {
        // Index 3 is timezone_id.
        DataField[] ans =  (DataField[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[3], new Object[]{ timezone_id});
        if(ans == null) {
            return new DataField[0];
        }
        return ans;
    }

    /**
     * Rewrites a raw row in place: ID columns go through getGUIDasString, names and the default
     * value through getString, the flags through getBoolean and max_length through getInteger. The
     * array needs at least 16 slots (up to APP_MODULE_ID, 15), and since each slot is converted
     * independently, the order of the assignments does not matter.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[DATA_FIELD_ID] = DBConvert.getGUIDasString(values[DATA_FIELD_ID]);
        values[DATA_FIELD_NAME] = DBConvert.getString(values[DATA_FIELD_NAME]);
        values[DATA_RECORDSET_ID] = DBConvert.getGUIDasString(values[DATA_RECORDSET_ID]);
        values[DATA_TYPE_ID] = DBConvert.getGUIDasString(values[DATA_TYPE_ID]);
        values[DEFAULT_FLAG] = DBConvert.getBoolean(values[DEFAULT_FLAG]);
        values[DEFAULT_VALUE_STR] = DBConvert.getString(values[DEFAULT_VALUE_STR]);
        values[FIELD_PHYSICAL_NAME] = DBConvert.getString(values[FIELD_PHYSICAL_NAME]);
        values[LAZY_LOAD_FLAG] = DBConvert.getBoolean(values[LAZY_LOAD_FLAG]);
        values[LOGICAL_DELETE_FLAG] = DBConvert.getBoolean(values[LOGICAL_DELETE_FLAG]);
        values[MAX_LENGTH] = DBConvert.getInteger(values[MAX_LENGTH]);
        values[QUERYABLE_FLAG] = DBConvert.getBoolean(values[QUERYABLE_FLAG]);
        values[REQUIRED_FLAG] = DBConvert.getBoolean(values[REQUIRED_FLAG]);
        values[REVISION_FLAG] = DBConvert.getBoolean(values[REVISION_FLAG]);
        values[TIMEZONE_ID] = DBConvert.getGUIDasString(values[TIMEZONE_ID]);
        values[UPDATEABLE_FLAG] = DBConvert.getBoolean(values[UPDATEABLE_FLAG]);
    } // end convert
} // end class
