/*
 * SQLFactory for DB2 that starts with the pools it shares from a target factory and then replaces
 * six of them (select, full select, table reference, insert, update, delete) with pools that
 * create the DB2 subclasses. The from-clause, search and arithmetic pools and the DDL helper stay
 * shared with the target.
 */
package com.quaretec.shr.util.sql;

public class DB2SQLFactory
        extends DelegateSQLFactory
{
    protected DB2SQLFactory( SQLFactory target, String dbProductName )
    {
        super( target, dbProductName );
    }

    /**
     * The DelegateSQLFactory constructor calls this, so it runs before any field initializer of
     * this class. It should therefore touch only inherited fields. Each pool factory ignores its
     * parameters argument.
     */
    protected void overrideObjectPool()
    {
        _selectStmtPool = new ObjectPool( new PoolObjectFactory() {
                    public Object createObject( Object parameters )
                    {
                        return new DB2SelectStatement();
                    }
                }, 
                                          "DB2SelectStatementPool" );
        // Every new pool goes through initObjectPool right after it is built. The same pattern
        // repeats for all six pools.
        initObjectPool( _selectStmtPool );
        _fullSelectPool = new ObjectPool( new PoolObjectFactory() {
                    public Object createObject( Object parameters )
                    {
                        return new DB2FullSelect();
                    }
                }, 
                                          "DB2FullSelectPool" );
        initObjectPool( _fullSelectPool );
        _tabRefPool = new ObjectPool( new PoolObjectFactory() {
                    public Object createObject( Object parameters )
                    {
                        return new DB2TableReference();
                    }
                }, 
                                      "DB2TabRefPool" );        
        initObjectPool( _tabRefPool );
        _insertStmtPool = new ObjectPool( new PoolObjectFactory() {
                    public Object createObject( Object parameters )
                    {
                        return new DB2InsertStatement();
                    }
                }, 
                                          "DB2InsertStmtPool" );
        initObjectPool( _insertStmtPool );
        _updateStmtPool = new ObjectPool( new PoolObjectFactory() {
                    public Object createObject( Object parameters )
                    {
                        return new DB2UpdateStatement();
                    }
                }, 
                                          "DB2UpdateStmtPool" );      
        initObjectPool( _updateStmtPool );
        _deleteStmtPool = new ObjectPool( new PoolObjectFactory() {
                    public Object createObject( Object parameters )
                    {
                        return new DB2DeleteStatement();
                    }
                }, 
                                          "DB2DeleteStmtPool" );     
        initObjectPool( _deleteStmtPool );
    }
}
