/*
 * Describes the locale_code_page_allow table for the lazy metadata layer and runs its queries.
 * Static maps and arrays give the column positions, the parent links, the primary key, one
 * alternate key and three non-unique keys. The get methods pass these key column lists, with value
 * arrays in the same order, to the storage manager's queryMeta. LocaleCodePageAllowBase reads its
 * row and parent slots through the index constants declared here. convert rewrites the four id
 * columns of a raw row into string GUIDs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal base class.
 * @exclude
 */

public class LocaleCodePageAllowFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "locale_code_page_allow";
    /**
     * Maps each column name to its row index; the values must agree with the
     * LOCALE_CODE_PAGE_ALLOW_ID, LOCALE_ID, CODE_PAGE_ID and APP_MODULE_ID constants below.
     */
    protected static Map colNameToIndex = new HashMap();
    static {
    colNameToIndex.put("locale_code_page_allow_id", new Integer(0));
    colNameToIndex.put("locale_id", new Integer(1));
    colNameToIndex.put("code_page_id", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));
    }
    // column name -> { parent object slot, column index, parent table }
    protected static Map parentNameToIndex = new HashMap();
    static {
    // The class-qualified constants are declared further down, but they are compile-time
    // constants, so their values are already available in this static block.
    parentNameToIndex.put("locale_id", new Object[] {new Integer(LocaleCodePageAllowFactoryBase.LOCALE_OBJ ), new Integer(LocaleCodePageAllowFactoryBase.LOCALE_ID),"locale"});
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(LocaleCodePageAllowFactoryBase.APP_MODULE_OBJ ), new Integer(LocaleCodePageAllowFactoryBase.APP_MODULE_ID),"app_module"});
    parentNameToIndex.put("code_page_id", new Object[] {new Integer(LocaleCodePageAllowFactoryBase.CODE_PAGE_OBJ ), new Integer(LocaleCodePageAllowFactoryBase.CODE_PAGE_ID),"code_page"});
    }
    /**
     * Nothing in this class adds entries, so getChildNameToIndex returns an empty map.
     */
    protected static Map childNameToIndex = new HashMap();
    public static final int LOCALE_CODE_PAGE_ALLOW_ID = 0;
    public static final int LOCALE_ID = 1;
    public static final int CODE_PAGE_ID = 2;
    public static final int APP_MODULE_ID = 3;

    /**
     * Parent slot positions are separate from row positions. For example, the locale id sits at
     * row index 1, but the resolved Locale goes in parent slot 0.
     */
    public static final int LOCALE_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int CODE_PAGE_OBJ = 2;
    public static final String[] PRIMARY_KEY = new String[] {
            "locale_code_page_allow_id"};
    /**
     * Holds a single alternate key at index 0, the pair locale_id and code_page_id.
     */
    public static final String[][] aks = {
            { "locale_id", "code_page_id" } };
    /**
     * Order matters: getByAppModuleId, getByCodePageId and getByLocaleId select entries 0, 1 and 2
     * by position.
     */
    public static final String[][] nonUniqueKeys = {
            { "app_module_id" },
            { "code_page_id" },
            { "locale_id" } };
    /**
     * null means this table defines no sort column.
     */
    public static final String SORT_COLUMN = null;
    public LocaleCodePageAllowFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    public LocaleCodePageAllow getByLocaleIdAndCodePageId(String locale_id, String code_page_id) throws MetaLoadRuntimeException
    {
        // Example: getByLocaleIdAndCodePageId(l, c) queries with the columns {locale_id,
        // code_page_id} and the values {l, c}, so the argument order must match aks[0].
        return getByAK(0, new Object[] { locale_id, code_page_id });
    }
    public boolean useWeakRefs()
    {
        return true;
    }
    /**
     * Primary key lookup with one column and one value; the query result is cast to a single
     * LocaleCodePageAllow.
     */
    public LocaleCodePageAllow getById(String id)
    {
        return (LocaleCodePageAllow)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }
    /**
     * akID selects a row of aks; since only index 0 exists, any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public LocaleCodePageAllow getByAK(int akID, Object[] values)
    {
        return (LocaleCodePageAllow)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    public String getTableName()
    {
        return TABLE_NAME;
    }
    public BaseMetaObject allocateEmpty()
    {
        return new LocaleCodePageAllow ();
    }
    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new LocaleCodePageAllow [num];
    }
    public LocaleCodePageAllow[] getAll()
    {
        // Passes null for both the key columns and the values, unlike the keyed lookups.
        return (LocaleCodePageAllow[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    public Map getColNameToIndex() {
        return colNameToIndex;
    }
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }
    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }
    public String[] getPK() {
        return PRIMARY_KEY;
    }
    public String[] getAK(int akIndex) {
        return aks[akIndex];
    }
    public String[][] getAKs() {
        return aks;
    }
    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public String getSortColumn() {
        return SORT_COLUMN;
    }

    public void init()
    {
    }

    public LocaleCodePageAllow[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        LocaleCodePageAllow[] ans =
            (LocaleCodePageAllow[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[0], new Object[] { app_module_id });
        // A null query result becomes a zero-length array, so this method never returns null.
        if( ans == null ) {
            return new LocaleCodePageAllow[0];
        }
        return ans;
    }

    public LocaleCodePageAllow[] getByCodePageId(String code_page_id) throws MetaLoadRuntimeException
    {
        LocaleCodePageAllow[] ans =
            (LocaleCodePageAllow[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[1], new Object[] { code_page_id });
        if( ans == null ) {
            return new LocaleCodePageAllow[0];
        }
        return ans;
    }

    public LocaleCodePageAllow[] getByLocaleId(String locale_id) throws MetaLoadRuntimeException
    {
        LocaleCodePageAllow[] ans =
            (LocaleCodePageAllow[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[2], new Object[] { locale_id });
        if( ans == null ) {
            return new LocaleCodePageAllow[0];
        }
        return ans;
    }

    /**
     * Rewrites the array in place. Each of the four id columns, found through its constant, is
     * replaced by DBConvert.getGUIDasString of its current value. Every column in this table is an
     * id, so the whole row is converted.
     */
    public void convert(Object[] values)
    {
        values[LocaleCodePageAllowFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[LocaleCodePageAllowFactoryBase.APP_MODULE_ID]);
        values[LocaleCodePageAllowFactoryBase.CODE_PAGE_ID] = DBConvert.getGUIDasString(values[LocaleCodePageAllowFactoryBase.CODE_PAGE_ID]);
        values[LocaleCodePageAllowFactoryBase.LOCALE_ID] = DBConvert.getGUIDasString(values[LocaleCodePageAllowFactoryBase.LOCALE_ID]);
        values[LocaleCodePageAllowFactoryBase.LOCALE_CODE_PAGE_ALLOW_ID] = DBConvert.getGUIDasString(values[LocaleCodePageAllowFactoryBase.LOCALE_CODE_PAGE_ALLOW_ID]);
    }

}
