package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Represents a row in metadata activity table.
 */
public class Activity extends WorkflowObject {

	// DB COLUMNS
	public GUID _process_ver_id;
	/**
	 * The constructors take delay_type before delay_duration_unit, but getColumns() lists
	 * delay_duration_unit first. Match by name, not by position.
	 */
	public String _activity_type;
	public int _x_position;
	public int _y_position;
	public Integer _expected_duration;
	public String _expected_duration_unit;
	public String _delay_duration_unit;
	public String _delay_type;
	public Date _absolute_time;
	public Integer _delay;
	public GUID _parent_activity_id;
	public GUID _subworkflow_process_id;
	public GUID _subworkflow_bio_reference_id;
	public GUID _while_dbl_expression_id;
	public String _wf_autoact_type;
	public Integer _manual_completion_flag;
	public Integer _percentage_completion;
	public Integer _list_order;
	public GUID _anchor_activity_id;

	/**
	 * Lists of child objects, may be null. Each list is initially null and becomes non-null as soon as
	 * the first related object is added to it.
	 */
	protected ArrayList _variables;
	protected ArrayList _incomingTransitions;
	protected ArrayList _outgoingTransitions;
	protected ArrayList _tasks;
	/**
	 * Each getter returns this list itself, not a copy, so changes a caller makes show up in this
	 * activity. A getter returns null until the matching add method has run once.
	 */
	protected ArrayList _childActivities;
	protected WfEmailActivityPart _email_info;

	// TABLE PROPERTIES
	String getTable() {
		return "activity";
	}

	String getPKCol() {
		return "activity_id";
	}

	String getNameCol() {
		return "activity_name";
	}

	String[] getColumns() {
		// This array and getTypes() are read in parallel. Both hold 22 entries in the same order,
		// so a column added, removed or moved here needs the same change at the same index in
		// getTypes().
		String[] arr = {"activity_id", "activity_name", "process_ver_id", "activity_type", "x_position",
				"y_position", "expected_duration", "expected_duration_unit", "delay_duration_unit",
				"delay_type", "absolute_time", "delay", "parent_activity_id", "subworkflow_process_id",
				"subworkflow_bio_reference_id", "while_dbl_expression_id", "app_module_id",
				"wf_autoact_type", "manual_completion_flag", "percentage_completion", "list_order",
				"anchor_activity_id"};
		return arr;
	}

	int[] getTypes() {
		// There is one type code per entry of getColumns(), at the same index. The rows of five,
		// five, six, five and one add up to 22.
		int[] arr = {6, 1, 6, 1, 2,
				2, 130, 129, 129, 129,
				133, 130, 134, 134, 134, 134,
				6, 129, 2, 130, 130,
				134};
		return arr;
	}

	String[] getOrderBy() {
		return (new String[]{"activity_name"});
	}

	// INITIALIZATIONS

	/**
	 * Constructor. Construct new object with only the basic properties set.
	 *
	 * @param metadata
	 * @param name
	 * @param process_ver_id
	 * @param activity_type
	 * @param x
	 * @param y
	 * @param expected_duration
	 * @throws EpiException
	 */
	public Activity(Metadata metadata, String name, GUID process_ver_id, String activity_type,
			int x, int y, Integer expected_duration)
			throws EpiException {
		// Passes null for the nine optional columns from expected_duration_unit through
		// while_dbl_expression_id.
		this(metadata, name, process_ver_id, activity_type, x, y, expected_duration, null, null, null,
				null,
				null, null, null, null, null);
	}

	public Activity(Metadata metadata, String name, GUID process_ver_id, String activity_type,
			int x, int y, Integer expected_duration,
			String expected_duration_unit, String delay_type, String delay_duration_unit,
			Date absolute_time, Integer delay, GUID parent_activity_id, GUID subworkflow_process_id,
			GUID subworkflow_bio_reference_id, GUID while_dbl_expression_id) throws EpiException {
		super(metadata, null, name);
		this._process_ver_id = process_ver_id;
		this._activity_type = activity_type;
		this._x_position = x;
		this._y_position = y;
		this._expected_duration = expected_duration;
		this._expected_duration_unit = expected_duration_unit;
		this._delay_duration_unit = delay_duration_unit;
		this._delay_type = delay_type;
		this._absolute_time = absolute_time;
		this._delay = delay;
		this._parent_activity_id = parent_activity_id;
		this._subworkflow_process_id = subworkflow_process_id;
		this._subworkflow_bio_reference_id = subworkflow_bio_reference_id;
		this._while_dbl_expression_id = while_dbl_expression_id;
	}

