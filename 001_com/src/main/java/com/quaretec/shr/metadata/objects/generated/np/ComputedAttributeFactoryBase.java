package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for computed_attribute rows. Every numeric index below refers to the column order in
 * colNameToIndex.
 */
public class ComputedAttributeFactoryBase extends BaseFactory {

    /**
    * Table name
    */
    public static final String TABLE_NAME = "computed_attribute";
    /**
     * Constructor.
     */
    public ComputedAttributeFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }
    public boolean useWeakRefs() {
        return true;
    }
    public ComputedAttribute getByBioAttributeId(String bio_attribute_id)
        throws MetaLoadRuntimeException {
        // AK 0 is bio_attribute_id, so this lookup yields a single object, not an array.
        return getByAK(0, new Object[]{bio_attribute_id});
    }
    public ComputedAttribute getById(String computedAttributeId) {
        return (ComputedAttribute) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { computedAttributeId });
    }
	
    /**
     * akID indexes aks. Only 0 exists; any other value throws ArrayIndexOutOfBoundsException.
     */
    public ComputedAttribute getByAK(int akID, Object[] values) {
        return (ComputedAttribute) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new ComputedAttribute();
    }
    public BaseMetaObject[] allocateEmptyArray(int arraySize) {
        return new ComputedAttribute[arraySize];
    }
    public ComputedAttribute[] getAll() {
        // Null key and values query the whole table.
        return (ComputedAttribute[]) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, null, null);
    }
    public void init() {
    }
    public ComputedAttribute[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is app_module_id. Reordering nonUniqueKeys changes what this method
        // searches on.
        ComputedAttribute[] ans = (ComputedAttribute[]) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
        // No match becomes an empty array, so this method never returns null.
        if (ans == null) {
            return new ComputedAttribute[0];
        }
        return ans;
    }
    public ComputedAttribute[] getByExtensionId(String extension_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[1] is extension_id.
        ComputedAttribute[] ans = (ComputedAttribute[]) getMetaFactory().getStorageManager().
        queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { extension_id });
        if (ans == null) {
            return new ComputedAttribute[0];
        }
        return ans;
    }
    /**
     * Converts the raw database values of a row into their object representations.
     */
    public void convert(Object[] values) {
        // Each call rewrites only its own slot, so call order does not matter. Columns 0 to 3
        // become GUID strings, 4 a String and 5 a Boolean, matching the casts in
        // ComputedAttributeBase.
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[3] = DBConvert.getGUIDasString(values[3]);
        values[5] = DBConvert.getBoolean(values[5]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[4] = DBConvert.getString(values[4]);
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
        // These indexes must match the row positions the accessors read and the int constants
        // below.
        colNameToIndex.put("computed_attribute_id", new Integer(0));
        colNameToIndex.put("extension_id", new Integer(1));
        colNameToIndex.put("app_module_id", new Integer(2));
        colNameToIndex.put("bio_attribute_id", new Integer(3));
        colNameToIndex.put("implementation_class_name", new Integer(4));
        colNameToIndex.put("cached_flag", new Integer(5));
    };

    /***  Constants representing index 		 	 	 	 	 	 ***
	 ***  positions in the data 							     ***
	 ***  array corresponding to attribute names		         */

public static final int COMPUTED_ATTRIBUTE_ID = 0;
public static final int EXTENSION_ID = 1;
public static final int APP_MODULE_ID = 2;
public static final int BIO_ATTRIBUTE_ID = 3;
public static final int IMPLEMENTATION_CLASS_NAME = 4;
public static final int CACHED_FLAG = 5;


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
        // Item 0 matches the parentObjs slot the accessor uses, and item 1 the foreign-key column.
        // For example, extension_id is cached in slot 0 and read from row[1].
        parentNameToIndex.put("extension_id", new Object[] {new Integer(0), new Integer(1), "extension" });
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(1), new Integer(2), "app_module" });
        parentNameToIndex.put("bio_attribute_id", new Object[] {new Integer(2), new Integer(3), "bio_attribute" });
        childNameToIndex= new HashMap();
        // Index 0 is the childObjs slot used by getComputedBiorefByComputedAttributeId.
        childNameToIndex.put("computed_bioref_by_computed_attribute_id", new Integer(0));
    };

	// NOTE, this is purely lookup information.  Changing it does NOT affect
	// the database!!!!
    public static final int EXTENSION_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int BIO_ATTRIBUTE_OBJ = 2;

	// NOTE, this is purely lookup information.  Changing it does NOT affect
	// the database!!!!
    public static final int COMPUTED_BIOREF_BY_COMPUTED_ATTRIBUTE_ID = 0;

    public static final String[] PRIMARY_KEY = {"computed_attribute_id"};
    /**
     * getByBioAttributeId relies on bio_attribute_id staying at position 0.
     */
    public static final String[][] aks = {
{"bio_attribute_id"}
};
    public static final String[][] nonUniqueKeys =  {
{"app_module_id"},{"extension_id"}    };
    /**
     * Null means no sort column is defined.
     */
    public static final String SORT_COLUMN = null;
}
