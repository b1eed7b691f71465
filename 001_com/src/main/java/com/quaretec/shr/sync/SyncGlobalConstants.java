/*
 * Keeps the metadata database's ReplicaId and ReplicaType global constants in step with the
 * replica that the operational database belongs to. updateReplicaGlobalConstants reads the current
 * replica id through the operational connection. It then opens its own metadata connection to read
 * the stored constants and the replica's type and to make any updates, and closes it when done.
 * Each private helper runs one prepared statement and closes it; a stored constant is returned
 * only when its string_value and display_text agree, and an update writes the same value to both.
 * Exceptions raised during reconciliation are caught, so reconciliation failures do not reach the
 * caller.
 */
package com.quaretec.shr.sync;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SyncGlobalConstants implements SyncConstants
{
    /**
     * Global constant names matched against global_constant; only ReplicaId and ReplicaType are
     * used in this class.
     */
    public static final String REPLICA_ID_GC = "ReplicaId";
    public static final String REPLICA_TYPE_GC = "ReplicaType";
    public static final String SYNC_INTERVAL = "SyncInterval";
    public static final String MINI_SLICE_LIMIT = "MiniSliceLimit";

    private static ILoggerCategory _log = LoggerFactory.getInstance(SyncGlobalConstants.class);

    /**
     * The caller keeps ownership of opConn, which is only read here and never closed, while the
     * metadata connection is created and closed within this call.
     */
    public static void updateReplicaGlobalConstants(Metadata md,Connection opConn)
    {
        Connection mdConn = null;

        // With no operational connection nothing is read or opened, so both stored constants keep
        // their current values.
        if (opConn == null)
        {
            return;
        }

        try
        {
            mdConn = md.createNewMetadataConnection();

            _log.info("LOG_REPLICA_GC", "Reconciling replica global constants.", SuggestedCategory.METADATA);
            _log.info("LOG_OPERATIONAL_DB", "Operational database is : {0}", SuggestedCategory.SYNCHRONIZATION, opConn.getMetaData().getURL());
            //get the current replica id
            String replicaId = getCurrentReplicaId(opConn);
            //get the replica id from global constant table
            String replicaIdGc = getGCValue(mdConn,REPLICA_ID_GC,"global_constant_string");

            // A missing e_current_replica row leaves both constants untouched, because the type
            // lookup needs the id.
            if (replicaId != null)
            {
                // getGCValue returns null both when the row is missing and when its two columns
                // disagree, so either case also triggers a rewrite.
                if (!replicaId.equals(replicaIdGc))
                {
                    updateGCValue(mdConn,REPLICA_ID_GC,"global_constant_string",replicaId);
                }


                //get the current replica type
                String replicaType = getCurrentReplicaType(mdConn,replicaId);
                //get the replica type from global constant table
                String replicaTypeGc = getGCValue(mdConn,REPLICA_TYPE_GC,"global_constant_string");

                // Nothing is written when no replica row matches (a null type) or when the stored
                // value already equals the replica's type.
                if (replicaType != null && !replicaType.equals(replicaTypeGc))
                {
                    // On a mobile server the stored type is forced to MOBILE whatever the replica
                    // table says; for example, replica type REPLICA with stored MOBILE writes
                    // nothing and only logs the warning below.
                    if (!ConfigService.getInstance().isMobileServer())
                    {
                        updateGCValue(mdConn,REPLICA_TYPE_GC,"global_constant_string",replicaType);
                    }
                    else //mobile replica
                    {
                        if (!"MOBILE".equals(replicaTypeGc))
                        {
                            updateGCValue(mdConn,REPLICA_TYPE_GC,"global_constant_string","MOBILE");
                        }

                        if (!"MOBILE".equals(replicaType))
                        {
                            _log.warn("LOG_SYNC_GLOBAL_CONST", "Your replica type is supposed to be MOBILE. However, it is set to {0}. Please re-configure it or contact admin.",
                                      SuggestedCategory.SYNCHRONIZATION, replicaType);                        
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            // Any non-SQL Throwable, including runtime errors from the config service, is logged
            // at info level with its toString text.
            if (!(t instanceof SQLException))
            {
                _log.info("LOG_SYNC_GLOBAL_CONST2", new StringBuffer().append("Could not reconcile Sync global constants: ").append(t.toString()).toString(), SuggestedCategory.SYNCHRONIZATION);
            }
            //silently ignore this if the replica data cannot be accessed
        }
        finally
        {
            // Closed on every path, while opConn is left open for the caller.
            SQLFactory.safeClose(mdConn);
            mdConn = null;
        }
    }

    private static String getGCValue(Connection conn, String gcName, String paramName)
    throws Exception
    {
        // Selects the property_value row whose object is the named global constant and whose
        // parameter has the given name; the parameter subquery is correlated to the outer row.
        StringBuffer  sb = new StringBuffer("select string_value, display_text from property_value ");
        sb.append(" where object_id = (select global_constant_id from global_constant where global_constant_name = ? ) ");
        sb.append(" and parameter_id = (select parameter_id from parameter ");
        sb.append(" where parameter.parameter_id = property_value.parameter_id and parameter.parameter_name = ? )");

        PreparedStatement  stmt = null;

        try
        {
            stmt = conn.prepareStatement(sb.toString());

            stmt.setString(1,gcName);

            stmt.setString(2,paramName);


            ResultSet rs = stmt.executeQuery();

            // only the first row is read; the value counts only if string_value and display_text agree
            if (rs != null && rs.next())
            {
                String  strValue  = rs.getString(1);
                String dispValue = rs.getString(2);
                // For example, string_value "R1" with display_text "R1" yields "R1"; a null or
                // different display_text yields null, which the caller treats as out of date.
                if (strValue != null && strValue.equals(dispValue))
                    return strValue;
                else
                    return null;
            }
            else
                return null;
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            stmt = null;
        }

    }

    private static void updateGCValue(Connection conn,
                                      String gcName,
                                      String paramName,
                                      String paramValue)
    throws Exception
    {
        StringBuffer  sb = new StringBuffer("update property_value set string_value = ?, display_text = ? ");
        sb.append(" where object_id = (select global_constant_id from global_constant where global_constant_name = ? ) ");
        sb.append(" and parameter_id = (select parameter_id from parameter ");
        sb.append(" where parameter.parameter_id = property_value.parameter_id and parameter.parameter_name = ? )");

        PreparedStatement  stmt = null;

        try
        {
            // Autocommit is switched on so each update commits at once, and it stays on for later
            // statements on this connection. If no row matches, no rows change and no error is
            // raised.
            conn.setAutoCommit(true);
            stmt = conn.prepareStatement(sb.toString());

            stmt.setString(1,paramValue);

            // The same value goes into both columns so that getGCValue accepts it on the next
            // read.
            stmt.setString(2,paramValue);

            stmt.setString(3,gcName);

            stmt.setString(4,paramName);

            stmt.executeUpdate();
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            stmt = null;
        }

    }

    private static String getCurrentReplicaId(Connection conn)
    throws Exception
    {
        // There is no where clause, so the first row returned is taken as the current replica, in
        // whatever order the database yields rows.
        StringBuffer  sb = new StringBuffer("select ");
        sb.append("current_replica_id").append(" from e_current_replica curr ");

        PreparedStatement  stmt = null;

        try
        {
            stmt = conn.prepareStatement(sb.toString());

            ResultSet rs = stmt.executeQuery();

            if (rs != null && rs.next())
            {
                String  replicaId  = rs.getString(1);
                return replicaId;
            }
            else
                return null;
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            stmt = null;
        }
    }

    /**
     * The caller passes the metadata connection, not the operational one; returns null when the id
     * has no replica row.
     */
    private static String getCurrentReplicaType(Connection conn,String replicaId)
    throws Exception
    {
        StringBuffer  sb = new StringBuffer("select ");
        sb.append("replica_type_id").append(" from replica where ").append("replica_id").append(" = ?");

        PreparedStatement  stmt = null;

        try
        {
            stmt = conn.prepareStatement(sb.toString());

            stmt.setString(1,replicaId);

            ResultSet rs = stmt.executeQuery();

            if (rs != null && rs.next())
            {
                String  replicaType  = rs.getString(1);
                return replicaType;
            }
            else
                return null;
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            stmt = null;
        }
    }
}
