package com.quaretec.shr.dispatcher.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.Algorithm;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 *  util methods for interaction/task dispatching
 */
public class DispatcherHelper {

    private static ILoggerCategory _log = LoggerFactory.getInstance(DispatcherHelper.class);
    private static final String ALG_LOWEST_BACKLOG = "lowest_backlog";
    private static final String ALG_ROUND_ROBIN = "round_robin";

    /**
     * These tables are static but only the constructor fills them. Until one DispatcherHelper has
     * been constructed, buildBacklogQuery finds no status attribute and getAgentBacklog returns 0
     * for every agent. Constructing again re-puts the same entries.
     */
    private static final HashMap bioTypeStatesMap = new HashMap();
    private static final HashMap bioTypeStatusAttrMap = new HashMap();

    /**
     * fills the backlog state and status attribute tables
     */
    public DispatcherHelper() {
        // Only leads in these states count toward an agent's backlog. Opportunities count only
        // while "active".
        bioTypeStatesMap.put("e_lead", new String[] {"new", "qualified", "working"});
        bioTypeStatesMap.put("e_opportunity", new String[] {"active"});
        bioTypeStatusAttrMap.put("e_lead", "lead_status_lkp");
        bioTypeStatusAttrMap.put("e_opportunity", "opportunity_status_lkp");
    }

    /**
     * get the new item dispatching threshold from the passed in item
     *
     * @param inpBio            Bio
     * @return int            dispatch threshold for item
     */
    public static int getDispatchThreshold(Bio inpBio) {
        // -1 means there is no threshold. It is returned when the type has none or when the lookup
        // fails, and verifyThreshold treats any value of 0 or less as "no limit".
        int retV = -1;
        String bType = null;
        try {
            bType = inpBio.getActualTypeName();
            retV = DispatcherHelper.getDispatchThreshold(bType);
        }
        catch (Throwable boo) {
            _log.error(new EpiException("EXP_DISPATCH_NRT_GETTHRESHOLD", "Exception while trying to get dispatch threshold (biotype)({0})", boo, new Object[] { bType }));
        }
        return retV;
    }

    /**
     * get dispatching threshold from metadata for a given item type
     *
     * @param bioType           String
     * @return int            dispatch threshold for item type
     */
    public static int getDispatchThreshold(String bioType) {
        int retV = -1;
        try {
            String gcName = null;
            // A null type throws here. The catch logs it and returns -1.
            if (bioType.equals("workflow_task")) {
                gcName = "maximumTasksInQueue";
            }
            else if (bioType.equals("request")) {
                gcName = "maximumRequestsInQueue";
            }
            else if (bioType.equals("interaction")) {
                gcName = "maximumInteractionsInQueue";
            }
            // Types other than the three above get no global constant and keep -1, which means
            // unlimited.
            if (gcName != null) {
                retV = Metadata.getInstance().getGlobalConstantInt(gcName);
            }
        }
        catch (Throwable boo) {
            _log.error(new EpiException("EXP_DISPATCH_NRT_GETTHRESHOLD", "Exception while trying to get dispatch threshold (biotype)({0})", boo, new Object[] { bioType }));
        }
        return retV;
    }

    /**
     * returns the number of items in this agent's queue
     *
     * @param agent           Bio - agent
     * @param bioType         String - bio type to count
     * @return number of items in queue
     * @throws EpiDataException, EpiException
     */
    public static int getNumItemsInAgentQueue(Bio agent, String bioType) throws EpiDataException, EpiException {
        int count = -1;
        String queueName = (String)agent.get("reference_code");
        QueuingService queueService = QueueUtil.getQueuingService();
        // A null type counts every item in the agent's queue. The queue is named by the agent's
        // reference_code.
        if (bioType == null) {
            count = queueService.Count(queueName);
        }
        else {
            count = queueService.Count(queueName, bioType);
        }
        return count;
    }

