package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides a simple framework for creating SQL Update Statements:
 * UPDATE table alias SET col1=expr1, col2=? WHERE condition, or, with setSelect,
 * UPDATE table alias SET (col1, col2)=(SELECT ...) WHERE condition.
 * <p>
 * Values added with the non-String addCol forms and addColUnicodeValue are bound as parameters
 * ("?") in the order they were added, followed by the values of the WHERE condition.
 * Instances come from the SQLFactory (newUpdate) and are pooled.
 */
public class UpdateStatement {

  protected static ILoggerCategory _log =
    LoggerFactory.getInstance(UpdateStatement.class);

  protected Statement _stmt;
  protected PreparedStatement _pstmt;
  protected SQLFactory _sqlFactory;
  /**
   * releaseInternals does its work only while this is false and sets it back to true, so a
   * repeated call does nothing.
   */
  protected boolean _releasedInternals = true;
  protected String _table;
  protected String _alias;
  /** The SET list, built by evaluateClauses */
  protected String _assignments;
  protected String _whereStr;
  protected SearchCondition _where;
  /**
   * _colList and _valuesList grow in step, one entry per addCol call. _inputStreamList holds, in
   * order, the value for each "?" placed in _valuesList, and entry i is bound to parameter i+1.
   */
  protected List _colList = new ArrayList();
  protected List _valuesList = new ArrayList();
  protected List _inputStreamList = new ArrayList();
  /** Values of the WHERE condition, bound after those of _inputStreamList */
  protected List _inputValueListForWhere = new ArrayList();
  /** Columns set from _fullSelect: SET (c1, c2)=(SELECT ...) */
  protected List _selectColList = new ArrayList();
  protected FullSelect _fullSelect;
  protected boolean _enforceRowLock = false;
  /**
   * Identifier quote taken from the factory in initialize; every column name is wrapped in it.
   */
  protected String SQL_QUOTE;
  protected boolean _skipPreprocess = false;

  /**
   * Constructor
   */
  protected UpdateStatement() {}

  /**
   * Initialize the internal data of this object
   */
  protected void initialize(Statement stmt, SQLFactory sqlFactory) {
    _stmt = stmt;
    _pstmt = null;
    _sqlFactory = sqlFactory;
    _colList.clear();
    _valuesList.clear();
    _inputStreamList.clear();
    _inputValueListForWhere.clear();
    _selectColList.clear();
    _table = null;
    _alias = null;
    _assignments = null;
    _whereStr = null;
    _where = null;
    _fullSelect = null;
    _enforceRowLock = false;
    SQL_QUOTE = _sqlFactory.sqlQuote();
    _skipPreprocess = false;
    _releasedInternals = false;
  }

  /**
   * Returns the SQLFactory object associated with this object
   */
  public SQLFactory getSQLFactory() {
    return _sqlFactory;
  }

  /**
   * Sets the table to update.
   */
  public UpdateStatement table(String tableName) {
    return table(tableName, "");
  }

  /**
   * Sets the table to update and its alias; an empty alias leaves two spaces before SET.
   */
  public UpdateStatement table(String tableName, String alias) {
    _table = tableName;
    _alias = (alias == null) ? "" : alias;
    return this;
  }

  public void SetEnforceRowLock(boolean enforceRowLock) {
    _enforceRowLock = enforceRowLock;
  }

  private String quote(String column) {
    return new StringBuffer().append(SQL_QUOTE).append(column).append(SQL_QUOTE).toString();
  }

  /**
   * Sets a column to an expression written into the SQL text as given, e.g. "NULL" or "0".
   */
  public UpdateStatement addCol(String column, String expression) {
    _fullSelect = null;
    _colList.add(quote(column));
    _valuesList.add(expression);
    return this;
  }

  /**
   * The string is bound later through setPreparedString instead of being placed in the SQL text.
   */
  protected UpdateStatement addColUnicodeString(String column, String expression) {
    _fullSelect = null;
    _colList.add(quote(column));
    _valuesList.add("?");
    _inputStreamList.add(expression);
    return this;
  }

