package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseFactory for AsuChainExitAction.
 *
 */
public class AsuChainExitActionFactoryBase  extends BaseFactory {

    public String getTableName() {
        return AsuChainExitActionFactoryBase.TABLE_NAME;
    }
    public Map getColNameToIndex() {
        return AsuChainExitActionFactoryBase.colNameToIndex;
    }
    public Map getChildNameToIndex() {
        return AsuChainExitActionFactoryBase.childNameToIndex;
    }
    public Map getParentNameToIndex() {
        return AsuChainExitActionFactoryBase.parentNameToIndex;
    }
    public String[] getPK() {
        return AsuChainExitActionFactoryBase.PRIMARY_KEY;
    }
    /**
     * Indexes the empty aks array, so every index throws ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int AKInd) {
        return AsuChainExitActionFactoryBase.aks[AKInd];
    }
    public String[][] getAKs() {
        return AsuChainExitActionFactoryBase.aks;
    }

    public String[] getNonUniqueKey(int nonUniqueKeyInd) {
        return AsuChainExitActionFactoryBase.nonUniqueKeys[nonUniqueKeyInd];
    }
    public String[][] getNonUniqueKeys() {
        return AsuChainExitActionFactoryBase.nonUniqueKeys;
    }

    public String getSortColumn() {
        return AsuChainExitActionFactoryBase.SORT_COLUMN;
    }

    /** Table name for AsuChainExitAction */
    public static final String TABLE_NAME = "asu_chain_exit_action";
    /** Map used for mapping column names to index in data structure */
    protected static Map colNameToIndex;
    /** Map used for mapping relationship names to index in data structure */
    protected static Map childNameToIndex;
    /** Map used for mapping relationship names to index in data structure */
    protected static Map parentNameToIndex;

    /**
     * Positions in each row array. These must match the literal values put into colNameToIndex in
     * the static initializer.
     */
    public static final int ASU_CHAIN_EXIT_ACTION_KEY = 0;
    public static final int ASU_ACTION_KEY = 1;
    public static final int ASU_CHAIN_KEY = 2;
    public static final int LISTORDER = 3;
    public static final int EXIT_ACTION_LABEL = 4;
    public static final int APP_MODULE_ID = 5;

    /**
     * Positions in each object's parentObjs array, separate from the column positions above.
     * AsuChainExitActionBase.setup sizes parentObjs to 2 to hold them.
     */
    public static final int ASU_CHAIN_KEY_OBJ = 0;
    public static final int ASU_ACTION_KEY_OBJ = 1;

    



    /** PRIMARY_KEY for AsuChainExitAction */
    public static final String[] PRIMARY_KEY;
    /**
     * Alternate Keys for AsuChainExitAction, indexed by AK num
     */
    public static final String[][] aks;

    /**
     * Non-unique Keys for AsuChainExitAction, indexed by key num
     * Key numbers are:

     - 0 asu_action_key
     - 1 asu_chain_key */
    public static final String[][] nonUniqueKeys;

    /** The column name to default sort by for this class, if any. */
    public static final String SORT_COLUMN;
    

    /**
     * Static initializer
     */
    static {
        // The literal Integers repeat the column constants. Renumbering a column means changing
        // both places.
        colNameToIndex = new HashMap();
        colNameToIndex.put("asu_chain_exit_action_key", new Integer(0));
        colNameToIndex.put("asu_action_key", new Integer(1));
        colNameToIndex.put("asu_chain_key", new Integer(2));
        colNameToIndex.put("listorder", new Integer(3));
        colNameToIndex.put("exit_action_label", new Integer(4));
        colNameToIndex.put("app_module_id", new Integer(5));
        
        // Each entry is {parent slot, foreign key column position, parent table name}. Example:
        // asu_chain_key maps to slot 0, column 2, table asu_chain.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("asu_chain_key", new Object[] { new Integer(AsuChainExitActionFactoryBase.ASU_CHAIN_KEY_OBJ), new Integer(AsuChainExitActionFactoryBase.ASU_CHAIN_KEY), "asu_chain" });
        parentNameToIndex.put("asu_action_key", new Object[] { new Integer(AsuChainExitActionFactoryBase.ASU_ACTION_KEY_OBJ), new Integer(AsuChainExitActionFactoryBase.ASU_ACTION_KEY), "asu_action" });

        // Left empty: no child relationships are registered for this table.
        childNameToIndex = new HashMap();
        
        PRIMARY_KEY = new String[] { "asu_chain_exit_action_key" };
        // No alternate keys, so getAK and getByAK cannot be called with any index.
        aks = new String[][] {  };
        // The array order fixes the indexes used below: 0 for getByAsuActionKey, 1 for
        // getByAsuChainKey.
        nonUniqueKeys = new String[][] { { "asu_action_key" }, { "asu_chain_key" } };
		// null means there is no default sort column.
		SORT_COLUMN = null;
        

    }

    /**
     * Class Constructor
     *
     */
    public AsuChainExitActionFactoryBase(MetaFactory metaFactory) {

        super(metaFactory);

    }

