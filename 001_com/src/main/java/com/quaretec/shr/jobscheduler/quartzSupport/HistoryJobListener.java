/*
 * Records one history row for each finished job in the managed schedule group, and reads those
 * rows back by job name. Both methods borrow a connection by name from Quartz's
 * DBConnectionManager. They put the table prefix into the SQL text with Util.rtp and close every
 * JDBC resource in finally blocks. The write runs in its own committed transaction and logs SQL
 * errors without rethrowing them. The read lets SQL errors reach the caller.
 */
package com.quaretec.shr.jobscheduler.quartzSupport;

import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.impl.jdbcjobstore.StdJDBCConstants;
import org.quartz.impl.jdbcjobstore.Util;
import org.quartz.utils.DBConnectionManager;

/**
 * Writes a history record for each executed job to the database and reads the
 * history back.
 */
public class HistoryJobListener implements StdJDBCConstants {

    private static ILoggerCategory _log = LoggerFactory.getInstance(HistoryJobListener.class);
    
    /**
     * With the default prefix, the statements below refer to the table E_QRTZ_job_history.
     */
    public static String TABLE_JOB_HISTORY = "job_history";
    
    public static String COL_START_DATE = "START_DATE";
    public static String COL_END_DATE = "END_DATE";
    private static String COL_WAS_RECOVERING = "WAS_RECOVERING";
    private static String COL_WAS_FAILEDOVER = "WAS_FAILEDOVER";
    private static String COL_JOB_STATUS = "JOB_STATUS";
    private static String COL_ERROR_MESSAGE = "ERROR_MESSAGE";
    
    /**
     * The only two values written to JOB_STATUS; jobWasExecuted picks one by whether an exception
     * was passed in.
     */
    private static String SUCCESS_STATE = "SUCCESS";
    private static String FAILED_STATE = "FAILED";
        
    /**
     * The column order must match the ten setter calls in jobWasExecuted, because they bind by
     * position; the {0} placeholder is replaced with tablePrefix before the statement is prepared.
     */
    public static final String INSERT_JOB_HISTORY = 
        "INSERT INTO " + "{0}" + TABLE_JOB_HISTORY +
         " (" + COL_JOB_NAME + ", " + COL_JOB_GROUP + ", " + COL_DESCRIPTION + ", " + 
         COL_JOB_CLASS + ", " + COL_START_DATE + ", " + COL_END_DATE + ", " + COL_WAS_RECOVERING + ", " + COL_WAS_FAILEDOVER + ", " +
         COL_JOB_STATUS + ", " + COL_ERROR_MESSAGE +          
         ") " +
         " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    
    /**
     * Filters on JOB_NAME alone and has no ORDER BY, so rows for jobs with the same name in
     * different groups are returned together, in whatever order the database returns them.
     */
    public static final String SELECT_JOB_HISTORY = 
        "SELECT  DESCRIPTION, JOB_CLASS_NAME, " + COL_START_DATE + ", " + 
        COL_END_DATE + ", " + COL_WAS_RECOVERING + ", " + COL_WAS_FAILEDOVER + ", " +
        COL_JOB_STATUS + ", " + COL_ERROR_MESSAGE + " FROM " + "{0}" +
        TABLE_JOB_HISTORY + " WHERE " + COL_JOB_NAME + " = ? ";

    /**
     * datasource is the name passed to DBConnectionManager, and tablePrefix is the text that
     * replaces {0} in both statements.
     */
    private String datasource = null;
    private String tablePrefix = null;
    
    /**
     * The defaults point at the epny_source connection and the E_QRTZ_ tables.
     */
    public HistoryJobListener() {
        datasource = "epny_source";
        tablePrefix = "E_QRTZ_";
    }

    public HistoryJobListener(String datasource, String tablePrefix) {
        this.datasource = datasource;
        this.tablePrefix = tablePrefix;
    }

    /**
     * Get the name of the listener.
     */
    public String getName() {
        return "HistoryJobListner";
    }


