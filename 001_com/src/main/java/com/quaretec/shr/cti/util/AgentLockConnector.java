/*
 * Records in the shared table e_agent_server_lock which server holds each agent login, along with
 * the agent's CTI user name and an availability flag with its change time. initInstance builds a
 * single instance from a server reference and a config whose "datasource" property supplies
 * connections, and the constructor stores both in static fields that every method reads. Each
 * public operation opens its own connection through getConn. It builds SQL text with $$
 * placeholder tokens, passes it through the SQLTranslator for the connected database product, runs
 * it, closes statement, connection and wrapper in finally, and rethrows any Throwable as an
 * EpiException. Every agent or CTI login placed inside quotes goes through matchEntity first.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.cti.application.CtiAppUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This is the hub for all locking operations over agents.
 */
public class AgentLockConnector {

   /**
    * One logger shared by all instances; every success, failure and found message below goes
    * through it under the CTI category.
    */
   private static ILoggerCategory _log
         = LoggerFactory.getInstance(com.quaretec.shr.cti.util.AgentLockConnector.class);

   /**
    * Static and written by the constructor; lockAgent stores its string form as server_ref, and
    * the log messages print it.
    */
   private static ServerRef _localServerRef = null;
   /**
    * Static and set only by the constructor; getConn draws every connection from it, so it must be
    * set before any database method runs.
    */
   private static DataSource _dataSource = null;
   private static AgentLockConnector _instance = null;

   /**
    * Gets instance of the connector.
    *
    * @return - an instance.
    */
   public static AgentLockConnector getInstance() {
      // Returns null until initInstance has run, and again after resetInstance.
      return _instance;
   }

   /**
    * Resets the instance.
    */
   public static void resetInstance() {
      // Clears only the instance reference; the static server ref and data source keep their
      // values until the next initInstance builds a new instance.
      _instance = null;
   }

   /**
    * Gets or inits instance with supplied values.
    *
    * @param sref - local serverref.
    * @param config - a config.
    * @return - an instance.
    */
   public static synchronized AgentLockConnector initInstance(ServerRef sref, EpnyServiceConfig config) {
      // Because the method is synchronized, concurrent first calls create one instance; once it
      // exists, later calls ignore sref and config and return it unchanged.
      if (_instance == null) {
         _instance = new AgentLockConnector(sref, config);
      }
      return _instance;
   }

   /**
    * Constructor.
    *
    * @param sref - local serverref.
    * @param config - a config.
    */
   private AgentLockConnector(ServerRef sref, EpnyServiceConfig config) {
      _localServerRef = sref;
      // The config property must hold a DataSource, and it must be non-null because the log call
      // below dereferences it.
      _dataSource = (DataSource)config.getProperty("datasource");
      _log.info("LOG_AGENTLOCKCONNECTOR_INITIALIZED", "Agent Lock Connector is ready (datasource)({0})",
            SuggestedCategory.CTI, _dataSource.getDataSourceName());
   }

   /**
    * Locks specified agent. If a lock for the agent already exists, it is
    * taken over by the local server.
    *
    * If timeout is above 0 an existing lock is taken over only if it is
    * older than the timeout.
    *
    * @param agentLogin - an agent to lock.
    * @param timeout - timeout in ms.
    * @return - <code>true</code> if success.
    */
   public boolean lockAgent(String agentLogin, int timeout)
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s1 = null;
      Statement s2 = null;
      ResultSet rs = null;

      // Stays false unless the insert adds a row or the takeover update changes exactly one row.
      boolean retV = false;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         // The factory is chosen from the connection's metadata, so the translator and the product
         // name used for every statement below match the connected database.
         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // 1st attempt to insert
         String sqlInsert = new StringBuffer()
               .append("INSERT INTO e_agent_server_lock (agent_login, server_ref, modified_date) VALUES('")
               .append(matchEntity(agentLogin)).append("', '").append(_localServerRef.getStringRepresentation())
               .append("', $$DBNOW[])").toString();
         // $$DBNOW[] is rewritten into the product's current-time expression, so modified_date
         // comes from the database clock, the same clock the timeout check below reads.
         sqlInsert = sqlTranslator.translateSQL(sqlInsert, sqlFactory.getDbProductName());

