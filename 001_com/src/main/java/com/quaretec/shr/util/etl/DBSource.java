/*
 * Declares a source that yields TableResultSet objects from a Statement and can be cleared.
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Statement;

public interface DBSource
{
    public TableResultSet next(Statement stmt) throws EpiException;
    public void clear();
}
