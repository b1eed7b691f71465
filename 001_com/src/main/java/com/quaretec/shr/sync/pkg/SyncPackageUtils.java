/*
 * Helpers for building and delivering synchronization packages. They convert sync and database
 * type codes, booleans and dates to and from strings, and look up the current user, agent,
 * downline and e-mail through a unit of work. They also assemble SQL and query filter text that
 * selects the transactions and actions a target replica should receive. When that replica is
 * mobile, an access-control filter limits this to actions the agent, the agent's downline or
 * everyone may see. Rows and bios are turned into sync actions on a transaction, package and temp
 * files are managed under a shared directory with age-based cleanup, and a popup reminder to sync
 * is scheduled on mobile clients. All members are static, and the directories are created once
 * when the class loads.
 */
package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.reminder.ReminderService;
import com.quaretec.shr.scheduler.RelativeTime;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncStateBio;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility methods for building sync packages.
 */
public class SyncPackageUtils implements SyncPackageConstants {

    /**
     * Shared logger for the warnings and errors below, all filed under the synchronization
     * category.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(SyncPackageUtils.class);

    /**
     * Root for package files: the shared.root system property followed by etc and sync, joined
     * with the platform file separator.
     */
    private static String SYNC_PACKAGE_PATH =
        (System.getProperty("shared.root") + System.getProperty("file.separator")
             + "etc" + System.getProperty("file.separator") + "sync");
    /**
     * Working directory for short-lived files, nested inside the package directory so that
     * cleanUpTempFiles can give it a shorter lifetime.
     */
    private static String SYNC_TEMP_PATH =
        (SYNC_PACKAGE_PATH + System.getProperty("file.separator") + "temp");
    /**
     * Seven days in milliseconds (604,800,000), the age after which cleanUpTempFiles deletes files
     * from the package directory; it still fits in an int.
     */
    private static int TEMP_FILE_ALIVE_MILLISECONDS = 7 * 24 * 60 * 60 * 1000;
    /**
     * One hour in milliseconds (3,600,000), the age after which cleanUpTempFiles deletes entries
     * from the temp directory.
     */
    private static int TEMP_DIR_ALIVE_MILLISECONDS = 60 * 60 * 1000;
    /**
     * Relationship role codes that count as downline; addExplicitACLClause splices this list into
     * its lookup subquery.
     */
    private static String DOWNLINE = "'downline', 'direct_report','alias','alias_downline'";

