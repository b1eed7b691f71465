/*
 * Maps one row of escalation_action, which links an escalation by its ID to an action type number,
 * and reads its EscalationActionParam rows through the inherited read helper. Its column and type
 * arrays are parallel, with four entries each.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class EscalationAction extends WorkflowObject
{

  public GUID _escalation_id;
  public int _escalation_action_type;


  String getTable()
  {
    return "escalation_action";
  }

  String getPKCol()
  {
    return "escalation_action_id";
  }

  String getNameCol()
  {
    // Null because escalation_action has no name column among getColumns.
    return null;
  }

  String[] getColumns()
  {
    String[] arr =
        new String[] {"escalation_action_id", "escalation_id", "escalation_action_type", "app_module_id"};
    return arr;
  }

  int[] getTypes()
  {
    int[] arr =
        new int[] {6,
                   6,
                   2,
                   6};
    return arr;
  }

  public EscalationAction(Metadata aMetadata,
                    GUID aEscalationId,
                    int aEscalationActionType) throws EpiException
  {
    super(aMetadata, null);

    _escalation_id = aEscalationId;
    _escalation_action_type = aEscalationActionType;
  }


  public EscalationAction(Metadata aMetadata, GUID id) throws EpiException
  {
    super(aMetadata, id);
  }

  public ArrayList getEscalationActionParams() throws EpiException
  {
    // Caches the EscalationActionParam class in escalationActionParamClass on the first call and
    // filters on escalation_action_id equal to this action's ID, in the same way as
    // Escalation.getEscalationActions.
    return read(getMetadata(),
                escalationActionParamClass == null
                  ? escalationActionParamClass = classForName("com.quaretec.shr.metadata.objects.EscalationActionParam")
                  : escalationActionParamClass,
                "escalation_action_id=" + nullorguid(getID()));
  }

  static Class escalationActionParamClass;
  // ----------------------------------------------------
  // Sundry
  // ----------------------------------------------------

  static Class classForName(String className)
  {
    try
    {
      // A ClassNotFoundException becomes an unchecked NoClassDefFoundError, so the lookup in
      // getEscalationActionParams needs no throws clause for it.
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
