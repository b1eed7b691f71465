/*
 * Resolves a DBL expression to a session variable by asking DBLASUSession.getSessVar for the
 * stored GUID. The superclass evaluate then converts the string. serializeFromXML rebuilds an
 * instance from the attribute-id attribute and registers it with metadata. The XMLType and
 * asu_session_var strings label it in XML and in the dbl_expression table.
 */
package com.quaretec.shr.metadata.objects.dbl.edialogs;

import com.quaretec.shr.dbl.DBLASUSession;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * Class			: DBLASUSessionVariable
 *
 * Description		: Its only difference from its superclass is its use of different String constants
 */

public class DBLASUSessionVariable extends DBLASUVariable {

	// CONSTRUCTORS
	
  	public DBLASUSessionVariable(Metadata metadata,  GUID id, String name, GUID asuVariableID) {
  	  super(metadata, id, name, asuVariableID);
  	}

	//DBLASUVariable abstract methods
	
	protected String getObject(DBLASUSession asuSession, GUID variableId){
		return asuSession.getSessVar(variableId);
	}	
	protected String getDBLExpressionType(){
		return XMLType;
	}		

	// XML
	
	static public String XMLType = "ASU_SESSION_VARIABLE";
	/**
	 * The mapper resolves attribute-id to the GUID used for the session lookup, and the new
	 * expression is added to metadata before its ID is returned.
	 */
	static public GUID serializeFromXML(Element expression, Metadata metadata, String name, GUID id, XMLGUIDMapper idsBefore2After) throws EpiException {
		GUID obj = idsBefore2After.getGUID(expression, "attribute-id");
		DBLASUSessionVariable asuVariable = new DBLASUSessionVariable(metadata, id, name, obj);
		metadata.addDBLExpression(asuVariable);
		return asuVariable.getID();
	}

	
	// DB
	
	protected String getObjectTypeId() { return "asu_session_var";}

}
