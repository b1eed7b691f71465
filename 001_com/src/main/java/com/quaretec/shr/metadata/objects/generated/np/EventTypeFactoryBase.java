package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * Table metadata and lookups for event_type. The column indexes, key arrays and maps below define
 * the row layout that EventType objects read by position.
 */
public class EventTypeFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "event_type";

	/**
	 * A factory method for getting a EventType based on the alternate key
	 * (event_type_name, event_type_category_id).
	 * @param event_type_name The name of the event type.
	 * @param event_type_category_id The id of the event category of the event type.
	 * @return A EventType or null if not found
	 */
	public EventType getByEventTypeNameAndEventTypeCategoryId(String event_type_name, String event_type_category_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Index 0 selects the first entry of aks, so the values must be given in that key's column
		// order: name first, then category id.
		return getByAK(0, new Object[] {
			event_type_name, event_type_category_id} );
	}

	/**
	 * A factory method for getting a EventType based on the alternate key
	 * (event_type_category_id, event_type_code).
	 * @param event_type_category_id The id of the event category of the event type.
	 * @param event_type_code The code of the event type.
	 * @return A EventType or null if not found
	 */
	public EventType getByEventTypeCategoryIdAndEventTypeCode(String event_type_category_id, Integer event_type_code)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Index 1 of aks. The category id comes first, then the code.
		return getByAK(1, new Object[] {
			event_type_category_id, event_type_code} );
	}

	/**
	 * A factory method for getting a EventType based on the alternate key
	 * (event_type_category_id, event_type_listorder).
	 * @param event_type_category_id The id of the event category of the event type.
	 * @param event_type_listorder The list order of the event type.
	 * @return A EventType or null if not found
	 */
	public EventType getByEventTypeCategoryIdAndEventTypeListorder(String event_type_category_id, Integer event_type_listorder)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Index 2 of aks. The list order is unique only within one category.
		return getByAK(2, new Object[] {
			event_type_category_id, event_type_listorder} );
	}

	public String getTableName(){
		return TABLE_NAME;
	}

	public Map getColNameToIndex(){
		return colNameToIndex;
	}

	public Map getChildNameToIndex(){
		return childNameToIndex;
	}

	public Map getParentNameToIndex(){
		return parentNameToIndex;
	}

	public String[] getPK(){
		return PRIMARY_KEY;
	}

	public String[] getAK(int i){
		return aks[i];
	}

	public String[][] getAKs(){
		return aks;
	}

	public String[] getNonUniqueKey(int i){
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys(){
		return nonUniqueKeys;
	}

	public String getSortColumn(){
		return SORT_COLUMN;
	}

	/**
	 * Filled once in the static block and shared by every instance of this factory.
	 */
	protected static Map colNameToIndex;
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/** The index of the event_type_id column */
	public static final int EVENT_TYPE_ID = 0;
	/** The index of the event_type_name column */
	public static final int EVENT_TYPE_NAME = 1;
	/** The index of the event_type_category_id column */
	public static final int EVENT_TYPE_CATEGORY_ID = 2;
	/** The index of the event_type_code column */
	public static final int EVENT_TYPE_CODE = 3;
	/** The index of the event_type_listorder column */
	public static final int EVENT_TYPE_LISTORDER = 4;
	/** The index of the masked_attributes column */
	public static final int MASKED_ATTRIBUTES = 5;
	/** The index of the app_module_id column */
	public static final int APP_MODULE_ID = 6;
	/** The index of the app_module_obj parent object */
	public static final int APP_MODULE_OBJ = 0;
	/** The index of the event_type_category_obj parent object */
	public static final int EVENT_TYPE_CATEGORY_OBJ = 1;
	/** The index of the dbl_event_invocation_by_event_type_id child object List */
	public static final int DBL_EVENT_INVOCATION_BY_EVENT_TYPE_ID = 0;
	/** The index of the event_type_mapping_by_event_type_id child object List */
	public static final int EVENT_TYPE_MAPPING_BY_EVENT_TYPE_ID = 1;
	/** The index of the navigation_by_event_type_id child object List */
	public static final int NAVIGATION_BY_EVENT_TYPE_ID = 2;
	/** The index of the parameter_by_object_id child object List */
	public static final int PARAMETER_BY_OBJECT_ID = 3;
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	static {
		// These positions must match the column index constants above and the slots written in
		// convert. A change to one without the others makes rows be read from the wrong slots.
		colNameToIndex = new HashMap();
		colNameToIndex.put("event_type_id", new Integer(0));
		colNameToIndex.put("event_type_name", new Integer(1));
		colNameToIndex.put("event_type_category_id", new Integer(2));
		colNameToIndex.put("event_type_code", new Integer(3));
		colNameToIndex.put("event_type_listorder", new Integer(4));
		colNameToIndex.put("masked_attributes", new Integer(5));
		colNameToIndex.put("app_module_id", new Integer(6));
		parentNameToIndex = new HashMap();
		// Each parent entry holds the parent object slot, the foreign key column index and the
		// parent table. For example, app_module_id maps to slot 0, column 6, table app_module.
		parentNameToIndex.put(
			"app_module_id",
			new Object[] { new Integer(0), new Integer(6), "app_module" });
		parentNameToIndex.put(
			"event_type_category_id",
			new Object[] { new Integer(1), new Integer(2), "event_category" });
		childNameToIndex = new HashMap();
		// Child positions follow the child index constants declared above.
		childNameToIndex.put("dbl_event_invocation_by_event_type_id",new Integer(0));
		childNameToIndex.put("event_type_mapping_by_event_type_id",new Integer(1));
		childNameToIndex.put("navigation_by_event_type_id",new Integer(2));
		childNameToIndex.put("parameter_by_object_id",new Integer(3));
		PRIMARY_KEY = new String[] { "event_type_id" };
		// Order matters: getByAK and the three alternate key lookups above reach these keys by
		// position.
		aks = new String[][] {
			{ "event_type_name", "event_type_category_id" },
			{ "event_type_category_id", "event_type_code" },
			{ "event_type_category_id", "event_type_listorder" },
		};
		// getByAppModuleId uses entry 0 and getByEventTypeCategoryId uses entry 1, so reordering
		// these breaks both lookups.
		nonUniqueKeys = new String[][] {
			{ "app_module_id" },
			{ "event_type_category_id" },
		};
		SORT_COLUMN = null;
	}

	public EventTypeFactoryBase(MetaFactory metaFactory){
		super(metaFactory);
	}

	public boolean useWeakRefs(){
		return true;
	}

	/**
	 * Looks up a row by the single primary key column event_type_id, with the id as the only key
	 * value.
	 */
	public EventType getById(String id){
		return (EventType)
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[] {id});
	}

	/**
	 * akID must be 0, 1 or 2. Any other value throws ArrayIndexOutOfBoundsException before the
	 * query runs.
	 */
	public EventType getByAK(int akID, Object[] values){
		return (EventType)
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,aks[akID], values);
	}

	public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty(){
		return new EventType();
	}

	public com.quaretec.shr.metadata.lazy.BaseMetaObject[]
			allocateEmptyArray(int num)
	{
		return new EventType[num];
	}

	/* Finds all records in this table.
	 * @return An array of EventType objects
	*/
	public EventType[] getAll()
	{
		// Passes null for both the key columns and the values to request every row of the table.
		return (EventType[]) getMetaFactory().
			getStorageManager().queryMeta(TABLE_NAME,null,null);
	}

	/* Initialize referenced factories */
	public void init()
	{
		// None
	}

	/**
	 * Finds all event types with the supplied app module id.
	 * @param app_module_id The id of the application module.
	 * @return An array of EventType objects
	 */
	public EventType[] getByAppModuleId(String app_module_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		EventType[] ans =
			(EventType[]) getMetaFactory().
				getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
					new Object[] { app_module_id });
		// A lookup with no result becomes an empty array, so callers can loop without a null
		// check.
		return (ans==null) ? new EventType[0] : ans;
	}

	/**
	 * Finds all event types with the supplied event type category id.
	 * @param event_type_category_id The id of the event category of the event type.
	 * @return An array of EventType objects
	 */
	public EventType[] getByEventTypeCategoryId(String event_type_category_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		EventType[] ans =
			(EventType[]) getMetaFactory().
				getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
					new Object[] { event_type_category_id });
		return (ans==null) ? new EventType[0] : ans;
	}

	/* Postprocesses database data according to the database type.
	 * Converts GUIDs, integers and strings to Java types.
	 * @param data The column values of one row.
	*/
	public void convert(Object[] data){

	// Each GUID, integer and string column is converted in place. A column added to the layout
	// needs a matching line here.
	data[APP_MODULE_ID] = DBConvert.getGUIDasString(data[APP_MODULE_ID]);

	data[EVENT_TYPE_CATEGORY_ID] = DBConvert.getGUIDasString(data[EVENT_TYPE_CATEGORY_ID]);

	data[EVENT_TYPE_CODE] = DBConvert.getInteger(data[EVENT_TYPE_CODE]);

	data[EVENT_TYPE_ID] = DBConvert.getGUIDasString(data[EVENT_TYPE_ID]);

	data[EVENT_TYPE_LISTORDER] = DBConvert.getInteger(data[EVENT_TYPE_LISTORDER]);

	data[EVENT_TYPE_NAME] = DBConvert.getString(data[EVENT_TYPE_NAME]);

	data[MASKED_ATTRIBUTES] = DBConvert.getInteger(data[MASKED_ATTRIBUTES]);

	}
}
