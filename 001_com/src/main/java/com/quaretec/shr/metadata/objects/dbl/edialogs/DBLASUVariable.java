package com.quaretec.shr.metadata.objects.dbl.edialogs;

import com.quaretec.shr.dbl.DBLASUSession;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import org.w3c.dom.Element;

/**
 * Class			: DBLASUVariable
 *
 * Description		: An abstract class for evaluating variables that come from the edialogs runtime.
 *					No heavy lifting here; this class simply defers to the ASUSession object in the DBLContext.
 *						Since there are five different types of variables that can originate from the ASUSession
 *						(Chain Parameter, Node Variable, Potential Answer, Session Variable, Submitted Answer), this is an abstract class.
 *					In addition to the ID given in the constructor for the expression, this family of classes
 *						requires a 2nd GUID, which serves to identify the variable within the ASUSession.
 */
public abstract class DBLASUVariable extends DBLExpression {

	// CONSTRUCTORS
	protected GUID _variableId;
  	/**
  	 * defaultVariableId identifies the value within the ASU session. It is stored as object_id in
  	 * the database and as "attribute-id" in XML.
  	 */
  	public DBLASUVariable(Metadata metadata,  GUID id, String name, GUID defaultVariableId) {
  	  super(metadata, id, name);
  	   this._variableId = defaultVariableId;
  	}
	
	// SUPER methods
 	/**
	 * Method <B>evaluate</B>
	 *
	 * <PRE>
	 * <B>Description</B>
	 * 		Variables are evaluated here.
	 * </PRE>
	 * 
	 * <PRE>
	 * <B>Implementation Note</B>
	 *		We don't need any other information.  ASU Variables will always be taken from the ASU Context.
	 * </PRE>
	 * 
	 * <PRE>
	 * <B>Return</B>
	 		Object (Primative Wrapper or String)
	 * </PRE>
	 */
	public Object evaluate(DBLContext dblContext) throws EpiException {
		DBLASUSession asuSession = dblContext.getASUSession();
		// Without a session there is nothing to read from, so evaluation fails here. The message
		// includes the expression class and the variable id.
		if(asuSession==null) throw new EpiException("EXP_IBR_ASUSESSION_NULL", "EpiExtension error: An expression meant to evaluate to a value provided by EDialogs was evaluated in a context wherein the desired data was not available.  EDialogs-style DBL expressions are intended only for evaluation during Edialogs transition execution.  If this expression is being evaluated as a result of an extension instead, that is the problem.  Type of EDialogs DBL expression being evaluated: {0}.  String identifying the Edialogs data sought: {1}.  Name of UI object or type of bio object that the extension, if any, is registered on: {2}.  Type of extension, if any, being run: {3}.  Name of the statement, if any, being run: {4}.  During check of predicate number: {5}.", new String[] { this.getClass().getName(), this._variableId.toString(), dblContext.getETOName(), dblContext.getExtensionType(), dblContext.getStatementName(), dblContext.getPredNumAsString() });
		
		String varAsString=getObject(asuSession, _variableId);
		
		// The conversion order matters. A numeric string always comes back as a Double, so "3"
		// gives 3.0, not an Integer. Integer.decode is reached only for strings that Double
		// rejects, such as "0x1F" (31) or "#10" (16). Booleans are matched case-insensitively, and
		// anything else is returned unchanged.
		try {
			return Double.valueOf(varAsString);
		} catch (NumberFormatException nfe) {
			try {
				return Integer.decode(varAsString);
			} catch (NumberFormatException nfe2) {
				if ("true".equalsIgnoreCase(varAsString)) return Boolean.TRUE;
				else if ("false".equalsIgnoreCase(varAsString)) return Boolean.FALSE;
				return varAsString;				
			}
		}
		
	}	
	// abstract methods
	protected abstract String getObject(DBLASUSession asuSession, GUID variableId);
	
	// database operations
    public void insert() throws EpiException {
      // The row stores the subclass's expression type and object type id alongside the variable
      // id, which goes in object_id.
      insert(
        "dbl_expression",
        new String[] { "dbl_expression_id", "dbl_expression_name", "dbl_expression_type", "object_id", "object_type_id" },
        new Object[] { getID(), getName(), getDBLExpressionType(), _variableId, getObjectTypeId() }
      );
    }
    // template Methods
    protected abstract String getDBLExpressionType();

	protected abstract String getObjectTypeId();
	
	// xml declassed methods
	
	protected String  getXMLType(){ return getDBLExpressionType();}
	/**
	 * Subclasses that override this method call it first, so "attribute-id" is always written.
	 */
	public void serialize2XMLSub(Element expression){
		expression.setAttribute("attribute-id", _variableId.toString());
	}
}
