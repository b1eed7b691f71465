/*
 * Resolves a DBL expression to a chain parameter from the edialogs session.
 * DBLASUVariable.evaluate passes the stored variable GUID to getObject, which asks
 * DBLASUSession.getChainParam, and then converts the string it gets back. XMLType serves both as
 * the XML type and as the dbl_expression_type column written by insert.
 */
package com.quaretec.shr.metadata.objects.dbl.edialogs;

import com.quaretec.shr.dbl.DBLASUSession;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * Class			: DBLASUChainParameter
 *
 * Description		: Its only difference from its superclass is its use of different String constants
 */

public class DBLASUChainParameter extends DBLASUVariable {

	// CONSTRUCTORS
	
  	public DBLASUChainParameter(Metadata metadata,  GUID id, String name, GUID asuVariableID) {
  	  super(metadata, id, name, asuVariableID);
  	}

	//DBLASUVariable abstract methods
	
	protected String getObject(DBLASUSession asuSession, GUID variableID){
		return asuSession.getChainParam(variableID);
	}	
	protected String getDBLExpressionType(){
		return XMLType;
	}		

	// XML
	
	static public String XMLType = "ASU_CHAIN_PARAMETER";
	/**
	 * Reads the attribute-id GUID through the mapper, builds the expression, registers it with
	 * metadata and returns its ID, so the caller can refer to it.
	 */
	static public GUID serializeFromXML(Element expression, Metadata metadata, String name, GUID id, XMLGUIDMapper idsBefore2After) throws EpiException {
		GUID attributeID = idsBefore2After.getGUID(expression, "attribute-id");
		DBLASUChainParameter asuVariable = new DBLASUChainParameter(metadata, id, name, attributeID);
		metadata.addDBLExpression(asuVariable);
		return asuVariable.getID();
	}
	// DB
	
	protected String getObjectTypeId() { return "asu_chain_param";}

}
