/*
 * Ties an event type to an object and an object type with a list order, and moves these ties
 * between the event_type_mapping table and the metadata object. Each constructor turns the event
 * type GUID into an event type object at once through metadata.lookupEventType, so event types
 * need to be loaded into the metadata before LoadMetadata builds mappings. insert writes the
 * mapping back using the ID of that resolved event type.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class EventTypeMapping extends ParametrizedTable implements Parameterized
{
  com.quaretec.shr.metadata.objects.generated.np.EventType _type;
  GUID _objectID;
  GUID _objectTypeID;
  int _eventListOrder;

  public EventTypeMapping(Metadata metadata,
                          GUID eventTypeMappingId,
                          GUID objectId,
                          GUID objectTypeId,
                          GUID eventTypeId,
                          int eventListOrder)
  {
    super(metadata, eventTypeMappingId, null);
    // getObjectTypeName runs before the fields below are assigned, so at that moment _objectID,
    // _objectTypeID and _type are still null.
    super.setName(getObjectTypeName());
    _objectID = objectId;
    _objectTypeID = objectTypeId;
    _type = metadata.lookupEventType(eventTypeId);
    _eventListOrder = eventListOrder;
  }

  public EventTypeMapping(Metadata metadata, GUID objectId, GUID objectTypeId, GUID eventTypeId, int eventListOrder)
  {
    // Same as the first constructor, but passes no ID to the superclass.
    super(metadata, null);
    super.setName(getObjectTypeName());
    _objectID =objectId;
    _objectTypeID = objectTypeId;
    _type = metadata.lookupEventType(eventTypeId);
    _eventListOrder = eventListOrder;
  }

  /**
   * Method getObjectID.
   * @return GUID
   */
  public GUID getObjectID()
  {
    return _objectID;
  }

  /**
   * Method getObjectTypeID.
   * @return GUID
   */
  public GUID getObjectTypeID()
  {
    return _objectTypeID;
  }

  /**
   * Method getEventType.
   * @return EventType
   */
  public com.quaretec.shr.metadata.objects.generated.np.EventType getEventType()
  {
    return _type;
  }

  /**
   * Method getEventListOrder.
   * @return int
   */
  public int getEventListOrder()
  {
    return _eventListOrder;
  }

  public void insert() throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("insert into event_type_mapping(event_type_mapping_id, object_id, object_type_id, event_type_id, event_listorder) values(");

    sql.append("'" + getID() + "',");
    // Only the object ID may be written as an unquoted SQL null; the other values are always
    // wrapped in quotes.
    String _objID = (_objectID == null) ? "null," : "'" + _objectID.toString() + "',";
    sql.append(_objID);
    sql.append("'" + _objectTypeID + "',");
    // Dereferences the resolved event type, so a mapping whose _type is null throws
    // NullPointerException here before any SQL runs.
    sql.append("'" + _type.getID() + "',");
    sql.append("'" + _eventListOrder + "')");

    getMetadata().executeStatement(sql.toString());
  }

  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
  {
    // Bail if the loader is null.
    checkLoaderNotNull(loader);

    //              0                          1                 2                     3                 4
    String[] cols = new String[] {"event_type_mapping_id", "object_id", "object_type_id", "event_type_id", "event_listorder"};
    // Index order matches cols and the get(0) to get(4) calls below.
    int[] colTypes = new int[] {6, 6, 6, 6, 2};

    // Read event type mapping data
    ArrayList rows = loader.loadMetadata(cols, colTypes, "event_type_mapping");

    // use the column data
    int rowCount = rows.size();
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
    {
      ArrayList row = (ArrayList) rows.get(rowIndex);
      GUID eventId = (GUID) row.get(0);
      GUID objectId = (GUID) row.get(1);
      GUID objectTypeId = (GUID) row.get(2);
      GUID eventTypeId = (GUID) row.get(3);
      int eventListOrder = ((Integer) row.get(4)).intValue();

      // Each row resolves its event type inside the constructor, from the event types already in
      // the metadata.
      EventTypeMapping e = new EventTypeMapping(metadata, eventId, objectId, objectTypeId, eventTypeId, eventListOrder);

      metadata.addEventTypeMapping(e);
    }
  }
}
