package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation base class of the InstalledLocaleFactory class.
 * This class is auto-generated and should NOT be changed by hand.
 */
public class InstalledLocaleFactoryBase extends BaseFactory
{


    /**
     * Every query this factory issues names this table.
     */
    public static final String TABLE_NAME = "installed_locale";

    /**
    Gets the object whose locale_id alternate key matches the given value.
     */
    public InstalledLocale getByLocaleId(String locale_id) throws MetaLoadRuntimeException {
        // Alternate key 0 is the single column locale_id, so exactly one key value is passed.
        return getByAK(0, new Object[] {locale_id});
    }

    /**
    Gets the name of the database table that keeps the records associated with
    this class.
     @return The name of the table.
     */
    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
    Gets a Map of column names (translated into lowercase Strings) to column
    number. This column number is a zero-based index. This map should not be
    changed.
     @return A Map, where the element key is a String, and the Map element value
        is an Integer.
     */
    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }


    /**
    Gets a reference to a Map object containing the child name as a key
    (translated into lower case) along with the index in the child Objects array
    where the child objects are stored. This object should not be changed.
     @return A Map, where the element key is a String, and the element value is
        an Integer.
     */
    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }


    /**
    Gets a reference to a Map object containing the parent field name as a key
    (translated into lowercase) along with the index of the parent object in the
    parent Objects array, the index of the column that maps to this parent, and
    the name of the parent table. This object must not be changed.
     @return A Map, where the element key is a String, and the element value is
        an Object array as follows: The first one is the index of the parent object
        in the parent Objects array, the second is the column number being mapped,
        and the third is the name of the parent table.
     */
    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }


    /**
    Gets an array of field names that make up the primary key for objects
    of the type returned by this factory.
    This array is returned directly from the internals of this class. It should
    not be modified.
     @return An array of String objects.
     */
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }


    /**
    Gets an array of field names that make up an alternate key for objects
    of the type returned by this factory.
    The array is returned directly from the internals of this class. It must
    not be modified.
     @param altKeyIndex The index of the alternate key for which you want to
        retrieve the field name list.
     @return An array of String objects.
     */
    public String[] getAK(int altKeyIndex)
    {
        // Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
        return aks[altKeyIndex];
    }


    /**
    Gets a two-dimensional array of field names for alternate keys.
    The top-level array represents the alternate keys in the class for which
    this factory is constructing objects. The lower-level arrays
    are the field names for each of those alternate keys.
    This top-level array is returned directly from the internals of
    this class. It must not be mutated.
     @return A two-dimensional array of Strings.
     */
    public String[][] getAKs()
    {
        return aks;
    }


    /**
    Gets an array of field names that make up a non-unique key for objects
    of the type returned by this factory.
    The array is returned directly from the internals of this class. Do
    not alter any values in this array.
     @param nonUniqueKeyIndex The index of the non-unique key for which you
        want to retrieve the field name list.
     @return An array of String objects.
     */
    public String[] getNonUniqueKey(int nonUniqueKeyIndex)
    {
        // Only index 0 (app_module_id) exists; any other index throws
        // ArrayIndexOutOfBoundsException.
        return nonUniqueKeys[nonUniqueKeyIndex];
    }

    /**
    Gets a two-dimensional array of field names for non-unique keys.
    The top-level array represents the non-unique keys in the class for which
    this factory is constructing objects. The lower-level arrays
    are the field names for each of those non-unique keys.
    This top-level array is returned directly from the internals of
    this class. It must not be mutated.
     @return A two-dimensional array of Strings.
     */
    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }


    /**
    Gets the name of the sort column of the table. Note that if a sort column is not defined
    for this table, the return value of this method may be null.
     @return The name of the sort column, or null if none was defined for the table.
     */
    public String getSortColumn()
    {
        return SORT_COLUMN;
    }


    /**
    A Map containing the values of the column name as a key
    (converted to lower case) and the value of the zero-based index for each column.
     */
    protected static Map colNameToIndex = new HashMap();


    /**
    Map of child names to the index in the child Objects array.
     */
    protected static Map childNameToIndex;


    /**
    Map of parent column names to an Object array holding the parent object index,
    the column index and the parent table name.
     */
    protected static Map parentNameToIndex;


    // Define the column index values for the getXXX method input columns
    public static final int INSTALLED_LOCALE_ID = 0;
    /**
     * These values must match colNameToIndex, the row positions read by the InstalledLocale
     * getters and the slots rewritten by convert.
     */
    public static final int LOCALE_ID = 1;
    public static final int MASKED_ATTRIBUTES = 2;
    public static final int APP_MODULE_ID = 3;


    // Define the index of the parent meta objects
    /**
    Defines the index in the parent Objects array where the parent app_module object is stored.
     */
    public static final int APP_MODULE_OBJ = 0;

    /**
    Defines the index in the parent Objects array where the parent locale object is stored.
     */
    public static final int LOCALE_OBJ = 1;


    /**
    An array of column names that form the primary
    key for this database table.
     */
    public static final String[] PRIMARY_KEY = new String[] {"installed_locale_id"};


    /**
    An array of arrays of column names corresponding to the
    input columns that make up each alternate key. These
    alternate keys are used to look up a single object
    by a non-primary key value.
     */
    public static final String[][] aks = new String[][]
        {
            new String[] { "locale_id" }
        }
