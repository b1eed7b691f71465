package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the manager object for persistence operations on table service_bridge_protocol (ServiceBridgeProtocol objects).
 */
public class ServiceBridgeProtocolFactoryBase extends BaseFactory
{
    /**
     * The database table_name.
     */
    public static final String TABLE_NAME = "service_bridge_protocol";

    /**
     * Find a ServiceBridgeProtocol based on alternate key 0.
     * @param service_instance_id The parameter corresponding to column service_instance_id.
     * @param bridge_protocol The parameter corresponding to column bridge_protocol.
     * @return A ServiceBridgeProtocol object matching the specified parameters.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public ServiceBridgeProtocol getByServiceInstanceIdAndBridgeProtocol(String service_instance_id, String bridge_protocol) throws MetaLoadRuntimeException
    {
        // Values go in the column order of aks[0]: service_instance_id, then bridge_protocol.
        return getByAK(0, new Object[]{service_instance_id, bridge_protocol});
    }

    /**
     * Find a ServiceBridgeProtocol based on alternate key 1.
     * @param service_instance_id The parameter corresponding to column service_instance_id.
     * @param sbp_listorder The parameter corresponding to column sbp_listorder.
     * @return A ServiceBridgeProtocol object matching the specified parameters.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public ServiceBridgeProtocol getByServiceInstanceIdAndSbpListorder(String service_instance_id, Integer sbp_listorder) throws MetaLoadRuntimeException
    {
        // aks[1] pairs service_instance_id with sbp_listorder. The Integer type matches how
        // convert stores column 3.
        return getByAK(1, new Object[]{service_instance_id, sbp_listorder});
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
        // Valid keys are 0 and 1; any other index throws ArrayIndexOutOfBoundsException.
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
    public ServiceBridgeProtocolFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    /**
    * Does this factory support weak references to data objects?
    */
    @Override
    public boolean useWeakRefs()
    {
        return true;
    }

