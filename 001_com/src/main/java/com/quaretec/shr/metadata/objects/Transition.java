/*
 * Represents one workflow transition: a link from a source activity to a destination activity,
 * with an optional DBL expression, condition XML, list order and labels. It is stored in the
 * "transition" table, whose column names and type codes are listed here in matching order.
 * Transitions for a process version are read by joining through the source activity. Outgoing and
 * incoming transitions are instead taken from the Activity that metadata returns. Bend-point
 * vertices are held only in memory and are numbered as addVertex receives them. convertFromXML and
 * appendToXML map the transition to and from a "transition" element; the source activity is never
 * written as an attribute and is recovered from the parent element on read.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Transition
		extends WorkflowObject
{
	/**
	 * Id of the activity the transition leaves; getTransitions joins on it to find the process
	 * version, and convertFromXML fills it from the parent element through the GUID mapper.
	 */
	public GUID _src_activity_id;

	/**
	 * Id of the activity the transition enters; round-trips through the "dest_activity_id" XML
	 * attribute.
	 */
	public GUID _dest_activity_id;

	/** DBL expression */
	public GUID _dbl_expression_id;

	/** condition xml, may be {NULL} */
	public String _condition_xml;

	/** for ordering, may be {NULL} */
	public Integer _listorder;

	//	------------------------------------------------------------------------
	//	vertices, populated by addVertex()

	protected ArrayList _vertices;

	//	------------------------------------------------------------------------
	//	metadata specific methods

	String getTable()
	{ return "transition"; }

	/**
	 * Primary key column; it is also the first entry in getColumns.
	 */
	String getPKCol()
	{ return "transition_id"; }

	String getNameCol()
	{ return "transition_name"; }

	/**
	 * Eight entries that stay in step with the eight codes in getTypes. The code at the same index
	 * belongs to the column, so a column that is added or moved needs the matching change there.
	 */
	String[] getColumns()
	{
		final String[] arr = {
			"transition_id", "transition_name",
			"src_activity_id", "dest_activity_id",
			"dbl_expression_id", "condition_xml",
			"listorder", "app_module_id"
		};
		return arr;
	}

	/**
	 * One code per column of getColumns, by index. For example "dbl_expression_id" at index 4
	 * pairs with 134, and "listorder" at index 6 pairs with 130.
	 */
	int[] getTypes()
	{
		final int[] arr = {
			6, 1,
			6, 6,
			134, 135,
			130, 6,
		};
		return arr;
	}

	//	------------------------------------------------------------------------
	//	constructors

	public Transition(Metadata metadata, String name,
		GUID src_activity_id, GUID dest_activity_id,
		String condition_xml, Integer listorder)
		throws EpiException
	{
		// Delegates with a null DBL expression id, so getDBLExpression returns null and
		// appendToXML writes no expression until the id is set.
		this(	metadata,
				name,
				src_activity_id,
				dest_activity_id,
				null,

				condition_xml,
				listorder);
	}

	public Transition(	Metadata metadata,
						String name,
						GUID src_activity_id,
						GUID dest_activity_id,
						GUID dbl_expression_id,
						String condition_xml,
						Integer listorder)
		throws EpiException
	{
		super(metadata, null, name);

		_src_activity_id = src_activity_id;
		_dest_activity_id = dest_activity_id;
		_dbl_expression_id = dbl_expression_id;

		_condition_xml = condition_xml;
		_listorder = listorder;
	}

	/**
	 * this constructor is meant for retreiving a transition by id
	 */
	public Transition(Metadata metadata, GUID id)
		throws EpiException
	{ super(metadata, id); }

	//	------------------------------------------------------------------------
	//	static method used for retrieval

	/**
	 * returns all transitions associated with the specified
	 *   process version
	 */
	public static ArrayList getTransitions(Metadata metadata, GUID process_ver_id)
		throws EpiException
	{
		// Transitions are tied to a process version only through their source activity (alias a).
		// The version id is spliced into the clause as text by nullorguid.
		String whereclause =
			"transition.src_activity_id=a.activity_id "
			+ "AND a.process_ver_id=" + nullorguid(process_ver_id);

		// Reads from the two-table source "transition, activity a" so the where clause can refer
		// to both.
		final ArrayList ret = WorkflowObject.read(
			metadata,
			Transition.class,
			"transition, activity a",
			whereclause);

		return ret;
	}	//	getTransitions()

	/**
	 * returns all transitions where the source is
	 *   the specified activity
	 */
	public static ArrayList getOutgoingTransitions(Metadata metadata, GUID activity_id)
		throws EpiException
	{
		// The activity comes from metadata and its own outgoing list is returned; an unknown id
		// yields null and is reported with the id as a message argument.
		final Activity activity = metadata.getWorkflowActivity(activity_id);
		if (activity == null)
		{
			throw new EpiException(
				"EXP_WORKFLOW_OUTGOING_TRANSITION_INVALID_GUID",
				"Invalid activity GUID : {0}.",
				new Object[]{ activity_id }
			);
		}
		return activity.getOutgoingTransitions();
	}

	/**
	 * returns all transitions where the destination is
	 *   the specified activity
	 */
	public static ArrayList getIncomingTransitions(Metadata metadata, GUID activity_id)
		throws EpiException
	{
		// Same pattern as getOutgoingTransitions, but it returns the activity's incoming list.
		final Activity activity = metadata.getWorkflowActivity(activity_id);
		if (activity == null)
		{
			throw new EpiException(
				"EXP_WORKFLOW_INCOMING_TRANSITION_INVALID_GUID",
				"Invalid activity GUID : {0}.",
				new Object[]{ activity_id }
			);
		}
		return activity.getIncomingTransitions();
	}

	//	------------------------------------------------------------------------
	//	object update methods

	public void addVertex(TransitionVertex vertex)
	{
		// The list is created lazily, so getVertices returns null, not an empty list, until the
		// first vertex is added.
		if (_vertices == null)
			_vertices = new ArrayList(5);

		_vertices.add(vertex);

		// Overwrites the vertex's own listorder with its 1-based position after the add. The first
		// vertex gets 1 and the third gets 3, so the order always follows the order of the calls.
		vertex._listorder = _vertices.size();
	}	//	addVertex()

	/**
	 * Returns the field itself, so a caller that changes the list changes this transition's
	 * vertices. Returns null if addVertex was never called.
	 */
	public ArrayList getVertices()
		throws EpiException
	{ return _vertices; }	//	getVertices()

	//	------------------------------------------------------------------------
	//	getter methods

	public String getLabel(EpnyLocale locale)
	{
		// The label is keyed by this transition's id and the fixed key "label", resolved for the
		// given locale.
		return getMetadata().getLabelLookup().
			getLabel(getID(), "label", locale);
	}

	public DBLExpression getDBLExpression()
	{
		// With no expression id, returns null without consulting metadata.
		if( _dbl_expression_id != null )
		{
			return this.getMetadata().getDBLExpression( _dbl_expression_id );
		}
		return null;
	}

	//	------------------------------------------------------------------------
	//	xml conversion methods

	protected static Transition convertFromXML(
		Element elem, Metadata writeMetadata, Metadata metadata, XMLGUIDMapper guidMapper)
		throws EpiException
	{
		// check arguments and tag name
		if( elem == null
			|| ! elem.getTagName().equals( "transition" ) )
		{
			// Raised both for a null element and for a tag other than "transition".
			throw new EpiException( "EXP_TRANSITION_FROM_XML_TAG_NOT_FOUND", "Unable to find transition tag." );
		}

		// extract the scalar attributes
		Transition transition = new Transition( writeMetadata, null );
		// Created with writeMetadata and a null id; the real id is then taken from the "id"
		// attribute through the mapper.
		transition.setID( guidMapper.getGUID( elem, "id" ) );
		transition._src_activity_id = guidMapper.getParentID( elem );
		transition.setName( XMLUtil.getXMLString( elem, "name", true ) );
		transition._dest_activity_id = guidMapper.getGUID( elem, "dest_activity_id" );
		transition._listorder = XMLUtil.getXMLInteger( elem, "listorder" );
		// Registered in writeMetadata before any child tag is read, so vertices and the expression
		// attach to an object that is already registered. An exception from a child tag does not
		// remove it.
		writeMetadata.addWorkflowTransition( transition );

		// extract the vertex, label and expressions from the child tags
		NodeList children = elem.getChildNodes();
		for( int i=0; i<children.getLength(); i++ )
		{
			// Only element children count; text such as whitespace between tags is skipped.
			if( children.item( i ).getNodeType() == Node.ELEMENT_NODE )
			{
				Element child = (Element) children.item( i );
				String tagName = child.getTagName();
				if( tagName.equals( "vertex" ) )
				{
					// Routed through addVertex, so vertex listorder follows document order.
					transition.addVertex( TransitionVertex.convertFromXML( child, writeMetadata, metadata, guidMapper ) );
				}
				else if( tagName.equals( "label" ) )
				{
					transition.addLabelFromXML( child, metadata );
				}
				else if( tagName.equals( "expression" ) )
				{
					// Each "expression" tag replaces the id set by an earlier one, so the last one
					// in the element wins.
					transition._dbl_expression_id = DBLExpression.serializeFromExpressionXML( child, metadata, writeMetadata, guidMapper );
				}
				else
				{
					// Any other element tag aborts the whole conversion.
					throw new EpiException( "EXP_TRANSITION_FROM_XML_UNKNOWN_TAG", "Unknown XML tag {0}.", new String[] { tagName } );
				}
			}
		}

		return transition;
	}	//	convertFromXML()

	//	------------------------------------------------------------------------
	//	xml conversion methods

	protected final static String[] xmlAttrNames = {
		"id", "name",
		"dest_activity_id",
		"listorder"
	};

	protected void appendToXML(Node node)
		throws EpiException
	{
		// add the attributes to the transition
		Object[] xmlAttrValues = new Object[xmlAttrNames.length];
		// Values must line up with xmlAttrNames: id, name, dest_activity_id, listorder. The source
		// activity is left out because the reader takes it from the parent element.
		xmlAttrValues[0] = getID();
		xmlAttrValues[1] = getName();
		xmlAttrValues[2] = _dest_activity_id;
		xmlAttrValues[3] = _listorder;
		Element elem = XMLUtil.addElementToNode(
			"transition", xmlAttrNames, xmlAttrValues, node);

		// add the labels
		XMLUtil.addLabels(
			getMetadata().getLabels(getID()),
			elem );

		// add the DBL expression
		DBLExpression dblExpression = this.getDBLExpression();
		// Written only when an expression id is set and metadata resolves it to an object.
		if( dblExpression != null )
		{
			dblExpression.serialize2ExpressionXML( elem );
		}

		// add the vertices
		if( _vertices != null )
		{
			// Vertices are appended in list order. Re-reading them through addVertex gives back
			// the same sequence and numbers.
			for( int i=0; i<_vertices.size(); i++ )
			{
				TransitionVertex vertex = (TransitionVertex) _vertices.get(i);
				vertex.appendToXML( elem );
			}
		}
	}	//	appendToXML()

}
