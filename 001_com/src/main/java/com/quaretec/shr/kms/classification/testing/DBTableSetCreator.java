/*
 * Exports database rows into a directory tree of text files, one file per row. Connection
 * settings, the table and the target directory are fixed in main. The program opens a connection
 * through DBFactory and selects six columns. Each row's subject and body go into a file under a
 * subdirectory named by its product code. Any exception prints a stack trace and ends the JVM with
 * status 1.
 */
package com.quaretec.shr.kms.classification.testing;

import com.quaretec.shr.util.db.DBFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Create a directory tree of files based upon the following
 * directory structure: by product code using the sql fields:
 * ID, product_name, product_code, version, subject, body.
 */
public class DBTableSetCreator
{
    public static void main( String[] args ) 
    {
        // ---------------------------------
        // argument info
        // ---------------------------------
        String connType = "mssql_weblogic";
        String serverName = "dbserver.example";
        // Null means no port property is sent, and the port choice is left to DBFactory.
        String serverPort = null;
        String dbNameOrSid = "sample_db";
        String userName = "sa";
        String password = "<password>";

        String tableName = "kms";

        // This directory must already exist; it is checked, not created.
        String targetDirStr = "c:\\cls\\support";
    
        // ---------------------------------
        // initialize 
        // ---------------------------------
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        
        try
        {     
            // validate
            File targetDir = new File( targetDirStr );
            if ( !targetDir.isDirectory() )
                throw new IOException( "target dir was not a directory" );

            int total = 0;
            
            // init db stuff  
            DBFactory factory = DBFactory.getInstance();
            // The driver type is resolved here only to decide whether Oracle needs an extra
            // property.
            DBFactory.DriverType serverType = DBFactory.getConnectionType( connType );
            Properties prop = new Properties();
            prop.put( "serverName", serverName );
            if ( serverPort != null )
                prop.put( "serverPort", serverPort );
            prop.put( "databaseUser", userName );
            prop.put( "databasePassword", password );
            prop.put( "databaseName", dbNameOrSid );
            
            // Both Oracle driver types also get a schemaName, set to the same value as the
            // database name.
            if ( serverType.equals( DBFactory.DriverType.ORACLE_OCI ) || serverType.equals( DBFactory.DriverType.ORACLE_THIN ) )
                prop.put( "schemaName", dbNameOrSid );
          

            // The connection type is resolved again from the same string, so it matches
            // serverType.
            conn = factory.getConnection( DBFactory.getConnectionType( connType ), prop );
            stmt = conn.createStatement();
            
            // issue query
            rs = stmt.executeQuery( new StringBuffer().append( "select id, product_name, product_code, version, subject, body from " ).append( tableName ).toString() );
            
            while ( rs.next() )
            {
                // get results
                String id = rs.getString( 1 );
                String productName = rs.getString( 2 );
                String productCode = rs.getString( 3 );
                String version = rs.getString( 4 );
                String subject = rs.getString( 5 );
                String body = rs.getString( 6 );
                
                // Creates one subdirectory per product code on first use. mkdir makes only this
                // last level, which works because its parent is the target directory checked
                // above.
                File docDir = new File( targetDir, productCode );
                if ( !docDir.exists() )
                    docDir.mkdir();
                
                // For product code "ABC" and id "42" the file is ABC/ABC_42.txt. FileWriter
                // replaces any file already there.
                File docFile = new File( docDir, new StringBuffer().append( productCode ).append( "_" ).append( id ).append( ".txt" ).toString() );
                Writer writer = new FileWriter( docFile );
                // Subject and body are written back to back with no separator, using the
                // platform's default encoding.
                writer.write( subject.toString() );
                writer.write( body.toString() );
                writer.close();
                
                total++;                
            }
            
            System.out.println( new StringBuffer().append( "Total created:" ).append( total ).toString() );
        }
        catch ( Exception ex )
        {
            // Exits with status 1, so the run ends here.
            ex.printStackTrace();
            System.exit( 1 );  
        }
        finally
        {
            // Closes in the reverse order of opening; an exception while closing is ignored.
            try
            {
                if ( rs != null )
                    rs.close();
                
                if ( stmt != null )
                    stmt.close();
                    
                if ( conn != null )
                    conn.close();   
            }
            catch ( Exception ex )
            {}          
        }
    }
    
   
}
