/*
 * Static JDBC helpers used while loading rows. They check whether a query returns rows, turn
 * string values into quoted SQL literals, and look up column SQL types. The column-type lookups
 * share one static cache keyed "table.column". getColumnTypeFast fills that cache for several
 * columns with one query, and initTableAndColToType empties it by replacing the map.
 */
package com.quaretec.shr.metadata.tools;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

public class DBHelper
{
    /**
     * Returns true when the query yields at least one row, reading only the first. The finally
     * block closes the result set and then the statement, even when the query throws.
     */
    public static boolean doesQueryProduceAnyResults(Connection connection, String query)
        throws SQLException
    {
        Statement stmt = null;
        ResultSet rs   = null;
        try
        {
            stmt = connection.createStatement();
            rs   = stmt.executeQuery(query);
            return rs.next();
        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
    }

    //the second argument contains the quoted version of the first
    public static void quoteElements(List vals, List outVals)
    {
        // Adds one entry to outVals for each entry of vals, in the same order. A null entry
        // becomes the bare word null, and any other string is passed through
        // SQLCreator.EscapeQuote and wrapped in single quotes.
        int size = vals.size();
        String value;
        for (int i = 0; i < size; ++i)
        {
            value = (String) vals.get(i);
            if (value == null)
            {
                value = "null";
            }
            else
            {
                value = "'" + SQLCreator.EscapeQuote(value, false) + '\'';
            }
            outVals.add(value);
        }
    }


    /**
     * Maps "table.column" to an Integer java.sql.Types code from the result-set metadata. Keys are
     * case-sensitive, so "T.c" and "t.c" are separate entries. Entries are never removed, only
     * dropped all at once by initTableAndColToType.
     */
    private static HashMap _tableAndColToType = new HashMap(1000);

    /**
     * Returns the cached type when present. Otherwise it runs one query for just this column and
     * caches the type it reads.
     */
    public static int getColumnType(String tableName, String colName, Statement stmt)
        throws EpiException
    {
        String key = tableName + '.' + colName;
        Integer type = (Integer) _tableAndColToType.get(key);

        if (type == null)
        {
            // 1 = 2 is never true, so no rows come back, but the result metadata still describes
            // the column.
            String sql = ("select " + colName + " from " + tableName + " where 1 = 2");

            try
            {
                ResultSet res = stmt.executeQuery(sql);
                int typeInt = res.getMetaData().getColumnType(1);
                type = IntegerConstants.getInteger(typeInt);
            }
            catch (SQLException e)
            {
                throw new EpiException("EXP_LOAD_MODULE_COL_METADATA",
                                       "Error accessing column metadata for " +
                                       "{0}.{1}",
                                       e,
                                       new String[] { tableName, colName } );
            }
            _tableAndColToType.put(key, type);
        }
        return type.intValue();
    }

    //takes all the columns of table that are to be inserted to
    //calling getColumnType on works but is *SLOW*
    //so do for all of them and put em in the hash for later access
    //assumes that otherCols is a List of String
    public static int getColumnTypeFast(String tableName, String colName,
                                        Statement stmt, List otherCols)
        throws EpiException
    {
        // The cache is checked only for colName; the query below runs only on a miss.
        String key = tableName + '.' + colName;
        Integer type = (Integer) _tableAndColToType.get(key);

        if (type == null)
        {
            // Joins otherCols with commas; for otherCols [a, b] on table T this builds "select a,b
            // from T where 1 = 3", a condition that matches no row.
            StringBuffer sql = new StringBuffer("select ");
            for (int i = 0; i < otherCols.size(); ++i)
            {
                if (i != 0)
                {
                    sql.append(',');
                }
                sql.append(otherCols.get(i));
            }
            sql.append(" from ").append(tableName).append(" where 1 = 3");
            
            try
            {
                ResultSet res = stmt.executeQuery(sql.toString());
                // Metadata columns are 1-based, so otherCols entry i is read at i + 1 and cached
                // under tableName.otherCols(i).
                for (int i = 0; i < otherCols.size(); ++i)
                {
                    int typeInt = res.getMetaData().getColumnType(i + 1);
                    type = IntegerConstants.getInteger(typeInt);
                    _tableAndColToType.put(tableName + '.' + otherCols.get(i),
                                           type);
                }
                res.close();
            }
            catch (SQLException e)
            {
                throw new EpiException("EXP_LOAD_MODULE_COL_METADATA",
                                       "Error accessing column metadata for " +
                                       "{0}.{1}",
                                       e,
                                       new String[] { tableName, colName } );
            }
            // type now holds the last column's type, so it is read again for colName. If colName
            // is not in otherCols, nothing was cached for it and the RuntimeException below is
            // thrown.
            type = (Integer) _tableAndColToType.get(key);
            if (type == null)
            {
                throw new RuntimeException(
                    "Failed to get column despite the fact that " +
                    "we just did a query");
            }
        }
        return type.intValue();
    }


    /**
     * Returns the live static map, so any change a caller makes alters the cache every lookup
     * uses.
     */
    public static HashMap getTableAndColToType()
    {
        return _tableAndColToType;
    }

    /**
     * Swaps in an empty map, so every later lookup queries the database again.
     */
    public static void initTableAndColToType()
    {
        _tableAndColToType = new HashMap(1000);
    }

}
