package com.quaretec.shr.util.etl;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Used to build the Sql to insert copied data.
 *
 */
public class DBCopyUtils {
  private static ILoggerCategory _log = LoggerFactory.getInstance(DBCopyUtils.class);
  private static int COMMIT_TRX_MAX = 250;

  /**
   * Copies the content of a result set into a destination table, doesn't close the result set.
   * <p>
   * Failed inserts of single rows are ignored; all other exceptions are thrown to the caller.
   * <p>
   * Does some default type mapping that may not work in all cases; if you end up with
   * RS type that's not supported then sorry.
   *
   * @param pSourceRS The source result set.
   * @param pDestStmt The destination statement.
   * @param pTableName The destination table name.
   * @param pIgnoreUpColumnsInSrc A chance to remove all UP columns from the source before inserting.
   * @return The number of rows copied.
   *
   * @throws SQLException When dealing with the database.
   * @throws EpiSQLException When an insert is not executed properly.
   * @throws EpiException When dealing with epiphany code.
   */
  public static int copyResultSet(ResultSet pSourceRS, Statement pDestStmt, String pTableName, boolean pIgnoreUpColumnsInSrc) throws SQLException, EpiSQLException, EpiException {
    // The factory follows the destination database, so the generated SQL suits the target and not
    // the source.
    SQLFactory factory = SQLFactory.getInstance(pDestStmt.getConnection().getMetaData());

    // Auto-increment columns of the destination, lowercased, are left out so the destination fills
    // them itself.
    List colsToSkip = DBCopyUtils.getColNamesToSkip(pDestStmt, pTableName);

    if (pIgnoreUpColumnsInSrc == true) {
      List upCols = getUpColumnNames(pSourceRS.getMetaData());
      colsToSkip.addAll(upCols);
    }

    int count = 0;
    int total = 0;
    // The caller's auto-commit setting is restored in the finally block, whatever happens.
    boolean autocommit = pDestStmt.getConnection().getAutoCommit();
    boolean success = false;
    try {
      pDestStmt.getConnection().setAutoCommit(false);
      while (pSourceRS.next() == true) {
        InsertStatement stmt = null;
        try {
          stmt = factory.newInsert(pDestStmt);
          stmt.table(pTableName);
          stmt.skipPreprocess();
          buildInsertStatement(stmt, pSourceRS, colsToSkip);
          try {
            // A failed row does not stop the copy, but it is still counted, so the returned total
            // includes failed rows.
            stmt.executeUpdate(null);
          }
          catch (EpiSQLException e) {
            //
            //  Masking the exception here, we want to continue copying as many rows as we can.
          }
          count++;
          // Commits once count goes past 250, that is every 251 rows; batches already committed
          // stay even if a later row throws.
          if (count > COMMIT_TRX_MAX) {
            pDestStmt.getConnection().commit();
            total += count;
            count = 0;
          }
        }
        finally {
          if (stmt != null) {
            stmt.setStmtToNull();
          }
          SQLFactory.safeClose(stmt);
        }
      }
      success = true;
    }
    finally {
      // On failure, only the rows since the last batch commit are rolled back.
      SQLException commitError = null;
      try {
        if (success == true) {
          pDestStmt.getConnection().commit();
        }
        else {
          pDestStmt.getConnection().rollback();
        }
      }
      catch (SQLException e) {
        //
        //  A commit error is kept and thrown below, we want to still call setAutoCommit on the connection.
        if (success == true) {
          commitError = e;
        }
      }
      try {
        pDestStmt.getConnection().setAutoCommit(autocommit);
      }
      catch (SQLException e) {
        //
        //  Masking the exception here, we want to bubble up the original one if there.
      }
      if (commitError != null) {
        throw commitError;
      }
    }

    // Adds the last, partial batch; an empty source returns 0.
    total += count;
    return total;
  }

