package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for asu_function_call rows. The maps and key arrays are static, so every instance of
 * this class shares them.
 */
public class AsuFunctionCallFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "asu_function_call";
    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    public String[] getAK(int akID) { return aks[akID]; }
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int nonUniqueKeyID) { return nonUniqueKeys[nonUniqueKeyID]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
    // stores string => Integer(index)
    protected static Map colNameToIndex = new HashMap();
    // stores string => Integer(index)
    protected static Map childNameToIndex;
    // stores string => Object[] { Integer(child index), Integer(parent index) , String(parent table name - lowercase) }
    protected static Map parentNameToIndex;

    /**
     * These are positions in a row array. convert, colNameToIndex and the getters all rely on
     * these numbers, so change them together.
     */
    public static final int ASU_FUNCTION_CALL_KEY = 0;
    public static final int ASU_NODE_KEY = 1;
    public static final int ASU_CHAIN_NAME = 2;
    public static final int APP_MODULE_ID = 3;

    /**
     * This is a slot in the object's parentObjs array, not a row column. ASU_NODE_KEY_OBJ is slot
     * 0, while its column ASU_NODE_KEY is 1.
     */
    public static final int ASU_NODE_KEY_OBJ = 0;

    /**
     * childNameToIndex uses these indexes for the two child tables keyed by asu_function_call_key.
     */
    public static final int ASU_FUNCTION_CALL_ARG_BY_ASU_FUNCTION_CALL_KEY = 0;
    public static final int ASU_FUNCTION_CALL_RETVAL_BY_ASU_FUNCTION_CALL_KEY = 1;

    public static final String[] PRIMARY_KEY = {
        "asu_function_call_key" };

    /**
     * No alternate keys are declared. getAK and getByAK therefore raise
     * ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = {
    };

    /**
     * getByAsuNodeKey reads entry 0, so keep it first if more keys are added.
     */
    public static final String[][] nonUniqueKeys = {
            {"asu_node_key"}
    };

    public static final String SORT_COLUMN = null;

    static {
        // colNameToIndex already exists here because its declaration comes earlier, and static
        // initializers run in textual order. The other two maps are created below.
        colNameToIndex.put("asu_function_call_key", new Integer(ASU_FUNCTION_CALL_KEY));
        colNameToIndex.put("asu_node_key", new Integer(ASU_NODE_KEY));
        colNameToIndex.put("asu_chain_name", new Integer(ASU_CHAIN_NAME));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

        parentNameToIndex = new HashMap();
        // The entry holds the parentObjs slot (0), the row column (1) and the parent table
        // asu_node.
        parentNameToIndex.put( "asu_node_key", new Object[] { new Integer(ASU_NODE_KEY_OBJ), new Integer(ASU_NODE_KEY), "asu_node" } );


        childNameToIndex = new HashMap();
        childNameToIndex.put( "asu_function_call_arg_by_asu_function_call_key", new Integer(ASU_FUNCTION_CALL_ARG_BY_ASU_FUNCTION_CALL_KEY) );
        childNameToIndex.put( "asu_function_call_retval_by_asu_function_call_key", new Integer(ASU_FUNCTION_CALL_RETVAL_BY_ASU_FUNCTION_CALL_KEY) );
    }

    /**
     * @param metaFactory the owning meta factory
     */
    public AsuFunctionCallFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs() { return true; }

    /**
     * This function returns the AsuFunctionCall meta object given the UUID
     * for that object.
     * @param _id UUID of AsuFunctionCall
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCall
     * @return AsuFunctionCall for the given UUID
     */
    public AsuFunctionCall getById(String _id)
    {
        // PRIMARY_KEY has one column, so the id is passed as the only value.
        return (AsuFunctionCall) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            PRIMARY_KEY,
            new Object[]{_id});
    }

    /**
     * This function returns the AsuFunctionCall for an alternate key, where the key
     * consists of the attributes that are defined as the alternate keys for AsuFunctionCall.
     * @param alternateKeyID index of alternate key
     * @param _values Object array of attributes
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCall
     * @return AsuFunctionCall for the given set of alternate key attributes
     */
    public AsuFunctionCall getByAK(int alternateKeyID, Object[] _values)
    {
        return (AsuFunctionCall) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                aks[alternateKeyID],
                _values);
    }

    public BaseMetaObject allocateEmpty() { return new AsuFunctionCall(); }

    public BaseMetaObject[] allocateEmptyArray(int size) { return new AsuFunctionCall[size]; }

    /**
     * This function returns all the AsuFunctionCall objects.
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCall
     * @return array of AsuFunctionCall
     */
    public AsuFunctionCall[] getAll()
    {
        return (AsuFunctionCall[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
            null,
            null);
    }

    /**
     * Post-load hook; nothing to set up here.
     */
    public void init()
    {
    }

    /**
     * This function returns AsuFunctionCall for the given Linkage object keys
     * @param _asu_node_key attribute value in AsuFunctionCall
     * @see com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCall
     * @return Array of AsuFunctionCall for the given arguments of the linkage object
     * @throws MetaLoadRuntimeException thrown when an underlying exception occurs
     */
    public AsuFunctionCall[] getByAsuNodeKey(String _asu_node_key) throws MetaLoadRuntimeException
    {
        AsuFunctionCall[] ans = (AsuFunctionCall[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[0],
                new Object[] {_asu_node_key});

        // A null result becomes an empty array, so callers can loop over it without a null check.
        if (ans == null)
            return new AsuFunctionCall[0];
        else
            return ans;
    }

    /**
     * This function performs DB specific transformations on column values.
     */
    public void convert( Object[] rs )
    {
        // Each slot is converted on its own, so the order does not matter. The indices follow the
        // column constants: 0 and 1 are GUID keys, and 2 and 3 are plain strings.
        rs[3] = DBConvert.getString( rs[3] );
        rs[2] = DBConvert.getString( rs[2] );
        rs[0] = DBConvert.getGUIDasString( rs[0] );
        rs[1] = DBConvert.getGUIDasString( rs[1] );
    }

}
