package com.quaretec.shr.util.sql;

/**
 * Informix-specific full select
 * 
 */
public class InformixFullSelect extends FullSelect
{
    /**
     * Default constructor is protected to enforce the creation by an ObjectPool
     */
    protected InformixFullSelect()
    {
        // InformixSQLFactory's full-select pool creates instances of this class.
        super();
    }
}
