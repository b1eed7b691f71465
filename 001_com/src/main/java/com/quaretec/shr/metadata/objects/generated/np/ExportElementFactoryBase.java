/*
 * Holds the static description of the export_element table: column positions, two parent
 * relations, four child relations and the key column lists, all exposed through getters. Every
 * query goes to the MetaFactory's storage manager with this table name, a key column list and
 * matching values. getByAppModuleId and getByExportDefinitionId turn a null answer into an empty
 * array. getById, getByAK and getAll pass queryMeta's result through unchanged. convert rewrites a
 * raw row in place, so its slots hold the String and Integer values that the ExportElementBase
 * getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportElementFactoryBase extends BaseFactory {
  protected static Map colNameToIndex = new HashMap();
  public static final String TABLE_NAME = "export_element";
	public String getTableName() { return TABLE_NAME; }
  
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public Map getColNameToIndex() { return colNameToIndex; }
  
	public Map getChildNameToIndex() { return childNameToIndex; }
  
	public Map getParentNameToIndex() { return parentNameToIndex; }
  
  public static final int EXPORT_ELEMENT_ID = 0;
  public static final int EXPORT_DEFINITION_ID = 1;
  public static final int MASKED_ATTRS = 2;
  public static final int LIST_ORDER = 3;
  public static final int APP_MODULE_ID = 4;
  /**
   * Parent cache slots follow a different order than the columns: APP_MODULE_ID is column 4 but
   * slot 0, and EXPORT_DEFINITION_ID is column 1 and slot 1.
   */
  public static final int APP_MODULE_OBJ = 0;
  public static final int EXPORT_DEFINITION_OBJ = 1;
  
	/**
	 * Child slot indices 0 to 3 must stay below the childObjs length of 4 set in
	 * ExportElementBase.setup.
	 */
	public static final int EXPORT_BIO_ELEMENT_BY_EXPORT_ELEMENT_ID = 0;
	public static final int EXPORT_FILE_ELEMENT_BY_EXPORT_ELEMENT_ID = 1;
	public static final int EXPORT_MODULE_ELEMENT_BY_EXPORT_ELEMENT_ID = 2;
	public static final int OBJECT_TARGET_MAPPING_BY_OBJECT_ID = 3;

	// Parent entries: {parent object slot, column index, parent table}
	static {
		colNameToIndex.put("export_element_id", new Integer(0));
		colNameToIndex.put("export_definition_id", new Integer(1));
		colNameToIndex.put("masked_attrs", new Integer(2));
		colNameToIndex.put("list_order", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
		parentNameToIndex = new HashMap();
		// Example: the app_module_id entry gives slot 0, column 4 and table app_module, matching
		// APP_MODULE_OBJ and APP_MODULE_ID above.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(4), "app_module"});
		parentNameToIndex.put("export_definition_id", new Object[]{new Integer(1), new Integer(1), "export_definition"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("export_bio_element_by_export_element_id", new Integer(0));
		childNameToIndex.put("export_file_element_by_export_element_id", new Integer(1));
		childNameToIndex.put("export_module_element_by_export_element_id", new Integer(2));
		childNameToIndex.put("object_target_mapping_by_object_id", new Integer(3));
	}

	public static final String[] PRIMARY_KEY = {"export_element_id"};
	public String[] getPK() { return PRIMARY_KEY; }
  
	/**
	 * Empty, so getAK and getByAK fail with ArrayIndexOutOfBoundsException for any index.
	 */
	public static final String[][] aks = {};
	public String[] getAK(int i) { return aks[i]; }
	public String[][] getAKs() { return aks; }
  
	/**
	 * Order is fixed by use: index 0 drives getByAppModuleId and index 1 drives
	 * getByExportDefinitionId, so reordering swaps the queried columns.
	 */
	public static final String[][] nonUniqueKeys = {{"app_module_id"}, {"export_definition_id"}};
	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  
	public static final String SORT_COLUMN = null;
	public String getSortColumn() { return SORT_COLUMN; }

  
  /**
   * Constructor
   */
  public ExportElementFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }
  
	public boolean useWeakRefs() { return true; }
  
  /**
   * Queries by the single primary key column with the given id; the result is cast without a null
   * check.
   */
  public ExportElement getById(String id) {
		return (ExportElement) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}
  
	public ExportElement getByAK(int akID, Object[] aVals) {
		return (ExportElement) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], aVals);
	}
  
	/**
	 * Creates the concrete ExportElement subclass, not the base type.
	 */
	public BaseMetaObject allocateEmpty() {
		return new ExportElement();
	}
  
	public BaseMetaObject[] allocateEmptyArray(int size) {
	  return new ExportElement[size];
	}
  
  public ExportElement[] getAll() {
		return (ExportElement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
  
	public void init() {}
  
	public ExportElement[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException {
    ExportElement[] ans = (ExportElement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {appModuleId});
    if (ans == null) {
      return new ExportElement[0];
    } else {
      return ans;
    }
	}
  
	/**
	 * Returns every export_element row whose export_definition_id equals the argument, or an empty
	 * array when queryMeta returns null.
	 */
	public ExportElement[] getByExportDefinitionId(String exportDefinitionId) throws MetaLoadRuntimeException {
    ExportElement[] ans = (ExportElement[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {exportDefinitionId});
    if (ans == null) {
      return new ExportElement[0];
    } else {
      return ans;
    }
	}
  
	/**
	 * Converts in place: the three ID columns go through getGUIDasString and the two numeric
	 * columns through getInteger, matching the String and Integer casts in ExportElementBase.
	 */
	public void convert(Object[] row) {  	  
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);  		  
		row[EXPORT_DEFINITION_ID] = DBConvert.getGUIDasString(row[EXPORT_DEFINITION_ID]);  		  
		row[EXPORT_ELEMENT_ID] = DBConvert.getGUIDasString(row[EXPORT_ELEMENT_ID]);  		  
		row[LIST_ORDER] = DBConvert.getInteger(row[LIST_ORDER]);  		  
		row[MASKED_ATTRS] = DBConvert.getInteger(row[MASKED_ATTRS]);  		  
	}
  
}
