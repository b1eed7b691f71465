/*
 * Contract for writing a result set into destination tables through a given statement, under a
 * table name prefix, with each overload returning an int count.
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * interface implemented by database import methods such as sql bulk insert
 */
public interface DBImport
{
  public int importRS(Statement destStmt, ResultSet pRS, String tableNamePrefix, boolean ignoreUpColumnsInSrc) throws EpiException;
  public int importRS(Statement destStmt, ResultSet pRS, String tableNamePrefix, String tableName, boolean ignoreUpColumnsInSrc) throws EpiException;
  /**
   * CopyThread uses this form, passing each TableResultSet's name and postfix and false for
   * ignoring UP columns.
   */
  public int importRS(Statement destStmt, ResultSet pRS, String tableNamePrefix, String tableName, String postFixInfo, boolean ignoreUpColumnsInSrc) throws EpiException;
}
