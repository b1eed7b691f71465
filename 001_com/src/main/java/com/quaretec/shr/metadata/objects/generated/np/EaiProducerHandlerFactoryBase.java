package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * An ORM object that defines query methods for CoreMeta objects of type EaiProducerHandler.
 */
public class EaiProducerHandlerFactoryBase extends BaseFactory
{
    /**
     * The name of the table for EaiProducerHandler
     */
    public static final String TABLE_NAME  = "eai_producer_handler";


    public EaiProducerHandlerFactoryBase(MetaFactory metaFactory)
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
     * Retrieves an instance of EaiProducerHandler by specifying a value for the primary key.
     * @param eai_producer_handler_id The primary key to retrieve.
     */
    public EaiProducerHandler getById( String eai_producer_handler_id )
    {
        // The primary key has one column, so exactly one value is passed, and the result is cast
        // to a single EaiProducerHandler.
        return (EaiProducerHandler) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, // table name
                                                    PRIMARY_KEY, // where names
                                                    new Object[] { eai_producer_handler_id } ); // where values
    }

    /**
     * Retrieves an instance of EaiProducerHandler by specifying a value for a
     * logical uniquely-identifying attribute set.
     * @param akID The index for the AK.  Each unique key is give an integer from 0-n.
     * @param aks The set of values to use for the AK.
     */
    public EaiProducerHandler getByAK( int akID, Object[] aks )
    {
        // akID must be 0, the only entry in aks; any other value throws
        // ArrayIndexOutOfBoundsException. The values must follow the column order of aks[akID], so
        // for key 0 that is producer id first, then handler type id.
        return (EaiProducerHandler) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, // table name
                                                    EaiProducerHandlerFactoryBase.aks[akID], // where names
                                                    aks ); // where values
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#allocateEmpty()
     */
    public BaseMetaObject allocateEmpty()
    {
        return new EaiProducerHandler();
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#allocateEmptyArray(int)
     */
    public BaseMetaObject []allocateEmptyArray(int i)
    {
    	// The element type is EaiProducerHandler, so a result built this way can be cast to
    	// EaiProducerHandler[]. A length of 0 gives an empty typed array.
    	return new EaiProducerHandler[i];
    }

    /**
     * Gets all EaiProducerHandler objects of type EaiProducerHandler.
     */
    public EaiProducerHandler[] getAll()
    {
        // Null where names and values are passed for the all-rows query. Unlike the non-unique-key
        // getters, a null result is not replaced by an empty array.
        return (EaiProducerHandler[]) getMetaFactory().getStorageManager()
                                            .queryMeta( TABLE_NAME, null, null );
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseFactory#init()
     */
    public void init()
    {
    }

    /**
    * Gets all EaiProducerHandler objects by the app_module_id attribute (a non-unique key).
    */
    public EaiProducerHandler[] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException
    {

        // nonUniqueKeys[0] is { "app_module_id" }; reordering that array would silently change
        // which column this method filters on.
        EaiProducerHandler[] ans = (EaiProducerHandler[]) getMetaFactory().getStorageManager()
                                          .queryMeta( TABLE_NAME,
                                                 EaiProducerHandlerFactoryBase.nonUniqueKeys[0],
                                                 new Object[] { app_module_id } );
        // A missing result becomes a zero-length array, so callers can loop without a null check.
        if ( ans == null )
            return new EaiProducerHandler[0];

        return ans;

    }

    /**
    * Gets all EaiProducerHandler objects by the eai_handler_type_id attribute (a non-unique key).
    */
    public EaiProducerHandler[] getByEaiHandlerTypeId( String eai_handler_type_id ) throws MetaLoadRuntimeException
    {

        // Index 1 of nonUniqueKeys is eai_handler_type_id.
        EaiProducerHandler[] ans = (EaiProducerHandler[]) getMetaFactory().getStorageManager()
                                          .queryMeta( TABLE_NAME,
                                                 EaiProducerHandlerFactoryBase.nonUniqueKeys[1],
                                                 new Object[] { eai_handler_type_id } );
        if ( ans == null )
            return new EaiProducerHandler[0];

        return ans;

    }

    /**
    * Gets all EaiProducerHandler objects by the eai_producer_id attribute (a non-unique key).
    */
    public EaiProducerHandler[] getByEaiProducerId( String eai_producer_id ) throws MetaLoadRuntimeException
    {

        // Index 2 of nonUniqueKeys is eai_producer_id.
        EaiProducerHandler[] ans = (EaiProducerHandler[]) getMetaFactory().getStorageManager()
                                          .queryMeta( TABLE_NAME,
                                                 EaiProducerHandlerFactoryBase.nonUniqueKeys[2],
                                                 new Object[] { eai_producer_id } );
        if ( ans == null )
            return new EaiProducerHandler[0];

        return ans;

    }


    /**
    * Gets the EaiProducerHandler object by the eai_producer_id and eai_handler_type_id attributes which form a unique key.
    */
    public EaiProducerHandler getByEaiProducerIdAndEaiHandlerTypeId( String eai_producer_id, String eai_handler_type_id ) throws MetaLoadRuntimeException
    {
        // The value order must match aks[0]: producer id first, handler type id second. Swapping
        // them queries the wrong columns.
        return getByAK( 0, new Object[] { eai_producer_id, eai_handler_type_id } );
    }

    /**
     * EaiProducerHandler columns.
     */
    protected static Map colNameToIndex = new HashMap();
    /**
     * EaiProducerHandler 1->M child relationship names.
     */
    protected static Map childNameToIndex;
    /**
     * EaiProducerHandler M->1 parent relationship names.
     */
    protected static Map parentNameToIndex;


    /**
     * The indices put here must agree with the int column and relationship constants declared
     * below. For example, "eai_handler_type_id" maps to 4, and EAI_HANDLER_TYPE_ID is 4.
     */
    static
    {
        colNameToIndex
                   .put( "eai_producer_handler_id", new Integer( 0 ) );
        colNameToIndex.put( "eai_producer_id", new Integer( 1 ) );
        colNameToIndex.put( "app_module_id", new Integer( 2 ) );
        colNameToIndex.put( "eai_handler_value", new Integer( 3 ) );
        colNameToIndex.put( "eai_handler_type_id", new Integer( 4 ) );

        // parent relationships
        parentNameToIndex = new HashMap();

        // Each parent entry holds the relationship index (APP_MODULE_OBJ = 0), the column index of
        // the foreign key (APP_MODULE_ID = 2) and the parent table name.
        parentNameToIndex.put(
                           "app_module_id",
                           new Object[] { new Integer( 0 ), new Integer( 2 ), "app_module" } );

        // Relationship 1 matches EAI_PRODUCER_OBJ, and column 1 matches EAI_PRODUCER_ID.
        parentNameToIndex.put(
                           "eai_producer_id",
                           new Object[] { new Integer( 1 ), new Integer( 1 ), "eai_producer" } );

        // Relationship 2 and column 4 match EAI_HANDLER_TYPE_OBJ and EAI_HANDLER_TYPE_ID.
        parentNameToIndex.put(
                           "eai_handler_type_id",
                           new Object[] { new Integer( 2 ), new Integer( 4 ), "eai_handler_type" } );

        // child relationships
        childNameToIndex = new HashMap();

        // Child index 0 matches PROPERTY_VALUE_BY_OBJECT_ID.
        childNameToIndex.put(
                           "property_value_by_object_id",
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
     * Gets the name of the table for EaiProducerHandler.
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
        // Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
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
    public static final int EAI_PRODUCER_HANDLER_ID = 0;
    public static final int EAI_PRODUCER_ID = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int EAI_HANDLER_VALUE = 3;
    public static final int EAI_HANDLER_TYPE_ID = 4;

    /**
     * Relationship indices for MIDM structure.
     */
    /**
      * EaiProducerHandler is child to these Parents.
      */
    
    public static final int APP_MODULE_OBJ = 0;

    
    public static final int EAI_PRODUCER_OBJ = 1;

    
    public static final int EAI_HANDLER_TYPE_OBJ = 2;

    /**
      * EaiProducerHandler is Parent to these Children.
      */
    
    public static final int PROPERTY_VALUE_BY_OBJECT_ID = 0;

    /**
      * The set of column names by index which comprise the primary key for the EaiProducerHandler table.
      */
    public static final String [] PRIMARY_KEY = 
    

            
            new String [] { "eai_producer_handler_id" };
    
    /**
      * Accesses the associated unique key for a  EaiProducerHandler record.
      * The second dimension indicates the set of columns, by logical index, which make up the unique key.
      * A logical index can be obtained within the 'colNameToIndex' map for a corresponding column name for that table.
      */
    public static final String [] [] aks = 
    

            
            new String [] [] {

            	// Retrieves per each Alternate Unique Key
                 { "eai_producer_id", "eai_handler_type_id" }
                

                            };
    /**
      * Accesses the three non-unique keys for a EaiProducerHandler record.
      * The second dimension indicates the set of columns, by logical index, which make up the key.
      * A logical index can be obtained within the 'colNameToIndex' map for a corresponding column name for that table.
      */
    public static final String [] [] nonUniqueKeys = 
    

            
            new String [] [] {

                 { "app_module_id" },
                 { "eai_handler_type_id" },
                 { "eai_producer_id" }
                 }
                            /**
                             * The order of these keys fixes the indices used by getByAppModuleId
                             * (0), getByEaiHandlerTypeId (1) and getByEaiProducerId (2).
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
        // Valid indices are 0 to 2.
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
    	
        // values must have at least five entries, laid out by the column constants, and each entry
        // is replaced in place. The four id columns are normalised with getGUIDasString; the
        // handler value uses getString.
        values[EAI_PRODUCER_HANDLER_ID] = DBConvert.getGUIDasString(values[EAI_PRODUCER_HANDLER_ID]);
    	
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    	
        values[EAI_PRODUCER_ID] = DBConvert.getGUIDasString(values[EAI_PRODUCER_ID]);
    	
        values[EAI_HANDLER_TYPE_ID] = DBConvert.getGUIDasString(values[EAI_HANDLER_TYPE_ID]);
    	  	
        values[EAI_HANDLER_VALUE] = DBConvert.getString(values[EAI_HANDLER_VALUE]);
    	    }


    
    
}
