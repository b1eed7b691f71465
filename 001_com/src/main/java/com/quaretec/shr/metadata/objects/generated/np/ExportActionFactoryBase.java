/*
 * Describes the export_action table to the lazy metadata layer and fetches ExportAction objects
 * from it. Static maps give column positions and the single child relation, the index constants
 * address cells in a loaded row, and convert normalises a raw row in place before it backs an
 * object. Every lookup goes through the storage manager of the owning MetaFactory, passing the
 * table name, key column names and matching values.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class ExportActionFactoryBase extends BaseFactory
{
   public static final String TABLE_NAME = "export_action";

   public String getTableName()
   {
      return TABLE_NAME;
   }

   public Map getColNameToIndex() { return colNameToIndex; }

   public Map getChildNameToIndex() { return childNameToIndex; }

   public Map getParentNameToIndex() { return parentNameToIndex; }

   public String[] getPK() { return PRIMARY_KEY; }

   /**
    * aks is empty for this table, so any index passed here or to getByAK throws
    * ArrayIndexOutOfBoundsException.
    */
   public String[] getAK(int indx) { return aks[indx]; }

   public String[][] getAKs() { return aks; }

   public String[] getNonUniqueKey(int indx) { return nonUniqueKeys[indx]; }

   public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

	public String getSortColumn()	{	return SORT_COLUMN;	}

   public boolean useWeakRefs() { return true; }

   public ExportActionFactoryBase(MetaFactory factory)
   {
      super(factory);
   }

   public void init() {}

   /**
    * Created at its declaration, which sits above the static block, so it exists before that block
    * fills it; the other two maps are created inside the block.
    */
   protected static Map colNameToIndex   = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;

   public static final int EXPORT_ACTION_ID = 0;
   public static final int ACTION_NAME = 1;
   public static final int APP_MODULE_ID = 2;

   /**
    * Slot in the child relation list, matching the value stored for
    * export_file_action_by_export_action_id in childNameToIndex.
    */
   public static final int EXPORT_FILE_ACTION_BY_EXPORT_ACTION_ID = 0;
   public static final String[] PRIMARY_KEY = new String[]{"export_action_id"};
   public static final String[][] aks = new String[0][];
   public static final String[][] nonUniqueKeys = new String[0][];
   public static final String SORT_COLUMN = null;

   static
   {
      colNameToIndex.put("export_action_id", new Integer(0));
      colNameToIndex.put("action_name", new Integer(1));
      colNameToIndex.put("app_module_id", new Integer(2));

      parentNameToIndex  = new HashMap();

      childNameToIndex   = new HashMap();
      childNameToIndex.put("export_file_action_by_export_action_id", new Integer(0));
   }

   public ExportAction getById(String export_action_id)
   {
      return (ExportAction)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{export_action_id});
   }

   public ExportAction getByAK(int akID , Object[] values)
   {
      return (ExportAction)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }

   public BaseMetaObject allocateEmpty()
   {
      return new ExportAction();
   }

   public BaseMetaObject[] allocateEmptyArray(int num)
   {
      return new ExportAction[num];
   }

   /**
    * With no key columns or values, the query is not restricted by any key.
    */
   public ExportAction[] getAll()
   {
      return (ExportAction[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   /**
    * Rewrites the row in place: the id cell goes through getGUIDasString, the other two columns
    * through getString.
    */
   public void convert(Object[] row)
   {
      row[ACTION_NAME] = DBConvert.getString(row[ACTION_NAME]);
      row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
      row[EXPORT_ACTION_ID] =DBConvert.getGUIDasString(row[EXPORT_ACTION_ID]);
   }
}
