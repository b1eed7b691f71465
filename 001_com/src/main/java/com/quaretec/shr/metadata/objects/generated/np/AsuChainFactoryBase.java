package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseFactory for AsuChain.
 *
 */
public class AsuChainFactoryBase  extends BaseFactory {

    public String getTableName() {
        return AsuChainFactoryBase.TABLE_NAME;
    }
    public Map getColNameToIndex() {
        return AsuChainFactoryBase.colNameToIndex;
    }
    public Map getChildNameToIndex() {
        return AsuChainFactoryBase.childNameToIndex;
    }
    public Map getParentNameToIndex() {
        return AsuChainFactoryBase.parentNameToIndex;
    }
    public String[] getPK() {
        return AsuChainFactoryBase.PRIMARY_KEY;
    }
    /**
     * Indexes the empty aks array, so every index throws ArrayIndexOutOfBoundsException.
     */
    public String[] getAK(int AKInd) {
        return AsuChainFactoryBase.aks[AKInd];
    }
    public String[][] getAKs() {
        return AsuChainFactoryBase.aks;
    }

    public String[] getNonUniqueKey(int nonUniqueKeyInd) {
        return AsuChainFactoryBase.nonUniqueKeys[nonUniqueKeyInd];
    }
    public String[][] getNonUniqueKeys() {
        return AsuChainFactoryBase.nonUniqueKeys;
    }

    public String getSortColumn() {
        return AsuChainFactoryBase.SORT_COLUMN;
    }

    /** Table name for AsuChain */
    public static final String TABLE_NAME = "asu_chain";
    /** Map used for mapping column names to index in data structure */
    protected static Map colNameToIndex;
    /** Map used for mapping relationship names to index in data structure */
    protected static Map childNameToIndex;
    /** Map used for mapping relationship names to index in data structure */
    protected static Map parentNameToIndex;

    /**
     * Sixteen row positions, 0 to 15. These must match the literal values put into colNameToIndex
     * in the static initializer.
     */
    public static final int ASU_CHAIN_KEY = 0;
    public static final int ASU_DEPLOYMENT_DOMAIN_NAME = 1;
    public static final int DESCRIPTION = 2;
    public static final int CATEGORY = 3;
    public static final int NAVIGATION_ENABLED = 4;
    public static final int PARKING_ENABLED = 5;
    public static final int BACKBUTTON_ENABLED = 6;
    public static final int COMPLETION_TIME = 7;
    public static final int ASU_DB_LOG_LEVEL_NAME = 8;
    public static final int SAVESTATE_ENABLED = 9;
    public static final int USER_ID = 10;
    public static final int REL_BIO_CLASS_TYPE = 11;
    public static final int DEPLOYMENT_TIME = 12;
    public static final int ASU_CHAIN_NAME = 13;
    public static final int ANONYMOUS_USER_ENABLED = 14;
    public static final int APP_MODULE_ID = 15;

    /**
     * Parent slot positions, separate from the columns. The deployment domain column (1) uses slot
     * 0, and the log level column (8) uses slot 1.
     */
    public static final int ASU_DEPLOYMENT_DOMAIN_NAME_OBJ = 0;
    public static final int ASU_DB_LOG_LEVEL_NAME_OBJ = 1;

    
    /**
     * Child relationship slots 0 to 8, named by child table plus foreign key column. Slot 1 holds
     * exit actions, the reverse of the asu_chain_key parent in AsuChainExitActionFactoryBase.
     */
    public static final int ASU_CHAIN_ENTRYPOINT_BY_ASU_CHAIN_KEY = 0;
    public static final int ASU_CHAIN_EXIT_ACTION_BY_ASU_CHAIN_KEY = 1;
    public static final int ASU_CHAIN_HANDLER_BY_ASU_CHAIN_KEY = 2;
    public static final int ASU_CHAIN_KEYWORD_BY_ASU_CHAIN_KEY = 3;
    public static final int ASU_CHAIN_PARAM_BY_ASU_CHAIN_KEY = 4;
    public static final int ASU_CHAIN_RETVAL_BY_ASU_CHAIN_KEY = 5;
    public static final int ASU_NAV_SECTION_BY_ASU_CHAIN_KEY = 6;
    public static final int ASU_NODE_BY_ASU_CHAIN_KEY = 7;
    public static final int ASU_SESSION_VAR_BY_ASU_CHAIN_KEY = 8;


