/*
 * Contract for writing rows to a database. init supplies the connection and SQL factory, insert
 * adds a row and delete removes one by a primary-key column and value, and flush and close finish
 * the work.
 */
package com.quaretec.shr.metadata.tools;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface DBLoader {
    void init(Connection c, SQLFactory sqlFactory) throws SQLException;
    void insert(String table, List columns, List stringValues, String pkColumn, String pkStringValue) throws EpiException, SQLException;
    void delete(String table, String pkColumn, String pkValue) throws EpiException, SQLException;
    void flush();
    void close();
}