    /**
     * verfies the passed in threshold
     *
     * @param agent   Bio - agent to be checked
     * @param item    Bio - item to be checks
     * @param dispThr int - dispatch threshold
     * @return boolean true if ok, false if threshold exceeded
     * @throws EpiException
     */
    public static boolean verifyThreshold(Bio agent, Bio item, int dispThr)
        throws EpiException
    {//Ex. agent=salesrep1, item=request, threshold from metadata
        boolean retV = true;
        // A threshold of 0 or less skips the count and always passes. With a threshold of 5, a
        // count of 4 passes and a count of 5 fails, because the check is strict.
        if (dispThr > 0) {
            int count = getNumItemsInAgentQueue(agent, item.getActualTypeName());
            retV = count < dispThr;
        }
        return retV;
    }

    /**
     * finds the routing+assignment algorithm specified from the passed in lookup ID.
     *
     * @param lkpId Object - the lookup ID; most likely had an Integer instance or Object wrapper
     * @return an Algorithm instance
     * @throws EpiException
     */
    public static Algorithm resolveAlgorithmFromLookupID(Object lkpId)
        throws EpiException
    {
        LookupAttributeDomain lad = null;
        Algorithm retAlg = null;
        // Returns null when lkpId is null, when the attribute has no lookup domain, or when the
        // code is neither lowest_backlog nor round_robin. Callers must handle null.
        if (lkpId!=null) {
            BioType biotype = Metadata.getInstance().getBioType("e_territory");
            AttributeType attrType = biotype.getAttributeType("dist_method_lkp");
            lad = (LookupAttributeDomain)attrType.getAttributeDomain();
            if (lad!=null) {
                // The ID goes through toString, so an Integer or a String with the same digits
                // resolves the same way.
                String codeString = lad.getCodeString(lkpId.toString());
                if (codeString!=null) {
                    // lowest_backlog maps to Algorithm(2) and round_robin maps to Algorithm(1).
                    if (codeString.equals(DispatcherHelper.ALG_LOWEST_BACKLOG)) {
                        retAlg = new Algorithm(2);
                    }
                    else if (codeString.equals(DispatcherHelper.ALG_ROUND_ROBIN)) {
                        retAlg = new Algorithm(1);
                    }
                }
            }
        }
        return retAlg;
    }

    /**
     * retrieves the name of the group or territory
     *
     * @param group Bio - the group/territory
     * @return name
     */
    public static String getGroupName(Bio group) {
        // Returns null for any type other than group_queue or e_territory, or when reading the
        // name fails.
        String retV = null;
        try {
            String bioType = group.getActualTypeName();
            if (bioType.equals("group_queue")) {
                retV = (String)group.get("group_queue_name");
            }
            else if (bioType.equals("e_territory")) {
                retV = (String)group.get("territory_name");
            }
        }
        catch (Throwable boo){
            _log.error(
                new EpiException("EXP_DISPATCHER_CANTGETGROUPNAME", "Cannot get group/territory name (group/territory)({0})", 0L, boo, new Object[]{group.toString()}));
        }
        return retV;
    }

    /**
     * retrieves the id of the group or territory
     *
     * @param group Bio - the group/territory
     * @return id
     */
    public static String getGroupID(Bio group) {
        // Same rules as getGroupName: null for other types or on failure.
        String retV = null;
        try {
            String bioType = group.getActualTypeName();
            if (bioType.equals("group_queue")) {
                retV = (String)group.get("group_queue_id");
            }
            else if (bioType.equals("e_territory")) {
                retV = (String)group.get("e_territory_id");
            }
        }
        catch (Throwable boo){
            _log.error(
                new EpiException("EXP_DISPATCHER_CANTGETGROUPID", "Cannot get group/territory ID (group/territory)({0})", 0L, boo, new Object[]{group.toString()}));
        }
        return retV;
    }

