/*
 * Collects, during sync package processing, the objects referenced by rows inserted into
 * e_sync_system_object and turns them into object request transactions that run before the
 * package's other transactions. For each INSERT action on that recordset, the inserted row is read
 * back by its primary key, and the referenced recordset name and instance id are added to a map
 * held in the package state. The package-level call (null action) then reads that map, builds one
 * object request per recordset:id pair through SkippedTxnHandler, and adds each non-empty
 * transaction as a pre all transaction. Per-action calls must therefore come before the
 * null-action call for anything to be emitted.
 */
package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SkippedTxnHandler;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extension that handles system object instructions inserted into e_sync_system_object
 * during sync. It collects the referenced objects and adds object requests for them
 * as pre all transactions of the sync package.
 */
public class SyncSystemObjectExtension extends SyncExtensionBase {
    
    /**
     * Compared case-insensitively with each action's component name, so any letter case of this
     * recordset name matches.
     */
    public static String SYNCSYSTEMOBJECTBIO_NAME = "e_sync_system_object";
    
    /**
     * Columns read from the inserted row: the first holds the recordset name of the referenced
     * object, the second its instance id.
     */
    public static String SYNCSYSTEMOBJECT_COLNAME_OBJRSNAME = "system_object_recordset_name";
    public static String SYNCSYSTEMOBJECT_COLNAME_OBJID     = "system_object_instance_id";
    
    /**
     * Package state key whose value is a Map from recordset name to an ArrayList of instance id
     * strings.
     */
    public static String SYNCSTATE_SYSTEMOBJECT_INSTR = "SyncSystemObjectInstr";
    
    private static final ILoggerCategory _log = LoggerFactory
            .getInstance(SyncSystemObjectExtension.class);
    
    /**
     * Collects system object instructions for each inserted e_sync_system_object action and,
     * when called without an action, processes the collected instructions for the package.
     *  
     * @param pkgState Sync Package State object.
     * @param action Sync Action object, or null for the package level call.
     * @return int Always 0.
     * @throws EpiException
     */
    protected int postSyncPackage(SyncPackageState pkgState, SyncAction action)
              throws EpiException {
        // A null action marks the package-level call; a non-null action is one row change within
        // the package.
        if(action != null) {
            // only focus on e_sync_system_object
            if( action.getActionComponentName().equalsIgnoreCase( SYNCSYSTEMOBJECTBIO_NAME) && 
                action.getActionType().getName().equalsIgnoreCase("INSERT") ) {
                
                // Only inserts are collected; updates and deletes of e_sync_system_object rows add
                // nothing.
                addSystemObjectInstr(pkgState, action);
            }
        }
        else{
            // Package level call: turn the collected instructions into pre all transactions.
            processSystemObjectInstructions(pkgState);
        } 
        // Reached on both branches, so the superclass sees every call; the result is 0 either way.
        super.postSyncPackage(pkgState, action);
        return 0;
    }
    