    /** PRIMARY_KEY for AsuChain */
    public static final String[] PRIMARY_KEY;
    /**
     * Alternate Keys for AsuChain, indexed by AK num
     */
    public static final String[][] aks;

    /**
     * Non-unique Keys for AsuChain, indexed by key num
     * Key numbers are:

     - 0 asu_chain_name, asu_deployment_domain_name, deployment_time
     - 1 asu_db_log_level_name
     - 2 asu_deployment_domain_name */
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
        colNameToIndex.put("asu_chain_key", new Integer(0));
        colNameToIndex.put("asu_deployment_domain_name", new Integer(1));
        colNameToIndex.put("description", new Integer(2));
        colNameToIndex.put("category", new Integer(3));
        colNameToIndex.put("navigation_enabled", new Integer(4));
        colNameToIndex.put("parking_enabled", new Integer(5));
        colNameToIndex.put("backbutton_enabled", new Integer(6));
        colNameToIndex.put("completion_time", new Integer(7));
        colNameToIndex.put("asu_db_log_level_name", new Integer(8));
        colNameToIndex.put("savestate_enabled", new Integer(9));
        colNameToIndex.put("user_id", new Integer(10));
        colNameToIndex.put("rel_bio_class_type", new Integer(11));
        colNameToIndex.put("deployment_time", new Integer(12));
        colNameToIndex.put("asu_chain_name", new Integer(13));
        colNameToIndex.put("anonymous_user_enabled", new Integer(14));
        colNameToIndex.put("app_module_id", new Integer(15));
        
        // Each entry is {parent slot, foreign key column position, parent table name}. Example:
        // asu_db_log_level_name maps to slot 1, column 8, table asu_db_log_level.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("asu_deployment_domain_name", new Object[] { new Integer(AsuChainFactoryBase.ASU_DEPLOYMENT_DOMAIN_NAME_OBJ), new Integer(AsuChainFactoryBase.ASU_DEPLOYMENT_DOMAIN_NAME), "asu_deployment_domain" });
        parentNameToIndex.put("asu_db_log_level_name", new Object[] { new Integer(AsuChainFactoryBase.ASU_DB_LOG_LEVEL_NAME_OBJ), new Integer(AsuChainFactoryBase.ASU_DB_LOG_LEVEL_NAME), "asu_db_log_level" });

        // Maps each child relationship name to its slot constant. The names are the lower-case
        // forms of the constants.
        childNameToIndex = new HashMap();
        childNameToIndex.put("asu_chain_entrypoint_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_CHAIN_ENTRYPOINT_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_chain_exit_action_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_CHAIN_EXIT_ACTION_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_chain_handler_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_CHAIN_HANDLER_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_chain_keyword_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_CHAIN_KEYWORD_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_chain_param_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_CHAIN_PARAM_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_chain_retval_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_CHAIN_RETVAL_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_nav_section_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_NAV_SECTION_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_node_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_NODE_BY_ASU_CHAIN_KEY));
        childNameToIndex.put("asu_session_var_by_asu_chain_key", new Integer(AsuChainFactoryBase.ASU_SESSION_VAR_BY_ASU_CHAIN_KEY));
        
        PRIMARY_KEY = new String[] { "asu_chain_key" };
        // No alternate keys, so getAK and getByAK cannot be called with any index.
        aks = new String[][] {  };
        // The array order fixes the indexes used by the three lookups: 0 for name/domain/time, 1
        // for log level, 2 for domain. Within key 0, values must be passed in that same column
        // order.
        nonUniqueKeys = new String[][] { { "asu_chain_name" , "asu_deployment_domain_name" , "deployment_time"}, { "asu_db_log_level_name" }, { "asu_deployment_domain_name" } };
		// null means there is no default sort column.
		SORT_COLUMN = null;
        

    }

    /**
     * Class Constructor
     *
     */
    public AsuChainFactoryBase(MetaFactory metaFactory) {

        super(metaFactory);

    }

