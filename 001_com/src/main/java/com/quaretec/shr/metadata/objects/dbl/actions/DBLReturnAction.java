package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.List;

/**
 * An object of this class represents a DBL return action.  The return logic expression
 * is evaluated to determine the return code of the action.
 *
 */
public class DBLReturnAction extends DBLAction {
  
  /**
   * This constructs a DBL return action.
   * @param metadata The metadata.
   * @param actionID ID of the DBL return action.
   * @param dblExpressionID ID of the DBL expression to be evaluated.  It must evaluate to a
   * non-empty List whose first element is the Integer return code.
   */
  public DBLReturnAction(Metadata metadata, GUID actionID, GUID dblExpressionID) {
    // The expression must evaluate to a non-empty List whose first element is the Integer return
    // code.
    super(metadata, actionID, dblExpressionID);
  }
  
  /**
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#getType()
   */
  public String getType() {
    return "RETURN";
  }  
  
  /**
   * Evaluate the expression of this return action.
   * @param context The DBL context.
   * @return The return code of this DBL action, or 0 if the expression did not yield one.
   */
  public int execute(final DBLContext context) throws EpiException {
    DBLExpression dblExpr = getExpression();
    getStatement();
    Object o = null;
    int theValue = -99;
    Object tmpObj = null;
    
    // Unlike the other actions, a missing expression does not throw. tmpObj stays null, so the
    // check below logs the problem and returns 0.
    if(dblExpr != null) {
      tmpObj = dblExpr.evaluate(context);
    }
    
    // Case 1: result is not a non-empty List.
    if (tmpObj == null || (! (tmpObj instanceof List)) || ((List)tmpObj).size() == 0) {
      _log.error("EXP_IBR_ACTION_RET_EXPRPARAM",
                 "EpiExtension error: A DBLReturnAction is executing which was constructed with an expression ID which, when requested from the metadata, did not exist.  Please verify that the DBLExpression actually exists which is intended to provide the value which this DBLReturnAction is indicating that the DBL extension's event-handling method should return.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLReturnAction: {4}.  ID of the statement being run: {5}.  {6}",
                 SuggestedCategory.DBL,
                 new Object[] {
                     context.getETOName(),
                     context.getExtensionType(),
                     context.getStatementName(),
                     context.getPredNumAsString(),
                     getID(),
                     context.getStatementID(),
                     tmpObj
                 }
                 );
      // A malformed result gives 0 instead of an exception.
      return 0;
    }
    
    o = ((List)tmpObj).get(0); // First element of list is the return code.
    // A non-Integer first element, including null, is logged the same way and also returns 0.
    if (!(o instanceof Integer)) {    // Not an integer: log an error.
      _log.error("EXP_IBR_ACTION_RET_EXPRPARAM",
                 "EpiExtension error: A DBLReturnAction is executing which was constructed with an expression ID which, when requested from the metadata, did not exist.  Please verify that the DBLExpression actually exists which is intended to provide the value which this DBLReturnAction is indicating that the DBL extension's event-handling method should return.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLReturnAction: {4}.  ID of the statement being run: {5}.  {6}",
                 SuggestedCategory.DBL,
                 new Object[] {
                     context.getETOName(),
                     context.getExtensionType(),
                     context.getStatementName(),
                     context.getPredNumAsString(),
                     getID(),
                     context.getStatementID(),
                     tmpObj
                 }
                 );
      return 0;
    }
    
    // Case 2: return code 1 with a message is reported as an exception.
    theValue = ((Integer)o).intValue();
    // Code 1 together with a second element treats element 1 as a message, taken through
    // String.valueOf, so null becomes "null". Code 1 alone, or any other code, is returned as is,
    // and extra elements are ignored.
    if (theValue == 1 && ((List)tmpObj).size() != 1) {
      String _udtn = String.valueOf(((List)tmpObj).get(1));
      // With a UDTN buffer and event category 7, the message replaces the buffer's contents in
      // place, nothing is thrown, and 1 is returned.
      if (context.getUDTN()!= null && context.getEventCat() == 7) {
        StringBuffer udtn = context.getUDTN();
        udtn.setLength(0);
        udtn.append(_udtn);
      } else {
        // Throw the exception type matching what the context provides.
        if (context.getActionContext() != null) { // action
          throw new FormException(_udtn, _udtn, new String[0]);
        } else if (context.getWidget() != null) { // field
          throw new FieldException(context.getForm(), context.getWidget().getName(), _udtn, new String[0]);
        } else if (context.getForm() != null) {   // form
          throw new FormException(_udtn, _udtn, new String[0]);
        } else {
          throw new UserException(_udtn, _udtn, new String[0]);
        }
      }
    }
    // For example, [5] returns 5, [1] returns 1, and [1, "Bad input"] throws or fills the buffer
    // instead of returning.
    return theValue;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#insert(com.quaretec.shr.util.GUID, int)
   */
  public void insert(GUID actionListID, int order) throws EpiException {
    String[] cn = {
        "DBL_ACTION_ID",
        "DBL_ACTION_LIST_ID",
        "DBL_ACTION_TYPE",
        "DBL_EXPRESSION_ID",
        "DBL_ACTION_LISTORDER"
    };
    
    Object[] args = {
        getID(),              //DBL_ACTION_ID
        actionListID,         //DBL_ACTION_LIST_ID
        getType(),            //DBL_ACTION_TYPE
        getExpressionID(),    //DBL_EXPRESSION_ID
        new Integer(order)    //DBL_ACTION_LISTORDER
    };
    
    insert("DBL_ACTION", cn, args);    
  }  
}
