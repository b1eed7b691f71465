/*
 * Wraps another SQLFactory and rebuilds six object pools so that they hand out Informix subclasses
 * in place of the generic statement, select and table-reference objects. In overrideObjectPool,
 * each pool field is replaced with a new ObjectPool whose factory builds one Informix type. That
 * new pool is then passed to initObjectPool before the next pool is built.
 */
package com.quaretec.shr.util.sql;

/**
 * SQLFactory that supplies the Informix-specific statement objects
 */
public class InformixSQLFactory extends DelegateSQLFactory
{
    protected InformixSQLFactory(SQLFactory target, String dbProductName)
    {
        super(target, dbProductName);
    }

    /** Override all the object pools with their Informix-specific versions */
    protected void overrideObjectPool()
    {
        _fullSelectPool = new ObjectPool(new PoolObjectFactory()
        {
            // The argument is ignored, so each pooled object is built with its no-argument
            // constructor.
            public Object createObject(Object ignore)
            {
                return new InformixFullSelect();
            }
        }, "InformixFullSelectPool");
        // The new pool is passed here, not the one it replaced in the field.
        initObjectPool(_fullSelectPool);

        _selectStmtPool = new ObjectPool(new PoolObjectFactory()
        {
            public Object createObject(Object ignore)
            {
                return new InformixSelectStatement();
            }
        }, "InformixSelectStmtPool");
        initObjectPool(_selectStmtPool);

        _tabRefPool = new ObjectPool(new PoolObjectFactory()
        {
            public Object createObject(Object ignore)
            {
                return new InformixTableReference();
            }
        }, "InformixTabRefPool");
        initObjectPool(_tabRefPool);

        _insertStmtPool = new ObjectPool(new PoolObjectFactory()
        {
            public Object createObject(Object ignore)
            {
                // These inserts store CLOB text as bytes and read the last key from the sequence's
                // CURRVAL.
                return new InformixInsertStatement();
            }
        }, "InformixInsertStmtPool");
        initObjectPool(_insertStmtPool);

        _updateStmtPool = new ObjectPool(new PoolObjectFactory()
        {
            public Object createObject(Object ignore)
            {
                return new InformixUpdateStatement();
            }
        }, "InformixUpdateStmtPool");
        initObjectPool(_updateStmtPool);

        _deleteStmtPool = new ObjectPool(new PoolObjectFactory()
        {
            public Object createObject(Object ignore)
            {
                return new InformixDeleteStatement();
            }
        }, "InformixDeleteStmtPool");
        initObjectPool(_deleteStmtPool);
    }
}