    /**
     * Should we use weak refs in our caches?
     *
     */
    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Find a AsuChain by primary key
     *
     * @param ASU_CHAIN_KEY The primary key
     *
     * @return AsuChain found, or null if not found
     */
    public AsuChain getById(String ASU_CHAIN_KEY) {
        
        // The single value lines up with the one-column PRIMARY_KEY. The result is cast to a
        // single object.
        return (AsuChain)getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, PRIMARY_KEY, new Object[] { ASU_CHAIN_KEY } );
        
    }

    /**
     * Find a AsuChain by alternate key
     *
     * @param akID The alternate key number
     * @param data The data for the query
     * @return AsuChain found, or null if not found
     */
    public AsuChain getByAK(int akID, Object[] data) {
        
        // akID indexes the empty aks array, so this throws before any query runs.
        return (AsuChain)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], data);
        
    }

    /**
     * Create a new AsuChain object
     *
     * @return AsuChain object allocated, type as a BaseMetaObject
     */
    public BaseMetaObject allocateEmpty() {
        
        return new AsuChain();
        
    }

    /**
     * Create an array of AsuChain objects
     *
     * @return Array of AsuChain objects allocated, type as a
     *         BaseMetaObject[]
     */
    public BaseMetaObject[] allocateEmptyArray(int numEntries) {
        
        return new AsuChain[numEntries];
        
    }


    /**
     * Get all objects in the table
     *
     * @return Array of all objects in the table
     */
    public AsuChain[] getAll() {
        
        // Null key columns and values select every row. A null result is returned as is, unlike
        // the lookups below.
        return (AsuChain[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
        
    }

    public void init() {
    }

      
    /**
     *  Get zero or more AsuChain objects by the name, domain and deployment time non-unique key
     *
     * @param ASU_CHAIN_NAME object's chain name
     * @param ASU_DEPLOYMENT_DOMAIN_NAME object's deployment domain
     * @param DEPLOYMENT_TIME object's deployment time
     *
     * @return AsuChain[] object returned, empty if none found
     *
     * @exception MetaLoadRuntimeException if the query fails
     */
    public AsuChain[] getByAsuChainNameAsuDeploymentDomainNameDeploymentTime(
    
        String ASU_CHAIN_NAME,
        String ASU_DEPLOYMENT_DOMAIN_NAME,
        String DEPLOYMENT_TIME  ) throws MetaLoadRuntimeException {

        // The three values are matched by position to asu_chain_name, asu_deployment_domain_name
        // and deployment_time. Swapping the arguments silently queries the wrong columns.
        AsuChain[] ans = (AsuChain[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME,
            nonUniqueKeys[0],
            new Object[] {
                ASU_CHAIN_NAME,
                ASU_DEPLOYMENT_DOMAIN_NAME,
                DEPLOYMENT_TIME             }
        );

        // A null result becomes an empty array, so callers can iterate without a null check.
        if (ans == null) {
            ans = new AsuChain[] { };
        }

        return ans;

    }
      
    /**
     * Get zero or more AsuChain objects by the AsuChain-AsuDbLogLevel parent non-unique key
     *
     * @param ASU_DB_LOG_LEVEL_NAME object's AsuChain-AsuDbLogLevel parent
     *
     * @return AsuChain[] object returned, empty if none found
     *
     * @exception MetaLoadRuntimeException if the query fails
     */
    public AsuChain[] getByAsuDbLogLevelName(
    
        String ASU_DB_LOG_LEVEL_NAME  ) throws MetaLoadRuntimeException {

        // Filters on nonUniqueKeys[1], the asu_db_log_level_name column. A null result becomes an
        // empty array.
        AsuChain[] ans = (AsuChain[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME,
            nonUniqueKeys[1],
            new Object[] {
                ASU_DB_LOG_LEVEL_NAME             }
        );

        if (ans == null) {
            ans = new AsuChain[] { };
        }

        return ans;

    }
      
    /**
     * Get zero or more AsuChain objects by the AsuChain-AsuDeploymentDomain parent non-unique key
     *
     * @param ASU_DEPLOYMENT_DOMAIN_NAME object's AsuChain-AsuDeploymentDomain parent
     *
     * @return AsuChain[] object returned, empty if none found
     *
     * @exception MetaLoadRuntimeException if the query fails
     */
    public AsuChain[] getByAsuDeploymentDomainName(
    
        String ASU_DEPLOYMENT_DOMAIN_NAME  ) throws MetaLoadRuntimeException {

        // Filters on nonUniqueKeys[2], the asu_deployment_domain_name column. A null result
        // becomes an empty array.
        AsuChain[] ans = (AsuChain[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME,
            nonUniqueKeys[2],
            new Object[] {
                ASU_DEPLOYMENT_DOMAIN_NAME             }
        );

        if (ans == null) {
            ans = new AsuChain[] { };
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
        


        // ANONYMOUS_USER_ENABLED
        data[AsuChainFactoryBase.ANONYMOUS_USER_ENABLED] = DBConvert.getBoolean(data[AsuChainFactoryBase.ANONYMOUS_USER_ENABLED]);
        


        // APP_MODULE_ID
        data[AsuChainFactoryBase.APP_MODULE_ID] = DBConvert.getString(data[AsuChainFactoryBase.APP_MODULE_ID]);
        


        // ASU_CHAIN_KEY
        data[AsuChainFactoryBase.ASU_CHAIN_KEY] = DBConvert.getGUIDasString(data[AsuChainFactoryBase.ASU_CHAIN_KEY]);
        


        // ASU_CHAIN_NAME
        data[AsuChainFactoryBase.ASU_CHAIN_NAME] = DBConvert.getString(data[AsuChainFactoryBase.ASU_CHAIN_NAME]);
        


        // ASU_DB_LOG_LEVEL_NAME
        data[AsuChainFactoryBase.ASU_DB_LOG_LEVEL_NAME] = DBConvert.getGUIDasString(data[AsuChainFactoryBase.ASU_DB_LOG_LEVEL_NAME]);
        


        // ASU_DEPLOYMENT_DOMAIN_NAME
        data[AsuChainFactoryBase.ASU_DEPLOYMENT_DOMAIN_NAME] = DBConvert.getGUIDasString(data[AsuChainFactoryBase.ASU_DEPLOYMENT_DOMAIN_NAME]);
        


        // BACKBUTTON_ENABLED
        data[AsuChainFactoryBase.BACKBUTTON_ENABLED] = DBConvert.getBoolean(data[AsuChainFactoryBase.BACKBUTTON_ENABLED]);
        


        // CATEGORY
        data[AsuChainFactoryBase.CATEGORY] = DBConvert.getString(data[AsuChainFactoryBase.CATEGORY]);
        


        // COMPLETION_TIME
        data[AsuChainFactoryBase.COMPLETION_TIME] = DBConvert.getInteger(data[AsuChainFactoryBase.COMPLETION_TIME]);
        


        // DEPLOYMENT_TIME
        data[AsuChainFactoryBase.DEPLOYMENT_TIME] = DBConvert.getString(data[AsuChainFactoryBase.DEPLOYMENT_TIME]);
        


        // DESCRIPTION
        data[AsuChainFactoryBase.DESCRIPTION] = DBConvert.getString(data[AsuChainFactoryBase.DESCRIPTION]);
        


        // NAVIGATION_ENABLED
        data[AsuChainFactoryBase.NAVIGATION_ENABLED] = DBConvert.getBoolean(data[AsuChainFactoryBase.NAVIGATION_ENABLED]);
        


        // PARKING_ENABLED
        data[AsuChainFactoryBase.PARKING_ENABLED] = DBConvert.getBoolean(data[AsuChainFactoryBase.PARKING_ENABLED]);
        


        // REL_BIO_CLASS_TYPE
        data[AsuChainFactoryBase.REL_BIO_CLASS_TYPE] = DBConvert.getString(data[AsuChainFactoryBase.REL_BIO_CLASS_TYPE]);
        


        // SAVESTATE_ENABLED
        data[AsuChainFactoryBase.SAVESTATE_ENABLED] = DBConvert.getBoolean(data[AsuChainFactoryBase.SAVESTATE_ENABLED]);
        


        // USER_ID
        data[AsuChainFactoryBase.USER_ID] = DBConvert.getString(data[AsuChainFactoryBase.USER_ID]);
        

        // data is rewritten in place. The five enabled flags become Booleans and completion_time
        // becomes an Integer. asu_chain_key and both parent name columns go through
        // getGUIDasString, despite the _NAME suffix. deployment_time stays a String, which matches
        // the String parameter of the composite lookup.
        return;
    }

}
