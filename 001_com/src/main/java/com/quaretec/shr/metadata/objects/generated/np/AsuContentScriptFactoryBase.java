/*
 * Describes the asu_content_script table, which has one parent link to asu_node_content and no
 * child relations. A static block builds shared maps and key arrays once; the getters expose them.
 * The parent slot constant matches the parentObjs index that
 * AsuContentScriptBase.getAsuNodeContentKey uses when it lazily loads the parent. Lookups delegate
 * to the storage manager with TABLE_NAME and one key column list. convert normalizes a raw row in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuContentScriptFactoryBase extends BaseFactory
{
    public AsuContentScriptFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns the shared static map itself; changes made through it affect every instance.
     */
    public Map getColNameToIndex()
    {
        return AsuContentScriptFactoryBase.colNameToIndex;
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
        return AsuContentScriptFactoryBase.PRIMARY_KEY;
    }

    /**
     * aks is empty, so every akNumber throws ArrayIndexOutOfBoundsException, as does getByAK.
     */
    public String[] getAK(int akNumber)
    {
        return aks[akNumber];
    }

    public String[][] getAKs()
    {
        return aks;
    }

    /**
     * Only index 0 is valid, giving {"asu_node_content_key"}.
     */
    public String[] getNonUniqueKey(int akNumber)
    {
        return nonUniqueKeys[akNumber];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    public String getSortColumn()
    {
        return AsuContentScriptFactoryBase.SORT_COLUMN;
    }

    // Map of column names to indexes within the column array
    protected static Map colNameToIndex;

    /**
     * Stays empty because the static block registers no child relation for this table.
     */
    protected static Map childNameToIndex;

    /**
     * Keyed by foreign-key column; each value is {parentObjs slot, row column index, parent table
     * name}.
     */
    protected static Map parentNameToIndex;

    // Column IDs are used to index into the data array for column data
    // like "row[MYFIELD]".
    public static final int ASU_CONTENT_SCRIPT_KEY = 0;

    /**
     * Column constants 0 to 4 must match the Integers in colNameToIndex; the row getters of
     * AsuContentScriptBase index cells with them.
     */
    public static final int ASU_NODE_CONTENT_KEY = 1;

    public static final int LOCALE = 2;

    public static final int THE_SCRIPT = 3;

    public static final int APP_MODULE_ID = 4;

    // Indexes into the parentObjs array
    public static final int ASU_NODE_CONTENT_KEY_OBJ = 0;

    // The primary key column
    public static final String[] PRIMARY_KEY;

    public static final String[][] aks;

    // Each subarray lists the columns of one non-unique key
    public static final String[][] nonUniqueKeys;

    // The column to use with ORDER BY when querying
    public static final String SORT_COLUMN;

    public static final String TABLE_NAME = "asu_content_script";

    /* initialize the column map, primary key, candidate keys,
       and non-unique keys */
    static
    {
        AsuContentScriptFactoryBase.colNameToIndex = new HashMap();
        AsuContentScriptFactoryBase.colNameToIndex.put("asu_content_script_key", new Integer(0));
        AsuContentScriptFactoryBase.colNameToIndex.put("asu_node_content_key", new Integer(1));
        AsuContentScriptFactoryBase.colNameToIndex.put("locale", new Integer(2));
        AsuContentScriptFactoryBase.colNameToIndex.put("the_script", new Integer(3));
        AsuContentScriptFactoryBase.colNameToIndex.put("app_module_id", new Integer(4));

        parentNameToIndex = new HashMap();
        // Traced: "asu_node_content_key" maps to {0, 1, "asu_node_content"}: the parent is cached
        // in parentObjs[0] and its key is read from row[1].
        parentNameToIndex.put("asu_node_content_key", new Object[] { new Integer(AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY_OBJ), new Integer(AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY), "asu_node_content" });
        childNameToIndex = new HashMap();
        PRIMARY_KEY = new String[] {"asu_content_script_key"};

        aks = new String[][]
        {};

        // getByAsuNodeContentKey reads index 0, so this entry must stay first.
        nonUniqueKeys = new String[][]
        {{"asu_node_content_key"}};
        SORT_COLUMN = null;
    }

    /** Hold loaded objects through weak references. */
    public boolean useWeakRefs()
    {
        boolean ans = true;

        return ans;
    }

    /**
     * The cast expects one object back for a primary-key lookup; any other type raises
     * ClassCastException.
     */
    public AsuContentScript getById(String asu_content_script_key)
    {
        return (AsuContentScript) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            PRIMARY_KEY,
            new Object[]{asu_content_script_key});
    }

    public AsuContentScript getByAK(int akID,
                                     Object[] objAK)
    {
        return (AsuContentScript) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            aks[akID],
            objAK);
    }

    /**
     * Builds the concrete subclass, so behaviour added in AsuContentScript applies.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new AsuContentScript();
    }

    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new AsuContentScript[size];
    }

    /**
     * Null columns and values request all rows; a null result is passed on as is, unlike
     * getByAsuNodeContentKey.
     */
    public AsuContentScript[] getAll()
    {
        return (AsuContentScript[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            null,
            null);
    }

    public void init()
    {

    }

    public AsuContentScript[] getByAsuNodeContentKey(String asu_node_content_key)
        throws MetaLoadRuntimeException
    {
        AsuContentScript[] ans;

        ans = (AsuContentScript[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[0],
            new Object[]{asu_node_content_key});

        // Callers always receive an array, empty when no script belongs to the node content.
        if (ans == null)
        {
            ans = new AsuContentScript[0];
        }

        return ans;
    }

    /**
     * Normalizes in place: the two key columns pass through getGUIDasString, and LOCALE,
     * THE_SCRIPT and APP_MODULE_ID through getString. Each step touches only its own cell, so
     * their order is free.
     */
    public void convert(Object[] row)
    {
        row[AsuContentScriptFactoryBase.APP_MODULE_ID] = DBConvert.getString(row[AsuContentScriptFactoryBase.APP_MODULE_ID]);
        row[AsuContentScriptFactoryBase.ASU_CONTENT_SCRIPT_KEY] = DBConvert.getGUIDasString(row[AsuContentScriptFactoryBase.ASU_CONTENT_SCRIPT_KEY]);
        row[AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY] = DBConvert.getGUIDasString(row[AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY]);
        row[AsuContentScriptFactoryBase.LOCALE] = DBConvert.getString(row[AsuContentScriptFactoryBase.LOCALE]);
        row[AsuContentScriptFactoryBase.THE_SCRIPT] = DBConvert.getString(row[AsuContentScriptFactoryBase.THE_SCRIPT]);
    }
}