    /**
     * Should we use weak references in our caches?
     *
     */
    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Find a AsuChainExitAction by primary key
     *
     * @param ASU_CHAIN_EXIT_ACTION_KEY The primary key
     *
     * @return AsuChainExitAction found, or null if not found
     */
    public AsuChainExitAction getById(String ASU_CHAIN_EXIT_ACTION_KEY) {
        
        // The single value lines up with the one-column PRIMARY_KEY. The result is cast to a
        // single object, not an array.
        return (AsuChainExitAction)getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, PRIMARY_KEY, new Object[] { ASU_CHAIN_EXIT_ACTION_KEY } );
        
    }

    /**
     * Find a AsuChainExitAction by alternate key
     *
     * @param akID The alternate key number
     * @param data The data for the query
     * @return AsuChainExitAction found, or null if not found
     */
    public AsuChainExitAction getByAK(int akID, Object[] data) {
        
        return (AsuChainExitAction)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], data);
        
    }

    /**
     * Create a new AsuChainExitAction object
     *
     * @return AsuChainExitAction object allocated, type as a BaseMetaObject
     */
    public BaseMetaObject allocateEmpty() {
        
        return new AsuChainExitAction();
        
    }

    /**
     * Create an array of AsuChainExitAction objects
     *
     * @return Array of AsuChainExitAction objects allocated, type as a
     *         BaseMetaObject[]
     */
    public BaseMetaObject[] allocateEmptyArray(int numEntries) {
        
        // Elements start as null; the array only provides typed storage of the requested length.
        return new AsuChainExitAction[numEntries];
        
    }


    /**
     * Get all objects in the table
     *
     * @return Array of all objects in the table
     */
    public AsuChainExitAction[] getAll() {
        
        // Null key columns and values select every row. Unlike the non-unique lookups below, a
        // null result is returned as is.
        return (AsuChainExitAction[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
        
    }

    public void init() {
    }

      
    /**
     * Get zero or more AsuChainExitAction objects by the AsuChainExitAction-AsuAction parent non-unique key
     *
     * @param ASU_ACTION_KEY object's AsuChainExitAction-AsuAction parent
     *
     * @return AsuChainExitAction[] object returned, empty if none found
     *
     * @exception MetaLoadRuntimeException if the query fails
     */
    public AsuChainExitAction[] getByAsuActionKey(
    
        String ASU_ACTION_KEY  ) throws MetaLoadRuntimeException {

        // Filters on nonUniqueKeys[0], the asu_action_key column.
        AsuChainExitAction[] ans = (AsuChainExitAction[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME,
            nonUniqueKeys[0],
            new Object[] {
                ASU_ACTION_KEY             }
        );

        // A null result becomes an empty array, so callers can iterate without a null check.
        if (ans == null) {
            ans = new AsuChainExitAction[] { };
        }

        return ans;

    }
      
    /**
     * Get zero or more AsuChainExitAction objects by the AsuChainExitAction-AsuChain parent non-unique key
     *
     * @param ASU_CHAIN_KEY object's AsuChainExitAction-AsuChain parent
     *
     * @return AsuChainExitAction[] object returned, empty if none found
     *
     * @exception MetaLoadRuntimeException if the query fails
     */
    public AsuChainExitAction[] getByAsuChainKey(
    
        String ASU_CHAIN_KEY  ) throws MetaLoadRuntimeException {

        // Filters on nonUniqueKeys[1], the asu_chain_key column. A null result is likewise turned
        // into an empty array.
        AsuChainExitAction[] ans = (AsuChainExitAction[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME,
            nonUniqueKeys[1],
            new Object[] {
                ASU_CHAIN_KEY             }
        );

        if (ans == null) {
            ans = new AsuChainExitAction[] { };
        }

        return ans;

    }
      
    
    /**
     * Convert database column types into the types the codebase works with
     * 
     * @param data Scalar data indexed by column num
     */
    public void convert (Object[] data)
    {
        


        // APP_MODULE_ID
        data[AsuChainExitActionFactoryBase.APP_MODULE_ID] = DBConvert.getString(data[AsuChainExitActionFactoryBase.APP_MODULE_ID]);
        


        // ASU_ACTION_KEY
        data[AsuChainExitActionFactoryBase.ASU_ACTION_KEY] = DBConvert.getGUIDasString(data[AsuChainExitActionFactoryBase.ASU_ACTION_KEY]);
        


        // ASU_CHAIN_EXIT_ACTION_KEY
        data[AsuChainExitActionFactoryBase.ASU_CHAIN_EXIT_ACTION_KEY] = DBConvert.getGUIDasString(data[AsuChainExitActionFactoryBase.ASU_CHAIN_EXIT_ACTION_KEY]);
        


        // ASU_CHAIN_KEY
        data[AsuChainExitActionFactoryBase.ASU_CHAIN_KEY] = DBConvert.getGUIDasString(data[AsuChainExitActionFactoryBase.ASU_CHAIN_KEY]);
        


        // EXIT_ACTION_LABEL
        data[AsuChainExitActionFactoryBase.EXIT_ACTION_LABEL] = DBConvert.getString(data[AsuChainExitActionFactoryBase.EXIT_ACTION_LABEL]);
        


        // LISTORDER
        data[AsuChainExitActionFactoryBase.LISTORDER] = DBConvert.getInteger(data[AsuChainExitActionFactoryBase.LISTORDER]);
        

        // data is rewritten in place. All three key columns go through getGUIDasString, which is
        // what lets getID and the parent getters cast them to String. listorder becomes an Integer
        // for getListorder.
        return;
    }

}