	/**
	 * A constructor that also sets the manual completion flag, the percentage completion and the list order.
	 *
	 * @param metadata
	 * @param name
	 * @param process_ver_id
	 * @param activity_type
	 * @param x
	 * @param y
	 * @param expected_duration
	 * @param expected_duration_unit
	 * @param delay_type
	 * @param delay_duration_unit
	 * @param absolute_time
	 * @param delay
	 * @param parent_activity_id
	 * @param subworkflow_process_id
	 * @param subworkflow_bio_reference_id
	 * @param while_dbl_expression_id
	 * @param manual_completion_condition
	 * @param percentage_completion
	 * @param list_order
	 * @throws EpiException
	 */
	public Activity(Metadata metadata, String name, GUID process_ver_id, String activity_type,
			int x, int y, Integer expected_duration,
			String expected_duration_unit, String delay_type, String delay_duration_unit,
			Date absolute_time, Integer delay, GUID parent_activity_id, GUID subworkflow_process_id,
			GUID subworkflow_bio_reference_id, GUID while_dbl_expression_id, Integer manual_completion_condition, Integer percentage_completion, Integer list_order) throws EpiException {
		// Delegates first, then sets the three fields that the other constructors leave null.
		this(metadata, name, process_ver_id, activity_type, x, y, expected_duration, expected_duration_unit, delay_type, delay_duration_unit, absolute_time, delay, parent_activity_id, subworkflow_process_id, subworkflow_bio_reference_id, while_dbl_expression_id);
		this._manual_completion_flag = manual_completion_condition;
		this._percentage_completion = percentage_completion;
		this._list_order = list_order;
	}

	/**
	 * Reads in an existing Activity from the database.
	 *
	 * @param metadata
	 * @param id
	 * @throws EpiException
	 */
	public Activity(Metadata metadata, GUID id) throws EpiException {
		super(metadata, id);
	}

	/**
	 * Get all the activities that belong to the same process.
	 *
	 * @param process_ver_id
	 */
	public static ArrayList getActivities(Metadata metadata, GUID process_ver_id) throws EpiException {
		ProcessVer ver = metadata.getWorkflowProcessVer(process_ver_id);
		// An unknown process version is reported as an EpiException carrying the GUID, not as a
		// null result.
		if (ver == null) {
			throw new EpiException("EXP_WORKFLOW_ACTIVITY_INVALID_GUID",
					"Invalid process version GUID : {0}.", new Object[]{process_ver_id});
		} else {
			return ver.getActivities();
		}
	}

	/**
	 * Get the child activities.
	 */
	public ArrayList getChildActivities() {
		return _childActivities;
	}

	/**
	 * Add to the list of child activities.
	 *
	 * @param childActivity
	 */
	public void addChildActivity(Activity childActivity) {
		// The list is created on first add, with an initial capacity of 5. The same pattern is
		// used by every add method below.
		if (_childActivities == null)
			_childActivities = new ArrayList(5);
		_childActivities.add(childActivity);
	}

	/**
	 * Get the incoming transitions.
	 *
	 * @throws EpiException
	 */
	public ArrayList getIncomingTransitions() throws EpiException {
		return _incomingTransitions;
	}

	/**
	 * Add to the list of incoming transitions.
	 *
	 * @param transition
	 */
	public void addIncomingTransition(Transition transition) {
		if (_incomingTransitions == null)
			_incomingTransitions = new ArrayList(5);
		_incomingTransitions.add(transition);
	}

	/**
	 * Get the outgoing transitions.
	 *
	 * @throws EpiException
	 */
	public ArrayList getOutgoingTransitions() throws EpiException {
		return _outgoingTransitions;
	}

	/**
	 * Add to the list of outgoing transitions.
	 *
	 * @param transition
	 */
	public void addOutgoingTransition(Transition transition) {
		if (_outgoingTransitions == null)
			_outgoingTransitions = new ArrayList(5);
		_outgoingTransitions.add(transition);
	}

