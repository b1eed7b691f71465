package com.quaretec.shr.util.sql;

import java.sql.Statement;

/**
 * Informix-specific delete statement
 */
public class InformixDeleteStatement extends DeleteStatement
{
    protected InformixDeleteStatement()
    {
        super();
    }

    /**
     * Re-initialize an existing DeleteStatement for re-use from an object pool
     */
    protected void initialize(final Statement conn, SQLFactory sqlFactory)
    {
        // Adds no state of its own. Initialization and release are left wholly to DeleteStatement,
        // so pooled reuse behaves as it does there.
        super.initialize(conn, sqlFactory);
    }

    /**
     * Releases resources associated with this object. Once this method is
     * called, the _releasedInternals flag will be set to true
     */
    protected void releaseInternals()
    {
        super.releaseInternals();
    }

}
