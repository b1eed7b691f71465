package com.quaretec.shr.metadata.lazy.loader;

import com.quaretec.shr.metadata.lazy.LoadResults;
import com.quaretec.shr.metadata.lazy.MetaLoader;

import java.sql.SQLException;
import java.util.HashSet;

/**
Sends queries to the core loader until a table has been fully loaded; after that, all queries
for that table go to the exact loader.
*/

public class OneTimeMetaLoader implements MetaLoader {
    HashSet fullTablesLoaded = new HashSet(); //names of tables for which the entire table are loaded
    MetaLoader coreLoader;
    MetaLoader exactLoader;

    /** exactLoader takes a table plus key/value and returns the exact objects.
    coreLoader takes a table plus key/value and potentially returns many different objects from many different tables */
    public OneTimeMetaLoader (MetaLoader coreLoader, MetaLoader exactLoader) {
        this.coreLoader = coreLoader;
        this.exactLoader = exactLoader;
    }
    /**
     * Synchronized so the lookup and the marking of fullTablesLoaded happen under one lock.
     */
    public synchronized LoadResults load (String table, String[] criteriaFields, Object[] exactValues) throws SQLException {
        if (fullTablesLoaded.contains (table)) {
            return exactLoader.load (table, criteriaFields, exactValues);
        } else {
            LoadResults results = coreLoader.load (table, criteriaFields, exactValues);
            // Every table in the chain is checked, so tables loaded alongside the requested one
            // are marked too. Once marked, a table is never unmarked, and all its later loads go
            // to exactLoader.
            for (LoadResults cur = results; cur != null; cur = cur.moreResults) {
                if (cur.containsAllTableRows()) {
                    fullTablesLoaded.add (cur.table);
                }
            }
            return results;
        }
    }


}
