/*
 * Shared vocabulary for the synchronization code: string names for transaction, action, ACL and
 * skipped-log fields, type and action codes, numeric codes for status, database, service,
 * direction and operator, and message ids with default texts. Because this is an interface that
 * extends SyncMetadataConstants, any class that implements it, such as SyncGlobalConstants, can
 * use all of these and the parent's constants without qualifying them. Several groups are
 * positional: the STATUS_ codes index the message tables and the _SERVICE codes index
 * SYNC_SERVICES, so a number and its array must always be changed together.
 */
package com.quaretec.shr.sync;

import com.quaretec.shr.sync.metadata.objects.sync.SyncMetadataConstants;

public interface SyncConstants extends SyncMetadataConstants
{    
    /**
     * Short alias strings for transaction, action, ACL and value records.
     */
    public static final String TXN_ALIAS  = "txn";
    public static final String AXN_ALIAS  = "axn";
    public static final String ACL_ALIAS  = "acl";
    public static final String VAL_ALIAS  = "val";

    /**
     * Field names of a sync transaction record, covering its numeric id and GUID, timestamp,
     * treatment, commit flag, the originating and synced-from replicas, and the user.
     */
    public static final String TXN_ID = "sync_transaction_id";
    public static final String TXN_GUID = "sync_transaction_guid";
    public static final String TIMESTAMP = "timestamp";
    public static final String TXN_TREAT_TYPE = "sync_treatment_type_id";
    public static final String ORIG_REPLICA_ID = "orig_replica_id";
    public static final String TXN_COMMIT_FLAG = "commit_flag";
    public static final String SYNCED_FROM_REPLICA_ID = "synced_from_replica_id";
	public static final String TXN_USER_ID = "user_id";

    /**
     * Field names of a sync action: its id, value id, type, text and previous revision number.
     */
    public static final String AX_ID = "sync_action_id";
    public static final String AX_VALUE_ID = "sync_action_value_id";
    public static final String AX_TYPE_ID = "sync_action_type_id";
    public static final String AX_TEXT = "sync_action_text";
    public static final String AX_OLD_REV = "old_revision_number";

    /**
     * The alignment id comes in three forms (generic, integer and string) plus alignment_bio_name,
     * the same pattern used by the OBJ_ and ACL_BIO_ triples below.
     */
    public static final String AX_ALIGN_ID = "alignment_id";
    public static final String AX_ALIGN_INT_ID = "alignment_int_id";
    public static final String AX_ALIGN_STRING_ID = "alignment_string_id";
    public static final String AX_ALIGN_BIO = "alignment_bio_name";

    /**
     * Flag field names marking additional alignment or additional primary-key entries.
     */
    public static final String AX_ADDL_ALIGN_FLAG = "addl_alignment_flag";
    public static final String AX_ADDL_PK_FLAG = "addl_pk_flag";

    /**
     * Primary-key field names; the key value has plain, N, binary and GUID variants, with
     * PK_DATA_TYPE kept alongside them.
     */
    public static final String PK_COLUMN_NAME = "pk_column_name";
    public static final String PK_VALUE = "pk_value";
    public static final String PK_NVALUE = "pk_nvalue";
    public static final String PK_BIN_VALUE = "pk_bin_value";
    public static final String PK_GUID = "pk_guid";
    public static final String PK_DATA_TYPE = "pk_data_type";

    public static final String TABLE_NAME = "table_name";

    /**
     * Column value field names; VALUE, NVALUE and BIN_VALUE each have an old counterpart
     * (OLD_VALUE, NOLD_VALUE, OLD_BIN_VALUE), and the LONG_ names cover long values.
     */
    public static final String COLUMN_NAME = "column_name";
    public static final String COLUMN_VALUE = "column_value";
    public static final String DATA_TYPE = "data_type";
    public static final String VALUE = "value";
    public static final String LONG_VALUE = "long_value";
    public static final String LONG_BINARY_VALUE = "long_binary_value";
   