;


    /**
    An array of arrays of column names corresponding to the
    input columns that make up each non-unique
    key. The results returned by queries using a
    non-unique key can contain more than one row.
     */
    public static final String[][] nonUniqueKeys = new String[][]
        {
            new String[] { "app_module_id" }
        }
;


    /**
    The name of the column in the database table that is used to
    control the sort of records.
     */
    public static final String SORT_COLUMN = null; // no sort column


    /**
     * colNameToIndex is created at its declaration, which runs before this block. The parent and
     * child maps are null until the assignments here.
     */
    static
    {
        colNameToIndex.put("installed_locale_id", new Integer(0));
        colNameToIndex.put("locale_id", new Integer(1));
        colNameToIndex.put("masked_attributes", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
        parentNameToIndex = new HashMap();
        // For example, app_module_id maps to parent slot 0, column 3 (APP_MODULE_ID) and table
        // app_module.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module"});
        parentNameToIndex.put("locale_id", new Object[] {new Integer(1), new Integer(1), "locale"});
        // The child map is left empty, so no child names resolve, although InstalledLocaleBase
        // still allocates one child slot.
        childNameToIndex = new HashMap();
    }


    /**
     * Constructor.
     */
    public InstalledLocaleFactoryBase(MetaFactory factory)
    {
        super(factory);
    }

	/**
	 * Always true; the parent getters unwrap a cleared WeakReference and reload the parent.
	 */
	public boolean useWeakRefs() { return true; }


    /**
    Gets the InstalledLocale meta object with the given primary key.
     @param val The primary key value.
     */
    public InstalledLocale getById(String val)
    {
        return (InstalledLocale) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {val});
    }


    public InstalledLocale getByAK(int akID, Object[] keys) {
        // The keys follow the column order of aks[akID]. Any akID other than 0 throws
        // ArrayIndexOutOfBoundsException.
        return (InstalledLocale) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], keys);
    }


    public BaseMetaObject allocateEmpty() {
        return new InstalledLocale();
    }


    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new InstalledLocale[size];
    }


    public InstalledLocale[] getAll() {
        // Null columns and null keys ask for every row. The cast needs a returned array whose
        // runtime type is InstalledLocale[].
        return (InstalledLocale[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

	public void init()
	{
	}

    /**
    Gets the InstalledLocale meta objects with the given app_module_id.
     @param val The app_module_id value.
     @return The matching objects, or an empty array if there are none.
     */
    public InstalledLocale[] getByAppModuleId( String val ) throws MetaLoadRuntimeException
    {
        // A null result from the storage manager becomes an empty array for callers.
        InstalledLocale[] ans = (InstalledLocale[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {val});
		if( ans == null )
			return new InstalledLocale[0];
	    return ans;
    }


	/**
	 * Converts in place, and the row needs at least 4 entries. The three id columns become GUID
	 * Strings, and masked_attributes becomes an Integer.
	 */
	public void convert(Object[] row) {
		row[3] = DBConvert.getGUIDasString(row[3]);
		row[0] = DBConvert.getGUIDasString(row[0]);
		row[1] = DBConvert.getGUIDasString(row[1]);
		row[2] = DBConvert.getInteger(row[2]);
	}
}
