/*
 * Maps one row of escalation_action_param, a named value attached to an escalation action by its
 * ID; it adds no queries of its own.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class EscalationActionParam extends WorkflowObject
{
  public GUID _escalation_action_id;
  public String _param_name;
  public String _param_value;


  String getTable()
  {
    return "escalation_action_param";
  }

  String getPKCol()
  {
    return "escalation_action_param_id";
  }

  String getNameCol()
  {
    return null;
  }

  /**
   * Parallel to getTypes, with five entries each; a change to one array needs the same change at
   * the same index in the other.
   */
  String[] getColumns()
  {
    String[] arr =
        new String[] {"escalation_action_param_id",
                      "escalation_action_id",
                      "param_name",
                      "param_value",
                      "app_module_id"};
    return arr;
  }

  int[] getTypes()
  {
    int[] arr =
        new int[] {6,
                   6,
                   1,
                   129,
                   6};
    return arr;
  }

  public EscalationActionParam(Metadata aMetadata,
                    GUID aEscalationActionId,
                    String aParamName,
                    String aParamValue) throws EpiException
  {
    // Passes null as the ID; the second constructor takes an existing row's ID and sets none of
    // the fields.
    super(aMetadata, null);

    _escalation_action_id = aEscalationActionId;
    _param_name = aParamName;
    _param_value = aParamValue;
  }


  public EscalationActionParam(Metadata aMetadata, GUID id) throws EpiException
  {
    super(aMetadata, id);
  }
}
