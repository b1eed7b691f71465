/*
 * Resolves a DBL expression to an answer choice from the edialogs session through
 * DBLASUSession.getAnswerChoice. Besides the variable GUID used for lookup, it keeps a second
 * GUID, _qid. serializeFromXML reads _qid from the subtype attribute, and serialize2XMLSub writes
 * it back, so the value survives an XML round trip. It shares the object type id asu_answer_choice
 * with DBLASUSubmittedAnswer, so only the dbl_expression_type column tells the two apart in the
 * database.
 */
package com.quaretec.shr.metadata.objects.dbl.edialogs;

import com.quaretec.shr.dbl.DBLASUSession;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * Class			: DBLASUPotentialAnswer
 *
 * Description		: Uses its own String constants and additionally keeps a subtype GUID,
 *						which is written to XML as the "subtype" attribute.
 */

public class DBLASUPotentialAnswer extends DBLASUVariable {

	// CONSTRUCTORS
	
	GUID _qid;
  	/**
  	 * qid is kept only for XML output; lookup and the database row use asuPotentialAnswerID alone.
  	 */
  	public DBLASUPotentialAnswer(Metadata metadata, GUID id, String name, GUID asuPotentialAnswerID, GUID qid) {
  	  super(metadata, id, name, asuPotentialAnswerID);
  	  this._qid = qid;
  	}

	//DBLASUVariable abstract methods
	
	protected String getObject(DBLASUSession asuSession, GUID variableId){
		return asuSession.getAnswerChoice(variableId);
	}	
	protected String getDBLExpressionType(){
		return XMLType;
	}		

	// XML
	
	static public String XMLType = "ASU_POTENTIAL_ANSWER";
	static public GUID serializeFromXML(Element expression, Metadata metadata, String name, GUID id, XMLGUIDMapper idsBefore2After) throws EpiException {
		GUID obj = idsBefore2After.getGUID(expression, "attribute-id");
		// Both GUIDs go through the same mapper: attribute-id becomes the lookup id and subtype
		// becomes _qid.
		DBLASUPotentialAnswer asuVariable = new DBLASUPotentialAnswer(metadata, id, name, obj, idsBefore2After.getGUID(expression, "subtype") );
		metadata.addDBLExpression(asuVariable);
		return asuVariable.getID();
	}

	
	// DB
	
	protected String getObjectTypeId() { return "asu_answer_choice";}
	/**
	 * The superclass writes attribute-id first; subtype is added after it. A null _qid would fail
	 * here on toString.
	 */
	public void serialize2XMLSub(Element expression){
		 super.serialize2XMLSub(expression);
		expression.setAttribute("subtype", _qid.toString());		
	}
}
