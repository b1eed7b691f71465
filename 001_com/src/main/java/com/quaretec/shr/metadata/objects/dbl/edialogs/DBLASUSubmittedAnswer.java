/*
 * Resolves a DBL expression to a submitted answer through DBLASUSession.getAnswer for the stored
 * GUID. In XML it writes the same variable GUID twice, as attribute-id and as subtype.
 * serializeFromXML reads only attribute-id back. Its object type id matches DBLASUPotentialAnswer,
 * so the two differ only by XMLType in the dbl_expression_type column.
 */
package com.quaretec.shr.metadata.objects.dbl.edialogs;

import com.quaretec.shr.dbl.DBLASUSession;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * Class			: DBLASUSubmittedAnswer
 *
 * Description		: Uses its own String constants and additionally writes the variable id
 *						to XML as the "subtype" attribute.
 */

public class DBLASUSubmittedAnswer extends DBLASUVariable {

	// CONSTRUCTORS
	
  	public DBLASUSubmittedAnswer(Metadata metadata,  GUID id, String name, GUID asuSubmittedAnswerID) {
  	  super(metadata, id, name, asuSubmittedAnswerID);
  	}

	//DBLASUVariable abstract methods
	
	protected String getObject(DBLASUSession asuSession, GUID variableId){
		return asuSession.getAnswer(variableId);
	}	
	protected String getDBLExpressionType(){
		return XMLType;
	}		

	// XML
	
	static public String XMLType = "ASU_SUBMITTED_ANSWER";
	/**
	 * The subtype attribute written by serialize2XMLSub is not read here; only attribute-id sets
	 * the variable GUID.
	 */
	static public GUID serializeFromXML(Element expression, Metadata metadata, String name, GUID id, XMLGUIDMapper idsBefore2After) throws EpiException {
		GUID attributeID = idsBefore2After.getGUID(expression, "attribute-id");
		DBLASUSubmittedAnswer asuVariable = new DBLASUSubmittedAnswer(metadata, id, name, attributeID);
		metadata.addDBLExpression(asuVariable);
		return asuVariable.getID();
	}

	
	// DB
	
	protected String getObjectTypeId() { return "asu_answer_choice";}
		/**
		 * Subtype holds the inherited _variableId, the same value the superclass just wrote as
		 * attribute-id.
		 */
		public void serialize2XMLSub(Element expression){
		 super.serialize2XMLSub(expression);
		expression.setAttribute("subtype", _variableId.toString());		
	}

}