	/**
	 * Get the list of workflow variables
	 *
	 * @throws EpiException
	 */
	public ArrayList getVariables() throws EpiException {
		return _variables;
	}

	/**
	 * Add to the list of variables.
	 *
	 * @param variable
	 */
	public void addVariable(WorkflowVariable variable) {
		if (_variables == null)
			_variables = new ArrayList(5);
		_variables.add(variable);
	}

	/**
	 * Get the list of activity-tasks.
	 *
	 * @throws EpiException
	 */
	public ArrayList getTasks() throws EpiException {
		return _tasks;
	}

	/**
	 * Add to the list of tasks.
	 *
	 * @param task
	 */
	public void addTask(Task task) {
		if (_tasks == null)
			_tasks = new ArrayList(5);
		_tasks.add(task);
	}

	/**
	 * Get the list of activity escalations. Always null.
	 *
	 * @throws EpiException
	 */
	public ArrayList getEscalations() throws EpiException {
		// Always returns null, never an empty list, so callers must check for null.
		return null;
	}

	public String getDescription(EpnyLocale locale) {
		// The label lookup is keyed by this activity's ID and the property name "description".
		return getMetadata().getLabelLookup().getLabel(getID(), "description", locale);
	}

	public String getLabel(EpnyLocale locale) {
		// This uses the same lookup as getDescription, under the property name "label".
		return getMetadata().getLabelLookup().getLabel(getID(), "label", locale);
	}

	/**
	 * Get the starting activities of this WHILE loop, i.e. the child activities that have no incoming
	 * transitions. Returns null if the loop has no such activities.
	 *
	 * @throws EpiException if this activity is not of type WHILE
	 */
	public Vector getStartingActivityForWhileLoop() throws EpiException {
		Vector ret = new Vector();

		// check if it is an WHILE activity
		if (!_activity_type.equals(ActivityTypeLookup.WHILE)) {
			throw new EpiException("EXP_INVALID_ACTIVITY_TYPE",
					"Called getStartingActivityForWhileLoop() on activity that is not " + "of type WHILE");
		}

		// if the while loop does not contain any activities
		ArrayList childActivities = this.getChildActivities();
		// A loop with no children returns null, just as a loop whose children all have incoming
		// transitions does. An empty Vector is never returned.
		if (childActivities == null)
			return null;

		// this is a simple search for a child activity that has no incoming transitions
		for (int i = 0; i < childActivities.size(); i++) {
			Activity childActivity = (Activity) childActivities.get(i);
			ArrayList incomingTransitions = childActivity.getIncomingTransitions();
			// A null transition list and an empty one both mark a start. Several children can
			// qualify, and all of them are returned in child order.
			if (incomingTransitions == null || incomingTransitions.size() == 0) {
				// found the starting activitiy
				ret.add(childActivity);
			}
		}

		// return the result
		if (ret.size() != 0)
			return ret;
		else
			return null;
	}

	/**
	 * Add the email specification to the Activity
	 *
	 * @param info The initialized WorkflowEmailActivityPart
	 */
	public void setEmailInfo(WfEmailActivityPart info) {
		// Setting the email part always overwrites any earlier _wf_autoact_type with
		// EMAIL_ACTIVITY.
		_wf_autoact_type = WfAutoactivityTypeLookup.EMAIL_ACTIVITY;
		_email_info = info;
	}

	/**
	 * Returns the initialized WfEmailActivityPart
	 *
	 * @return WfEmailActivityPart, or null if not initialized
	 */
	public WfEmailActivityPart getEmailInfo() {
		return _email_info;
	}

	/**
	 * Inserts the activity and, for an email activity, its email specification.
	 */
	public void insert() throws EpiException {
		// The activity row is written before its email part. Whenever the type is EMAIL_ACTIVITY,
		// _email_info must be non-null, or the call fails after the activity row is already
		// inserted.
		super.insert();
		if (_wf_autoact_type != null) {
			if (_wf_autoact_type.equals(WfAutoactivityTypeLookup.EMAIL_ACTIVITY)) {
				_email_info.insert();
			}
		}
	}

}
