package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for table dbl_action. It holds the column and parent index maps and runs all queries
 * through the storage manager.
 */
public class DblActionFactoryBase extends BaseFactory {
/**
* TABLE_NAME
* The name of the table for this factory
* May be used instead of getTableName, use whichever you want.
*/

public static final String TABLE_NAME="dbl_action";
/**
 * Must stay equal to TABLE_NAME.
 */
public String getTableName(){return "dbl_action";}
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
public static final int DBL_ACTION_ID=0;
public static final int DBL_ACTION_LIST_ID=1;
public static final int DBL_ACTION_LISTORDER=2;
public static final int DBL_ACTION_TYPE=3;
public static final int DBL_ACTION_NAME=4;
public static final int BIO_REFERENCE_ID=5;
public static final int PARAMETER_ID=6;
public static final int ACTION_STATEMENT_ID=7;
public static final int DBL_EXPRESSION_ID=8;
public static final int APP_MODULE_ID=9;
public static final int KEY_NAME=10;

/**
* Indexes of Parents
*/
public static final int DBL_ACTION_LIST_OBJ=0;
public static final int ACTION_STATEMENT_OBJ=1;
public static final int APP_MODULE_OBJ=2;
public static final int PARAMETER_OBJ=3;
public static final int DBL_EXPRESSION_OBJ=4;
public static final int BIO_REFERENCE_OBJ=5;
/**
 * This is the highest parent index. DblActionBase.setup sizes parentObjs as this value plus one.
 */
public static final int DBL_ACTION_TYPE_OBJ=6;

/*
 * Column names map to column indexes; parent names map to
 * {parent index, column index, parent table name}.
 */
static {
	// Each index here must equal the matching column constant above, because rows are read by
	// position. For example, key_name at 10 is what getKeyName reads.
	colNameToIndex.put("dbl_action_id", new Integer(0));
	colNameToIndex.put("dbl_action_list_id", new Integer(1));
	colNameToIndex.put("dbl_action_listorder", new Integer(2));
	colNameToIndex.put("dbl_action_type", new Integer(3));
	colNameToIndex.put("dbl_action_name", new Integer(4));
	colNameToIndex.put("bio_reference_id", new Integer(5));
	colNameToIndex.put("parameter_id", new Integer(6));
	colNameToIndex.put("action_statement_id", new Integer(7));
	colNameToIndex.put("dbl_expression_id", new Integer(8));
	colNameToIndex.put("app_module_id", new Integer(9));
	colNameToIndex.put("key_name", new Integer(10));
	parentNameToIndex=new HashMap();
	parentNameToIndex.put("dbl_action_list_id", new Object[] {new Integer(0), new Integer(1), "dbl_action_list"});
	// Example: action_statement_id uses parent slot 1 and column 7, and points to table
	// dbl_statement.
	parentNameToIndex.put("action_statement_id", new Object[] {new Integer(1), new Integer(7), "dbl_statement"});
	parentNameToIndex.put("app_module_id", new Object[] {new Integer(2), new Integer(9), "app_module"});
	parentNameToIndex.put("parameter_id", new Object[] {new Integer(3), new Integer(6), "parameter"});
	parentNameToIndex.put("dbl_expression_id", new Object[] {new Integer(4), new Integer(8), "dbl_expression"});
	parentNameToIndex.put("bio_reference_id", new Object[] {new Integer(5), new Integer(5), "bio_reference"});
	// This is the only parent whose column lacks an _id suffix. It uses slot 6 and column 3.
	parentNameToIndex.put("dbl_action_type", new Object[] {new Integer(6), new Integer(3), "dbl_action_type_lookup"});
	// dbl_action declares no children, so this map stays empty.
	childNameToIndex=new HashMap();
}

/**
 * PRIMARY_KEY
 * The primary key column(s) for this object
 */
public static final String[] PRIMARY_KEY={"dbl_action_id"};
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
public static final String[][] nonUniqueKeys={{"action_statement_id"},{"app_module_id"},{"bio_reference_id"},{"dbl_action_list_id"},{"dbl_action_type"},{"dbl_expression_id"},{"parameter_id"}};
/**
 * The getBy* methods below select keys by position: 0 is action_statement_id, 3 is
 * dbl_action_list_id, and 6 is parameter_id. Reordering this array changes which column each
 * method queries.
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
 * DblActionFactoryBase
 * Constructor
 */
public DblActionFactoryBase(MetaFactory metaFactory) {
	super(metaFactory);
}
/**
 * useWeakRefs
 * Does this object want it's root level objects to have weak references to it.
 */
public boolean useWeakRefs(){
	return true;
}


public DblAction getById(String id) {
	// The single-element value array lines up with the one column in PRIMARY_KEY.
	return (DblAction) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {id});
}

public DblAction getByAK(int akID,Object [] values) {
	return (DblAction) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
}

public BaseMetaObject allocateEmpty() {
	// Typed as DblAction so callers can cast the result without a check.
	return new DblAction();
}

