package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Implements the Process Type object.
 */
public class WorkflowProcessType extends WorkflowObject {
	
	public GUID _bio_class_id;
	
	public static final String PROCESS_OBJECT_TYPE_NAME = "process_type";
	
	/**
	* Gets the name of the database table this object is stored into.
	* @return database table name
	*/
	String getTable() {
		return "process_type";
	}
	
	/**
	* Gets the name of the primary key column in the database table.
	* @return primary key column name
	*/
	String getPKCol() {
		return "process_type_id";
	}
	
	/**
	* Gets the name of the name column in the database table.
	* @return name column name
	*/
	String getNameCol() {
		return "process_type_name";
	}
	
	/**
	* Gets the names of the database table columns, in order.
	* @return column names
	*/
	String[] getColumns() {
		// Parallel to getTypes(): both arrays hold four entries, and position i must match in
		// each.
		String[] arr = {"process_type_id", "process_type_name", "bio_class_id", "app_module_id"};
		return arr;
	}
	
	/**
	* Gets the types of the database table columns, in order.
	* @return column types
	*/
	int[] getTypes() {
		// Same order as getColumns(), so reordering one array without the other mismatches columns
		// and types.
		int[] arr = {6, 1, 134, 6};
		return arr;
	}
	
	/**
	* Initializes a non-persistent object with the given ID, name, and base bio class ID.
	* @param metadata  metadata layer
	* @param id  ID
	* @param name  name
	* @param bio_class_id base bio class ID
	*/
	public WorkflowProcessType(Metadata metadata, GUID id, String name, GUID bio_class_id) throws EpiException {
		// bio_class_id is stored as given. The constructor does no check that the class exists.
		super(metadata, id, name);
		
		// initialize fields
		_bio_class_id = bio_class_id;
	}
	
	/**
	* For internal use only.
	* Reads an object with the given ID from the metadata layer.
	* @param metadata  metadata layer
	* @param id  ID
	* @exception EpiException  thrown by the superclass constructor
	*/
	public WorkflowProcessType(Metadata metadata, GUID id) throws EpiException {
		super(metadata, id);
	}
	
	/**
	* Gets the type name of this object type, e.g., "process_type".
	* @return type name
	*/
	public String getObjectTypeName() {
		return PROCESS_OBJECT_TYPE_NAME;
	}
	
	/**
	* Gets the localized description for this object, e.g., "Ticket", "Курсы".
	* @param locale locale to get the description in
	* @return description, or empty string
	*/
	public String getDescription(EpnyLocale locale) {
		// Description and label come from the same label lookup, keyed by this ID and told apart
		// only by the "description" or "label" key.
		return getMetadata().getLabelLookup().getLabel(getID(), "description", locale);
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
	* Returns the primary bio class associated with this Process Type.
	* @return bio class ID
	*/
	public GUID getBioClassId() {
		return _bio_class_id;
	}
	
	/**
	 * Mirrors getColumns(), with "id" and "name" in place of the key and name columns, so both
	 * lists keep four entries in the same order.
	 */
	protected static final String[] xmlAttrNames = {"id", "name", "bio_class_id", "app_module_id"};

	
}