    public static final String LONG_NVALUE = "long_nvalue"; //NVARCHAR/UNICODE version of LONG_VALUE
    
    public static final String IS_LONG_FLAG = "is_long_flag"; //specifies if a column value is a long value
    
    public static final String OLD_VALUE = "old_value";
    public static final String NVALUE = "nvalue";
    public static final String NOLD_VALUE = "nold_value"; 
    public static final String BIN_VALUE = "bin_value";
    public static final String OLD_BIN_VALUE = "old_bin_value";

    /**
     * Holds the same string as AX_ID, so code that uses either constant names the same field.
     */
    public static final String SYNC_ACTION_ID = "sync_action_id";
    public static final String SEQ_NUMBER = "seq_number";
    
    /**
     * Fields recorded alongside a skipped item.
     */
    public static final String REASON_CODE = "reason_code";
    public static final String SKIPPED_TIMESTAMP = "skipped_timestamp";

    /**
     * Names of the skipped transaction and action logs and the links between them, followed by the
     * object id in its generic, integer and string forms.
     */
    public static final String SKIPPED_TXN_BIO = "e_skipped_transaction_log";
    public static final String SKIPPED_AXN_BIO = "e_skipped_action_log";
    public static final String SKIPPED_AXN_LINK = "skipped_actions";
    public static final String SKIPPED_TXN_LINK = "skipped_transactions";
    public static final String REC_SET_NAME = "recordset_name";
    public static final String OBJ_ID = "object_id";
    public static final String OBJ_INT_ID = "object_int_id";
    public static final String OBJ_STRING_ID = "object_string_id";

    /**
     * ACL entry record name and fields; the bio instance id again comes in generic, string and int
     * variants.
     */
    public static final String ACL_ENTRY_REC = "e_acl_entry";
    public static final String ACL_PRIM_REC_SET = "primary_recordset_name";
    public static final String ACL_BIO_ID = "bio_instance_id";
    public static final String ACL_BIO_STRING_ID = "bio_instance_string_id";
    public static final String ACL_BIO_INT_ID = "bio_instance_int_id";
    public static final String ACL_AGENT_ID = "agent_id";
    
    /**
     * Agent relationship record that links two agent ids.
     */
    public static final String AGENT_REL_ENTRY_REC = "e_agent_rel";
    public static final String AGENT_REL_AGENT_1_ID = "agent_1_id";
    public static final String AGENT_REL_AGENT_2_ID = "agent_2_id";

    /**
     * Sync state record name and its fields.
     */
    public static final String STATE_BIO = "e_sync_state";
    public static final String SCHED_ITEM_ID = "schedule_item_id";
    public static final String PKG_NAME = "pkg_name";
    public static final String STATE_INFO = "state_info";

    public static final String MASKED_ATTR = "masked_attr";

    /**
     * Object type codes; a value does not always match its constant's abbreviation (REC_SET_TYPE
     * is REC, EXT_TYPE is EXTENSION, DS_TYPE is DATASOURCE), so always compare against the
     * constant and not a guessed string.
     */
    public static final String BIO_TYPE = "BIO";
    public static final String REC_SET_TYPE = "REC";
    public static final String CODE_TYPE = "CODE";
    public static final String DOC_TYPE = "DOC";
    public static final String GLOBAL_TYPE = "GLOBAL";
    public static final String META_TYPE = "META";
    public static final String EXT_TYPE = "EXTENSION";
    public static final String DYN_TYPE = "DYN";
    public static final String DS_TYPE = "DATASOURCE";
    public static final String DEPLOY_TYPE = "DEPLOY";
    public static final String EXT_INSTANCE_TYPE = "EXTENSION_INSTANCE";
    public static final String RELATIONSHIP_TYPE = "RELATIONSHIP";


