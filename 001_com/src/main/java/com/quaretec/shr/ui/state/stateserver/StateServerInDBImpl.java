/*
 * Stores serialized UI state as binary rows in a state_server table, keyed by session,
 * application, page and interaction, using JDBC connections taken from a lazily cached data
 * source. saveBytesInternal writes one row per call and retries on failure. getBytesInternal reads
 * an interaction's newest row or a page's row, and falls back to the session's newest row when an
 * interaction has none. The cleanup methods delete closed interactions or sessions, drop whole
 * idle sessions and prune old rows of live sessions through temporary tables, and then log an
 * active-session count. saveData, retrieveData and retrieveAll keep channel data structures under
 * a pseudo session id and rebuild chunked blobs by their listorder.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.cti.util.ChannelStateServer;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.TranslationException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.state.service.SessionStateService;
import com.quaretec.shr.ui.state.service.SessionStateServiceBean;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class StateServerInDBImpl extends StateServerImplSuperClass implements ChannelStateServer
{
	/**
	 * Built once when the class loads and handed out by getInstance, so every caller shares one
	 * instance and its cached _dataSource.
	 */
	private static final StateServerInDBImpl _gStateServerInDB = new StateServerInDBImpl();

    /**
     * 60 * 60 * 1000 = 3,600,000 ms.
     */
    private static final int DEFAULT_SESSION_TIMEOUT_MILLIS = (60 * 60 * 1000); // 1 hour
    /**
     * Integer.getInteger reads the system property ActiveSessionCleanupTimeoutMillis and uses the
     * one-hour default when it is unset or not an integer. The value is subtracted from the
     * current time to get the cutoff for pruning rows of active sessions.
     */
    private static final int           ACTIVE_STATE_TIMEOUT = Integer.getInteger("ActiveSessionCleanupTimeoutMillis", DEFAULT_SESSION_TIMEOUT_MILLIS).intValue();
    /**
     * Boolean.getBoolean is true only when the named system property equals "true", ignoring case,
     * so each cleanup step stays on unless its switch is set.
     */
    private static final boolean ACTIVE_STATE_DELETE_DISABLED = Boolean.getBoolean("ActiveSessionCleanupDisabled");
    private static final boolean CLOSED_INTERACTION_DELETE_DISABLED = Boolean.getBoolean("ClosedInteractionCleanupDisabled");
    private static final boolean CLOSED_SESSION_DELETE_DISABLED = Boolean.getBoolean("ClosedSessionCleanupDisabled");

    /**
     * Width of the window counted in logActiveSessionsCount. It defaults to the same one hour,
     * widened to long.
     */
    private static final long ACTIVE_SESSIONS_TIME_WINDOW_MILLIS = Long.getLong("ActiveSessionsCountTimeWindowMillis", (long) DEFAULT_SESSION_TIMEOUT_MILLIS);
    private static final boolean ACTIVE_SESSIONS_COUNT_DISABLED = Boolean.getBoolean("ActiveSessionsCountDisabled");
    
    /**
     * Counts distinct session ids whose newest modified_date is later than the placeholder. The ?
     * is replaced by a date literal through text substitution, not bound as a JDBC parameter.
     */
    private static final String LOG_ACTIVE_COUNT_SQL =
    	" SELECT count(*) " +
    	" FROM ( " + 
    	" SELECT session_id " +  
    	" FROM state_server " +
    	" GROUP BY session_id " +
    	" HAVING max(modified_date) > ? ) tmp";
    /**
     * Same count written as a TABLE(MULTISET(...)) derived table. It is chosen when
     * SQLUtils.chkIsInformix reports that dialect.
     */
    private static final String LOG_ACTIVE_COUNT_IFXSQL = 
    	" SELECT count(*) " +
    	" FROM TABLE( MULTISET ( " + 
    	" SELECT session_id " +  
    	" FROM state_server " +
    	" GROUP BY session_id " +
    	" HAVING max(modified_date) > ? )) tmp";
    
    // size in bytes of one stored blob chunk; listorder gives the chunk index
	private static final int CHUNK_SIZE = 2000;
	
	/**
	 * Null until the first getConn call fills it from the session state service. getTranslatedSQL
	 * reads it directly, so getConn must run before any translation.
	 */
	protected DataSource _dataSource; 
	
	//////////////////////////////////////////////////////////////////////////
	
    public static StateServerInterface getInstance()
    {
        return _gStateServerInDB;
    }

    //////////////////////////////////////////////////////////////////////////
        
    private Connection getConn() throws DPException, EpiException
    {
		// Looked up only once. If the lookup fails, the error is logged as fatal and rethrown, and
		// the field stays null, so the next call tries again.
		if (_dataSource == null) {
			SessionStateService ssHandle = null;
			try {
				ssHandle = SessionStateServiceBean.getSessionStateServiceHandle();
				_dataSource = ssHandle.getDataSource();
			} catch (EpiException ex){
				_logger.fatal(ex);
				throw ex;
			}
		}
		DataSource dm = _dataSource;

		Assert.assertCondition(dm != null, 
			new StringBuffer("Failed to get data source ").append(_dataSource).toString());

        // The factory connection must be an SQLDPConnection so that its JDBC Connection can be
        // unwrapped. Callers own the returned Connection and close it with SQLFactory.safeClose.
        DPConnection dpConn = dm.getConnectionFactory().getConnection();

		Assert.assertCondition(dpConn != null, 
			new StringBuffer("Failed to get connection from ").append(_dataSource).toString());

        Assert.assertCondition(dpConn instanceof SQLDPConnection,
		    new StringBuffer("Data Source ").append(_dataSource).append(" is not a SQL provider.").toString());
		
		SQLDPConnection sqlConn = (SQLDPConnection)dpConn;
		return sqlConn.getConnection();
    }

    /**
     * The HttpSession is not used. The row is written with 4 retries, which allows up to five
     * attempts in total.
     */
    protected void saveBytesInternal(String sessionId,
                                     String applicationId,
                                     String pageId,
                                     String interactionID,
                                     byte[] byteArray,
                                     HttpSession httpSession) throws EpiException
    {
        saveBytesInternal(sessionId, applicationId, pageId, interactionID, byteArray, 4);
    }

    /**
     * Each attempt opens its own connection. On a SQLException or EpiException it rolls back,
     * sleeps one second and calls itself with numRetries - 1. Starting at 4, the attempts run with
     * 4, 3, 2, 1 and 0, and only the attempt at 0 throws. A failed attempt's statement and
     * connection are closed in finally, after the nested attempt returns.
     */
    private void saveBytesInternal(String sessionId,
                                   String applicationId,
                                   String pageId,
                                   String interactionID,
                                   byte[] byteArray,
                                   int numRetries) throws EpiException
    {
        Connection conn = null;
        InsertStatement insertStatement = null;
        ResultSet rs = null;
        try {
            conn = getConn();
            SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());

            insertStatement = sqlFactory.newInsert(conn.createStatement());
            insertStatement.table("state_server");
            byte[] toSave = byteArray;

	        // The four key columns go in as Unicode string values. session_id and page_id also
	        // form the match condition below.
	        insertStatement.addColUnicodeValue("session_id", sessionId, false, false);
	        insertStatement.addColUnicodeValue("application_id", applicationId, false, false);
            insertStatement.addColUnicodeValue("page_id", pageId, false, false);
            insertStatement.addColUnicodeValue("interaction_id", interactionID, false, false);
            // modified_date gets the $$DBNOW token rather than a Java timestamp. Reads and every
            // cleanup order and compare rows by this column.
            insertStatement.addCol("modified_date", "$$DBNOW");
            // The whole array is stored as one row with listorder 0, which extractDataStructure
            // treats as the final chunk.
            insertStatement.addCol("listorder", Integer.toString(0));
            insertStatement.addCol("blob_object", toSave);

            if(_logger.isDebugEnabled()) { _logger.debug("LOG_STATESERVER_DB_UPDATE_FOR_INSERT", "Executing update for insert.", SuggestedCategory.UI, null); }

            long st = System.currentTimeMillis();

            // Values are escaped with SQLUtils.stringValueEncode before being wrapped in quotes.
            // The debug log below calls the statement run with this condition an insert/update.
            SearchCondition condition = sqlFactory.newSearch("session_id", "=", "'" + SQLUtils.stringValueEncode(sessionId) + "'").
								 				and(sqlFactory.newSearch("page_id", "=", "'" + SQLUtils.stringValueEncode(pageId) + "'"));

            // Timing covers only this statement and is logged at debug level.
            insertStatement.executeUpdate(condition);

            long el = System.currentTimeMillis() - st;

            if(_logger.isDebugEnabled()) { _logger.debug("LOG_STATESERVER_DB_INSERT", "Executed insert/update sql in (ms) \n{0}", SuggestedCategory.UI, new Object[]{new Long(el)}); }
        }
        catch(SQLException ex)
        {
            if (conn != null){
                try{
                    conn.rollback();
                } catch (SQLException sex ){}
            }

            if (numRetries > 0) {
                try { Thread.sleep(1000); } catch(Exception e) { }
                saveBytesInternal(sessionId, applicationId, pageId, interactionID, byteArray, numRetries - 1);
                return;
            }
            throw new EpiException("EXP_STATE_SERVER_INSERT_FAILED", "Insert failed", SuggestedCategory.UI, ex, null);
        }
        catch(EpiException ep)
        {
            if (conn != null){
                try{
                    conn.rollback();
                } catch (SQLException sex ){}
            }

            if (numRetries > 0) {
                try { Thread.sleep(1000); } catch(Exception e) { }
                saveBytesInternal(sessionId, applicationId, pageId, interactionID, byteArray, numRetries - 1);
                return;
            }

            throw ep;
        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(insertStatement);
            SQLFactory.safeClose(conn);
        }
    }
    
    // input stream that hands out at most CHUNK_SIZE bytes per read
	public static class MyByteArrayInputStream extends ByteArrayInputStream
	{
		public MyByteArrayInputStream(byte [ ] b){ super (b) ;}
    	/**
    	 * Remaining bytes capped at CHUNK_SIZE. For example, 4500 bytes left gives 2000, and 300
    	 * left gives 300.
    	 */
    	public int available(){
			int len = this.count - this.pos;
			int avail = Math.min(len, CHUNK_SIZE);
			return avail;
		}
   		/**
   		 * Reads at most available() bytes into the start of b. At the end of the stream the base
   		 * class still returns -1.
   		 */
   		public int read(byte[] b) 
   		{
			return super.read(b, 0, available());
   		}

   		/**
   		 * Caps the requested length to one chunk. A request for 20000 bytes with 4500 left returns
   		 * 2000.
   		 */
   		public int read(byte[] b, int pos, int len) 
   		{
      		len = Math.min(len, available());
      		int res = super.read(b, pos, len);
      		return res;
   		}
	}


    /**
     * The HttpSession is not used. At least one of interactionID and pageId must be non-null. The
     * result is a copy of the first row found, or null.
     */
    protected byte[] getBytesInternal(String sessionId,
                                      String applicationId,
                                      String pageId,
                                      String interactionID,
                                      HttpSession httpSession) throws EpiException
    {
        Connection conn         = null;
        Statement stmt          = null;
        ResultSet rs            = null;
        try
        {
   	        conn = getConn();

   	        // 1. if an interaction id is given, read the latest row of that interaction,
   	        //    otherwise read the row of the given page id
   	        // 2. if nothing was found for the interaction, read the latest row of the session

    	    Assert.assertCondition(interactionID != null || pageId != null);

            // Kept in encoded form because the fallback query built inside the loop uses them
            // again.
            String valueEncodedSessionID = SQLUtils.stringValueEncode(sessionId);
            String valueEncodedApplicationId = SQLUtils.stringValueEncode(applicationId);
            StringBuffer sqlBuf = new StringBuffer();
    
		    // Only the interaction query gets the $$SQLSERVER[TOP 1] marker and, below, the ORDER
		    // BY with $$DB2[FETCH FIRST 1 ROWS ONLY], so it returns that interaction's newest row.
		    // The page query has no ordering, and only its first returned row is used.
		    sqlBuf.append("SELECT ")
			  .append((interactionID != null) ? "$$SQLSERVER[TOP 1] " : "")
			  .append("blob_object FROM state_server ss_outer $$SQLSERVER[WITH (READPAST)]")
			  .append(" WHERE session_id = '")
			  .append(valueEncodedSessionID)
			  .append("'")
			  .append(" AND application_id = '")
			  .append(valueEncodedApplicationId)
			  .append("'")
			  .append(" AND ");

            if(interactionID != null)
            {
                sqlBuf.append("interaction_id = '")
                      .append(SQLUtils.stringValueEncode(interactionID))
                      .append("'\nORDER BY modified_date DESC $$DB2[FETCH FIRST 1 ROWS ONLY]");
            }
            else if( pageId != null )
            {
                sqlBuf.append("page_id = '")
                      .append(SQLUtils.stringValueEncode(pageId))
                      .append("'");
            }
            else
            {
                Assert.notImplemented();
            }

            String sql = sqlBuf.toString();
		    byte[] res = null;
	                    
            // One Statement serves both passes.
            stmt = conn.createStatement();
        
            // second pass runs the session-wide fallback query
            for (int i = 0; i < 2; i++)
            {
	            // Translation runs at the top of each pass, so the raw fallback SQL built at the
	            // end of the first pass is translated before the second pass executes it.
	            sql = getTranslatedSQL(sql, conn);
	
	            if(_logger.isDebugEnabled())
	            {
	                if(_logger.getLogLevel() > 1)
	                {
	                    _logger.debug("LOG_STATESERVER_DB_SELECT_SQL", "Executing sql for select:\n{0}", SuggestedCategory.UI, new Object[]{sql});
	                }
	                else
	                {
	                    _logger.debug("LOG_STATESERVER_DB_SELECT", "Executing sql for select.", SuggestedCategory.UI, null);
	                }
	            }
	                
	            long st = System.currentTimeMillis();
	            rs = stmt.executeQuery(sql);
	
	            long el = System.currentTimeMillis() - st;
	
	            if(_logger.isDebugEnabled() && _logger.getLogLevel() > 1)
	            {
	                _logger.debug("LOG_STATESERVER_EXECUTED_SELECT", "Select executed in (ms) : {0}", SuggestedCategory.UI, new Object[]{new Long(el)});
	            }
	                
	            // Only the first row is read. Its bytes are copied into res, which is sized to
	            // that row's length.
	            if(rs.next())
	            {
	                InputStream is = rs.getBinaryStream(1);
	                Assert.assertCondition(is != null, "Null input stream!");
	                
	                byte[] b = null;
	                try
	                {
	                    b = inputStreamToByteArray(is);
	                }
	                catch(IOException ex)
	                {
	                    throw new EpiException("EXP_STATE_SERVER_READ_BYTES", "Read bytes failed", SuggestedCategory.UI, ex, null);
	                }
	                    
	                int len = b.length;
	                    
	                if(res == null)
	                {                      
	                    res = new byte[len];
	                }
	                    
	                if(_logger.isDebugEnabled() && _logger.getLogLevel() > 1)
	                {
	                    _logger.debug("LOG_STATESERVER_DB_SELECT_GOT_ROW", "Read row select with {0} bytes", SuggestedCategory.UI, new Object[]{new Integer(len)});
	                }
	                    
	                System.arraycopy(b, 0, res, 0, len);
	            }

	            // The lookup ends here when a row was found, and also when it searched by page id,
	            // because there is no fallback for a page lookup. Only an interaction lookup with
	            // no row goes on to a second pass, which searches by session and application
	            // alone. For example, interaction "i7" with no rows yields the session's newest
	            // row for any page or interaction.
	            if (res != null)
	            {
					return res;   	
	            }
	            else if (interactionID == null)
	            {
	            	return res;
	            }
	            else
	            {
	            	// fall back to the latest row of the session on the next iteration
			  		sql = new StringBuffer().append("SELECT $$SQLSERVER[TOP 1] blob_object")
			                            .append("\nFROM state_server ss_outer $$SQLSERVER[WITH (READPAST)]")
			                            .append("\nWHERE session_id = '")
			                            .append(valueEncodedSessionID)
			                            .append("'")
			                            .append("\nAND application_id = '")
			                            .append(valueEncodedApplicationId)
			                            .append("'")
			                            .append("\nORDER BY modified_date DESC $$DB2[FETCH FIRST 1 ROWS ONLY]")
			                            .toString();
	            }
            }

            // Reached only after both passes found nothing, so the result is null.
            return res;
        }
        catch(SQLException ex)
        {
            throw new EpiException("EXP_STATE_SERVER_SELECT_FAILED", "Select failed", SuggestedCategory.UI, ex, null);
        }
        finally
        {
            // Closes the last ResultSet together with the statement and the connection.
            SQLFactory.safeClose(rs, stmt, conn);
        }
    }

	/**
	 * Drains the stream through a 20000-byte buffer until read returns -1, skipping reads that
	 * return zero bytes. The 100000 is only the initial capacity of the output buffer.
	 */
	private static byte[] inputStreamToByteArray(InputStream is) throws IOException
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream(100000);
		byte[] buf = new byte[20000];
		while (true)
		{
			int numRead = is.read(buf);
			if (numRead == -1)
				break;
			if (numRead > 0)
				output.write(buf, 0, numRead);
		}
		return output.toByteArray();
	}
	
	/**
	 * Replaces tempTableName with the rows of tableSql and optionally indexes indexColStr. It
	 * returns the number of rows loaded, which the cleanup methods use to decide whether to delete
	 * anything.
	 */
	private int createTempTable(String tempTableName, String tableSql, String indexColStr,
								Statement stmt, Connection conn) throws SQLException
	{
		// drop first, in case it remained
		String dbTypeName = DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());
		String sql = new StringBuffer().append("$$DROP_TABLE_IF_EXISTS[").append(tempTableName).append("]").toString();
		// On the ORACLE_PRODUCT_NAME branch the table is dropped only if the tabs catalog lists
		// it, compared in upper case.
		if (DBDatabaseMetaData.ORACLE_PRODUCT_NAME.equals(dbTypeName))
		{
			sql = new StringBuffer().append("SELECT table_name FROM tabs WHERE upper(table_name) = '").append(tempTableName.toUpperCase()).append("'").toString();
			ResultSet rs = null;
			try
			{
				rs = stmt.executeQuery(sql);
				if (rs.next())
				{
					stmt.executeUpdate(new StringBuffer().append("DROP TABLE ").append(tempTableName).toString());
				}
			}
			finally
			{
				SQLFactory.safeClose(rs);
			}
		}
		else if (DBDatabaseMetaData.MSSQL_PRODUCT_NAME.equals(dbTypeName))
		{
			// On the MSSQL_PRODUCT_NAME branch the $$DROP_TABLE_IF_EXISTS marker is translated and
			// run. Any failure propagates to the caller.
			stmt.executeUpdate(getTranslatedSQL(sql, dbTypeName));
		}
		else
		{
			// Other products try a plain DROP TABLE and ignore the SQLException, so a table that
			// does not exist does not stop the rebuild.
			sql = new StringBuffer().append("DROP TABLE ").append(tempTableName).toString();
			try { stmt.executeUpdate(sql); } catch (SQLException ex) {}
		}

		// In the DB2_PRODUCT_NAME branch the update count of the INSERT is returned directly. The
		// index step and the count query below are not reached in this branch.
		if (DBDatabaseMetaData.DB2_PRODUCT_NAME.equals(dbTypeName))
		{
			// DB2: create the table definition not logged initially, use table-level locking, then fill it
		    sql = new StringBuffer().append("CREATE TABLE ").append(tempTableName).append(" AS (").append(tableSql).append(") DEFINITION ONLY NOT LOGGED INITIALLY").toString();
			stmt.executeUpdate(getTranslatedSQL(sql, dbTypeName));
			stmt.executeUpdate(new StringBuffer().append("alter table ").append(tempTableName).append(" locksize table").toString());
			stmt.executeUpdate(new StringBuffer().append("alter table ").append(tempTableName).append(" activate not logged initially").toString());
	    	sql = new StringBuffer().append("INSERT INTO ").append(tempTableName).append(" ").append(tableSql).toString();
			return stmt.executeUpdate(getTranslatedSQL(sql, dbTypeName));
		}
		else
		{
			// On ORACLE_PRODUCT_NAME the $$ORACLE marker turns the select into CREATE TABLE ...
			// AS. The callers' select text also carries a $$SQLSERVER[INTO name] clause that
			// builds the table on that product.
			sql = new StringBuffer().append("$$ORACLE[CREATE TABLE ").append(tempTableName).append(" AS ]").append(tableSql).toString();
			stmt.executeUpdate(getTranslatedSQL(sql, dbTypeName));
		}
		
		if (indexColStr != null)
		{
	        // The index is named X1_ followed by the table name, and $$ORACLE[compute statistics]
	        // is appended for that product.
	        sql = new StringBuffer().append("CREATE INDEX X1_").append(tempTableName).append(" ON ").append(tempTableName).append("(").append(indexColStr).append(") $$ORACLE[compute statistics]").toString();
			stmt.executeUpdate(getTranslatedSQL(sql, dbTypeName));
		}
		
		// Counts the loaded rows. If the count query returns no row, the result is 0.
		sql = new StringBuffer().append("SELECT count(*) from " ).append(tempTableName).toString();
		
		ResultSet rs = null;
		try
		{
			rs = stmt.executeQuery(sql);
			return (rs.next() ? rs.getInt(1) : 0);
		}
		finally
		{
			SQLFactory.safeClose(rs);
		}
		
	}
	
	/**
	 * Deletes by session_id, narrowed to one interaction when interactionID is non-null. Each call
	 * uses its own connection and closes it when done.
	 */
	private void deleteClosedHelper(String sessionId, String interactionID) throws EpiException
	{
		Connection conn = null;
		DeleteStatement deleteStatement = null;
        try
        {
            conn = getConn();
            SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());

            deleteStatement = sqlFactory.newDelete(conn.createStatement());
            deleteStatement.table("state_server", "")
                           .where("session_id = '" + SQLUtils.stringValueEncode(sessionId) + "'" +
                                  ((interactionID != null) // if null then this is the whole session cleanup
                                    ? " AND interaction_id = '" + SQLUtils.stringValueEncode(interactionID) + "'"
                                    : ""));

	        long st = System.currentTimeMillis();
            // The number of deleted rows appears only in the debug log.
            int numDeleted = deleteStatement.executeUpdate();
            long el = System.currentTimeMillis() - st;
                
            if(_logger.isDebugEnabled())
            {
                if(_logger.getLogLevel() > 1)
                {
                	_logger.debug("LOG_STATESERVER_DB_INT_CLEANUP_SQL", 
                                "Executing sql for closed interaction/session cleanup:\n{0}\n\tDeleted {1} rows in (ms) {2}",
                                 SuggestedCategory.UI,
                                 new Object[]{deleteStatement.toSQLString(),IntegerConstants.getInteger(numDeleted),new Long(el)});
                }
                else
                {
	                _logger.debug("LOG_STATESERVER_DB_INT_CLEANUP", 
	                            "Executing sql for closed interaction/session cleanup.\n\tDeleted {1} rows in (ms) {2}",
	                            SuggestedCategory.UI,
	                            new Object[]{IntegerConstants.getInteger(numDeleted), new Long(el)});
                }
            }
        }
        catch(SQLException ex)
        {
            throw new EpiException("EXP_STATE_SERVER_INT_CLEANUP_FAILED", "Closed interaction/session cleanup failed", SuggestedCategory.UI, ex, null);
        }
        finally
        {
            SQLFactory.safeClose(deleteStatement);
            SQLFactory.safeClose(conn);
        }
	}

    /**
     * When the disable switch is set, the method returns before doing any work, including the home
     * refresh.
     */
    public void deleteClosedInteraction(String sessionId, String interactionID, HttpSession httpSession) throws EpiException
    {
        if(CLOSED_INTERACTION_DELETE_DISABLED)
        {
            return;
        }
        // also refresh the modified date of the session's last known home state
        updateHomeInteraction(sessionId);
        // Runs after the home refresh. That refresh sets modified_date on the session's home page
        // rows to the current database time, so the idle-session cleanup sees the session as
        // recent.
        deleteClosedHelper(sessionId, interactionID);
    }

    //////////////////////////////////////////////////////////////////////////

    private void updateHomeInteraction(String sessionId) throws EpiException
    {
        Connection conn = null;
        UpdateStatement updateStatement = null;
        try {
            // The page id lookup uses its own connection, opened and closed before this method
            // opens one. If the session has no home interaction row, nothing is updated.
            String homeInteractionPageid = getLastKnownHomeState(sessionId);
            if (homeInteractionPageid == null)
            {
                return;
            }
            conn = getConn();
            SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
             
            updateStatement = sqlFactory.newUpdate(conn.createStatement());
            updateStatement.table("state_server", "");
            // Updates every row of the session with the home page id, whatever its interaction_id.
            updateStatement.addCol("modified_date", "$$DBNOW");
            
            SearchCondition condition = sqlFactory.newSearch("session_id", "=", "'" + SQLUtils.stringValueEncode(sessionId) + "'").
            									   and(sqlFactory.newSearch("page_id", "=", "'" + SQLUtils.stringValueEncode(homeInteractionPageid) + "'"));
             
            // Both conditions come from the SearchCondition built above, with escaped values.
            updateStatement.where(condition); 
             
            long st = System.currentTimeMillis();
            int numUpdated = updateStatement.executeUpdate();
            long el = System.currentTimeMillis() - st;
             
            if(_logger.isDebugEnabled())
            {
         	   _logger.debug("LOG_STATESERVER_UPDATED_LAST_HOME", "Updated {0} records for sessionId: {1} and pageId: {2} in {3} ms", 
         	   						SuggestedCategory.UI,
         	   						new Object[]{new Integer(numUpdated), sessionId, homeInteractionPageid, new Long(el)});
            }
        }
        catch(SQLException ex)
        {
            if (conn != null){
                try{
                    conn.rollback();
                } catch (SQLException sex ){}
            }
            throw new EpiException("EXP_STATE_SERVER_UPDATE_LAST_HOME", "Error updating the last known home state for sessionId: {0}", SuggestedCategory.UI, ex, new Object[] { sessionId });
        }
        catch(EpiException ep)
        {
            if (conn != null){
                try{
                    conn.rollback();
                } catch (SQLException sex ){}
            }
            throw ep;
        }
        finally
        {
            SQLFactory.safeClose(updateStatement);
            SQLFactory.safeClose(conn);
        }
    }

    private String getLastKnownHomeState(String sessionId) throws EpiException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        
        // Matches the fixed interaction id 'homeInteractionId' and orders newest first, so the
        // first row gives the latest home page.
        String sql = new StringBuffer().append("SELECT page_id FROM state_server")
                     				   .append(" WHERE interaction_id = 'homeInteractionId' AND session_id = '").append(SQLUtils.stringValueEncode(sessionId)).append("'")
	            					   .append(" ORDER BY modified_date DESC ")
	            					   .toString();
        try 
        {
        	conn = getConn();
        	stmt = conn.createStatement();
        	// Translated with the same connection's product name before execution.
        	sql = getTranslatedSQL(sql, conn);
             
        	rs = stmt.executeQuery(sql);
             
        	return rs.next() ? rs.getString(1) : null; // page id of the latest home interaction row, or null when none
        }
        catch(SQLException ex)
        {
      	  throw new EpiException("EXP_STATE_SERVER_GET_LAST_HOME", "Error getting the last known home state for sessionId: {0}", SuggestedCategory.UI, ex, new Object[] { sessionId });
        }
        finally
        {
         	SQLFactory.safeClose(rs, stmt, conn);
        }
    }
    
    
    /**
     * When the switch is set nothing is deleted. Otherwise every row of the session is removed,
     * whatever its interaction.
     */
    public void deleteClosedSession(String sessionId) throws EpiException
    {
		if(CLOSED_SESSION_DELETE_DISABLED)
		{
			return;
		}
		deleteClosedHelper(sessionId, null);
    }

    protected void deleteStatesFromBeforeInternal(long cutoffTimeMillis) throws EpiException
    {
        // The count is logged only after the cleanup chain returns normally. If the cleanup
        // throws, nothing is logged.
        deleteStatesFromBeforeInternal(cutoffTimeMillis, 4);
        logActiveSessionsCount();
    }
    
	// old and expired ...
    private void deleteStatesFromBeforeInternal(long cutoffTimeMillis, int retry) throws EpiException
    {
	    // The retry is deferred to finally, so this attempt's statement and connection are closed
	    // before the nested attempt opens new ones. With retry 4 there are up to five attempts,
	    // and the one made at 0 throws.
	    boolean bRetry = false;
    
        Connection conn = null;
        Statement stmt = null;
        
   	    DeleteStatement deleteStatement = null;
   	    
        try
        {
	        conn = getConn();
		    SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
            stmt = conn.createStatement();
		    
   	        // 1) collect sessions idle since before the cutoff and delete all their rows
   	        String tempTableName = "e_ttmmpp_exp_sess";
   	        // Selects sessions whose newest row is older than the cutoff. For example, with a
   	        // cutoff of 10:00, rows at 09:00 and 09:30 qualify the session, but a single row at
   	        // 10:05 keeps it out.
   	        String selectSQL = new StringBuffer().append("SELECT session_id $$SQLSERVER[INTO ").append(tempTableName).append("]").append(" FROM state_server").append(" GROUP BY session_id").append(" HAVING max(modified_date) < ").append(dateEncode(conn, new Date(cutoffTimeMillis))).toString();
   	        // The table is indexed on session_id for the correlated EXISTS below. A count of zero
   	        // skips the delete.
   	        int numSessionsToDelete = createTempTable(tempTableName, selectSQL, "session_id", stmt, conn);
		    
   	        if (numSessionsToDelete > 0)
   	        {
		        try
		        {
			        deleteStatement = sqlFactory.newDelete(conn.createStatement());
			        // Removes every row of each session listed in the temporary table.
			        deleteStatement.table("state_server", "")
					       .where(new StringBuffer().append("EXISTS (SELECT 1 FROM ").append(tempTableName).append(" t1 WHERE t1.session_id = state_server.session_id)").toString());

		            long st = System.currentTimeMillis();
   					int numDeleted = deleteStatement.executeUpdate();
	            	long el = System.currentTimeMillis() - st;
					
				    if(_logger.isDebugEnabled())
				    {
            		    if(_logger.getLogLevel() > 1)
				        {
            			    _logger.debug("LOG_STATESERVER_DB_CLEANUP_SQL",
				                        "Executing sql for cleanup:\n{0}\n\tDeleted {1} rows in (ms) {2}",
				                         SuggestedCategory.UI,
				                         new Object[]{deleteStatement.toSQLString(),IntegerConstants.getInteger(numDeleted),new Long(el)});
				        }
				        else
				        {
            			    _logger.debug("LOG_STATESERVER_DB_CLEANUP",
				                        "Executing sql for cleanup.\n\tDeleted {1} rows in (ms) {2}",
				                         SuggestedCategory.UI,
				                         new Object[]{IntegerConstants.getInteger(numDeleted), new Long(el)});
				        }
				    }
		        }
		        finally
		        {
	                SQLFactory.safeClose( deleteStatement );
		        }
   	        }
        }
        catch(SQLException ex)
        {
			if (retry == 0)
			{
		        throw new EpiException("EXP_STATE_SERVER_CLEANUP_FAILED", "Cleanup failed", SuggestedCategory.UI, ex, null);
			}
			else
			{
				bRetry = true;
			}
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
			// After the nested attempt returns, execution continues past this try block, so the
			// active-session pruning below also runs at this level.
			if (bRetry)
			{
				try { Thread.sleep(1000); } catch(Exception e) {} // pause briefly for recovery from SQL exception
   	       		deleteStatesFromBeforeInternal(cutoffTimeMillis, retry - 1);
			}
        }

        // also delete expired rows of sessions that are still active
        deleteExpiredStateRowsFromActiveSessionsInternal();
    } 

    // current and semi-expired
    protected void deleteExpiredStateRowsFromActiveSessionsInternal() throws EpiException
    {
        // cutoff is the active state timeout before now
        deleteExpiredStateRowsFromActiveSessionsInternal(System.currentTimeMillis() - ACTIVE_STATE_TIMEOUT);
    }
	
	// current and semi-expired
    protected void deleteExpiredStateRowsFromActiveSessionsInternal(long cutoffTimeMillis) throws EpiException
    {
        // When the switch is set, this returns before any table is built or row deleted.
        if(ACTIVE_STATE_DELETE_DISABLED)
        {
            return;
        }

		Connection conn = null;
        Statement stmt = null;
		DeleteStatement deleteStatement = null;

        try
        {
            conn = getConn();
            SQLFactory sqlFactory = SQLFactory.getInstance(conn.getMetaData());
            stmt = conn.createStatement();
		    
            // 2) look for expired interactions AND remove them
   	        String tempTableName = "e_ttmmpp_active_ints";
            // select the most recent of each set of interactions
   	        String selectSQL = new StringBuffer().append("SELECT session_id, interaction_id, max(modified_date) AS modified_date $$SQLSERVER[INTO ").append(tempTableName).append("]").append(" FROM state_server").append(" GROUP BY session_id, interaction_id").append(" HAVING max(modified_date) < ").append(dateEncode(conn, new Date(cutoffTimeMillis))).toString();
   	        // The index covers all three columns matched by the NOT EXISTS clause.
   	        int numInteractionsToSave = createTempTable(tempTableName, selectSQL, "session_id, interaction_id, modified_date", stmt, conn);
		    
            // delete rows older than the cutoff, except the most recent row of each such interaction
	        try
	        {
	            deleteStatement = sqlFactory.newDelete(conn.createStatement());
	            // Deletes rows older than the cutoff but keeps the newest row of each fully old
	            // interaction. For example, with a cutoff of 09:00 and interaction A at 08:00 and
	            // 08:30, only 08:00 goes. For B at 08:00 and 09:10, B is not listed, so 08:00 goes
	            // and 09:10 stays. Rows that tie on the newest time are all kept. When the count
	            // is 0, the NOT EXISTS clause is left out.
	            deleteStatement.table("state_server", "")
	                           .where(new StringBuffer().append("modified_date < ").append(dateEncode(conn, new Date(cutoffTimeMillis)))
				   				    			.append((numInteractionsToSave > 0) ? new StringBuffer().append(" AND NOT EXISTS (SELECT 1 FROM ").append(tempTableName).append(" t1 WHERE t1.session_id = state_server.session_id AND t1.interaction_id = state_server.interaction_id AND t1.modified_date = state_server.modified_date)").toString() : ""
				   					).toString());

		            long st = System.currentTimeMillis();
   					int numDeleted = deleteStatement.executeUpdate();
	            	long el = System.currentTimeMillis() - st;
					
				    if(_logger.isDebugEnabled())
				    {
        				if(_logger.getLogLevel() > 1)
				        {
        					_logger.debug("LOG_STATESERVER_DB_CLEANUP_SQL",
				                        "Executing sql for cleanup:\n{0}\n\tDeleted {1} rows in (ms) {2}",
				                         SuggestedCategory.UI,
				                         new Object[]{deleteStatement.toSQLString(),IntegerConstants.getInteger(numDeleted),new Long(el)});
				        }
				        else
				        {
        					_logger.debug("LOG_STATESERVER_DB_CLEANUP",
				                        "Executing sql for cleanup.\n\tDeleted {1} rows in (ms) {2}",
				                         SuggestedCategory.UI,
				                         new Object[]{IntegerConstants.getInteger(numDeleted), new Long(el)});
				        }
				    }
	        }
			finally
			{
                SQLFactory.safeClose( deleteStatement );
			}
        }
		catch(SQLException ex)
        {
            throw new EpiException("EXP_STATE_SERVER_CLEANUP_FAILED", "Cleanup failed", SuggestedCategory.UI, ex, null);
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(conn);
        }    
    }

	private void logActiveSessionsCount()
	throws EpiException
	{
		if (ACTIVE_SESSIONS_COUNT_DISABLED) 
		{
			return;
		}

		Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        
        // Stays -1 in the logged message if the count query returns no row.
        long activeSessionsCount = -1;
        
        try 
        {
        	conn = getConn();
    		stmt = conn.createStatement();
    		long st = System.currentTimeMillis();
    		// The window start is now minus ACTIVE_SESSIONS_TIME_WINDOW_MILLIS, encoded as a
    		// database date literal.
    		String encDate = dateEncode(conn, new Date(st - ACTIVE_SESSIONS_TIME_WINDOW_MILLIS));
    		
    		// The next step's replaceFirst uses the regex [?], which matches the literal question
    		// mark in either query.
    		String selectActiveSessionsCountSQL = SQLUtils.chkIsInformix(stmt) ? LOG_ACTIVE_COUNT_IFXSQL : LOG_ACTIVE_COUNT_SQL ; 
    		
    		// Get the active user count
	        selectActiveSessionsCountSQL = selectActiveSessionsCountSQL.replaceFirst("[?]", encDate);
	        rs = stmt.executeQuery(selectActiveSessionsCountSQL);
	        if (rs != null && rs.next())
			{
	        	activeSessionsCount = rs.getLong(1);
			}

			long el = System.currentTimeMillis() - st;
			if (_logger.isDebugEnabled())
			{
				_logger.debug("LOG_STATESERVER_ACTIVE_SESSIONS_SQL", "Executing sql for counting active sessions:\n{0}\n\tTime taken (ms) {1}", SuggestedCategory.UI, new Object[]{selectActiveSessionsCountSQL, new Long(el)});	
			}			
			
			// The window is logged in seconds. For example, 3,600,000 ms is shown as 3600.
			EpnyCriticalMessage.log("LOG_STATESERVER_ACTIVE_SESSIONS", "There are {0} active sessions in the system (in the last {1} seconds)", new Object[] {new Long(activeSessionsCount), new Long(ACTIVE_SESSIONS_TIME_WINDOW_MILLIS/1000)});		
        } 
        catch (SQLException sqle) 
        {
        	throw new EpiException("EXP_STATESERVER_ACTIVE_SESSIONS", "Active sessions count failed", SuggestedCategory.UI, sqle, null);
		} 
        finally 
        {
			SQLFactory.safeClose(rs, stmt, conn);
		}
    }	

    private static String dateEncode(Connection conn, Date d)
    throws SQLException
    {
		// A fresh SQLFactory is built from the connection metadata, and its translator formats the
		// date for that product.
		SQLFactory inst = SQLFactory.getInstance(conn.getMetaData());

		return inst.getSQLTranslator().toDate(d, inst.getDbProductName());
    }
	

    ///////////////////////////////////////////////////////////////////////

   	/**
	* Save the bytes representing a given data structure.
	* @param agentLogin
	* @param componentId
	* @param dataStructureId
	* @param byteArray 
	*/
	public void saveData(String agentLogin,
                         String componentId,
                         String dataStructureId,
                         byte[] byteArray) throws EpiException
	{
		// The size is logged only when byteArray is non-null.
		if(_logger.isInfoEnabled()){
			_logger.info("LOG_CHANNEL_STATE_SERVER_DB_SAVING_BYTES", "Saving data structure (agent,component,name,size)({0},{1},{2},{3})", 
                                                SuggestedCategory.UI, agentLogin, componentId, dataStructureId,(byteArray != null ? IntegerConstants.getInteger(byteArray.length) : null));
		}
		                
        Connection conn = null;
        Statement stmt = null;
		// For example, agent "a1" with component "crm" becomes "a1crm".
		String pseudoSesId = composePseudoSessionId(agentLogin, componentId);
        try
        {
            conn = getConn();
            stmt = conn.createStatement();
            // Removes every earlier row, including all chunks, stored for this pseudo session and
            // data structure. A null byteArray therefore only deletes.
            String sql = new StringBuffer().append("DELETE FROM state_server")
                                           .append(" WHERE session_id = '")
					                       .append(SQLUtils.stringValueEncode(pseudoSesId))
                                           .append("'")
					                       .append(" AND page_id = '")
					                       .append(SQLUtils.stringValueEncode(dataStructureId))
                                           .append("'")
                                           .toString();
            // This delete and the later insert run on separate connections.
            stmt.executeUpdate(sql);
        }
        catch(SQLException ex)
        {
            throw new EpiException("EXP_CHANNEL_STATE_SERVER_CLEANUP_FAILED", "Cleanup failed", SuggestedCategory.UI, ex, null);
        }
        finally
        {
            SQLFactory.safeClose((ResultSet)null, stmt, conn);
        }

        if(byteArray !=null)
        {                
            // Written as a single listorder 0 row with application "CTI", using dataStructureId as
            // both page and interaction id and passing a null HttpSession.
            saveBytesInternal(pseudoSesId, "CTI", dataStructureId, dataStructureId, byteArray, null);
        }
	}
    
    	
	/**	
	* Retrieve the bytes representing a given data structure.
	* @param agentLogin
	* @param componentId
	* @param dataStructureId
	* @return 
	*/
	public byte[] retrieveData(String agentLogin, String componentId, String dataStructureId) throws EpiException
	{
		byte[] retV = null;		
        Connection conn         = null;
        Statement stmt          = null;
        ResultSet rs            = null;
        
        try
        {
        	if(_logger.isInfoEnabled()){
				_logger.info("LOG_CHANNEL_STATE_SERVER_DB_RETRIEVING_BYTES", "Retrieving data structure (agent,component,name)({0},{1},{2})", 
				                            SuggestedCategory.UI, agentLogin, componentId, dataStructureId);
        	}
        	
        	conn = getConn();
			String pseudoSesId = composePseudoSessionId(agentLogin, componentId);
			
			// Selects every chunk row of the structure with no ORDER BY. extractDataStructure
			// consumes the rows from the first one onward.
			String sql = new StringBuffer().append("SELECT blob_object, listorder FROM state_server $$SQLSERVER[WITH (READPAST)]")
					                       .append(" WHERE session_id = '")
					                       .append(SQLUtils.stringValueEncode(pseudoSesId))
					                       .append("'")
					                       .append(" AND page_id = '")
					                       .append(SQLUtils.stringValueEncode(dataStructureId))
					                       .append("'")
					                       .toString();
                    
		    stmt = conn.createStatement();
            sql = getTranslatedSQL(sql, conn);
	            
            rs = stmt.executeQuery(sql);
            // The result stays null when no row exists.
            if (rs.next())
            {
                retV = extractDataStructure(rs);
            }
        }
        catch(SQLException ex)
        {
            throw new EpiException("EXP_STATE_SERVER_SELECT_FAILED", "Select failed", SuggestedCategory.UI, ex, null);
        }
        finally
        {
            SQLFactory.safeClose(rs, stmt, conn);
        }
	    
	    return retV;
	}
	
	/**
	* Retrieves all of the bytes representing every data structure
	* for a given agent in a given component.
	* @param agentLogin
	* @param componentId
	* @return A Map keyed by dataStructureId (string) whose respective
	* data structure values are of type byte [ ].
	*/
	public Map retrieveAll(String agentLogin, String componentId) throws EpiException
	{
		Map retV = new HashMap();
		
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        
        try
        {
        	if(_logger.isDebugEnabled()){
				_logger.debug("LOG_CHANNEL_STATE_SERVER_DB_RETRIEVING_ALL", "Retrieving all data structures (agent,component)({0},{1})", 
				                            SuggestedCategory.UI, agentLogin, componentId);
        	}
        	
            conn = getConn();
			String pseudoSesId = composePseudoSessionId(agentLogin, componentId);
			
			// Ordering by page_id keeps each structure's rows together, so each
			// extractDataStructure call consumes one structure's run of rows.
			String sql = new StringBuffer().append("SELECT blob_object, listorder, page_id FROM state_server $$SQLSERVER[WITH (READPAST)]")
					                       .append(" WHERE session_id = '")
					                       .append(SQLUtils.stringValueEncode(pseudoSesId))
					                       .append("'")
					                       .append(" ORDER BY page_id")
			                               .toString();
            

            byte[] res = null;
            String dsName = null;
		    stmt = conn.createStatement();
            sql = getTranslatedSQL(sql, conn);
	            
            rs = stmt.executeQuery(sql);                
            // extractDataStructure stops on a listorder 0 row or at the end of the rows, and this
            // rs.next() then moves to the next structure.
            while(rs.next())
            {
                dsName = rs.getString(3);
                res = extractDataStructure(rs);
                
                if(_logger.isInfoEnabled()){
					_logger.info("LOG_CHANNEL_STATE_SERVER_DB_RETRIEVED_ENUM_DS", "Retrieved data structure (name,size)({0},{1}))",
																	 SuggestedCategory.UI, dsName, (res != null?IntegerConstants.getInteger(res.length):null));
				}
                // Entries with a null name or null bytes are left out of the map.
                if(res != null && dsName != null)
                {
                    retV.put(dsName, res);
                }
			}
        }
        catch(SQLException ex)
        {
            throw new EpiException("EXP_STATE_SERVER_SELECT_FAILED", "Select failed", SuggestedCategory.UI, ex, null);
        }
        finally
        {
            SQLFactory.safeClose(rs, stmt, conn);
        }
        	
		return retV;
	}
	
	/**
	 * Uses the translator from _dataSource metadata, so getConn must have filled that field first.
	 * Parse and translation failures are rethrown as the unchecked EpiRuntimeException.
	 */
	private String getTranslatedSQL(String sql, String dbTypeName)
	{
		try
		{
			return (_dataSource.getMetadata().getTranslator().translateSQL(sql, dbTypeName));
		}
		catch(ParseException ex)
		{
			throw new EpiRuntimeException("EXP_RT_SQL_ATTR_DOMAIN_TRANSLATION", "An error occured while translating the following SQL: {0}", SuggestedCategory.METADATA, ex, new String[] { sql });
		}
		catch(TranslationException ex)
		{
			throw new EpiRuntimeException("EXP_RT_SQL_ATTR_DOMAIN_TRANSLATION", "An error occured while translating the following SQL: {0}", SuggestedCategory.METADATA, ex, new String[] { sql });
		}
	}
	
	private String getTranslatedSQL(String sql, Connection conn)
	throws SQLException
	{
		// The dialect name comes from the connection's normalized product name.
		return getTranslatedSQL(sql, DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
	}
	
     /**
      * Expects the cursor to be on a valid row. It reads that row and the following ones, placing
      * each blob at listorder * CHUNK_SIZE, and stops after a listorder 0 row or when the rows run
      * out. The array is sized from the first row read, so the highest chunk must come first. For
      * example, rows 2 (500 bytes), 1 and 0 (2000 each) give 4500 bytes, copied to offsets 4000,
      * 2000 and 0.
      */
     private byte[] extractDataStructure(ResultSet rs)
     throws EpiException, SQLException
     {
		byte[] retV = null;
		do
		{
                InputStream is = rs.getBinaryStream(1);
                Assert.assertCondition(is != null, "Null input stream!");

                byte[] b = null;
                try
                {
                    b = inputStreamToByteArray(is);
                }
                catch(IOException ex)
                {
                    throw new EpiException("EXP_CHANNEL_STATE_SERVER_READ_BYTES", "Read bytes failed", SuggestedCategory.UI, ex, null);
                }

	            int chunk = rs.getInt(2);
			    int len = b.length;

                if(retV == null)
                {
                    // For example, a first row with chunk 2 and 500 bytes gives 2 * 2000 + 500 =
                    // 4500.
                    retV = new byte[chunk*CHUNK_SIZE + len];
                }

				System.arraycopy(b, 0, retV, chunk*CHUNK_SIZE, len);

	            // exit cond
	            if(chunk ==0 )
	            {
	                break;
	            }
		} while (rs.next());
        return retV;
	}

	private String composePseudoSessionId(String agentLogin, String componentId)
	{
		// Plain concatenation with no separator. StringBuffer appends a null argument as the text
		// "null".
		return new StringBuffer().append(agentLogin).append(componentId).toString();
	}
}
