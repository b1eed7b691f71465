/*
 * Describes the duration_unit_lookup table to the lazy metadata loader: duration_unit as primary
 * key, app_module_id as the foreign key to app_module and as the one non-unique key, and five
 * child relations. The static maps, filled once at class load, give column positions, parent
 * entries and child slot numbers. Each query method sends a table name, key columns and values to
 * the storage manager reached through the MetaFactory. convert rewrites a raw row in place by
 * column position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

// $codepro.audit.disable

//#############################################################################
//          Generated class Factory. DO NOT MODIFY
//#############################################################################
public class DurationUnitLookupFactoryBase extends BaseFactory
{
  public boolean useWeakRefs()
  {
    return true;
  }


  /*#######################################################################*/
  /*########################___IDENTITY___###########################*/
  /*#######################################################################*/

  public static final String TABLE_NAME = "duration_unit_lookup";

  public String getTableName()
  {
    return TABLE_NAME;
  }

  public Map getColNameToIndex()
  {
    return colNameToIndex;
  }

  public Map getChildNameToIndex()
  {
    return childNameToIndex;
  }

  public Map getParentNameToIndex()
  {
    return parentNameToIndex;
  }

  public String[] getPK()
  {
    return PRIMARY_KEY;
  }

  /**
   * aks is empty, so any index passed here or to getByAK throws ArrayIndexOutOfBoundsException.
   */
  public String[] getAK(int i)
  {
    return aks[i];
  }

  public String[][] getAKs()
  {
    return aks;
  }

  public String[] getNonUniqueKey(int i)
  {
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }

  public String getSortColumn()
  {
    return SORT_COLUMN;
  }


  /**
   * The map is static, so one copy is shared by this factory and DurationUnitLookupFactory. It
   * maps each column name to its row position, for example duration_unit to 0 and app_module_id to
   * 1.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  /*#######################################################################*/
  /*####################___INDEX CONSTANTS___###########################*/
  /*#######################################################################*/

  public static final int DURATION_UNIT = 0;
  public static final int APP_MODULE_ID = 1;
  /**
   * APP_MODULE_OBJ 0 indexes the parent slot, not a row column, so its value matching
   * DURATION_UNIT is no clash.
   */
  public static final int APP_MODULE_OBJ = 0;

  /**
   * These child slot numbers are the indexes DurationUnitLookupBase reads and writes. Expected
   * duration is 0 and delay duration is 1, even though the delay getter comes first in that class.
   */
  public static final int ACTIVITY_BY_EXPECTED_DURATION_UNIT = 0;
  public static final int ACTIVITY_BY_DELAY_DURATION_UNIT = 1;
  public static final int PROCESS_VER_BY_DURATION_UNIT = 2;
  public static final int TASK_BY_DUEDATE_OFFSET_UNIT = 3;
  public static final int WF_REMINDER_TIME_BY_REMINDER_OFFSET_UNIT = 4;

  /*#######################################################################*/
  /*################################___KEYS___###########################*/
  /*#######################################################################*/

  public static final String PRIMARY_KEY[] =
          {"duration_unit"};
  public static final String aks[][] =
          {
          };
  /**
   * There is a single non-unique key, so nonUniqueKeys[0] is the app_module_id column that
   * getByAppModuleId queries.
   */
  public static final String nonUniqueKeys[][] =
          {
                  {"app_module_id"}
          };

  /**
   * Null here means no sort column is declared.
   */
  public static final String SORT_COLUMN =
          null;


  /*#######################################################################*/
  /*#########################___REFERENCES___###########################*/
  /*#######################################################################*/

  static
  {
    /*
     * Base Table column mappings
     */
    colNameToIndex.put("duration_unit", new Integer(DURATION_UNIT));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));


    /*
     * Parent table info defined in table (not MetaObject array index)
     * Object[0] is this's colindex of FK to parent
     * Object[1] is parents colindex in parent table
     * Object[2] is parent table name
     */
    parentNameToIndex = new HashMap();

    parentNameToIndex.put("app_module_id", new Object[]
            {new Integer(0), new Integer(1), "app_module"});


    /*
     * Child table colums, defined in tables.
     */

    childNameToIndex = new HashMap();

    // The child names map to the slot constants above, so renumbering a constant changes both this
    // map and the slot the matching getter uses.
    childNameToIndex.put("activity_by_expected_duration_unit", new Integer(ACTIVITY_BY_EXPECTED_DURATION_UNIT));
    childNameToIndex.put("activity_by_delay_duration_unit", new Integer(ACTIVITY_BY_DELAY_DURATION_UNIT));
    childNameToIndex.put("process_ver_by_duration_unit", new Integer(PROCESS_VER_BY_DURATION_UNIT));
    childNameToIndex.put("task_by_duedate_offset_unit", new Integer(TASK_BY_DUEDATE_OFFSET_UNIT));
    childNameToIndex.put("wf_reminder_time_by_reminder_offset_unit", new Integer(WF_REMINDER_TIME_BY_REMINDER_OFFSET_UNIT));
  }


  /*#######################################################################*/
  /*##############################___CTOR_CTOR___############################*/
  /*#######################################################################*/

  public DurationUnitLookupFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  /*#######################################################################*/
  /*##########################___QUERY_QUERY___############################*/
  /*#######################################################################*/

  public DurationUnitLookup getById(String id)
  {
    // Looks up by the single duration_unit key column. The cast needs a DurationUnitLookup or null
    // back from the storage manager.
    return (DurationUnitLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

  public DurationUnitLookup getByAK(int akID, Object[] akValues)
  {
    return (DurationUnitLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], akValues);
  }

  /*#######################################################################*/
  /*###########################___ALLOC_ALLOC___###########################*/
  /*#######################################################################*/

  public BaseMetaObject allocateEmpty()
  {
    return new DurationUnitLookup();
  }

  public BaseMetaObject[] allocateEmptyArray(int length)
  {
    // The runtime type is DurationUnitLookup[], so casting the result to DurationUnitLookup[]
    // succeeds.
    return new DurationUnitLookup[length];
  }

  public DurationUnitLookup[] getAll()
  {
    // Passes null key columns and values instead of a key, and returns a null result unchanged.
    return (DurationUnitLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
  }

  /*#######################################################################*/
  /*##################___QUERY_QUERY_NONUNIQUE___#########################*/
  /*#######################################################################*/


  public DurationUnitLookup[] getByAppModuleId(String app_module_id)
          throws MetaLoadRuntimeException
  {
    DurationUnitLookup[] ans = (DurationUnitLookup[]) (getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]
            {app_module_id}));
    // A null answer becomes an empty array, so callers can iterate without a null check.
    if (ans == null)
      return new DurationUnitLookup[]
              {};
    else
      return ans;
  }



  /**
   * Both slots are passed through getGUIDasString: slot 1 holds the app module id and slot 0 the
   * duration_unit key. The row therefore needs at least two slots.
   */
  public void convert(Object[] values)
  {
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[DURATION_UNIT] = DBConvert.getGUIDasString(values[DURATION_UNIT]);
  }


}
// $codepro.audit.enable
