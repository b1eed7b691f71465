/*
 * Holds the static description of the export_file_action table: four ID columns, three parent
 * relations, one child relation and the key column lists, exposed through getters. Lookups query
 * the MetaFactory's storage manager with this table name, a key column list and matching values.
 * The three non-unique lookups turn a null answer into an empty array. getById, getByAK and getAll
 * return queryMeta's result unchanged. convert normalises every column of a raw row in place, and
 * allocateEmpty and allocateEmptyArray produce ExportFileAction instances and arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportFileActionFactoryBase extends BaseFactory {
  /**
   * Initialised at declaration, ahead of the static block, so the puts below find a map; the child
   * and parent maps are built inside the block.
   */
  protected static Map colNameToIndex = new HashMap();
  public static final String TABLE_NAME = "export_file_action";
	public String getTableName() { return TABLE_NAME; }
  
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public Map getColNameToIndex() { return colNameToIndex; }
  
	public Map getChildNameToIndex() { return childNameToIndex; }
  
	public Map getParentNameToIndex() { return parentNameToIndex; }
  
  public static final int EXPORT_FILE_ACTION_ID = 0;
  public static final int EXPORT_FILE_TYPE_ID = 1;
  public static final int EXPORT_ACTION_ID = 2;
  public static final int APP_MODULE_ID = 3;
  /**
   * Parent cache slots are ordered unlike the columns: export_action_id is column 2 but slot 0,
   * and app_module_id is column 3 but slot 2.
   */
  public static final int EXPORT_ACTION_OBJ = 0;
  public static final int EXPORT_FILE_TYPE_OBJ = 1;
  public static final int APP_MODULE_OBJ = 2;
  
	public static final int EXPORT_FILE_ELEMENT_ACTION_BY_EXPORT_FILE_ACTION_ID = 0;

	// Parent entries: {parent object slot, column index, parent table}
	static {
		colNameToIndex.put("export_file_action_id", new Integer(0));
		colNameToIndex.put("export_file_type_id", new Integer(1));
		colNameToIndex.put("export_action_id", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		parentNameToIndex = new HashMap();
		// Each entry ties a slot constant to a column constant, e.g. slot 0 with column 2 for
		// export_action; changing one here needs matching changes to the constants above.
		parentNameToIndex.put("export_action_id", new Object[]{new Integer(0), new Integer(2), "export_action"});
		parentNameToIndex.put("export_file_type_id", new Object[]{new Integer(1), new Integer(1), "export_file_type"});
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(2), new Integer(3), "app_module"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("export_file_element_action_by_export_file_action_id", new Integer(0));
	}

	public static final String[] PRIMARY_KEY = {"export_file_action_id"};
	public String[] getPK() { return PRIMARY_KEY; }
  
	/**
	 * No alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any index.
	 */
	public static final String[][] aks = {};
	public String[] getAK(int i) { return aks[i]; }
	public String[][] getAKs() { return aks; }
  
	/**
	 * Indices 0, 1 and 2 feed getByAppModuleId, getByExportActionId and getByExportFileTypeId
	 * respectively.
	 */
	public static final String[][] nonUniqueKeys = {{"app_module_id"}, {"export_action_id"}, {"export_file_type_id"}};
	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  
	public static final String SORT_COLUMN = null;
	public String getSortColumn() { return SORT_COLUMN; }

  
  /**
   * Constructor
   */
  public ExportFileActionFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }
  
	public boolean useWeakRefs() { return true; }
  
  /**
   * Single-column primary key lookup; whatever queryMeta returns is cast to ExportFileAction.
   */
  public ExportFileAction getById(String id) {
		return (ExportFileAction) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}
  
	public ExportFileAction getByAK(int akID, Object[] aVals) {
		return (ExportFileAction) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], aVals);
	}
  
	public BaseMetaObject allocateEmpty() {
		return new ExportFileAction();
	}
  
	public BaseMetaObject[] allocateEmptyArray(int size) {
	  return new ExportFileAction[size];
	}
  
  /**
   * Passes null key columns and null values to queryMeta; the result is cast directly, with no
   * empty-array fallback.
   */
  public ExportFileAction[] getAll() {
		return (ExportFileAction[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
  
	public void init() {}
  
	public ExportFileAction[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException {
    ExportFileAction[] ans = (ExportFileAction[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {appModuleId});
    if (ans == null) {
      return new ExportFileAction[0];
    } else {
      return ans;
    }
	}
  
	public ExportFileAction[] getByExportActionId(String exportActionId) throws MetaLoadRuntimeException {
    ExportFileAction[] ans = (ExportFileAction[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {exportActionId});
    if (ans == null) {
      return new ExportFileAction[0];
    } else {
      return ans;
    }
	}
  
	/**
	 * Like the other non-unique lookups, a null result from queryMeta becomes a new zero-length
	 * array.
	 */
	public ExportFileAction[] getByExportFileTypeId(String exportFileTypeId) throws MetaLoadRuntimeException {
    ExportFileAction[] ans = (ExportFileAction[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {exportFileTypeId});
    if (ans == null) {
      return new ExportFileAction[0];
    } else {
      return ans;
    }
	}
  
	/**
	 * All four columns are IDs, so each one goes through getGUIDasString and is replaced in the
	 * row array itself.
	 */
	public void convert(Object[] row) {  	  
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);  		  
		row[EXPORT_ACTION_ID] = DBConvert.getGUIDasString(row[EXPORT_ACTION_ID]);  		  
		row[EXPORT_FILE_ACTION_ID] = DBConvert.getGUIDasString(row[EXPORT_FILE_ACTION_ID]);  		  
		row[EXPORT_FILE_TYPE_ID] = DBConvert.getGUIDasString(row[EXPORT_FILE_TYPE_ID]);  		  
	}
  
}
