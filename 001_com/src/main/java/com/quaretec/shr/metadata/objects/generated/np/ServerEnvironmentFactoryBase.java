package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the manager object for persistence operations on table server_environment (ServerEnvironment objects).
 */
public class ServerEnvironmentFactoryBase extends BaseFactory
{
    /**
     * The database table_name.
     */
    public static final String TABLE_NAME = "server_environment";

    /**
     * Find a ServerEnvironment based on alternate key 0.
     * @param server_environment_name The parameter corresponding to column server_environment_name.
     * @return A ServerEnvironment object matching the specified parameters.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public ServerEnvironment getByServerEnvironmentName(String server_environment_name) throws MetaLoadRuntimeException
    {
        // Alternate key 0 is the single column server_environment_name, so the value array holds
        // exactly that one value.
        return getByAK(0, new Object[]{server_environment_name});
    }

    /**
     * Return the database table name for the database object associated with this factory.
     * @return The database table name.
     */
    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Get the mapping for column names to column array indices.
     * @return A mapping for column names to column array indices.
     */
    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }

    /**
     * Get the mapping for child object names to their child object indices.
     * @return The mapping for child object names to their child object indices.
     */
    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }

    /**
     * Get the mapping for parent object names to their parent object indices.
     * @return The mapping for parent object names to their parent object indices.
     */
    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }

    /**
     * Get the primary key definitions.
     * @return The primary key column names.
     */
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    /**
     * Get the columns that define a specific alternate key.
     * @param key The alternate key.
     * @return An array of column names
     */
    public String[] getAK(int key)
    {
        // Only key 0 exists here; any other index throws ArrayIndexOutOfBoundsException.
        return aks[key];
    }

    /**
     * Get the columns that define all alternate keys.
     * @return An array of all alternate keys
     */
    public String[][] getAKs()
    {
        return aks;
    }

    /**
     * Get the columns that define a non-unique key.
     * @param key The non-unique key.
     * @return An array of column names
     */
    public String[] getNonUniqueKey(int key)
    {
        return nonUniqueKeys[key];
    }

    /**
     * Get the columns that define all non-unique keys.
     * @return An array of all non-unique keys
     */
    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    /**
     * Get the name of the default sort column
     */
    public String getSortColumn()
    {
        return SORT_COLUMN;
    }

    /**
    * The factory constructor.
    */
    public ServerEnvironmentFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    /**
    * Does this factory support weak references to data objects?
    */
    @Override
    public boolean useWeakRefs()
    {
        // Returning true means cached related objects may be held as WeakReferences. The
        // data-object accessors treat a cleared reference as not yet loaded and query again.
        return true;
    }

    /**
     * Return the ServerEnvironment object by primary key.
     * @param server_environment_id The server_environment_id
     * @return The corresponding ServerEnvironment object.
     */
    public ServerEnvironment getById(String server_environment_id)
    {
        // PRIMARY_KEY has one column, so the id goes in as a one-element value array.
        return (ServerEnvironment) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { server_environment_id });
    }

    /**
     * Return a ServerEnvironment object by alternate key.
     * @param index The index of the alternate key.
     * @param values The values to match on to find the object.
     * @return The corresponding ServerEnvironment object.
     */
    public ServerEnvironment getByAK(int index, Object values[])
    {
        // index selects a row of aks and must be 0 here. values must line up one-for-one with that
        // key's columns.
        return (ServerEnvironment) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[index], values);
    }

    /**
     * Return an empty ServerEnvironment object.
     * @return An empty ServerEnvironment object.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new ServerEnvironment();
    }

    /**
     * Return an empty array of ServerEnvironment objects.
     * @return An empty array of ServerEnvironment objects.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new ServerEnvironment[size];
    }

    /**
     * Get all ServerEnvironments
     * @return All ServerEnvironment objects.
     */
    public ServerEnvironment[] getAll()
    {
        // Null columns and values stand for the whole table. Unlike getByAppModuleId, a null
        // result is returned as is and not replaced by an empty array.
        return (ServerEnvironment[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Factory initialization hook; does nothing here.
     */
    public void init()
    {
    }

    /**
     * Return the ServerEnvironment objects by indexed parent app_module_id.
     * @param app_module_id The app_module_id
     * @return A list of all the corresponding ServerEnvironment object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public ServerEnvironment[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is {"app_module_id"}, so several rows may match.
        ServerEnvironment ans[] = (ServerEnvironment[]) getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        // A null result becomes a zero-length array, so callers can loop over it without a null
        // check.
        if (ans == null)
        {
            return new ServerEnvironment[0];
        }

        return ans;
   }

    /**
     * Convert selected raw database values, normalizing byte arrays into their corresponding GUID strings.
     *      
     * @param values The object rows array from which to pull the raw values
     */
    public void convert(Object[] values)
    {
        // Each slot follows the column constants below: 0 and 1 hold GUIDs, and 2 holds the plain
        // name string. The row needs at least three entries. Each assignment touches only its own
        // slot, so the order of the three does not matter.
        values[1]=DBConvert.getGUIDasString(values[1]);
        values[0]=DBConvert.getGUIDasString(values[0]);
        values[2]=DBConvert.getString(values[2]);
    }


    /**
     * Map of column names to indices.
     */
    protected static Map colNameToIndex = new HashMap();

    /**
     * Map of child names to indices.
     */
    protected static Map childNameToIndex = null;

    /**
     * Map of parent names to indices.
     */
    protected static Map parentNameToIndex = null;

    /**
     *  Column names mapped to their corresponding row indexes.
     */
    public static final int SERVER_ENVIRONMENT_ID = 0;
    public static final int APP_MODULE_ID = 1;
    public static final int SERVER_ENVIRONMENT_NAME = 2;
    /**
     * The *_OBJ and child constants index parentObjs and childObjs, not the row. That is why
     * APP_MODULE_OBJ is 0 while APP_MODULE_ID is 1.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int OBJECT_TARGET_MAPPING_BY_SERVER_ENVIRONMENT_ID = 0;

    // Static constructor.
    static
    {
        // Static initializers run in textual order. The map fields are set above, so this block
        // must stay below them, or their "= null" would reset the maps it fills. Each parent entry
        // is {parent slot, row index of the key column, parent table}, here {0, 1, "app_module"}.
        colNameToIndex.put("server_environment_id", new Integer(SERVER_ENVIRONMENT_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        colNameToIndex.put("server_environment_name", new Integer(SERVER_ENVIRONMENT_NAME));

        // Parent table linkages and their corresponding index numbers.
        parentNameToIndex = new HashMap();        parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        // Child table linkages and their corresponding index numbers.
        childNameToIndex = new HashMap();        childNameToIndex.put("object_target_mapping_by_server_environment_id", new Integer(OBJECT_TARGET_MAPPING_BY_SERVER_ENVIRONMENT_ID));
    }

    /**
     * The name of the primary key column(s).
     */
    public static final String[] PRIMARY_KEY = {"server_environment_id"};

    /**
     * The name(s) of the alternate key(s).  An alternate key may involve one or
     * more columns.  That means we have an ak[] for each alternate key, and
     * each ak[] may include one or more column names.
     */
    public static final String[][] aks =
        { {"server_environment_name"} };
    /**
     * Position in this array is the index used by getNonUniqueKey and getByAppModuleId.
     */
    public static final String[][] nonUniqueKeys =
        { {"app_module_id"} };


    /**
     * This is the name of the prime sorting column.
     */
    public static final String SORT_COLUMN = null;

}
