/*
 * Describes the import_map_detail table and looks up its rows through the storage manager. Static
 * maps link the seven column names to row indices. They also link the five foreign-key columns to
 * parent-object slots and parent table names; the child map stays empty. ImportMapDetailBase reads
 * columns and caches parents through the index constants declared here. ImportMapBase reaches its
 * details through getByImportMapId, and convert normalizes a raw row in place before use.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ImportMapDetailFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "import_map_detail";

    public String getTableName(){
        return TABLE_NAME;
    }

    /**
     * Initialized at its declaration, which comes before the static block that fills it; static
     * initializers run in textual order, so the puts find a map.
     */
    protected static Map colNameToIndex = new HashMap();
    /**
     * Created by the third static block and left without entries.
     */
    protected static Map childNameToIndex;
    /**
     * Created and filled by the second static block, keyed by foreign-key column name.
     */
    protected static Map parentNameToIndex;

    /**
     * Index to primary key column import_map_detail_id in import_map_detail table
     *
     * @see #getById(String)
     */
    public static final int IMPORT_MAP_DETAIL_ID = 0;

    /**
     * Index to foreign key column bio_class_id in import_map_detail table
     *
     * @see #getByBioClassId(String)
     * @see #BIO_CLASS_OBJ
     */
    public static final int BIO_CLASS_ID = 1;

    /**
     * Index to foreign key column import_map_id in import_map_detail table
     *
     * @see #getByImportMapId(String)
     * @see #IMPORT_MAP_OBJ
     */
    public static final int IMPORT_MAP_ID = 2;

    /**
     * Index to foreign key column bio_attribute_id in import_map_detail table
     *
     * @see #getByBioAttributeId(String)
     * @see #BIO_ATTRIBUTE_OBJ
     */
    public static final int BIO_ATTRIBUTE_ID = 3;

    /**
     * Index to foreign key column streammap_tag_id in import_map_detail table
     *
     * @see #getByStreammapTagId(String)
     * @see #STREAMMAP_TAG_OBJ
     */
    public static final int STREAMMAP_TAG_ID = 4;

    /**
     * Index to attribute column import_default in import_map_detail table
     */
    public static final int IMPORT_DEFAULT = 5;

    /**
     * Index to foreign key column app_module_id in import_map_detail table
     *
     * @see #getByAppModuleId(String)
     * @see #APP_MODULE_OBJ
     */
    public static final int APP_MODULE_ID = 6;

    /**
     * Index to parent object attribute importMapObj
     */
    public static final int IMPORT_MAP_OBJ = 4;

    /**
     * Index to parent object attribute appModuleObj
     */
    public static final int APP_MODULE_OBJ = 0;

    /**
     * Index to parent object attribute streammapTagObj
     */
    public static final int STREAMMAP_TAG_OBJ = 3;

    /**
     * Index to parent object attribute bioAttributeObj
     */
    public static final int BIO_ATTRIBUTE_OBJ = 1;

    /**
     * Index to parent object attribute bioClassObj
     */
    public static final int BIO_CLASS_OBJ = 2;

    static {

        // The seven columns take indices 0 to 6, the same indices that convert and
        // ImportMapDetailBase use.
        colNameToIndex.put("import_map_detail_id", new Integer(IMPORT_MAP_DETAIL_ID));
        colNameToIndex.put("bio_class_id", new Integer(BIO_CLASS_ID));
        colNameToIndex.put("import_map_id", new Integer(IMPORT_MAP_ID));
        colNameToIndex.put("bio_attribute_id", new Integer(BIO_ATTRIBUTE_ID));
        colNameToIndex.put("streammap_tag_id", new Integer(STREAMMAP_TAG_ID));
        colNameToIndex.put("import_default", new Integer(IMPORT_DEFAULT));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    }

    public Map getColNameToIndex(){
        return colNameToIndex;
    }

    static {

        // Each value is {parent slot, row column, parent table}. For example, "import_map_id" maps
        // to {4, 2, "import_map"}, which shows the slot number need not equal the column number.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id",new Object[]{  new Integer(ImportMapDetailFactoryBase.APP_MODULE_OBJ),  new Integer(ImportMapDetailFactoryBase.APP_MODULE_ID), "app_module"  });
        parentNameToIndex.put("bio_attribute_id",new Object[]{  new Integer(ImportMapDetailFactoryBase.BIO_ATTRIBUTE_OBJ),  new Integer(ImportMapDetailFactoryBase.BIO_ATTRIBUTE_ID), "bio_attribute"  });
        parentNameToIndex.put("bio_class_id",new Object[]{  new Integer(ImportMapDetailFactoryBase.BIO_CLASS_OBJ),  new Integer(ImportMapDetailFactoryBase.BIO_CLASS_ID), "bio_class"  });
        parentNameToIndex.put("streammap_tag_id",new Object[]{  new Integer(ImportMapDetailFactoryBase.STREAMMAP_TAG_OBJ),  new Integer(ImportMapDetailFactoryBase.STREAMMAP_TAG_ID), "streammap_tag"  });
        parentNameToIndex.put("import_map_id",new Object[]{  new Integer(ImportMapDetailFactoryBase.IMPORT_MAP_OBJ),  new Integer(ImportMapDetailFactoryBase.IMPORT_MAP_ID), "import_map"  });

    }

    public Map getParentNameToIndex(){
        return parentNameToIndex;
    }

    static {

        // This table lists no child collections, so a lookup by child name finds nothing.
        childNameToIndex = new HashMap();
        // nothing
    }

    public Map getChildNameToIndex(){
        return childNameToIndex;
    }

    /**
     * Constant for primary key column(s) names
     *
     * @see #getById(String)
     * @see #IMPORT_MAP_DETAIL_ID
     */
    public static final String[] PRIMARY_KEY = {
        "import_map_detail_id"
    };

    public String[] getPK(){
        return PRIMARY_KEY;
    }

    /**
     * List of alternate keys.
     *
     * @see #getAK(int)
     * @see #getAKs()
     */
    public static final String[][] aks = {
        // empty
    };

    /**
     * aks is empty, so any akID throws ArrayIndexOutOfBoundsException, here and in getByAK.
     */
    public String[] getAK( int akID ){
        return aks[akID];
    }

    public String[][] getAKs(){
        return aks;
    }

    /**
     * The getBy methods select rows by position: 0 app_module_id, 1 bio_attribute_id, 2
     * bio_class_id, 3 import_map_id, 4 streammap_tag_id. Reordering rows silently changes which
     * column each method queries.
     */
    public static final String[][] nonUniqueKeys = {
        {"app_module_id"},
        {"bio_attribute_id"},
        {"bio_class_id"},
        {"import_map_id"},
        {"streammap_tag_id"},
    };

    public String[] getNonUniqueKey( int keyID ){
        return nonUniqueKeys[keyID];
    }

    public String[][] getNonUniqueKeys(){
        return nonUniqueKeys;
    }

    /**
     * null: this table has no sort column
     */
    public static final String SORT_COLUMN = null;

    /**
     * Null means the table has no sort column.
     */
    public String getSortColumn(){
        return SORT_COLUMN;
    }

    public ImportMapDetailFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Reports true unconditionally for this table's factory.
     */
    public boolean useWeakRefs(){
        return true;
    }

    /**
     * Primary-key lookup with a single value; the cast expects one ImportMapDetail, not an array.
     */
    public ImportMapDetail getById(String id) {
        return (ImportMapDetail) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[]{ id } );
    }

    /**
     * The values must match the columns of aks[akID], in order.
     */
    public ImportMapDetail getByAK( int akID, Object[] values ) {
        return (ImportMapDetail) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
    }

    /**
     * Gives the loader a blank ImportMapDetail to fill from a row.
     */
    public BaseMetaObject allocateEmpty(){
        return new ImportMapDetail();
    }

    /**
     * Returns an ImportMapDetail-typed array. ImportMapBase calls this with num 0, and its cast to
     * ImportMapDetail[] succeeds because of that type.
     */
    public BaseMetaObject[] allocateEmptyArray(int num){
        return new ImportMapDetail[num];
    }

    public void init(){}

    /**
     * @see ImportMapDetailFactory
     * @see #APP_MODULE_ID
     * @see #APP_MODULE_OBJ
     */
    public ImportMapDetail[] getByAppModuleId(String app_module_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is {"app_module_id"}; a null answer becomes an empty array so callers
        // can iterate directly.
        ImportMapDetail[] ans = (ImportMapDetail[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if( ans == null ){
            return new ImportMapDetail[0];
        }
        return ans;
    }

    /**
     * @see ImportMapDetailFactory
     * @see #BIO_ATTRIBUTE_ID
     * @see #BIO_ATTRIBUTE_OBJ
     */
    public ImportMapDetail[] getByBioAttributeId(String bio_attribute_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[1] is {"bio_attribute_id"}.
        ImportMapDetail[] ans = (ImportMapDetail[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[1], new Object[]{bio_attribute_id});
        if( ans == null ){
            return new ImportMapDetail[0];
        }
        return ans;
    }

    /**
     * @see ImportMapDetailFactory
     * @see #BIO_CLASS_ID
     * @see #BIO_CLASS_OBJ
     */
    public ImportMapDetail[] getByBioClassId(String bio_class_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[2] is {"bio_class_id"}.
        ImportMapDetail[] ans = (ImportMapDetail[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[2], new Object[]{bio_class_id});
        if( ans == null ){
            return new ImportMapDetail[0];
        }
        return ans;
    }

    /**
     * @see ImportMapDetailFactory
     * @see #IMPORT_MAP_ID
     * @see #IMPORT_MAP_OBJ
     */
    public ImportMapDetail[] getByImportMapId(String import_map_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[3] is {"import_map_id"}; ImportMapBase passes its own id here to list its
        // details.
        ImportMapDetail[] ans = (ImportMapDetail[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[3], new Object[]{import_map_id});
        if( ans == null ){
            return new ImportMapDetail[0];
        }
        return ans;
    }

    /**
     * @see ImportMapDetailFactory
     * @see #STREAMMAP_TAG_ID
     * @see #STREAMMAP_TAG_OBJ
     */
    public ImportMapDetail[] getByStreammapTagId(String streammap_tag_id) 
      throws MetaLoadRuntimeException {
        // nonUniqueKeys[4] is {"streammap_tag_id"}.
        ImportMapDetail[] ans = (ImportMapDetail[])getMetaFactory().getStorageManager().queryMeta( 
          TABLE_NAME, nonUniqueKeys[4], new Object[]{streammap_tag_id});
        if( ans == null ){
            return new ImportMapDetail[0];
        }
        return ans;
    }

    /**
     * Null key columns and null values ask for the whole table; a null answer is not replaced by
     * an empty array.
     */
    public ImportMapDetail[] getAll(){
        return (ImportMapDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }

    /**
     * Rewrites all seven slots in place. The statements are not in column order, but each touches
     * only its own slot, so their order does not matter.
     */
    public void convert( Object[] values ){

        // The six id columns become GUID strings; only import_default goes through getString.
        values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID] );
        values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString( values[BIO_ATTRIBUTE_ID] );
        values[BIO_CLASS_ID] = DBConvert.getGUIDasString( values[BIO_CLASS_ID] );
        values[IMPORT_DEFAULT] = DBConvert.getString( values[IMPORT_DEFAULT] );
        values[IMPORT_MAP_ID] = DBConvert.getGUIDasString( values[IMPORT_MAP_ID] );
        values[IMPORT_MAP_DETAIL_ID] = DBConvert.getGUIDasString( values[IMPORT_MAP_DETAIL_ID] );
        values[STREAMMAP_TAG_ID] = DBConvert.getGUIDasString( values[STREAMMAP_TAG_ID] );

    }

}
