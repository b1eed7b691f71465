package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for table dbl_action_list. It has three parents and one child collection, the DblAction
 * rows that point back to the list.
 */
public class DblActionListFactoryBase extends BaseFactory {
/**
* TABLE_NAME
* The name of the table for this factory
* May be used instead of getTableName, use whichever you want.
*/

public static final String TABLE_NAME="dbl_action_list";
/**
 * Must stay equal to TABLE_NAME.
 */
public String getTableName(){return "dbl_action_list";}
/**
* colNameToIndex
* Map of column names mapped to column index.
*/

protected static Map colNameToIndex=new HashMap();
public Map getColNameToIndex(){return colNameToIndex;}
/**
* childNameToIndex
* Map of child names mapped to child index.
*/
protected static Map childNameToIndex;
public Map getChildNameToIndex(){return childNameToIndex;}

/**
* parentNameToIndex
* Map of parent names mapped to parent index.
*/
protected static Map parentNameToIndex;
public Map getParentNameToIndex(){return parentNameToIndex;}

/**
* Indexes of Columns
*/
public static final int DBL_ACTION_LIST_ID=0;
public static final int APP_MODULE_ID=1;
public static final int DBL_STATEMENT_ID=2;
public static final int DBL_EXPRESSION_ID=3;
public static final int DBL_ACTION_LIST_LISTORDER=4;
public static final int REFERENCE_CODE=5;

/**
* Indexes of Parents
*/
public static final int APP_MODULE_OBJ=0;
public static final int DBL_EXPRESSION_OBJ=1;
/**
 * This is the highest parent index. DblActionListBase.setup sizes parentObjs as this value plus
 * one.
 */
public static final int DBL_STATEMENT_OBJ=2;

/**
* Indexes of Children
*/
public static final int DBL_ACTION_BY_DBL_ACTION_LIST_ID=0;

/*
 * Column names map to column indexes; parent names map to
 * {parent index, column index, parent table name}.
 */
static {
	// Each index here must equal the matching column constant above, because rows are read by
	// position.
	colNameToIndex.put("dbl_action_list_id", new Integer(0));
	colNameToIndex.put("app_module_id", new Integer(1));
	colNameToIndex.put("dbl_statement_id", new Integer(2));
	colNameToIndex.put("dbl_expression_id", new Integer(3));
	colNameToIndex.put("dbl_action_list_listorder", new Integer(4));
	colNameToIndex.put("reference_code", new Integer(5));
	parentNameToIndex=new HashMap();
	// Example: app_module_id uses parent slot 0 and column 1, and points to table app_module.
	parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(1), "app_module"});
	parentNameToIndex.put("dbl_expression_id", new Object[] {new Integer(1), new Integer(3), "dbl_expression"});
	parentNameToIndex.put("dbl_statement_id", new Object[] {new Integer(2), new Integer(2), "dbl_statement"});
	childNameToIndex=new HashMap();
	// The key matches child index DBL_ACTION_BY_DBL_ACTION_LIST_ID (0). That constant plus one
	// sizes childObjs in setup.
	childNameToIndex.put("dbl_action_by_dbl_action_list_id", new Integer(0));
}

/**
 * PRIMARY_KEY
 * The primary key column(s) for this object
 */
public static final String[] PRIMARY_KEY={"dbl_action_list_id"};
public String[] getPK(){return PRIMARY_KEY;}

/**
 * aks
 * Arrary of array of names of columns in an alternate key.
 */
public static final String[][] aks={};
/**
 * aks is empty, so any index here, and in getByAK, throws ArrayIndexOutOfBoundsException.
 */
public String[] getAK(int i){return(aks[i]);}
public String[][] getAKs(){return aks;}
/**
 * nonUniqueKeys
 * Arrary of array of names of columns in keys which are not necesarily unique
 */
public static final String[][] nonUniqueKeys={{"app_module_id"},{"dbl_expression_id"},{"dbl_statement_id"}};
/**
 * The getBy* methods select keys by position: 0 is app_module_id, 1 is dbl_expression_id, and 2 is
 * dbl_statement_id. Reordering this array changes which column each method queries.
 */
public String[] getNonUniqueKey(int i){return(nonUniqueKeys[i]);}
public String[][] getNonUniqueKeys(){return nonUniqueKeys;}
/**
 * SORT_COLUMN
 * What column is used for sorting; or null for no sorting;
 */
public static final String SORT_COLUMN=null;
public String getSortColumn() {return(SORT_COLUMN);}


/**
 * DblActionListFactoryBase
 * Constructor
 */
public DblActionListFactoryBase(MetaFactory metaFactory) {
	super(metaFactory);
}
/**
 * useWeakRefs
 * Does this object want it's root level objects to have weak references to it.
 */
public boolean useWeakRefs(){
	return true;
}


public DblActionList getById(String id) {
	// The single-element value array lines up with the one column in PRIMARY_KEY.
	return (DblActionList) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {id});
}

public DblActionList getByAK(int akID,Object [] values) {
	return (DblActionList) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
}

public BaseMetaObject allocateEmpty() {
	return new DblActionList();
}

public BaseMetaObject [] allocateEmptyArray(int size) {
	return new DblActionList [size];
}


public DblActionList [] getAll() {
	// A null key and null values query every row of the table.
	return (DblActionList [])  getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
}


public void init() {

}


/**
* getByAppModuleId
* Gets all DblActionList for a given app_module_id
* @param app_module_id -matching condition
* @return Array of DblActionList, possiblly zero length, never null
*/
public DblActionList [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException{
DblActionList [] ans= (DblActionList [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] {app_module_id});
	// A null result from queryMeta becomes an empty array, so callers never receive null.
	if (ans==null) return new DblActionList[0];
	return ans;
}
/**
* getByDblExpressionId
* Gets all DblActionList for a given dbl_expression_id
* @param dbl_expression_id -matching condition
* @return Array of DblActionList, possiblly zero length, never null
*/
public DblActionList [] getByDblExpressionId(String dbl_expression_id) throws MetaLoadRuntimeException{
DblActionList [] ans= (DblActionList [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] {dbl_expression_id});
	if (ans==null) return new DblActionList[0];
	return ans;
}
/**
* getByDblStatementId
* Gets all DblActionList for a given dbl_statement_id
* @param dbl_statement_id -matching condition
* @return Array of DblActionList, possiblly zero length, never null
*/
public DblActionList [] getByDblStatementId(String dbl_statement_id) throws MetaLoadRuntimeException{
DblActionList [] ans= (DblActionList [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[] {dbl_statement_id});
	if (ans==null) return new DblActionList[0];
	return ans;
}

/**
 * Normalizes a raw row in place. GUID columns become strings, and listorder and reference_code
 * become Integers. Every index from 0 to 5 is converted exactly once, so the order does not
 * matter.
 */
public void convert(Object [] values) {
	values[APP_MODULE_ID]=DBConvert.getGUIDasString(values[APP_MODULE_ID]);
	values[DBL_ACTION_LIST_ID]=DBConvert.getGUIDasString(values[DBL_ACTION_LIST_ID]);
	values[DBL_ACTION_LIST_LISTORDER]=DBConvert.getInteger(values[DBL_ACTION_LIST_LISTORDER]);
	values[DBL_EXPRESSION_ID]=DBConvert.getGUIDasString(values[DBL_EXPRESSION_ID]);
	values[DBL_STATEMENT_ID]=DBConvert.getGUIDasString(values[DBL_STATEMENT_ID]);
	values[REFERENCE_CODE]=DBConvert.getInteger(values[REFERENCE_CODE]);
}
}