    /**
     * Action type codes; the two minislice values are just EXPLICIT and IMPLICIT, with no suffix.
     */
    public static final String CODE_UPDATE_AX = "CODE_UPDATE";
    public static final String EXPLICIT_MINISLICE_AX = "EXPLICIT";
    public static final String IMPLICIT_MINISLICE_AX = "IMPLICIT";
    public static final String DDL_AX = "DDL";
    public static final String DELETE_AX = "DELETE";
    public static final String DOC_UPDATE_AX = "DOC_UPDATE";
    public static final String INSERT_AX = "INSERT";
    public static final String META_DELETE_AX = "META_DELETE";
    public static final String META_INSERT_AX = "META_INSERT";
    public static final String META_UPDATE_AX = "META_UPDATE";
    public static final String UPDATE_AX = "UPDATE";
    public static final String AFTER_BIO_EXTENSION_AX = "AFTER_BIO_EXTENSION";


    /**
     * Extension names.
     */
    public static final String EMAIL_EXTENSION = "EMAIL_EXTENSION";
    public static final String DISPATCHER_EXTENSION = "DISPATCHER_EXTENSION";
    public static final String WFSYNC_EXTENSION = "WFSYNC_EXTENSION";
    public static final String PIMSYNC_EXTENSION = "PIMSYNC_EXTENSION";

    /**
     * Ready-made failure text; unlike the STATUS_MSG entries, no message id is paired with it.
     */
    public static final String SYNC_DOWNLINE_CHANGE = "*FAILED* Agent downline has changed. The system is configured to require a re-slice.";
    
    public static final String DEPLOYMENT = "DEPLOYMENT";
    public static final String IGNORE = "IGNORE";
    public static final String ABORT = "ABORT";

    /**
     * Display texts for the two sync types; the matching numeric codes are ASYNCHRONOUS = 0 and
     * SYNCHRONOUS = 1 below.
     */
    public static final String ASYNC_SYNC_TYPE  = "Asynchronous";
    public static final String SYNC_SYNC_TYPE = "Synchronous";

    /**
     * Data type names, including the large-object tags BLOB, CLOB and NTEXT and the CONSTANT and
     * SERIALIZED tags.
     */
    public static final String BINARY_TYPE  = "BINARY";
    public static final String BOOLEAN_TYPE  = "BOOLEAN";
    public static final String DATE_TYPE  = "DATE";
    public static final String DECIMAL_TYPE  = "DECIMAL";
    public static final String FLOAT_TYPE  = "FLOAT";
    public static final String GUID_TYPE  = "GUID";
    public static final String INT_TYPE  = "INT";
    public static final String STRING_TYPE  = "STRING";
    public static final String BLOB_TYPE  = "BLOB";
    public static final String CLOB_TYPE  = "CLOB";
    public static final String NCHAR_TYPE  = "NCHAR";
    public static final String NTEXT_TYPE  = "NTEXT";
    public static final String CONSTANT_TYPE = "CONSTANT";
    public static final String SERIALIZED_TYPE = "SERIALIZED";


    public static final int ASYNCHRONOUS  = 0;
    public static final int SYNCHRONOUS = 1;

    /**
     * Transaction treatment names.
     */
    public static final String TX_TREAT_NORMAL  = "NORMAL";
    public static final String TX_TREAT_STOP_SYNC = "STOP_SYNC";
    public static final String TX_TREAT_STOP_ALL = "STOP_ALL";

    /**
     * Database codes; DB_ALL (3) comes after the three vendor codes, and only codes 0 to 2 have a
     * matching _TEXT constant.
     */
    public static final int DB_ORACLE = 0;
    public static final int DB_MSSQL  = 1;
    public static final int DB_DB2    = 2;
    public static final int DB_ALL    = 3;

    public static final String DB_ORACLE_TEXT = "Oracle";
    public static final String DB_SQLSERVER_TEXT = "SQLServer";
    public static final String DB_DB2_TEXT    = "DB2";