         // Any Throwable from the insert, or zero rows inserted, is treated as an existing lock
         // and sends control to the update path instead of failing the call.
         boolean insertFailed = false;
         s1 = null;
         try {
            s1 = conn.createStatement();
            int rows = s1.executeUpdate(sqlInsert);

            if (rows == 0) {
               insertFailed = true;
            }
            else {
               retV = true;
            }
         }
         catch (Throwable boo) {
            insertFailed = true;
         }
         finally {
            // Closing and nulling s1 here lets the later branches reuse the variable, and the
            // outer finally then closes only whatever s1 holds at that point.
            SQLFactory.safeClose(s1);
            s1 = null;
         }

         // Takeover path: the existing row is rewritten to name the local server and given a fresh
         // modified_date.
         if (insertFailed) {
            // 2nd attempt to update
            // Update depending on modified_date if timeout is set
            String sqlUpdate = new StringBuffer()
                  .append("UPDATE e_agent_server_lock SET server_ref = '")
                  .append(_localServerRef.getStringRepresentation())
                  .append("', modified_date = $$DBNOW[] WHERE agent_login = '")
                  .append(matchEntity(agentLogin)).append("'").toString();

            // With timeout 0 or below, the update has no date condition and takes over any
            // existing lock for the login.
            if (timeout > 0) {
               // update is with timeout
               // retrieve db current date
               String sqlSelect = "SELECT $$DBNOW[] AS curtime $$NO_FROM_LIST[]";
               sqlSelect = sqlTranslator.translateSQL(sqlSelect, sqlFactory.getDbProductName());

               s1 = conn.createStatement();
               rs = s1.executeQuery(sqlSelect);

               if (rs.next()) {
                  Timestamp t = rs.getTimestamp(1);
                  // Example: timeout 30000 ms and a database time of 12:00:30 give a cutoff of
                  // 12:00:00; a lock modified at 11:59:50 is then taken over, while one modified
                  // at 12:00:10 matches no row.
                  Date cDate = new Date(t.getTime() - timeout);
                  sqlUpdate = new StringBuffer().append(sqlUpdate)
                        .append(" AND modified_date < ").append(sqlTranslator.toDate(cDate,
                                                                                     sqlFactory.getDbProductName()))
                        .toString();

               }
               else {
                  // Thrown inside the outer try, so the catch below wraps it again as
                  // EXP_CTI_SVC_LOCKAGENT with this exception as the cause.
                  throw new EpiException("EXP_CTI_SVC_LOCKAGENT_NOTIME", "Failed to get database current time.");
               }
            }

            sqlUpdate = sqlTranslator.translateSQL(sqlUpdate, sqlFactory.getDbProductName());
            s2 = conn.createStatement();

            int rows = s2.executeUpdate(sqlUpdate);
            // Only exactly one changed row counts as success; zero rows, because the lock is newer
            // than the cutoff or the row vanished after the insert failed, leaves retV false.
            if (rows == 1) {
               retV = true;
            }
         }
         else {
            // Try to update cti user name column.
            String ctiLogin = obtainCtiLogin(agentLogin);

            // Only a fresh insert records the CTI user name; a takeover keeps whatever
            // cti_username the row already had. A null from obtainCtiLogin skips the update, and
            // the row count of this update does not affect retV.
            if (ctiLogin != null) {
               String sqlUpdate = new StringBuffer()
                     .append("UPDATE e_agent_server_lock SET cti_username = '").append(matchEntity(ctiLogin))
                     .append("' WHERE agent_login = '").append(matchEntity(agentLogin)).append("'").toString();

               sqlUpdate = sqlTranslator.translateSQL(sqlUpdate, sqlFactory.getDbProductName());

               s1 = conn.createStatement();
               s1.executeUpdate(sqlUpdate);
            }
         }

