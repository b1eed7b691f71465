/*
 * SQLFactory that copies the DDL helper and every pool reference from a target factory, so the two
 * share the same pooled objects. Subclasses can then swap in their own pools through
 * overrideObjectPool.
 */
package com.quaretec.shr.util.sql;

public class DelegateSQLFactory
        extends SQLFactory {
    protected DelegateSQLFactory( SQLFactory target, String dbProductName ) {
        setDbProductName( dbProductName );
        _ddlHelper = target._ddlHelper;
        _selectStmtPool = target._selectStmtPool;
        _insertStmtPool = target._insertStmtPool;
        _updateStmtPool = target._updateStmtPool;
        _deleteStmtPool = target._deleteStmtPool;
        _fullSelectPool = target._fullSelectPool;
        _fromClausePool = target._fromClausePool;
        _tabRefPool = target._tabRefPool;
        _searchPool = target._searchPool;
        _arithmeticPool = target._arithmeticPool;
        // This is called last so that any overrides replace the copied references. Because it runs
        // inside the constructor, subclass fields are not yet initialized when it runs.
        overrideObjectPool();
    }

    /**
     * The default keeps every pool shared with the target.
     */
    protected void overrideObjectPool() {
        // empty place-holder
    }

}