    /**
     * retrieves the backlog of the agent
     *
     * @param terragent Bio - the agent to query
     * @param routableItem Bio
     * @return int - the size of the backlock
     * @throws EpiException
     */
    public static int getAgentBacklog(Bio terragent, Bio routableItem)
        throws EpiException
    {
        // Returns 0 when the item type has no entry in the status tables, because no query is
        // built. That result looks the same as an empty backlog.
        int retV = 0;
        String bioType = routableItem.getActualTypeName();
        // The backlog counts items of the routable item's own type that this agent owns and that
        // are in one of the listed states.
        Query blQuery = DispatcherHelper.buildBacklogQuery(terragent, bioType);
        if (blQuery!=null) {
            UnitOfWork uow = terragent.getUnitOfWork();
            BioCollection bcItems = uow.findByQuery(blQuery);
            retV = bcItems.size();
        }
        return retV;
    }

    /** gets the group queue
     * @param uow            UnitOfWork
     * @param queueRefCode String
     * @return Bio
     * @throws EpiDataException
     */
    public static Bio getGroupQueue(UnitOfWork uow, String queueRefCode) throws EpiDataException {
        // Returns the first group_queue whose reference_code matches, or null if none does.
        Bio retV = null;
        StringBuffer queryBuf = new StringBuffer();
        queryBuf.append("group_queue");
        queryBuf.append('.');
        queryBuf.append("reference_code");
        queryBuf.append('=');
        queryBuf.append('"');
        queryBuf.append(queueRefCode);
        queryBuf.append('"');
        Query query = new Query("group_queue", queryBuf.toString(), null);
        BioCollection queryBC = uow.findByQuery(query);
        if (queryBC.size() > 0) {
            retV = queryBC.elementAt(0);
        }
        return retV;
    }

    /** retrieve the algorithm from Bio
     * @param  queueRefCode  String name of refCode
     * @param itemType String name of Bio type
     * @return Algorithm
     *
     */
    public static Algorithm getAlgorithm(String queueRefCode, String itemType) {
        // Uses its own BioService and cleans it up in finally, whether or not the lookup succeeds.
        // Any failure is logged and gives null.
        Algorithm retV = null;
        BioService bioSvc = null;
        try {
            bioSvc = BioServiceUtil.getBioService();
            UnitOfWork uow = bioSvc.getUnitOfWork();
            Bio groupQueue = DispatcherHelper.getGroupQueue(uow, queueRefCode);
            if (groupQueue != null) {
                BioCollection configRules = (BioCollection)groupQueue.get("group_queue_config_rules");
                Bio rule = null;
                // A rule on the queue that is configured for this item type wins. The default rule
                // for the type is used only when the queue has none.
                if (configRules != null && configRules.size() >= 1) {
                    Query configRulesQry = new Query("group_queue_config_rule",
                        new StringBuffer().append("group_queue_config_rule.bio_type_name = '").append(
                            itemType).append("'").toString(), null);
                    configRules = configRules.filter(configRulesQry);
                    if (configRules != null && configRules.size() >= 1) {
                        rule = configRules.elementAt(0);
                    }
                }
                if (rule == null) {
                    rule = DispatcherHelper.getDefaultRule(uow, itemType);
                }
                if (rule != null) {
                    // The rule's algorithm attribute must be an Integer. Anything else throws, is
                    // logged, and the method returns null.
                    retV = new Algorithm((Integer)rule.get("algorithm"));
                }
            }
        }
        catch (Throwable boo) {
            _log.error(new EpiException("EXP_DISPATCHER_HELPER_GETALGORITHM",
                "Cannot get dispacthing algorithm for (queue, type)({0},{1})", 0L,
                boo, new Object[] {queueRefCode, itemType}));
        }
        finally {
            if (bioSvc != null) {
                bioSvc.cleanup();
            }
        }
        return retV;
    }

