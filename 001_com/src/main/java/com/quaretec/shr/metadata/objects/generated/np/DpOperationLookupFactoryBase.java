/*
 * Describes the dp_operation_lookup table to the lazy metadata loader: dp_operation as primary
 * key, app_module_id as the foreign key to app_module and as the one non-unique key, and two child
 * relations. The static maps are filled once at class load and returned by the getters. Each query
 * sends a table name, key columns and values to the storage manager reached through the
 * MetaFactory. convert rewrites a raw row in place by column position.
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
public class DpOperationLookupFactoryBase extends BaseFactory
{
  public boolean useWeakRefs()
  {
    return true;
  }


  /*#######################################################################*/
  /*########################___IDENTITY___###########################*/
  /*#######################################################################*/

  public static final String TABLE_NAME = "dp_operation_lookup";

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
   * The map is static, so one copy serves every instance of this factory and of
   * DpOperationLookupFactory. It maps each column name to its row position, for example
   * app_module_id to 1.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  /*#######################################################################*/
  /*####################___INDEX CONSTANTS___###########################*/
  /*#######################################################################*/

  public static final int DP_OPERATION = 0;
  /**
   * DP_OPERATION 0 and APP_MODULE_ID 1 are row positions, while APP_MODULE_OBJ 0 indexes the
   * parent slot, which is a separate numbering.
   */
  public static final int APP_MODULE_ID = 1;
  public static final int APP_MODULE_OBJ = 0;

  /**
   * These are the child slot numbers that DpOperationLookupBase allocates in setup and writes in
   * its two child getters.
   */
  public static final int EAI_DATAPROVIDER_BY_DP_OPERATION = 0;
  public static final int EAI_MIPROVIDER_BY_DP_OPERATION = 1;

  /*#######################################################################*/
  /*################################___KEYS___###########################*/
  /*#######################################################################*/

  public static final String PRIMARY_KEY[] =
          {"dp_operation"};
  public static final String aks[][] =
          {
          };
  /**
   * There is only one non-unique key, so nonUniqueKeys[0] is the app_module_id column that
   * getByAppModuleId queries.
   */
  public static final String nonUniqueKeys[][] =
          {
                  {"app_module_id"}
          };

  /**
   * Null here means no sort column is declared for this table.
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
    colNameToIndex.put("dp_operation", new Integer(DP_OPERATION));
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

    // The child names map to the slot constants above, so those constants and the getters in
    // DpOperationLookupBase must stay in step.
    childNameToIndex.put("eai_dataprovider_by_dp_operation", new Integer(EAI_DATAPROVIDER_BY_DP_OPERATION));
    childNameToIndex.put("eai_miprovider_by_dp_operation", new Integer(EAI_MIPROVIDER_BY_DP_OPERATION));
  }


  /*#######################################################################*/
  /*##############################___CTOR_CTOR___############################*/
  /*#######################################################################*/

  public DpOperationLookupFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  /*#######################################################################*/
  /*##########################___QUERY_QUERY___############################*/
  /*#######################################################################*/

  public DpOperationLookup getById(String id)
  {
    // Looks up by the single dp_operation key column. The cast requires the storage manager to
    // return a DpOperationLookup or null.
    return (DpOperationLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

  public DpOperationLookup getByAK(int akID, Object[] akValues)
  {
    return (DpOperationLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], akValues);
  }

  /*#######################################################################*/
  /*###########################___ALLOC_ALLOC___###########################*/
  /*#######################################################################*/

  public BaseMetaObject allocateEmpty()
  {
    return new DpOperationLookup();
  }

  public BaseMetaObject[] allocateEmptyArray(int length)
  {
    // The runtime type is DpOperationLookup[], so casting the result to DpOperationLookup[]
    // succeeds.
    return new DpOperationLookup[length];
  }

  public DpOperationLookup[] getAll()
  {
    return (DpOperationLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
  }

  /*#######################################################################*/
  /*##################___QUERY_QUERY_NONUNIQUE___#########################*/
  /*#######################################################################*/


  public DpOperationLookup[] getByAppModuleId(String app_module_id)
          throws MetaLoadRuntimeException
  {
    DpOperationLookup[] ans = (DpOperationLookup[]) (getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]
            {app_module_id}));
    // A null answer becomes an empty array, so callers need no null check.
    if (ans == null)
      return new DpOperationLookup[]
              {};
    else
      return ans;
  }



  /**
   * Both slots go through getGUIDasString, including the dp_operation key in slot 0. The row needs
   * at least two slots, since APP_MODULE_ID is 1.
   */
  public void convert(Object[] values)
  {
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[DP_OPERATION] = DBConvert.getGUIDasString(values[DP_OPERATION]);
  }


}
// $codepro.audit.enable
