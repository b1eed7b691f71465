/*
 * Keeps a table's column names and rows as given and maps each name to its index, so a list of
 * column names can be turned into row offsets.
 */
package com.quaretec.shr.metadata.lazy.test;

import java.util.HashMap;

public class MemoryTable {
    String name;
    String[] columns;
    Object[][] rows;
    HashMap colPos = new HashMap();
    public MemoryTable (String name, String[] columns, Object[][] rows) {
        this.name = name;
        this.rows = rows;
        this.columns = columns;
        for (int i=0; i<columns.length; i++) {
            colPos.put (columns[i], new Integer(i));
        }
    }
    public Object[][] getRows() {
        return rows;
    }
    public String[] getColumns() {
        return columns;
    }
    public int[] getColumnPositions (String[] cols) {
        int[] pos = new int[cols.length];
        for (int i=0; i<pos.length; i++) {
            // For example, {"owner_id","name"} on pet gives {2,1}. An unknown name yields null
            // from the map, and unboxing it throws NullPointerException.
            pos[i] = ((Integer)colPos.get (cols[i])).intValue();
        }
        return pos;
    }
}
