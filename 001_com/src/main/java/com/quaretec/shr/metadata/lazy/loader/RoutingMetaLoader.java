package com.quaretec.shr.metadata.lazy.loader;

import com.quaretec.shr.metadata.lazy.LoadResults;
import com.quaretec.shr.metadata.lazy.MetaLoader;

import java.sql.SQLException;
import java.util.HashMap;

/** Routes each load to the loader bound for its table, or to the default loader if none is bound.
  */
public class RoutingMetaLoader implements MetaLoader {
    HashMap perTableLoaders = new HashMap(); //table name => delegate loader
    MetaLoader defaultLoader;
    boolean warnUsingDefault = false;
    public RoutingMetaLoader (MetaLoader defaultLoader) {
        this.defaultLoader = defaultLoader;
    }
    public LoadResults load (String table, String[] criteriaFields, Object[] exactValues) throws SQLException {
        // Table names are matched exactly as given. An unbound table falls back to defaultLoader,
        // with a console warning on every such call once setWarnUsingDefault has been called.
        MetaLoader tableLoader = (MetaLoader) perTableLoaders.get (table);
        if (tableLoader == null) {
            if (warnUsingDefault) {
                System.out.println("WARNING:  using default loader ("+defaultLoader.getClass().getName()+") for table "+table);
            }
            tableLoader = defaultLoader;
        }
        return tableLoader.load (table, criteriaFields, exactValues);
    }
    /** adds a loader for a specific table */
    public void bindLoader (String table, MetaLoader loader) {
        // Binding a table again replaces its previous loader.
        perTableLoaders.put (table, loader);
    }
    public void setWarnUsingDefault () { warnUsingDefault = true; }
}
