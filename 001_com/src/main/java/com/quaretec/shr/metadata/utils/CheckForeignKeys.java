/*
 * Scans an application's user tables for foreign key values that have no matching row in the table
 * they point to, and prints each such value. testFK times testFKInternal, which lists the tables
 * and walks each column ending in "_id" other than the table's own key. getFKTargetTable maps that
 * column to a target table, and checkFK runs a NOT EXISTS query against the key column that getPK
 * derives for it. Columns that map to "object" go through checkPolyFK, which runs one filtered
 * checkFK per object type found in the source table. The static exception maps are filled once at
 * class load and read by getPK, getFKTargetTable and checkPolyFK.
 */
package com.quaretec.shr.metadata.utils;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.itest.ISerServerTest;
import com.quaretec.shr.qa.itest.Test;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.sorting.StringSortParallel;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Known bugs:<ul>
 * <li>does not currently properly test tables with columns 
 * named "*_object_id"
 * </ul>
 */
public class CheckForeignKeys extends Test implements ISerServerTest {
    
    /**
     * Suffix that getPK strips from a lookup table name to get its key column, so "status_lookup"
     * gives "status".
     */
    private static final String LOOKUP_SUFF = "_lookup";

    public void runTest() throws Exception {
        
    }
    
    /**
     * Returns whatever testFKInternal returns and then prints the elapsed milliseconds; if
     * testFKInternal throws, no timing line is printed.
     */
    public boolean testFK( String appName ) 
    throws Exception {
        long st = System.currentTimeMillis();
        boolean res = testFKInternal( appName );
        long el = System.currentTimeMillis() - st;
        outln( "took (ms): " + el );
        return res;
    }

