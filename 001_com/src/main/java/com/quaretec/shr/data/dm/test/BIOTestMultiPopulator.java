/*
 * Copies the connection settings of two source applications into the metadata database, writing
 * them as property_value rows for the data sources SQL_DS1 and SQL_DS0, and hands each value to a
 * BioTestUtil setter as it goes. The source at list index 1 feeds SQL_DS1 and is written first.
 * Index 0 then feeds SQL_DS0, so the BioTestUtil setters are called last with index 0's values. A
 * static map, shared by every instance, also keeps row limits read from system properties, with a
 * default of 500.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.beans.ejb.BioRepeatableTestDBPopulator;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.metadata.initialization.IMultipleDatabasePopulator;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/*
 * Note: it uses the Metadata APIs to get a connection to the metadata db
 */

public class BIOTestMultiPopulator implements IMultipleDatabasePopulator, IBIOTestConstants{


	/**
	 * Maps a property name to an Integer row limit. readIntegerPropertyandPutInHashMap fills it
	 * and getMaxRows reads it.
	 */
	static HashMap maxRows = new HashMap(101);
	private static int MAX_ROWS = 500; 
	
	/**
	 * Falls back to 500 for any key not yet stored. For example, "CUST_MAX_ROWS" gives 500 until
	 * the property has been read, and 2000 after it is read while unset.
	 */
	public static int getMaxRows(String key){
		Integer obj = (Integer) maxRows.get(key);
		if(obj != null)
			return obj.intValue();
		else
			return MAX_ROWS;
	}

	/**
	 * Every call leaves an entry for pname. A set property is parsed, and a non-numeric value
	 * throws NumberFormatException out of this method. An unset property stores 500, or 2000 for
	 * CUST_MAX_ROWS and HH_MAX_ROWS.
	 */
	void readIntegerPropertyandPutInHashMap(String pname) {
		String pValue = System.getProperty(pname);
		Integer obj;
		if(pValue != null){
			obj= new Integer(Integer.parseInt(pValue));
			maxRows.put(pname, obj);
		}
		else {
			obj = new Integer(MAX_ROWS);
			if(pname.equals ("CUST_MAX_ROWS") || pname.equals ("HH_MAX_ROWS"))
				obj = new Integer(2000);
			maxRows.put(pname, obj);
		}
	}      
	
	/**
	 * Always returns null. sourceApps needs at least two entries, or get(1) throws and the catch
	 * below prints it before any update runs. No exception leaves this method: each one is printed
	 * and the method goes on to the cleanup.
	 */
	public Metadata populate(MetadataLoaderAppInterface metaApp, List sourceApps )
	{
	  Connection conn=null; 
    Connection src0Conn = null;
    Connection metaConn = null; 
	  Statement stmt=null;
    Statement metaStmnt=null;
	  try
	  {

     // All the updates go through metaApp's connection. The source connections are only opened
     // here.
     metaConn = metaApp.getConnection();
     metaStmnt = metaConn.createStatement();
  
     // Index 1 is read before index 0, so a one-element list fails here.
     MetadataLoaderAppInterface sourceApp1 = (MetadataLoaderAppInterface)sourceApps.get(1);
	   MetadataLoaderAppInterface sourceApp = (MetadataLoaderAppInterface)sourceApps.get(0);
	   
	   conn=sourceApp.getConnection();
     src0Conn=sourceApp1.getConnection(); 
	  
     stmt=conn.createStatement();
      
	    String sql;
     
     // Change these queries to use PREPARED STATEMENT 

     sql="update property_value set string_value = '" + sourceApp1.getDBName() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS1' )and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseName')";

     // Each update picks the property_value rows whose object_id is the SQL_DS1 data source and
     // whose parameter_id is the named parameter. The value is put into the SQL text as a quoted
     // literal.
     metaStmnt.executeUpdate(sql);
     // The BioTestUtil copy is set only after the database update succeeds.
     BioTestUtil.setDBName(sourceApp1.getDBName()); 

      sql="update property_value set string_value = '" + sourceApp1.getDBServer() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS1' )and parameter_id in (select parameter_id from parameter where parameter_name = 'serverName')";

     metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBServer(sourceApp1.getDBServer());

     sql="update property_value set string_value = '" + sourceApp1.getDBServerType() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS1' )and parameter_id in (select parameter_id from parameter where parameter_name = 'serverType')";
	    metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBServerType(sourceApp1.getDBServerType());
     System.out.println(" the server type is= "+sourceApp1.getDBServerType());

     // The port goes into int_value with no quotes, unlike the string settings, which go into
     // string_value.
     sql="update property_value set int_value = " + sourceApp1.getDBPort() + " where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS1' )and parameter_id in (select parameter_id from parameter where parameter_name = 'serverPort')";

	    metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBPort(sourceApp1.getDBPort());
 
     sql="update property_value set string_value = '" + sourceApp1.getDBUser() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS1' )and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseUser')";


     metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBUser(sourceApp1.getDBUser());
 
     // The metadata row gets the encrypted password from BioRepeatableTestDBPopulator, while
     // BioTestUtil gets the plain getDBPassword value.
     String encryptedPasswordSrc1= BioRepeatableTestDBPopulator.getEncryptedPassword( metaApp,sourceApp1);
     sql="update property_value set string_value = '" + encryptedPasswordSrc1 + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS1' )and parameter_id in (select parameter_id from parameter where parameter_name = 'databasePassword')";

 	   metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBPassword(sourceApp1.getDBPassword());
     
     //***********************Changes for Source DB Named as SQL_DS0

     sql="update property_value set string_value = '" + sourceApp.getDBName() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS0' )and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseName')";


     metaStmnt.executeUpdate(sql);
     // This repeats the SQL_DS1 steps for SQL_DS0. Because it runs later, each BioTestUtil setter
     // ends up holding index 0's values.
     BioTestUtil.setDBName(sourceApp.getDBName());

     sql="update property_value set string_value = '" + sourceApp.getDBServer() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS0' )and parameter_id in (select parameter_id from parameter where parameter_name = 'serverName')";


     metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBServer(sourceApp.getDBServer());

     sql="update property_value set string_value = '" + sourceApp.getDBServerType() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS0' )and parameter_id in (select parameter_id from parameter where parameter_name = 'serverType')";


     metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBServerType(sourceApp.getDBServerType());

     // As with SQL_DS1, the port is written to int_value unquoted.
     sql="update property_value set int_value = " + sourceApp.getDBPort() + " where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS0' or data_source_name = 'SQL_DS0')and parameter_id in (select parameter_id from parameter where parameter_name = 'serverPort')";


     metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBPort(sourceApp.getDBPort());

     sql="update property_value set string_value = '" + sourceApp.getDBUser() + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS0' )and parameter_id in (select parameter_id from parameter where parameter_name = 'databaseUser')";


     metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBUser(sourceApp.getDBUser());

     String encryptedPassword= BioRepeatableTestDBPopulator.getEncryptedPassword( metaApp,sourceApp);
     sql="update property_value set string_value = '" + encryptedPassword + "' where object_id in (select data_source_id from data_source where data_source_name = 'SQL_DS0' )and parameter_id in (select parameter_id from parameter where parameter_name = 'databasePassword')";



     metaStmnt.executeUpdate(sql);
     BioTestUtil.setDBPassword(sourceApp.getDBPassword());
     
           
    } 
      catch (Exception e) 
      { 
      	// The first failing call skips all the updates after it. Updates already executed are not
      	// undone here.
      	e.printStackTrace(); 
      } 
      finally
      {
      	// The statements are closed before the connections. metaStmnt is closed within the same
      	// check and try as stmt.
      	if(stmt!=null)
      	{
      		try
      		{
      		  stmt.close();
              metaStmnt.close(); 
	   		}
      		catch (Exception e) 
      		{ 
      		  e.printStackTrace(); 
      		}
	    }
	    // metaConn is closed together with conn, after both statements.
	    if(conn!=null)
	    {
	    	try
	    	{
	    	  conn.close();
              metaConn.close(); 
		    }
	    	catch (Exception e) 
	    	{ 
	    	  e.printStackTrace(); 
	    	}
	    }	
	  }
      // Callers get null whether the updates succeeded or not.
      return null;
	}  
}
