package com.quaretec.shr.util.sql;

/**
 * Table reference for Informix databases
 */
public class InformixTableReference extends TableReference
{
    /**
     * Adds nothing to TableReference; the class only gives Informix its own type.
     */
    protected InformixTableReference()
    {
    }
}
