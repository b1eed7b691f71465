package com.quaretec.shr.qa.migration;

import java.util.ArrayList;
import java.util.List;

/**
 * One table to copy from the old database into the new one, as named in the migration file: the
 * source and destination table names and the primary key columns of the destination table, which
 * a replacing copy uses to delete the row it replaces.
 */
public class DBTable {

    private String sourceTableName;

    private String destTableName;

    private List prmKey = new ArrayList();

    public DBTable(String sourceTableName, String destTableName) {
        this.sourceTableName = sourceTableName;
        this.destTableName = destTableName;
    }

    public String getSourceTableName() {
        return sourceTableName;
    }

    public String getDestTableName() {
        return destTableName;
    }

    /**
     * The primary key column names, in file order.
     */
    public List getPrmKey() {
        return prmKey;
    }

    public void addPrmKey(String column) {
        prmKey.add(column);
    }
}
