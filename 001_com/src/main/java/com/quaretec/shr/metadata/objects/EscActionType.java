package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The EscActionType meta data object
 * 
 */
public class EscActionType extends Table
{
  /**
   * Constructs a EscActionType object with the given meta data and name strings
   */
  public EscActionType(Metadata metadata, String name, int eventCode)
  {
    // This form passes no GUID to Table; the other constructor keeps a GUID given by the caller,
    // such as one read from the database.
    super(metadata, name);
    _eventCode = eventCode;
  }

  /**
   * Constructs a EscActionType object with the given guid, meta data and name strings
   */
  public EscActionType(Metadata metadata, GUID guid, String name, int eventCode)
  {
    super(metadata, guid, name);
    _eventCode = eventCode;
  }

  /**
   * Add a parameter to this action type.
   */
  public void addParam(String param)
  {
    // A new param gets a fresh GUID and links to this type through getID(), so the type's ID must
    // be final before params are added.
    EscActionTypeParam actionParam = new EscActionTypeParam(getMetadata(), new GUID(), param, getID());
    if (_actionParameters == null)
    {
      // The list is created on first use, so a type with no params holds null rather than an empty
      // list.
      _actionParameters = new ArrayList(5);
    }
    _actionParameters.add(actionParam);
  }

  /**
   * Returns the event code associated with this action's event
   */
  public int getEventCode()
  {
    return _eventCode;
  }

  /**
   * Returns the list of parameters for this action type.
   */
  public ArrayList getParams()
  {
    // Returns null when no param was added or loaded. The live list is returned, so a caller's
    // changes affect later inserts.
    return _actionParameters;
  }

  /**
   * Inserts this esc action type and its params into the database
   */
  public void insert() throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("insert into esc_action_type (esc_action_type_id, type_name, event_code) values(");

    sql.append("'" + getID() + "',");
    sql.append("'" + getName() + "',");
    sql.append("'" + _eventCode + "')");

    // The type row is written first; each param row written below carries this type's ID as
    // esc_action_type_id.
    getMetadata().executeStatement(sql.toString());

    // With no params, only the type row is written.
    if (_actionParameters == null)
    {
      return;
    }
    Iterator it = _actionParameters.iterator();
    while (it.hasNext())
    {
      EscActionTypeParam actionParam = (EscActionTypeParam) it.next();
      actionParam.insert();
    }
  }

  /**
   * Loads the esc action type meta data from the database into the metadata object
   */
  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
  {
    // Bail if the loader is null.
    checkLoaderNotNull(loader);

    // Load the parent data first.
    //              0                   1            2
    String[] parentColumnNames = new String[] {"esc_action_type_id", "type_name", "event_code"};
    int[] parentColumnTypes = new int[] {6, 1, 2};
    // Load the child data.
    //                          0                         1             2
    String[] childParamColumnNames = new String[] {"esc_action_type_param_id", "param_name", "esc_action_type_id"};
    // Names and type codes pair by index. The casts below read GUID, String and then Integer in
    // this order, so all three must change together.
    int[] childParamColumnTypes = new int[] {6, 1, 6};

    // Retrieve the parameters
    ArrayList parentArrayList = loader.loadMetadata(parentColumnNames, parentColumnTypes, "esc_action_type");
    for (int parentIndex = 0; parentIndex < parentArrayList.size(); parentIndex++)
    {
      ArrayList parentRow = (ArrayList) parentArrayList.get(parentIndex);
      GUID actionTypeID = (GUID) parentRow.get(0);
      String actionTypeName = (String) parentRow.get(1);
      // A null event_code fails here with a NullPointerException when the Integer is unboxed, and
      // the whole load stops.
      int eventCode = ((Integer) parentRow.get(2)).intValue();

      EscActionType actionType = new EscActionType(metadata, actionTypeID, actionTypeName, eventCode);

      // Runs one child query per type row, filtered on that type's ID.
      ArrayList childArrayList = loader.loadMetadata(childParamColumnNames,
                                                     childParamColumnTypes,
                                                     "esc_action_type_param",
                                                     "esc_action_type_id = '" + actionTypeID + "'");

      for (int childIndex = 0; childIndex < childArrayList.size(); childIndex++)
      {
        ArrayList childRow = (ArrayList) childArrayList.get(childIndex);
        GUID actionTypeParamID = (GUID) childRow.get(0);
        String actionTypeParamName = (String) childRow.get(1);
        GUID childActionTypeID = (GUID) childRow.get(2);
        EscActionTypeParam actionTypeParam = new EscActionTypeParam(metadata,
                                                                    actionTypeParamID,
                                                                    actionTypeParamName,
                                                                    childActionTypeID);
        // Keeps the loaded param with its stored ID, whereas addParam would create a new GUID.
        actionType.loadParam(actionTypeParam);
      }
      // Add the parent object to the metadata.
      metadata.addEscActionType(actionType);
    }
  }

  /**
   * Loads the given params into this esc action type
   */
  private void loadParam(EscActionTypeParam actionParam)
  {
    if (_actionParameters == null)
    {
      _actionParameters = new ArrayList(5);
    }
    _actionParameters.add(actionParam);
  }

  /**
   * Returns a string representation of this object
   */
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append("[EscActionType]\n");
    result.append("\tId = " + getID() + "\n");
    result.append("\tName = " + getName() + "\n");
    result.append("\tEventCode = " + getEventCode() + "\n");
    return result.toString();
  }

  // Attributes
  private int _eventCode = 0;

  // Related objects
  private ArrayList _actionParameters = null;
}
