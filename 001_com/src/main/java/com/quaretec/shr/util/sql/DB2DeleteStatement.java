/*
 * DB2 form of DeleteStatement that DB2SQLFactory's delete pool creates; its initialize and
 * releaseInternals only call the parent.
 */
package com.quaretec.shr.util.sql;

import java.sql.Statement;

public class DB2DeleteStatement
        extends DeleteStatement
{
    protected DB2DeleteStatement()
    {
    }

    protected void initialize( Statement stmt, SQLFactory sqlFactory )
    {
        super.initialize( stmt, sqlFactory );
    }
    
    protected void releaseInternals()
    {
        super.releaseInternals();
    }
}
