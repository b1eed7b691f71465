package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * Table metadata and lookups for event_type_mapping. Positions here must agree with the row reads
 * in EventTypeMappingBase.
 */
public class EventTypeMappingFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "event_type_mapping";

	/**
	 * A factory method for getting a EventTypeMapping based on the alternate key
	 * (object_id, object_type_id, event_type_id).
	 * @param object_id The id of the mapped object.
	 * @param object_type_id The id of the object type of the mapped object.
	 * @param event_type_id The id of the mapped event type.
	 * @return A EventTypeMapping or null if not found
	 */
	public EventTypeMapping getByObjectIdAndObjectTypeIdAndEventTypeId(String object_id, String object_type_id, String event_type_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Values follow aks[0]: object id, object type id, event type id.
		return getByAK(0, new Object[] {
			object_id, object_type_id, event_type_id} );
	}

	/**
	 * A factory method for getting a EventTypeMapping based on the alternate key
	 * (object_id, object_type_id, event_listorder).
	 * @param object_id The id of the mapped object.
	 * @param object_type_id The id of the object type of the mapped object.
	 * @param event_listorder The list order of the event.
	 * @return A EventTypeMapping or null if not found
	 */
	public EventTypeMapping getByObjectIdAndObjectTypeIdAndEventListorder(String object_id, String object_type_id, Integer event_listorder)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// Values follow aks[1]. The list order is unique per object and object type pair.
		return getByAK(1, new Object[] {
			object_id, object_type_id, event_listorder} );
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
	/** The index of the event_type_mapping_id column */
	public static final int EVENT_TYPE_MAPPING_ID = 0;
	/** The index of the object_id column */
	public static final int OBJECT_ID = 1;
	/** The index of the object_type_id column */
	public static final int OBJECT_TYPE_ID = 2;
	/** The index of the sub_object_type_id column */
	public static final int SUB_OBJECT_TYPE_ID = 3;
	/** The index of the event_type_id column */
	public static final int EVENT_TYPE_ID = 4;
	/** The index of the event_listorder column */
	public static final int EVENT_LISTORDER = 5;
	/** The index of the app_module_id column */
	public static final int APP_MODULE_ID = 6;
	/** The index of the sub_object_type_obj parent object */
	public static final int SUB_OBJECT_TYPE_OBJ = 0;
	/** The index of the app_module_obj parent object */
	public static final int APP_MODULE_OBJ = 1;
	/** The index of the event_type_obj parent object */
	public static final int EVENT_TYPE_OBJ = 2;
	/** The index of the object_type_obj parent object */
	public static final int OBJECT_TYPE_OBJ = 3;
	/** The index of the extension_instance_event_by_event_type_mapping_id child object List */
	public static final int EXTENSION_INSTANCE_EVENT_BY_EVENT_TYPE_MAPPING_ID = 0;
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	static {
		// Column positions must match the index constants above and the slots written in convert.
		colNameToIndex = new HashMap();
		colNameToIndex.put("event_type_mapping_id", new Integer(0));
		colNameToIndex.put("object_id", new Integer(1));
		colNameToIndex.put("object_type_id", new Integer(2));
		colNameToIndex.put("sub_object_type_id", new Integer(3));
		colNameToIndex.put("event_type_id", new Integer(4));
		colNameToIndex.put("event_listorder", new Integer(5));
		colNameToIndex.put("app_module_id", new Integer(6));
		parentNameToIndex = new HashMap();
		// Each entry holds the parent slot, the foreign key column and the parent table.
		// sub_object_type_id and object_type_id both point at object_type, but use slots 0 and 3
		// and columns 3 and 2.
		parentNameToIndex.put(
			"sub_object_type_id",
			new Object[] { new Integer(0), new Integer(3), "object_type" });
		parentNameToIndex.put(
			"app_module_id",
			new Object[] { new Integer(1), new Integer(6), "app_module" });
		parentNameToIndex.put(
			"event_type_id",
			new Object[] { new Integer(2), new Integer(4), "event_type" });
		parentNameToIndex.put(
			"object_type_id",
			new Object[] { new Integer(3), new Integer(2), "object_type" });
		childNameToIndex = new HashMap();
		childNameToIndex.put("extension_instance_event_by_event_type_mapping_id",new Integer(0));
		PRIMARY_KEY = new String[] { "event_type_mapping_id" };
		// Order matters: getByAK reaches these keys by position 0 or 1.
		aks = new String[][] {
			{ "object_id", "object_type_id", "event_type_id" },
			{ "object_id", "object_type_id", "event_listorder" },
		};
		// The lookup methods below use these by position, from getByAppModuleId at 0 to
		// getBySubObjectTypeId at 4.
		nonUniqueKeys = new String[][] {
			{ "app_module_id" },
			{ "event_type_id" },
			{ "object_id" },
			{ "object_type_id" },
			{ "sub_object_type_id" },
		};
		SORT_COLUMN = null;
	}

	public EventTypeMappingFactoryBase(MetaFactory metaFactory){
		super(metaFactory);
	}

	public boolean useWeakRefs(){
		return true;
	}

	/**
	 * Looks up a row by the single primary key column event_type_mapping_id.
	 */
	public EventTypeMapping getById(String id){
		return (EventTypeMapping)
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[] {id});
	}

	/**
	 * akID must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	public EventTypeMapping getByAK(int akID, Object[] values){
		return (EventTypeMapping)
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,aks[akID], values);
	}

	public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty(){
		return new EventTypeMapping();
	}

	public com.quaretec.shr.metadata.lazy.BaseMetaObject[]
			allocateEmptyArray(int num)
	{
		return new EventTypeMapping[num];
	}

	/* Finds all records in this table.
	 * @return An array of EventTypeMapping objects
	*/
	public EventTypeMapping[] getAll()
	{
		// Passes null for both the key columns and the values to request every row of the table.
		return (EventTypeMapping[]) getMetaFactory().
			getStorageManager().queryMeta(TABLE_NAME,null,null);
	}

	/* Initialize referenced factories */
	public void init()
	{
		// None
	}

	/**
	 * Finds all event type mapping objects with the supplied app module id.
	 * @param app_module_id The id of the application module.
	 * @return An array of EventTypeMapping objects
	 */
	public EventTypeMapping[] getByAppModuleId(String app_module_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		EventTypeMapping[] ans =
			(EventTypeMapping[]) getMetaFactory().
				getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
					new Object[] { app_module_id });
		// A lookup with no result becomes an empty array rather than null.
		return (ans==null) ? new EventTypeMapping[0] : ans;
	}

	/**
	 * Finds all event type mapping objects with the supplied event type id.
	 * @param event_type_id The id of the mapped event type.
	 * @return An array of EventTypeMapping objects
	 */
	public EventTypeMapping[] getByEventTypeId(String event_type_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		EventTypeMapping[] ans =
			(EventTypeMapping[]) getMetaFactory().
				getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
					new Object[] { event_type_id });
		return (ans==null) ? new EventTypeMapping[0] : ans;
	}

	/**
	 * Finds all event type mapping objects with the supplied object id.
	 * @param object_id The id of the mapped object.
	 * @return An array of EventTypeMapping objects
	 */
	public EventTypeMapping[] getByObjectId(String object_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		EventTypeMapping[] ans =
			(EventTypeMapping[]) getMetaFactory().
				getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],
					new Object[] { object_id });
		return (ans==null) ? new EventTypeMapping[0] : ans;
	}

	/**
	 * Finds all event type mapping objects with the supplied object type id.
	 * @param object_type_id The id of the object type of the mapped object.
	 * @return An array of EventTypeMapping objects
	 */
	public EventTypeMapping[] getByObjectTypeId(String object_type_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		EventTypeMapping[] ans =
			(EventTypeMapping[]) getMetaFactory().
				getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3],
					new Object[] { object_type_id });
		return (ans==null) ? new EventTypeMapping[0] : ans;
	}

	/**
	 * Finds all event type mapping objects with the supplied sub object type id.
	 * @param sub_object_type_id The id of the sub object type.
	 * @return An array of EventTypeMapping objects
	 */
	public EventTypeMapping[] getBySubObjectTypeId(String sub_object_type_id)
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		EventTypeMapping[] ans =
			(EventTypeMapping[]) getMetaFactory().
				getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4],
					new Object[] { sub_object_type_id });
		return (ans==null) ? new EventTypeMapping[0] : ans;
	}

	/* Postprocesses database data according to the database type.
	 * Converts GUIDs, integers and strings to Java types.
	 * @param data The column values of one row.
	*/
	public void convert(Object[] data){

	// Columns are converted in place. A new column needs a matching line here.
	data[APP_MODULE_ID] = DBConvert.getGUIDasString(data[APP_MODULE_ID]);

	data[EVENT_LISTORDER] = DBConvert.getInteger(data[EVENT_LISTORDER]);

	data[EVENT_TYPE_ID] = DBConvert.getGUIDasString(data[EVENT_TYPE_ID]);

	data[EVENT_TYPE_MAPPING_ID] = DBConvert.getGUIDasString(data[EVENT_TYPE_MAPPING_ID]);

	// object_id is read as a plain string, while the other id columns are read as GUIDs.
	data[OBJECT_ID] = DBConvert.getString(data[OBJECT_ID]);

	data[OBJECT_TYPE_ID] = DBConvert.getGUIDasString(data[OBJECT_TYPE_ID]);

	data[SUB_OBJECT_TYPE_ID] = DBConvert.getGUIDasString(data[SUB_OBJECT_TYPE_ID]);

	}
}
