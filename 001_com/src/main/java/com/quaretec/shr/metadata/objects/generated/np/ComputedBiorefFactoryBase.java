package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for computed_bioref rows. Numeric indexes follow the column order in colNameToIndex.
 */
public class ComputedBiorefFactoryBase extends BaseFactory {

    /**
    * Table name
    */
    public static final String TABLE_NAME = "computed_bioref";
    /**
     * Constructor.
     */
    public ComputedBiorefFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }
    public boolean useWeakRefs() {
        return true;
    }
    public ComputedBioref getByComputedAttributeId(String computed_attribute_id)
        throws MetaLoadRuntimeException {
        // AK 0 is computed_attribute_id. ComputedAttributeBase uses this to find its single
        // ComputedBioref.
        return getByAK(0, new Object[]{computed_attribute_id});
    }
    public ComputedBioref getById(String computedBiorefId) {
        return (ComputedBioref) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { computedBiorefId });
    }
	
    /**
     * akID indexes aks. Only 0 exists; other values throw ArrayIndexOutOfBoundsException.
     */
    public ComputedBioref getByAK(int akID, Object[] values) {
        return (ComputedBioref) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new ComputedBioref();
    }
    public BaseMetaObject[] allocateEmptyArray(int arraySize) {
        return new ComputedBioref[arraySize];
    }
    public ComputedBioref[] getAll() {
        // Null key and values query the whole table.
        return (ComputedBioref[]) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, null, null);
    }
    public void init() {
    }
    public ComputedBioref[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is app_module_id.
        ComputedBioref[] ans = (ComputedBioref[]) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
        // No match becomes an empty array, never null.
        if (ans == null) {
            return new ComputedBioref[0];
        }
        return ans;
    }
    public ComputedBioref[] getByBioTypeAttrId(String bio_type_attr_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[1] is bio_type_attr_id.
        ComputedBioref[] ans = (ComputedBioref[]) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { bio_type_attr_id });
        if (ans == null) {
            return new ComputedBioref[0];
        }
        return ans;
    }
    public ComputedBioref[] getByKeyAttrId(String key_attr_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[2] is key_attr_id.
        ComputedBioref[] ans = (ComputedBioref[]) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { key_attr_id });
        if (ans == null) {
            return new ComputedBioref[0];
        }
        return ans;
    }
    /**
     * Converts the raw database values of a row into their object representations.
     */
    public void convert(Object[] values) {
        // All five columns are ids stored as GUID strings. Each call touches only its own slot, so
        // order does not matter.
        values[4] = DBConvert.getGUIDasString(values[4]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[3] = DBConvert.getGUIDasString(values[3]);
    }
   public Map getColNameToIndex(){
       return colNameToIndex;
   }

    /**
     * Get the child names to index map for this class.
     */
   public Map getChildNameToIndex(){
       return childNameToIndex;
   }

    /**
     * Get the parent names to index map for this class.
     */
   public Map getParentNameToIndex(){
       return parentNameToIndex;
   }

   public String getTableName(){
       return TABLE_NAME;
   }
   
    /**
     * Get the array of columns which constitute the primary key for this object.
     */
    public String[] getPK(){
        return PRIMARY_KEY;
    }
    /**
     * Get the array of columns which constitute the index for this object, 
     * for the given index key id
     */
    public String[] getAK(int aKID) {
        return aks[aKID];
    }
    /**
     * Get the array of arrays which represent the indexed columns for
     * all index keys within this table.
     */
    public String[][] getAKs() {
        return aks;
    }
    /**
     * Get the list of columns which are not indexed, but can be used to retrieve one or 
     * more rows in this table.
     */
    public String[] getNonUniqueKey(int nonUniqueKindex) {
        return nonUniqueKeys[nonUniqueKindex];
    }
    /**
     * Get the array of array of columns which are not indexed, but can be used to 
     * retrieve one or more rows in this table.
     */
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public String getSortColumn(){
        return SORT_COLUMN;
    }

    /***  Index names converting them to array index  ***/

    protected static Map colNameToIndex;
	static 	{
        colNameToIndex= new HashMap();
        // These must match the row indexes read in ComputedBiorefBase and the int constants below.
        colNameToIndex.put("computed_bioref_id", new Integer(0));
        colNameToIndex.put("computed_attribute_id", new Integer(1));
        colNameToIndex.put("bio_type_attr_id", new Integer(2));
        colNameToIndex.put("key_attr_id", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
    };

    /***  Constants representing index 		 	 	 	 	 	 ***
	 ***  positions in the data 							     ***
	 ***  array corresponding to attribute names		         */

public static final int COMPUTED_BIOREF_ID = 0;
public static final int COMPUTED_ATTRIBUTE_ID = 1;
public static final int BIO_TYPE_ATTR_ID = 2;
public static final int KEY_ATTR_ID = 3;
public static final int APP_MODULE_ID = 4;


/**
 * The key is a parent column name, the value is an object array 
 * containing the following.<br>
 *<ul>
 *<li>Item 0 the known column index (always a pk col or an AK col known by the parent obj).
 *<li>Item 1 the dependent column index (always an FK col).
 *<li>Item 2 the parent table name.
 *</ul>
 */
 	protected static Map parentNameToIndex;

    /***  Index names converting them to array index  ***/

    protected static Map childNameToIndex;
	static {
        parentNameToIndex= new HashMap();
        // Item 0 is the parentObjs slot and item 1 the foreign-key column. For example,
        // computed_attribute_id is cached in slot 3 and read from row[1].
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(4), "app_module" });
        parentNameToIndex.put("bio_type_attr_id", new Object[] {new Integer(1), new Integer(2), "bio_attribute" });
        // Two entries point at bio_attribute, told apart only by their slot and column numbers.
        parentNameToIndex.put("key_attr_id", new Object[] {new Integer(2), new Integer(3), "bio_attribute" });
        parentNameToIndex.put("computed_attribute_id", new Object[] {new Integer(3), new Integer(1), "computed_attribute" });
        // Left empty: this table has no child relations registered.
        childNameToIndex= new HashMap();
    };

	// NOTE, this is purely lookup information.  Changing it does NOT affect
	// the database!!!!
    public static final int APP_MODULE_OBJ = 0;
    public static final int BIO_TYPE_ATTR_OBJ = 1;
    public static final int KEY_ATTR_OBJ = 2;
    public static final int COMPUTED_ATTRIBUTE_OBJ = 3;

    public static final String[] PRIMARY_KEY = {"computed_bioref_id"};
    /**
     * getByComputedAttributeId relies on computed_attribute_id staying at position 0.
     */
    public static final String[][] aks = {
{"computed_attribute_id"}
};
    /**
     * Positions 0 to 2 are used by getByAppModuleId, getByBioTypeAttrId and getByKeyAttrId in that
     * order.
     */
    public static final String[][] nonUniqueKeys =  {
{"app_module_id"},{"bio_type_attr_id"},{"key_attr_id"}    };
    /**
     * Null means no sort column is defined.
     */
    public static final String SORT_COLUMN = null;
}
