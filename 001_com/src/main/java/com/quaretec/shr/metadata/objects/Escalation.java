/*
 * Maps one row of the escalation table onto public fields and reads related rows through the
 * inherited read helper. getTable, getPKCol, getNameCol, getColumns and getTypes describe the
 * table as plain data, and getColumns and getTypes are parallel arrays. getEscalationActions
 * fetches the EscalationAction rows tied to this escalation by its ID. The static getEscalations
 * fetches escalations by a process version or activity ID.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class Escalation extends WorkflowObject
{
  public GUID _process_ver_id;
  public int _offset;
  public String _duration_unit;
  public GUID _activity_id;
  public GUID _escalation_label_id;
  public GUID _description_id;
  public String _escalation_type;
  public String _offset_type;
  public GUID _task_id;


  String getTable()
  {
    return "escalation";
  }

  String getPKCol()
  {
    return "escalation_id";
  }

  String getNameCol()
  {
    return "escalation_name";
  }

  /**
   * Entry i here and entry i of getTypes describe the same column, so adding, removing or
   * reordering a column must change both arrays together; each has twelve entries.
   */
  String[] getColumns()
  {
    String[] arr =
        new String[] {"escalation_id",
                      "escalation_name",
                      "duration_unit",
                      "process_ver_id",
                      "activity_id",
                      "offset",
                      "escalation_label_id",
                      "description_id",
                      "escalation_type",
                      "offset_type",
                      "task_id",
                      "app_module_id"};
    return arr;
  }

  int[] getTypes()
  {
    int[] arr =
        new int[] {6,
                   1,
                   1,
                   134,
                   134,
                   2,
                   134,
                   134,
                   1,
                   1,
                   134,
                   6};
    return arr;
  }

  /**
   * Passes null as the ID to the superclass and copies the given values into the fields;
   * _escalation_label_id and _description_id are not set here and stay null.
   */
  public Escalation(Metadata aMetadata,
                    String aName,
                    GUID aProcess_ver_id,
                    int aOffset,
                    String aDuration_unit,
                    GUID aActivity_id,
                    String aEscalation_type,
                    String aOffset_type,
                    GUID aTask_id) throws EpiException
  {
    super(aMetadata, null, aName);
    _process_ver_id = aProcess_ver_id;
    _offset = aOffset;
    _duration_unit = aDuration_unit;
    _activity_id = aActivity_id;
    _escalation_type = aEscalation_type;
    _offset_type = aOffset_type;
    _task_id = aTask_id;
  }


  /**
   * Takes the ID of an existing escalation and sets none of the public fields itself.
   */
  public Escalation(Metadata aMetadata, GUID id) throws EpiException
  {
    super(aMetadata, id);
  }

  public ArrayList getEscalationActions() throws EpiException
  {
    // Resolves the EscalationAction class on first use and keeps it in escalationActionClass, so
    // later calls reuse it; the filter matches rows whose escalation_id equals this escalation's
    // ID.
    return read(getMetadata(),
                escalationActionClass == null
                  ? escalationActionClass = classForName("com.quaretec.shr.metadata.objects.EscalationAction")
                  : escalationActionClass,
                "escalation_id=" + nullorguid(getID()));
  }

  static Class escalationActionClass;

  public static ArrayList getEscalations(Metadata metadata, GUID id) throws EpiException
  {
    // One ID is tested against two columns, so the result holds escalations whose process_ver_id
    // or activity_id equals it.
    return read(metadata,
                Escalation.class,
                "process_ver_id=" + nullorguid(id) + " OR activity_id = " + nullorguid(id));
  }

  // ----------------------------------------------------
  // Sundry
  // ----------------------------------------------------

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException e)
    {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
      // getEscalationActions need not declare it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
