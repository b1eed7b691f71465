package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * OTHandler is used to capture information about all the tables in object_type.
 * It also handles modifying the existing values or the FKs that exist based
 * on what may or may have not been inserted into the primary key.
 * 
 */
public class OTHandler 
{
  //hashmap for each table
  private HashMap _tables = new HashMap();
  
  //array list all alternate keys that have been modified during an insert so that
  //the primary key of a table can be updated along with all table that reference it
  private ArrayList _akUpsertItems = new ArrayList();
  
  /**
   * Constructor for OTHandler
   * 
   * @param conn			Connection
   * @throws SQLException
   * @throws EpiException
   */
  public OTHandler(Connection conn) 
  throws SQLException, EpiException
  {
    // Read object_type

    StringBuffer  s     = null;
    OTTable       table = null;
    ResultSet     rs    = null;
    ResultSet     rs2   = null;
    Statement     stmts = null;
    Statement     stmtCols = null;
    
    try
    {
      stmts  = conn.createStatement();
      stmtCols  = conn.createStatement();
      
      String dbProductName = 
          DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());
      //
      s = new StringBuffer(1000);
      s.append("SELECT primary_key_name, ");
      s.append("default_label_col_name, ");
      s.append("object_type_name ");
      s.append("FROM object_type ");

      rs = stmts.executeQuery(s.toString());

      // For each table...
      while (rs.next())
      {
        // Set up table and store it in hash by its name
        String tmpq = "select " + rs.getString(1) + "," + rs.getString(2) +
        " from " + rs.getString(3) + " ORDER BY " + rs.getString(1);
        // The select text built just above lists the key and label columns and is ordered by the
        // key. OTTable clears it as soon as any column is added, and addColumns below does add
        // columns.
        table = new OTTable(rs.getString(3), rs.getString(1), 
            rs.getString(2), tmpq);

        // Tables are keyed by object_type_name exactly as stored, and checkForUpsert looks them up
        // with the same string. A name differing only in case finds no entry.
        _tables.put(rs.getString(3), table);
  
        try
        {
        	//populate the columns associated with this table
        	rs2 = stmtCols.executeQuery("SELECT * FROM " + 
        			table.getTableName() + " WHERE 1=0");
        	ResultSetMetaData rsm = rs2.getMetaData();
        	table.addColumns(rsm); 
	        
        	// Alternate keys come from each product's own catalog; any other product's from the
        	// unique indexes JDBC's metadata lists.
        	if (dbProductName.equals(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME)) {
        		table.addAKColsJDBC(conn);
        	} else if (dbProductName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
	        	table.addAKColsSQLServer(conn);
        	} else if (dbProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME)) {
        		table.addAKColsDB2(conn); 		
        	} else if (dbProductName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME)) {
        		table.addAKInformix(conn);        		
        	} else {
        		table.addAKColsOracle(conn);
        	}
        	
        }
        catch (SQLException e) {
        	// A failure for one table is printed and the loop goes on. That table stays registered
        	// with whatever columns and alternate keys were read before the error.
        	System.out.println(e.getMessage());
        	e.printStackTrace(System.out);
        }
        
      } // while
    }
    finally {
      // Re-executing stmtCols closes its previous result set under JDBC rules, so only the last
      // rs2 needs closing here.
      SQLFactory.safeClose(rs2);
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(stmts);
      SQLFactory.safeClose(stmtCols);
    }
  } // OTHandler constructor
	
	/**
	 * This method checks for when an import may have inserted data i.e. an 
	 * alternate key for a pk on a record but upon import another record already
	 * exists that has the same alternate key so the import does not use the
	 * primary key of the record that was inserted during it but instead uses
	 * the pk of the previous alternate key.  A map stores (in memory) a list
	 * of all AKs with the pk newly inserted and the pk that should be used 
	 * instead.  At the end of an import, all AKs get examined and any record
	 * that looks similar in the database is fixed up.  Keep in mind, this 
	 * implementation only checks AK against other AKs   
	 * @param conn - Database Connection
	 * @param table - Table you are trying to insert/update into
	 * @param pkNewValue - Primary key being inserted for this particular table
	 * @param cols - Columns and its associate Data that is being inserted
	 * with this insert
	 * @return String - Returns a primary key value for this row, since it has
	 * not been inserted into the database yet it returns the primary key that 
	 * should be used when inserted into the database
	 * @throws SQLException
	 * @throws EpiException
	 */
	public String checkForUpsert(Connection conn, String table, 
					String pkNewValue, HashMap cols) 
	throws SQLException, EpiException
	{
	  ResultSet         rs   = null;
	  PreparedStatement stmt = null; 
	  String            rtn  = pkNewValue;
	
	  try
	  {
	    // Get table
	    OTTable otTable = (OTTable) _tables.get(table);
	    // table must be a name read from object_type. Any other name gives no OTTable, and this
	    // call then throws a NullPointerException.
	    String pkColumnName = otTable.getKeyCol();

	    String query      = "SELECT " + pkColumnName + " FROM " + table + " WHERE ";
	    String akColName  = "";
	    Iterator iterCol  = null;
	    StringBuffer where  = null;
	    
	    // Loop through the AKs until the first one that matches an existing row
	    Iterator iterAKItem = otTable.getAKNames();
	
	    // Alternate keys are tried in the order they were read. The first one that finds a row
	    // decides the result. With no alternate keys, or no match, pkNewValue is returned
	    // unchanged.
	    while (iterAKItem.hasNext())
	    {
	      where = new StringBuffer();
	      ArrayList whereValues = new ArrayList();
	      ArrayList whereTypes = new ArrayList();
	      AKItem akItem = (AKItem)iterAKItem.next();
	
	      // Loop through all columns of AK
	      iterCol = akItem.getAKColumns().iterator();
	      while (iterCol.hasNext())
	      {
	        // Add AND if were adding a column after the first AK column
	        if (where.length() > 0)
	          where.append(" AND ");
	
	        akColName = (String)iterCol.next();
	        // A column missing from cols, or mapped to null, is matched with IS NULL and binds
	        // nothing. Example: for key (code, region) with cols {code=A}, the clause is "code = ?
	        // AND region IS NULL ".
	        if (cols.get(akColName) != null)
	        {  
	        	
	          where.append(akColName);
	          where.append(" = ?");
	
	          // If column type is a number, bind it as that type, otherwise bind it as a string
	          int akColType = otTable.getType(akColName);
	          // Numeric columns are bound with setObject and their SQL type, so the driver
	          // converts the text. All other types are bound as strings, including columns with no
	          // known type, for which getType returns -1.
	          switch (akColType)
	          {
	          case Types.TINYINT:
	          case Types.BIGINT:
	          case Types.NUMERIC:
	          case Types.DECIMAL:
	          case Types.INTEGER:
	          case Types.SMALLINT:
	          case Types.FLOAT:
	          case Types.DOUBLE:
	            whereValues.add(cols.get(akColName).toString());
	            whereTypes.add(new Integer(akColType));
	            break;
	
	          default:
	            whereValues.add(cols.get(akColName).toString());
	            whereTypes.add(null);
	            break;
	          }
	        }
	        else {
	          where.append(akColName);
	          where.append(" IS NULL ");
	        }
	      }
	
	      _log.debug("LOG_OTHANDLER_CHECKUPSERTQUERY", "About to execute query {0}", 
	          SuggestedCategory.METADATA, query + where.toString());
	
	      // The previous key's statement and result are closed before the next prepare, so at most
	      // one of each is open.
	      SQLFactory.safeClose(rs);
	      rs = null;
	      SQLFactory.safeClose(stmt);
	      stmt = null;
	      stmt = conn.prepareStatement(query + where.toString());
	      // Values and types were appended in the same order as the ? markers, so entry i is
	      // parameter i+1.
	      for (int i = 0; i < whereValues.size(); i++)
	      {
	        Integer bindType = (Integer) whereTypes.get(i);
	        if (bindType != null)
	          stmt.setObject(i + 1, whereValues.get(i), bindType.intValue());
	        else
	          stmt.setString(i + 1, (String) whereValues.get(i));
	      }
	      rs = stmt.executeQuery();
	      // Only the first row returned is used; if several rows share the key, the database's
	      // ordering picks one.
	      if (rs.next())
	      {
	        // Only an issue if row pk being inserted is not equal to pk that exists
	        if (!pkNewValue.equalsIgnoreCase(
	            rs.getString(pkColumnName)))
	        {
	          // The same AK exists, so store it so the issue can be corrected later
	          AKUpsertItem akUpsertItem = new AKUpsertItem();
	          akUpsertItem.set_table(table);
	          akUpsertItem.setExistingPKValue(rs.getString(pkColumnName));
	          akUpsertItem.setNewPKValue(pkNewValue);
	          
	          // Add item to array to cleanup on the tail end of processing for this 
	          // particular import
	          _akUpsertItems.add(akUpsertItem);
	          
	          // The caller inserts with the existing key, so the alternate key stays unique.
	          rtn = rs.getString(pkColumnName);
	        }
	        // The search stops at the first alternate key that finds a row, whether or not the
	        // keys differed.
	        break;
	      }
	    }
	    return rtn;
	  }
	  finally {
	    SQLFactory.safeClose(stmt); 
	    SQLFactory.safeClose(rs); 
	  }
	}

	/**
	 * This method will go through the array list _akUpsertItems and fix up
	 * any pk/fk values that need to be adjust
	 * 
	 * @param conn Database Connection
	 * @throws SQLException
	 * @throws EpiException
	 */
	public void cleanupAKPKValues(Connection conn) 
	throws SQLException, EpiException
	{
	  ResultSet         rs = null;
	  ResultSet         rsFKFix = null;
	  PreparedStatement stmt = null; 
	  PreparedStatement stmtUpdate = null;
	
	  try
	  {
	    // With nothing recorded, no query runs.
	    if (null == _akUpsertItems || _akUpsertItems.isEmpty()) return;
	      
	    String tableName = "";
	    
	    // Loop through all AKs to check
	    Iterator iter = _akUpsertItems.iterator();
	    // Items are not removed after processing, so a second call repeats the same updates.
	    while (iter.hasNext())
	    {
	      // Get item from list
	      AKUpsertItem akUpsertItem = (AKUpsertItem) iter.next();
	
	      StringBuffer s = null;
	      
	      try
	      {
		      tableName = akUpsertItem.get_table();
		      
		      // Find all tables dependent on this tablename and its pk handle
		      // anything that needs to be updated in any of those tables
		      s = new StringBuffer(1000);
		      // Each object_type_dependent row names a child table and the column that carries the
		      // migrated key. Rows whose object_type_id is the literal 'object_type' match for
		      // every item.
		      s.append("SELECT child_object_type_id, migrated_attr_name");
		      s.append(" FROM object_type_dependent");
		      s.append(" WHERE object_type_id = 'object_type'");
		      s.append(" OR object_type_id = ?");
		      
		      SQLFactory.safeClose(stmt);
		      stmt = null;
		      stmt = conn.prepareStatement(s.toString());
		      stmt.setString(1, tableName);
		      rs = stmt.executeQuery();
		      StringBuffer updateSQL = null;
		      try
		      {
			      // loop through all tables dependent on tablename
			      while (rs.next())
			      {
			        // If found than an update will be performed on that table
			        // if any values exist that need to be corrected
			        updateSQL = new StringBuffer();
			      
              // Table and column names cannot be bound, so they are concatenated; only the key
              // values are parameters. Example: child t with attribute a gives "UPDATE t SET a = ?
              // WHERE a = ?".
              updateSQL.append("UPDATE " + rs.getString("child_object_type_id"));
              updateSQL.append(" SET " + rs.getString("migrated_attr_name"));
              updateSQL.append(" = ?");
              updateSQL.append(" WHERE " + rs.getString("migrated_attr_name"));
              updateSQL.append(" = ?");
              	
              SQLFactory.safeClose(stmtUpdate);
              stmtUpdate = null;
              stmtUpdate = conn.prepareStatement(updateSQL.toString());
              // Child rows still pointing at the discarded new key are moved to the existing key.
              // String.valueOf turns a null key into the text "null".
              stmtUpdate.setString(1, String.valueOf(akUpsertItem.getExistingPKValue()));
              stmtUpdate.setString(2, String.valueOf(akUpsertItem.getNewPKValue()));
              // The row count is ignored; zero is normal when no child used the new key.
              stmtUpdate.executeUpdate();
			      }
		      }
		      catch (SQLException e) {
		      	// A failed update ends the loop over this item's dependents, but the next item is
		      	// still processed.
		      	System.out.println(updateSQL.toString());
		      	System.out.println(e.getMessage());
		      	e.printStackTrace(System.out);
		      }
	      }
	      catch (SQLException e) {
	      	System.out.println(s.toString());
	      	System.out.println(e.getMessage());
	      	e.printStackTrace(System.out);
	      }
	      finally {
          // rs is closed per item. stmt and stmtUpdate are closed before each re-prepare and once
          // more at the end.
          SQLFactory.safeClose(rs);
	      }
	    } // while iterator
	  }
	  finally {
	    SQLFactory.safeClose(stmt);  
	    SQLFactory.safeClose(stmtUpdate);
	  }
	
	} // cleanupAKPKValues

	/////////////////
	// Implementation Section
	private static ILoggerCategory _log =
	  LoggerFactory.getInstance(OTHandler.class);

}