    /**
     * This method process the SystemObject instructions in sync package, it generates pre all transactions
     * to update the item in SIS.
     * 
     * @param pkgState
     * @throws EpiException
     */
    private static void processSystemObjectInstructions(SyncPackageState pkgState) throws EpiException {
        Map values = pkgState.getStateValues();
        // Filled by addSystemObjectInstr; it is null when this package had no matching insert, and
        // then there is nothing to emit.
        Map systemObjects =(Map)values.get(SYNCSTATE_SYSTEMOBJECT_INSTR);
        
        if(systemObjects == null){
            return;
        }
        // Process all the items kept in the package state.
        for (Iterator it=systemObjects.keySet().iterator(); it.hasNext(); ) {
            String recordset_name = (String) it.next();
            
            // addSystemObjectInstr appends without checking, so the same id can appear more than
            // once in this list.
            ArrayList al = (ArrayList)systemObjects.get(recordset_name);
            
            for(int j = 0; j < al.size(); j++) {
                String key = (String) al.get(j);
                // Objects that the package state reports as to be ignored get no request; the last
                // two arguments are passed as null.
                if (pkgState.shouldIgnoreACLDeltaForObject(recordset_name, key,
                                                    null, null)) {
                    if (_log.isDebugEnabled()) {
                        _log.debug("LOG_SYNC_TXN_CMSITEM_BYSYSTEMOBJECT_DUPLICATE",
                                   "CMS item {0}:{1} has a duplicate. The item is derived from e_sync_system_objbect.",
                                   SuggestedCategory.SYNCHRONIZATION,
                                   new Object[]{recordset_name,key});     
                    }
                    continue;
                }
                // A fresh map per object means each addObjectRequestTransaction call carries
                // exactly one request, keyed and valued by "recordset:id", e.g. recordset R and id
                // 5 give "R:5".
                Map requestMap = new HashMap();
                String  itemKey = new StringBuffer()
                            .append(recordset_name)
                            .append(":")
                            .append(key.toString())
                            .toString();
            
                requestMap.put(itemKey, itemKey);

                List txns = 
                    SkippedTxnHandler.addObjectRequestTransaction(requestMap);
                for (int i = 0; i < txns.size(); i ++)  {
                    SyncTransaction txn = (SyncTransaction) txns.get(i);
                    // Transactions with no actions are dropped rather than added as empty pre all
                    // transactions.
                    if (txn.getActions().size() > 0) {
                        pkgState.addPreAllTransaction(txn);
                    } 
                }
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_SYNC_TXN_ADDCMSITEM_BYSYSTEMOBJECT",
                               "Added CMS item {0}:{1} to pre all sync transactions. The item is derived from e_sync_system_objbect.",
                               SuggestedCategory.SYNCHRONIZATION,
                               new Object[]{recordset_name,key});
                }
            }  
        }
        return;
    }
    
    /**
     * This method processes the system object instruction which is inserted into e_sync_system_object
     * by applying system object change, it should be reflected in SIS.
     * 
     * @param pkgState   Sync Package State 
     * @param action     Sync Action object.
     * @throws EpiException
     */
    private static void addSystemObjectInstr( SyncPackageState pkgState, SyncAction action )
            throws EpiException{

        ResultSet rs = null;
        Connection conn = null;
        Statement stmt = null;
        DPConnection dpConn = null;

        try {
            // The action's object id is later spliced as text into a $$HEX_TO_RAW[...] marker, so
            // its string form must be what that marker expects.
            Object key = action.getActionObjectId();
            String recordset_name = action.getActionComponentName();
            Metadata md = Metadata.getInstance();
            // The connection comes from the data source of the action's own recordset type, not
            // from a fixed named data source.
            RecordSetType rst = md.getRecordSetType(recordset_name);
            DataSource ds = rst.getDataSource();
            dpConn = ds.getConnectionFactory().getConnection();
            conn = ((SQLDPConnection)dpConn).getConnection();
            stmt = conn.createStatement();
            // The SQL dialect is picked from the connection's normalized database product name.
            SQLFactory sqlFactory = SQLFactory.getInstance(
                        DBDatabaseMetaData.getNormalizedDbProductName(
                        conn.getMetaData()));
            SelectStatement sel = sqlFactory.newSelect(stmt);
            // SELECT system_object_recordset_name, system_object_instance_id
            //   FROM <recordset table> i
            //  WHERE <primary key> = $$HEX_TO_RAW[<key>]
            sel = sel.select(
                      new StringBuffer().append(
                          SYNCSYSTEMOBJECT_COLNAME_OBJRSNAME).append(",").
                          append(
                          SYNCSYSTEMOBJECT_COLNAME_OBJID).
                          toString()).from(rst.getName(), "i");
                    
            // Add the PK where clause
            FieldSet keyFieldSet = rst.getPrimaryKeyFieldSet();
            // Only the first primary key field is used
            Field fd = keyFieldSet.getFieldAt(0);
            // Only the first primary key field is matched, so with a composite key the query
            // filters on that one column alone.
            StringBuffer queryString = new StringBuffer();
            queryString.append(fd.getName());
            queryString.append(" = ");
            queryString.append(
                    new StringBuffer().
                    append("$$HEX_TO_RAW[")
                    .append(key)
                    .append("]")
                    .toString());
            sel = sel.where(queryString.toString());

            // Execute the statement
            rs = sel.executeQuery();
            
            // Yields a list of rows, each an ArrayList of the two requested column values in the
            // order named.
            ArrayList al = SyncMetadataUtils.readResults( rs, 
                            new String[]{SYNCSYSTEMOBJECT_COLNAME_OBJRSNAME, 
                                         SYNCSYSTEMOBJECT_COLNAME_OBJID},
                                new int[]{1, 1});
            
            // Only the first row is used; an empty result records nothing for this action.
            if(al.size() > 0){
                ArrayList row = (ArrayList)al.get(0);
                if(row != null){
                    String obj_recordset_name = (String)row.get(0);
                    String obj_instance_id    = (String)row.get(1);
                    Map values = pkgState.getStateValues();
                    Map systemObjects =(Map)values.get(SYNCSTATE_SYSTEMOBJECT_INSTR);
                    
                    if(systemObjects == null) {
                        systemObjects = new HashMap();
                        values.put(SYNCSTATE_SYSTEMOBJECT_INSTR, new HashMap());
                    }
                    
                    // The first id seen for a recordset starts a new list; the put below stores it
                    // so later ids append to the same list.
                    ArrayList keys =(ArrayList)systemObjects.get(obj_recordset_name);
                                     
                    if(keys == null) {
                        keys = new ArrayList();  
                    }
                    
                    keys.add(obj_instance_id);   
                    systemObjects.put(obj_recordset_name, keys);
                    
                    // Writes the map into the package state under the key that
                    // processSystemObjectInstructions reads at the package-level call.
                    pkgState.addStateValue(SyncSystemObjectExtension.SYNCSTATE_SYSTEMOBJECT_INSTR, 
                                           systemObjects); 
                    values = pkgState.getStateValues();
                    systemObjects = (Map)values.get(SYNCSTATE_SYSTEMOBJECT_INSTR);
                    keys =(ArrayList)systemObjects.get(obj_recordset_name);     
                    if (_log.isDebugEnabled()) {
                        _log.debug("LOG_SYNC_TXN_ADDCMSITEM_BYSYSTEMOBJECT_LISTED",
                                   "CMS item {0}:{1} is added into package state. The item is derived from e_sync_system_objbect.",
                                   SuggestedCategory.SYNCHRONIZATION,
                                   new Object[]{recordset_name,key});     
                    }

                }

            }
            return;
       } catch (SQLException sqlex) {
            // SQL failures are wrapped with the synchronization category and the original
            // exception kept as the cause.
            throw new EpiException(
                "EXP_SYNC_TXN_CREATE_SYSTEMOBJECT_INSTR",
                "Run into error when creating sync instruction for e_sync_system_object. " + 
                "See nested log for detail.", 
                SuggestedCategory.SYNCHRONIZATION,
                sqlex);
        }
        finally {
            // Runs on success and on failure: the result set, statement and JDBC connection are
            // closed first, then the data source connection.
            SQLFactory.safeClose(rs ,stmt, conn);
            if (dpConn != null) {
                dpConn.close();
            }
        }

    }

}
