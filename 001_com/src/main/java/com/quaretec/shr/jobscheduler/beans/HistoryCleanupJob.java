package com.quaretec.shr.jobscheduler.beans;

import com.quaretec.shr.jobscheduler.quartzSupport.HistoryJobListener;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.quartz.impl.jdbcjobstore.StdJDBCConstants;
import org.quartz.impl.jdbcjobstore.Util;
import org.quartz.utils.DBConnectionManager;

/**
 * This job performs cleanup of job history.
 * It only has one parameter; days.  It will delete all job history records
 * older than today - days.
 */
public class HistoryCleanupJob extends BaseJob implements EpnyJob, StdJDBCConstants{

                                                                                
    /**
     * Logging
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(HistoryCleanupJob.class);

    /**
     * parameter in the job map for the Days
     */
    public static final String JOB_DAYS_PARAM     = "days";
                                                                                
                                                                                

    /*
     * SQL Statements used to access the Job History table
     */
    
    public static final String DELETE_JOB_HISTORY =
        "DELETE   FROM {0}" + HistoryJobListener.TABLE_JOB_HISTORY + " WHERE " + 
        HistoryJobListener.COL_START_DATE + " < ? ";
                                                                                
                                                                                
    private String datasource = "epny_source";
                                                                                
    private String tablePrefix = "E_QRTZ_";

    /**
     * Runs the command to delete all history older than the configured
     * number of days from the job history table.
     * @param context - the jobs execution context.
     * @throws JobExecutionException if there is an exception while trying to run 
     * the job.
     */
    public void process(JobExecutionContext context)
    	throws JobExecutionException
    {
        if(_log.isDebugEnabled()) {
            _log.debug("LOG_JOB_SCHEDULER_HIST1",
                       "Performing job history cleanup",
                       SuggestedCategory.SCHEDULER);
        }
        
        // the UI stores the days as a String, other sources may store a Long
        Object daysValue = context.getJobDetail().getJobDataMap().get(JOB_DAYS_PARAM);
        Long days = daysValue instanceof String ? Long.valueOf(((String) daysValue).trim()) : (Long) daysValue;
        //delete everything older than this...
        
        long currentTime = System.currentTimeMillis();
        long deleteBefore = currentTime-(1000*60*60*24*days.longValue());
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            conn = DBConnectionManager.getInstance().getConnection(datasource);
            if (conn == null) {
                throw new SQLException(
                        "Could not get connection from DataSource '"
                                + datasource + "'");
            }

            ps = conn.prepareStatement(
                    Util.rtp(DELETE_JOB_HISTORY, tablePrefix));
            ps.setLong(1, deleteBefore);
            ps.execute();
             
        }
        catch (Exception e)
        {
            throw new JobExecutionException("Error running command", e, false);
        }
        finally {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException ignore) {
                    }
                }
            if (ps != null)
            {
                    try
                    {
                        ps.close();
                    }
                    catch (SQLException ignore) {
                    }

            }
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (SQLException ignore) {
                }

            }
                                                                                
        }
    }

    /**
     * Returns the Loadfactor of the job. HIGHLOAD jobs run will have certain 
     * system limitations imposed upon them.
     * @returns the load factor of the job.
     */
    public LoadFactor getLoadFactor() {
    	return LoadFactor.LOWLOAD;
    }
    
    /**
     * Returns true if this job is stoppable, false otherwise
     * @return false if this job cannot be stopped.
     */
    public boolean isStopable()
    {
    	return true;
    }

	/**
	 * Stores the job when the user clicks on the "Save Job" button on the UI. 
	 * This method is used for creating jobs via the UI.
	 * It prepares a job map including the data. The methods takes the
	 * names and values of the fields from the UI.
	 * @param context - the UI context.
	 * @param form - the form being displayed in the UI 
	 * @param jobGUID - The GUID of the job to edit, may be null to create a new job
	 * @throws SchedulerException if an error occurs in creating this job.
	 */
	public Map storeJobFromUI(UIRenderContext context,
							  RuntimeNormalFormInterface form,
							  GUID jobGUID) 
		throws SchedulerException
	{
		Map jobMap = new HashMap();		
		
		// get and save the days field. 
        RuntimeFormWidgetInterface widget = form.getFormWidgetByName(JOB_DAYS_PARAM);
        String days = (String)(widget).getValue();
        jobMap.put(JOB_DAYS_PARAM, days);
    	return jobMap;
   }
}
