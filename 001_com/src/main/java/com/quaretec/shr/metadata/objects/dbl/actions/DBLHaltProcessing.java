package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * An object of this class is capable of halting subsequent DBL processing with respect
 * to the rest of the current DBL action list.  This is essentially a hard return action,
 * where the return code indicates that it is to cause processing to halt, rather than
 * to continue.
 *
 */
public class DBLHaltProcessing extends DBLAction {

  /**
   * This constructs a DBL halt-processing action in the metadata.
   * @param metadata The metadata.
   * @param actionID ID of this halt-processing action in the metadata.
   */
  public DBLHaltProcessing(Metadata metadata, GUID actionID) {
    // This action has no expression, so the expression ID is null.
    super(metadata, actionID, null);
  }

  /**
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#getType()
   */
  public String getType() {
    return "HALT_PROCESSING";
  }

  /**
   * Upon execution, this action will return the predetermined halt-processing return-code, which is -559038737.
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#execute(com.quaretec.shr.dbl.DBLContext)
   */
  public int execute(final DBLContext context) {
    // Fixed code returned in every context. It differs from the -1 that the other actions here
    // return on normal completion, so a halt can be told apart.
    return -559038737;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#insert(com.quaretec.shr.util.GUID, int)
   */
  public void insert(GUID actionListID, int order) throws EpiException {
     // DBL_EXPRESSION_ID is left out because this action is always built without an expression.
     String[] cn = {
        "DBL_ACTION_ID",
        "DBL_ACTION_LIST_ID",
        "DBL_ACTION_TYPE",
        "DBL_ACTION_LISTORDER"
    };
    
    Object[] args = {
        getID(),             //DBL_ACTION_ID
        actionListID,        //DBL_ACTION_LIST_ID
        getType(),           //DBL_ACTION_TYPE
        new Integer(order)   //DBL_ACTION_LISTORDER
    };
    
    insert("DBL_ACTION", cn, args);    
  }    
}
