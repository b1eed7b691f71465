/*
 * Describes the service_instance table to the base factory: column positions, parent and child
 * relation slots, the primary key, one alternate key and two non-unique keys. The lookup methods
 * pass these key column arrays with matching values to the storage manager's queryMeta and cast
 * the result to ServiceInstance or ServiceInstance[]. convert turns raw database values in a row
 * into their object form, slot by slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ServiceInstanceFactoryBase
    extends BaseFactory
{
    public final static String TABLE_NAME = "service_instance";

   /**
    * Get a ServiceInstance by 'service_instance_name'
    * @param service_instance_name
    * @return A ServiceInstance or null
    */
    public ServiceInstance getByServiceInstanceName(String service_instance_name)
    throws MetaLoadRuntimeException
    {
		// Alternate key 0 is service_instance_name, so this delegates to getByAK with a
		// one-element value array.
		return getByAK(0, new Object[] {service_instance_name});
    }

    public String getTableName() { return TABLE_NAME; }
	public Map getColNameToIndex() { return colNameToIndex; }
	public Map getChildNameToIndex() { return childNameToIndex; }
	public Map getParentNameToIndex() { return parentNameToIndex; }
	public String[] getPK() { return PRIMARY_KEY; }
	/**
	 * Only index 0 exists in aks; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int index) { return aks[index]; } 
	public String[][] getAKs() { return aks; } 
	public String[] getNonUniqueKey(int index) { return nonUniqueKeys[index]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
	/**
	 * Must stay above the static block, which fills this map; if it were declared below, the block
	 * would run while the map is still null.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex; 

    /**
     * Positions of the columns in a row array; convert and colNameToIndex both rely on them.
     */
    public static final int SERVICE_INSTANCE_ID = 0;
    public static final int SERVICE_INSTANCE_NAME = 1;
    public static final int SERVICE_INSTANCE_LISTORDER = 2;
    public static final int SERVICE_DEFINITION_ID = 3;
    public static final int IS_ENABLED_FLAG = 4;
    public static final int USES_METADATA_DB_FLAG = 5;
    public static final int USES_DYNAMIC_METADATA_FLAG = 6;
    public static final int IS_SERVICE_MANAGER_FLAG = 7;
    public static final int APP_MODULE_ID = 8;
    public static final int IS_CRITICAL_FLAG = 9;

    /**
     * Slots in the parent object array, used as the first element of each parentNameToIndex entry.
     */
    public static final int APP_MODULE_OBJ = 0;
    
    public static final int SERVICE_DEFINITION_OBJ = 1;
    
    /**
     * Slots in the child object array, keyed by relation name in childNameToIndex.
     */
    public static final int OBJECT_TARGET_MAPPING_BY_OBJECT_ID = 0;
    public static final int SERVICE_BRIDGE_PROTOCOL_BY_SERVICE_INSTANCE_ID = 1;
    public static final int SERVICE_CONFIG_ORDER_BY_SERVICE_INSTANCE_ID = 2;
    public static final int SERVICE_DEPENDENCY_BY_REQUIRED_SERVICE_INSTANCE_ID = 3;
    public static final int SERVICE_DEPENDENCY_BY_SERVICE_INSTANCE_ID = 4;

    static {
        colNameToIndex.put("service_instance_id", new Integer(SERVICE_INSTANCE_ID));
        colNameToIndex.put("service_instance_name", new Integer(SERVICE_INSTANCE_NAME));
        colNameToIndex.put("service_instance_listorder", new Integer(SERVICE_INSTANCE_LISTORDER));
        colNameToIndex.put("service_definition_id", new Integer(SERVICE_DEFINITION_ID));
        colNameToIndex.put("is_enabled_flag", new Integer(IS_ENABLED_FLAG));
        colNameToIndex.put("uses_metadata_db_flag", new Integer(USES_METADATA_DB_FLAG));
        colNameToIndex.put("uses_dynamic_metadata_flag", new Integer(USES_DYNAMIC_METADATA_FLAG));
        colNameToIndex.put("is_service_manager_flag", new Integer(IS_SERVICE_MANAGER_FLAG));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        colNameToIndex.put("is_critical_flag", new Integer(IS_CRITICAL_FLAG));

        parentNameToIndex = new HashMap();
		// Each parent entry holds {parent slot, foreign key column position, parent table name}.
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("service_definition_id", new Object[] { new Integer(SERVICE_DEFINITION_OBJ), new Integer(SERVICE_DEFINITION_ID), "service_definition" });

        childNameToIndex = new HashMap();
		childNameToIndex.put("object_target_mapping_by_object_id", new Integer(OBJECT_TARGET_MAPPING_BY_OBJECT_ID));
		childNameToIndex.put("service_bridge_protocol_by_service_instance_id", new Integer(SERVICE_BRIDGE_PROTOCOL_BY_SERVICE_INSTANCE_ID));
		childNameToIndex.put("service_config_order_by_service_instance_id", new Integer(SERVICE_CONFIG_ORDER_BY_SERVICE_INSTANCE_ID));
		childNameToIndex.put("service_dependency_by_required_service_instance_id", new Integer(SERVICE_DEPENDENCY_BY_REQUIRED_SERVICE_INSTANCE_ID));
		childNameToIndex.put("service_dependency_by_service_instance_id", new Integer(SERVICE_DEPENDENCY_BY_SERVICE_INSTANCE_ID));


    }


    public static final String[] PRIMARY_KEY = 
        new String[] { "service_instance_id" };

    /**
     * Each inner array lists the columns of one alternate key; the index into aks is the akID
     * taken by getByAK.
     */
    public static final String [] [] aks =
        new String [] [] {{ "service_instance_name" }};

    /**
     * Index 0 is used by getByAppModuleId and index 1 by getByServiceDefinitionId.
     */
    public static final String [] [] nonUniqueKeys = 
        new String[][] {
        new String [] { "app_module_id" },
        new String [] { "service_definition_id" },
	};

    public static final String SORT_COLUMN = "service_instance_listorder";

    public ServiceInstanceFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }
	
    public boolean useWeakRefs() { return true; }


    public ServiceInstance getById(String id)
    {
		// Queries by the single primary key column, so the value array has exactly one element.
		return (ServiceInstance)getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] {id} );
    }

    public ServiceInstance getByAK(int akID, Object [] values)
    {
	return (ServiceInstance)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() { return new ServiceInstance(); }
    public BaseMetaObject[] allocateEmptyArray(int num) { return new ServiceInstance[num]; }


    public ServiceInstance [] getAll() 
    {
	 // Null key columns and null values ask the storage manager for every row of the table.
	 return(ServiceInstance [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); 
    }

    /**
     * Empty here; ServiceInstanceFactory overrides it to build the filtered service lists.
     */
    public void init() 
    {
    }

    // Getters for fields:
    public ServiceInstance [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
	ServiceInstance [] ans =   
		(ServiceInstance [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object [] {app_module_id});
	// A null query result becomes an empty array, so callers can loop without a null check.
	if (ans == null) return new ServiceInstance[0];
	return ans;  
    }

    public ServiceInstance [] getByServiceDefinitionId(String service_definition_id) throws MetaLoadRuntimeException
    {
	ServiceInstance [] ans =   
		(ServiceInstance [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object [] {service_definition_id});
	if (ans == null) return new ServiceInstance[0];
	return ans;  
    }



    /**
     * Convert values from the DB to their objectified form
     */
    public void convert(Object [] values)
    {
		// Converts each column in place by its fixed position; every line touches only its own
		// slot, so the order of the lines does not matter.
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[IS_CRITICAL_FLAG] = DBConvert.getBoolean(values[IS_CRITICAL_FLAG]);
		values[IS_ENABLED_FLAG] = DBConvert.getBoolean(values[IS_ENABLED_FLAG]);
		values[IS_SERVICE_MANAGER_FLAG] = DBConvert.getBoolean(values[IS_SERVICE_MANAGER_FLAG]);
		values[SERVICE_DEFINITION_ID] = DBConvert.getGUIDasString(values[SERVICE_DEFINITION_ID]);
		values[SERVICE_INSTANCE_ID] = DBConvert.getGUIDasString(values[SERVICE_INSTANCE_ID]);
		values[SERVICE_INSTANCE_LISTORDER] = DBConvert.getInteger(values[SERVICE_INSTANCE_LISTORDER]);
		values[SERVICE_INSTANCE_NAME] = DBConvert.getString(values[SERVICE_INSTANCE_NAME]);
		values[USES_DYNAMIC_METADATA_FLAG] = DBConvert.getBoolean(values[USES_DYNAMIC_METADATA_FLAG]);
		values[USES_METADATA_DB_FLAG] = DBConvert.getBoolean(values[USES_METADATA_DB_FLAG]);
    }
    
    
}
