/*
 * Holds a table alias, table name and column name, set once at construction; SelectStatement keeps
 * these in a list that it clears on initialize and release.
 */
package com.quaretec.shr.util.sql;

public class TableInfo
{
    private String _tableName;
    private String _tableAlias;
    private String _columnName;

    /**
     * Takes the alias first and the table name second, so callers must not swap the first two
     * strings.
     */
    public TableInfo( String tableAlias, String tableName, String columnName )
    {
        _tableName = tableName;
        _columnName = columnName;
        _tableAlias = tableAlias;
    }

    public String getTableName()
    {
        return _tableName;
    }

    public String getTableAlias()
    {
        return _tableAlias;
    }

    public String getColumnName()
    {
        return _columnName;
    }

}