  /**
   * Sets a column to a string value, bound as a parameter. The flags matter to subclasses for
   * databases that store CLOB or national-character columns differently.
   */
  public UpdateStatement addColUnicodeValue(String column, String expression, boolean isColumnClob, boolean isColumnNcharBased) {
    return addColUnicodeString(column, expression);
  }

  /**
   * Sets a column to a date, bound as a SQL DATE.
   */
  public UpdateStatement addCol(String column, Date date) {
    _fullSelect = null;
    _colList.add(quote(column));
    _valuesList.add("?");
    _inputStreamList.add(date);
    return this;
  }

  /**
   * Sets a column to a GUID, bound as its bytes; null sets the column to NULL.
   */
  public UpdateStatement addCol(String column, GUID expression) {
    if (expression == null) {
      return addCol(column, "NULL");
    }
    _fullSelect = null;
    _colList.add(quote(column));
    _valuesList.add("?");
    _inputStreamList.add(expression);
    return this;
  }

  /**
   * Sets a column to bytes, bound as a binary stream; null sets the column to NULL.
   */
  public UpdateStatement addCol(String column, byte[] expression) {
    if (expression == null) {
      return addCol(column, "NULL");
    }
    return addCol(column, new ByteArrayInputStream(expression));
  }

  /**
   * Sets a column from a stream; it is read at execute time and closed afterwards.
   */
  public UpdateStatement addCol(String column, InputStream expression) {
    _fullSelect = null;
    _colList.add(quote(column));
    _valuesList.add("?");
    _inputStreamList.add(expression);
    return this;
  }

  public UpdateStatement addColStreamable(String column, InputStream in) {
    return addCol(column, in);
  }

  /**
   * Adds a column to the list set from the select given to setSelect. The name is used as given.
   */
  public UpdateStatement addColForSelect(String column) {
    _selectColList.add(column);
    return this;
  }

  /**
   * Sets the columns of addColForSelect from a select: SET (c1, c2)=(SELECT ...). The select is
   * released with this statement.
   */
  public UpdateStatement setSelect(FullSelect select) {
    _fullSelect = select;
    return this;
  }

  /**
   * Sets the search condition; its values are bound after the SET values.
   */
  public UpdateStatement where(SearchCondition searchCondition) {
    _whereStr = null;
    _where = searchCondition;
    List valueList = searchCondition.getValueList();
    for (int i = 0; i < valueList.size(); i++)
      _inputValueListForWhere.add(valueList.get(i));
    return this;
  }

  /**
   * Sets the search condition as SQL text.
   */
  public UpdateStatement where(String where) {
    _where = null;
    _whereStr = where;
    return this;
  }

  /**
   * Skip the SQL translation step when executing an SQL command.
   */
  public void skipPreprocess() {
    _skipPreprocess = true;
  }

  /**
   * Builds _assignments and _whereStr from the columns, the select and the condition object.
   */
  protected void evaluateClauses() {
    StringBuffer buf = new StringBuffer();
    if (_fullSelect != null) {
      buf.append('(');
      for (int i = 0; i < _selectColList.size(); i++) {
        if (i > 0) buf.append(", ");
        buf.append(_selectColList.get(i));
      }
      buf.append(")=(").append(_fullSelect.toSQLString()).append(')');
    }
    else {
      for (int i = 0; i < _colList.size(); i++) {
        if (i > 0) buf.append(", ");
        buf.append(_colList.get(i)).append('=').append(_valuesList.get(i));
      }
    }
    _assignments = buf.toString();
    if (_where != null) {
      _whereStr = _where.toSQLString();
    }
  }

  /**
   * Returns a StringBuffer for use by the toSQLString() method, sized from the table,
   * assignments and condition.
   */
  protected StringBuffer getCustomStringBuffer() {
    int length = 30;
    length += (_table == null) ? 0 : _table.length();
    length += (_alias == null) ? 0 : _alias.length();
    length += (_assignments == null) ? 0 : _assignments.length();
    length += (_whereStr == null) ? 0 : _whereStr.length();
    return new StringBuffer(length);
  }