    /**
     * Status codes run from 0 to 6 and serve as positions: STATUS_MSG[status * 2] is the message
     * id and STATUS_MSG[status * 2 + 1] is its default text. For STATUS_FAILED (4) that gives
     * index 8, "TXT_SYNC_FAILED", and index 9, its *ERROR* text. A new status needs a new pair in
     * STATUS_MSG and a new STATUS entry, both in the same position.
     */
    public static final int STATUS_NO_OP    = 0;
    public static final int STATUS_SUCCESS  = 1;
    public static final int STATUS_CONFLICT_RESOLVED = 2;
    public static final int STATUS_ERROR_IGNORED   = 3; // success with error records
    public static final int STATUS_FAILED   = 4;
    public static final int STATUS_NOT_DONE = 5;
    /**
     * Value 6 maps to the last pair, index 12, whose id is TXT_SYNC_DEPLOY, not a name that
     * matches this constant.
     */
    public static final int STATUS_SHUTDOWN_NEEDED = 6;
    
    
    // Message id and default text pairs, one pair per status
    public static final String[] STATUS_MSG = {
        "TXT_SYNC_NO_OP",
        "*SUCCESS* Nothing to Synchronize (or Items may already have been synchronized).",

        "TXT_SYNC_SUCCESS",
        "*SUCCESS* Synchronization successful.",

        "TXT_SYNC_CONFLICT",
        "*SUCCESS* Conflict(s) resolved and Synchronization successful.",

        "TXT_SYNC_ERR_IGN",
        "*WARNING* Synchronization completed with errors (See log for details).",

        "TXT_SYNC_FAILED",
        "*ERROR* Synchronization failed (See log for details).",

        "TXT_SYNC_NOT_DONE",
        "*ERROR* Synchronization could not be started (See log for details).",

        "TXT_SYNC_DEPLOY",
        "*INFO* New functionality to be installed (Required application restart)."
    };

    /**
     * Uses the same id-then-default-text layout as STATUS_MSG and holds two pairs: indexes 0 and 2
     * are ids, 1 and 3 are the texts.
     */
    public static final String[] STATUS_TXT = {
            "TXT_ITEMS",
            "Items",

            "TXT_TOTAL_ITEMS",
            "Total Items",
    };


    // Message ids only, indexed by status
    public static final String[] STATUS = {
       STATUS_MSG[STATUS_NO_OP * 2],
       STATUS_MSG[STATUS_SUCCESS * 2],
       STATUS_MSG[STATUS_CONFLICT_RESOLVED * 2],
       STATUS_MSG[STATUS_ERROR_IGNORED * 2],
       STATUS_MSG[STATUS_FAILED * 2],
       STATUS_MSG[STATUS_NOT_DONE * 2],
       STATUS_MSG[STATUS_SHUTDOWN_NEEDED * 2]
    };


    // Sync event ids
    public static final int PRE_SYNC_REPLAY_EVENT = 13;
    /**
     * Event ids run without gaps from 13 to 20; no values below 13 are defined here.
     */
    public static final int POST_SYNC_REPLAY_EVENT = 14;
    public static final int ON_SYNC_REPLAY_ERROR_EVENT = 15;

    public static final int PRE_SYNC_PACKAGE_EVENT = 16;
    public static final int POST_SYNC_PACKAGE_EVENT = 17;

    public static final int BEFORE_SYNC_START_EVENT = 18;
    public static final int AFTER_SYNC_END_EVENT = 19;

    public static final int FIRST_TIME_SYNC_EVENT = 20;

    /**
     * Service codes are positions in SYNC_SERVICES; for example PURGE_SERVICE (4) selects
     * "SyncPurgeService" and DISCOVERY_SERVICE (5) the last entry.
     */
    public static final int CLIENT_SERVICE = 0;
    public static final int REPLAY_SERVICE = 1;
    public static final int PING_SERVICE = 2;
    public static final int REPLICA_SERVICE = 3;
    public static final int PURGE_SERVICE = 4;
    public static final int DISCOVERY_SERVICE = 5;

