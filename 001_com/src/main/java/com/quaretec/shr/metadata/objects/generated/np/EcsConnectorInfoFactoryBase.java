package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * An ORM object that defines query methods for CoreMeta objects of type EcsConnectorInfo.
 */
public class EcsConnectorInfoFactoryBase extends BaseFactory
{
    /**
     * The name of the table for EcsConnectorInfo
     */
    public static final String TABLE_NAME  = "ecs_connector_info";


    public EcsConnectorInfoFactoryBase(MetaFactory metaFactory)
    {
        super( metaFactory );

    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#useWeakRefs()
     */
    public boolean useWeakRefs()
    {
    	return true;
    }

    /**
     * Retrieves an instance of EcsConnectorInfo by specifying a value for the primary key.
     * @param ecs_connector_info_id The primary key to retrieve.
     */
    public EcsConnectorInfo getById( String ecs_connector_info_id )
    {
        // The primary key has one column, so exactly one value is passed.
        return (EcsConnectorInfo) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, // table name
                                                    PRIMARY_KEY, // where names
                                                    new Object[] { ecs_connector_info_id } ); // where values
    }

    /**
     * Retrieves an instance of EcsConnectorInfo by specifying a value for a
     * logical uniquely-identifying attribute set.
     * @param akID The index for the AK.  Each unique key is give an integer from 0-n.
     * @param aks The set of values to use for the AK.
     */
    public EcsConnectorInfo getByAK( int akID, Object[] aks )
    {
        // akID must be 0, the only entry in aks. The values follow the column order of aks[akID],
        // which here is a single ecs_connector_type value.
        return (EcsConnectorInfo) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, // table name
                                                    EcsConnectorInfoFactoryBase.aks[akID], // where names
                                                    aks ); // where values
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#allocateEmpty()
     */
    public BaseMetaObject allocateEmpty()
    {
        return new EcsConnectorInfo();
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#allocateEmptyArray(int)
     */
    public BaseMetaObject []allocateEmptyArray(int i)
    {
    	return new EcsConnectorInfo[i];
    }

    /**
     * Gets all EcsConnectorInfo objects of type EcsConnectorInfo.
     */
    public EcsConnectorInfo[] getAll()
    {
        // Null where names and values are passed for the all-rows query. A null result is passed
        // through unchanged.
        return (EcsConnectorInfo[]) getMetaFactory().getStorageManager()
                                            .queryMeta( TABLE_NAME, null, null );
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#init()
     */
    public void init()
    {
    }

    /**
    * Gets all EcsConnectorInfo objects by the app_module_id attribute (a non-unique key).
    */
    public EcsConnectorInfo[] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException
    {

        // nonUniqueKeys[0] is app_module_id; reordering that array changes which column is
        // filtered.
        EcsConnectorInfo[] ans = (EcsConnectorInfo[]) getMetaFactory().getStorageManager()
                                          .queryMeta( TABLE_NAME,
                                                 EcsConnectorInfoFactoryBase.nonUniqueKeys[0],
                                                 new Object[] { app_module_id } );
        // A missing result becomes a zero-length array, so callers can loop without a null check.
        if ( ans == null )
            return new EcsConnectorInfo[0];

        return ans;

    }

    /**
    * Gets all EcsConnectorInfo objects by the ecs_connector_security_info_id attribute (a non-unique key).
    */
    public EcsConnectorInfo[] getByEcsConnectorSecurityInfoId( String ecs_connector_security_info_id ) throws MetaLoadRuntimeException
    {

        // Index 1 of nonUniqueKeys is ecs_connector_security_info_id.
        EcsConnectorInfo[] ans = (EcsConnectorInfo[]) getMetaFactory().getStorageManager()
                                          .queryMeta( TABLE_NAME,
                                                 EcsConnectorInfoFactoryBase.nonUniqueKeys[1],
                                                 new Object[] { ecs_connector_security_info_id } );
        if ( ans == null )
            return new EcsConnectorInfo[0];

        return ans;

    }

    /**
    * Gets all EcsConnectorInfo objects by the jms_connector_definition_id attribute (a non-unique key).
    */
    public EcsConnectorInfo[] getByJmsConnectorDefinitionId( String jms_connector_definition_id ) throws MetaLoadRuntimeException
    {

        // Index 2 of nonUniqueKeys is jms_connector_definition_id.
        EcsConnectorInfo[] ans = (EcsConnectorInfo[]) getMetaFactory().getStorageManager()
                                          .queryMeta( TABLE_NAME,
                                                 EcsConnectorInfoFactoryBase.nonUniqueKeys[2],
                                                 new Object[] { jms_connector_definition_id } );
        if ( ans == null )
            return new EcsConnectorInfo[0];

        return ans;

    }


    /**
    * Gets the EcsConnectorInfo object by the ecs_connector_type attribute which is a unique key.
    */
    public EcsConnectorInfo getByEcsConnectorType( String ecs_connector_type ) throws MetaLoadRuntimeException
    {

        // This is the same query as getByAK(0, ...) with a single value.
        EcsConnectorInfo ans = (EcsConnectorInfo) getMetaFactory().getStorageManager()
                                          .queryMeta( TABLE_NAME,
                                                 EcsConnectorInfoFactoryBase.aks[0],
                                                 new Object[] { ecs_connector_type } );
        // Unlike the non-unique-key getters, a null result is returned as is, so callers must
        // handle a missing connector type.
        return ans;

    }

    /**
     * EcsConnectorInfo columns.
     */
    protected static Map colNameToIndex = new HashMap();
    /**
     * EcsConnectorInfo 1->M child relationship names.
     */
    protected static Map childNameToIndex;
    /**
     * EcsConnectorInfo M->1 parent relationship names.
     */
    protected static Map parentNameToIndex;


    /**
     * The indices must agree with the int constants below. For example, "app_module_id" is 5 and
     * APP_MODULE_ID is 5, which row[5] in EcsConnectorInfoBase relies on.
     */
    static
    {
        colNameToIndex
                   .put( "ecs_connector_info_id", new Integer( 0 ) );
    	
        colNameToIndex
                   .put( "jms_connector_definition_id", new Integer( 1 ) );
    	
        colNameToIndex.put( "ecs_connector_type", new Integer( 2 ) );
    	
        colNameToIndex
                   .put( "ecs_connector_security_info_id", new Integer( 3 ) );
    	
        colNameToIndex.put( "service_interface", new Integer( 4 ) );
    	
        colNameToIndex.put( "app_module_id", new Integer( 5 ) );
    	

        // parent relationships
        parentNameToIndex = new HashMap();

        // Each entry holds the relationship index, the foreign key column index and the parent
        // table. For the JMS definition these are relationship 0 and column 1.
        parentNameToIndex.put(
                           "jms_connector_definition_id",
                           new Object[] { new Integer( 0 ), new Integer( 1 ), "jms_connector_definition" } );

        // ecs_connector_type is itself a foreign key: relationship 1, column 2, into
        // ecs_connector_type_lookup.
        parentNameToIndex.put(
                           "ecs_connector_type",
                           new Object[] { new Integer( 1 ), new Integer( 2 ), "ecs_connector_type_lookup" } );

        parentNameToIndex.put(
                           "ecs_connector_security_info_id",
                           new Object[] { new Integer( 2 ), new Integer( 3 ), "ecs_connector_security_info" } );

        // Relationship 3 and column 5 match APP_MODULE_OBJ and APP_MODULE_ID, which are
        // parentObjs[3] and row[5] in EcsConnectorInfoBase.
        parentNameToIndex.put(
                           "app_module_id",
                           new Object[] { new Integer( 3 ), new Integer( 5 ), "app_module" } );

        // child relationships
        childNameToIndex = new HashMap();

        // Child 0 matches ECS_CONNECTOR_INSTANCE_BY_ECS_CONNECTOR_INFO_ID and childObjs[0] in
        // EcsConnectorInfoBase.
        childNameToIndex.put(
                           "ecs_connector_instance_by_ecs_connector_info_id",
                           new Integer( 0 ) );
    }

    /* Methods to retrieve relationship names and indexes, primary key, and
    alternate key info (note 'getAK()' takes an index). */

    /**
     * Gets a mapping of column names to indices.
     * @return Map The column name-to-index mapping.
     */
    public Map getColNameToIndex()
    {
        // Returns the shared static map itself, so any change made through it is seen by every
        // caller.
        return colNameToIndex;
    }

    
    /**
     * Gets the name of the table for EcsConnectorInfo.
     */
     public String getTableName() {
         return TABLE_NAME;
     }

    /**
     * Gets a mapping of 1->M relationship names to indexes.
     * @return Map The 1->M relationship name-to-index mapping.
     */
    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }

    /**
     * Gets a mapping of M->1 relationship names to indexes.
     * @return Map The M->1 relationship name-to-index mapping.
     */
    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }

