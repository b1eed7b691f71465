package com.quaretec.shr.util.sql;

/**
 * Implementation of SQLFactory to be used with Oracle.  Since most of the
 * actual SQL is the same for Oracle and DB2, this class delegates much of
 * the work to its containing SQLFactory with the exception of certain
 * methods that use subclasses specific to Oracle or DB2 for specific
 * things.
 * 
 */
public class OracleSQLFactory extends DelegateSQLFactory {
  
  /**
   * The constructor is protected because the only way to get a SQLFactory
   * is through the static getSQLFactory method on SQLFactory.
   * @param target The SQLFactory to which we will delegate most operations.
   * @param dbProductName The string identifying what type database we are
   * working with (e.g., "Oracle").
   */
  protected OracleSQLFactory(SQLFactory target, String dbProductName) {
    super(target, dbProductName);
  }
  
  /**
   * Fill object pools with Oracle-specific objects.
   */
  protected void overrideObjectPool() {
    // Each pool field is reassigned to a pool whose factory builds the Oracle subclass; the
    // parameters argument is never used.
    _fullSelectPool = new ObjectPool(
      new PoolObjectFactory() {
        public Object createObject(Object parameters) {
          return new OracleFullSelect();
        }
      }, "OracleFullSelectPool"
    );
    // Each pool goes to initObjectPool right after it is created. Keep that pairing when adding a
    // pool, or the new pool is never initialized.
    initObjectPool(_fullSelectPool);
    _tabRefPool = new ObjectPool(
      new PoolObjectFactory() {
        public Object createObject(Object parameters) {
          return new OracleTableReference();
        }
      }, "OracleTabRefPool"
    );
    initObjectPool(_tabRefPool);
    _insertStmtPool = new ObjectPool(
      new PoolObjectFactory() {
        public Object createObject(Object parameters) {
          return new OracleInsertStatement();
        }
      }, "OracleInsertStmtPool"
    );
    initObjectPool(_insertStmtPool);
    _updateStmtPool = new ObjectPool(
      new PoolObjectFactory() {
        public Object createObject(Object parameters) {
          return new OracleUpdateStatement();
        }
      }, "OracleUpdateStmtPool"
    );
    initObjectPool(_updateStmtPool);
    _deleteStmtPool = new ObjectPool(
      new PoolObjectFactory() {
        public Object createObject(Object parameters) {
          return new OracleDeleteStatement();
        }
      }, "OracleDeleteStmtPool"
    );
    initObjectPool(_deleteStmtPool);
    _selectStmtPool = new ObjectPool(
      new PoolObjectFactory() {
        public Object createObject(Object parameters) {
          return new OracleSelectStatement();
        }
      }, "OracleSelectStmtPool"
    );
    // Six pools are replaced: full select, table reference, and insert, update, delete and select
    // statements.
    initObjectPool(_selectStmtPool);
  }
}
