package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides a simple framework for creating SQL Insert Statements.
 * 
 */
public class InsertStatement {

  protected static ILoggerCategory _log =
    LoggerFactory.getInstance(InsertStatement.class);

  protected Statement _stmt;
  protected PreparedStatement _pstmt;
  // The insert asks JDBC for the keys the database makes (no last-key query for the product).
  private boolean _returnKeys;
  protected SQLFactory _sqlFactory;
  /**
   * releaseInternals does its work only while this is false and sets it back to true, so a
   * repeated call does nothing.
   */
  protected boolean _releasedInternals = true;
  protected String _table;
  protected String _columns;
  protected String _values;
  protected FullSelect _fullSelect;
  /**
   * _colList and _valuesList grow in step, one entry per addCol call. _inputStreamList holds, in
   * order, the value for each "?" placed in _valuesList, and entry i is bound to parameter i+1.
   */
  protected List _colList = new ArrayList();
  protected List _valuesList = new ArrayList();
  protected List _inputStreamList = new ArrayList();
  protected boolean _enforceRowLock = false;
  /**
   * Identifier quote taken from the factory in initialize; every column name is wrapped in it.
   */
  protected String SQL_QUOTE;
  protected boolean _skipPreprocess = false;

  /**
   * Constructor
   */
  protected InsertStatement() {}

  /**
   * Initialize the internal data of this object
   */
  protected void initialize(Statement stmt, SQLFactory sqlFactory) {
    _stmt = stmt;
    _sqlFactory = sqlFactory;
    _colList.clear();
    _valuesList.clear();
    _inputStreamList.clear();
    _table = null;
    _columns = null;
    _values = null;
    _fullSelect = null;
    _enforceRowLock = false;
    SQL_QUOTE = _sqlFactory.sqlQuote();
    _skipPreprocess = false;
  }

  /**
   * Returns the SQLFactory object associated with this object
   */
  public SQLFactory getSQLFactory() {
    return _sqlFactory;
  }

  /**
   * Set the table for the insert.
   */
  public InsertStatement table(String tableName) {
    _table = tableName;
    return this;
  }

  public void SetEnforceRowLock(boolean enforceRowLock) {
    _enforceRowLock = enforceRowLock;
  }

  /**
   * Add a column and expression to the InsertStatement.
   */
  public InsertStatement addCol(String column, String expression) {
    // Dropping the full select matters because evaluateClauses prefers it over the column lists
    // whenever it is set.
    _fullSelect = null;
    _colList.add( new StringBuffer().append(SQL_QUOTE)
                                    .append(column)
                                    .append(SQL_QUOTE)
                                    .toString());
    // The expression goes into the SQL text as given, with no parameter marker and nothing bound.
    _valuesList.add(expression);
    return this;
  }

  /**
   * The string is bound later through setPreparedString instead of being placed in the SQL text.
   */
  protected InsertStatement addColUnicodeString(String column, String expression) {
    _fullSelect = null;
    _colList.add( new StringBuffer().append(SQL_QUOTE)
                                    .append(column)
                                    .append(SQL_QUOTE)
                                    .toString());
    _valuesList.add("?");
    _inputStreamList.add(expression);
    return this;

  }

  /**
   * Adds a <source>java.util.Date</source> to a column.
   * @param <column> a column.
   * @param <date> a java.util.Date
   * @return this InsertStatement
   */
  public InsertStatement addCol(String column, Date date) {
    _fullSelect = null;
    _colList.add( new StringBuffer().append(SQL_QUOTE)
                                    .append(column)
                                    .append(SQL_QUOTE)
                                    .toString());
    _valuesList.add("?");
    _inputStreamList.add(date);
    return this;
  }

  /**
   * Adds a number of bytes to a column
   * @param <column> a column
   * @param <expression> a number of bytes
   * @return this InsertStatement
   */
  public InsertStatement addCol(String column, byte[] expression) {
    // A null array falls back to the string overload with null, which StringBuffer writes as the
    // literal null in the VALUES list.
    if (expression == null) {
      return addCol(column, (String)null);
    }
    // Wrapping in a stream makes it bind through setBinaryStream with its full length. A
    // 16-byte array binds with length 16, and an empty one with 0.
    return addCol(column, new ByteArrayInputStream(expression));
  }

  /**
   * Adds a streamed value to a column.
   * @param <column> the column to insert the value
   * @param <in> the stream
   * @return this InsertStatement
   */
  public InsertStatement addColStreamable(String column, InputStream in) {
    return (addCol(column,in));
  }

