package com.quaretec.shr.sync.plugins.resolver;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <b> Default implementation for conflict resolver  </b>
 * The default conflict resolver does conflict per column.
 */
public final class DataConflictResolverImpl
   extends DataConflictResolver
{
   /**
    * <b>resolve</b>
    * @param action SyncAction
    * @param upd UpdateStatement
    * @param rst RecordSetType
    * @param actionStatus SyncStatus
    */
   public List resolve(
      SyncAction action,
      UpdateStatement upd,
      RecordSetType rst,
      SyncStatus actionStatus
   )
   throws SyncException
   {
        // Get the values of the original Sync action
        List values = action.getActionValues();

        // Debug Messages.
        _log.debug("LOG_SYNC_RESOLVE2", "Resolving conflicts for {0} ", SuggestedCategory.SYNCHRONIZATION, action.getActionComponentText());

        // If no values return.
        if (values == null)
        {
            // With no values, nothing is queried and null is returned.
            return null;
        }

        List otherActions = null;
        Connection conn = null;
        // Every failure while looking up later actions, including an action with no key, becomes a
        // SyncException. Before that, the failure's message is put on the status as a warning.
        try {
            SQLDPConnectionFactory sqlconnFact =
                  SyncMetadataUtils.getSyncMetadataManager().getPrimaryOpConnectionFactory();

            // Build a where clause that finds later actions of the same type
            // on the same record.
            SQLDPConnection sqlConn = (SQLDPConnection) sqlconnFact.getConnection();
            conn = sqlConn.getConnection();
            String where = buildWhereClause(conn, action);

            // Get the action objects for the component.
            otherActions = SyncAction.getActions(conn, where);
        }
        catch (Exception sql)
        {
             actionStatus.setWarningText(sql.getMessage());
             throw new SyncException(
                "EXP_CONFLICT_RESOLVE",
                "Error resolving conflict during Data Sync",
                sql);
        }
        finally
        {
            // Close any connections.
            com.quaretec.shr.util.sql.SQLFactory.safeClose(conn);
        }

        // If no other actions, no conflict
        if (otherActions == null)
        {
            // A null result means no later actions, so every value is kept. An empty list goes on
            // through the checks and ends with the favourable text.
            return values;
        }

        // Collect the columns touched by the other actions.
        HashMap otherActionColumns = new HashMap();
        Iterator iter = otherActions.iterator();
        _log.debug("LOG_SYNC_RESOLVE3", "There are {0} other potential conflicting actions ", 
                 SuggestedCategory.SYNCHRONIZATION, new Integer(otherActions.size()) );
        while (iter.hasNext())
        {
             SyncAction other = (SyncAction) iter.next();
             List otherValues = other.getActionValues();
             if (otherValues != null)
             {
                   Iterator iter2 = otherValues.iterator();
                   while (iter2.hasNext())
                   {
                       SyncActionValue otherValue = (SyncActionValue) iter2.next();
                       // Keyed by column name only. A column counts as taken if any later action
                       // set it, and which action set it does not matter.
                       otherActionColumns.put(otherValue.getColumnName(),otherValue);

                   }
             }
        }

        // Removing through this iterator shrinks the very list returned by getActionValues, so
        // every holder of that list sees the dropped columns.
        iter = values.iterator();
        List updColList = upd.getColList();
        List updValueList = upd.getValuesList();
        // Without column and value lists on the update, null is returned, just as when there are
        // no values.
        if (updColList == null || updValueList == null )
        {
            return null;
        }
        String colName;
        boolean no_op = false;
        while (iter.hasNext())
        {
             SyncActionValue av = (SyncActionValue) iter.next();
             colName = av.getColumnName();

             // The later action wins per column. For example, if this update sets name and city
             // and a later update of the same record sets city, only name is kept and a warning
             // names city.
             if (otherActionColumns.get(colName) != null )
             {
                  // Modify the update so that we do not change this column.
                  no_op = true;
                  iter.remove();
                  actionStatus.setWarningText(
                      "Ignoring "
                      + colName
                      + " since it may have been updated by another transaction that was later in time");
             }
        }
        // An empty list is still returned, not null, so replaying it changes nothing.
        if (values.size() == 0 ) // All columns are no-op
        {
             actionStatus.setWarningText (
                "The update action has been resolved to be a no-op ");
        }
        // Both paths return the same list; no_op only decides whether the success text is set.
        if (!no_op)
        {
             actionStatus.setText(
                 "Conflict resolution was favorable. All updates were resolved to be good.");
             return values;
        }
        return values;
    }

    /**
     * Builds a where clause that selects REC actions with the same action type, component name and
     * key. Their timestamp must be strictly greater than this action's, so actions with an equal
     * timestamp are not treated as later.
     */
    private String buildWhereClause(Connection conn,
                                    SyncAction p_action)
    throws SyncException
    {
        // Build a where clause the action can be looked up.
        StringBuffer where = new StringBuffer();
        String compSql = SyncMetadataUtils.getSQLString(p_action.getActionComponentText());

        // Match on the component type and the action type.
        where.append("sync_component_type_id");
        where.append(" = ");
        where.append(SyncMetadataUtils.getSQLString("REC"));
        where.append(" AND ");

        where.append("sync_action_type_id");
        where.append(" = ");
        where.append(SyncMetadataUtils.getSQLString(p_action.getActionTypeString()));
        where.append(" AND ");

        // Add the timestamp of the action now.
        where.append("timestamp");
        where.append(" > ");
        where.append( SyncMetadataUtils.getDateString(conn,p_action.getActionTimestamp()));
        where.append(" AND ");

        // Add the component name
        where.append("sync_component_name");
        where.append(" = ");
        where.append(compSql);
        where.append(" AND ");

        // Figure out which column name to get the key from.
        SyncActionPK sapk = (SyncActionPK) p_action.getActionPK().get(0);
        // Only the first key entry is used, so a multi-column key matches on its first column
        // alone. The column is chosen by how the value is held: multibyte values use pk_nvalue,
        // binary values use pk_guid, and all others use pk_value.
        if (sapk.isMultiByteValue()) {
            where.append("pk_nvalue");
            where.append(" = ");
            where.append(SyncMetadataUtils.getSQLString(sapk.getColumnValue()));
        }
        else if (sapk.isBinaryValue()) {

            where.append("pk_guid");
            where.append(" = ");
            where.append("$$HEX_TO_RAW[" + GUID.createGUIDFromRawBytes(sapk.getColumnData()).getStringForInsert() + "]");
        }
        else {
            where.append("pk_value");
            where.append(" = ");
            where.append(SyncMetadataUtils.getSQLString(sapk.getColumnValue()));
        }
        _log.debug("LOG_SYNC_RESOLVER1",
            "Reading other actions with: \n {0} \n (for confl resolution) ", SuggestedCategory.SYNCHRONIZATION, where.toString());
        return where.toString();
    }
}