    static {
        // The package directory is created before the temp directory because the temp directory
        // sits inside it, and mkdir creates only the last level of a path.
        File f = new File(SYNC_PACKAGE_PATH);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(SYNC_TEMP_PATH);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    /**
     * Convert String Sync Type to Numeric Code
     */
    public static int getSyncType(String type) {
        // Case-insensitive; any other text, null included, maps to 0, which getSyncType(int) turns
        // back into "Asynchronous".
        if ("Synchronous".equalsIgnoreCase(type)) {
            return 1;
        }
        return 0;
    }

    /**
     * Convert Numeric Database Type to String
     */
    public static String getDbType(int type) {
        // Maps 0, 1 and 2 to names; any other code, including the 3 that getDbType(String) returns
        // for unknown names, gives null.
        switch(type) {
            case 0:
                return "Oracle";
            case 1:
                return "SQLServer";
            case 2:
                return "DB2";
        }
        return null;
    }

    /**
     * Inverse of getDbType(int), case-insensitive; null or an unrecognized name yields 3.
     */
    public static int getDbType(String db) {
    	if ("Oracle".equalsIgnoreCase(db)) {
    		return 0;
    	} else if ("DB2".equalsIgnoreCase(db)) {
    		return 2;
    	} else if ("SQLServer".equalsIgnoreCase(db)) {
    		return 1;
    	} else {
    		return 3;
    	}
    }
    
    /**
     * Convert Numeric Sync Type to String Synchronous or Asynchronous
     */
    public static String getSyncType(int type) {
        // Only 1 is synchronous, so 0 and every unknown code read as asynchronous.
        switch(type) {
            case 1:
                return "Synchronous";
        }
        return "Asynchronous";
    }

    /**
     *  Converts a pair of status codes into the one that comes later in SyncConstants.STATUS
     *
     * @param parentCode the parent status code
     * @param childCode the child status code
     * @return a String value of the consolidated status code
     */
    public static String getConsolidatedStatusCode(String parentCode, String childCode) {
        // A missing code defers to the other one, so when both are null the result is null.
        if (childCode == null)
            return parentCode;
        if (parentCode == null)
            return childCode;
        // Whichever code the scan meets first, the other is returned, so the later one in STATUS
        // wins. For example, with the parent at index 1 and the child at index 3, index 1 matches
        // the parent and the child is returned. When the codes are equal, the child is returned,
        // and when neither is listed, the parent is.
        for (int i = 0; i < SyncConstants.STATUS.length; i++) {
            if (SyncConstants.STATUS[i].equals(parentCode)) {
                return childCode;
            } else if (SyncConstants.STATUS[i].equals(childCode)) {
                return parentCode;
            }
        }
        return parentCode;
    }

    /**
     * Returns a boolean in a database supported string format
     *
     * @param bool a boolean
     * @return a database supported string format of a boolean
     */
    public static String getBoolean(boolean bool) {
        // Same text as getString(boolean), lower case.
        if (bool) {
            return "true";
        }
        return "false";
    }

    public static boolean getBoolean(String bool) {
        // Accepts "true" or "1" in any case; null and anything else are false.
        if ("true".equalsIgnoreCase(bool) || "1".equalsIgnoreCase(bool)) {
            return true;
        }
        return false;
    }

    public static Date getDate(String date) throws ParseException {
        // Parsing is done by SyncMetadataUtils; a ParseException from it passes to the caller.
        return SyncMetadataUtils.toDate(date);
    }

    public static Date getUTCDate(String date) throws ParseException {
        return SyncMetadataUtils.toUTCDate(date);
    }

    public static String getDate(Date date) throws ParseException {
        // A Timestamp is rebuilt as a plain Date with millisecond precision before formatting, so
        // the formatter always gets a java.util.Date.
        Date localDate = date;
        if (date instanceof Timestamp) {
            localDate = convertTSToDate((Timestamp) date);
        }
        return SyncMetadataUtils.toString(localDate);
    }

    public static String getUTCDate(Date date) throws ParseException {
        // Same Timestamp conversion as getDate(Date), formatted as UTC instead.
        Date localDate = date;
        if (date instanceof Timestamp) {
            localDate = convertTSToDate((Timestamp) date);
        }
        return SyncMetadataUtils.toUTCString(localDate);
    }

    /**
     * The result is a plain java.util.Date for the formatter. Whole milliseconds of the nanosecond
     * field are added to the whole seconds of getTime(), for example 123,456,789 ns gives 123 ms.
     */
    private static Date convertTSToDate(Timestamp ts) {
        Date localDate = new Date();
        int nanos = ts.getNanos();
        nanos = nanos / 1000000;
        // getTime is cut down to whole seconds first so that the milliseconds come only from the
        // nanosecond field and are not counted twice.
        localDate.setTime((ts.getTime() / 1000) * 1000 + nanos);
        return localDate;
    }

    /**
     * Returns an integer in database supported string format
     *
     * @param intval an integer object
     * @return a string value representation of an integer
     */
    public static String getString(int intval) {
        // Decimal text, with a leading minus sign for negative values.
        return Integer.toString(intval);
    }

    /**
     * Returns a boolean object in database supported string format
     *
     * @param boolval a boolean 
     * @return a string value representation of a boolean object
     */
    public static String getString(boolean boolval) {
        if (boolval) {
            return "true";
        }
        return "false";
    }

    /**
     * Merges additionalTxns into origTxns in place and returns origTxns. With orig [A,B,C] and
     * additional [X], mode 0 gives [X,A,B,C], mode 1 gives [A,B,X,C] and mode 2 gives [A,B,C,X];
     * any other mode leaves orig unchanged. An empty or null orig returns additionalTxns itself,
     * which may be null.
     */
    public static List appendTxns(List origTxns, List additionalTxns, int mode) {
        if (origTxns == null || origTxns.size() == 0) {
            return additionalTxns;
        }
        if (additionalTxns == null) {
            return origTxns;
        }
        switch (mode) {
            case 0:
                origTxns.addAll(0, additionalTxns); // add to front of original
                break;

            case 1:
                origTxns.addAll(origTxns.size() - 1, additionalTxns); // insert before the last original transaction
                break;

            case 2:
                origTxns.addAll(additionalTxns); // add to the back of the orig
                break;
        }
        return origTxns;
    }

    /**
     * Return the current user or an empty String
     */
    public static String safeGetCurrentUser() {
        // Starts as the empty string so that a missing service manager or any exception from it
        // still gives "" rather than null.
        String uid = "";
        try {
            EpnyServiceManager fact =
                EpnyServiceManagerFactory.getInstance();
            if (fact != null)
                uid = fact.getUserName();
        }
        catch (Exception e) {}

        return uid;
    }

    /**
     * Returns the agent id of the current user, or "0" if there is no current
     * user or the lookup fails.
     */
    public static String safeGetCurrentAgentId() {
        // The empty-string result of safeGetCurrentUser is the signal that no user is known.
        String uid = safeGetCurrentUser();
        String agentId = null;
        if (!"".equals(uid)) {
            // The user name is escaped before it is spliced into the quoted query text.
            String escapedUserID = QueryHelper.escape(uid);
            UnitOfWork localUow = null;
            BioService bio = null;

            try {
                bio = BioServiceUtil.getBioService();
                localUow = bio.getUnitOfWork();
                // Finds the agent whose linked user_data has this user name; when several match,
                // the first one is used.
                Query agent_q =
                    new Query("agent",
                        "agent.user_data.user_name = '" + escapedUserID + "'",
                        "");
                BioCollection agent_coll = localUow.findByQuery(agent_q);
                // When no agent matches, agentId stays null, so the method can return null as well
                // as "0" or a real id.
                if (agent_coll.size() > 0) {
                    Bio agent = agent_coll.elementAt(0);
                    agentId = (String)agent.get("agent_id");
                }
            } catch (Exception e) {
                // Any failure in the lookup gives the same "0" as having no user, after a warning
                // is logged.
                agentId = "0";
                _log.warn("LOG_UNABLE_TO_GET_AGENT_ID",
                    "Error while getting agent id {0}", SuggestedCategory.SYNCHRONIZATION, e.getLocalizedMessage());
            } finally {
                // Closing and cleanup failures are swallowed so that they never hide the result;
                // this method always opens its own unit of work and always closes it.
                try {
                    localUow.close();
                    bio.cleanup();
                    localUow = null;
                    bio = null;
                } catch (Exception f) {
                }
            }
        } else {
            agentId = "0";
        }
        return agentId;
    }

    /**
     * Returns the reference_code of the agent linked to the user name, or null when there is no
     * match or the lookup fails.
     */
    public static String safeGetAgentName(String userID,
        UnitOfWork uow) {
        String escapedUserID = QueryHelper.escape(userID);
        String agentId = null;

        // A caller-supplied unit of work is used as is and stays open for the caller; only one
        // created here is closed in the finally block.
        UnitOfWork localUow = uow;
        BioService bio = null;

        try {
            if (uow == null) {
                bio = BioServiceUtil.getBioService();
                localUow = bio.getUnitOfWork();
            }
            Query agent_q =
                new Query("agent",
                    "agent.user_data.user_name = '" + escapedUserID + "'", "");
            BioCollection agent_coll = localUow.findByQuery(agent_q);
            if (agent_coll.size() > 0) {
                Bio agent = agent_coll.elementAt(0);
                agentId = (String)agent.get("reference_code");
            }
        } catch (Exception e) {
            _log.warn("LOG_UNABLE_TO_GET_AGENT",
                "Error while getting agent name {0}", SuggestedCategory.SYNCHRONIZATION,
                e.getLocalizedMessage());
        } finally {
            if (uow == null) {
                try {
                    localUow.close();
                    bio.cleanup();
                    localUow = null;
                    bio = null;
                } catch (Exception f) {
                }
            }
        }
        return agentId;
    }

    /**
     * Returns agent_1_id from every e_agent_rel row whose agent_2_id is the given agent, with no
     * filter on role or obsolete flag. On failure the list holds whatever was collected before the
     * error, often nothing, and is never null.
     */
    public static List safeGetAgentDownline(String agent,
        UnitOfWork uow) {
        // Ownership follows safeGetAgentName: a passed unit of work is borrowed and left open.
        UnitOfWork localUow = uow;
        BioService bio = null;
        List downline = new ArrayList();
        try {
            if (uow == null) {
                bio = BioServiceUtil.getBioService();
                localUow = bio.getUnitOfWork();
            }
            Query agent_q =
                new Query("e_agent_rel",
                    "e_agent_rel.agent_2_id  = '" + QueryHelper.escape(agent) + "'", "");
            BioCollection agent_coll = localUow.findByQuery(agent_q);
            for (int i = 0; i < agent_coll.size(); i++) {
                Bio agentRel = agent_coll.elementAt(i);
                downline.add(agentRel.get("agent_1_id"));
            }
        } catch (Exception e) {
            _log.warn("LOG_UNABLE_TO_GET_DOWNLINE",
                "Error while getting downline for agent {0}", SuggestedCategory.SYNCHRONIZATION,
                e.getLocalizedMessage());
        } finally {
            if (uow == null) {
                try {
                    localUow.close();
                    bio.cleanup();
                    localUow = null;
                    bio = null;
                } catch (Exception f) {
                }
            }
        }
        return downline;
    }

    /**
     * Returns the user's primary e-mail address, null for a null user id, and the empty string
     * when no user matches or the lookup fails; the attribute itself may also be null.
     */
    public static String safeGetEmailAddress(String userId) {
        if (userId == null) {
            return null;
        }
        String email = "";

        UnitOfWork uow = null;
        BioService bio = null;
        try {
            bio = BioServiceUtil.getBioService();
            uow = bio.getUnitOfWork();
            Bio userBio = null;
            BioCollection bc =
                uow.findByQuery(new Query("user_data",
                    "user_data.user_name = '" + QueryHelper.escape(userId) + "'", null));
            userBio = bc.size() > 0 ? bc.elementAt(0) : null;
            if (userBio != null) {
                email = (String)userBio.get("individual.primary_email_address_string");
            }
        } catch (Exception e) {
            _log.warn("LOG_UNABLE_TO_GET_AGENT_EMAIL",
                "Error while getting agent's email {0}", SuggestedCategory.SYNCHRONIZATION, e.getLocalizedMessage());
        } finally {
            // The unit of work is saved before it is closed, and errors from either step are
            // ignored.
            if (uow != null) {
                try {
                    uow.save();
                    uow.close();
                } catch (Exception f) {
                }
                uow = null;
                bio = null;
            }
        }
        return email;
    }

    /**
     * Creates a where clause to filter Sync Transactions and Actions for the
     * the given transaction range and Replica.
     */
    public static String buildWhereClause(EpnyServiceContext ctx, String user, int startingTxn, Replica target) {
        // Returns null instead of a clause when there is no target replica or it has no id, so
        // callers must check for null.
        GUID targetReplicaId = null;
        if (target == null) {
            return null;
        }
        targetReplicaId = target.getID();
        if (targetReplicaId == null) {
            return null;
        }
        String agentIdHex = null;
        // A blank or missing user is replaced by the current agent id, which can be "0" when no
        // user is signed in.
        if (user == null || "".equals(user.trim())) {
            user = safeGetCurrentAgentId();
        }
        _log.debug("LOG_PKG_AGENT_ID", "Creating sync package for agent {0}", SuggestedCategory.SYNCHRONIZATION, user);
        // The agent id is wrapped in a $$HEX_TO_RAW[...] token and inserted into every ACL
        // condition in that form; main instead writes the agent literal directly in each
        // database's own syntax.
        agentIdHex = "$$HEX_TO_RAW[" + user + "]";
        // The clause expects the transaction table aliased as txn and the action table as axn. It
        // keeps transactions after startingTxn that neither started on nor were synced from the
        // target replica, joined to their actions.
        StringBuffer where = new StringBuffer();
        where.append("txn").append(".").append("sync_transaction_id").append(">").append(startingTxn).append(" AND ");
        where.append("txn").append(".").append("orig_replica_id").append("!=").append(
            SyncMetadataUtils.getSQLString(targetReplicaId)).append(" AND ");
        where.append("txn").append(".").append("synced_from_replica_id").append("!=").append(
            SyncMetadataUtils.getSQLString(targetReplicaId)).append(" AND ");
        where.append("txn").append(".").append("sync_transaction_id").append("=").append("axn").append(".").append("sync_transaction_id");

        // The access filter applies only to mobile targets whose user is not exempt from the
        // CheckSyncACL check. An action then passes when it has no alignment at all (no id, no
        // string id, and a null or zero int id), or when one of the explicit ACL branches below
        // allows it.
        if (target.getReplicaType().isMobile() && !SyncMetadataUtils.isUserExempt(ctx, user, "CheckSyncACL")) {
            where.append(" AND  ( (");
	        where.append("axn").append(".").append("alignment_id").append(" IS NULL AND ");
	        where.append("axn").append(".").append("alignment_string_id").append(" IS NULL AND (");
	        where.append("axn").append(".").append("alignment_int_id").append(" IS NULL OR ");
	        where.append("axn").append(".").append("alignment_int_id").append(" = 0 ) ) ");
	        // Boolean.getBoolean is true only when the system property
	        // sync.package.useExistsClause is set to "true". That picks the correlated EXISTS
	        // form; otherwise the IN-subquery form is used.
	        if (Boolean.getBoolean("sync.package.useExistsClause")) {
	            genExplicitACLCaseUsingExists(where, agentIdHex);
	        } else {
	            genExplicitACLCaseUsingIn(where, agentIdHex);
	        }
            where.append(")");
            where.append(" ) )");
        }
        return where.toString();
    }
    
    /**
     * Appends four OR branches, each an EXISTS over e_acl_entry. Branches one and two grant the
     * agent directly or everyone, for the action's own alignment and for its extra alignments in
     * e_sync_action_alignment. Branches three and four do the same for agents in the downline. A
     * null id column on an ACL entry acts as a wildcard, and masks 8 to 15 are exactly the
     * four-bit masks with the 8 bit set. The text begins with OR and leaves its last parenthesis
     * to buildWhereClause.
     */
    private static void genExplicitACLCaseUsingExists(StringBuffer where, String agentIdHex) {
        where.append("OR (EXISTS (SELECT * FROM e_acl_entry ").append("acl").append(" WHERE ");
        where.append("(").append("acl").append(".bio_instance_id IS NULL OR ").append("axn").append(".").append("alignment_id").append("=").append("acl").append(".bio_instance_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_int_id IS NULL OR ").append("axn").append(".").append("alignment_int_id").append("=").append("acl").append(".bio_instance_int_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_string_id IS NULL OR ").append("axn").append(".").append("alignment_string_id").append("=").append("acl").append(".bio_instance_string_id ) AND ");
        where.append("axn").append(".").append("alignment_bio_name").append("=").append("acl").append(".primary_recordset_name AND ");
        where.append("acl").append(".permission_mask IN ( 8, 9, 10, 11, 12, 13, 14, 15 ) AND (");
        where.append("acl").append(".agent_id = ").append(agentIdHex).append(" OR ");
        where.append("acl").append(".everyone_flag = 1 )");
        where.append(" ) ) OR (");

        where.append("axn").append(".").append("addl_alignment_flag").append("= 1 AND ");
        where.append("EXISTS (SELECT * FROM e_acl_entry ").append("acl").append(", e_sync_action_alignment ADDL ").append(" WHERE ");
        where.append("ADDL").append(".").append("sync_action_id").append(" = ").append("axn").append(".").append("sync_action_id").append(" AND ");
        where.append("(").append("acl").append(".bio_instance_id IS NULL OR ").append("ADDL").append(".").append("alignment_id").append("=").append("acl").append(".bio_instance_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_int_id IS NULL OR ").append("ADDL").append(".").append("alignment_int_id").append("=").append("acl").append(".bio_instance_int_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_string_id IS NULL OR ").append("ADDL").append(".").append("alignment_string_id").append("=").append("acl").append(".bio_instance_string_id ) AND ");
        where.append("ADDL").append(".").append("alignment_bio_name").append("=").append("acl").append(".primary_recordset_name AND ");
        where.append("acl").append(".permission_mask IN ( 8, 9, 10, 11, 12, 13, 14, 15 ) AND (");
        where.append("acl").append(".agent_id = ").append(agentIdHex).append(" OR ");
        where.append("acl").append(".everyone_flag = 1 )");
        where.append(" ) ) OR (");

        where.append("EXISTS (SELECT * FROM e_acl_entry ").append("acl").append(" WHERE ");
        where.append("(").append("acl").append(".bio_instance_id IS NULL OR ").append("axn").append(".").append("alignment_id").append("=").append("acl").append(".bio_instance_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_int_id IS NULL OR ").append("axn").append(".").append("alignment_int_id").append("=").append("acl").append(".bio_instance_int_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_string_id IS NULL OR ").append("axn").append(".").append("alignment_string_id").append("=").append("acl").append(".bio_instance_string_id ) AND ");
        where.append("axn").append(".").append("alignment_bio_name").append("=").append("acl").append(".primary_recordset_name AND ");
        where.append("acl").append(".permission_mask IN ( 8, 9, 10, 11, 12, 13, 14, 15 ) AND (");

        where.append("acl").append(".agent_id IN ( ");
        where.append("SELECT agent_1_id FROM e_agent_rel WHERE obsolete_flag = 0 AND agent_2_id = ").append(agentIdHex).append(" AND agent_rel_role_lkp IN ( ");
        where.append("SELECT lookup_id FROM lookup WHERE lookup_category_name = 'agent_relationship_role' AND code_string IN ( ").append("'downline', 'direct_report','alias','alias_downline'").append(" ))) OR ");

        where.append("acl").append(".everyone_flag = 1 ) ");
        where.append(" ) ) OR (");

        where.append("axn").append(".").append("addl_alignment_flag").append("= 1 AND ");
        where.append("EXISTS (SELECT * FROM e_acl_entry ").append("acl").append(", e_sync_action_alignment ADDL ").append(" WHERE ");
        where.append("ADDL").append(".").append("sync_action_id").append(" = ").append("axn").append(".").append("sync_action_id").append(" AND ");
        where.append("(").append("acl").append(".bio_instance_id IS NULL OR ").append("ADDL").append(".").append("alignment_id").append("=").append("acl").append(".bio_instance_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_int_id IS NULL OR ").append("ADDL").append(".").append("alignment_int_id").append("=").append("acl").append(".bio_instance_int_id ) AND ");
        where.append("(").append("acl").append(".bio_instance_string_id IS NULL OR ").append("ADDL").append(".").append("alignment_string_id").append("=").append("acl").append(".bio_instance_string_id ) AND ");
        where.append("ADDL").append(".").append("alignment_bio_name").append("=").append("acl").append(".primary_recordset_name AND ");
        where.append("acl").append(".permission_mask IN ( 8, 9, 10, 11, 12, 13, 14, 15 ) AND (");

        where.append("acl").append(".agent_id IN ( ");
        where.append("SELECT agent_1_id FROM e_agent_rel WHERE obsolete_flag = 0 AND agent_2_id = ").append(agentIdHex).append(" AND agent_rel_role_lkp IN ( ");
        where.append("SELECT lookup_id FROM lookup WHERE lookup_category_name = 'agent_relationship_role' AND code_string IN ( ").append("'downline', 'direct_report','alias','alias_downline'").append(" ))) OR ");

        where.append("acl").append(".everyone_flag = 1 ) ");
    }
 

    /**
     * Appends the IN-subquery form. The action's alignment_id, its non-zero alignment_int_id or
     * its alignment_string_id must appear among ACL entries allowed for this agent. Otherwise,
     * with addl_alignment_flag set, one of its e_sync_action_alignment rows must match the same
     * way. The unqualified alignment columns inside that subquery refer to the ADDL table.
     */
    private static void genExplicitACLCaseUsingIn(StringBuffer where, String agentIdHex) {
        where.append("OR (").append("axn").append(".").append("alignment_id").append(" IS NOT NULL AND ").append("axn").append(".").append("alignment_id").append(" IN ");
        where.append("(SELECT ").append("acl").append(".bio_instance_id").append(" FROM e_acl_entry ").append("acl").append(" WHERE ");
        // The ACL condition is matched against the action's own bio name, through the axn alias.
        addExplicitACLClause(where, "axn", agentIdHex);
        where.append(")");
        where.append(") ");
        where.append("OR (").append("axn").append(".").append("alignment_int_id").append(" IS NOT NULL AND ").append("alignment_int_id").append("!=0 AND ");
        where.append("axn").append(".").append("alignment_int_id").append(" IN ");
        where.append("(SELECT ").append("acl").append(".bio_instance_int_id").append(" FROM e_acl_entry ").append("acl").append(" WHERE ");
        addExplicitACLClause(where, "axn", agentIdHex);
        where.append(")");
        where.append(") ");
        where.append("OR (").append("axn").append(".").append("alignment_string_id").append(" IS NOT NULL AND ").append("axn").append(".").append("alignment_string_id").append(" IN ");
        where.append("(SELECT ").append("acl").append(".bio_instance_string_id").append(" FROM e_acl_entry ").append("acl").append(" WHERE ");
        addExplicitACLClause(where, "axn", agentIdHex);
        where.append(")");
        where.append(") ");
        where.append(" OR (");
        
        where.append("axn").append(".").append("addl_alignment_flag").append("= 1 AND ");
        where.append("axn").append(".sync_action_id IN (SELECT sync_action_id FROM e_sync_action_alignment ADDL ");
        where.append("WHERE ").append("alignment_id").append(" IN ");
        where.append("(SELECT ").append("acl").append(".bio_instance_id").append(" FROM e_acl_entry ").append("acl").append(" WHERE ");
        // For extra alignments the bio name is compared through ADDL, the alias of the
        // e_sync_action_alignment row being tested.
        addExplicitACLClause(where, "ADDL", agentIdHex);
        where.append(")");
        where.append("OR ").append("alignment_int_id").append(" IN ");
        where.append("(SELECT ").append("acl").append(".bio_instance_int_id").append(" FROM e_acl_entry ").append("acl").append(" WHERE ");
        addExplicitACLClause(where, "ADDL", agentIdHex);
        where.append(") ");
        where.append("OR ").append("alignment_string_id").append(" IN ");
        where.append("(SELECT ").append("acl").append(".bio_instance_string_id").append(" FROM e_acl_entry ").append("acl").append(" WHERE ");
        addExplicitACLClause(where, "ADDL", agentIdHex);
        where.append(") ");
                        
    }
    
    /**
     * Adds the shared ACL test: the entry's recordset equals the alias's alignment_bio_name, its
     * mask is one of 8 to 15, and it names this agent, a non-obsolete agent whose agent_2_id is
     * this agent under a role listed in DOWNLINE, or everyone.
     */
    private static void addExplicitACLClause(StringBuffer where, String alignmentAlias, String agentIdHex) {
        where.append(alignmentAlias).append(".").append("alignment_bio_name").append("=").append("acl").append(".primary_recordset_name AND ");
        where.append("acl").append(".permission_mask IN ( 8, 9, 10, 11, 12, 13, 14, 15 ) AND (");
        where.append("acl").append(".agent_id = ").append(agentIdHex).append(" OR ");
        where.append("acl").append(".agent_id IN ( ");
        where.append("SELECT agent_1_id FROM e_agent_rel WHERE obsolete_flag = 0 AND agent_2_id = ").append(agentIdHex).append(" AND agent_rel_role_lkp IN ( ");
        where.append("SELECT lookup_id FROM lookup WHERE lookup_category_name = 'agent_relationship_role' AND code_string IN ( ").append(DOWNLINE).append(" ))) OR ");

        where.append("acl").append(".everyone_flag = 1 )");
    }

    /**
     * Creates a where clause to filter Sync Transactions for the
     * the given transaction range and Replica (via orig_replica_id and synced_from_replica_id).
     */
    public static String buildTxWhereClause(String user, int startingTxn, Replica target) {
        // Returns null for a missing target or target id, like buildWhereClause.
        GUID targetReplicaId = null;
        if (target == null) {
            return null;
        }
        targetReplicaId = target.getID();
        if (targetReplicaId == null) {
            return null;
        }
        // Produces the same three transaction conditions as buildWhereClause, but without the
        // action join and without any access filter.
        StringBuffer where = new StringBuffer();
        where.append("txn").append(".").append("sync_transaction_id").append(">").append(startingTxn).append(" AND ");
        where.append("txn").append(".").append("orig_replica_id").append("!=").append(
            SyncMetadataUtils.getSQLString(targetReplicaId)).append(" AND ");
        where.append("txn").append(".").append("synced_from_replica_id").append("!=").append(
            SyncMetadataUtils.getSQLString(targetReplicaId));
        return where.toString();
    }

    /**
     * Appends a condition matching skipped transaction log entries that have an
     * action on the object given as "recordset:key". Returns false if the
     * request is not in that form.
     */
    public static boolean setSkippedWhere(StringBuffer sb, String reqObj) {
        // The request must split on colons into exactly two non-empty tokens; otherwise nothing is
        // appended and false is returned. For example, "contact" or "a:b:c" is rejected.
        StringTokenizer st = new StringTokenizer(reqObj, ":");
        if (st.countTokens() != 2) {
            return false;
        }
        String nm = st.nextToken();
        String key = st.nextToken();

        // Query text for the bio query layer rather than plain SQL: it is true when some skipped
        // action of the log entry matches the recordset name and the key.
        sb.append("( EXISTS a IN ").append("e_skipped_transaction_log").append(".").append("skipped_actions").append(":");
        sb.append(" ( ");
        sb.append("a.").append("recordset_name").append(" = '");
        sb.append(QueryHelper.escape(nm)).append("' AND (");
        String intKey = key;
        // The key is used unchanged in the integer comparison only when it parses as an int.
        // Otherwise 0 is used there, so "contact:ABC" still yields valid text: the string and GUID
        // branches compare against 'ABC' and the int branch against 0.
        try {
            Integer.parseInt(key);
        }
        catch (Exception e) {
            intKey = "0";
        }
        // Each of the three alternatives requires the other two id columns to be null, so a key is
        // only ever compared with the one id column the action actually uses.
        sb.append("(a.").append("object_id").append(" IS NULL AND ").append("a.").append("object_int_id").append(" IS NULL AND ");
        sb.append("a.").append("object_string_id").append(" = '").append(QueryHelper.escape(key)).append("') OR ");
        sb.append("(a.").append("object_int_id").append(" IS NULL AND ").append("a.").append("object_string_id").
        append(" IS NULL AND ");
        sb.append("a.").append("object_id").append(" = '").append(QueryHelper.escape(key)).append("') OR ");
        sb.append("(a.").append("object_string_id").append(" IS NULL AND ").append("a.").append("object_id").append(" IS NULL AND ");
        sb.append("a.").append("object_int_id").append(" = ").append(intKey).append(")");

        sb.append(")");
        sb.append("  ) )");
        return true;
    }

    /**
     * Creates a sync action from the current row of the result set and adds
     * it to the transaction
     */
    public static void buildActionFromResultSet(RecordSetType rst, ResultSet rs, ResultSetMetaData meta, SyncTransaction txn,
        String action, Field[] fields, int[] fldIdx, String dbName) throws SQLException, SyncException, EpiException, IOException {
        // fields and fldIdx cache, per result column, the matching recordset field and its index,
        // so passing the same arrays for every row avoids repeated name lookups. Arrays created
        // here for null arguments are not handed back, so that caching lasts for this call only.
        if (fields == null) {
            fields = new Field[meta.getColumnCount()];
        }
        if (fldIdx == null) {
            fldIdx = new int[meta.getColumnCount()];
        }
        String syncComponentName = rst.getRecordSetName();
        // When a sync component is registered for the recordset under type REC, its GUID names the
        // action; otherwise the recordset name does.
        SyncComponent sc = SyncMetadataUtils.getSyncMetadataManager().getSyncComponent(rst.getName(), "REC");
        if (sc != null) {
            syncComponentName = sc.getID().toString();
        }
        SyncAction axn = new SyncAction(txn, 0, action, syncComponentName, null);
        // The action is attached to the transaction before its values are filled in, so it is
        // added even when every column is skipped or null.
        txn.addAction(axn);
        // JDBC columns are 1-based, so column j uses cache slot j - 1.
        for (int j = 1; j <= meta.getColumnCount(); j++) {
            Field f = fields[j - 1];
            int fIdx = fldIdx[j - 1];
            if (f == null) {
                fIdx = rst.getFieldIndexPhysicalSafe(meta.getColumnName(j));
                // Columns with no matching physical field are skipped. Their slot stays null, so
                // the lookup is repeated for each row.
                if (fIdx < 0) {
                    continue;
                }
                f = rst.getField(fIdx);
                fields[j - 1] = f;
                fldIdx[j - 1] = fIdx;
            }
            Object sqlVal = null;
            int bioType = f.getDataType();
            sqlVal = SQLCreator.getSQLFieldValue(rst, fIdx, rs, j, dbName);
            // SQL NULLs produce no action value and no key part.
            if (sqlVal != null) {
                String dtype = SyncMetadataUtils.getSyncDataType(f, bioType);
                SyncActionValue actionVal = new SyncActionValue(axn, f.getName(), sqlVal, null, dtype);
                axn.addActionValue(actionVal);
                // Primary-key fields are also stored as serialized key parts. A failure there is
                // logged and the value added just above remains, so the row is never lost over its
                // key.
                try {
                    if (f.isPartOfPrimaryKey()) {
                        SyncActionPK pk = new SyncActionPK(axn, f.getName(), SyncMetadataUtils.serialize(sqlVal), dtype);
                        axn.addActionPK(pk);
                    }
                } catch (Exception e) {
                    _log.warn("LOG_MS_NO_PK","Unable to add primary key to the mini slice action: {0}", SuggestedCategory.SYNCHRONIZATION,
                              e.getMessage());
                }
            }
        }
    }

    /**
     * Creates a sync action from the passed in Bio and adds
     * it to the transaction
     */
    public static void buildActionFromBioInclusive(String bioTypeName, Bio b, SyncTransaction txn, String action, List inclList) throws SyncException, EpiException {
        // Only attributes named in inclList are copied.
        buildActionFromBio(bioTypeName, b, txn, action, inclList, true);
    }

    public static void buildActionFromBioExclusive(String bioTypeName, Bio b, SyncTransaction txn, String action, List exclList) throws SyncException, EpiException {
        // Every attribute except those in exclList is copied.
        buildActionFromBio(bioTypeName, b, txn, action, exclList, false);
    }

    public static void buildActionFromBio(String bioTypeName, Bio b, SyncTransaction txn, String action, List list, boolean include) throws SyncException, EpiException {
        // A null list copies every attribute of the bio type. With list [name], include true keeps
        // only name, and include false keeps all but name. Attributes whose value is null are left
        // out.
        BioType bioType = Metadata.getInstance().getBioType(bioTypeName);
        SyncAction axn = new SyncAction(txn, 0, action, bioTypeName, null);
        for (Iterator attributes = bioType.getAllAttributeTypes().iterator(); attributes.hasNext(); ) {
            AttributeType attribute = (AttributeType)attributes.next();
            String attrName = attribute.getName();
            boolean incl = true;
            if (list != null) {
                incl = !include;
                if (list.contains(attrName)) {
                    incl = include;
                }
            }
            if (!incl) {
                continue;
            }
            Object val = b.get(attribute.getName());

            if (val != null) {
                SyncActionValue actionVal = new SyncActionValue(axn, attribute.getName(),
                    val, null, SyncMetadataUtils.getSyncDataType(null, attribute.getAttributeType()));
                axn.addActionValue(actionVal);
            }
        }
        // Unlike buildActionFromResultSet, the action is added to the transaction only after all
        // its values are set.
        txn.addAction(axn);
    }

    /**
     * Creates a uniquely named file in the temp directory that the JVM deletes on exit;
     * cleanUpTempFiles may also remove it once it is an hour old. The default prefix "TMP" meets
     * File.createTempFile's minimum of three characters.
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        if (prefix == null) {
            prefix = "TMP";
        }
        File f = File.createTempFile(prefix, suffix, new File(SYNC_TEMP_PATH));
        f.deleteOnExit();
        return f;
    }

    /**
     * Creates a uniquely named file in the package directory. It is not deleted on exit and lasts
     * until cleanUpTempFiles finds it older than seven days.
     */
    public static File createPackageFile(String prefix, String suffix) throws IOException {
        if (prefix == null) {
            prefix = "PKG";
        }
        File f = File.createTempFile(prefix, suffix, new File(SYNC_PACKAGE_PATH));
        return f;
    }

    public static void cleanUpTempFiles() {
        // only clean up files when the sync debug level is 0
        if (SyncSystemProperties.get_debugLevel() == 0) {
            // A single timestamp is used for both age checks. For example, an entry last modified
            // two hours ago has lastModified + 3,600,000 < current, so it is deleted from the temp
            // directory.
            long current = System.currentTimeMillis();
            File syncDir = new File(SYNC_PACKAGE_PATH);
            File tempDir = new File(SYNC_TEMP_PATH);
            // listFiles returns null when the directory is missing or unreadable, hence the null
            // checks below.
            File[] tempFiles = tempDir.listFiles();

            // Get rid of temp tempFiles if older than 60 minutes
            if (tempFiles != null) {
                for (int i = 0; i < tempFiles.length; i++) {
                    File f = tempFiles[i];
                    long lastModified = f.lastModified();
                    if ((lastModified + TEMP_DIR_ALIVE_MILLISECONDS) <current) {
                        // Temp entries are deleted without a file check; File.delete fails, and
                        // leaves the entry, for a directory that is not empty.
                        tempFiles[i].delete();
                    }
                } // end for
            } // tempFiles != null
            // Get rid of sync files if older than 7 days
            File[] syncFiles = syncDir.listFiles();
            if (syncFiles != null) {
                for (int i = 0; i < syncFiles.length; i++) {
                    File f = syncFiles[i];
                    long lastModified = f.lastModified();
                    // The isFile check keeps the nested temp directory, and any other
                    // subdirectory, out of the seven-day sweep.
                    if (f.isFile() && (lastModified + TEMP_FILE_ALIVE_MILLISECONDS) < current) {
                        f.delete();
                    }
                } // end for
            } // syncFiles != null
        }
    }

    /**
     * Schedules a reminder for the synchronizer if the user has not synced
     * within the interval (in seconds; the SyncInterval global constant, in
     * days, overrides it)
     */
    public static String scheduleSyncReminder(long p_interval) throws SyncException {
        String theId = null;
        // Default interval of 604,800 seconds, seven days; passing -1 keeps it.
        long interval = 604800L;
        try {
            if (p_interval != -1) {
                interval = p_interval;
            }

            Metadata md = Metadata.getInstance();
            SyncMetadataManager smm = SyncMetadataUtils.getSyncMetadataManager();

            // Reminders are allowed only on a mobile replica; elsewhere a SyncException is thrown
            // before anything is read or scheduled.
            if (!smm.getCurrentReplica().getCurrentReplica().getReplicaType().isMobile()) {
                throw new SyncException("EXP_NOT_IN_MOBILE", "Can set reminder only if on mobile client");
            }
            // The persisted sync state may hold the id of an earlier reminder, which is then
            // rescheduled instead of creating a second one.
            Bio bio = SyncStateBio.getPersistedState(smm.getCurrentReplica().getCurrentReplica().getID(),
                null, null);

            if (bio != null) {
                GUID remId = (GUID)bio.get("schedule_item_id");
                if (remId != null) {
                    theId = remId.getStringForInsert();
                }
            }

            Integer syncIntervalGc = null;
            // A missing or unreadable SyncInterval constant is ignored, leaving the interval from
            // the argument or the default.
            try {
                GlobalConstant gc = md.getGlobalConstant("SyncInterval");
                if (gc != null) {
                    syncIntervalGc = gc.getPropertyValueByObjectId()[0].getIntValue();
                }
            }
            catch (Exception e) {}

            if (syncIntervalGc != null) {
                // SyncInterval is in days and replaces any passed value, for example 3 days gives
                // 3 * 86,400 = 259,200 seconds.
                interval = (syncIntervalGc.intValue() * 24 * 60 * 60);
            }

            RelativeTime rel = new RelativeTime((int)interval);
            SchedulerItem item = null;
            if (theId != null) {
                item = new SchedulerItem(theId);
            }
            // The returned item id, null if scheduling produced no item, is saved in the sync
            // state so that the next call reschedules the same reminder.
            theId = schedule(item, rel, safeGetCurrentUser(), "SYNC_REMINDER", "NOT_SYNCED_FOR_A_WHILE");
            SyncStateBio.setState(smm.getCurrentReplica().getCurrentReplica().getID(),
                null, null, theId);
        }
        catch (SyncException se) {
            throw se;
        }
        catch (Exception e) {
            throw new SyncException("EXP_CANT_REMIND", "Error setting up sync reminder: {0}",
                e, new String[] {e.getMessage()});
        }
        return theId;
    }

    /**
     * Reschedules the given item, or creates a new popup reminder when there is none, and returns
     * the scheduled item's id. Errors are logged and rethrown, and the reminder service is cleaned
     * up in every case.
     */
    private static String schedule(SchedulerItem item, RelativeTime time, String userName, String title, String message) throws Exception {

        ReminderService reminderService = null;

        try {
            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();

            reminderService = (ReminderService)manager.getLocalService("ReminderService");

            SchedulerItem schedulerItem = null;

            if (item == null) {
                schedulerItem =
                    reminderService.schedulePopupReminder(title, message, userName, time);
            } else {
                try {
                    schedulerItem = reminderService.rescheduleReminder(item, time);
                } catch (Throwable t) {
                    _log.info("LOG_ATTEMPTING_NEW_SYNC_REMINDER", "Could not reschedule sync reminder. Attempting new popup", SuggestedCategory.SYNCHRONIZATION);
                    schedulerItem =
                        reminderService.schedulePopupReminder(title, message, userName, time);
                }
            }

            return schedulerItem == null?null:schedulerItem.getItemId();

        } catch (Exception e) {
            _log.error("EXP_UNABLE_TO_SCHEDULE_SYNC_REMINDER", "Error while scheduling sync reminder {0}", SuggestedCategory.SYNCHRONIZATION,
                        e.getLocalizedMessage());
            throw e;
        } finally {
            if (reminderService != null)
                reminderService.cleanup();
        }
    }

    /**
     * Creates an OutputStreamWriter using UTF-8. Not the file system's default encoding.
     */
    public static Writer CreateUTF8OutputStreamWriter(File f) throws FileNotFoundException, UnsupportedEncodingException {
        // The caller owns the returned writer and must close it; closing it also closes the file
        // stream. "UTF8" is a standard alias for the UTF-8 charset.
        FileOutputStream fileoutstream = new FileOutputStream(f);
        Writer fw = new OutputStreamWriter(fileoutstream, "UTF8");
        return fw;
    }

    /**
     * Command-line helper that prints the explicit ACL clause for an agent id given as hex.
     * -optimize chooses the IN form, -oracle or -db2 choose the literal syntax, and the 0x form is
     * used otherwise.
     */
    public static void main(String[] args) throws Exception {
        boolean useOptimizedQuery = false;
        String agentId = null;
        boolean oracle = false;
        boolean db2 = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-optimize")) {
                useOptimizedQuery = true;
            }
            else if (args[i].equalsIgnoreCase("-agentId")) {
                // -agentId consumes the following argument as its value, so it must not be the
                // last argument.
                agentId = args[++i];
            }
            else if (args[i].equalsIgnoreCase("-oracle")) {
                oracle = true;
            }
            else if (args[i].equalsIgnoreCase("-db2")) {
                db2 = true;
            }
        }
        if (oracle) {
            agentId = "HEXTORAW('" + agentId + "')";
        }
        else if (db2) {
            agentId = "x'" + agentId + "'";            
        }
        else {
            agentId = "0x" + agentId;            
        }
        StringBuffer where = new StringBuffer();
        if (useOptimizedQuery) {
            genExplicitACLCaseUsingIn(where, agentId);
        }
        else {
            genExplicitACLCaseUsingExists(where, agentId);            
        }
        System.out.println("WHERE CLAUSE is "+where.toString());
    }

    /**
     * Accepts file names ending in ".sar"; as a non-static inner class, it can only be created
     * through an instance of SyncPackageUtils.
     */
    class SyncFileNameFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            return name.endsWith(".sar");
        }
    }
}
