/*
 * Resolves a DBL expression to a node variable from the edialogs session. The superclass evaluate
 * hands the stored GUID to getObject, which asks DBLASUSession.getNodeVar, and then turns the
 * returned string into a number, boolean or string. The static XMLType and the object type id feed
 * the XML type and the dbl_expression row written by insert.
 */
package com.quaretec.shr.metadata.objects.dbl.edialogs;

import com.quaretec.shr.dbl.DBLASUSession;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * Class			: DBLASUNodeVariable
 *
 * Description		: Its only difference from its superclass is its use of different String constants
 */

public class DBLASUNodeVariable extends DBLASUVariable {

	// CONSTRUCTORS
	
  	public DBLASUNodeVariable(Metadata metadata,  GUID id, String name, GUID asuVariableID) {
  	  super(metadata, id, name, asuVariableID);
  	}

	//DBLASUVariable abstract methods
	
	protected String getObject(DBLASUSession asuSession, GUID variableId){
		return asuSession.getNodeVar(variableId);
	}	
	protected String getDBLExpressionType(){
		return XMLType;
	}		

	// XML
	
	static public String XMLType = "ASU_NODE_VARIABLE";
	/**
	 * The attribute-id value, mapped through idsBefore2After, becomes the session variable GUID,
	 * and the new expression is registered in metadata before its ID is returned.
	 */
	static public GUID serializeFromXML(Element expression, Metadata metadata, String name, GUID id, XMLGUIDMapper idsBefore2After) throws EpiException {
		GUID attributeID = idsBefore2After.getGUID(expression, "attribute-id");
		DBLASUNodeVariable asuVariable = new DBLASUNodeVariable(metadata, id, name, attributeID);
		metadata.addDBLExpression(asuVariable);
		return asuVariable.getID();
	}

	
	// DB
	
	protected String getObjectTypeId() { return "asu_node_variable";}

}
