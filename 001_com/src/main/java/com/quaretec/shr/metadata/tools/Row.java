/*
 * Holds one database row as a column-to-value map together with its table, its primary-key column
 * and that key's value, which is read once at construction; a Module can be attached afterward.
 */
package com.quaretec.shr.metadata.tools;

import java.util.HashMap;
import java.util.Iterator;

public class Row {
    HashMap data = new HashMap();
    public String table; 
    public String pkColumn;
    Object pkValue;
    public Module module;

    /**
     * Columns and values are paired by index, so values must be at least as long as columns, and a
     * repeated column keeps its last value; construction fails when the key column is not among
     * the columns.
     */
    public Row(String table, String pkColumn, String[]columns, Object[] values) {
        super();
        this.table = table;
        this.pkColumn = pkColumn;
        for (int i = 0; i < columns.length; i++) {
            this.data.put(columns[i], values[i]);
        }
        if (!this.data.containsKey(pkColumn)){
            throw new RuntimeException("WARNING:  table: "+table+" does not have a pk column: "+pkColumn);
        }
        this.pkValue = this.data.get(pkColumn);
    }
    public void setModule(Module m) {
        this.module = m;
    }
    public Module getModule() {
        return module;
    }

    public Object getPKValue() {
        return this.pkValue;
    }
    public String getTable() {
        return table;
    }
    public String toString() {
        return table + " (" + pkColumn + "=" + pkValue  + ")";
    }
    public Object get(String column) {
        return data.get(column);
    }
    public Iterator getDataMapEntries() {
        return data.entrySet().iterator();
    }
}
