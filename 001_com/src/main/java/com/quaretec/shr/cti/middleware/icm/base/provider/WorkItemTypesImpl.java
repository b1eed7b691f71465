/*
 * Turns integer CTIOS event IDs into work-item type strings through a static map that is built
 * lazily. The private constructor fills the shared map from two parallel arrays, pairing entries
 * by position. initialize creates the single instance on first use, and creates a new map first if
 * destroy has set it to null. getWorkItemType calls initialize before every lookup, so a lookup
 * made after destroy rebuilds the table.
 */
package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.CtiOs_Enums;

import java.util.HashMap;

/**
 * class for the ICM work item types
 */
public class WorkItemTypesImpl implements CtiOs_Enums.EventID
{
  // CTIOS event IDs, index-aligned with epiphanyEventTypeArray
  private int[] icmEventTypeArray =
    {
    0,
    1,
    2,
    9,
    10,
    11,
    12,
    13,
    14,
    15,
    16,
    17,
    18,
    19,
    20,
    23,
    24,
    25,
    30,
    35,
    37,
    51,
    536870938,
    536870918,
    536870916};

  /**
   * Must match icmEventTypeArray in length and order; for example, index 3 pairs event 9 with
   * ICM_ON_CALL_DELIVERED.
   */
  private String[] epiphanyEventTypeArray =
    {
    WorkItemTypes.ICM_UNKNOWN_EVENT,
    WorkItemTypes.ICM_FAILURE_CONF,
    WorkItemTypes.ICM_FAILURE_EVENT,
    WorkItemTypes.ICM_ON_CALL_DELIVERED,
    WorkItemTypes.ICM_ON_CALL_ESTABLISHED,
    WorkItemTypes.ICM_ON_CALL_HELD,
    WorkItemTypes.ICM_ON_CALL_RETRIEVED,
    WorkItemTypes.ICM_ON_CALL_CLEARED,
    WorkItemTypes.ICM_ON_CALL_CONNECTION_CLEARED,
    WorkItemTypes.ICM_ON_CALL_ORIGINATED,
    WorkItemTypes.ICM_ON_CALL_FAILED,
    WorkItemTypes.ICM_ON_CALL_CONFERENCED,
    WorkItemTypes.ICM_ON_CALL_TRANSFERRED,
    WorkItemTypes.ICM_ON_CALL_DIVERTED,
    WorkItemTypes.ICM_ON_CALL_SERVICE_INITIATED,
    WorkItemTypes.ICM_ON_CALL_BEGIN,
    WorkItemTypes.ICM_ON_CALL_END,
    WorkItemTypes.ICM_ON_CALL_DATA_UPDATE,
    WorkItemTypes.ICM_ON_AGENT_STATE_CHANGE,
    WorkItemTypes.ICM_ON_CONTROL_FAILURE_CONF,
    WorkItemTypes.ICM_ON_QUERY_AGENT_STATE_CONF,
    WorkItemTypes.ICM_ON_CONSULTATION_CALL_CONF,
    WorkItemTypes.ICM_ON_POST_LOGOUT,
    WorkItemTypes.ICM_CTIOS_FAILURE,
    WorkItemTypes.ICM_ON_CONNECTION_FAILURE};

  /**
   * Map containing all the CTIOS - Epiphany Event Types
   *
   */
  private static HashMap eventTypesMap = new HashMap();

  /**
   * Singleton object
   *
   */
  private static WorkItemTypesImpl workItemTypes;

  /**
   * Class constructor (private)
   *
   */
  private WorkItemTypesImpl()
  {
    for(int i = 0; i < icmEventTypeArray.length; i ++)
    {
      // Keys are decimal strings, so event 10 is stored under "10"; if an ID appeared twice, only
      // its last pairing would be kept.
      eventTypesMap.put(Integer.toString(icmEventTypeArray[i]), epiphanyEventTypeArray[i]);
    }
    // The arrays are only needed to fill the map, so the instance drops them here.
    icmEventTypeArray = null;
    epiphanyEventTypeArray = null;
  }

  /*
   * Destroy EventTypesMap object
   *
   */
  public static void destroy()
  {
    eventTypesMap.clear();
    // Setting the map to null, together with the null singleton below, makes the next initialize
    // build a new map and instance.
    eventTypesMap = null;
    workItemTypes = null;
  }
  /**
   * Singleton object creation, all the Epiphany mapping happens conditionally
   *
   */
  public static void initialize()
  {
    if(workItemTypes == null)
    {
      // The constructor writes into this map, so after destroy it must exist before the instance
      // is built.
      if(eventTypesMap == null)
      {
        eventTypesMap = new HashMap();
      }
      workItemTypes = new WorkItemTypesImpl();
    }
  }

  /**
   * Returns the Epiphany Event Type given the CTIOS Event ID
   *
   * @return  String Event type
   */
  public static String getWorkItemType(int eventID)
  {
    WorkItemTypesImpl.initialize();

    String eventTypeKey = Integer.toString(eventID);

    // An ID with no entry, such as 3, yields ICM_UNKNOWN_EVENT rather than null.
    return eventTypesMap.containsKey(eventTypeKey)
           ? (String) eventTypesMap.get(eventTypeKey)
           : WorkItemTypes.ICM_UNKNOWN_EVENT;
  }
}
