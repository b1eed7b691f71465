/*
 * Holds one event category, with a code and a list order, and moves it between the event_category
 * table and the metadata object. LoadMetadata reads every row through the loader, builds one
 * category per row and registers it with metadata.addEventCategory. insert writes this category
 * back as one SQL insert statement run by the metadata object.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class EventCategory extends Table
{
  int _code;
  int _listorder;

  /**
   * LoadMetadata uses this constructor with the stored ID; the other constructor passes no ID to
   * Table.
   */
  public EventCategory(Metadata metadata, GUID eventCategoryId, String eventCategoryName, int code, int listorder)
  {
    super(metadata, eventCategoryId, eventCategoryName);
    _code = code;
    _listorder = listorder;
  }

  public EventCategory(Metadata metadata, String eventCategoryName, int code, int listorder)
  {
    super(metadata, eventCategoryName);
    _code = code;
    _listorder = listorder;
  }

  /**
   * Method getEventCategoryCode.
   * @return int
   */
  public int getEventCategoryCode()
  {
    return _code;
  }

  /**
   * Method getEventCategoryListOrder.
   * @return int
   */
  public int getEventCategoryListOrder()
  {
    return _listorder;
  }

  public void insert() throws EpiException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("insert into event_category(event_category_id, event_category_name, event_category_code, event_category_listorder) values(");

    sql.append("'" + getID() + "',");
    sql.append("'" + getName() + "',");
    // The two numbers are quoted like the text values, so code 3 and list order 10 end the
    // statement as '3','10').
    sql.append("'" + _code + "',");
    sql.append("'" + _listorder + "')");

    getMetadata().executeStatement(sql.toString());
  }

  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
  {
    // Bail if the loader is null.
    checkLoaderNotNull(loader);

    //              0                     1                    2                          3
    String[] cols = new String[] {"event_category_id", "event_category_name", "event_category_code", "event_category_listorder"};
    // Type entries line up with cols by index, and row values come back in the same order, which
    // the get(0) to get(3) calls below rely on.
    int[] colTypes = new int[] {6, 1, 2, 2};

    // Read category data
    ArrayList rows = loader.loadMetadata(cols, colTypes, "event_category");

    // use the column data
    int rowCount = rows.size();
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
    {
      ArrayList row = (ArrayList) rows.get(rowIndex);
      GUID eventCategoryId = (GUID) row.get(0);
      String eventCategoryName = (String) row.get(1);
      // The cast expects the loader to return an Integer for these columns; a null cell would
      // throw when intValue is called.
      int eventCategoryCode = ((Integer) row.get(2)).intValue();
      int eventCategoryListOrder = ((Integer) row.get(3)).intValue();

      EventCategory ec = new EventCategory(metadata,
                                           eventCategoryId,
                                           eventCategoryName,
                                           eventCategoryCode,
                                           eventCategoryListOrder);

      metadata.addEventCategory(ec);
    }
  }
}
