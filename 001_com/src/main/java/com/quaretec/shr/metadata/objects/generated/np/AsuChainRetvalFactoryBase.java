/*
 * Describes the asu_chain_retval table to the lazy metadata layer. A static block builds shared
 * lookup data that all instances read through the getters: column-name to row-index map, the
 * single parent link to asu_chain, the primary key and one non-unique key. Every query passes
 * TABLE_NAME and one key column list to the MetaFactory's storage manager and casts the result.
 * convert normalizes one raw row in place. The static block runs once when the class loads, so the
 * maps and keys are ready before any instance method runs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuChainRetvalFactoryBase extends BaseFactory
{
    public AsuChainRetvalFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns the shared static map itself, so a change a caller makes to it is seen through every
     * instance of this factory.
     */
    public Map getColNameToIndex()
    {
        return AsuChainRetvalFactoryBase.colNameToIndex;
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
        return AsuChainRetvalFactoryBase.PRIMARY_KEY;
    }

    /**
     * aks is built empty in the static block, so every akNumber, including 0, throws
     * ArrayIndexOutOfBoundsException; getByAK fails the same way before any query runs.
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
     * Only index 0 is valid; it yields {"asu_chain_key"}, the column list that getByAsuChainKey
     * queries with.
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
        return AsuChainRetvalFactoryBase.SORT_COLUMN;
    }

    // Map of column names to indexes within the column array
    protected static Map colNameToIndex;

    /**
     * Stays empty because the static block registers no child relation for this table.
     */
    protected static Map childNameToIndex;

    /**
     * Keyed by foreign-key column name; each value is an Object[] of {parentObjs slot, row column
     * index, parent table name}.
     */
    protected static Map parentNameToIndex;

    // Column IDs are used to index into the data array for column data
    // like "row[MYFIELD]".
    public static final int ASU_CHAIN_RETVAL_KEY = 0;

    /**
     * Values 0 to 4 must equal the Integers put into colNameToIndex and the cells convert
     * rewrites, or lookups by name and by constant would disagree.
     */
    public static final int ASU_CHAIN_KEY = 1;

    public static final int ASU_CHAIN_RETVAL_NAME = 2;

    public static final int ASU_CHAIN_BIO_ATTR_NAME = 3;

    public static final int APP_MODULE_ID = 4;

    // Indexes into the parentObjs array
    public static final int ASU_CHAIN_KEY_OBJ = 0;

    // The primary key column
    public static final String[] PRIMARY_KEY;

    /**
     * Alternate-key column lists, one subarray per key; empty for this table.
     */
    public static final String[][] aks;

    // Each subarray lists the columns of one non-unique key
    public static final String[][] nonUniqueKeys;

    // The column to use with ORDER BY when querying
    public static final String SORT_COLUMN;

    public static final String TABLE_NAME = "asu_chain_retval";

    /* initialize the column map, primary key, candidate keys,
       and non-unique keys */
    static
    {
        AsuChainRetvalFactoryBase.colNameToIndex = new HashMap();
        AsuChainRetvalFactoryBase.colNameToIndex.put("asu_chain_retval_key", new Integer(0));
        AsuChainRetvalFactoryBase.colNameToIndex.put("asu_chain_key", new Integer(1));
        AsuChainRetvalFactoryBase.colNameToIndex.put("asu_chain_retval_name", new Integer(2));
        AsuChainRetvalFactoryBase.colNameToIndex.put("asu_chain_bio_attr_name", new Integer(3));
        AsuChainRetvalFactoryBase.colNameToIndex.put("app_module_id", new Integer(4));

        parentNameToIndex = new HashMap();
        // Traced: "asu_chain_key" maps to {0, 1, "asu_chain"}, so the loaded asu_chain parent
        // belongs in parentObjs[0] and its key is read from row[1].
        parentNameToIndex.put("asu_chain_key", new Object[] { new Integer(AsuChainRetvalFactoryBase.ASU_CHAIN_KEY_OBJ), new Integer(AsuChainRetvalFactoryBase.ASU_CHAIN_KEY), "asu_chain" });
        childNameToIndex = new HashMap();
        PRIMARY_KEY = new String[] {"asu_chain_retval_key"};

        // The blank finals PRIMARY_KEY, aks, nonUniqueKeys and SORT_COLUMN must each be assigned
        // exactly once in this block, which the compiler enforces.
        aks = new String[][]
        {};

        // Position matters: getByAsuChainKey reads nonUniqueKeys[0], so inserting another key in
        // front would redirect that query.
        nonUniqueKeys = new String[][]
        {{"asu_chain_key"}};
        SORT_COLUMN = null;
    }

    /** Hold loaded objects through weak references. */
    public boolean useWeakRefs()
    {
        boolean ans = true;

        return ans;
    }

    /**
     * The cast expects queryMeta to return a single object for a primary-key lookup; any other
     * runtime type raises ClassCastException here.
     */
    public AsuChainRetval getById(String asu_chain_retval_key)
    {
        return (AsuChainRetval) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            PRIMARY_KEY,
            new Object[]{asu_chain_retval_key});
    }

    public AsuChainRetval getByAK(int akID,
                                     Object[] objAK)
    {
        return (AsuChainRetval) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            aks[akID],
            objAK);
    }

    /**
     * Creates the concrete subclass rather than the base, so anything added in AsuChainRetval
     * applies to objects this factory builds.
     */
    public BaseMetaObject allocateEmpty()
    {
        return new AsuChainRetval();
    }

    /**
     * The runtime type AsuChainRetval[] matches the array casts used in getAll and
     * getByAsuChainKey.
     */
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new AsuChainRetval[size];
    }

    /**
     * Null key columns and values request every row. Unlike getByAsuChainKey there is no
     * null-to-empty substitution, so a null from queryMeta reaches the caller.
     */
    public AsuChainRetval[] getAll()
    {
        return (AsuChainRetval[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            null,
            null);
    }

    public void init()
    {

    }

    public AsuChainRetval[] getByAsuChainKey(String asu_chain_key)
        throws MetaLoadRuntimeException
    {
        AsuChainRetval[] ans;

        ans = (AsuChainRetval[]) this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            nonUniqueKeys[0],
            new Object[]{asu_chain_key});

        // Callers always get an array, empty when nothing matches, so they can loop without a null
        // check.
        if (ans == null)
        {
            ans = new AsuChainRetval[0];
        }

        return ans;
    }

    /**
     * Rewrites cells in place: both key columns go through getGUIDasString and the three text
     * columns through getString; each step reads and writes only its own cell.
     */
    public void convert(Object[] row)
    {
        row[AsuChainRetvalFactoryBase.APP_MODULE_ID] = DBConvert.getString(row[AsuChainRetvalFactoryBase.APP_MODULE_ID]);
        row[AsuChainRetvalFactoryBase.ASU_CHAIN_BIO_ATTR_NAME] = DBConvert.getString(row[AsuChainRetvalFactoryBase.ASU_CHAIN_BIO_ATTR_NAME]);
        row[AsuChainRetvalFactoryBase.ASU_CHAIN_KEY] = DBConvert.getGUIDasString(row[AsuChainRetvalFactoryBase.ASU_CHAIN_KEY]);
        row[AsuChainRetvalFactoryBase.ASU_CHAIN_RETVAL_KEY] = DBConvert.getGUIDasString(row[AsuChainRetvalFactoryBase.ASU_CHAIN_RETVAL_KEY]);
        row[AsuChainRetvalFactoryBase.ASU_CHAIN_RETVAL_NAME] = DBConvert.getString(row[AsuChainRetvalFactoryBase.ASU_CHAIN_RETVAL_NAME]);
    }
}
