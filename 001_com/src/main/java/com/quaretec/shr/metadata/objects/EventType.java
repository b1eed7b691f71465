/*
 * Holds one event type and its link to an event category, and moves it between the event_type
 * table and the metadata object. The category link is kept as an ID string and resolved through
 * the metadata only when getEventCategory is called. LoadMetadata builds one EventType per row,
 * logs a load error when its category can't be resolved, and still adds the type to the metadata.
 * insert writes the type back as one SQL statement.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class EventType extends Table
{
  public static final String LOGIN_SUCCESSFUL_EVENT = "loginSuccessfulEvent";
  public static final String LOGIN_UNSUCCESSFUL_EVENT = "loginUnsuccessfulEvent";

  /**
   * Stored as a string because it is handed straight to getEventCategoryById; null means no
   * category.
   */
  String _eventCategoryId;
  int _code;
  int _eventTypeListorder;

  public EventType(Metadata metadata,
                   GUID eventTypeId,
                   String eventTypeName,
                   GUID eventTypeCategoryId,
                   int code,
                   int listorder)
  {
    super(metadata, eventTypeId, eventTypeName);
    // A null category GUID leaves the category ID null, so the load can log the missing category.
    _eventCategoryId = eventTypeCategoryId == null ? null : eventTypeCategoryId.toString();
    _code = code;
    _eventTypeListorder = listorder;
  }

  public EventType(Metadata metadata, String eventTypeName, GUID eventTypeCategoryId, int code, int listorder)
  {
    // A null GUID throws here; the String constructor accepts a null category.
    this(metadata, eventTypeName, eventTypeCategoryId.toString(), code, listorder);
  }

  /**
   * Both constructors without an ID end here; a null category string is kept as is and makes
   * getEventCategory return null.
   */
  public EventType(Metadata metadata, String eventTypeName, String eventTypeCategoryId, int code, int listorder)
  {
    super(metadata, eventTypeName);
    _eventCategoryId = eventTypeCategoryId;
    _code = code;
    _eventTypeListorder = listorder;
  }

  /**
   * Returns the generated np.EventCategory that the metadata holds for the stored ID, not an
   * instance of this package's EventCategory; the lookup runs on every call and nothing is cached
   * here.
   */
  public com.quaretec.shr.metadata.objects.generated.np.EventCategory getEventCategory()
  {
    if (_eventCategoryId == null)
      return null;
    return getMetadata().getEventCategoryById(_eventCategoryId);
  }

  /**
   * Method getEventCode.
   * @return int
   */
  public int getEventCode()
  {
    return _code;
  }

  /**
   * Method getEventTypeListOrder.
   * @return int
   */
  public int getEventTypeListOrder()
  {
    return _eventTypeListorder;
  }

  public void insert() throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("insert into event_type(event_type_id, event_type_name, event_type_category_id, event_type_code, event_type_listorder) values(");

    sql.append("'" + getID() + "',");
    // The name goes through getStringForInsert, unlike the ID, the category ID and the numbers,
    // which are wrapped in quotes directly.
    sql.append(getStringForInsert(getName()) + ",");
    sql.append("'" + _eventCategoryId + "',");
    sql.append("'" + _code + "',");
    sql.append("'" + _eventTypeListorder + "')");

    getMetadata().executeStatement(sql.toString());
  }

  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
  {
    // Bail if the loader is null.
    checkLoaderNotNull(loader);

    //              0                  1                  2                         3                      4
    String[] cols = new String[] {"event_type_id", "event_type_name", "event_type_category_id", "event_type_code", "event_type_listorder"};
    // Indexes line up with cols, and the row values are read back in that order by the get(0) to
    // get(4) calls.
    int[] colTypes = new int[] {6, 1, 6, 2, 2};

    // Read event type data
    ArrayList rows = loader.loadMetadata(cols, colTypes, "event_type");

    // use the column data
    int rowCount = rows.size();
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
    {
      ArrayList row = (ArrayList) rows.get(rowIndex);
      GUID eventTypeId = (GUID) row.get(0);
      String eventTypeName = (String) row.get(1);
      GUID eventTypeCategoryId = (GUID) row.get(2);
      int eventTypeCode = ((Integer) row.get(3)).intValue();
      int eventTypeListOrder = ((Integer) row.get(4)).intValue();

      EventType et = new EventType(metadata,
                                   eventTypeId,
                                   eventTypeName,
                                   eventTypeCategoryId,
                                   eventTypeCode,
                                   eventTypeListOrder);

      // A null category column, or a lookup that returns null, is logged with the table, the key
      // column and this row's ID, but the type is still added below.
      if (et.getEventCategory() == null)
        Metadata.logMetdadataLoadError("event_type", "event_type_id", eventTypeId.toString());

      metadata.addEventType(et);
    }
  }
}
