/*
 * Answers a load from a MemoryDB by scanning every row of the named table and keeping the rows
 * whose criteria columns equal the given values, position by position. The result is a single
 * LoadResults with no chain.
 */
package com.quaretec.shr.metadata.lazy.test;

import com.quaretec.shr.metadata.lazy.LoadResults;
import com.quaretec.shr.metadata.lazy.MetaLoader;

import java.sql.SQLException;

public class ExactInMemory implements MetaLoader {
    MemoryDB db;
    public ExactInMemory (MemoryDB db) {
        this.db = db;
    }
    public LoadResults load (String table, String[] criteriaFields, Object[] exactValues) throws SQLException {
        LoadResults results = new LoadResults (table);
        MemoryTable t = db.getTable (table);
        // An unknown table fails the same way a missing database table would.
        if (t==null) { throw new SQLException ("MEMORYDB doesn't contain TABLE "+table); }
        results.columns = t.getColumns();
        // The criteria fields become the result's only indexable key.
        results.indexableKeys = new String[][] {criteriaFields};
        int[] pos = t.getColumnPositions (criteriaFields);
        Object[][] rows = t.getRows();
        for (int i=0; i<rows.length; i++) {
            int j = 0;
            // Stops at the first mismatch, so j reaching pos.length means every criteria column
            // matched. Empty criteria match every row.
            while (j < pos.length && rows[i][pos[j]].equals (exactValues[j])) {
                j++;
            }
            if (j == pos.length) {
                results.rows.add (rows[i]);
            }
        }
        return results;
    }

}
