package com.quaretec.shr.ui.state.service;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.ClusterSingletonRegular;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.ui.state.stateserver.StateServerGC;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * SessionStateServiceBean manages the session state activities such
 * as garbage collection of old session state data , etc.
 *
 */
public class SessionStateServiceBean extends ClusterSingletonRegular implements SessionStateService, EpnyStartupService
{
    private StateServerGC garbageCollector = null;

    private static SessionStateService sessionStateService = null;

    public SessionStateServiceBean()
    {
    }

    /**
     * static factory method used to get a handle to this enterprise
     * bean for any other classes that want to access objects in it.
     *
     * @throws SessionStateException
     */
    public static synchronized SessionStateService getSessionStateServiceHandle()
        throws SessionStateException
    {
        if (sessionStateService == null)
            try
            {
                EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
                sessionStateService = (SessionStateService)
                            mgr.getStartupService(SessionStateService.SESSION_STATE_SERVICE);
            }
            catch (EpiException ex)
            {
                throw new SessionStateException("EXP_SESSION_STATE_SERVICE_NONE",
                                            "Error getting a session state service handle",
                                            ex, null);
            }

        return sessionStateService;
    }

    public void init() throws EpiException
    {
        // validate the configured interval; throws if it is missing or not positive
        getGCIntervalMinutes();

        garbageCollector = new StateServerGC();
        initClusterSingleton(getGCIntervalMinutes() * 60);
    }

    public void cleanup()
    {
    }

    public String getPersistenceType() throws SessionStateException
    {
        return getServiceContext().getConfigHandle().getStringProperty("persistenceType");
    }

    /**
     * returns int that is used to determine how often, in minutes, the
     * session cleaning job will run.
     *
     * @throws SessionStateException if the configured interval is not positive
     */
    public int getGCIntervalMinutes() throws SessionStateException
    {
        int interval = getServiceContext().getConfigHandle().getIntProperty("gcIntervalMinutes");
        if (interval <= 0)
            throw new SessionStateException("EXP_NOSTATESERVERGC",
                                         "State Server Singleton will not be started",
                                         null);

        return interval;
    }

    public DataSource getDataSource() throws SessionStateException
    {
        return (DataSource) getServiceContext().getConfigHandle().getProperty("dataSource");
    }


    public void doJob(boolean bFirstRun)
    {
        if (bFirstRun)
            logTotalUserCount();
        else
            garbageCollector.clean();
    }

    public ArrayList getServiceMessages()
    {
        return null;
    }

    /**
     * return the max limit rows to consider per session interaction at any given time
     *
     * @throws SessionStateException
     */
    public int getMaxRowsPerSessionInteraction() throws SessionStateException
    {
        int maxrows = getServiceContext().getConfigHandle().getIntProperty("maxRowsPerSessionInteraction");
        if (maxrows <= 0)
            throw new SessionStateException("EXP_NOSTATESERVERMAXROWS",
                                         "State Server Singleton will not be started",
                                         null);

        return maxrows;
    }

  /**
   * Log the number of registered (non-obsolete) users in the system,
   * counted from user_data.
   */
  private void logTotalUserCount()
  {
      int userCount = 0;
      ResultSet rs = null;
      Connection conn = null;
      Statement stmt = null;
      try
      {
          conn = getConn();
 	      stmt = conn.createStatement();
          if (SQLUtils.chkIsInformix(stmt))
              rs = stmt.executeQuery("select count(*) from user_data where obsolete_flag = 0");
          else
              rs = stmt.executeQuery("select count(1) from user_data where obsolete_flag = 0");

          if (rs!=null && rs.next())
              userCount = rs.getInt(1);

          EpnyCriticalMessage.log(
            "LOG_REGISTERED_USERCOUNT",
            "Found {0} registered users in the system.",
            String.valueOf(userCount));
      }
      catch(Exception sqle)
      {
          EpnyCriticalMessage.error(
            "EXP_SELECT_USERCOUNT_FAILED",
            "An error occurred while attempting to retrieve num users.",
            sqle);
      }
      finally
      {
          SQLFactory.safeClose(rs, stmt, conn);
      }
  }

  /**
   * get a data connection using the stored data source
   *
   * @return Connection a database connection
   * @throws EpiException
   *
   */
  private Connection getConn() throws EpiException
  {
     DataSource dataSource = getDataSource();
     DPConnection dpConn = dataSource.getConnectionFactory().getConnection();
     SQLDPConnection sqlConn = (SQLDPConnection)dpConn;
     return sqlConn.getConnection();
  }

}
