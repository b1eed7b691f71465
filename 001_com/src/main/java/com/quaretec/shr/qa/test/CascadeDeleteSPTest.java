package com.quaretec.shr.qa.test;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests the cascade delete stored procedures in the metadata by executing them all with
 * a dummy primary key.  The assumption is made that none of the stored
 * procedures should raise an error, regardless of the primary key, even a bogus one, as this
 * test itself isn't concerned with whether or not deletions cascaded correctly.
 * 
 * This test also offers a utility single-SP run method, main(), which will delete rows as well (which 
 * would make it a manual test, not an automated one).
 */
public class CascadeDeleteSPTest extends EpnyTestCase {

  private static final String DUMMY_GUID = "00000000000000000000000000000000";

  //
  // Logger
  //
  private static ILoggerCategory _log = LoggerFactory.getInstance(CascadeDeleteSPTest.class);

  public static Test suite() {
    return new TestSuite(CascadeDeleteSPTest.class);
  }

  //
  // Constructor
  //
  public CascadeDeleteSPTest(String pName) {
    super(pName);
  }

  public void testAllMetaCDSPs() throws Exception {
    Connection metaConn = null;
    Statement stmt = null;
    
    String appName = System.getProperty("application.name");
    MetadataLoaderAppInterface app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(appName);
    DBFactory.DriverType serverType = (DBFactory.DriverType) app.getMetaApp().getDBProps().get("serverType");
    // DB2 metadata is not exercised. The test returns here and counts as passed.
    if (serverType.equals(DBFactory.DriverType.DB2_APP)) {
      return;
    }

    try {
      metaConn = DBFactory.getInstance().getConnectionForApplication(app.getMetaApp().getName());
      stmt = metaConn.createStatement();
      callAllCDSPs(stmt);
    } finally {
      SQLFactory.safeClose(metaConn);
      SQLFactory.safeClose(stmt);
    }
  }


  /**
   * Get all cascade delete stored procedures, and execute them all using a non-existent id.
   * @param pStmt Statement 
   * @throws Exception
   */
  public void callAllCDSPs(Statement pStmt) throws Exception {
    List procs = getCDSPs(pStmt);
    String sql = null;
    // The product name decides the call syntax. MSSQL gets EXECUTE X_CD '<guid>'; everything else
    // gets CALL X_CD ('<guid>').
    String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(pStmt.getConnection().getMetaData());

    int count = 0;
    boolean failed = false;

    for (Iterator i = procs.iterator(); i.hasNext(); ) {
      String proc = (String) i.next();
      if (dbProductName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
        sql = "EXECUTE " + proc + " '" + DUMMY_GUID + "'";
      }
      else {
        sql = "CALL " + proc + " ('" + DUMMY_GUID + "')";
      }
      // A failing procedure is logged and counted, and the loop goes on. One run therefore reports
      // every failure, e.g. "Executed 40 CD SPs, 3 failed."
      try {
        pStmt.executeUpdate(sql);
      } 
      catch(SQLException e) {
        _log.warn("LOG_CASCADEDELETESPTEST_EXECUTECDSPFAILED", "Failed to execute stored procedure {0}", 0L, new Object[]{proc} );
        count++;
        failed = true;
      }    
    }
    
    // If no procedures were found, nothing runs and the test passes.
    if (failed) {
      fail("Executed " + procs.size() + " CD SPs, " + count + " failed.  See log for more information.");
    }    
  }


  /**
   * Get all cascade delete stored procedures from Oracle or MSSQL metadata.
   * @param pStmt Statement 
   * @return List containing cascade delete stored proc names
   * @throws SQLException
   */
  public List getCDSPs(Statement pStmt) throws SQLException {
    List storedProcs = new ArrayList(100);
    String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(pStmt.getConnection().getMetaData());
    String sql = null;
    // Only Oracle and MSSQL are queried. For any other product, sql stays null and an empty list
    // is returned.
    if (dbProductName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME)) {
      sql = "select object_name from user_objects where object_name  like '%_CD' and object_type='PROCEDURE'";
    } else if (dbProductName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
      sql = "select name from sysobjects where xtype='P' and name like '%_CD'";
    }
    
    if (sql != null) {
      ResultSet rs = null;        
      try {
        rs = pStmt.executeQuery(sql);
        while (rs.next()) {        
          // Trimmed because each name is pasted straight into the SQL text built by callAllCDSPs.
          storedProcs.add(rs.getString(1).trim());
        }
      } 
      finally {
        SQLFactory.safeClose(rs);
      }
    }
    return storedProcs;
  }
  
  /**
   * Runs one named procedure with a caller-supplied key. Unlike the test, a real key means rows
   * are actually deleted.
   */
  public static final void main(String[] args) throws Exception {
    if (args.length != 2) {
      System.out.println("Required args: stored_procedure_name primary_key");
    }
    else {
      Connection metaConn = null;
      try {
        metaConn = obtainDefaultMetaConnection();
        callCDSP(metaConn, args[0], args[1]);
      }
      finally {
        SQLFactory.safeClose(metaConn);
      }
    } 
  }

  /**
   * Connects to the metadata database of the application named by the system property
   * application.name.
   */
  static Connection obtainDefaultMetaConnection() throws SQLException, EpiException {
    Connection metaConn;
    String appName = System.getProperty("application.name");
    MetadataLoaderAppInterface app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(appName);
    DBFactory.DriverType serverType = (DBFactory.DriverType) app.getMetaApp().getDBProps().get("serverType");

    metaConn = DBFactory.getInstance().getConnectionForApplication(app.getMetaApp().getName());
    return metaConn;
  }
  
  /**
   * The JDBC escape {call ...} lets the driver supply its own syntax. The id is bound as a
   * parameter, but the procedure name is concatenated into the text.
   */
  static void callCDSP(Connection conn, String proc, String id) throws SQLException {
    CallableStatement stmt = null;
    DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());
    try {
      String sql = "{call " + proc + " (?)}";
      stmt = conn.prepareCall(sql);
      stmt.setString(1, id);
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }
}