  /**
   * Adds a GUID to a column.
   * @param <column> a column
   * @param <expression> a GUID value to insert into the <source>column</source>
   * @return this InsertStatement
   */
  public InsertStatement addCol(String column, GUID expression) {
    // A null GUID becomes a literal null in the VALUES list, as for byte arrays.
    if (expression == null) {
      return addCol(column, (String)null);
    }

    _fullSelect = null;
    _colList.add( new StringBuffer().append(SQL_QUOTE)
                                    .append(column)
                                    .append(SQL_QUOTE)
                                    .toString());
    _valuesList.add("?");
    _inputStreamList.add(expression);

    return this;
  }

  public InsertStatement addColUnicodeValue(String column, String expression, boolean isColumnClob, boolean isColumnNcharBased) {
      return (addColUnicodeString(column, expression));
  }

  /**
   * The stream is read at execute time and closed after executeUpdate returns.
   */
  public InsertStatement addCol(String column, InputStream expression) {
    _fullSelect = null;
    _colList.add( new StringBuffer().append(SQL_QUOTE)
                                    .append(column)
                                    .append(SQL_QUOTE)
                                    .toString());
    _valuesList.add("?");
    _inputStreamList.add(expression);
    return this;
  }

  /**
   * Add a list of columns and a full SELECT to the InsertStatement.
   */
  public InsertStatement selectValues(String columns, FullSelect selectedValues) {
    // The select's text replaces _values in evaluateClauses. _columns is the caller's column text,
    // used without quoting. Any earlier addCol entries are ignored until another addCol clears the
    // select.
    _values = null;
    _columns = columns;
    _fullSelect = selectedValues;
    return this;
  }