         // Commits only when auto-commit is off; with auto-commit on, each statement above has
         // already been committed on its own.
         if (!conn.getAutoCommit()) {
            conn.commit();
         }
      }
      catch (Throwable boo) {
         // Every failure, including a lookup or translation error, surfaces as this one exception
         // code with the agent login as argument.
         throw new EpiException("EXP_CTI_SVC_LOCKAGENT", "Exception while trying to lock agent (agent)({0})",
                                SuggestedCategory.CTI, boo,
                                new Object[] { agentLogin });
      }
      finally {
         // s1 may hold the time query, the CTI name update or nothing, and s2 is set only on the
         // takeover path, so each is closed separately.
         SQLFactory.safeClose(rs, s1, conn);
         SQLFactory.safeClose(s2);

         // The wrapper is closed after the JDBC objects it handed out.
         if (dpConn != null) {
            dpConn.close();
         }
      }

      // Success and failure are both logged at info level with the agent and the local server.
      if (retV) {
         _log.info("LOG_CTI_SVC_LOCKAGENT_SUCCESS", "Acquired agent lock (agent,server)({0},{1})",
                   SuggestedCategory.CTI, agentLogin, _localServerRef.getStringRepresentation());
      }
      else {
         _log.info("LOG_CTI_SVC_LOCKAGENT_FAILURE", "Failed to acquire agent lock (agent,server)({0},{1})",
                   SuggestedCategory.CTI, agentLogin, _localServerRef.getStringRepresentation());
      }

      return retV;
   }

   /**
    * Unlocks specified agent.
    *
    * @param agentLogin - agent's login.
    * @return - <code>true</code> if successful.
    */
   public boolean unlockAgent(String agentLogin)
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;

      // True only when the delete removes at least one row; with no lock row for the login, the
      // call returns false without throwing.
      boolean retV = false;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // The row is removed whichever server holds it; the local server ref is used only in the
         // log messages.
         String sqlDelete = new StringBuffer()
               .append("DELETE FROM e_agent_server_lock WHERE agent_login = '").append(matchEntity(agentLogin))
               .append("'").toString();
         sqlDelete = sqlTranslator.translateSQL(sqlDelete, sqlFactory.getDbProductName());

         s = conn.createStatement();

         int rows = s.executeUpdate(sqlDelete);

         retV = rows > 0;

         if (!conn.getAutoCommit()) {
            conn.commit();
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_SVC_UNLOCKAGENT", "Exception while trying to unlock agent (agent)({0})",
                                SuggestedCategory.CTI, boo,
                                new Object[] { agentLogin });
      }
      finally {
         // No result set is used here, so null fills that slot.
         SQLFactory.safeClose(null, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }

      if (retV) {
         _log.info("LOG_CTI_SVC_UNLOCKAGENT_SUCCESS", "Deleted agent lock (agent,server)({0},{1})",
                   SuggestedCategory.CTI, agentLogin, _localServerRef.getStringRepresentation());
      }
      else {
         _log.info("LOG_CTI_SVC_UNLOCKAGENT_FAILURE", "Failed to delete agent lock (agent,server)({0},{1})",
                   SuggestedCategory.CTI, agentLogin, _localServerRef.getStringRepresentation());
      }

      return retV;
   }

   /**
    * Obtains collection of server refs for all server IDs that right now hold
    * locks for agents.
    *
    * @return - collection of ServerRef objects.
    */
   public Collection getAllServerRefs()
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;

      ResultSet rs = null;

      // Returned empty when no lock rows exist; the database call fails only through the exception
      // below.
      ArrayList retV = new ArrayList();

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // DISTINCT yields each server once no matter how many agents it holds; the
         // $$SQLSERVER[...] token is resolved by translateSQL for the connected product.
         String sqlSelect = "SELECT DISTINCT server_ref FROM e_agent_server_lock $$SQLSERVER[WITH (READPAST)]";
         sqlSelect = sqlTranslator.translateSQL(sqlSelect, sqlFactory.getDbProductName());

         s = conn.createStatement();
         rs = s.executeQuery(sqlSelect);

         while (rs.next()) {
            // Each stored server_ref string is parsed back with ServerRef, the same form lockAgent
            // writes through getStringRepresentation.
            final ServerRef nextRef = ServerRef.getServerRefFromStringRepresentation(rs.getString(1));
            retV.add(nextRef);
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_SVC_GETALLSERVERREFS", "Exception while trying to get collection of serverrefs",
                                SuggestedCategory.CTI, boo);
      }
      finally {
         SQLFactory.safeClose(rs, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }

      return retV;
   }

   /**
    * Finds login server of the specified login or <code>null</code> if not found.
    *
    * @param agentLogin - agent's login.
    * @return - server ref.
    */
   public ServerRef findLoginServer(String agentLogin)
            throws EpiException {

      // Stays null when no lock row exists for the login.
      ServerRef retV = null;

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;
      ResultSet rs = null;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         String sqlSelect = new StringBuffer()
               .append("SELECT server_ref FROM e_agent_server_lock $$SQLSERVER[WITH (READPAST)] ")
               .append("WHERE agent_login = '").append(matchEntity(agentLogin)).append("'").toString();
         sqlSelect = sqlTranslator.translateSQL(sqlSelect, sqlFactory.getDbProductName());

         s = conn.createStatement();
         rs = s.executeQuery(sqlSelect);

         // Only the first row is read; any further rows for the same login are ignored.
         if (rs.next()) {
            String servRefString = rs.getString(1);

            retV = ServerRef.getServerRefFromStringRepresentation(servRefString);

            _log.info("LOG_CTI_SVC_FOUNDLOGINSERVER",
                      "Found login server for an agent (agent,server)({0},{1})",
                      SuggestedCategory.CTI, agentLogin, servRefString);
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_SVC_FINDLOGINSERVER",
                                "Exception while trying to find login server (agent)({0})",
                                SuggestedCategory.CTI,
                                boo, new Object[] { agentLogin });
      }
      finally {
         SQLFactory.safeClose(rs, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }

      return retV;
   }

   /**
    * Matches SQL entity by substituting any ' character with ''. Returns
    * empty string if <code>before</code> is <code>null</code>.
    *
    * @param before - old string.
    * @return - new string.
    */
   private static String matchEntity(String before) {
      // Doubles each single quote so the value stays inside a SQL string literal, for example
      // O'Neil becomes O''Neil; null becomes the empty string, which matches only rows whose
      // column holds an empty string.
      StringBuffer sb = new StringBuffer();

      before = (before == null) ? ("") : before;

      for (int i = 0; i < before.length(); i++) {
         String temp = before.substring(i, i + 1);
         temp = (temp.equals("'")) ? ("''") : temp;
         sb.append(temp);
      }

      return sb.toString();
   }

   /**
    * Resets/deletes all locks for the specified server.
    *
    * @param sref - serverref.
    * @return - true - if successful.
    */
   public boolean resetServer(ServerRef sref)
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;

      // Overwritten by the row count below: true only when at least one lock was deleted, false
      // when the server held none; a database error throws instead.
      boolean retV = true;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // Removes every lock row whose server_ref equals the given server's string form, leaving
         // locks of other servers untouched.
         String sqlDelete = new StringBuffer()
               .append("DELETE FROM e_agent_server_lock WHERE server_ref = '")
               .append(sref.getStringRepresentation()).append("'").toString();

         sqlDelete = sqlTranslator.translateSQL(sqlDelete, sqlFactory.getDbProductName());

         s = conn.createStatement();

         int nRows = s.executeUpdate(sqlDelete);

         retV = nRows > 0;
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_SVC_RESETSERVER",
                                "Exception while trying reset all locks for the server (serverref)({0})",
                                SuggestedCategory.CTI,
                                boo, new Object[] { sref });
      }
      finally {
         SQLFactory.safeClose(null, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }

      if (retV) {
         _log.info("LOG_CTI_SVC_RESETSERVER_SUCCESS", "Reset all locks (server)({0})",
                   SuggestedCategory.CTI, sref);
      }
      else {
         _log.info("LOG_CTI_SVC_RESETSERVER_NOLOCKS", "Did not find any locks (server)({0})",
                   SuggestedCategory.CTI, sref);
      }

      return retV;
   }

   /**
    * Finds an agent by CTI login. Note that it is possible that two or more such
    * entries exist. In this case returns the one with the latest modified date.
    *
    * @param ctiLogin - CTI login.
    * @return - an agent if found, <code>null</code> otherwise.
    */
   public String findAgentByCtiLogin(String ctiLogin)
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;
      ResultSet rs = null;

      String retV = null;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // Sorting by modified_date DESC makes the first row the most recently written one when
         // several rows share the CTI user name; modified_date is selected only for the sort.
         String sqlSelect = new StringBuffer()
               .append("SELECT agent_login, modified_date FROM e_agent_server_lock $$SQLSERVER[WITH (READPAST)] ")
               .append("WHERE cti_username = '").append(matchEntity(ctiLogin)).append("' ")
               .append("ORDER BY modified_date DESC").toString();

         sqlSelect = sqlTranslator.translateSQL(sqlSelect, sqlFactory.getDbProductName());

         s = conn.createStatement();
         rs = s.executeQuery(sqlSelect);

         // Only the first, newest row is used.
         if (rs.next()) {
            retV = rs.getString(1);
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_FINDAGENTBYCTILOGIN",
                                "Exception while trying to find an agent by cti login (cti login)({0})",
                                SuggestedCategory.CTI,
                                boo, new Object[] { ctiLogin });
      }
      finally {
         SQLFactory.safeClose(rs, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }

      if (retV != null) {
         _log.info("LOG_CTI_SVC_FINDAGENTBYCTILOGIN_SUCCESS",
                   "Found an agent for supplied CTI login (agent, cti login)({0},{1})",
                   SuggestedCategory.CTI, retV, ctiLogin);
      }
      else {
         _log.info("LOG_CTI_SVC_FINDAGENTBYCTILOGIN_FAILURE",
                   "Unable to find an agent for supplied CTI login (cti login)({0})",
                   SuggestedCategory.CTI, ctiLogin);
      }

      return retV;
   }

   /**
    * Finds an CTI login by agent. Note that it is possible that two or more such
    * entries exist. In this case returns the one with the latest modified date.
    *
    * @param agentLogin - agent's login.
    * @return - a CTI login if found, <code>null</code> otherwise.
    */
   public String findCtiLoginByAgent(String agentLogin)
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;
      ResultSet rs = null;

      String retV = null;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // Same newest-first order as findAgentByCtiLogin, keyed by agent login instead.
         String sqlSelect = new StringBuffer()
               .append("SELECT cti_username, modified_date FROM e_agent_server_lock $$SQLSERVER[WITH (READPAST)] ")
               .append("WHERE agent_login = '").append(matchEntity(agentLogin)).append("' ")
               .append("ORDER BY modified_date DESC").toString();

         sqlSelect = sqlTranslator.translateSQL(sqlSelect, sqlFactory.getDbProductName());

         s = conn.createStatement();
         rs = s.executeQuery(sqlSelect);

         // getString returns null for a NULL cti_username, so a row written without a CTI name is
         // reported and logged the same way as a missing row.
         if (rs.next()) {
            retV = rs.getString(1);
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_FINDCTILOGINBYAGENT",
                                "Exception while trying to find a cti login by agent (agent login)({0})",
                                SuggestedCategory.CTI,
                                boo, new Object[] { agentLogin });
      }
      finally {
         SQLFactory.safeClose(rs, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }

      if (retV != null) {
         _log.info("LOG_CTI_SVC_FINDCTILOGINBYAGENT_SUCCESS",
                   "Found a CTI login for supplied agent (cti login, agent)({0},{1})",
                   SuggestedCategory.CTI, retV, agentLogin);
      }
      else {
         _log.info("LOG_CTI_SVC_FINDCTILOGINBYAGENT_FAILURE",
                   "Unable to find a CTI login for supplied agent (agent login)({0})",
                   SuggestedCategory.CTI, agentLogin);
      }

      return retV;
   }

   /**
    * Saves agent status update. Note, that if the corresponding entry does not
    * exist in DB, then the update is not applied.
    *
    * @param sUpdate - an status update.
    */
   public void saveUpdate(GAD_AgentState sUpdate)
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // For an available update with time stamp 1000 the text reads SET actdisp_avail_flag = 1
         // ,actdisp_avail_flag_changed = 1000; the time stamp goes in as a plain number, not a
         // database date.
         String sqlUpdate = new StringBuffer()
               .append("UPDATE e_agent_server_lock SET actdisp_avail_flag = ")
               .append((sUpdate.isAvailable()) ? ('1') : ('0'))
               .append(" ,actdisp_avail_flag_changed = ")
               .append(Long.toString(sUpdate.getTimeStamp()))
               .append(" WHERE agent_login = '")
               .append(matchEntity(sUpdate.getAgentLogin())).append("'")
               .toString();

         sqlUpdate = sqlTranslator.translateSQL(sqlUpdate, sqlFactory.getDbProductName());

         s = conn.createStatement();
         int rows = s.executeUpdate(sqlUpdate);

         // A row count other than one is only logged as a warning; an agent without a lock row is
         // not treated as an error.
         if (rows == 1) {
            _log.debug("LOG_CTI_ACTDISP_SAVEUPDATE_SUCCESS", "State update is saved for the agent (sUpdate)({0})",
                       SuggestedCategory.CTI, sUpdate);
         }
         else {
            _log.warn("LOG_CTI_ACTDISP_SAVEUPDATE_FAILURE", "FAILED to save state update for the agent (sUpdate)({0})",
                      SuggestedCategory.CTI, sUpdate);
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_ACTDISPSAVEUPDATE",
                                "Exception while trying to save agent status update (agent login)({0})",
                                SuggestedCategory.CTI,
                                boo, new Object[] { sUpdate.getAgentLogin() });
      }
      finally {
         SQLFactory.safeClose(null, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }
   }

   /**
    * Saves multiple state updates. Updates are grouped by availability and each group
    * is saved with a single statement using the average time stamp of the group, so
    * individual time stamps of the updates are not kept.
    *
    * @param sUpdates - a collection of state updates to save. Note, that only latest updates for the agents
    * should be passed into that list otherwise, intermediate state changes will be lost.
    */
   public void saveMultipleUpdates(List sUpdates)
            throws EpiException {

      // separate updates by availability
      List[] separatedUpdates = separateUpdatesByStatus(sUpdates);

      SQLDPConnection dpConn = null;
      Connection conn = null;

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // At most two statements run, one per availability group; an empty input still opens and
         // closes a connection without running any SQL.
         for (int i = 0; i < separatedUpdates.length; i++) {
            // Empty groups are skipped, which keeps generateSQLInClause from producing an empty IN
            // ().
            if (!separatedUpdates[i].isEmpty()) {
               // compute average time stamp of the changes in this list
               long avTime = GAD_AgentState.averageTimeStamp(separatedUpdates[i]);

               // get the first entry
               boolean newFlag = ((GAD_AgentState)separatedUpdates[i].get(0)).isAvailable();

               String sqlUpdate = new StringBuffer()
                     .append("UPDATE e_agent_server_lock SET actdisp_avail_flag = ")
                     .append((newFlag) ? ('1') : ('0'))
                     .append(" ,actdisp_avail_flag_changed = ")
                     .append(Long.toString(avTime))
                     .append(" WHERE agent_login IN (")
                     .append(generateSQLInClause(separatedUpdates[i])).append(")")
                     .toString();

               sqlUpdate = sqlTranslator.translateSQL(sqlUpdate, sqlFactory.getDbProductName());

               // Each group's statement is closed in its own finally before the next group runs,
               // so the outer finally closes only the connection.
               Statement s = null;

               try {
                  s = conn.createStatement();
                  int rows = s.executeUpdate(sqlUpdate);

                  // A count below the group size means some logins had no row or appeared twice;
                  // for example, two updates for the same login update one row and log the
                  // warning.
                  if (rows == separatedUpdates[i].size()) { // all updated
                     _log.debug("LOG_CTI_ACTDISP_SAVEMULTUPDATES_SUCCESS",
                                "Multiple state updates are saved (number, status)({0},{1})",
                                SuggestedCategory.CTI,
                                IntegerConstants.getInteger(rows), new Boolean(newFlag)
                     );
                  }
                  else {
                     _log.warn("LOG_CTI_ACTDISP_SAVEMULTUPDATES_ERRORS",
                               "FAILED to save all multiple state updates (number, saved, status)({0},{1},{2})",
                               SuggestedCategory.CTI,
                               IntegerConstants.getInteger(separatedUpdates[i].size()),
                               IntegerConstants.getInteger(rows), new Boolean(newFlag)
                     );
                  }
               }
               finally {
                  SQLFactory.safeClose(s);
               }
            }
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_ACTDISPSAVEMULTIPLEUPDATES",
                                "Exception while trying to save multiple updates",
                                SuggestedCategory.CTI,
                                boo);
      }
      finally {
         // Statements were already closed per group, so only the connection is passed here.
         SQLFactory.safeClose(conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }
   }

   /**
    * Retrieves snapshot of only available agents' collection from the DB for
    * the ACTIVE DISPATCHER.
    *
    * @return - snapshot. List of GAD_AgentState objects is returned.
    */
   public List retrieveAgentSnapshot()
            throws EpiException {

      SQLDPConnection dpConn = null;
      Connection conn = null;
      Statement s = null;

      ResultSet rs = null;

      ArrayList retV = new ArrayList();

      try {
         dpConn = getConn();
         conn = dpConn.getConnection();

         SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
         SQLTranslator sqlTranslator = sqlFactory.getSQLTranslator();

         // Only rows flagged available are returned, ordered by ascending change time, so the
         // agent that has been available longest comes first.
         String sqlSelect = "SELECT agent_login, actdisp_avail_flag_changed, server_ref " +
               "FROM e_agent_server_lock " +
               "$$SQLSERVER[WITH (READPAST)] " +
               "WHERE actdisp_avail_flag = 1 " +
               "ORDER BY actdisp_avail_flag_changed ASC";

         sqlSelect = sqlTranslator.translateSQL(sqlSelect, sqlFactory.getDbProductName());

         s = conn.createStatement();
         rs = s.executeQuery(sqlSelect);

         while (rs.next()) {
            // Availability is fixed to true because the WHERE clause admits only rows with
            // actdisp_avail_flag = 1; a NULL change time reads as 0 through getLong.
            final GAD_AgentState nextState = new GAD_AgentState(rs.getString(1),
                                                                true, // only AVAILABLE_STATE
                                                                rs.getLong(2),
                                                                ServerRef.getServerRefFromStringRepresentation(rs.getString(3))
            );
            retV.add(nextState);
         }
      }
      catch (Throwable boo) {
         throw new EpiException("EXP_CTI_ACTDISPRETRIEVESNAPSHOT",
                                "Exception while trying to retrieve the snapshot",
                                SuggestedCategory.CTI,
                                boo);
      }
      finally {
         SQLFactory.safeClose(rs, s, conn);

         if (dpConn != null) {
            dpConn.close();
         }
      }

      return retV;
   }

   /**
    * Gets connection.
    *
    * @return - a connection.
    */
   private SQLDPConnection getConn()
            throws EpiException {
      // Each call hands out a new connection from the data source's factory; the caller closes
      // both the JDBC connection and this wrapper.
      return (SQLDPConnection)_dataSource.getConnectionFactory().getConnection();
   }

   /**
    * Reads the agent entity and obtains CTI login if exists.
    *
    * @param agentLogin - agent's login.
    * @return - CTI login or <code>null</code> if cannot be read.
    */
   private String obtainCtiLogin(String agentLogin) {
      // Stays null when the agent is not found, the entity has no cti_username, or the lookup
      // fails.
      String retV = null;

      BioService bioSer = null;
      try {
         bioSer = BioServiceUtil.getBioService();
         UnitOfWork uow = bioSer.getUnitOfWork();

         // Uses a unit of work from a freshly obtained bio service, which is cleaned up in the
         // finally below.
         Bio agentBio = CtiAppUtil.findAgentByUserID(uow, agentLogin);

         if (agentBio != null) {
            // The cti_username attribute must hold a String or null; any other type fails the cast
            // and is caught below.
            retV = (String)agentBio.get("cti_username");
         }
      }
      catch (Throwable boo) {
         // Errors are logged, not thrown, so a failed lookup never stops lockAgent, which simply
         // skips the CTI name update.
         _log.error(new EpiException("EXP_CTI_SVC_OBTAIN_CTILOGIN",
                                     "Exception while trying to obtain CTI login (agent)({0})",
                                     SuggestedCategory.ASM, boo, new Object[] { agentLogin }));
      }
      finally {
         if (bioSer != null) {
            bioSer.cleanup();
         }
      }

      return retV;
   }

   /**
    * Generates IN clause content for SQL statement in format 'elem1','elem2','elem3', e.t.c.
    *
    * @param updates - a list of state updates.
    * @return - clause.
    */
   private String generateSQLInClause(List updates) {
      // For logins a and O'B the result is 'a','O''B'; an empty list yields the empty string,
      // which is why callers skip empty groups.
      StringBuffer sb = new StringBuffer();
      Iterator iter = updates.iterator();

      while (iter.hasNext()) {
         GAD_AgentState cState = (GAD_AgentState)iter.next();

         // A comma is added before every element except the first, detected by the buffer still
         // being empty.
         if (sb.length() > 0) {
            sb.append(',');
         }

         sb.append('\'');
         sb.append(matchEntity(cState.getAgentLogin()));
         sb.append('\'');
      }

      return sb.toString();
   }

   /**
    * Separates the list of state update into two lists by the availability.
    *
    * @param updates - a list of updates to separate.
    * @return - a 2-element array. Each element is a list of updates. Element at position of 0 contains
    * list of NOTAVAILABLE updates and at 1 - AVAILABLE.
    */
   private List[] separateUpdatesByStatus(List updates) {
      // Index 0 collects unavailable updates and index 1 the available ones; each list keeps the
      // input order.
      List[] retV = new List[] { new ArrayList(), new ArrayList() };

      Iterator listIter = updates.iterator();

      while (listIter.hasNext()) {
         GAD_AgentState cState = (GAD_AgentState)listIter.next();
         // The boolean picks the slot directly: true goes to 1, false to 0.
         retV[((cState.isAvailable()) ? (1) : (0))].add(cState);
      }

      return retV;
   }

}