  /**
   * Returns this UpdateStatement as a SQL String.
   */
  public String toSQLString() {
    evaluateClauses();
    StringBuffer buf = getCustomStringBuffer();
    buf.append("UPDATE ")
       .append(_table)
       .append(' ')
       .append(_alias)
       .append(" SET ")
       .append(_assignments);
    // A null or empty where string leaves out WHERE, so every row of the table is updated.
    if (_whereStr != null && _whereStr.length() > 0) {
      buf.append(" WHERE ").append(_whereStr);
    }
    return buf.toString();
  }

  /**
   * Returns the SQL String with each parameter marker replaced by its value, for diagnostics.
   */
  public String toSQLWithParamString() {
    String sql = toSQLString();
    List values = new ArrayList(_inputStreamList);
    values.addAll(_inputValueListForWhere);
    StringBuffer buf = new StringBuffer();
    int lastIndex = 0;
    for (int i = 0; i < values.size(); i++) {
      int curIndex = sql.indexOf('?', lastIndex);
      if (curIndex < 0)
        break;
      Object value = values.get(i);
      String sValue;
      if (value == null) {
        sValue = "NULL";
      }
      else if (value instanceof InputStream) {
        sValue = "'<BLOB/CLOB/TEXT>'";
      }
      else if (value instanceof Date) {
        sValue = "'" + ((Date) value).getTime() + "'";
      }
      else if (value instanceof GUID) {
        sValue = "0x" + value.toString();
      }
      else if (value instanceof byte[]) {
        sValue = "'<BINARY>'";
      }
      else {
        sValue = "'" + value + "'";
      }
      buf.append(sql.substring(lastIndex, curIndex)).append(sValue);
      lastIndex = curIndex + 1;
    }
    buf.append(sql.substring(lastIndex));
    return buf.toString();
  }