  /**
   * An internal routine to execute the update.
   * @param sql is the actual SQL statement to execute
  */
  protected int executeUpdateCommonCode(String sql, SearchCondition sCondition) throws EpiSQLException {
      int retval = 0;
      try{
	  Connection con = _stmt.getConnection();
	  // Subclass hook run on the same connection before the insert.
	  retval = preProcessLobs(con);
	  if (_inputStreamList.isEmpty()) {
	      retval = _returnKeys ? _stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS) : _stmt.executeUpdate(sql);
	  }
	  else {
	      _pstmt = _returnKeys ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : con.prepareStatement(sql);
	      InputStream tempIP = null;
	      Object insertObj = null;
	      // NCHAR options are applied before any parameter is bound.
	      setNCharOptions(_pstmt);

	      for (int iCount = 0; iCount < _inputStreamList.size(); iCount++) {
		  insertObj = _inputStreamList.get(iCount);

		  if (insertObj instanceof InputStream) {
		      byte[] data = Algorithms.getBytesFromStream((InputStream)insertObj, -1);
		      tempIP = new ByteArrayInputStream(data);

		      // The stream is bound with its full length, 0 for an empty one.
		      int size = data.length;
		      _pstmt.setBinaryStream(iCount + 1, tempIP, size);
		  }
		  else if (insertObj instanceof Date) {
		      // Only the millisecond instant is carried over; it is bound through setDate as a SQL
		      // DATE.
		      _pstmt.setDate(iCount + 1, new java.sql.Date(((Date)insertObj).getTime()));
		  }
		  else if (insertObj instanceof GUID) {
		      _pstmt.setBytes(iCount + 1, ((GUID)insertObj).getByteValueOfGuid());
		  }
                  else {
                      // Any other entry, including null, is cast to String; an object of another
                      // type throws ClassCastException here.
                      setPreparedString(_pstmt,iCount + 1, (String) insertObj );
                  }
	      }

	      retval = _pstmt.executeUpdate();
	      insertObj = null;
	      // Close the streams explicitly.
	      for(int iCount = 0; iCount < _inputStreamList.size(); iCount++) {
		  if (_inputStreamList.get(iCount) instanceof InputStream) {
		      ((InputStream)_inputStreamList.get(iCount)).close();
		  }
	      }

         }
          // Runs after both the plain and the prepared path.
          postProcessLobs(sCondition);
      }
      catch(SQLException ex){
          throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
          _sqlFactory.getDbProductName(), toSQLWithParamString());
      }
      catch(IOException ex) {
	  throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
	  _sqlFactory.getDbProductName(), toSQLWithParamString());
      }
      catch(EpiException ex) {
	  throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
	  _sqlFactory.getDbProductName(), toSQLWithParamString());
      }

      return retval;
  }

  /**
   * Skip the SQL translation step when executing an SQL command.
   */
  public void skipPreprocess() {
      _skipPreprocess = true;
  }

  /**
   * Execute the SQL statement.
   * @return The row count for SQL UPDATE, INSERT or DELETE statements.
   */
  public int executeUpdate(SearchCondition sCondition) throws EpiSQLException {
      // The SQL is translated unless skipPreprocess was called. It is logged at info when
      // queryTime is positive and the call took longer, and at debug otherwise.
      int retval = 0;
      Timer timer = new Timer();
      String sql = (_skipPreprocess ? toSQLString() :
                    preprocessSQL(toSQLString()));

      timer.start();

      // -1 stands for no perf event; stopEvent still receives it in the finally.
      int tthndl =
          PerfMonitor.isEnabled() ?
          PerfMonitor.startEvent(
              com.quaretec.shr.util.sql.InsertStatement.class, sql) :
          -1;
      try {
          retval = executeUpdateCommonCode(sql, sCondition);
      }
      finally {
          PerfMonitor.stopEvent(tthndl, null, null);
      }

      // Reached only when the update returns normally; an exception skips the timing log.
      timer.stop();
      if (SQLFactory.queryTime > 0 &&
          timer.getDuration() > SQLFactory.queryTime)
        {
      _log.info(
				 "LOG_INSERTSTATEMENTEXECUTEUPDATERETURNED",
				 "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1}  \n\t Thread: {4}",
				 2,
				 new String[] {
				   _sqlFactory.getDbURL(_stmt),
				   _sqlFactory.getDbProductName(),
				   timer.getPrettyDuration2(0),
				   sql,
				   Thread.currentThread().toString()});
      }
      else {
    	  _log.debug(
					 "LOG_INSERTSTATEMENTEXECUTEUPDATERETURNED",
					 "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1}  \n\t Thread: {4}",
					 2,
					 new String[] {
					   _sqlFactory.getDbURL(_stmt),
					   _sqlFactory.getDbProductName(),
					   timer.getPrettyDuration2(0),
					   sql,
					   Thread.currentThread().toString()});

      }
      return retval;
  }

  /**
   * Executes the insert and reads the last key used.
   * @param <sequenceName> The name of the sequence which optionally has been
   *                       used.
   */
  public int executeUpdate(String sequenceName, Integer[] lastKeyUsed) throws EpiSQLException {
    try {
      Connection con = null;

      // The insert and the last-key query run on the statement's connection
      // within one transaction.
      con = _stmt.getConnection();
      return executeUpdate(sequenceName, lastKeyUsed, con);
    }
    catch (SQLException ex) {
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
          _sqlFactory.getDbProductName(), toSQLWithParamString());
    }
  }

  /**
   * Runs only the post-insert LOB step. It returns 0 unless a subclass overrides postProcessLobs.
   */
  public int executeUpdateFollowUp(SearchCondition sCondition) throws EpiSQLException {
      try {
	  return(postProcessLobs(sCondition));
      }
      catch (SQLException ex) {
	  throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
	  _sqlFactory.getDbProductName(), toSQLWithParamString());
      }
      catch (IOException ex)
      {
    	  throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
    	  		_sqlFactory.getDbProductName(), toSQLWithParamString());
      }
  }

  /**
   * Executes the insert and the last-key query in one transaction on the
   * given connection.
   */
  private int executeUpdate(String sequenceName, Integer[] lastKeyUsed,
                            Connection con)
       throws EpiSQLException
    {
    int retval = 0;
    boolean success = false;
    boolean oldAutoCommitStatus = true;
    ResultSet rs = null;
    Timer timer = new Timer();
    // Always translated here; skipPreprocess is not consulted.
    String sql = preprocessSQL(toSQLString());

    try {
      oldAutoCommitStatus = con.getAutoCommit();
      timer.start();

      //
      // All DB trips that belong to this insert must follow this point so
      // they run within the transaction.
      //

      con.setAutoCommit(false);

      String keyQuery = getLastKeyUsedQuery(sequenceName);
      _returnKeys = keyQuery == null;
      retval = executeUpdateCommonCode(sql, null);

      // Read the last key used within the same transaction (or the keys JDBC returns).
      rs = _returnKeys ? (_inputStreamList.isEmpty() ? _stmt : _pstmt).getGeneratedKeys() : _stmt.executeQuery(keyQuery);
      // With no row returned, lastKeyUsed[0] keeps the value the caller put there.
      if (rs.next()) {
        lastKeyUsed[0] = new Integer(rs.getInt(1));
      }

      if (oldAutoCommitStatus) {
        con.commit();
      }

      success = true;
      timer.stop();

    }
    catch (SQLException ex) {
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
          _sqlFactory.getDbProductName(), toSQLWithParamString());
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException e) {}
      }

      if (!success && con != null) {
        try {
          con.rollback();
        }
        catch (SQLException ex) {}
      }

      try {
        if (con != null) {
          con.setAutoCommit(oldAutoCommitStatus);
        }
      }
      catch (SQLException ex) {}
    }

    // The log reads lastKeyUsed[0], so by this point it must hold a value from the query or from
    // the caller.
    if (SQLFactory.queryTime > 0 &&
          timer.getDuration() > SQLFactory.queryTime) {
      _log.info(
				 "LOG_INSERTSTATEMENT.EXECUTEUPDATE_2RETURNED",
				 "LastKeyUsed: {3}: Duration: {2} SQL: {4} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {5}",
				 2,
				 new String[] {
				   _sqlFactory.getDbURL(_stmt),
				   _sqlFactory.getDbProductName(),
				   timer.getPrettyDuration2(0),
				   lastKeyUsed[0].toString(),
				   sql,
				   Thread.currentThread().toString()});
    }
    else {
       _log.debug(
                 "LOG_INSERTSTATEMENT.EXECUTEUPDATE_2RETURNED",
                 "LastKeyUsed: {3}: Duration: {2} SQL: {4} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {5}",
                 2,
                 new String[] {
                   _sqlFactory.getDbURL(_stmt),
                   _sqlFactory.getDbProductName(),
                   timer.getPrettyDuration2(0),
                   lastKeyUsed[0].toString(),
                   sql,
                   Thread.currentThread().toString()});

      }
    return retval;
  }

 /**
  * Returns this InsertStatement as a SQL String.
  */
  public String toSQLString()
  {
    // evaluateClauses must run first; it fills _columns and _values, which both the buffer sizing
    // and the text below rely on. With SQL_QUOTE as a double quote, columns a and b with values 1
    // and ? give INSERT INTO T ("a", "b") VALUES (1, ?).
    boolean isFullSelect = evaluateClauses();
    StringBuffer buf = getCustomStringBuffer();
    buf.append("INSERT INTO ").append(_table);

    if (_columns != null) {
      buf.append(" (").append(_columns).append(")");
    }

    if (!isFullSelect) {
      buf.append(" VALUES (").append(_values).append(")");
    }
    else {
      buf.append(_values);
    }
    return buf.toString();
  }

    /**
     * Returns the SQL String with each parameter marker replaced by its
     * value, for diagnostics.
     */
    public String toSQLWithParamString()
    {
        String SQL_PARAM = "?";
        String sql = toSQLString();
        String sqlWithParam = "";
        int lastIndex = 0;
        int curIndex = 0;
        String sValue = "";
        for(int i=0; i<_inputStreamList.size(); i++) {
            curIndex = sql.indexOf(SQL_PARAM, lastIndex);
            Object insertObj = _inputStreamList.get(i);
            if (insertObj == null) {
                sValue = "NULL";
            }
            else if (insertObj instanceof InputStream) {
                sValue = "'<BLOB/CLOB/TEXT>'";
            }
            else if (insertObj instanceof Date) {
                sValue = new StringBuffer().append("'")
            .append(new Long(((Date)insertObj).getTime()).toString())
            .append("'").toString();
            }
            else if (insertObj instanceof GUID) {
                sValue = new StringBuffer().append("0x")
                    .append(((GUID)insertObj).toString())
                    .toString();
            }
            else {
                sValue = new StringBuffer().append("'")
                    .append((String)insertObj)
                    .append("'").toString();
            }
            sqlWithParam = new StringBuffer().append(sqlWithParam)
                .append(sql.substring(lastIndex, curIndex))
                .append(sValue).toString();
            lastIndex = curIndex + 1; // move one past ?
        }

        // With no entries lastIndex is still 0, so the whole SQL is copied.
        if (lastIndex < sql.length())
        {
            sqlWithParam = new StringBuffer().append(sqlWithParam)
            .append(sql.substring(lastIndex, sql.length()))
            .toString();
        }

        return sqlWithParam;
    }

  /**
   * Returns the name of the table for this insert.
   */
  public String getTable()
  {
    return _table;
  }

  /**
   * Returns the cached list of values.
   */
  public List getValueList()
  {
    return _valuesList;
  }

  /**
   * Returns the cached list of InputStreams.
   */
  public List getInputStreamList()
  {
    return _inputStreamList;
  }

  /**
   * Returns the cached list of columns.
   */
  public List getColumnList()
  {
    return _colList;
  }

  /**
   * Closes the InsertStatement and returns it to the factory.
   */
  public void close() throws SQLException
  {
    try {
      if (_pstmt != null) {
        _pstmt.close();
      }
      if (_stmt != null) {
        _stmt.close();
      }
    }
    finally {
      _sqlFactory.releaseInsert(this);
    }
  }

  /**
   * With _stmt null, close() skips closing it.
   */
  public void setStmtToNull() {
    _stmt = null;
  }

  /**
   * Release all internal references to objects.
   */
  protected void releaseInternals()
  {
    if (_releasedInternals == false) {
      SQLFactory.safeClose(_stmt);
      SQLFactory.safeClose(_pstmt);

      _table = null;
      _columns = null;
      _values = null;

      _colList.clear();
      _valuesList.clear();
      _inputStreamList.clear();

      // Release any imported objects
      _sqlFactory.releaseFullSelect(_fullSelect);

      _enforceRowLock = false;
      _releasedInternals = true;
    }
  }

  /**
   * If translation throws, the untranslated statement is returned and the error logged, so
   * execution goes ahead with the raw SQL.
   */
  public String preprocessSQL(String statement, SQLFactory sqlFactory)
  {
    String retval = null;
    try {
      retval = sqlFactory.getSQLTranslator().translateSQL(statement,
                                     sqlFactory.getDbProductName());
    }
    catch (Exception e) {
      retval = statement;
      _log.error(new EpiException(
						   "EXP_INSERTSTATEMENT.PREPROCESSSQL",
						   "For DB: {1}, there was an error translating string: '{0}'",
						   2,
						   e,
						   new String[] {statement, _sqlFactory.getDbProductName()}));
    }
    return retval;
  }

  protected  String preprocessSQL(String statement)
  {
    return preprocessSQL(statement, _sqlFactory);
  }

  /**
   * Evaluates the clauses to know if we're dealing with VALUES or a FULL SELECT.
   * @return <source>true</source> if we have a FullSelect, <source>false</source>
   * otherwise.
   */
  protected boolean evaluateClauses()
  {
    boolean isFullSelect = false;
    if (_fullSelect != null) {
      isFullSelect = true;
      _values = _fullSelect.toSQLString();
    }
    else {
      StringBuffer buf = new StringBuffer();
      for (int i=0; i<_colList.size(); i++) {
        if (i > 0) buf.append(", ");
        buf.append(_colList.get(i));
      }
      _columns = buf.toString();

      buf.setLength(0);
      for (int i=0; i<_valuesList.size(); i++) {
        if (i > 0) buf.append(", ");
        buf.append(_valuesList.get(i));
      }
      _values = buf.toString();
    }
    return isFullSelect;
  }

  /**
   * Returns a  StringBuffer for use by the toSQLString() method, sized from
   * the table, column and value strings.
   * @return a <source>StringBuffer</source> of sufficient length to support the
   * statement to return.
   */
  protected StringBuffer getCustomStringBuffer()
  {
    // 30 covers the keywords and punctuation, and StringBuffer grows past it if needed. _table and
    // _values must be non-null. Table T1, columns of 11 chars and values of 4 give a capacity of
    // 47.
    int length = 30;

    length += _table.length();

    if (_columns != null) {
      length += _columns.length();
    }
    length += _values.length();

    return new StringBuffer(length);
  }

  /**
   * The query of the key the database made last: SQL Server's and DB2's; null for any other
   * product, whose key is read through JDBC's generated keys.
   */
  protected String getLastKeyUsedQuery(String sequenceName)
          throws SQLException {
    String retval = null;
    String dbProductName = _sqlFactory.getDbProductName();
    if(DBDatabaseMetaData.isSameVendor(dbProductName, DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
      retval = "SELECT @@IDENTITY";
    }
    else if(DBDatabaseMetaData.isSameVendor(dbProductName, DBDatabaseMetaData.DB2_PRODUCT_NAME)) {
      retval = "SELECT IDENTITY_VAL_LOCAL() FROM SYSIBM.SYSDUMMY1";
    }
    return retval;
  }

    /** Binds a string parameter; subclasses may override. */
    protected void setPreparedString(PreparedStatement _pstmt,
                                    int colCounter, String insertStr)
        throws SQLException, IOException {
        _pstmt.setString(colCounter, insertStr);
    }

    /**
     * Runs before any parameter is bound; does nothing here.
     */
    protected void setNCharOptions(PreparedStatement _pstmt) {
    }

    /**
     * Hooks run before and after the insert; both do nothing and return 0 here.
     */
    protected int preProcessLobs(Connection con) throws SQLException, EpiSQLException {
	return 0;
    }

    protected int postProcessLobs(SearchCondition sCondition) throws SQLException,
							IOException, EpiSQLException {
        return 0;
    }

}
