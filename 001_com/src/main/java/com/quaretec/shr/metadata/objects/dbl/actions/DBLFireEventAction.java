package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLEvent;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * An object of this class represents a DBL fire-event action.  Upon
 * execution, such an action will fire a DBL event, by evaluating the
 * referenced DBL event object, and will return the integer return code
 * that the evaluation of the event yields.
 *
 */
public class DBLFireEventAction extends DBLAction {
 
  /**
   * This constructs a DBL fire-event action.
   * @param metadata the metadata
   * @param actionID ID of the DBLAction object in the metadata, if any.
   * @param expressionID ID of the DBLEvent object which will be fired upon execution of this fire-event action.
   */
  public DBLFireEventAction(Metadata metadata, GUID actionID, GUID expressionID) {
    super(metadata, actionID, expressionID);
  }

  /**
   * Upon execution, this fire-event action will evaluate the referenced DBL Event object.
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#execute(DBLContext)
   */
  public int execute(final DBLContext context) throws EpiException {
    Object dblEvent = getExpression();
    // Only a DBLEvent is accepted. A missing object, or one of any other class, is rejected before
    // anything is evaluated, and the error names the class actually found.
    if (dblEvent == null || !(dblEvent instanceof DBLEvent)) {
      throw new EpiException("EXP_IBR_ACTION_FIREEVT_EXPRPARAM",
          "EpiExtension error: A DBLFireEventAction was constructed with an expression parameter which did not evaluate to a DBLEvent object.  Object type it instead evaluated to: {0}.  Name of UI object or type of bio object that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of the statement being run: {3}.  Due to success of predicate number: {4}.  ID of this DBLCallExtensionAction: {5}.  ID of the statement being run: {6}.",
          new String[] {
              dblEvent == null ? "null" : dblEvent.getClass().getName(),
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              getID() != null ? getID().toString() : "\"\"",
              context.getStatementID()
          }
      );
    }
    Object eventReturnCode = ((DBLEvent)dblEvent).evaluate(context);
    // The event must evaluate to an Integer, which becomes this action's return code unchanged. A
    // null result throws NullPointerException and any other type throws ClassCastException.
    return ((Integer)eventReturnCode).intValue();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#insert(com.quaretec.shr.util.GUID, int)
   */
  public void insert(GUID actionListID, int order) throws EpiException {
    // Each column name lines up with the value at the same index in args.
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
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#getType()
   */
  public String getType() {
    return "FIRE_EVENT";
  }
}
