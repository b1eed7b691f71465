package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements the workflow variable object, which belongs either to a
 * process version or to an activity.
 */
public class WorkflowVariable extends WorkflowObject {

	public GUID _process_ver_id;
	public GUID _activity_id;

	/**
	* Gets the name of the database table this object is stored into.
	* @return database table name
	*/
	String getTable() {
		return "workflow_variable";
	}

	/**
	* Gets the name of the primary key column in the database table.
	* @return primary key column name
	*/
	String getPKCol() {
		return "workflow_variable_id";
	}

	/**
	* Gets the name of the name column in the database table.
	* @return name column name
	*/
	String getNameCol() {
		return "variable_name";
	}

	/**
	* Gets the names of the database table columns, in order.
	* @return column names
	*/
	String[] getColumns() {
		String[] arr = {"workflow_variable_id", "variable_name", "process_ver_id", "activity_id", "app_module_id"};
		return arr;
	}

	/**
	* Gets the types of the database table columns, in order.
	* @return column types
	*/
	int[] getTypes() {
		int[] arr = {6, 1, 134, 134, 6};
		return arr;
	}

	/**
	* Initializes a non-persistent object with the given name.
	* @param metadata  metadata layer
	* @param name  name
	@param process_ver_id Process Version specific to this level
	@param activity_id Activity specific to this level
	*/
	public WorkflowVariable(Metadata metadata,String name,GUID process_ver_id ,GUID activity_id ) throws EpiException {
		// Callers are expected to set only one of the two parent IDs, since a variable belongs to
		// either a process version or an activity.
		super(metadata, null, name);
		_process_ver_id = process_ver_id;
		_activity_id = activity_id;
		
	}

	/**
	* For internal use only.
	* Reads an object with the given ID from the metadata layer.
	* @param metadata  metadata layer
	* @param id  ID
	* @exception EpiException  thrown by the superclass constructor
	*/
	public WorkflowVariable(Metadata metadata, GUID id) throws EpiException {
		super(metadata, id);
	}


	/**
	 * Static function that returns an arraylist of variables either from a
	 * process ver or activity based on the ID passed in
	 * 
	 * @param metadata
	 *            metadata
	 * @param id
	 *            ID
	 * @return variables
	 */

	public static ArrayList getWorkflowVariables(Metadata metadata, GUID id)
			throws EpiException {
		// The process version is tried first. The activity lookup runs only when no process
		// version has this ID.
		ProcessVer pv = metadata.getWorkflowProcessVer(id);
		if (pv != null) {
			return pv.getVariables();
		} else {
			Activity activity = metadata.getWorkflowActivity(id);
			if (activity != null) {
				return activity.getVariables();
			} else {
				// An ID that matches neither kind throws instead of returning null or an empty
				// list.
				throw new EpiException(
						"EXP_WORKFLOW_VARIABLE_INVALID_GUID",
						"Invalid GUID for process version or activity: {0}.",
						new Object[] { id });
			}
		}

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
	* Converts this node from an XML node into an object.
	* @param elem  node
	* @param writeMetadata  metadata to write to
	* @param metadata  metadata to load related objects from
	* @param guidMapper  parsed GUID maps
	* @return object
	* @exception EpiException thrown by any number of exceptions, plus:
	*	EXP_WORKFLOW_VARIABLE_CONVERT_FROM_XML_TAG_NOT_FOUND if the given node is null or not a variable tag
	*	EXP_WORKFLOW_VARIABLE_CONVERT_FROM_XML_INVALID_PARENT_TYPE if the parent is not a process version or activity
	*	EXP_WORKFLOW_VARIABLE_CONVERT_FROM_XML_UNKNOWN_TAG if the given node has an unknown subtag (not label)
	*/
	protected static WorkflowVariable convertFromXML(Element elem, Metadata writeMetadata, Metadata metadata, XMLGUIDMapper guidMapper) throws EpiException {
		// A null element or one with a different tag is rejected before anything is written to
		// writeMetadata.
		if (elem == null || !elem.getTagName().equals("variable"))
			throw new EpiException("EXP_WORKFLOW_VARIABLE_CONVERT_FROM_XML_TAG_NOT_FOUND",
				"Unable to find variable tag.");
		
		// reconstitute actual object without related objects
		WorkflowVariable variable = new WorkflowVariable(writeMetadata, null);
		
		// attributes
		variable.setID(guidMapper.getGUID(elem, "id"));
		
		variable.setName(XMLUtil.getXMLString(elem, "name", true));
		
		
		// Only the field matching the parent tag is set, and the other stays null. Any other
		// parent type is rejected before the variable is added to metadata.
		GUID id = guidMapper.getParentID(elem);
		String parentType = XMLUtil.getParentType(elem);
		if (parentType.equals("process_ver"))
			variable._process_ver_id = id;
		else if (parentType.equals("activity"))
			variable._activity_id = id;
		else
			throw new EpiException("EXP_WORKFLOW_VARIABLE_CONVERT_FROM_XML_INVALID_PARENT_TYPE",
				"Parent type not allowed: {0}.", new String[] {parentType});
		
		// add to metadata
		writeMetadata.addWorkflowVariable(variable);
		
		// iterate over child elements
		NodeList children = elem.getChildNodes();
		// getChildNodes() also returns text and comment nodes, such as whitespace between tags.
		// Only element nodes are examined, so those are skipped.
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element child = (Element)children.item(i);
				String tagName = child.getTagName();
				
				if (tagName.equals("label")) {
					// Labels are loaded against metadata, not writeMetadata.
					variable.addLabelFromXML(child, metadata);
				} else {
					throw new EpiException("EXP_WORKFLOW_VARIABLE_CONVERT_FROM_XML_UNKNOWN_TAG",
						"Unknown XML tag {0}.", new String[] {tagName});
				}
			}
		}
		
		return variable;
	}

	protected static final String[] xmlAttrNames = {"id", "name"};

	/**
	* Appends this object as an XML node, with its labels as child nodes.
	* @param node  node to append this object's node to as a child
	* @exception EpiException thrown by any number of exceptions
	*/
	protected void appendToXML(Node node) throws EpiException {
		// Values are index-aligned with xmlAttrNames, with 0 as the ID and 1 as the name. A new
		// attribute name needs a value at the same index.
		Object xmlAttrValues[] = new Object[xmlAttrNames.length];
		xmlAttrValues[0] = getID();
		xmlAttrValues[1] = getName();

		// The tag "variable" and the attributes "id" and "name" are exactly what convertFromXML
		// expects when reading it back.
		Element elem = XMLUtil.addElementToNode("variable", xmlAttrNames, xmlAttrValues, node);

		// XML: labels
		XMLUtil.addLabels(getMetadata().getLabels(getID()), elem);
	}

}
