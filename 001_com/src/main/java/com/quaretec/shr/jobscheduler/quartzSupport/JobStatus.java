/*
 * Tells whether a job is running anywhere in the cluster. It looks in Quartz's shared
 * fired-triggers table for a row in EXECUTING state with the given job name and group. The
 * connection is looked up by datasource name and the table prefix is put into the SQL, the same
 * way the history listener does it, with the same defaults.
 */
package com.quaretec.shr.jobscheduler.quartzSupport;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.quartz.impl.jdbcjobstore.StdJDBCConstants;
import org.quartz.impl.jdbcjobstore.Util;
import org.quartz.utils.DBConnectionManager;

public class JobStatus implements StdJDBCConstants {

    private static ILoggerCategory _log = LoggerFactory.getInstance(JobStatus.class);
    
    /**
     * {0} is replaced with tablePrefix. Only the existence of a row matters, so the single
     * selected column is never read.
     */
    public static final String SELECT_JOB_EXECUTING_STATUS = 
        "SELECT  TRIGGER_NAME FROM " + "{0}" + TABLE_FIRED_TRIGGERS +
        " WHERE STATE = ?  AND JOB_NAME = ?  AND JOB_GROUP = ? ";

    private String datasource = null;
    private String tablePrefix = null;
    
    public JobStatus() {
        datasource = "epny_source";
        tablePrefix = "E_QRTZ_";
    }

    public JobStatus(String datasource, String tablePrefix) {
        this.datasource = datasource;
        this.tablePrefix = tablePrefix;
    }

    /**
     * Get the name of this component.
     */
    public String getName() {
        return "HistoryJobListner";
    }


    /**
     * Returns true as soon as one matching row exists, whichever node fired it. The finally block
     * closes the result set, statement and connection even after the early return. SQLException,
     * including a missing connection, propagates to the caller.
     */
    public boolean isJobRunningInCluster(String jobName, String jobGroup) throws SQLException{
        
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            conn = DBConnectionManager.getInstance().getConnection(datasource);

            if (conn == null)
                throw new SQLException("Could not get connection from DataSource '"
                        + datasource + "'");
            
            ps = conn.prepareStatement(Util.rtp(SELECT_JOB_EXECUTING_STATUS, tablePrefix));
            // The state is bound as a parameter, so only triggers that are executing count; fired
            // triggers in any other state are ignored.
            ps.setString(1,"EXECUTING");
            ps.setString(2, jobName);
            ps.setString(3, jobGroup);
            rs = ps.executeQuery();
    
            if (rs.next()) {
                return true;
            }
    
            return false;
            
        } finally {
    
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignore) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ignore) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ignore) {
                }
            }
        }
    }   

}
