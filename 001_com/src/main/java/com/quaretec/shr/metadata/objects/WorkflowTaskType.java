package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Implements the Process Workflow Task type object.
 */
public class WorkflowTaskType extends WorkflowObject {

	public GUID _bio_class_id;
	public GUID _perspective_id;
	public GUID _cond_dbl_expression_id;
	public GUID _cond_bio_class_id;
	public GUID _cond_bio_reference_id;
	
	/**
	* Gets the name of the database table this object is stored into.
	* @return database table name
	*/
	String getTable() {
		return "workflow_task_type";
	}
	
	/**
	* Gets the name of the primary key column in the database table.
	* @return primary key column name
	*/
	String getPKCol() {
		return "workflow_task_type_id";
	}
	
	/**
	* Gets the name of the name column in the database table.
	* @return name column name
	*/
	String getNameCol() {
		return "task_type_name";
	}
	
	/**
	* Gets the names of the database table columns, in order.
	* @return column names
	*/
	String[] getColumns() {
		// Parallel to getTypes(). Both arrays hold eight entries, and the five GUID fields appear
		// in the order of their declaration.
		String[] arr = {"workflow_task_type_id", "task_type_name", "bio_class_id", "perspective_id", "cond_dbl_expression_id", "cond_bio_class_id", "cond_bio_reference_id", "app_module_id"};
		return arr;
	}
	
	/**
	* Gets the types of the database table columns, in order.
	* @return column types
	*/
	int[] getTypes() {
		// Entry i types column i of getColumns(), so any added or moved column must change both
		// arrays alike.
		int[] arr = {6, 1, 134, 134, 134, 134, 134, 6};
		return arr;
	}
	
	/**
	* Initializes a non-persistent object with the given ID and name.
	* @param metadata  metadata layer
	* @param id  ID
	* @param name  name
	* @param bio_class_id A bio class associated with this task
	* @param perspective_id A perspective associated with this task
	* @param cond_dbl_expression_id A conditional DBL expression of this task
	* @param cond_bio_class_id A bio class associated with the conditional expression above
	* @param cond_bio_reference_id A bio reference associated with conditional expression above
	*/
	public WorkflowTaskType(Metadata metadata, GUID id, String name,GUID bio_class_id,GUID perspective_id,GUID cond_dbl_expression_id,GUID cond_bio_class_id,GUID cond_bio_reference_id) throws EpiException {
		// Every condition ID may be null. getDBLExpression() treats a null expression ID as having
		// no condition.
		super(metadata, id, name);
		
		// initialize fields
		_bio_class_id = bio_class_id;
		_perspective_id = perspective_id;
		_cond_dbl_expression_id = cond_dbl_expression_id;
		_cond_bio_class_id = cond_bio_class_id;
		_cond_bio_reference_id = cond_bio_reference_id;
	}
	
	/**
	* Reads an object with the given ID from the metadata layer.
	* @param metadata  metadata layer
	* @param id  ID
	* @exception EpiException  thrown by the superclass constructor
	*/
	public WorkflowTaskType(Metadata metadata, GUID id) throws EpiException {
		super(metadata, id);
	}

	/**
	* Gets the localized description for this object, e.g., "Ticket", "Курсы".
	* @param locale locale to get the description in
	* @return description, or empty string
	*/
	public String getDescription(EpnyLocale locale) {
		return getMetadata().getLabelLookup().getLabel(getID(), "description", locale);
	}
	
	/**
	* Gets the localized label for this object, e.g., "Ticket", "Courses".
	* @param locale locale to get the label in
	* @return label, or empty string
	*/
	public String getLabel(EpnyLocale locale) {
		return getMetadata().getLabelLookup().getLabel(getID(), "label", locale);
	}

	/**
	* Gets the conditional DBL expression of this workflow task type.
	* @return DBL expression, or null if no expression was given
	*/
	public DBLExpression getDBLExpression() {
		// A null ID short-circuits to null, so the metadata lookup is never asked for a null
		// expression.
		if (_cond_dbl_expression_id != null)
			return getMetadata().getDBLExpression(_cond_dbl_expression_id);
		else
			return null;
	}

}