    /**
     * The caller supplies startDate, while endDate is the moment this method runs, so the stored
     * duration includes any delay before it is called. An error passed in as e marks the row
     * FAILED; it does not stop the write.
     */
    public void jobWasExecuted(JobExecutionContext jobExecutionContext, JobExecutionException e, Date startDate) {

        String job_guid = jobExecutionContext.getJobDetail().getName();
        Date endDate = new Date();
        
        JobDetail job = jobExecutionContext.getJobDetail();

       // Only jobs in the managed schedule group get a history record
        if(!job.getGroup().equals(ScheduleGroup.MANAGED.toString()))
            return;
        
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DBConnectionManager.getInstance().getConnection(datasource);
            if (conn == null)
                throw new SQLException("Could not get connection from DataSource '"
                        + datasource + "'");
            // Autocommit is turned off so that the insert is kept only by the explicit commit
            // below, and a failed insert can be rolled back.
            conn.setAutoCommit(false);
            
            int colcounter = 1;
            ps = conn.prepareStatement(Util.rtp(INSERT_JOB_HISTORY, tablePrefix));
     
            //JOB_NAME, JOB_GROUP, DESCRIPTION, JOB_CLASS_NAME, START_DATE, END_DATE, WAS_RECOVERING, WAS_FAILEDOVER, JOB_STATUS, ERROR_MESSAGE
    
            ps.setString(colcounter++, job.getName());
            ps.setString(colcounter++, job.getGroup());
            ps.setString(colcounter++, job.getDescription());
            ps.setString(colcounter++, job.getJobClass().getName());
            
            // Dates are stored as milliseconds since the epoch
            ps.setLong(colcounter++, startDate.getTime());
            ps.setLong(colcounter++, endDate.getTime());
            ps.setBoolean(colcounter++, jobExecutionContext.isRecovering());
            ps.setBoolean(colcounter++, false);  // failover is not tracked
           
           // A null e means success, and ERROR_MESSAGE is stored as null. Otherwise the
           // exception's message is stored, and that message may itself be null.
           if (e == null) {
               ps.setString(colcounter++, SUCCESS_STATE);
               ps.setString(colcounter++, null);
           } else {
               ps.setString(colcounter++, FAILED_STATE);
               ps.setString(colcounter++, e.getMessage()); 
           }                            
           
           ps.executeUpdate();
                            
           conn.commit();
            
        } catch (SQLException e1) {
             // roll back the update
             if (conn != null) {
                 // The write failure is only logged and never reaches the caller. An error during
                 // the rollback itself is ignored.
                 try {
                     conn.rollback();
                 } catch (SQLException ignore) {
                 }
             }

             _log.error("LOG_JOB_SCHEDULER_HISTORY", "Error writing job history", SuggestedCategory.SCHEDULER, e1);

        } finally {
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
    
    /**
     * Returns one JobHistoryInfo for each stored row whose job name matches, or an empty list when
     * none match. Unlike the write path, SQLException propagates to the caller, and the finally
     * block still closes everything.
     */
    public List getJobHistory(String jobName) throws SQLException {
        
        List jobHistoryList = new ArrayList();  // list of JobHistoryInfo objects
        
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DBConnectionManager.getInstance().getConnection(datasource);

            if (conn == null)
                throw new SQLException("Could not get connection from DataSource '"
                        + datasource + "'");
            
            ps = conn.prepareStatement(Util.rtp(SELECT_JOB_HISTORY, tablePrefix));
            ps.setString(1, jobName);
            rs = ps.executeQuery();
    
            while (rs.next()) {
                
                JobHistoryInfo jhinfo = new JobHistoryInfo();
                jhinfo.job_desc = rs.getString("DESCRIPTION");
                String jobClassName = rs.getString("JOB_CLASS_NAME");
                // Keeps only the simple class name: "a.b.ReportJob" gives "ReportJob". A name
                // without a dot gives index -1 + 1 = 0, so the whole name is kept.
                jhinfo.job_type = jobClassName.substring(jobClassName.lastIndexOf(".")+1);
                                                
                Calendar calendar_start = new GregorianCalendar();;
                // getLong returns 0 for SQL NULL, so a missing or zero start date yields a null
                // start_time rather than a Calendar set to the epoch.
                if (rs.getLong(COL_START_DATE) > 0) {
                    calendar_start.setTime(new Date(rs.getLong(COL_START_DATE)));               
                }
                else
                    calendar_start = null;
                
                jhinfo.start_time = calendar_start;
                
                Calendar calendar_end = new GregorianCalendar();
                // Same rule for the end date: a value of 0 or less leaves end_time null.
                if (rs.getLong(COL_END_DATE) > 0) {
                    calendar_end.setTime(new Date(rs.getLong(COL_END_DATE)));
                }
                else
                    calendar_end = null;
                jhinfo.end_time = calendar_end;
                
                jhinfo.status = rs.getString(COL_JOB_STATUS);
                jhinfo.message = rs.getString(COL_ERROR_MESSAGE);
                
                jobHistoryList.add(jhinfo);          
            }
    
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
        
        return jobHistoryList;
    }

    /* One job history record
     */
    public class JobHistoryInfo {
       /**
        * Plain holder filled field by field in getJobHistory. As a non-static inner class, each
        * instance belongs to the listener that created it.
        */
       public String job_desc;
       public String job_type;
       public Calendar start_time;
       public Calendar end_time;
       public String status;
       public String message;
    }

}
