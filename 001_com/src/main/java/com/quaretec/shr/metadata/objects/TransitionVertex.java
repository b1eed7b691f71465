/*
 * Models one bend point of a transition's drawn path: x and y coordinates plus a list order,
 * stored in "transition_vertex" and sorted by listorder. The table has no name column. Vertices
 * are found through their owning Transition in metadata, not by a query here. XML conversion
 * covers only the id and coordinates. The owning transition comes from the parent element, and the
 * position in the sequence is set when Transition.addVertex receives the vertex.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TransitionVertex
		extends WorkflowObject
{
	/**
	 * Id of the owning transition; on XML read it comes from the enclosing element through the
	 * mapper.
	 */
	public GUID _transition_id;

	public int _x_position;
	public int _y_position;

	/** for ordering with other vertices */
	public int _listorder;

	//	------------------------------------------------------------------------
	//	metadata specific methods

	String getTable()
	{ return "transition_vertex"; }

	String getPKCol()
	{ return "transition_vertex_id"; }

	/**
	 * Returns null because vertices carry no name and are identified by id alone.
	 */
	String getNameCol()
	{ return null; }

	/**
	 * Six columns, matched by index with the six codes in getTypes.
	 */
	String[] getColumns()
	{
		final String[] arr = {
			"transition_vertex_id",
				"x_position", "y_position",
				"transition_id", "listorder",
			"app_module_id"
		};
		return arr;
	}

	/**
	 * Rows are sorted by listorder so vertices keep their sequence along the transition.
	 */
	String[] getOrderBy()
	{ return new String[] {"listorder"}; }

	/**
	 * Same order as getColumns; for example x_position and y_position at indexes 1 and 2 both pair
	 * with code 2.
	 */
	int[] getTypes()
	{
		final int[] arr = {
			6,
				2, 2,
				6, 2,
			6,
		};
		return arr;
	}

	//	------------------------------------------------------------------------
	//	constructors

	public TransitionVertex(	Metadata metadata,
								GUID transition_id,
								int x_position, int y_position)
		throws EpiException
	{ this(metadata, transition_id, x_position, y_position, 1); }

	/**
	 * The four-argument constructor delegates here with listorder 1.
	 */
	public TransitionVertex(	Metadata metadata,
								GUID transition_id,
								int x_position, int y_position,
								int listorder)
		throws EpiException
	{
		super(metadata, null);
		_transition_id = transition_id;
		_x_position = x_position;
		_y_position = y_position;
		_listorder = listorder;
	}	//	TransitionVertex()

	/**
	 * this constructor is meant for retreiving a transition vertex by id
	 */
	public TransitionVertex(Metadata metadata, GUID id)
	 throws EpiException
	{ super(metadata, id); }

	//	------------------------------------------------------------------------
	//	static method used for retrieval

	/**
	 * returns all transition verticies associated with the specified
	 *   transition
	 */
	public static ArrayList getTransitionVertices(Metadata metadata, GUID transition_id)
		throws EpiException
	{
		// Resolved through metadata; an unknown id is reported as an invalid GUID.
		final Transition transition = metadata.getWorkflowTransition(transition_id);
		if (transition == null)
		{
			throw new EpiException(
				"EXP_WORKFLOW_TRANSITION_VERTEX_INVALID_GUID",
				"Invalid transition GUID : {0}.",
				new Object[]{ transition_id }
			);
		}
		// May return null when the transition has had no vertices added.
		return transition.getVertices();
	}	//	getTransitionVertices()

	//	------------------------------------------------------------------------
	//	xml conversion methods

	protected static TransitionVertex convertFromXML(
		Element elem, Metadata writeMetadata, Metadata metadata, XMLGUIDMapper guidMapper)
		throws EpiException
	{
		// check arguments and tag name
		if( elem == null
			|| ! elem.getTagName().equals( "vertex" ) )
		{
			// Raised for a null element or for a tag other than "vertex".
			throw new EpiException( "EXP_TRANSITION_FROM_XML_TAG_NOT_FOUND", "Unable to find transition tag." );
		}

		// extract the scalar attributes
		TransitionVertex vertex = new TransitionVertex( writeMetadata, null );
		vertex.setID( guidMapper.getGUID( elem, "id" ) );
		// The parent element's id becomes the owning transition id.
		vertex._transition_id = guidMapper.getParentID( elem );
		vertex._x_position = XMLUtil.getXMLInt( elem, "x_position", true );
		vertex._y_position = XMLUtil.getXMLInt( elem, "y_position", true );
		// listorder is not read here; the caller's Transition.addVertex assigns it after this
		// returns.
		writeMetadata.addWorkflowTransitionVertex( vertex );

		return vertex;
	}	//	convertFromXML()

	//	------------------------------------------------------------------------
	//	xml conversion methods

	protected final static String[] xmlAttrNames = {
		"id", "x_position", "y_position"
	};

	protected void appendToXML(Node node)
		throws EpiException
	{
		// add the attributes to the vertex
		Object[] xmlAttrValues = new Object[xmlAttrNames.length];
		xmlAttrValues[0] = getID();
		// Coordinates are boxed through IntegerConstants to fill the attribute array. listorder is
		// not written, because element order carries the sequence.
		xmlAttrValues[1] = IntegerConstants.getInteger( _x_position );
		xmlAttrValues[2] = IntegerConstants.getInteger( _y_position );
		XMLUtil.addElementToNode( "vertex", xmlAttrNames, xmlAttrValues, node );
	}	//	appendToXML()
}
