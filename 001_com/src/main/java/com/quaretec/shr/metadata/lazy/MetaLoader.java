package com.quaretec.shr.metadata.lazy;

import java.sql.SQLException;

/**
 * Source of table rows for StorageManager. An implementation may ignore the criteria and return
 * whole tables.
 */
public interface MetaLoader
{
    /**
     * Loads rows of a_tableName for the given key fields and their respective values.
     */
    public LoadResults load(String a_tableName, String[] a_fields, Object[] a_values) throws SQLException;
}
