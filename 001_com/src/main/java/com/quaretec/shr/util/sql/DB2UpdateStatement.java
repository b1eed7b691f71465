/*
 * DB2 form of UpdateStatement that initializes like its parent and releases parent state only
 * while _releasedInternals is still false.
 */
package com.quaretec.shr.util.sql;

import java.sql.Statement;

public class DB2UpdateStatement
        extends UpdateStatement
{
    protected DB2UpdateStatement()
    {
    }
    
    protected void initialize( Statement stmt, SQLFactory sqlFactory )
    {
        super.initialize( stmt, sqlFactory );
    }
    
    protected void releaseInternals()
    {
        if ( !_releasedInternals ) {
            super.releaseInternals();
        }
    }
}