    /**
     * Six names, one for each service code from 0 to 5; reordering or inserting entries here
     * changes the name every later code resolves to.
     */
    public static final String[] SYNC_SERVICES = {
        "SyncClientService",
        "SyncReplayService",
        "PingReplicaService",
        "ReplicaService",
        "SyncPurgeService",
	"DiscoverReplicaService"
      };



    /**
     * Sync direction codes.
     */
    public static final int TWO_WAY_SYNC = 0;
    public static final int UPWARDS_SYNC = 1;
    public static final int DOWNWARDS_SYNC = 2;
    public static final int NON_MOBILE_SYNC = 3;

    /**
     * Codes for which servers something applies at, from all servers down to one named server.
     */
    public static final int AT_ALL_SERVERS = 0;
    public static final int AT_MASTER_ONLY = 1;
    public static final int AT_PARENT_OF_MOBILE = 2;
    public static final int AT_ALL_MOBILE = 3;
    public static final int AT_ALL_NON_MOBILE = 4;
    public static final int AT_NAMED_SERVER = 5;

    /**
     * Substitution marker; it is the same character the prepared statements in SyncGlobalConstants
     * use as a JDBC parameter marker.
     */
    public static final String SUBST_STRING  = "?";

    // operators
    public static final byte EQ_OP = 0;
    /**
     * Comparison operator codes stored as bytes, from 0 for EQ_OP to 8 for LIKE_OP.
     */
    public static final byte GT_OP = 1;
    public static final byte GTE_OP = 2;
    public static final byte LT_OP = 3;
    public static final byte LTE_OP = 4;
    public static final byte NE_OP = 5;
    public static final byte IN_OP = 6;
    public static final byte NOT_IN_OP = 7;
    public static final byte LIKE_OP = 8;

    /**
     * Server kinds stored as bytes; UNKNOWN_SERVER is -1 and MOBILE_SERVER is 0, so a byte field
     * left at Java's default of zero reads as mobile, not unknown.
     */
    public static final byte UNKNOWN_SERVER = -1;
    public static final byte MOBILE_SERVER = 0;
    public static final byte REPLICA_SERVER = 1;
    public static final byte MASTER_SERVER = 2;
    
    public static final String CATEGORY = "Category";
    public static final String CODE = "Code";

    public static final String EXTENSION_GUID = "Extension_GUID";

    /**
     * Data sync modes; numerically SYNC_UP_DOWN (3) equals SYNC_UP | SYNC_DOWN (1 | 2), and
     * TRANSFER_DATA (4) is a separate bit, although nothing here treats these values as flags.
     */
    public static final int NO_DATA_SYNC = 0;
    public static final int SYNC_UP = 1;
    public static final int SYNC_DOWN = 2;
    public static final int SYNC_UP_DOWN = 3;
    public static final int TRANSFER_DATA = 4;

    public static final String SYNC_UP_STRING = "Sync Up";
    public static final String SYNC_DOWN_STRING = "Sync Down";

    /**
     * PACKAGE_DELIMITER "@@" also occurs inside AXIS_DELIMITER, so splitting a string on the
     * package delimiter first would also break apart any axis delimiters in it.
     */
    public static final String AXIS_DELIMITER = "@@EPNY@@";
    public static final String PACKAGE_DELIMITER = "@@";
    public static final String OBJECT_REQUEST_DELIMITER = ":";
    /**
     * Default sync interval; no unit is fixed here.
     */
    public static final int SYNC_INTERVAL_DEFAULT = 10;
    
    /**
     * Size limit for mini slices; SyncGlobalConstants also names a MiniSliceLimit global constant,
     * but this value is not read from it.
     */
    public static final int MINI_SLICE_SIZE_LIMIT = 10000;
    
    public static final int MAX_WARNING_MESSAGES = 20;
    
    /**
     * In the SQL standard, SQLSTATE class 23 means integrity constraint violation, so this value
     * matches duplicate keys as well as other constraint failures.
     */
    public static final String SQLSTATE_DUPLICATE = "23000";    
}