    /** returns the default rule for a given Bio type
     * @param uow UnitOfWoerk
     * @param routableType String
     * @return Bio
     * @throws EpiDataException
     */
    public static Bio getDefaultRule(UnitOfWork uow, String routableType)
        throws EpiDataException
    {
        // Default rules are those with config_rule_type "0". Of those, the first one for the given
        // type is returned, or null.
        Bio retV = null;
        StringBuffer queryBuf = new StringBuffer();
        queryBuf.append("group_queue_config_rule");
        queryBuf.append('.');
        queryBuf.append("config_rule_type");
        queryBuf.append('=');
        queryBuf.append('"');
        queryBuf.append("0");
        queryBuf.append('"');
        Query query = new Query("group_queue_config_rule", queryBuf.toString(), null);
        BioCollection rules = uow.findByQuery(query);
        queryBuf = new StringBuffer();
        queryBuf.append("group_queue_config_rule");
        queryBuf.append('.');
        queryBuf.append("bio_type_name");
        queryBuf.append('=');
        queryBuf.append('"');
        queryBuf.append(routableType);
        queryBuf.append('"');
        query = new Query("group_queue_config_rule", queryBuf.toString(), null);
        rules = rules.filter(query);
        if (rules.size() > 0) {
            retV = rules.elementAt(0);
        }
        return retV;
    }

   /** returns true if data source of agent and agent group queue are different. In other words
    * this methods returns true if agent and agnt_oper_grp_queue link bean are not in the same
    * data source.
    *
    * @return boolean true if data sources are different (i.e. agnt_oper_grp_queue is on the external repository)
    */
    public static boolean isAgentExternal() {
        // Compares the data sources of the primary-key record sets of the two bio types. True
        // means the link type lives in a different data source from agent.
        Metadata meta = Metadata.getInstance();
        BioType btAgent = meta.getBioType("agent");
        BioType btLink = meta.getBioType("agnt_oper_grp_queue");
        DataSource dsAgent = btAgent.getPrimaryKeyRecordSetType().getDataSource();
        DataSource dsLink = btLink.getPrimaryKeyRecordSetType().getDataSource();
        boolean retV = !dsLink.equals(dsAgent);
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_DISPHELPER_ISAGENTEXTERNAL_RETURNS", "DispatcherHelper.isAgentExternal() returns (value)({0})", 0L, new Boolean(retV));
        }
        return retV;
    }

    /**
     *  build the query to select the appropriate items for the passed in agent
     *
     * @param   terragent Bio - the agent
     * @param   bioType String name of the item type being queried for
     * @return  Query - the query
     * @throws EpiException
     */
    private static Query buildBacklogQuery(Bio terragent, String bioType)
        throws EpiException
    {
        // Query by example: owner_agent_id must equal the agent's agent_id. The status attribute
        // may match any of the mapped states, combined with OR.
        Query retV = null;
        UnitOfWork uow = terragent.getUnitOfWork();
        HelperBio qryBio = uow.createHelperBio(bioType);
        qryBio.useForQBE();
        qryBio.set("owner_agent_id", terragent.get("agent_id"));
        String statusAttrName = (String)DispatcherHelper.bioTypeStatusAttrMap.get(bioType);
        // Types without a status attribute entry yield a null query instead of a query over all
        // owned items.
        if (statusAttrName!=null) {
            List lookups = DispatcherHelper.getLookupIDs(bioType, statusAttrName, (String[])DispatcherHelper.bioTypeStatesMap.get(bioType));
            qryBio.setForOr(statusAttrName, lookups);
            retV = qryBio.getQuery();
        }
        return retV;
    }


    /**
     * returns a list of lookup IDs for a given list of string values
     */
    private static List getLookupIDs(String bioTypeName, String attrName, String[] values)
        throws EpiException
    {
        // IDs come back in the same order as the values. A missing lookup domain gives an empty
        // list.
        List retV = new LinkedList();
        BioType biotype = Metadata.getInstance().getBioType(bioTypeName);
        AttributeType attrType = biotype.getAttributeType(attrName);
        LookupAttributeDomain lad = (LookupAttributeDomain)attrType.getAttributeDomain();
        if (lad!=null) {
            for (int i=0; i<values.length; i++) {
                retV.add(lad.getLookupID(values[i]));
            }
        }
        return retV;
    }
}
