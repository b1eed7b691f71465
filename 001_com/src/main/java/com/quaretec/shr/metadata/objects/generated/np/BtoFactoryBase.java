/*
 * Describes the bto table to the metadata layer and fetches Bto rows through the storage manager
 * that getMetaFactory() reaches. Static arrays and maps fix the column indexes, the parent and
 * child slot indexes, the primary key, two alternate keys and three non-unique keys. Every query
 * method passes one of these key column lists, with values in the same order, to queryMeta and
 * casts the result. convert rewrites a raw row array in place using the same column indexes.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BtoFactoryBase extends BaseFactory {

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * PRIMARY_KEY is the single column bto_id, so id is the only value matched and the queryMeta
     * result is cast to Bto.
     */
    public Bto getById(String id) {
        
        return (Bto) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                PRIMARY_KEY,
                new Object[] { id });
    }

    /**
     * akID indexes aks, so only 0 (bto_name) and 1 (class_name, package_name) are valid; any other
     * value throws ArrayIndexOutOfBoundsException, and values must follow the chosen key's column
     * order.
     */
    public Bto getByAK(int akID, Object [] values) {
        
        return (Bto) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                aks[akID],
                values);
    }

    public BaseMetaObject allocateEmpty() {
        return new Bto();
    }
    
    /**
     * The array is created as Bto[], so callers can cast it to Bto[]; one created as
     * BaseMetaObject[] would fail that cast at runtime.
     */
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new Bto[num];
    }

    /**
     * Passes null for both key columns and values, and unlike getByAppModuleId and its siblings it
     * returns the cast result with no null check.
     */
    public Bto[] getAll() {
        
        return (Bto[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                null,
                null);
    }

    public void init() {
        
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
    
    public String [] getPK() {
        return PRIMARY_KEY;
    }
    
    public String [] getAK(int akID) {
        return aks[akID];
    }
    
    /**
     * These getters return the shared static arrays themselves, not copies, so writing into them
     * changes the keys seen by every instance.
     */
    public String [][] getAKs() {
        return aks;
    }
    
    public String[] getNonUniqueKey(int nonUniqueKeyID) {
        return nonUniqueKeys[nonUniqueKeyID];
    }
    
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }    

    /**
     * Created here, before the static block below fills it; static initializers run in source
     * order, so moving that block above this line would make its first put throw
     * NullPointerException.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final String TABLE_NAME = "bto";
    
    /**
     * Column positions in a row array: colNameToIndex maps each column name to one of these, and
     * convert indexes the raw row with them.
     */
    public static final int BTO_ID = 0;
    public static final int BTO_NAME = 1;
    public static final int PACKAGE_NAME = 2;
    public static final int CLASS_NAME = 3;
    public static final int BIO_CLASS_ID = 4;
    public static final int MASKED_ATTRIBUTE = 5;
    public static final int SUPER_BTO_ID = 6;
    public static final int APP_MODULE_ID = 7;

    /**
     * Parent slot indexes, stored as the first element of each parentNameToIndex entry.
     */
    public static final int SUPER_BTO_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int BIO_CLASS_OBJ = 2;
    
    public static final int BTO_BY_SUPER_BTO_ID = 0;
    public static final int BTO_ATTRIBUTE_BY_BTO_ID = 1;
    public static final int BTO_ATTRIBUTE_BY_DEST_BTO_ID = 2;
    
    static {
        colNameToIndex.put("bto_id", new Integer(BTO_ID));
        colNameToIndex.put("bto_name", new Integer(BTO_NAME));
        colNameToIndex.put("package_name", new Integer(PACKAGE_NAME));
        colNameToIndex.put("class_name", new Integer(CLASS_NAME));
        colNameToIndex.put("bio_class_id", new Integer(BIO_CLASS_ID));
        colNameToIndex.put("masked_attribute", new Integer(MASKED_ATTRIBUTE));
        colNameToIndex.put("super_bto_id", new Integer(SUPER_BTO_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        
        parentNameToIndex = new HashMap();
        // Each parent entry is {parent slot, column index, parent table}; for example super_bto_id
        // gives {0, 6, "bto"}: slot SUPER_BTO_OBJ, the id read from column SUPER_BTO_ID, and the
        // bto table itself.
        parentNameToIndex.put("super_bto_id", new Object[] {new Integer(SUPER_BTO_OBJ), new Integer(SUPER_BTO_ID), "bto"} );
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"} );
        parentNameToIndex.put("bio_class_id", new Object[] {new Integer(BIO_CLASS_OBJ), new Integer(BIO_CLASS_ID), "bio_class"} );

        childNameToIndex = new HashMap();
        childNameToIndex.put("bto_by_super_bto_id", new Integer(BTO_BY_SUPER_BTO_ID));
        childNameToIndex.put("bto_attribute_by_bto_id", new Integer(BTO_ATTRIBUTE_BY_BTO_ID));
        childNameToIndex.put("bto_attribute_by_dest_bto_id", new Integer(BTO_ATTRIBUTE_BY_DEST_BTO_ID));
        
    }
    
    public static final String[] PRIMARY_KEY = new String[] {
        "bto_id"
    };
        
    /**
     * Alternate keys by position for getByAK: index 0 is bto_name alone, index 1 is class_name
     * followed by package_name.
     */
    public static final String[][] aks = new String[][] 
    {
        new String[] {
            "bto_name"
        },
        new String[] {
            "class_name",
            "package_name"
        }
    };  
    
    /**
     * Non-unique keys in the order the finders below use them: 0 app_module_id, 1 bio_class_id, 2
     * super_bto_id.
     */
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] {
            "app_module_id"
        },
        new String[] {
            "bio_class_id"
        },
        new String[] {
            "super_bto_id"
        }
    };
    
    public static final String SORT_COLUMN = null;

    public BtoFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
    public Bto[] getByAppModuleId(
        String app_module_id) throws MetaLoadRuntimeException {
        Bto[] ans = (Bto[])
            getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME,
                        nonUniqueKeys[0],
                        new Object[] { app_module_id });
        
        // A null query result becomes an empty array, so callers can loop without a null check;
        // the two finders that follow do the same.
        if(ans == null) return new Bto[0];
        else return ans;
    }

    public Bto[] getByBioClassId(
        String bio_class_id) throws MetaLoadRuntimeException {
        Bto[] ans = (Bto[])
            getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME,
                        nonUniqueKeys[1],
                        new Object[] { bio_class_id });
        
        if(ans == null) return new Bto[0];
        else return ans;
    }

    public Bto[] getBySuperBtoId(
        String super_bto_id) throws MetaLoadRuntimeException {
        Bto[] ans = (Bto[])
            getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME,
                        nonUniqueKeys[2],
                        new Object[] { super_bto_id });
        
        if(ans == null) return new Bto[0];
        else return ans;
    }

    public Bto getByBtoName(String bto_name) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] { bto_name });
    }
    public Bto getByClassNameAndPackageName(String class_name, String package_name) throws MetaLoadRuntimeException {
        // The values follow aks[1] order with class_name first, so swapping the arguments would
        // search for a different pair.
        return getByAK(1, new Object[] { class_name, package_name });
    }
    /**
     * Overwrites the caller's array slot by slot: the four id columns pass through
     * getGUIDasString, the three name columns through getString and masked_attribute through
     * getInteger. Each statement touches only its own slot, so their order does not matter.
     */
    public void convert(Object [] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
        values[BTO_ID] = DBConvert.getGUIDasString(values[BTO_ID]);
        values[BTO_NAME] = DBConvert.getString(values[BTO_NAME]);
        values[CLASS_NAME] = DBConvert.getString(values[CLASS_NAME]);
        values[MASKED_ATTRIBUTE] = DBConvert.getInteger(values[MASKED_ATTRIBUTE]);
        values[PACKAGE_NAME] = DBConvert.getString(values[PACKAGE_NAME]);
        values[SUPER_BTO_ID] = DBConvert.getGUIDasString(values[SUPER_BTO_ID]);
    }
}
