/*
 * Chooses and hands out database-specific SQL builder factories, and pools the statement and
 * clause objects they build. A static block registers one shared factory per normalized product
 * name in _map, with the generic factory as the fallback. It also pairs each of those factories,
 * in _quotingMap, with a twin whose sqlQuote() returns a double quote. getInstance resolves a
 * factory from JDBC metadata, a name or flags, and reloads the configured query time. Each newX
 * method takes an object from that factory's pool and initializes it with the factory; the
 * matching releaseX clears it and returns it to the same pool.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBDatabaseMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLFactory {
 /**
  * Keyed by normalized product name and filled once in the static block; every getInstance
  * overload reads it and falls back to the UNKNOWN_PRODUCT_NAME entry.
  */
 protected static HashMap _map;
 /**
  * Keyed by the factory instances stored in _map, not by name; each value is the column-quoting
  * twin of its key.
  */
 protected static HashMap _quotingMap;

 protected DDLHelper _ddlHelper;
 private String _dbProductName;
 /**
  * At most one of these flags is set by setDbProductName for a given name; none is set for a name
  * that matches no known product.
  */
 private boolean _isOracle;
 private boolean _isMSSQL;
 private boolean _isDB2;
 private boolean _isInformix;

 /**
  * Text placed around column names; it stays empty unless quoteColumns(true) sets it to a double
  * quote.
  */
 protected String _sqlQuote = "";

 //  Pools of reusable statement parts.
 protected ObjectPool _selectStmtPool;
 protected ObjectPool _insertStmtPool;
 protected ObjectPool _updateStmtPool;
 protected ObjectPool _deleteStmtPool;
 protected ObjectPool _fullSelectPool;
 protected ObjectPool _fromClausePool;
 protected ObjectPool _tabRefPool;
 protected ObjectPool _searchPool;
 protected ObjectPool _arithmeticPool;

 /**
  * Config section and key that getInstance reads into queryTime; the int from safeGetInt is
  * widened to long and reloaded on each of those calls.
  */
 static final String SQL_PROPERTY_IDENTIFIER = "SQL_TIME";
 static final String QUERY_TIME = "QUERY_TIME";
 static final long DEFAULT_QUERY_TIME = 0;
 static long queryTime = DEFAULT_QUERY_TIME;

 // Setup the HashMap that is used to get the SQLFactory.
 static {
  // Built first because every dialect factory below, plain or quoting, takes it as an argument; it
  // also becomes the fallback entry.
  SQLFactory defaultFactory = new SQLFactory(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME);
  _map = new HashMap(4, (float) 1.0);

  _map.put(DBDatabaseMetaData.MSSQL_PRODUCT_NAME,   new MSSQLFactory(defaultFactory,   DBDatabaseMetaData.MSSQL_PRODUCT_NAME));
  _map.put(DBDatabaseMetaData.DB2_PRODUCT_NAME,     new DB2SQLFactory(defaultFactory,   DBDatabaseMetaData.DB2_PRODUCT_NAME));
  _map.put(DBDatabaseMetaData.ORACLE_PRODUCT_NAME,  new OracleSQLFactory(defaultFactory,DBDatabaseMetaData.ORACLE_PRODUCT_NAME));
  _map.put(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME,new InformixSQLFactory(defaultFactory,DBDatabaseMetaData.INFORMIX_PRODUCT_NAME));
  _map.put(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME, defaultFactory);

  // The quoting factories are separate instances, so the shared factories in _map keep an empty
  // quote.
  _quotingMap = new HashMap(4, (float) 1.0);
  SQLFactory quotingMSSQLFactory = new MSSQLFactory(defaultFactory, DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
  quotingMSSQLFactory.quoteColumns(true);

  SQLFactory quotingDB2SQLFactory = new DB2SQLFactory(defaultFactory, DBDatabaseMetaData.DB2_PRODUCT_NAME);
  quotingDB2SQLFactory.quoteColumns(true);

  SQLFactory quotingOracleSQLFactory = new OracleSQLFactory(defaultFactory, DBDatabaseMetaData.ORACLE_PRODUCT_NAME);
  quotingOracleSQLFactory.quoteColumns(true);

  SQLFactory quotingInformixSQLFactory = new InformixSQLFactory(defaultFactory, DBDatabaseMetaData.INFORMIX_PRODUCT_NAME);
  quotingInformixSQLFactory.quoteColumns(true);

  SQLFactory quotingDefaultSQLFactory = new SQLFactory(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME);
  quotingDefaultSQLFactory.quoteColumns(true);

  // Keys are fetched back from _map so that each twin is tied to the exact instance getInstance
  // hands out.
  _quotingMap.put(_map.get(DBDatabaseMetaData.MSSQL_PRODUCT_NAME),quotingMSSQLFactory);
  _quotingMap.put(_map.get(DBDatabaseMetaData.DB2_PRODUCT_NAME),  quotingDB2SQLFactory);
  _quotingMap.put(_map.get(DBDatabaseMetaData.ORACLE_PRODUCT_NAME),quotingOracleSQLFactory);
  _quotingMap.put(_map.get(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME),quotingInformixSQLFactory);
  _quotingMap.put(_map.get(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME), quotingDefaultSQLFactory);
 }

 /**
  * Sets no product name, DDL helper or pools; those fields stay null unless set later.
  */
 protected SQLFactory() {
 }

 /**
  * The product flags are set before DDLHelper receives this factory, and the pools are built last.
  */
 protected SQLFactory(String dbProductName) {
  setDbProductName(dbProductName);
  _ddlHelper = new DDLHelper(this);
  initObjectPools();
 }


 /**
  * Each pool factory ignores its parameters argument and builds an empty object; binding to this
  * factory happens later, when a newX method takes the object out.
  */
 protected void initObjectPools() {
  _selectStmtPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new SelectStatement(); } }, "SelectStmtPool");
  initObjectPool(_selectStmtPool);

  _insertStmtPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new InsertStatement(); } }, "InsertStmtPool");
  initObjectPool(_insertStmtPool);

  _updateStmtPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new UpdateStatement(); } }, "UpdateStmtPool");
  initObjectPool(_updateStmtPool);

  _deleteStmtPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new DeleteStatement(); } }, "DeleteStmtPool");
  initObjectPool(_deleteStmtPool);

  _fullSelectPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new FullSelect(); } }, "FullSelectPool");
  initObjectPool(_fullSelectPool);

  _fromClausePool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new FromClause(); } }, "FromClausePool");
  initObjectPool(_fromClausePool);

  _tabRefPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new TableReference(); } }, "TabRefPool");
  initObjectPool(_tabRefPool);

  _searchPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new SearchCondition(); } }, "SearchPool");
  initObjectPool(_searchPool);

  _arithmeticPool = new ObjectPool(new PoolObjectFactory() { public Object createObject(Object parameters) { return new ArithmeticExpression(); } }, "ArithmeticPool");
  initObjectPool(_arithmeticPool);
 }

 protected void initObjectPool(ObjectPool pool) {
  // The minimum size of 10 is set before initialize is called on the pool.
  pool.setMinSize(10);
  pool.initialize();
 }

 /**
  * Any failure, including a null statement or a closed connection, yields the string UNKNOWN
  * instead of an exception.
  */
 public String getDbURL(Statement stmt) {
  String retval = null;

  try {
   retval = stmt.getConnection().getMetaData().getURL();
  } catch (Exception e) {
   retval = "UNKNOWN";
  }

  return retval;
 }

 /**
  * Compares with equals, so the name must not be null; a name matching none of the four constants
  * sets no flag.
  */
 protected void setDbProductName(String dbProductName) {
  _dbProductName = dbProductName;
  _isDB2 = false;
  _isMSSQL = false;
  _isOracle = false;
  if (_dbProductName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME)) {
   _isOracle = true;
  } else if (_dbProductName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
   _isMSSQL = true;
  } else if (_dbProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME)) {
   _isDB2 = true;
  } else if (_dbProductName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME)) {
   _isInformix = true;
  }
 }

 public String getDbProductName() {
  return _dbProductName;
 }

 public boolean isOracle() { return _isOracle; }
 public boolean isMSSQL()  { return _isMSSQL; }
 public boolean isDB2()    { return _isDB2; }
 public boolean isInformix() { return _isInformix; }

 /**
  * Fetched lazily from Metadata on first use and then cached; setting null through
  * setSQLTranslator makes the next call fetch again.
  */
 public SQLTranslator getSQLTranslator() {
  if (_translator == null) {
   _translator = Metadata.getInstance().getTranslator();
  }
  return _translator;
 }

 SQLTranslator _translator = null;

 public void setSQLTranslator(SQLTranslator translator) {
  _translator = translator;
 }


 /**
  * Called only from the static block, on the quoting twins.
  */
 private void quoteColumns(boolean fQuote) {
  if (fQuote) {
   _sqlQuote = "\"";
  } else {
   _sqlQuote = "";
  }
 }

 /**
  * Looks up by this instance and returns null for any factory that is not one of the keys stored
  * in the static block.
  */
 public SQLFactory getColumnQuotingSQLFactory() {
  return (SQLFactory) _quotingMap.get(this);
 }

 public String sqlQuote() {
  return _sqlQuote;
 }


 /**
  * Always returns the generic factory, whatever the real database is; it reloads queryTime from
  * config first.
  */
 public static SQLFactory getInstance() {
  queryTime = ConfigService.getInstance().safeGetInt(SQL_PROPERTY_IDENTIFIER, QUERY_TIME);
  return (SQLFactory) _map.get(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME);
 }

 /**
  * The name comes from the metadata; the unknown product name is used when meta is null or cannot
  * be read.
  */
 public static SQLFactory getInstance(DatabaseMetaData meta) { return getInstance(meta, DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME); }

 public static SQLFactory getInstance(String dbProductName) { return getInstance(null, dbProductName); }

 /**
  * Flags are tested in this order and the first true one wins, so (true, true, false, false) gives
  * the Oracle factory. All false goes to getInstance(), which also reloads queryTime.
  */
 public static SQLFactory getInstance(boolean _isOracle, boolean _isMSSQL, boolean _isDB2, boolean _isInformix) {
  if (_isOracle)
   return getInstance(DBDatabaseMetaData.ORACLE_PRODUCT_NAME);
  else if (_isMSSQL)
   return getInstance(DBDatabaseMetaData.MSSQL_PRODUCT_NAME);
  else if (_isDB2)
   return getInstance(DBDatabaseMetaData.DB2_PRODUCT_NAME);
  else if (_isInformix)
   return getInstance(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME);
  else
   return getInstance();
 }

 /**
  * When meta is null or normalization throws, defaultDbProductName is kept. A name not registered
  * in _map, including null, gets the generic factory. For example, DB2 metadata normalizes to the
  * DB2 name and returns the shared DB2 factory.
  */
 public static SQLFactory getInstance(DatabaseMetaData meta, String defaultDbProductName) {
  queryTime = ConfigService.getInstance().safeGetInt(SQL_PROPERTY_IDENTIFIER, QUERY_TIME);

  String dbProductName = defaultDbProductName;
  SQLFactory factory;

  try {
   if (meta != null) {
    dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(meta);
   }
  } catch (Exception e) {
   // Do nothing since we've already set dbProductName
  }
  factory = (SQLFactory) _map.get(dbProductName);
  if (factory == null) {
   factory = (SQLFactory) _map.get(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME);
  }
  return factory;
 }

 /**
  * Closes in dependency order: result set, then statement, then connection. Each helper catches
  * its own errors, so one failing close does not skip the rest.
  */
 public static void safeClose(ResultSet rs, Statement stmt, Connection con) {
  safeClose(rs);
  safeClose(stmt);
  safeClose(con);
 }

 /**
  * Null is a no-op and any exception from close is swallowed; the overloads below follow the same
  * rule for their own types.
  */
 public static void safeClose(Connection con) {
  try {
   if (con != null)
    con.close();
  } catch (Exception ce) { /* ignore exception when cleaning up*/ }
 }

 public static void safeClose(Statement stmt) {
  try {
   if (stmt != null)
    stmt.close();
  } catch (Exception se) { /* ignore exception when cleaning up*/ }
 }

 public static void safeClose(ResultSet rs) {
  try {
   if (rs != null)
    rs.close();
  } catch (Exception re) { /* ignore exception when cleaning up*/ }
 }

 public static void safeClose(SelectStatement stmt) {
  try {
   if (stmt != null)
    stmt.close();
  } catch (Exception re) { /* ignore exception when cleaning up*/ }
 }

 public static void safeClose(DeleteStatement stmt) {
  try {
   if (stmt != null)
    stmt.close();
  } catch (Exception re) { /* ignore exception when cleaning up*/ }
 }

 public static void safeClose(InsertStatement stmt) {
  try {
   if (stmt != null)
    stmt.close();
  } catch (Exception re) { /* ignore exception when cleaning up*/ }
 }

 public static void safeClose(UpdateStatement stmt) {
  try {
   if (stmt != null)
    stmt.close();
  } catch (Exception re) { /* ignore exception when cleaning up*/ }
 }


 /**
  * A failed commit is held back so that auto-commit can still be restored, and is then rethrown
  * unchecked. A null connection does nothing.
  */
 public static void safeCommit(Connection conn, boolean setAutoCommitToTrue) {
  if (conn == null)
   return;

  SQLException commitFailure = null;
  try {
   conn.commit();
  } catch (SQLException ex) {
   // We must fall through to set auto commit back to true
   commitFailure = ex;
  }

  // Runs whether or not the commit failed, so the connection goes back to auto-commit mode. A
  // failure here is dropped and does not replace the commit failure.
  if (setAutoCommitToTrue) {
   try {
    conn.setAutoCommit(true);
   } catch (SQLException ex) {
    // ignore exception
   }
  }

  // The original SQLException is kept as the cause of the unchecked exception.
  if (commitFailure != null)
   throw new RuntimeException(commitFailure);
 }


 public DDLHelper getDDLHelper() {
  return _ddlHelper;
 }

 // Public get new objects
 public SelectStatement newSelect(Statement stmt) {
  SelectStatement sstmt;

  sstmt = (SelectStatement)_selectStmtPool.getObject();
  // Each select also draws a FullSelect from its own pool, so one select takes two pooled objects.
  sstmt.initialize(stmt, newFullSelect(), this);
  return sstmt;
 }

 public SelectStatement newSelect() {
  return newSelect(null);
 }

 public void releaseSelect(SelectStatement selectStmt) {
  if (selectStmt == null)
   return;

  // Internals are cleared before the object returns to the pool so that the next caller does not
  // see leftover state; release each object once, to the factory that created it.
  selectStmt.releaseInternals();
  _selectStmtPool.releaseObject(selectStmt);
 }


 // Public get new objects
 public InsertStatement newInsert(Statement stmt) {
  InsertStatement istmt;

  istmt = (InsertStatement)_insertStmtPool.getObject();
  // Unlike newSelect, no FullSelect is attached; the statement is bound only to the JDBC
  // statement, which may be null, and to this factory.
  istmt.initialize(stmt, this);
  return istmt;
 }

 public InsertStatement newInsert() {
  return newInsert(null);
 }

 public void releaseInsert(InsertStatement insertStmt) {
  if (insertStmt == null)
   return;

  // Same clear-then-return order as releaseSelect.
  insertStmt.releaseInternals();
  _insertStmtPool.releaseObject(insertStmt);
 }


 // Public get new objects
 public UpdateStatement newUpdate(Statement stmt) {
  UpdateStatement ustmt;

  ustmt = (UpdateStatement)_updateStmtPool.getObject();
  // Same pattern as newInsert, drawing from the update pool.
  ustmt.initialize(stmt, this);
  return ustmt;
 }

 public UpdateStatement newUpdate() {
  return newUpdate(null);
 }

 public void releaseUpdate(UpdateStatement updateStmt) {
  if (updateStmt == null)
   return;

  updateStmt.releaseInternals();
  _updateStmtPool.releaseObject(updateStmt);
 }


 // Public get new objects
 public DeleteStatement newDelete(Statement stmt) {
  DeleteStatement dstmt;

  dstmt = (DeleteStatement)_deleteStmtPool.getObject();
  // Same pattern as newInsert, drawing from the delete pool.
  dstmt.initialize(stmt, this);
  return dstmt;
 }

 public DeleteStatement newDelete() {
  return newDelete(null);
 }

 public void releaseDelete(DeleteStatement deleteStmt) {
  if (deleteStmt == null)
   return;

  deleteStmt.releaseInternals();
  _deleteStmtPool.releaseObject(deleteStmt);
 }


 // Public get new objects
 public FullSelect newFullSelect() {
  FullSelect fullSelect;

  fullSelect = (FullSelect)_fullSelectPool.getObject();
  // Called by newSelect as well as directly, so both paths draw from this pool.
  fullSelect.initialize(this);
  return fullSelect;
 }

 public void releaseFullSelect(FullSelect fullSelect) {
  if (fullSelect == null)
   return;

  // Clears and returns only the FullSelect; what releaseInternals does with its nested parts is up
  // to FullSelect.
  fullSelect.releaseInternals();
  _fullSelectPool.releaseObject(fullSelect);
 }

 /**
  * Does not touch _fullSelectPool here; the FullSelect comes from the given select statement,
  * which must not be null.
  */
 public FullSelect newFullSelect(SelectStatement selectStmt) { return selectStmt.getFullSelectAndRelease(); }


 // Public get new objects
 public FromClause newFromClause() {
  FromClause fromClause;

  fromClause = (FromClause)_fromClausePool.getObject();
  fromClause.initialize(this);
  return fromClause;
 }

 public void releaseFromClause(FromClause fromClause) {
  if (fromClause == null)
   return;

  fromClause.releaseInternals();
  _fromClausePool.releaseObject(fromClause);
 }

 /**
  * Shares _fromClausePool with newFromClause(); only the initialize overload differs, seeding the
  * clause with tableRef.
  */
 public FromClause newFromClause(TableReference tableRef) {
  FromClause fromClause;

  fromClause = (FromClause)_fromClausePool.getObject();
  fromClause.initialize(tableRef, this);
  return fromClause;
 }

 // Public get new objects
 public TableReference newTabRef() {
  TableReference ref;

  ref = (TableReference)_tabRefPool.getObject();
  ref.initialize(this);
  return ref;
 }

 public void releaseTabRef(TableReference tabRef) {
  if (tabRef == null)
   return;

  tabRef.releaseInternals();
  _tabRefPool.releaseObject(tabRef);
 }


 /**
  * Same pool as newTabRef(); this overload initializes the reference from a table name and alias.
  */
 public TableReference newTabRef(String table, String alias) {
  TableReference ref;

  ref = (TableReference)_tabRefPool.getObject();
  ref.initialize(table, alias, this);
  return ref;
 }


 /**
  * Initializes the reference from a nested FullSelect with an alias instead of a table name.
  */
 public TableReference newTabRef(FullSelect select, String alias) {
  TableReference ref;

  ref = (TableReference)_tabRefPool.getObject();
  ref.initialize(select, alias, this);
  return ref;
 }


 public SearchCondition newSearch() {
  SearchCondition search;

  search = (SearchCondition)_searchPool.getObject();
  search.initialize(this);
  return search;
 }

 public void releaseSearch(SearchCondition search) {
  if (search == null)
   return;

  search.releaseInternals();
  _searchPool.releaseObject(search);
 }

 /**
  * All newSearch overloads share _searchPool and differ only in which initialize overload they
  * call.
  */
 public SearchCondition newSearch(String predicate) {
  SearchCondition search;

  search = (SearchCondition)_searchPool.getObject();
  search.initialize(predicate, this);
  return search;
 }

 public SearchCondition newSearch(SearchCondition searchCondition) {
  SearchCondition search;

  search = (SearchCondition)_searchPool.getObject();
  search.initialize(searchCondition, this);
  return search;
 }

 /**
  * Passes true for both lhsconst and rhsconst.
  */
 public SearchCondition newSearch(String lhs, String operator, String rhs) { return newSearch(lhs, operator, rhs, true, true); }

 //  binds a GUID to the search condition
 public SearchCondition newSearch(String lhs, String operator, GUID rhs) {
  // The right side is written as the placeholder ?, and the GUID goes into a one-element value
  // list. That list is passed to appendValueList with an empty second list, so the value is
  // carried by the condition instead of being written into the SQL text.
  SearchCondition mySearch = newSearch(lhs, operator, "?", true, true);
  ArrayList valueList = new ArrayList();
  ArrayList dummyList = new ArrayList();

  valueList.add(rhs);
  mySearch.appendValueList(valueList, dummyList);

  return mySearch;
 }

 public SearchCondition newSearch(String lhs, String operator, String rhs, boolean lhsconst, boolean rhsconst) {
  SearchCondition search;

  search = (SearchCondition)_searchPool.getObject();
  search.initialize(lhs, operator, rhs, lhsconst, rhsconst, this);
  return search;
 }

 /**
  * Aliased form; it also passes true for both constant flags.
  */
 public SearchCondition newSearch(String lhsAlias, String lhs, String operator, String rhsAlias, String rhs) { return newSearch(lhsAlias, lhs, operator, rhsAlias, rhs, true, true); }
 public SearchCondition newSearch(String lhsAlias, String lhs, String operator, String rhsAlias, String rhs, boolean lhsconst, boolean rhsconst) {
  SearchCondition search;

  search = (SearchCondition)_searchPool.getObject();
  search.initialize(lhsAlias, lhs, operator, rhsAlias, rhs, lhsconst, rhsconst, this);
  return search;
 }


 /**
  * The arithmetic overloads mirror the newSearch overloads, drawing from _arithmeticPool.
  */
 public ArithmeticExpression newArithmeticExpression() {
  ArithmeticExpression arithmetic;

  arithmetic = (ArithmeticExpression)_arithmeticPool.getObject();
  arithmetic.initialize(this);
  return arithmetic;
 }

 public ArithmeticExpression newArithmeticExpression(String predicate) {
  ArithmeticExpression arithmetic;

  arithmetic = (ArithmeticExpression)_arithmeticPool.getObject();
  arithmetic.initialize(predicate, this);
  return arithmetic;
 }

 public ArithmeticExpression newArithmeticExpression(ArithmeticExpression arithmeticExpression) {
  ArithmeticExpression arithmetic;

  arithmetic = (ArithmeticExpression)_arithmeticPool.getObject();
  arithmetic.initialize(arithmeticExpression, this);
  return arithmetic;
 }

 /**
  * Passes true for both lhsconst and rhsconst.
  */
 public ArithmeticExpression newArithmeticExpression(String lhs, String operator, String rhs) { return newArithmeticExpression(lhs, operator, rhs, true, true); }
 public ArithmeticExpression newArithmeticExpression(String lhs, String operator, String rhs, boolean lhsconst, boolean rhsconst) {
  ArithmeticExpression arithmetic;

  arithmetic = (ArithmeticExpression)_arithmeticPool.getObject();
  arithmetic.initialize(lhs, operator, rhs, lhsconst, rhsconst, this);
  return arithmetic;
 }

 /**
  * Aliased form; it passes true for both constant flags.
  */
 public ArithmeticExpression newArithmeticExpression(String lhsAlias, String lhs, String operator, String rhsAlias, String rhs) { return newArithmeticExpression(lhsAlias, lhs, operator, rhsAlias, rhs, true, true); }
 public ArithmeticExpression newArithmeticExpression(String lhsAlias, String lhs, String operator, String rhsAlias, String rhs, boolean lhsconst, boolean rhsconst) {
  ArithmeticExpression arithmetic;

  arithmetic = (ArithmeticExpression)_arithmeticPool.getObject();
  arithmetic.initialize(lhsAlias, lhs, operator, rhsAlias, rhs, lhsconst, rhsconst, this);
  return arithmetic;
 }

 /**
  * Null is ignored; otherwise the expression is cleared before returning to the pool, like the
  * other release methods.
  */
 public void releaseExpression(ArithmeticExpression arithmetic) {
  if (arithmetic == null)
   return;

  arithmetic.releaseInternals();
  _arithmeticPool.releaseObject(arithmetic);
 }
}
