/*
 * Handles the slice builder's bootstrap bulk-insert event by appending, to the bulk insert SQL
 * file, the statement that adds the current-replica record for the mobile replica. fireEvent
 * ignores everything except event category 24 with code BOOTSTRAP_SLICE_BULKINSERT_DATA_EVENT (34)
 * and checks that exactly three arguments arrive. It casts them and hands them to
 * appendSQLStatements. That method builds the SQL from sync metadata and closes it with a GO
 * separator through appendEndStatement.
 */
package com.quaretec.shr.slice.extension;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;

/**
 *  This implementation of <code>PostSliceBulkInsertCreationExtension</code>
 *  is responsible for :
 *     - appending the SQL that adds the current replica record for the mobile replica
 *       to the bootstrap bulk insert file
 */
public class PostSliceBulkInsertCreationExtension extends ExtensionBaseclass
    implements ExtensionConstants
{
    /**
     * Logger constant.
     */
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(PostSliceBulkInsertCreationExtension.class);
    

    public final int fireEvent(int eventCategory,
                               int eventCode,
                               final Object[] pArgs)
        throws EpiException
    {
        // Unrelated events return 0, so this listener stays silent on them instead of failing.
        if (eventCategory != 24)
            return 0;

        if (eventCode != BOOTSTRAP_SLICE_BULKINSERT_DATA_EVENT)
            return 0;

        // A wrong argument count is logged and reported with return value 1 rather than thrown;
        // arguments of the wrong type fail with ClassCastException in the casts below.
        if (pArgs.length != 3)
        {
            _log.error("EXP_POSTSLICEBULKINSERTCREATION_INCORRECT_ARGUMENT_NUMBER",
                "The argument list for event {0}(bootstrap slice bulk insert creation) should be <sql file writer> <slice request> <op connection>.",
                SuggestedCategory.SLICER, new Object[]{new Integer(BOOTSTRAP_SLICE_BULKINSERT_DATA_EVENT)});
            return 1;
        }

        FileWriter fw = (FileWriter)pArgs[0];
        SliceRequest request = (SliceRequest)pArgs[1];
        Connection op_conn = (Connection)pArgs[2];
        
        appendSQLStatements(fw, request, op_conn);
        
        return 0;
    }
    
    protected void appendSQLStatements(FileWriter fw, SliceRequest request, Connection op_conn) throws EpiException
    {
        try 
        {
            SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
            CurrentReplica curr = mgr.getCurrentReplica();
            Replica master_replica = curr.getMasterReplica(); // need to wire in a master_replica before saving mobile replica
            // The SQL ties the slice request's replica id to the current replica's id and its
            // master replica's id, so the mobile database starts knowing its own replica and
            // master.
            String add_curr_replica_sql = CurrentReplica.getAddCurrentReplicaSQL(request.getReplicaId(), curr.getID(), master_replica.getID(), true);
            fw.write(add_curr_replica_sql);
            // The GO line ends this batch, so any SQL appended to the file later runs as a
            // separate batch.
            appendEndStatement(fw);
        }
        catch (IOException ex)
        {
            // Only write errors are wrapped here; EpiExceptions from the metadata lookups pass
            // through unchanged.
            throw new EpiException("EXP_POSTSLICEBULKINSERT_FILEWRITEERROR",
                "Can not write sql to file. The sql is to for adding current replica for mobile.", SuggestedCategory.SLICER, ex);
        }
    }
    
    public static void appendEndStatement(FileWriter fw) throws IOException
    {
        // The blank lines before GO keep it on its own line even when the preceding SQL has no
        // trailing newline.
        fw.write("\n\nGO\n");
    }

}