  /**
   * Executes the update.
   * @return the number of rows updated.
   */
  public int executeUpdate() throws EpiSQLException {
    int retval = 0;
    Timer timer = new Timer();
    String sql = (_skipPreprocess ? toSQLString() : preprocessSQL(toSQLString()));

    int tthndl = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(UpdateStatement.class, sql) : -1;
    try {
      Connection con = _stmt.getConnection();
      retval = preProcessLobs(con);

      // Without columns only the LOB pre- and post-processing happen.
      if (_colList.size() > 0 || _fullSelect != null) {
        timer.start();
        if (_inputStreamList.isEmpty() && _inputValueListForWhere.isEmpty()) {
          retval = _stmt.executeUpdate(sql);
        }
        else {
          _pstmt = con.prepareStatement(sql);
          setNCharOptions(_pstmt);
          int colCounter = 1;
          for (int i = 0; i < _inputStreamList.size(); i++, colCounter++) {
            Object value = _inputStreamList.get(i);
            if (value instanceof InputStream) {
              InputStream in = (InputStream) value;
              byte[] data = Algorithms.getBytesFromStream(in, -1);
              _pstmt.setBinaryStream(colCounter, new ByteArrayInputStream(data), data.length);
            }
            else if (value instanceof Date) {
              _pstmt.setDate(colCounter, new java.sql.Date(((Date) value).getTime()));
            }
            else if (value instanceof GUID) {
              _pstmt.setBytes(colCounter, ((GUID) value).getByteValueOfGuid());
            }
            else {
              setPreparedString(_pstmt, colCounter, (String) value);
            }
          }
          for (int i = 0; i < _inputValueListForWhere.size(); i++, colCounter++) {
            Object value = _inputValueListForWhere.get(i);
            if (value instanceof GUID) {
              _pstmt.setBytes(colCounter, ((GUID) value).getByteValueOfGuid());
            }
            else if (value instanceof byte[]) {
              _pstmt.setBytes(colCounter, (byte[]) value);
            }
            else {
              _pstmt.setString(colCounter, (String) value);
            }
          }
          retval = _pstmt.executeUpdate();
          // Streams are closed only after the update has run.
          for (int i = 0; i < _inputStreamList.size(); i++) {
            if (_inputStreamList.get(i) instanceof InputStream)
              ((InputStream) _inputStreamList.get(i)).close();
          }
        }
        timer.stop();
      }
      postProcessLobs(con);
    }
    catch (SQLException ex) {
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
          _sqlFactory.getDbProductName(), toSQLWithParamString());
    }
    catch (IOException ex) {
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
          _sqlFactory.getDbProductName(), toSQLWithParamString());
    }
    catch (EpiException ex) {
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),
          _sqlFactory.getDbProductName(), toSQLWithParamString());
    }
    finally {
      PerfMonitor.stopEvent(tthndl, null, null);
    }

    String[] args = new String[] { _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(),
        timer.getPrettyDuration2(0), sql, Thread.currentThread().toString() };
    if (SQLFactory.queryTime > 0 && timer.getDuration() > SQLFactory.queryTime) {
      _log.info("LOG_UPDATESTATEMENTEXECUTEUPDATERETURNED",
                "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}", 4, args);
    }
    else {
      _log.debug("LOG_UPDATESTATEMENTEXECUTEUPDATERETURNED",
                 "Duration: {2} SQL: {3} \n\t  Server: {0}: \n\t DB: {1} \n\t Thread: {4}", 4, args);
    }
    return retval;
  }

  /**
   * If translation throws, the untranslated statement is returned and the error logged.
   */
  public String preprocessSQL(String statement, SQLFactory sqlFactory) {
    String retval = null;
    try {
      retval = sqlFactory.getSQLTranslator().translateSQL(statement, sqlFactory.getDbProductName());
    }
    catch (Exception e) {
      retval = statement;
      _log.error(new EpiException("EXP_UPDATESTATEMENT.PREPROCESSSQL",
          "For DB: {1}, there was an error translating string: '{0}'", 4, e,
          new String[] { statement, _sqlFactory.getDbProductName() }));
    }
    return retval;
  }

  protected String preprocessSQL(String statement) {
    return preprocessSQL(statement, _sqlFactory);
  }

  /** Binds a string parameter; subclasses may override. */
  protected void setPreparedString(PreparedStatement pstmt, int colCounter, String value)
      throws SQLException, IOException {
    pstmt.setString(colCounter, value);
  }

  /**
   * Runs before any parameter is bound; does nothing here.
   */
  protected void setNCharOptions(PreparedStatement pstmt) {
  }

  /**
   * Hooks run before and after the update; they do nothing here and the first returns 0.
   */
  protected int preProcessLobs(Connection con) throws SQLException, EpiSQLException {
    return 0;
  }

  protected void postProcessLobs(Connection con) throws SQLException, IOException {
  }

  /**
   * Returns the name of the table for this update.
   */
  public String getTable() {
    return _table;
  }

  /**
   * Returns the cached list of columns.
   */
  public List getColList() {
    return _colList;
  }

  /**
   * Returns the cached list of values, one per column.
   */
  public List getValuesList() {
    return _valuesList;
  }

  /**
   * Returns the values bound as parameters of the SET list.
   */
  public List getInputStreamList() {
    return _inputStreamList;
  }

  /**
   * Closes the UpdateStatement and returns it to the factory.
   */
  public void close() throws SQLException {
    try {
      if (_pstmt != null) {
        _pstmt.close();
      }
      if (_stmt != null) {
        _stmt.close();
      }
    }
    finally {
      _sqlFactory.releaseUpdate(this);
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
  protected void releaseInternals() {
    if (_releasedInternals == false) {
      SQLFactory.safeClose(_stmt);
      SQLFactory.safeClose(_pstmt);
      _stmt = null;
      _pstmt = null;
      _table = null;
      _alias = null;
      _assignments = null;
      _whereStr = null;
      _colList.clear();
      _valuesList.clear();
      _inputStreamList.clear();
      _inputValueListForWhere.clear();
      _selectColList.clear();
      // Release any imported objects
      _sqlFactory.releaseFullSelect(_fullSelect);
      _sqlFactory.releaseSearch(_where);
      _fullSelect = null;
      _where = null;
      _enforceRowLock = false;
      _releasedInternals = true;
    }
  }
}
