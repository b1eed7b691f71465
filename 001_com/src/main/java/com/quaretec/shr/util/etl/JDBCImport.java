/*
 * Imports a result set into a destination table over JDBC, optionally truncating the table first;
 * every overload delegates to the four-argument form.
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class implements the import via JDBC.
 */
public class JDBCImport implements DBImport
{

   // instance of the logger
   private static ILoggerCategory _log = LoggerFactory.getInstance(JDBCImport.class);

   public JDBCImport()
   {
   	  super();
   }
   
   /**
    * The prefix is ignored; only destTableName names the target.
    */
   public int importRS(Statement stmt,ResultSet rs, String destTableNamePrefix, String destTableName,boolean clearDestTable) throws EpiException
   {
   	  return importRS(stmt,rs,destTableName,clearDestTable);
   }

   public int importRS(Statement stmt,ResultSet rs,String destTableName,boolean clearDestTable) throws EpiException
   {
      try
      {
         // The truncate runs on the same statement the copy then uses, and it finishes before any
         // rows are copied.
         if(clearDestTable)
         {
         	stmt.execute("truncate table " + destTableName);
         }
         
         // Returns whatever int copyResultSet gives; a SQLException from either the truncate or
         // the copy is wrapped in an EpiException.
         return DBCopyUtils.copyResultSet(rs,stmt,destTableName,true);
      }
      catch(SQLException e)
      {
         // throw an exception
         throw new EpiException("EXP_JDBCIMPORTIMPORTRSEXCEPTION", "Encountered SQLException while importing recordset", e);
      }
   }

/**
 * Both the prefix and the postfix are ignored.
 */
public int importRS(Statement stmt, ResultSet rs, String destTableNamePrefix, String destTableName, String destTableName_postfix, boolean clearDestTable)
		throws EpiException {
	return importRS(stmt,rs,destTableName,clearDestTable);
}
}
