/*
 * Describes the user_defined_text table to the lazy metadata layer and looks up its rows as
 * UserDefinedText objects. Static maps tie column names to row indices and foreign-key columns to
 * parent slots. Key arrays name the columns used for lookups. Every lookup passes the table name
 * and a key-column array to the meta factory's storage manager. The convert method normalises a
 * raw row array in place, one column at a time.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class UserDefinedTextFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "user_defined_text";

    /**
     * The three values must follow the column order of aks[0]: object id, then text name, then
     * locale id.
     */
    public UserDefinedText getByObjectIdAndTextNameAndLocaleId (String object_id, String text_name, String locale_id) throws MetaLoadRuntimeException {
    	return getByAK (0, new Object[] {object_id, text_name, locale_id});
    }
    
    public String getTableName () {
        return TABLE_NAME;
    }

    public Map getColNameToIndex () {
        return colNameToIndex;
    }

    public Map getChildNameToIndex () {
        return childNameToIndex;
    }

    public Map getParentNameToIndex () {
        return parentNameToIndex;
    }

    public String[] getPK () {
        return PRIMARY_KEY;
    }

    /**
     * i indexes the aks array, and this table has one alternate key, so only 0 is valid. Any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public String[] getAK (int i) {
        return aks [i];
    }

    public String[][] getAKs () {
        return aks;
    }

    public String[] getNonUniqueKey (int i) {
        return nonUniqueKeys [i];
    }

    public String[][] getNonUniqueKeys () {
        return nonUniqueKeys;
    }

    public String getSortColumn () {
        return SORT_COLUMN;
    }

    /**
     * Filled once by the static block below. Keys are lower-case column names, and values are the
     * Integer positions matching the int constants that follow, e.g. "locale_id" maps to 3, the
     * same as LOCALE_ID.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    
    
    
    /**
     * Positions within a row array. The convert method and the row accessors index by these, so
     * they must stay in step with colNameToIndex.
     */
    public static final int USER_DEFINED_TEXT_ID = 0;
    public static final int OBJECT_ID = 1;
    public static final int OBJECT_TYPE_ID = 2;
    public static final int LOCALE_ID = 3;
    public static final int TEXT_NAME = 4;
    public static final int SHORT_TEXT = 5;
    public static final int LONG_TEXT = 6;
    public static final int MASKED_ATTRIBUTES = 7;
    public static final int APP_MODULE_ID = 8;
    
    /**
     * Slots in an object's parent cache, one per foreign key listed in parentNameToIndex.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int OBJECT_TYPE_OBJ = 1;
    public static final int LOCALE_OBJ = 2;
    

    public static final String[] PRIMARY_KEY = {"user_defined_text_id"};
    /**
     * One alternate key with three columns. The order of names here fixes the order of values that
     * getByAK expects.
     */
    public static final String[][] aks = { {"object_id", "text_name", "locale_id"} };
    /**
     * getByAppModuleId, getByLocaleId, getByObjectId and getByObjectTypeId index this array at 0
     * through 3 respectively. Reordering it silently changes which column each of them queries.
     */
    public static final String[][] nonUniqueKeys = { {"app_module_id"}, {"locale_id"}, {"object_id"}, {"object_type_id"} };
    
    public static final String SORT_COLUMN = null;

    static {
        colNameToIndex.put ("user_defined_text_id", new Integer(0));
        colNameToIndex.put ("object_id", new Integer(1));
        colNameToIndex.put ("object_type_id", new Integer(2));
        colNameToIndex.put ("locale_id", new Integer(3));
        colNameToIndex.put ("text_name", new Integer(4));
        colNameToIndex.put ("short_text", new Integer(5));
        colNameToIndex.put ("long_text", new Integer(6));
        colNameToIndex.put ("masked_attributes", new Integer(7));
        colNameToIndex.put ("app_module_id", new Integer(8));

        parentNameToIndex = new HashMap();
        
            // Each entry is {parent cache slot, row column index, parent table name}. For
            // locale_id below that is slot 2 (LOCALE_OBJ), column 3 (LOCALE_ID), table "locale".
            parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(8), "app_module"});
        
            parentNameToIndex.put("object_type_id", new Object[] {new Integer(1), new Integer(2), "object_type"});
        
            parentNameToIndex.put("locale_id", new Object[] {new Integer(2), new Integer(3), "locale"});
        

        // Left empty, so objects built from this factory get no child slots.
        childNameToIndex = new HashMap();
        
    }

    public UserDefinedTextFactoryBase (MetaFactory metaFactory) {
        super (metaFactory);
    }

    public boolean useWeakRefs () {
        return true;
    }

    public UserDefinedText getById (String id) {
        return (UserDefinedText) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }

    /**
     * akID selects the key-column array from aks, and values must hold one entry per column in the
     * same order.
     */
    public UserDefinedText getByAK (int akID, Object[] values) {
        return (UserDefinedText) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty () {
        return new UserDefinedText ();
    }

    public BaseMetaObject[] allocateEmptyArray (int num) {
        return new UserDefinedText [num];
    }

    /**
     * Passing null key columns and null values asks the storage manager for every row of the
     * table.
     */
    public UserDefinedText[] getAll () {
        return (UserDefinedText[]) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, null, null);
    }

    public void init () {}

    public UserDefinedText[] getByAppModuleId (String app_module_id) throws MetaLoadRuntimeException {
    	// Unlike getByAK, a null result from the storage manager becomes an empty array here, so
    	// callers of these non-unique lookups can loop without a null check.
    	UserDefinedText[] ans = (UserDefinedText[]) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
        if (ans == null) {
            return new UserDefinedText [0];
        }
        return ans;
    }
    
    public UserDefinedText[] getByLocaleId (String locale_id) throws MetaLoadRuntimeException {
    	UserDefinedText[] ans = (UserDefinedText[]) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, nonUniqueKeys[1], new Object[] {locale_id});
        if (ans == null) {
            return new UserDefinedText [0];
        }
        return ans;
    }
    
    public UserDefinedText[] getByObjectId (String object_id) throws MetaLoadRuntimeException {
    	UserDefinedText[] ans = (UserDefinedText[]) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, nonUniqueKeys[2], new Object[] {object_id});
        if (ans == null) {
            return new UserDefinedText [0];
        }
        return ans;
    }
    
    public UserDefinedText[] getByObjectTypeId (String object_type_id) throws MetaLoadRuntimeException {
    	UserDefinedText[] ans = (UserDefinedText[]) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, nonUniqueKeys[3], new Object[] {object_type_id});
        if (ans == null) {
            return new UserDefinedText [0];
        }
        return ans;
    }
    
    /**
     * Overwrites each slot of values in place, so the array must hold at least nine entries laid
     * out as the column constants say. Identifier columns go through getGUIDasString, text columns
     * through getString, and masked_attributes through getInteger.
     */
    public void convert (Object values[]) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString (values[APP_MODULE_ID]);
        values[LOCALE_ID] = DBConvert.getGUIDasString (values[LOCALE_ID]);
        values[LONG_TEXT] = DBConvert.getString (values[LONG_TEXT]);
        values[MASKED_ATTRIBUTES] = DBConvert.getInteger (values[MASKED_ATTRIBUTES]);
        values[OBJECT_ID] = DBConvert.getString (values[OBJECT_ID]);
        values[OBJECT_TYPE_ID] = DBConvert.getGUIDasString (values[OBJECT_TYPE_ID]);
        values[SHORT_TEXT] = DBConvert.getString (values[SHORT_TEXT]);
        values[TEXT_NAME] = DBConvert.getString (values[TEXT_NAME]);
        values[USER_DEFINED_TEXT_ID] = DBConvert.getGUIDasString (values[USER_DEFINED_TEXT_ID]);
    }
}