public BaseMetaObject [] allocateEmptyArray(int size) {
	// An array typed DblAction[] lets the casts in getAll and the getBy* methods succeed.
	return new DblAction [size];
}


public DblAction [] getAll() {
	// A null key and null values query every row of the table.
	return (DblAction [])  getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
}


public void init() {

}


/**
* getByActionStatementId
* Gets all DblAction for a given action_statement_id
* @param action_statement_id -matching condition
* @return Array of DblAction, possiblly zero length, never null
*/
public DblAction [] getByActionStatementId(String action_statement_id) throws MetaLoadRuntimeException{
DblAction [] ans= (DblAction [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[] {action_statement_id});
	// A null result from queryMeta becomes an empty array, so callers never receive null.
	if (ans==null) return new DblAction[0];
	return ans;
}
/**
* getByAppModuleId
* Gets all DblAction for a given app_module_id
* @param app_module_id -matching condition
* @return Array of DblAction, possiblly zero length, never null
*/
public DblAction [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException{
DblAction [] ans= (DblAction [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[] {app_module_id});
	if (ans==null) return new DblAction[0];
	return ans;
}
/**
* getByBioReferenceId
* Gets all DblAction for a given bio_reference_id
* @param bio_reference_id -matching condition
* @return Array of DblAction, possiblly zero length, never null
*/
public DblAction [] getByBioReferenceId(String bio_reference_id) throws MetaLoadRuntimeException{
DblAction [] ans= (DblAction [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[] {bio_reference_id});
	if (ans==null) return new DblAction[0];
	return ans;
}
/**
* getByDblActionListId
* Gets all DblAction for a given dbl_action_list_id
* @param dbl_action_list_id -matching condition
* @return Array of DblAction, possiblly zero length, never null
*/
public DblAction [] getByDblActionListId(String dbl_action_list_id) throws MetaLoadRuntimeException{
DblAction [] ans= (DblAction [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[3],new Object[] {dbl_action_list_id});
	if (ans==null) return new DblAction[0];
	return ans;
}
/**
* getByDblActionType
* Gets all DblAction for a given dbl_action_type
* @param dbl_action_type -matching condition
* @return Array of DblAction, possiblly zero length, never null
*/
public DblAction [] getByDblActionType(String dbl_action_type) throws MetaLoadRuntimeException{
DblAction [] ans= (DblAction [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[4],new Object[] {dbl_action_type});
	if (ans==null) return new DblAction[0];
	return ans;
}
/**
* getByDblExpressionId
* Gets all DblAction for a given dbl_expression_id
* @param dbl_expression_id -matching condition
* @return Array of DblAction, possiblly zero length, never null
*/
public DblAction [] getByDblExpressionId(String dbl_expression_id) throws MetaLoadRuntimeException{
DblAction [] ans= (DblAction [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[5],new Object[] {dbl_expression_id});
	if (ans==null) return new DblAction[0];
	return ans;
}
/**
* getByParameterId
* Gets all DblAction for a given parameter_id
* @param parameter_id -matching condition
* @return Array of DblAction, possiblly zero length, never null
*/
public DblAction [] getByParameterId(String parameter_id) throws MetaLoadRuntimeException{
DblAction [] ans= (DblAction [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[6],new Object[] {parameter_id});
	if (ans==null) return new DblAction[0];
	return ans;
}

/**
 * Normalizes a raw row in place. GUID columns become strings, listorder becomes an Integer, and
 * name and key_name become strings. Each line touches only its own slot, so the order does not
 * matter. Every index from 0 to 10 is converted exactly once.
 */
public void convert(Object [] values) {
	values[ACTION_STATEMENT_ID]=DBConvert.getGUIDasString(values[ACTION_STATEMENT_ID]);
	values[APP_MODULE_ID]=DBConvert.getGUIDasString(values[APP_MODULE_ID]);
	values[BIO_REFERENCE_ID]=DBConvert.getGUIDasString(values[BIO_REFERENCE_ID]);
	values[DBL_ACTION_ID]=DBConvert.getGUIDasString(values[DBL_ACTION_ID]);
	values[DBL_ACTION_LIST_ID]=DBConvert.getGUIDasString(values[DBL_ACTION_LIST_ID]);
	values[DBL_ACTION_LISTORDER]=DBConvert.getInteger(values[DBL_ACTION_LISTORDER]);
	values[DBL_ACTION_NAME]=DBConvert.getString(values[DBL_ACTION_NAME]);
	values[DBL_ACTION_TYPE]=DBConvert.getGUIDasString(values[DBL_ACTION_TYPE]);
	values[DBL_EXPRESSION_ID]=DBConvert.getGUIDasString(values[DBL_EXPRESSION_ID]);
	values[KEY_NAME]=DBConvert.getString(values[KEY_NAME]);
	values[PARAMETER_ID]=DBConvert.getGUIDasString(values[PARAMETER_ID]);
}
}