    /**
     * Gets a string array of all column names for the Primary Key.
     * @return PRIMARY_KEY The primary key.
     */
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    /**
     * Gets a string array of all column names for a specific Alternate Key index.
     * @param index Gets the AK corresponding to the mapping index.
     * @return String[] The AK names corresponding to the passed index.
     */
    public String[] getAK( int index )
    {
        return aks[index];
    }

    /**
     * Gets an array of string arrays for all Alternate Keys.
     * @return String[][] The AK names.
     */
    public String[][] getAKs()
    {
        return aks;
    }

    /**
     * Column's ordinal position in metamodel table.
     * Design tool clients may use these constants to address columns by idx.
     */
    public static final int ECS_CONNECTOR_INFO_ID = 0;
    public static final int JMS_CONNECTOR_DEFINITION_ID = 1;
    public static final int ECS_CONNECTOR_TYPE = 2;
    public static final int ECS_CONNECTOR_SECURITY_INFO_ID = 3;
    public static final int SERVICE_INTERFACE = 4;
    public static final int APP_MODULE_ID = 5;

    /**
     * Relationship indices for MIDM structure.
     */
    /**
      * EcsConnectorInfo is child to these Parents.
      */
    
    public static final int JMS_CONNECTOR_DEFINITION_OBJ = 0;

    
    public static final int ECS_CONNECTOR_TYPE_OBJ = 1;

    
    public static final int ECS_CONNECTOR_SECURITY_INFO_OBJ = 2;

    
    public static final int APP_MODULE_OBJ = 3;