    /**
     * Returns true once all tables are scanned; broken references are printed, not returned. An
     * SQLException inside a single check is printed by checkFK and the scan goes on, while
     * exceptions from listing tables or columns propagate after the statement and connection are
     * closed.
     */
    public boolean testFKInternal( String appName ) 
    throws Exception {
        
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = DBFactory.getInstance().getConnectionForApplication( appName );
            stmt = conn.createStatement();
            // Lowercased names of the user tables (xtype 'u') in name order; the map built next
            // lets the column loop test in constant time whether a derived target table exists.
            ArrayList allTables = SQLUtils.getFirstColumn( stmt, 
                    "SELECT lower(name) FROM sysobjects " + 
                    "WHERE xtype = 'u' ORDER BY NAME" );
            Map mapAllTables = Algorithms.makeMapToTrueMap( allTables );
            int numTested = 0;
            int size = allTables.size();
            for ( int i = 0; i < size; i++) {
                String tableName = (String) allTables.get( i );
                // Tables with these prefixes are not checked as sources, but they stay in the map,
                // so they can still be targets.
                if ( tableName.startsWith( "tsy_" ) || tableName.startsWith( "xec_" ) ) {
                    continue;
                }
                // The table's own key by the default naming rule, e.g. table "order" has
                // "order_id"; the getPK exceptions are not applied to this comparison.
                String pk = tableName + "_id";
                String[] colNames = SQLUtils.getColumnNames( stmt, tableName );
                // Lowercasing before the suffix and key tests lets a column such as "Order_ID"
                // match "_id" and the derived key.
                Algorithms.toLowerCase( colNames );
                StringSortParallel.sort( colNames );
                for ( int colIndex = 0; colIndex < colNames.length; colIndex++ ) {
                    String name = colNames[ colIndex ]; // already lowercase
                    // Must end with "_id" but not equal to the pk!
                    if ( name.endsWith( "_id" ) && !name.equals( pk ) 
                            && (name.indexOf( "label" ) == -1)
                            && (name.indexOf( "description" ) == -1 )
                    ) {
                        String otherTable = getFKTargetTable( name );
                        // Only the column "object_id", or a column registered to "object", reaches
                        // this branch; its target depends on each row's type, so checkPolyFK
                        // handles it.
                        if ( otherTable.equals( "object" ) ) {
                            checkPolyFK( stmt, tableName, name );
                        } else {
                            // Targets that are not among the user tables are reported as skipped
                            // but are still counted below.
                            if ( !mapAllTables.containsKey( otherTable ) ) {
                                outln( "Skipping " + tableName + "." + name );
                            } else {
                                checkFK( stmt, tableName, name, otherTable, null );
                            }
                        }
                        // Counts every candidate column: skipped ones included, and a polymorphic
                        // column once however many types it expands to.
                        numTested++;
                    }
                } // for each column
            } // for each table
            
            outln( "Tested " + numTested );
            return true;
            
        } finally {
            // Runs even when a query throws; checkFK and checkPolyFK share this one statement, so
            // each must finish with its result set before the next query runs.
            SQLFactory.safeClose( null, stmt, conn );
        }
        
    }
    
    private void checkPolyFK( 
            Statement stmt,
            String tableName,
            String colNameInSource ) throws Exception {
        
        // Replaces the trailing "_id" with "_type_id": "object_id" gives "object_type_id".
        String objectTypeCol = colNameInSource.substring( 0, colNameInSource.length() - 3 );
        objectTypeCol = objectTypeCol + "_type_id";
        // Joins the distinct type ids used in the source table with object_type to get, for each
        // type, the name of its key column; both columns are uppercased.
        String sql = "SELECT UPPER(primary_key_name), UPPER(object_type_id) " +
                "FROM object_type T1,(SELECT DISTINCT( " + objectTypeCol + " ) type_id FROM " + 
                tableName + ") T0 " + 
                "WHERE T0.type_id = T1.object_type_id";
        ArrayList primaryKeys = new ArrayList();
        ArrayList objectTypes = new ArrayList();
        // All rows are read into the lists and the result set is closed before any checkFK call,
        // because checkFK runs its query on the same statement.
        ResultSet rs = stmt.executeQuery( sql );
        while ( rs.next() ) {
            primaryKeys.add( rs.getString( 1 ) );
            objectTypes.add( rs.getString( 2 ) );
        }
        rs.close();
        int size = primaryKeys.size();
        for ( int i = 0;  i < size; i++ ) {
            String pKey = ((String) primaryKeys.get( i )).toLowerCase();
            String objectType = (String) objectTypes.get( i );
            String otherTable;
            // The table name comes from the lowercased key name: "ORDER_ID" gives "order", and
            // "STATUS_TYPE" gives "status".
            if ( pKey.endsWith( "_id" ) ) {
                otherTable = pKey.substring( 0, pKey.length() - 3 );
            } else if ( pKey.endsWith( "_type" ) ) {
                otherTable =  pKey.substring( 0, pKey.length() - 5 ) ;
            } else {
                // A key name with neither suffix must have been registered with regPKEx; otherwise
                // the assertion fails with the key in the message.
                otherTable = (String) PK_EXCEPTIONS_PK_TO_TABLE.get( pKey );
                Assert.assertCondition( otherTable != null, "Primary key " + pKey + " cannot be converted into a table" );
            }

            // The filter limits the check to source rows of this one type; for type id X it adds
            // UPPER(SRC.object_type_id) = 'X'.
            checkFK( 
                    stmt, 
                    tableName, 
                    colNameInSource, 
                    otherTable,
                    " UPPER(SRC." + objectTypeCol + ") = '" + objectType + "'" );
        }
        
    }
        
    /**
     * Finds source rows whose non-null column value has no row in otherTable with an equal key,
     * with an optional extra condition ANDed on. Each such value is printed with the source row's
     * key, and the SQL is printed once, before the first hit.
     */
    private void checkFK( 
            Statement stmt,
            String tableName,
            String colNameInSource,
            String otherTable,
            String filter ) throws Exception {

        String otherPK = getPK( otherTable );

        String sql = 
            "SELECT " + getPK( tableName ) + ", " + colNameInSource + "\n" + 
            "FROM " + tableName + " SRC\n" +
            "WHERE SRC." + colNameInSource + " IS NOT NULL\n" +
            " AND NOT EXISTS (\n" +
            "   SELECT 1\n" + 
            "   FROM " + otherTable + " OTH\n" +
            "   WHERE OTH." + otherPK + " = SRC." + colNameInSource+ "\n" +
            ")" + (
                    filter == null ? "" : " AND " + filter
            );
        
        ResultSet rs = null;
        try {
            boolean printedSQL = false;
            rs = stmt.executeQuery( sql );
            while ( rs.next() ) {
                if ( !printedSQL ) {
                    outln( sql );
                    printedSQL = true;
                }
                outln( "UNJOINING: " + tableName + "." + colNameInSource + " = " +
                    rs.getObject( 2 ) + "  on row with PK = " + rs.getObject( 1 ) );
            }
        } catch ( SQLException ex ) {
            // The SQLException is printed with its SQL rather than thrown, so one failing table
            // does not end the whole scan.
            outln( "FAILED SQL:" );
            outln( sql );
            out( ex );
        } finally {
            SQLFactory.safeClose( rs );
        }
        
    }
    
    
    /*
     * Notes on Deriving PKs:<ul>
     * <li>Case 1:  PK = table TN + "_id"
     * <li>Case 2:  PK = (lookup table name, with suffix "_lookup" removed)
     * <li>Case 3:  PK = registered exceptions <p>
     * </ul>
     */
    
    private static final Map PK_EXCEPTIONS_TABLE_TO_PK = new HashMap();
    /**
     * Reverse of the table-to-key map, used by checkPolyFK to turn a registered key name back into
     * a table; when two tables register the same key, the later one wins, so "bucket_id" maps to
     * xec_buckets.
     */
    private static final Map PK_EXCEPTIONS_PK_TO_TABLE = new HashMap();
    /**
     * Column names whose target table can't be found by stripping "_id", filled by regFKEx and
     * read by getFKTargetTable.
     */
    private static final Map FK_EXCEPTIONS;
    
    static {
        
        // Registration runs in the static initializer, so the maps are complete before any method
        // of the class can read them.
        regPKSame( "bio_reference_type" );
        regPKEx( "dp_impl_class_type", "data_provider_impl_class_id" );
        regPKEx( "indirect_field_mapped_attr", "ifma_id" );
        regPKEx( "indirect_field_mad", "ifmad_id" );
        regPKSame( "state_handling_lookup" );
        regPKEx( "tsy_dbsync", "database_id" );
        regPKEx( "tsy_group_restrictions", "dbsyncid" );
        regPKEx( "tsy_groups", "group_id" );
        regPKEx( "tsy_properties", "prop_id" );
        regPKEx( "tsy_transactions", "transaction_id" );
        regPKEx( "tsy_users", "user_id" );
        regPKEx( "tsy_users_groups", "dbsyncid" );
        regPKEx( "version", "version_name" );
        regPKSame( "web_page_resource_type" );
        regPKEx( "xec_bucket_keys", "bucket_id" );
        regPKEx( "xec_bucket_rels", "bkrel_id" );
        regPKEx( "xec_buckets", "bucket_id" );
        regPKEx( "content_datasource_adaptor_mapping", "data_source" );
        
        // Assigned here rather than at the declaration so the final field exists before the
        // regFKEx calls below write to it.
        FK_EXCEPTIONS = new HashMap();
        
        regFKEx( "contained_module_id", "app_module" );
        regFKEx( "destination_bio_id", "bio_class" );
        regFKEx( "ifma_id", "indirect_field_mapped_attr" );
        regFKEx( "ifmad_id", "indirect_field_mad" );
        regFKEx( "sub_object_type_id", "object_type" );
        regFKEx( "sub_menu_id", "menu" );
        regFKEx( "mapped_attribute_id", "bio_attribute" );
        regFKEx( "data_type_bio_attribute_id", "bio_attribute" );
        regFKEx( "key_attr_id", "bio_attribute" );
        regFKEx( "bio_type_attr_id", "bio_attribute" );
        regFKEx( "class_type_attribute_id", "bio_attribute" );
        regFKEx( "left_side_field_set_id", "field_set" );
        regFKEx( "right_side_field_set_id","field_set" );
        regFKEx( "child_locale_id", "locale" );
        regFKEx( "parent_locale_id", "locale" );
        regFKEx( "subprocess_id", "process" );
        regFKEx( "dest_activity_id", "activity" );
        regFKEx( "src_activity_id", "activity" );
        regFKEx( "container_layout_id", "screen_slot_layout" );
        regFKEx( "embedded_layout_id","screen_slot_layout" );
        regFKEx( "data_provider_impl_class_id", "dp_impl_class_type" );
        regFKEx( "delete_method_class_id", "dp_impl_class_type" );
        regFKEx( "fetch_method_class_id", "dp_impl_class_type" );
        regFKEx( "insert_method_class_id", "dp_impl_class_type" );
        regFKEx( "query_method_class_id", "dp_impl_class_type" );
        regFKEx( "update_method_class_id", "dp_impl_class_type" );
        regFKEx( "transaction_methods_class_id", "dp_impl_class_type" );
        regFKEx( "interface_implementor_class_id", "dp_impl_class_type" );
        regFKEx( "required_service_instance_id", "service_instance" );
        regFKEx( "event_type_category_id", "event_category" );
        
        
    }
    
    /**
     * Registers a table whose key column has the table's own name, e.g. "bio_reference_type".
     */
    private static void regPKSame( String tableName ) {
        regPKEx( tableName, tableName );
    }
    
    /**
     * Writes both directions; a later call with the same table or key overwrites the earlier
     * entry.
     */
    private static void regPKEx( String tableName, String pkName ) {
        PK_EXCEPTIONS_TABLE_TO_PK.put( tableName, pkName );
        PK_EXCEPTIONS_PK_TO_TABLE.put( pkName, tableName );
    }
    
    private static void regFKEx( String fkColName, String targetTable ) {
        FK_EXCEPTIONS.put( fkColName, targetTable );
    }

    /**
     * Derives the primary key column name of the given table.
     */
    public static String getPK( String tableName ) {
        tableName = tableName.toLowerCase();
        // Lookup order is registered exception, then the lookup suffix, then the default:
        // "Status_Lookup" gives "status" and "Order" gives "order_id".
        String res = (String) PK_EXCEPTIONS_TABLE_TO_PK.get( tableName );
        if ( res != null ) {
            return res;
        }
        if ( tableName.endsWith( LOOKUP_SUFF ) ) {
            return tableName.substring( 0, tableName.length() - LOOKUP_SUFF.length() );
        }
        return tableName + "_id";
    }
    
    
    /**
     * Derives the table referenced by a foreign key column ending in "_id".
     */
    public static String getFKTargetTable( String colName ) {
        colName = colName.toLowerCase();
        String otherTable = (String) FK_EXCEPTIONS.get( colName );
        if ( otherTable == null ) {
            // Expects a name ending in "_id": "customer_id" gives "customer", while the registered
            // "parent_locale_id" gives "locale".
            otherTable = colName.substring( 0, colName.length() - 3 );
        }
        return otherTable;
    }
}
