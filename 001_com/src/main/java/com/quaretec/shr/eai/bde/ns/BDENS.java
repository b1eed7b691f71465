/*
 * Holds the string constants used to build and read BDE messages. They cover the namespace URI,
 * the request and response element names for each verb, and the area and selection element names.
 * They also cover the Filter element names, the comparison and logical operator tokens, and the
 * actionType attribute values.
 */
package com.quaretec.shr.eai.bde.ns;

public class BDENS 
{
	// verbs and the ns
	public static final String URN      = "http://www.calravio.com/businessinterface/";
	/**
	 * Verbs come in pairs whose names differ only in the Request/Response suffix. The
	 * ageing-analysis pair also carries a Perform prefix in the element name.
	 */
	public static final String CANCELREQUEST = "CancelRequest";
	public static final String CANCELRESPONSE = "CancelResponse";
	public static final String ACCEPTREQUEST = "AcceptRequest";
	public static final String ACCEPTRESPONSE = "AcceptResponse";
	public static final String PROCESSREQUEST = "ProcessRequest";
	public static final String PROCESSRESPONSE = "ProcessResponse";
	public static final String REJECTREQUEST = "RejectRequest";
	public static final String REJECTRESPONSE = "RejectResponse";
	public static final String SUBMITREQUEST = "SubmitRequest";
	public static final String SUBMITRESPONSE = "SubmitResponse";
	public static final String CREATEREQUEST = "CreateRequest";
	public static final String CREATERESPONSE = "CreateResponse";
	public static final String LISTREQUEST = "ListRequest";
	public static final String LISTRESPONSE = "ListResponse";
	public static final String CHANGEREQUEST = "ChangeRequest";
	public static final String CHANGERESPONSE = "ChangeResponse";
	public static final String DELETEREQUEST = "DeleteRequest";
	public static final String DELETERESPONSE = "DeleteResponse";
	public static final String AGEINGANALYSISREQUEST = "PerformAgeingAnalysisRequest";
	public static final String AGEINGANALYSISRESPONSE = "PerformAgeingAnalysisResponse";

	public static final String CONTROLAREA = "ControlArea";
    public static final String DATAAREA = "DataArea";

    // QuoteOrderRequest 
    public static final String QUOTEORDERREQUEST_DATAAREA = "DataArea";
    public static final String QUOTEORDERREQUEST_CONTROLAREA = "ControlArea";

    // Response
    public static final String RESPONSE_INFOAREA = "InformationArea";
    public static final String RESPONSE_DATAAREA = "DataArea";
    
    // Requests 
	public static final String SELECTION 			= "Selection";
	public static final String SELECTION_ATTRIBUTE 	= "selectionAttribute";
	
	public static final String PROCESSING_SCOPE 			= "processingScope";
	public static final String PROCESSING_SCOPE_REQUEST 	= "request";
	
	//Filter specific constants
	//  For comparison expressions
	public static final String FILTER								= "Filter";
	public static final String ITERATOR_FETCH_SIZE					= "iteratorFetchSize";
	public static final String ITERATOR_ID							= "iteratorID";
	public static final String MAX_NUMBER_OF_OBJECTS				= "maxNumberOfObjects";
	
	/**
	 * A LogicalExpression holds one logicalOperator followed by its operand expressions. A
	 * ComparisonExpression holds comparisonOperator, then attributeName, then either instanceValue
	 * or emptyValue.
	 */
	public static final String COMPARISON_EXPRESSION 				= "ComparisonExpression";
	public static final String COMPARISON_OPERATOR 					= "comparisonOperator";
	public static final String LOGICAL_EXPRESSION 					= "LogicalExpression";
	public static final String LOGICAL_OPERATOR 					= "logicalOperator";	
	/**
	 * Operator tokens are written as element text. BDEFilter maps its numeric operator codes onto
	 * the gt, ge, lt, le, ne, like and eq tokens, and swaps and/or under negation.
	 */
	public static final String OPERATOR_AND 						= "and";
	public static final String OPERATOR_OR		 					= "or";
	public static final String OPERATOR_GREATER_THAN 				= "gt";
	public static final String OPERATOR_GREATER_THAN_EQUALS 		= "ge";
	public static final String OPERATOR_LESS_THAN 					= "lt";
	public static final String OPERATOR_LESS_THAN_EQUALS 			= "le";
	public static final String OPERATOR_NOT_EQUALS 					= "ne";
	public static final String OPERATOR_LIKE 						= "like";
	public static final String OPERATOR_EQUALS 						= "eq";

	public static final String ATTRIBUTE_NAME 						= "attributeName";
	public static final String INSTANCE_VALUE 						= "instanceValue";
	/**
	 * emptyValue is written with no content in place of instanceValue when the compared value is
	 * null or the operator code is 7.
	 */
	public static final String EMPTY_VALUE 							= "emptyValue";
	// for component name and action type
	public static final String ACTIONTYPE_ATTR 			= "actionType";
	public static final String ACTIONTYPE_ATTR_CREATE 	= "create";
	public static final String ACTIONTYPE_ATTR_CHANGE 	= "change";
	public static final String ACTIONTYPE_ATTR_DELETE 	= "delete";
	public static final String ACTIONTYPE_ATTR_UNCHANGED 	= "unchanged";
}
