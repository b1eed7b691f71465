package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation base class of the IndirectFieldMappedAttrFactory class.
 * This class is auto-generated and should NOT be changed by hand.
 */
public class IndirectFieldMappedAttrFactoryBase extends BaseFactory
{


    /**
     * Every query this factory issues names this table, so it must match the table that holds the
     * seven columns indexed below.
     */
    public static final String TABLE_NAME = "indirect_field_mapped_attr";

    /**
    Gets the object whose bio_attribute_id alternate key matches the given value.
     */
    public IndirectFieldMappedAttr getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException {
        // Alternate key 0 is the only entry in aks and has the single column bio_attribute_id, so
        // the key array holds exactly one value.
        return getByAK(0, new Object[] {bio_attribute_id});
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
        // Only index 0 exists here; any other altKeyIndex throws ArrayIndexOutOfBoundsException.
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
        // Index 0 is app_module_id and 1 is data_field_id; any other index throws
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
    A Map containing the column name as a key
    (in lower case) and the zero-based index for each column.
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


    // Column indexes

    /**
    Defines the index of the IFMA_ID database column.
     */
    public static final int IFMA_ID = 0;


    /**
    Defines the index of the BIO_ATTRIBUTE_ID database column.
     */
    public static final int BIO_ATTRIBUTE_ID = 1;


    /**
    Defines the index of the DATA_FIELD_ID database column.
     */
    public static final int DATA_FIELD_ID = 2;


    /**
    Defines the index of the LOOKUP_ON_UPDATE_FLAG database column.
     */
    public static final int LOOKUP_ON_UPDATE_FLAG = 3;


    /**
    Defines the index of the INSERT_RECORD_ON_UPDATE_FLAG database column.
     */
    public static final int INSERT_RECORD_ON_UPDATE_FLAG = 4;


    /**
    Defines the index of the DELETE_RECORD_WITH_BIO_FLAG database column.
     */
    public static final int DELETE_RECORD_WITH_BIO_FLAG = 5;


    /**
    Defines the index of the APP_MODULE_ID database column.
     */
    public static final int APP_MODULE_ID = 6;


    // Define the index of the parent meta objects
    /**
    Defines the index in the parent Objects array where the parent app_module object is stored.
     */
    public static final int APP_MODULE_OBJ = 0;

    /**
    Defines the index in the parent Objects array where the parent bio_attribute object is stored.
     */
    public static final int BIO_ATTRIBUTE_OBJ = 1;

    /**
    Defines the index in the parent Objects array where the parent data_field object is stored.
     */
    public static final int DATA_FIELD_OBJ = 2;


    // Define the index of the child meta objects

/**
     * Defines the index in the child Objects array where the child indirect_field_mad_by_ifma_id objects
     * array is stored.
     */
    public static final int INDIRECT_FIELD_MAD_BY_IFMA_ID = 0;


    /**
    An array of column names that form the primary
    key for this database table.
     */
    public static final String[] PRIMARY_KEY = new String[] { "ifma_id" };


    /**
    An array of arrays of column names corresponding to the
    input columns that make up each alternate key. These
    alternate keys are used to look up a single object
    by a non-primary key value.
     */
    public static final String[][] aks = new String[][]
        {
            new String[] { "bio_attribute_id" }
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
            new String[] { "app_module_id" },
            new String[] { "data_field_id" }
        }
;


    /**
    The name of the column in the database table that is used to
    control the sort of records.
     */
    public static final String SORT_COLUMN = null; // no sort column


    /**
     * Static initializers run in source order, so colNameToIndex already exists here, while the
     * parent and child maps stay null until this block creates them. Each index must equal the
     * matching column constant above and the row position read by convert.
     */
    static
    {
        colNameToIndex.put("ifma_id", new Integer(0));
        colNameToIndex.put("bio_attribute_id", new Integer(1));
        colNameToIndex.put("data_field_id", new Integer(2));
        colNameToIndex.put("lookup_on_update_flag", new Integer(3));
        colNameToIndex.put("insert_record_on_update_flag", new Integer(4));
        colNameToIndex.put("delete_record_with_bio_flag", new Integer(5));
        colNameToIndex.put("app_module_id", new Integer(6));
        parentNameToIndex = new HashMap();
        // Each entry holds the parent slot, the mapped column and the parent table. For example,
        // app_module_id maps to slot 0 (APP_MODULE_OBJ), column 6 (APP_MODULE_ID) and table
        // app_module. The slot and column numbers differ, so neither can be derived from the
        // other.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(6), "app_module"});
        parentNameToIndex.put("bio_attribute_id", new Object[] {new Integer(1), new Integer(1), "bio_attribute"});
        parentNameToIndex.put("data_field_id", new Object[] {new Integer(2), new Integer(2), "data_field"});
        childNameToIndex = new HashMap();
        // Slot 0 must equal INDIRECT_FIELD_MAD_BY_IFMA_ID.
        childNameToIndex.put("indirect_field_mad_by_ifma_id", new Integer(0));
    }


    /**
     * Constructor.
     */
    public IndirectFieldMappedAttrFactoryBase(MetaFactory factory)
    {
        super(factory);
    }



	/**
	 * Always true for this factory; the parent getters in the meta objects unwrap a WeakReference
	 * found in their cache and reload it when it has been cleared.
	 */
	public boolean useWeakRefs() { return true; }


    /**
    Gets the IndirectFieldMappedAttr meta object with the given primary key.
     @param val The primary key value.
     */
    public IndirectFieldMappedAttr getById(String val)
    {
        // The single value lines up with the one-column PRIMARY_KEY.
        return (IndirectFieldMappedAttr) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {val});
    }


