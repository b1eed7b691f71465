/*
 * Describes the export_definition table: column positions, one parent relation, one child relation
 * and the key column lists. These live in static maps and arrays that every instance shares, and
 * getters expose them. All lookups call the MetaFactory's storage manager through queryMeta,
 * passing this table name, a key column list and matching values. getByAppModuleId turns a null
 * answer into an empty array, while getById, getByAK and getAll return queryMeta's result as it
 * is. allocateEmpty and allocateEmptyArray supply ExportDefinition instances, and convert rewrites
 * a raw row's values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportDefinitionFactoryBase extends BaseFactory {
  /**
   * Created at its declaration, which comes before the static block, so the puts there find a map;
   * the parent and child maps are only created inside that block.
   */
  protected static Map colNameToIndex = new HashMap();
  public static final String TABLE_NAME = "export_definition";
	public String getTableName() { return TABLE_NAME; }
  
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public Map getColNameToIndex() { return colNameToIndex; }
  
	public Map getChildNameToIndex() { return childNameToIndex; }
  
	public Map getParentNameToIndex() { return parentNameToIndex; }
  
  public static final int EXPORT_DEFINITION_ID = 0;
  public static final int NAME = 1;
  public static final int SERVER_SAVE_PATH = 2;
  public static final int APP_MODULE_ID = 3;
  /**
   * Parent cache slot, not a column index: app_module_id is column 3 but parent slot 0.
   */
  public static final int APP_MODULE_OBJ = 0;
  
	/**
	 * Child slot index, also registered in childNameToIndex under the matching lower-case name.
	 */
	public static final int EXPORT_ELEMENT_BY_EXPORT_DEFINITION_ID = 0;

	// Parent entries: {parent object slot, column index, parent table}
	static {
		colNameToIndex.put("export_definition_id", new Integer(0));
		colNameToIndex.put("name", new Integer(1));
		colNameToIndex.put("server_save_path", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(3), "app_module"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("export_element_by_export_definition_id", new Integer(0));
	}

	public static final String[] PRIMARY_KEY = {"export_definition_id"};
	public String[] getPK() { return PRIMARY_KEY; }
  
	/**
	 * Empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for every index.
	 */
	public static final String[][] aks = {};
	public String[] getAK(int i) { return aks[i]; }
	public String[][] getAKs() { return aks; }
  
	/**
	 * Position matters: getByAppModuleId queries with nonUniqueKeys[0], so reordering changes the
	 * queried column.
	 */
	public static final String[][] nonUniqueKeys = {{"app_module_id"}};
	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  
	public static final String SORT_COLUMN = null;
	public String getSortColumn() { return SORT_COLUMN; }

  
  /**
   * Constructor
   */
  public ExportDefinitionFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }
  
	public boolean useWeakRefs() { return true; }
  
  public ExportDefinition getById(String id) {
		return (ExportDefinition) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}
  
	public ExportDefinition getByAK(int akID, Object[] aVals) {
		return (ExportDefinition) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], aVals);
	}
  
	public BaseMetaObject allocateEmpty() {
		return new ExportDefinition();
	}
  
	public BaseMetaObject[] allocateEmptyArray(int size) {
	  return new ExportDefinition[size];
	}
  
  public ExportDefinition[] getAll() {
		return (ExportDefinition[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
  
	public void init() {}
  
	public ExportDefinition[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException {
    // A null result from queryMeta becomes a zero-length array, so callers of this method never
    // receive null.
    ExportDefinition[] ans = (ExportDefinition[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {appModuleId});
    if (ans == null) {
      return new ExportDefinition[0];
    } else {
      return ans;
    }
	}
  
	/**
	 * Replaces each slot of the given array in place: both ID columns go through getGUIDasString
	 * and both text columns through getString, and nothing is returned.
	 */
	public void convert(Object[] row) {  	  
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);  		  
		row[EXPORT_DEFINITION_ID] = DBConvert.getGUIDasString(row[EXPORT_DEFINITION_ID]);  		  
		row[NAME] = DBConvert.getString(row[NAME]);  		  
		row[SERVER_SAVE_PATH] = DBConvert.getString(row[SERVER_SAVE_PATH]);  		  
	}
  
}
