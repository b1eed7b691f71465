package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * A row of the alert_event table. COLUMNS, COLUMN_TYPES, the value array in insert() and the read
 * order in LoadMetadata all follow the same 11-column order.
 */
public class AlertEvent extends Table {

	/**
	 * Constants for this table.
	 */
	protected static String[] COLUMNS = {"alert_event_id", "alert_event_name", "description", "event_type_id", "owner_id", "trigger_ibr_expr_id",
											 "app_bio_name", "priority", "enabled_flag", "edge_triggered", "app_module_id"
										};
	/**
	 * There is one type code per entry of COLUMNS, at the same index. Both arrays have 11 entries.
	 */
	protected static int[] COLUMN_TYPES = {6, 1, 129, 6, 134, 134,
											   129, 2, 3, 131, 134
										  };
	protected static String TABLE_NAME = "alert_event";



	//------------------------------------------------------------------------
	// Instance variables

	private String _description;
	private GUID _eventTypeId;
	private GUID _ownerId;
	private GUID _triggerIbrExprId;
	private String _appBioName;
	private Integer _priority;
	private Boolean _enabledFlag;
	private Boolean _edgeTriggeredFlag;
	private ApplicationModule _appModule;

	//------------------------------------------------------------------------

	/**
	 * Constructor. Construct new object but does NOT insert it to the database.
	 *
	 * @param metadata
	 * @param name
	 * @param description
	 * @param eventTypeId
	 * @param ownerId
	 * @param triggerIbrExprId
	 * @param appBioName
	 * @param priority
	 * @param enabledFlag
	 * @param edgeTriggeredFlag
	 * @param appModuleId
	 */
	public AlertEvent(Metadata metadata, String name, String description, GUID eventTypeId, GUID ownerId,
						 GUID triggerIbrExprId, String appBioName, Integer priority, Boolean enabledFlag,
						 Boolean edgeTriggeredFlag, GUID appModuleId) {

		super(metadata, name);
		_description = description;
		_eventTypeId = eventTypeId;
		_ownerId = ownerId;
		_triggerIbrExprId = triggerIbrExprId;
		_appBioName = appBioName;
		_priority = priority;
		_enabledFlag = enabledFlag;
		_edgeTriggeredFlag = edgeTriggeredFlag;
		// The module is resolved from its ID when the object is built. insert() later calls
		// _appModule.getID(), so the ID must resolve to a module before insert() runs.
		_appModule = metadata.getApplicationModule(appModuleId);

	}

	/**
	 * Constructor, used when loading from a metadata load.
	 *
	 * @param metadata
	 * @param key
	 * @param name
	 * @param description
	 * @param eventTypeId
	 * @param ownerId
	 * @param triggerIbrExprId
	 * @param appBioName
	 * @param priority
	 * @param enabledFlag
	 * @param edgeTriggeredFlag
	 * @param appModuleId
	 */
	public AlertEvent(Metadata metadata, GUID key, String name, String description, GUID eventTypeId, GUID ownerId,
						 GUID triggerIbrExprId, String appBioName, Integer priority, Boolean enabledFlag,
						 Boolean edgeTriggeredFlag, GUID appModuleId) {

		// This constructor is used by LoadMetadata, which passes the stored key.
		super(metadata, key, name);
		_description = description;
		_eventTypeId = eventTypeId;
		_ownerId = ownerId;
		_triggerIbrExprId = triggerIbrExprId;
		_appBioName = appBioName;
		_priority = priority;
		_enabledFlag = enabledFlag;
		_edgeTriggeredFlag = edgeTriggeredFlag;
		_appModule = metadata.getApplicationModule(appModuleId);
	}

	public GUID getAlertEventId() {
		return getID();
	}

	public String getAlertEventName() {
		return getName();
	}

	public String getDescription() {
		return _description;
	}

	public GUID getEventTypeId() {
		return _eventTypeId;
	}

	public GUID getOwnerId() {
		return _ownerId;
	}

	public GUID getTriggerIbrExprId() {
		return _triggerIbrExprId;
	}

	public String getAppBioName() {
		return _appBioName;
	}

	public Integer getPriority() {
		return _priority;
	}

	public Boolean getEnabledFlag() {
		return _enabledFlag;
	}

	public Boolean getEdgeTriggeredFlag() {
		return _edgeTriggeredFlag;
	}

	public ApplicationModule getAppModule() {
		return _appModule;
	}

	/**
	 * Inserts the Alert Event into metadata.
	 *
	 * @throws EpiException
	 */
	public void insert() throws EpiException {
		// The values are matched to COLUMNS by position. The module is written as the ID of the
		// module resolved in the constructor.
		insert(TABLE_NAME, COLUMNS,
				new Object[]{getID(), getName(), _description, _eventTypeId, _ownerId,
								_triggerIbrExprId, _appBioName, _priority, _enabledFlag,
								_edgeTriggeredFlag, _appModule.getID()
							}
			  );
	}

	/**
	 * Construct Alert Event objects from the database and make them available through the metadata
	 * objects.
	 *
	 * @param loader
	 * @param metadata
	 * @throws EpiException
	 * @throws MetadataException
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {

		checkLoaderNotNull(loader);
		ArrayList array = loader.loadMetadata(COLUMNS, COLUMN_TYPES, TABLE_NAME);

		int arrayLength = array.size();
		for (int index = 0; index < arrayLength; index++) {
			ArrayList row = (ArrayList)array.get(index);
			int columnIndex = 0;
			// Each read advances columnIndex, so these casts must stay in COLUMNS order.
			// Reordering one line shifts every later value.
			GUID alertEventId = (GUID)row.get(columnIndex++);
			String alertEventName = (String)row.get(columnIndex++);
			String description = (String)row.get(columnIndex++);
			GUID eventTypeId = (GUID)row.get(columnIndex++);
			GUID ownerId = (GUID)row.get(columnIndex++);
			GUID triggerIbrExprId = (GUID)row.get(columnIndex++);
			String appBioName = (String)row.get(columnIndex++);
			Integer priority = (Integer)row.get(columnIndex++);
			Boolean enabledFlag = (Boolean)row.get(columnIndex++);
			Boolean edgeTriggeredFlag = (Boolean)row.get(columnIndex++);
			GUID appModuleId = (GUID)row.get(columnIndex++);

			AlertEvent alertEvent = new AlertEvent(metadata, alertEventId, alertEventName, description,
											  eventTypeId, ownerId, triggerIbrExprId, appBioName, priority,
											  enabledFlag, edgeTriggeredFlag, appModuleId);
			// Each loaded row becomes one AlertEvent registered on the metadata. An empty table
			// registers nothing.
			metadata.addAlertEvent(alertEvent);
		}

	}

}
