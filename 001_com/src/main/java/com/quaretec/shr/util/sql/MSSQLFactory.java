/*
 * Sets up pools that build the SQL Server subclasses of the pooled SQL objects. overrideObjectPool
 * replaces the full-select, select, table-reference, insert, update and delete pools, and passes
 * each one to initObjectPool once it is assigned.
 */
package com.quaretec.shr.util.sql;

/**
 * Implements the <source>SQLFactory</source> interface and provides the
 * SQL statement creation methods and ObjectPools for the various SQL object
 * creation methods and constants.
 * This factory supports the Microsoft SQL Server RDBMS.
 */
public class MSSQLFactory extends DelegateSQLFactory {

  protected MSSQLFactory(SQLFactory target, String dbProductName) {
    super(target, dbProductName);
  }

  protected void overrideObjectPool()
  {
    _fullSelectPool = new ObjectPool(new PoolObjectFactory()
    {
      // The parameters argument is ignored, so each call creates a plain MSSQLFullSelect.
      public Object createObject(Object parameters) {
        return new MSSQLFullSelect();
      }
    }, "MSSQLFullSelectPool");

    initObjectPool(_fullSelectPool);

    _selectStmtPool = new ObjectPool(new PoolObjectFactory()
    {
      public Object createObject(Object parameters) {
        return new MSSQLSelectStatement();
      }
    }, "MSSQLSelectStmtPool");

    initObjectPool(_selectStmtPool);

    _tabRefPool = new ObjectPool(new PoolObjectFactory()
    {
      public Object createObject(Object parameters) {
        return new MSSQLTableReference();
      }
    }, "MSSQLTabRefPool");
    initObjectPool(_tabRefPool);

    // Inserts from this pool put WITH (ROWLOCK) after the table name when row locking is enforced.
    _insertStmtPool = new ObjectPool(new PoolObjectFactory()
    {
      public Object createObject(Object parameters) {
        return new MSSQLInsertStatement();
      }
    }, "MSSQLInsertStmtPool");
    initObjectPool(_insertStmtPool);

    _updateStmtPool = new ObjectPool(new PoolObjectFactory()
    {
      public Object createObject(Object parameters) {
        return new MSSQLUpdateStatement();
      }
    }, "MSSQLUpdateStmtPool");
    initObjectPool(_updateStmtPool);

    // Deletes from this pool put the row lock hint after the table and alias, before WHERE.
    _deleteStmtPool = new ObjectPool(new PoolObjectFactory()
    {
      public Object createObject(Object parameters) {
        return new MSSQLDeleteStatement();
      }
    }, "MSSQLDeleteStmtPool");
    initObjectPool(_deleteStmtPool);

  }

}
