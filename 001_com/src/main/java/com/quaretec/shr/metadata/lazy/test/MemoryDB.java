/*
 * Holds in-memory tables by name for the test loaders. Adding under an existing name replaces that
 * table, and an unknown name returns null.
 */
package com.quaretec.shr.metadata.lazy.test;

import java.util.HashMap;

public class MemoryDB {
    HashMap tables = new HashMap();
    public void addTable (String tableName, String[] columns, Object[][] rows) {
        tables.put (tableName, new MemoryTable (tableName, columns, rows));
    }
    public MemoryTable getTable (String name) {
        return (MemoryTable) tables.get (name);
    }

}