  /**
   * Builds the columns and values set for this Insert Statement using the CURRENT RECORD (Which means
   * you've called rs.next())!  From the result set
   */
  public static void buildInsertStatement(InsertStatement pStmt, ResultSet pRS, List pColNamesToSkip) throws DPException, SQLException {
    ResultSetMetaData rsMeta = pRS.getMetaData();
    String val = null;
    int colType;
    String colName;
    SQLFactory factory = pStmt.getSQLFactory();
    SQLTranslator translator = factory.getSQLTranslator();

    for (int i = 1; i <= rsMeta.getColumnCount(); i++) {
      colType = rsMeta.getColumnType(i);
      colName = rsMeta.getColumnName(i);
      // ensure is not an identity column
      if (pColNamesToSkip.contains(colName.toLowerCase()) == true) {
        _log.debug("LOG_DBCOPYUTILS_SKIPPINGCOLFORINSERT", "Skipping column for insert:  {0}", 0,
                   new Object[]{colName});
        //
        //  do nothing
      }
      else {
        // Numeric values are carried as their string text, so precision is kept as the source
        // driver renders it.
        switch (colType) {
        case Types.BIGINT:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER :
        case Types.FLOAT:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.NUMERIC :
          pStmt.addCol(colName, pRS.getString(i));
          break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
          pStmt.addCol(colName, pRS.getBytes(i));
          break;
        case Types.CHAR :
        case Types.LONGVARCHAR :
        case Types.VARCHAR :
          pStmt.addColUnicodeValue(colName, pRS.getString(i), false, false);
          break;
        case Types.TIMESTAMP:
        case Types.DATE:
          Timestamp ts = pRS.getTimestamp(i);
          // A null date, BLOB or CLOB is left out of the insert entirely, not written as an
          // explicit value.
          if (pRS.wasNull() == false) {
            Calendar cal = (Calendar)SQLCreator.typeCastField(ts, BioAttributeTypes.DATE_TYPE, null, null);
            val = translator.toDate(cal, factory.getDbProductName ());
            pStmt.addCol(colName, val);
          }
          break;
        case Types.BLOB:
          InputStream is = pRS.getBinaryStream(i);
          if (pRS.wasNull() == false) {
            pStmt.addCol(colName, is);
          }
          break;
        case Types.CLOB:
          val = MetadataLoader.readBinaryAsString(pRS, i);
          if (pRS.wasNull() == false) {
            pStmt.addColUnicodeValue(colName, val, true, false);
          }
          break;
        // Any other JDBC type, such as BIT or BOOLEAN, fails the whole copy here.
        default:
          _log.info("LOG_DBCOPYUTILS.BUILDINSERTSTATEMENT", "Unrecognized type=" + colType, 0);
          Assert.notImplemented();
        }
      }
    }
  }

  // == Inner class helper methods. ==
  private static ResultSet getEmptyTable(Statement pStmt, String pTableName) throws SQLException {
    ResultSet rs = null;
    try {
      // The always-false condition returns no rows but still gives the column metadata; the table
      // name goes into the SQL as given.
      rs = pStmt.executeQuery("SELECT * FROM " + pTableName + " WHERE 1 = 0");
    }
    catch (Throwable e) {
      throw e;
    }
    return rs;
  }

  /**
   * Gets the column names from the table, using the prefered connection for that matter.
   */
  public static List getColumnNames(Statement pStmt, String pTableName, String pColumnToSkip) throws SQLException {
    List colsToSkip = new ArrayList();
    colsToSkip.add(pColumnToSkip);
    return getColumnNames(pStmt, pTableName, colsToSkip);
  }

  /**
   * Gets the column names from the table, using the prefered connection for that matter.
   */
  public static List getColumnNames(Statement pStmt, String pTableName, List pColumnsToSkip) throws SQLException {
    ResultSet rs = null;
    List columnNames = new ArrayList();
    try {
      rs = getEmptyTable(pStmt, pTableName);
      ResultSetMetaData meta = rs.getMetaData();
      for (int i = 1; i <= (meta.getColumnCount()); i++) {
        String colName = meta.getColumnName(i);
        // Matching here is on the name exactly as the driver returns it, while the returned names
        // are lowercased.
        if (pColumnsToSkip.contains(colName) == true) {
          continue;
        }
        columnNames.add(colName.toLowerCase());
      }
    }
    finally {
      SQLFactory.safeClose(rs);
    }
    return columnNames;
  }

