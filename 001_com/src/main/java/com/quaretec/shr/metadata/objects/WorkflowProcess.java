package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * Implements the Process object.
 */
public class WorkflowProcess extends WorkflowObject {
	
	/**
	 * Both constants are 1 and 0 and sit beside the Integer flag fields, which the shown code
	 * never compares against them.
	 */
	public static final int PUBLISHTASK_YES = 1;
	public static final int PUBLISHTASK_NO = 0;
	
	
	public GUID _process_type_id;
	public Integer _async_flag;
	public Integer _dflt_activity_completion_flag;
	public String _usage_category_lkp;
	public Integer _publish_task_flag;
	public String _exec_location;
	
	protected ArrayList _processVers;
	protected ProcessVer _latestProcessVer;
	protected ProcessVer _latestPublishedProcessVer;
	
	public static final String PROCESS_OBJECT_TYPE_NAME = "process";
	
	/**
	* Gets the name of the database table this object is stored into.
	* @return database table name
	*/
	String getTable() {
		return "process";
	}
	
	/**
	* Gets the name of the primary key column in the database table.
	* @return primary key column name
	*/
	String getPKCol() {
		return "process_id";
	}
	
	/**
	* Gets the name of the name column in the database table.
	* @return name column name
	*/
	String getNameCol() {
		return "process_name";
	}
	
	/**
	* Gets the names of the database table columns, in order.
	* @return column names
	*/
	String[] getColumns() {
		// Parallel to getTypes(): entry i here is described by entry i there, so a new column must
		// go into both arrays at the same position. app_module_id has no matching field in this
		// class.
		String[] arr = {"process_id", "process_name", "process_type_id", "async_flag", "app_module_id", "dflt_activity_completion_flag", "usage_category_lkp", "publish_task_flag", "exec_location"};
		return arr;
	}
	
	/**
	* Gets the types of the database table columns, in order.
	* @return column types
	*/
	int[] getTypes() {
		// Nine entries, one per column in getColumns(), in the same order.
		int[] arr = {6, 1, 6, 2, 6, 2, 129, 2, 129};
		return arr;
	}
	
	/**
	* Reads an object with the given ID from the metadata layer.
	* @param metadata  metadata layer
	* @param id  ID
	* @exception EpiException  thrown by the superclass constructor
	*/
	public WorkflowProcess(Metadata metadata, GUID id) throws EpiException {
		super(metadata, id);
	}
	
	/**
	* Initializes a non-persistent object with the given ID and name.
	* @param metadata  metadata layer
	* @param id  ID
	* @param name  name
	@param process_type_id ID of process type
	@param async_flag is this a synchronous or an asynchronous process
	*/
	public WorkflowProcess(Metadata metadata, GUID id, String name, GUID process_type_id, Integer async_flag) throws EpiException {
		super(metadata, id, name);
		
		// set members
		_process_type_id = process_type_id;
		_async_flag = async_flag;
		
	}
	
	/**
	* Initializes a non-persistent object without a given ID.
	* @param metadata  metadata layer
	* @param name  name
	@param process_type_id ID of process type
	@param async_flag is this a synchronous or an asynchronous process
	*/
	public WorkflowProcess(Metadata metadata, String name, GUID process_type_id, Integer async_flag) throws EpiException {
		// Passes a null ID and leaves it to the superclass what ID the object ends up with.
		super(metadata, null, name);
		
		// set members
		_process_type_id = process_type_id;
		_async_flag = async_flag;
		
	}
	
	/**
	* Initializes a non-persistent object with the given ID and name.
	* @param metadata  metadata layer
	* @param id  ID
	* @param name  name
	@param process_type_id ID of process type
	@param async_flag is this a synchronous or an asynchronous process
	@param dflt_activity_completion_flag Indicates if activity completion flag of task should be defaulted to process level or not
	@param usage_category_lkp Allow user to specify if process is a user-initiated or a system-initiated process or both
	@param publish_task_flag Indicates if a published task should be created when new version of the process is being published
	@param exec_location Indicates the location of the process executable
	*/
	public WorkflowProcess(Metadata metadata, GUID id, String name, GUID process_type_id, Integer async_flag, Integer dflt_activity_completion_flag, String usage_category_lkp, Integer publish_task_flag, String exec_location) throws EpiException {
		// Delegates so that the process type and async flag are set exactly as in the shorter
		// constructor, then fills in the four extra fields.
		this(metadata,id,name,process_type_id,async_flag);
		
		_dflt_activity_completion_flag = dflt_activity_completion_flag;
		_usage_category_lkp = usage_category_lkp;
		_publish_task_flag = publish_task_flag;
		_exec_location = exec_location;
		
	}
	
	
	/**
	* Gets the publish task flag, a missing (null) flag read as PUBLISHTASK_NO.
	* @return publish task flag
	*/
	public int getPublishTaskFlag() {
		return _publish_task_flag == null ? PUBLISHTASK_NO : _publish_task_flag.intValue();
	}
	
	/**
	* Gets the type name of this object type, e.g., "process".
	* @return type name
	*/
	public String getObjectTypeName() {
		return PROCESS_OBJECT_TYPE_NAME;
	}
	
	/**
	* Adds a process ver to the process.
	* @param processVer the process ver
	*/
	public void addProcessVer(ProcessVer processVer) {
		// The list is created lazily, so getProcessVers() returns null until the first version is
		// added. The 5 is only an initial capacity, not a limit.
		if (_processVers == null)
			_processVers = new ArrayList(5);
		_processVers.add(processVer);
		
		// Strict < keeps the first of two versions with equal numbers. For example, adding 2, 5, 3
		// leaves version 5 as latest. A null _version throws NullPointerException on unboxing.
		if ((_latestProcessVer == null)
		|| (_latestProcessVer._version.intValue() < processVer._version.intValue()))
			_latestProcessVer = processVer;
		// Published versions are tracked apart from the overall latest. With 3 published and 4
		// unpublished, the latest is 4 and the latest published is 3.
		if (processVer.isPublished()) {
			if ((_latestPublishedProcessVer == null)
			|| (_latestPublishedProcessVer._version.intValue() < processVer._version.intValue()))
				_latestPublishedProcessVer = processVer;
		}
	}
	
	/**
	* Gets the process versions added to this process.
	* @return process version objects, or null if none was added
	*/
	public ArrayList getProcessVers() {
		// This is the live list, so adding to it directly skips the latest-version tracking in
		// addProcessVer.
		return _processVers;
	}
	
	/**
	* Returns the process version with the highest version number.
	* @return latest process version
	*/
	public ProcessVer getLatestProcessVer() {
		return _latestProcessVer;
	}
	
	/**
	* Returns the published process version with the highest version number.
	* @return latest published process version, or null if no such version exists
	*/
	public ProcessVer getLatestPublishedProcessVer() {
		return _latestPublishedProcessVer;
	}
	
	/**
	* Gets the localized label for this object, e.g., "Ticket", "Курсы".
	* @param locale locale to get the label in
	* @return label, or empty string
	*/
	public String getLabel(EpnyLocale locale) {
		return getMetadata().getLabelLookup().getLabel(getID(), "label", locale);
	}
	
	/**
	* Returns the workflow process type object linked to this process.
	* @return WorkflowProcessType object
	*/
	public WorkflowProcessType getProcessType() {
		// Resolved on every call from the stored type ID rather than cached.
		return getMetadata().getWorkflowProcessType(_process_type_id);
	}
}
