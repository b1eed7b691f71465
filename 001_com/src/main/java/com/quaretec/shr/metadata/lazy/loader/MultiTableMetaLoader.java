/*
 * On the first load for any table in the preload list, opens one connection for the application
 * and queries every preload table through a single Statement using the SimpleMetaLoader's _load.
 * It links those results into one chain through moreResults. The hasPreloaded flag lets this
 * happen once per instance. Later loads, and loads for tables outside the list, go to the
 * SimpleMetaLoader's load one table at a time. load is synchronized, so the flag is checked and
 * set under one lock.
 */
package com.quaretec.shr.metadata.lazy.loader;

import com.quaretec.shr.metadata.access.MetadataRuntimeException;
import com.quaretec.shr.metadata.lazy.LoadResults;
import com.quaretec.shr.metadata.lazy.MetaLoader;
import com.quaretec.shr.metadata.lazy.SimpleMetaLoader;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

/**
A metadata loader that, on the first query to one of its preload tables, issues queries for all
preload tables at once and chains their results. Other queries go to a SimpleMetaLoader.
*/

public class MultiTableMetaLoader implements MetaLoader {
    public static final ILoggerCategory _log = LoggerFactory.getInstance (MultiTableMetaLoader.class);
    String applicationName;
    /**
     * Set copy of the constructor's list, used for contains checks; the array keeps the order used
     * to build the chain.
     */
    HashSet preloadTables = new HashSet(); //names of other extra tables to pre-query when query is issued to the table
    String[] preloadTablesArray;
    SimpleMetaLoader simpleLoader;
    /**
     * Set before the preload queries run, so even if they throw, later calls take the single-table
     * path.
     */
    boolean hasPreloaded=false;

    public MultiTableMetaLoader (String applicationName, String[] preloadTables) {
        this.applicationName = applicationName;
        this.preloadTablesArray = preloadTables;
        for (int i=0; i<preloadTables.length; i++) {
            this.preloadTables.add (preloadTables[i]);
        }
        this.simpleLoader = new SimpleMetaLoader (applicationName);
    }

    /**
     * The given criteria fields and exact values are passed unchanged to the query of every
     * preload table, not only the requested one.
     */
    public synchronized LoadResults load (String table, String[] criteriaFields, Object[] exactValues) throws SQLException {
        if (!hasPreloaded && preloadTables.contains (table)) {
            hasPreloaded = true;
            Connection con = null;
            try {
                con = DBFactory.getInstance().getConnectionForApplication (applicationName);
                Statement s = con.createStatement();
                LoadResults last = null;
                // Walking backwards and prepending each result makes the chain follow the array
                // order: for {a, b, c} it is a -> b -> c. The head is the first listed table,
                // which may not be the one requested.
                for (int i=preloadTablesArray.length-1; i>=0; i--) {
                    String t = preloadTablesArray[i];
                    _log.info ("LOG_META_PRELOAD", "MultiTable Loading {0}", SuggestedCategory.METADATA, new Object[]{t});
                    LoadResults results = simpleLoader._load (s, t, criteriaFields, exactValues);
                    results.moreResults = last;
                    last = results;
                }
                s.close();
                return last;
            } catch (EpiException e) {
                throw new MetadataRuntimeException ("EXP_LOAD_ERROR", "Error in load", e);
            } finally {
                // Runs whether loading succeeded or failed; a failure to close is ignored.
                try { if (con != null) { con.close(); } } catch (SQLException s) {}
            }
        } else {
            _log.info ("LOG_META_PRELOAD_SINGLE", "MultiTable Loading {0}", SuggestedCategory.METADATA, new Object[]{table});
            return simpleLoader.load (table, criteriaFields, exactValues);
        }
    }

}
