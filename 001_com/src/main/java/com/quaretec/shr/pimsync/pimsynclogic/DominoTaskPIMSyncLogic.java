/*
 * Syncs Domino tasks with internal task records on top of the shared Domino logic. getExtBios
 * queries the ext store for tasks in the session's database ("mail", set by beginPIMSync) under
 * this user's connector URI. It then seeds the session clock skew from the first result.
 * createIntFromExt filters repeat instances and delegated tasks not assigned to the agent, then
 * routes the new record to the agent. createExtFromInt stamps fixed Domino task fields before the
 * bio transform, and the two transform overrides only add logging around the inherited transforms.
 */
package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.util.MultiValue;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * PIM sync logic for Domino tasks.
 */
public class DominoTaskPIMSyncLogic extends DominoPIMSyncLogic {

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(DominoTaskPIMSyncLogic.class);

    //------------------------------------------------------------------------

    public BioCollection getExtBios(UnitOfWork extUOW) throws EpiException {

        // Unused below; any date windowing is left to appendQueryForIncrSync and the filter.
        Calendar syncWindowLow = (Calendar) getSessionProperty("sync_window_low");

        String category = getUserPref("extdevice_category");
        String databaseName = getStringSessionProperty(PROP_DOMINO_DATABASE_DEFAULT_NAME);
        String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");

        StringBuffer queryStringBuffer = new StringBuffer(128);

        // Connector URI and the optional category are escaped the same way, so quotes in
        // preferences cannot break the query string.
        queryStringBuffer.append("domino_task.domino_database_name = '" + QueryHelper.escape(databaseName) + "'");
        queryStringBuffer.append(" and domino_task.ecs_connector_uri = '" + QueryHelper.escape(ecsConnectorURI) + "'");
        if ((category != null) && (category.length() > 0))
            queryStringBuffer.append(" and domino_task.categories = '" + QueryHelper.escape(category) + "'");

        appendQueryForIncrSync(queryStringBuffer);

        appendQueryFilter(queryStringBuffer, getStringSessionProperty("get_ext_bios_filter"));

        _log.debug("LOG_DOMINO_TASK_GET_EXT_BIOS_QUERY", "Query Ext Bios = {0}", 0l, queryStringBuffer);

        BioCollection coll = extUOW.findByQuery(new Query(_extBioType, queryStringBuffer.toString(), null));

        // Must follow the query because it reads the first fetched bio. It only acts when
        // "clock_skew" is not yet set, falling back to local time if the collection is empty or
        // lacks domino_current_time.
        setClockSkewFromDominoServer(coll);

        return coll;
    }

    /**
     * Returns null to skip an ext bio.
     */
    public Bio createIntFromExt(UnitOfWork intUOW, Bio extBio) throws EpiException {

        // Returns null if no int bio should be created.

        // Skip repeat entries that carry a reference.
        String repeats = (String)extBio.get("repeats");
        // A repeating task ("1") that carries "$ref" is skipped.
        if (repeats != null && repeats.equals("1")) {
            String ref = (String)extBio.get("$ref");
            if (ref != null)
                return null;
        }

        // Don't create a delegated task unless it is assigned to this agent.

        String taskType = (String)extBio.get("tasktype");

        // Type "2" is a delegated task. It is kept only when assignedto parses to exactly the
        // agent's email string.
        if (taskType.equals("2")) {

            String agentEmailAddress = getUserPref("pimsync_email"); // Agent Email Address
            String assignedTo = (String)extBio.get("assignedto");

            if (assignedTo == null)
                return null;

            String parsedAssignedTo = parseDominoEmailAddress(agentEmailAddress, assignedTo);
            if (!agentEmailAddress.equals(parsedAssignedTo))
                return null;
        }

        getStringSessionProperty("ext_ak_attribute");
        String userDataID = getStringSessionProperty("user_data_id");

        Bio intBio;

        intBio = intUOW.createBio(_intBioType);

        // Set needed routing info.

        String queryString = "agent.user_data_id = '" + userDataID  + "'";
        // Takes the first agent row with this user_data_id. An empty result makes elementAt(0)
        // throw rather than return null.
        BioCollection coll = intUOW.findByQuery(new Query("agent", queryString, null));

        // Assume the agent exists.

        Bio agentBio = coll.elementAt(0);

        String routingReferenceCode = (String)agentBio.get("reference_code");

        // Routing fields are set before the transform runs.
        intBio.set("routing_reference_code", routingReferenceCode);
        intBio.set("bio_name", "task");

        transformIntFromExt(null, intBio, extBio);

        return intBio;
    }

    public Bio createExtFromInt(Bio intUserItemBio, Bio intBio, UnitOfWork extUOW) throws EpiException {

        // Set database name and connector uri.
        String databaseName = getStringSessionProperty(PROP_DOMINO_DATABASE_DEFAULT_NAME);
        String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");

        String category = getUserPref("extdevice_category");

        getStringSessionProperty("ext_ak_attribute");

        Bio extBio = extUOW.createBio(_extBioType);

        // New records use the "_insert" database attribute. Updates through transformExtFromInt
        // set domino_database_name instead.
        extBio.set("domino_database_name_insert", databaseName);
        extBio.set("ecs_connector_uri", ecsConnectorURI);

        extBio.set("form", "Task");
        // Created tasks are type "1", so the delegated-task check in createIntFromExt does not
        // apply to them.
        extBio.set("tasktype", "1");

        if ((category != null) && (category.length() > 0))
            extBio.set("categories", category);

        // From/Chair/Principal
        String emailAddress = getUserPref("pimsync_email"); // Agent Email Address

        extBio.set("from",emailAddress);
        extBio.set("chair",emailAddress);
        extBio.set("principal",emailAddress);

        // Set Icon to task icon (168).
        extBio.set("_ViewIcon", new Integer(168));
        Vector excludeValues = new Vector();
        excludeValues.addElement("D");
        // A single "D" value is encoded in MultiValue's multi-value string form.
        String excludeFromView = MultiValue.multiValueToString(excludeValues);
        extBio.set("excludefromview", excludeFromView);

        privateTransformExtFromInt(null, intBio, extBio);

        return extBio;
    }

        //------------------------------------------------------------------------

    public void transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {

        // The guard skips building log arguments when info logging is off. A missing start date is
        // shown as the current time only in the log.
        if (_log.isInfoEnabled()) {
            Calendar calcDate = (Calendar) extBio.get("startdatetime");
            if (calcDate == null)
                calcDate = new GregorianCalendar();
            _log.info("LOG_DOMINO_TASK_TRANSFORM_INT_FROM_EXT","Transforming int from ext task with date_started=\"{0}\" subject=\"{1}\"", 0l, new Object[] {calcDate.getTime().toString(), extBio.get("subject")});
        }

        super.transformIntFromExt(intUserItemBio, intBio, extBio);
    }

    /**
     * Base transformExtFromInt also calls this method, so updates are logged here too, not just
     * creates.
     */
    protected void privateTransformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {

        if (_log.isInfoEnabled()) {
            Calendar calcDate = (Calendar) intBio.get("date_started");
            if (calcDate == null)
                calcDate = new GregorianCalendar();
            _log.info("LOG_DOMINO_TASK_TRANSFORM_EXT_FROM_INT", "Transforming ext from int task with date_started=\"{0}\" description=\"{1}\"", 0l, new Object[]{calcDate.getTime().toString(), intBio.get("description")});
        }
        super.privateTransformExtFromInt(intUserItemBio, intBio, extBio);
    }

}
