/*
 * Wraps another loader and records one QueryEntry in allQueries per call before delegating. After
 * the call returns, it fills in the elapsed time and the row and table counts across the
 * moreResults chain. Tests read allQueries.size() as the number of physical reads.
 */
package com.quaretec.shr.metadata.lazy.test;

import com.quaretec.shr.metadata.lazy.LoadResults;
import com.quaretec.shr.metadata.lazy.MetaLoader;

import java.sql.SQLException;
import java.util.ArrayList;

/**
Meta Loader which basically delegates to another loader, but records all invocations made on it.
Records time it takes to execute query
*/
public class LoggingMetaLoader implements MetaLoader {
    public static class QueryEntry {
        String table;
        String[] criteriaFields;
        Object[] values;
        long time;
        int totalResults=0;
        int totalTables=0;
    }
    public ArrayList allQueries = new ArrayList();
    MetaLoader target;
    public LoggingMetaLoader (MetaLoader target) {
        this.target = target;
    }
    public LoadResults load (String table, String[] criteriaFields, Object[] exactValues) throws SQLException {
        QueryEntry e = new QueryEntry ();
        e.table = table;
        e.criteriaFields = criteriaFields;
        e.values = exactValues;
        // Locks the shared list so concurrent loads can add entries. The entry goes in before the
        // call, so a failing load is still counted, with zero time and counts.
        synchronized (allQueries) {
            allQueries.add (e);
        }
        long time = System.currentTimeMillis();
        LoadResults results =  target.load (table, criteriaFields, exactValues);
        // Elapsed wall-clock milliseconds of the delegated load only.
        e.time = System.currentTimeMillis()-time;
        countResults (e, results);
        return results;
    }
    /**
     * Recurses down the chain. For example, results of 3 rows followed by 1 row give totalResults
     * 4 and totalTables 2.
     */
    private void countResults (QueryEntry entry, LoadResults  results) {
        entry.totalResults += results.rows.size();
        entry.totalTables++;
        if (results.moreResults != null) {
            countResults (entry, results.moreResults);
        }
    }

}
