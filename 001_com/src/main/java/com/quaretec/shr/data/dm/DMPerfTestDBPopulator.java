/*
 * Adds many extra order rows to the source database and then delegates to the superclass populate,
 * giving the performance tests a large order set. The constructor reads an optional random seed
 * and a size multiplier from system properties into static fields, which all instances and the
 * nested key generators share. populate loads the existing customer and order keys, sets up key
 * generators, inserts 1000 times the multiplier orders through one prepared statement, and closes
 * the connection.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.ejb.BioRepeatableTestDBPopulator;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.Assert;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class DMPerfTestDBPopulator extends BioRepeatableTestDBPopulator {
    /**
     * Static and replaced by each constructor call, so the populator built most recently decides
     * the sequence used by every instance and by KeySelect.
     */
    private static Random _random = null;  
    private static int _multiplier = 1;	
    private List _custKeys = null;    
    private List _orderKeys = null;
    private IKeyGen _orderKeyGen = null;
    private IKeyGen _custKeyGen = null;
    
    public DMPerfTestDBPopulator() {
        String seedString = System.getProperty("DMPerfTestCase.randomSeed");
        if(seedString != null) {
            long seed = 0;
            try {
                seed = Long.parseLong(seedString);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // A seed that fails to parse leaves seed at 0, so Random(0) is used and the generated
            // data still repeats from run to run.
            _random = new Random(seed);        
        } else 
            _random = new Random();

        String multiplierString = System.getProperty("DMPerfTestCase.multiplier");
        if(multiplierString != null) {
            try {
                // A multiplier that fails to parse keeps the previous static value, which is 1
                // unless an earlier instance changed it.
                _multiplier = Integer.parseInt(multiplierString);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else
        	_multiplier = 1;

    }


    
    public Metadata populate(MetadataLoaderAppInterface metaApp, MetadataLoaderAppInterface sourceApp) {

        Connection conn = null;

        try {
            conn = sourceApp.getConnection();
            _custKeys = loadKeys(conn, "customer", "cust_key");
            _orderKeys = loadKeys(conn, "orders", "order_key");
            // loadKeys sorts keys in ascending order, so the last one is the highest and this
            // generator continues after it. An empty orders table makes get(-1) throw; the catch
            // below prints the exception, and the superclass populate still runs.
            _orderKeyGen = new KeyGen(((Integer) _orderKeys.get(_orderKeys.size() - 1)).intValue());
            // Every inserted order gets customer key 1.
            _custKeyGen = new ConstantKeyGen(1);
            // With the default multiplier of 1 this inserts 1000 orders; a multiplier of 5 gives
            // 5000.
            populateOrders(conn, 1000 * _multiplier);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException sqle) {
                }
            }
        }

        // Runs even when loading keys or inserting fails, because every exception above is caught
        // and printed.
        return super.populate(metaApp, sourceApp);
    }
    
    private int getCount(Connection conn, String tableName) throws SQLException {
        int count = 0;
        String sql = "select count(*) from " + tableName;
        Statement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.createStatement();
            
            rs = stmt.executeQuery(sql);
            // count(*) should return one row; a missing row or an SQL null is passed to
            // Assert.assertCondition with a false condition.
            if (rs.next()) {
                count = rs.getInt(1);
                if (rs.wasNull()) { 
                    Assert.assertCondition(false, "Count was null!");
                }
            } else {
                Assert.assertCondition(false, "No count returned!");
            }
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqle) {
                }
            }
        }
        
        return count;
    }
    
    private List loadKeys(Connection conn, String tableName, String keyColName) throws SQLException {
        int count = getCount(conn, tableName);
        
        String sql = "select " + keyColName + " from " + tableName + " order by " + keyColName;
        // The row count only sizes the list up front; rows whose key is SQL null are skipped, so
        // the list can end up shorter.
        List keys = new ArrayList(count);
        Statement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.createStatement();
    
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                int key = rs.getInt(1);
                if (!rs.wasNull()) {
                    keys.add(new Integer(key));
                }
            } 
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                }
            }
            
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqle) {
                }
            }
        }
        
        return keys;
    }
    
    private void populateOrders(Connection conn, int numOrders) throws SQLException {
        String sql = "insert into orders (cust_key, order_total, order_date, logical_delete_flag) values (?, ?, ?, ?)";
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(sql);
            
            for (int i = 0; i < numOrders; i++) {
                
                stmt.setInt(1, _custKeyGen.getKey());
                stmt.setFloat(2, _random.nextFloat());
                // Each row gets the current date at insert time, and order_key is not among the
                // columns set here.
                stmt.setDate(3, new Date(Calendar.getInstance().getTime().getTime()));
                stmt.setInt(4, 0);
                
                // Each executeUpdate must report exactly one inserted row.
                int count = stmt.executeUpdate();
                Assert.assertCondition(count == 1, "Insert failed!");
            }
        } finally {
           if (stmt != null) {
               try {
                   stmt.close();
               } catch (SQLException sqle) {
               }
           }
        }

    }
    
    static class KeySelect implements IKeyGen {
        List _keys;
        
        KeySelect(List keys) {
            _keys = keys;
        }
        
        public int getKey() {
            // Picks uniformly from the loaded keys, so a key can repeat; an empty list makes
            // nextInt throw.
            int index = _random.nextInt(_keys.size());
            Integer integerKey = (Integer) _keys.get(index);
            return  integerKey.intValue(); 
        }
    }
    
    static class KeyGen implements IKeyGen {
        int _lastKey = 0;
        
        KeyGen(int lastKey) {
            _lastKey = lastKey;
        }
        
        public int getKey() {
            // Increments before returning: built with 41, the first call returns 42.
            _lastKey++;
            return _lastKey;
        }
    }

    static class ConstantKeyGen implements IKeyGen {
        int _key = 0;
        
        ConstantKeyGen(int key) {
            _key = key;
        }
        
        public int getKey() {
            return _key;
        }
    }
    
    /**
     * The common key-source type for the three generators above.
     */
    interface IKeyGen {
        int getKey();
    }
}