  /**
   * For use in copying data from one location to another.
   * <p>
   * This method attempts to be as cross database as possible.
   *
   * @param pStmt The statement to use, it's expected that you created the statement
   * off whatever connection you want to use.
   * @param pTableName The fully qualified table name, such as &lt;logicalTableSchema&gt;.Customer, this
   * is used to get to the empty resultset from whatever database we're using.
   */
  public static List getColNamesToSkip(Statement pStmt, String pTableName) throws SQLException {
    ResultSet rs = null;
    try {
      rs = getEmptyTable(pStmt, pTableName);
      return getColNamesToSkip(rs.getMetaData());
    }
    finally {
      SQLFactory.safeClose(rs);
    }
  }

  /**
   * For use in copying data from one location to another.
   * <p>
   * This method attempts to be as cross database as possible.
   *
   * @param pMeta The ResultSetMetaData object that contains the column names.
   */
  public static List getColNamesToSkip(ResultSetMetaData pMeta) throws SQLException {
    List skipCols = new ArrayList();
    for (int i = 1; i <= pMeta.getColumnCount(); i++) {
      // Column index starts at 1, Doesn't start with 0 like most arrays.
      //
      // Find identity columns
      if (pMeta.isAutoIncrement(i) == true) {
        // Lowercased so the result matches the lowercase comparison in buildInsertStatement.
        skipCols.add(pMeta.getColumnName(i).toLowerCase());
      }
    }
    return skipCols;
  }

  /**
   * Cleans up an 'UP' RS to be performed against the Rel table.
   *
   * Anything in an _up column that also is in the base table (w/o _up) we skip.
   */
  public static List getUpColumnNames(ResultSetMetaData pMeta) throws SQLException {
    List skipCols = new ArrayList();
    List upCols = new ArrayList();
    List cols = new ArrayList();

    for (int i = 1; i <= pMeta.getColumnCount(); i++) {
      String colName = pMeta.getColumnName(i).toLowerCase();
      if (colName.endsWith("_up") == true) {
        upCols.add(colName);
      }
      else {
        cols.add(colName);
      }
    }

    for (Iterator it = upCols.iterator(); it.hasNext(); ) {
      String upColName = (String)it.next();
      // For example, "amount_up" strips to "amount"; if "amount" is also a column, "amount_up" is
      // skipped.
      String strippedName = upColName.substring(0, upColName.lastIndexOf("_up"));
      if (cols.contains(strippedName) == true) {
        //
        //  Skip it.
        skipCols.add(upColName);
      }
    }
    return skipCols;
  }

  /**
   * Cleans up an 'UP' RS to be performed against the Rel table.
   *
   * Anything in an _up column that also is in the base table (w/o _up) we skip.
   */
  public static List getUpColumnNames(Iterator it) throws SQLException {
    List skipCols = new ArrayList();
    List upCols = new ArrayList();
    List cols = new ArrayList();

    // Names are compared exactly as supplied and are not lowercased, unlike the metadata form.
    while (it.hasNext() == true) {
      String colName = (String)it.next();
      if (colName.endsWith("_up") == true) {
        upCols.add(colName);
      }
      else {
        cols.add(colName);
      }
    }

    for (Iterator nestedIt = upCols.iterator(); nestedIt.hasNext(); ) {
      String upColName = (String)nestedIt.next();
      String strippedName = upColName.substring(0, upColName.lastIndexOf("_up"));
      if (cols.contains(strippedName) == true) {
        //
        //  Skip it.
        skipCols.add(upColName);
      }
    }
    return skipCols;
  }

}