    /**
      * EcsConnectorInfo is Parent to these Children.
      */
    
    public static final int ECS_CONNECTOR_INSTANCE_BY_ECS_CONNECTOR_INFO_ID = 0;

    /**
      * The set of column names by index which comprise the primary key for the EcsConnectorInfo table.
      */
    public static final String [] PRIMARY_KEY = 
    

            
            new String [] { "ecs_connector_info_id" };
    
    /**
      * Accesses the associated unique key for a  EcsConnectorInfo record.
      * The second dimension indicates the set of columns, by logical index, which make up the unique key.
      * A logical index can be obtained within the 'colNameToIndex' map for a corresponding column name for that table.
      */
    public static final String [] [] aks = 
    

            
            new String [] [] {

            	// Retrieves per each Alternate Unique Key
                 { "ecs_connector_type" }
                 }
                            /**
                             * There is only one alternate key, so getAK and getByAK accept index 0
                             * only.
                             */
                            ;
    /**
      * Accesses the three non-unique keys for a EcsConnectorInfo record.
      * The second dimension indicates the set of columns, by logical index, which make up the key.
      * A logical index can be obtained within the 'colNameToIndex' map for a corresponding column name for that table.
      */
    public static final String [] [] nonUniqueKeys = 
    

            
            new String [] [] {

                 { "app_module_id" },
                 { "ecs_connector_security_info_id" },
                 { "jms_connector_definition_id" }
                 }
                            /**
                             * This order fixes indices 0, 1 and 2 for the three non-unique-key
                             * getters; getNonUniqueKey accepts only 0 to 2.
                             */
                            ;

    /**
      * The column name for sorting factory queries.
      */
    public static final String SORT_COLUMN = 
    

        null;

    public String getSortColumn() 
    {
        return SORT_COLUMN; 
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#getNonUniqueKey(int)
     */
    public String[]  getNonUniqueKey( int index ) {
        return nonUniqueKeys[index];
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#getNonUniqueKeys()
     */
    public String[] [] getNonUniqueKeys() {
        return nonUniqueKeys;
    }



    /**
     * Converter method:
     * Convert database-specific data types to standard Java-like objects
     * using the DBConvert library.
     */
    public void convert( Object[] values )
    {
    	
        // values must have six entries, laid out by the column constants, and each is replaced in
        // place. All five key columns, including ecs_connector_type, go through getGUIDasString;
        // only service_interface uses getString.
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    	
        values[ECS_CONNECTOR_INFO_ID] = DBConvert.getGUIDasString(values[ECS_CONNECTOR_INFO_ID]);
    	
        values[ECS_CONNECTOR_SECURITY_INFO_ID] = DBConvert.getGUIDasString(values[ECS_CONNECTOR_SECURITY_INFO_ID]);
    	
        values[ECS_CONNECTOR_TYPE] = DBConvert.getGUIDasString(values[ECS_CONNECTOR_TYPE]);
    	
        values[JMS_CONNECTOR_DEFINITION_ID] = DBConvert.getGUIDasString(values[JMS_CONNECTOR_DEFINITION_ID]);
    	  	
        values[SERVICE_INTERFACE] = DBConvert.getString(values[SERVICE_INTERFACE]);
    	    }


    
    
}