    /**
     * Return the ServiceBridgeProtocol object by primary key.
     * @param service_bridge_protocol_id The service_bridge_protocol_id
     * @return The corresponding ServiceBridgeProtocol object.
     */
    public ServiceBridgeProtocol getById(String service_bridge_protocol_id)
    {
        // The primary key has a single column, so the id goes in as a one-element value array.
        return (ServiceBridgeProtocol) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { service_bridge_protocol_id });
    }

    /**
     * Return a ServiceBridgeProtocol object by alternate key.
     * @param index The index of the alternate key.
     * @param values The values to match on to find the object.
     * @return The corresponding ServiceBridgeProtocol object.
     */
    public ServiceBridgeProtocol getByAK(int index, Object values[])
    {
        // values must line up one-for-one with the columns of aks[index].
        return (ServiceBridgeProtocol) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[index], values);
    }

    /**
     * Return an empty ServiceBridgeProtocol object.
     * @return An empty ServiceBridgeProtocol object.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new ServiceBridgeProtocol();
    }

    /**
     * Return an empty array of ServiceBridgeProtocol objects.
     * @return An empty array of ServiceBridgeProtocol objects.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new ServiceBridgeProtocol[size];
    }

    /**
     * Get all ServiceBridgeProtocols
     * @return All ServiceBridgeProtocol objects.
     */
    public ServiceBridgeProtocol[] getAll()
    {
        // Null columns and values stand for the whole table. A null result is returned as is,
        // unlike the indexed lookups below.
        return (ServiceBridgeProtocol[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Factory initialization hook; does nothing here.
     */
    public void init()
    {
    }

    /**
     * Return the ServiceBridgeProtocol objects by indexed parent app_module_id.
     * @param app_module_id The app_module_id
     * @return A list of all the corresponding ServiceBridgeProtocol object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public ServiceBridgeProtocol[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is {"app_module_id"}. A null result becomes a zero-length array.
        ServiceBridgeProtocol ans[] = (ServiceBridgeProtocol[]) getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null)
        {
            return new ServiceBridgeProtocol[0];
        }

        return ans;
   }

    /**
     * Return the ServiceBridgeProtocol objects by indexed parent bridge_protocol.
     * @param bridge_protocol The bridge_protocol
     * @return A list of all the corresponding ServiceBridgeProtocol object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public ServiceBridgeProtocol[] getByBridgeProtocol(String bridge_protocol) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[1] is {"bridge_protocol"}. Reordering that array changes which column each
        // of these lookups queries.
        ServiceBridgeProtocol ans[] = (ServiceBridgeProtocol[]) getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{bridge_protocol});
        if (ans == null)
        {
            return new ServiceBridgeProtocol[0];
        }

        return ans;
   }

    /**
     * Return the ServiceBridgeProtocol objects by indexed parent service_instance_id.
     * @param service_instance_id The service_instance_id
     * @return A list of all the corresponding ServiceBridgeProtocol object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public ServiceBridgeProtocol[] getByServiceInstanceId(String service_instance_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[2] is {"service_instance_id"}.
        ServiceBridgeProtocol ans[] = (ServiceBridgeProtocol[]) getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{service_instance_id});
        if (ans == null)
        {
            return new ServiceBridgeProtocol[0];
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
        // Slots follow the column constants: 0, 1, 2 and 4 hold GUIDs and become strings, and 3
        // holds the list order as an Integer. The row needs five entries. Each assignment touches
        // only its own slot, so their order does not matter.
        values[4]=DBConvert.getGUIDasString(values[4]);
        values[2]=DBConvert.getGUIDasString(values[2]);
        values[3]=DBConvert.getInteger(values[3]);
        values[0]=DBConvert.getGUIDasString(values[0]);
        values[1]=DBConvert.getGUIDasString(values[1]);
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
    public static final int SERVICE_BRIDGE_PROTOCOL_ID = 0;
    public static final int SERVICE_INSTANCE_ID = 1;
    public static final int BRIDGE_PROTOCOL = 2;
    public static final int SBP_LISTORDER = 3;
    public static final int APP_MODULE_ID = 4;
    /**
     * The *_OBJ constants index parentObjs, not the row. For example, app_module_id sits at row 4
     * but its parent object sits at slot 0.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int SERVICE_INSTANCE_OBJ = 1;
    public static final int BRIDGE_PROTOCOL_OBJ = 2;

    // Static constructor.
    static
    {
        // This block must stay below the map field declarations, because static initializers run
        // in textual order and a later "= null" would wipe the filled maps. Parent entries are
        // {parent slot, row index, parent table}; for example, bridge_protocol maps to {2, 2,
        // "bridge_protocol_lookup"}. The child map is left empty but not null.
        colNameToIndex.put("service_bridge_protocol_id", new Integer(SERVICE_BRIDGE_PROTOCOL_ID));
        colNameToIndex.put("service_instance_id", new Integer(SERVICE_INSTANCE_ID));
        colNameToIndex.put("bridge_protocol", new Integer(BRIDGE_PROTOCOL));
        colNameToIndex.put("sbp_listorder", new Integer(SBP_LISTORDER));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

        // Parent table linkages and their corresponding index numbers.
        parentNameToIndex = new HashMap();        parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});        parentNameToIndex.put("service_instance_id", new Object[]{new Integer(SERVICE_INSTANCE_OBJ), new Integer(SERVICE_INSTANCE_ID), "service_instance"});        parentNameToIndex.put("bridge_protocol", new Object[]{new Integer(BRIDGE_PROTOCOL_OBJ), new Integer(BRIDGE_PROTOCOL), "bridge_protocol_lookup"});
        // Child table linkages and their corresponding index numbers.
        childNameToIndex = new HashMap();
    }

    /**
     * The name of the primary key column(s).
     */
    public static final String[] PRIMARY_KEY = {"service_bridge_protocol_id"};

    /**
     * The name(s) of the alternate key(s).  An alternate key may involve one or
     * more columns.  That means we have an ak[] for each alternate key, and
     * each ak[] may include one or more column names.
     */
    public static final String[][] aks =
        { {"service_instance_id", "bridge_protocol"}, 
          {"service_instance_id", "sbp_listorder"} };
    /**
     * Array position is the index used by getNonUniqueKey and the lookups above: 0 is
     * app_module_id, 1 is bridge_protocol and 2 is service_instance_id.
     */
    public static final String[][] nonUniqueKeys =
        { {"app_module_id"}, 
          {"bridge_protocol"}, 
          {"service_instance_id"} };


    /**
     * This is the name of the prime sorting column.
     */
    public static final String SORT_COLUMN = "sbp_listorder";

}
