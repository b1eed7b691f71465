/*
 * Maps rows of the import_map table to ImportMap objects. Static tables record each column's
 * position in the row array, the parent links (slot, foreign-key column, parent table), the child
 * links and the key column lists. Every finder passes the table name, a key column list and a
 * matching value array to the storage manager reached through getMetaFactory(). The finders on
 * non-unique keys turn a null result into an empty array. convert rewrites a raw row in place,
 * column by column, before it is used as an ImportMap's row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ImportMapFactoryBase extends BaseFactory {
    
    public static final String TABLE_NAME = "import_map";

    public ImportMap getByImportMapName(String import_map_name) throws MetaLoadRuntimeException{
        // Uses key list 0 of aks, which is {"import_map_name"}, so the one value in the array
        // lines up with that one column.
        return getByAK(0, new Object[] {import_map_name});
    }

    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    public String[] getAK(int i) { return aks[i]; }
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }

    // constructor
    public ImportMapFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);        
    }

    /**
     * Static, so one copy is shared by every factory instance; each column name maps to its slot
     * in the row array, and these slots agree with the int constants below and with the indexes
     * convert rewrites.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    
    /**
     * Column slots in the row array, for example IMPORT_MAP_NAME = 1 is the slot that convert
     * fills with DBConvert.getString.
     */
    public static final int IMPORT_MAP_ID = 0;
    public static final int IMPORT_MAP_NAME = 1;
    public static final int IMPORT_TYPE = 2;
    public static final int BIO_XFORM_MAP_ID = 3;
    public static final int CSV_COLUMN_DELIMITER = 4;
    public static final int CSV_NEXT_RECORD_DELIMITER = 5;
    public static final int CSV_FIELD_QUALIFIER = 6;
    public static final int ROOT_STREAMMAP_TAG_ID = 7;
    public static final int APP_MODULE_ID = 8;

    /**
     * Parent cache slots; each matches the first element of the parentNameToIndex entry for that
     * foreign-key column.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int BIO_XFORM_MAP_OBJ = 1;
    public static final int ROOT_STREAMMAP_TAG_OBJ = 2;

    public static final int IMPORT_MAP_DETAIL_BY_IMPORT_MAP_ID = 0;

    static {
        colNameToIndex.put("import_map_id", new Integer(0));
        colNameToIndex.put("import_map_name", new Integer(1));
        colNameToIndex.put("import_type", new Integer(2));
        colNameToIndex.put("bio_xform_map_id", new Integer(3));
        colNameToIndex.put("csv_column_delimiter", new Integer(4));
        colNameToIndex.put("csv_next_record_delimiter", new Integer(5));
        colNameToIndex.put("csv_field_qualifier", new Integer(6));
        colNameToIndex.put("root_streammap_tag_id", new Integer(7));
        colNameToIndex.put("app_module_id", new Integer(8));
        parentNameToIndex = new HashMap();
        // Each entry is {parent slot, foreign-key column slot, parent table}; for example
        // app_module_id gives slot 0, column 8, table app_module.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(8), "app_module"});
        parentNameToIndex.put("bio_xform_map_id", new Object[] {new Integer(1), new Integer(3), "bio_xform_map"});
        parentNameToIndex.put("root_streammap_tag_id", new Object[] {new Integer(2), new Integer(7), "streammap_tag"});
        childNameToIndex = new HashMap();
        childNameToIndex.put("import_map_detail_by_import_map_id", new Integer(0));
    }

    /**
     * Passed as the column list to queryMeta, so the order of names must match the order of values
     * in the id array.
     */
    public static final String[] PRIMARY_KEY = {
        "import_map_id"
    };
    public static final String[][] aks = {
        {"import_map_name"}
    };
  
    /**
     * Each getBy finder picks one of these lists by position: 0 is app_module_id, 1 is
     * bio_xform_map_id, 2 is root_streammap_tag_id, so reordering them changes which column each
     * finder queries.
     */
    public static final String[][] nonUniqueKeys = {
        {"app_module_id"},
        {"bio_xform_map_id"},
        {"root_streammap_tag_id"}
    };

    public static final String SORT_COLUMN = null;

    public boolean useWeakRefs()  { return true;  }

    public ImportMap getById(String ImportMapId) {
        // The cast requires the storage manager to return an ImportMap, or null, for this table.
        return (ImportMap) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,new Object[]{ImportMapId});
    }

    /**
     * akID must be a valid index into aks, and only 0 exists here, so any other value throws
     * ArrayIndexOutOfBoundsException; idArray must hold one value for each column of that key.
     */
    public ImportMap getByAK(int akID, Object[] idArray) {
        return (ImportMap) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], idArray);
    }

    public BaseMetaObject allocateEmpty() {
        return new ImportMap();
    }

    /**
     * The array's runtime type is ImportMap[], so casting such an array to ImportMap[] succeeds.
     */
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new ImportMap[size];
    }
    
    public ImportMap[] getAll() {
        // Passes null for both the columns and the values; unlike the getBy finders, a null result
        // is returned unchanged.
        return (ImportMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    public void init() {
    }


    public ImportMap[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
                ImportMap[] ans = (ImportMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],new Object[]{ app_module_id});
        // A null result from the storage manager becomes an empty array, so callers can loop over
        // the result without a null check.
        if (ans == null) return new ImportMap[0];
        return ans;
    }

    public ImportMap[] getByBioXformMapId(String bio_xform_map_id) throws MetaLoadRuntimeException {
                ImportMap[] ans = (ImportMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],new Object[]{ bio_xform_map_id});
        if (ans == null) return new ImportMap[0];
        return ans;
    }

    public ImportMap[] getByRootStreammapTagId(String root_streammap_tag_id) throws MetaLoadRuntimeException {
                ImportMap[] ans = (ImportMap[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],new Object[]{ root_streammap_tag_id});
        if (ans == null) return new ImportMap[0];
        return ans;
    }



    /**
     * Rewrites values in place by column slot: slots 0, 3, 7 and 8 go through getGUIDasString and
     * the rest through getString. Each slot is touched exactly once, so the order of the
     * statements does not matter, but values must have at least 9 elements.
     */
    public void convert(Object[] values) {
        values[8] = DBConvert.getGUIDasString(values[8]);
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[4] = DBConvert.getString(values[4]);
        values[6] = DBConvert.getString(values[6]);
        values[5] = DBConvert.getString(values[5]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[1] = DBConvert.getString(values[1]);
        values[2] = DBConvert.getString(values[2]);
        values[7] = DBConvert.getGUIDasString(values[7]);
    }

}
