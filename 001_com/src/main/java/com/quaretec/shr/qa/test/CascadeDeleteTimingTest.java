/*
 * Deletes rows of one table through its cascade delete procedure and prints how long each call
 * took. main loads id and name pairs from the table through MetadataLoader: every row, or the rows
 * matching a given id, or, failing that, a given name. For each id it then calls
 * CascadeDeleteSPTest.callCDSP with procedure <table>_CD on the same metadata connection, printing
 * each call's time and the running average, then a total and an overall average.
 */
package com.quaretec.shr.qa.test;

import com.quaretec.shr.dbl.UISupport;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * Times the cascade delete stored procedure for each selected row of a table.
 * The Cascade Delete function name must be "<table>_CD"
 */
public class CascadeDeleteTimingTest {
  public static final void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.out.println("args: table_name [guid|name]");
    }
    else {
      Connection metaConn = null;
      Statement stmt = null;
      try {
        metaConn = CascadeDeleteSPTest.obtainDefaultMetaConnection();
        stmt = metaConn.createStatement();
        MetadataLoader loader = new MetadataLoader(stmt, UISupport.MetadataLoaderIdentityCache);
        
        List rows;
        if (args.length == 1) {
          // With only a table name every row is loaded; column names are derived from it, so table
          // item needs columns item_id and item_name.
          rows = loader.loadMetadata(new String[]{args[0]+"_id", args[0]+"_name"}, 
                    new int[]{1, 1}, args[0]);
          System.out.println("Found " + rows.size() + " items in " + args[0]);

        }
        else {
          // use guid, then use name to find id.
          rows = loader.loadMetadata(new String[]{args[0]+"_id", args[0]+"_name"}, 
                    new int[]{1, 1}, args[0], args[0]+"_id = '"+args[1].toUpperCase().replace("'", "''")+"'");
          // The id lookup upper-cases the argument and doubles single quotes to keep them inside
          // the SQL literal; an empty result falls through to a name lookup that keeps the
          // argument's case.
          if (rows.size() != 0) {
            System.out.println("Found " + rows.size() + " items in " + args[0] + " with id " + args[1]);
          }
          else {
            rows = loader.loadMetadata(new String[]{args[0]+"_id", args[0]+"_name"}, 
                new int[]{1, 1}, args[0], args[0]+"_name = '"+args[1].replace("'", "''")+"'");
            if (rows.size() != 0) {
              System.out.println("Found " + rows.size() + " items in " + args[0] + " with name " + args[1]);
            }
            else {
              System.out.println("Found no items in " + args[0] + " with name or id " + args[1]);
              // No match ends the process with status -1 before anything is deleted; the finally
              // block does not run after System.exit.
              System.exit(-1);
            }
          }
        }
        int x = 0;
        long st = System.currentTimeMillis();
        long next = st;
        // prev and next bracket each call: with calls ending 30, 50 and 90 ms after st, per-row
        // times are 30, 20 and 40 ms and the average is 90 / 3 = 30 ms, by integer division.
        long prev = next;
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
          x++;
          prev = next;
          List row = (List)it.next();
          // Index 0 is the id and index 1 the name, following the column array passed to
          // loadMetadata.
          String id = (String)row.get(0),
                 name = (String)row.get(1);
          System.out.print("Deleting " + name + "[" + id + "]...");
          CascadeDeleteSPTest.callCDSP(metaConn, args[0]+"_CD", id);
          next = System.currentTimeMillis();
          System.out.println((next - prev) + "ms");
          // x is at least 1 inside the loop, so this division is always defined.
          System.out.println(x + " objects deleted in " + (next - st) + "ms averaging " + ((next - st) / x) + "ms per deletion");
        }
        System.out.println("total time " + (next - st) + "ms");
        // Guards the average when the one-argument load found no rows and the loop never ran.
        if (rows.size() != 0) {
          System.out.println("avg time " + ((next - st) / rows.size()) + "ms");
        }
      }
      finally {
        SQLFactory.safeClose(metaConn);
        SQLFactory.safeClose(stmt);
      }
    }
  }

}