    public IndirectFieldMappedAttr getByAK(int akID, Object[] keys) {
        // The keys must have one value per column of aks[akID], in the same order. An akID other
        // than 0 throws ArrayIndexOutOfBoundsException before any query runs.
        return (IndirectFieldMappedAttr) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], keys);
    }


    public BaseMetaObject allocateEmpty() {
        // The concrete subclass is returned, so callers can cast the result to
        // IndirectFieldMappedAttr.
        return new IndirectFieldMappedAttr();
    }


    public BaseMetaObject[] allocateEmptyArray(int size) {
        // The runtime component type is IndirectFieldMappedAttr. A cast to
        // IndirectFieldMappedAttr[] succeeds only on an array created with that component type or
        // a subclass of it.
        return new IndirectFieldMappedAttr[size];
    }


    public IndirectFieldMappedAttr[] getAll() {
        // Null columns and null keys ask for every row. The cast needs the returned array to have
        // a runtime type of IndirectFieldMappedAttr[].
        return (IndirectFieldMappedAttr[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

	/**
	 * This factory needs no extra setup.
	 */
	public void init()
	{
	}

    /**
    Gets the IndirectFieldMappedAttr meta objects with the given app_module_id.
     @param val The app_module_id value.
     @return The matching objects, or an empty array if there are none.
     */
    public IndirectFieldMappedAttr[] getByAppModuleId( String val ) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is app_module_id. A null result becomes an empty array, so callers can
        // iterate without a null check.
        IndirectFieldMappedAttr[] ans = (IndirectFieldMappedAttr[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {val});
		if( ans == null )
			return new IndirectFieldMappedAttr[0];
	    return ans;
    }


    /**
    Gets the IndirectFieldMappedAttr meta objects with the given data_field_id.
     @param val The data_field_id value.
     @return The matching objects, or an empty array if there are none.
     */
    public IndirectFieldMappedAttr[] getByDataFieldId( String val ) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[1] is data_field_id. A null result becomes an empty array here as well.
        IndirectFieldMappedAttr[] ans = (IndirectFieldMappedAttr[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {val});
		if( ans == null )
			return new IndirectFieldMappedAttr[0];
	    return ans;
    }


	/**
	 * Converts the row in place, and the row needs at least 7 entries. Columns 0, 1, 2 and 6 are
	 * GUIDs and become Strings, and the flags 3, 4 and 5 become Booleans. Each assignment touches
	 * only its own slot, so the order does not matter.
	 */
	public void convert(Object[] row) {
		row[6] = DBConvert.getGUIDasString(row[6]);
		row[1] = DBConvert.getGUIDasString(row[1]);
		row[2] = DBConvert.getGUIDasString(row[2]);
		row[5] = DBConvert.getBoolean(row[5]);
		row[0] = DBConvert.getGUIDasString(row[0]);
		row[4] = DBConvert.getBoolean(row[4]);
		row[3] = DBConvert.getBoolean(row[3]);
	}
}
