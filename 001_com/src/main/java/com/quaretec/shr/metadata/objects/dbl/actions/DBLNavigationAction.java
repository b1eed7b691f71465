package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import org.w3c.dom.Element;

/**
 * This class provides a way for DBL extensions to set the name of the
 * Navigation an Action causes.  Upon execution, the DBLNavigationAction
 * will set the name (resolved at execution time from the corresponding
 * DBLExpression object) on the ActionContext provided by the DBL context.
 * This class is analogous to DBLPropertyAction in the sense that it's a
 * way to "set a property" of something.  Note that the navigation can only
 * actually be set when the DBL context provides an ActionContext, which is
 * the case for DBLActionExtensions.
 *
 */
public class DBLNavigationAction extends DBLAction{

  /**
   * This constructs a DBL Assign-Navigation action.
   * @param metadata The metadata.
   * @param actionID ID of the DBL Assign-Navigation action.
   * @param dblExpressionID ID of the DBL expression to be evaluated.  This DBL expression must
   * evaluate to a String, which is set as the navigation.
   */
  public DBLNavigationAction(Metadata metadata, GUID actionID, GUID dblExpressionID) {
    super(metadata, actionID, dblExpressionID);
  }
  
  /**
   * Upon execution, this action will evaluate the DBL Expression which is associated with it.
   * The result of evaluation of the expression will be set as the navigation on the ActionContext
   * of the DBL context.  If there is no such ActionContext, then an EpiException is thrown, with a
   * message suggesting to the developer that the DBL statement is not in an appropriate place to
   * refer to a Navigation.
   * 
   * @param context The DBL context.
   * @return -1.
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#execute(DBLContext)
   */
  public int execute(DBLContext context) throws EpiException {
    // A missing expression is an error here, not a no-op.
    DBLExpression dblExpr = getExpression();
    if (dblExpr == null) {
      throw new EpiException("EXP_IBR_ACTION_NAV_EXPRPARAM",
          "EpiExtension error: A DBLNavigationAction is executing which was constructed with an expression ID which, when requested from the metadata, did not exist.  Please verify that the DBLExpression actually exists which is intended to provide the name of the navigation which this DBLNavigationAction intends to set.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLNavigationAction: {4}.  ID of the statement being run: {5}.",
          new String[] {
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              getID() != null ? getID().toString() : "\"\"",
              context.getStatementID()}
      );
    }
    
    // The expression is evaluated before the ActionContext is checked. A wrong result type is
    // therefore reported ahead of a missing ActionContext, and the evaluation runs even in a
    // context that cannot take a navigation.
    Object tmpObj = dblExpr.evaluate(context);
    
    // Only a String is accepted; null and every other type are rejected rather than converted. An
    // empty String passes and is set as the navigation.
    if(tmpObj == null || !(tmpObj instanceof String)) {
      throw new EpiException("EXP_IBR_ACTION_NAV_EXPRTYPE",
          "EpiExtension error: A DBLNavigationAction is executing which was constructed with an expression ID which, when fetched from the metadata and evaluated, did not evaluate to a String.  Please verify that the DBLExpression which is intended to provide the name of the navigation evaluates to a String.  Type that the DBLExpression instead evaluated to: {0}.  Name of UI object or type of bio object that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of the statement being run: {3}.  Due to success of predicate number: {4}.  ID of this DBLNavigationAction: {5}.  ID of the statement being run: {6}.",
          new String[] {
              tmpObj == null ? "null" : tmpObj.getClass().getName(),
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              getID() != null ? getID().toString() : "\"\"",
              context.getStatementID()}
      );
    }
    
    String navigation = (String) tmpObj;
    
    ActionContext actionContext = context.getActionContext();
    // Only some extensions supply an ActionContext. Without one, the navigation has nowhere to go,
    // so this is an error rather than being silently ignored.
    if(actionContext == null) {
      throw new EpiException("EXP_IBR_ACTION_NAV_ACTCTX",
          "EpiExtension error: A DBLNavigationAction is executing in a context which does not provide an ActionContext on which to set the navigation.  This may be because this the statement is being run from an extension other than a DBLActionExtension.  Only DBLActionExtensions may have DBLNavigationActions in their DBLStatements.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLNavigationAction: {4}.  ID of the statement being run: {5}.",
          new String[] {
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              getID() != null ? getID().toString() : "\"\"",
              context.getStatementID()}
      );
    }
      
    actionContext.setNavigation(navigation);
    // Returns -1 on success, like the other actions that set a value.
    return -1;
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
  
  /**
   * Nothing to serialize beyond standard load.
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#serialize2XMLSub(Element)
   */
  public void serialize2XMLSub(Element action) {
    // The navigation name comes only from the expression at run time, so there is no extra state
    // to write.
    return;
  }
  
  /**
   * Returns the type of this DBLNavigationAction which is, always,
   * "ASSIGN_NAVIGATION".
   */
  public String getType() {
    return "ASSIGN_NAVIGATION";
  }
}
