package com.quaretec.shr.dispatcher;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.dispatcher.util.DispatcherBioDefinitions;
import com.quaretec.shr.dispatcher.util.DispatcherHelper;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.Random;
import java.util.Stack;

/**
 * NonRealTimeAgentSelector
 *
 * Implements the algorithms for handling non real-time requests.
 *
 */
public class NonRealTimeAgentSelector implements DispatcherBioDefinitions {
    private static ILoggerCategory _log = LoggerFactory.getInstance(NonRealTimeAgentSelector.class);

    /**
     * These strings are only compared with each other through equals, so they just need to be
     * distinct.
     */
    private static final String RR_QUERY_BEGIN_TO_END = "beginToEnd";
    private static final String RR_QUERY_CURRENT_TO_END = "currenToEnd";
    private static final String RR_QUERY_BEGIN_TO_CURRENT = "beginToCurrent";
    /**
     * Counts failed saves. The do/while runs at most 3 passes in total, each one with its own
     * service and unit of work.
     */
    private static final int NUMBER_OF_RETRIES = 3;

    /**
     * Find an available and suitable agent in the specified group-queue, using the specified algorithm
     * @param uow UOW in which the dispatcher is running
     * @param groupQueue group-queue (or territory) from which an agent is to be found
     * @param algorithm specified algorithm to be applied
     * @param routableItem item to be routed (used in threshold checks)
     * @return the selected agent, null if none found
     */
    public Bio reserveAgent(UnitOfWork uow, Bio groupQueue, Algorithm algorithm, Bio routableItem)
        throws EpiException
    {
        Bio agent = null;
        // Algorithm ids: 1 is round robin, 0 is least busy, 2 is lowest backlog. Any other id
        // returns null.
        if (algorithm.getAlgorithmID() == 1)
        {
            String groupType = groupQueue.getActualTypeName();

            // Any type other than "group_queue" is treated as a territory.
            if (groupType.equals("group_queue"))
            {
                agent = runRoundRobin(groupQueue, routableItem);
            }
            else
            {
                agent = runRoundRobinTerritory(groupQueue, routableItem);
            }
        }
        else if (algorithm.getAlgorithmID() == 0)
        {
            agent = runLeastBusy(groupQueue, routableItem);
        }
        else if (algorithm.getAlgorithmID() == 2)
        {
            agent = runLowestBacklog(groupQueue, routableItem);
        }
        /* check for other algorithms here */
        return agent;
    }

    /**
     * Executes the round-robin algorithm in the specified queue
     */
    private Bio runRoundRobin(Bio groupQueue, Bio routableItem)
        throws EpiDataException, EpiException
    {
        BioService rem = null;
        Bio agent = null;
        try {
            /**
             * The following loop is entered again when the optimistic lock failure is encountered while updating the
             * "last round robin agent id" for the group-queue.
             */
            boolean lockException = false;
            int attempt = 0;
            do {
                lockException = false;
                rem = BioServiceUtil.getBioService(System.getProperty( "application.name" ));
                UnitOfWork uow = rem.getUnitOfWork();
                // The group-queue is re-read in a new unit of work, so the save below commits only
                // the internal_state change and leaves the caller's uow alone.
                Bio groupQueueNewUOW = uow.fetchBio(groupQueue.getBioRef());
                // Holds the agent_id of the agent picked last time. A null value means no pick
                // yet, so the whole ordered range is searched once and there is no wrap-around
                // pass.
                String lastAgentID = (String) groupQueueNewUOW.get("internal_state");
                BioCollection filteredAgents = null;

                if (lastAgentID == null) {
                    filteredAgents = buildRoundRobinQuery(groupQueue, null, RR_QUERY_BEGIN_TO_END);
                }
                else {
                    filteredAgents = buildRoundRobinQuery(groupQueue, lastAgentID, RR_QUERY_CURRENT_TO_END);
                }
                // The collection is null only when the group-queue has no "agents" relation.
                if (filteredAgents != null) {
                    agent = findSuitableAgent(filteredAgents, routableItem);
                }

                if (agent == null && lastAgentID != null) {
                    // The second pass uses "<=" so it wraps to the start and includes the
                    // last-used agent itself, so a queue with one available agent keeps getting
                    // that agent. With available ids 10, 20 and 30 and last id 20, the first pass
                    // tries 30 and then this pass tries 10 and 20.
                    filteredAgents = buildRoundRobinQuery(groupQueue, lastAgentID, RR_QUERY_BEGIN_TO_CURRENT);
                    if (filteredAgents != null) {
                        agent = findSuitableAgent(filteredAgents, routableItem);
                    }
                }

                if (agent != null) {
                    // The id is stored as a string, which is what the next pass reads from
                    // internal_state and puts into the agent_id filter.
                    String agentID = agent.get("agent_id").toString();
                    groupQueueNewUOW.set("internal_state", agentID);
                    try {
                        // As of now this is being retried 3 times in case of optimistic lock failures
                        uow.save();
                    } catch (OptimisticLockFailureException boo) {
                        _log.info("LOG_DISPATCHER_RROBIN_OPTIMISTICLOCK", "Optimistic lock failure when updating a group queue - will make another attempt (groupQueue)({0})", 0L, groupQueue.getBioRef());
                        lockException = true;
                        // Release this attempt's service and null it so the finally block does not
                        // clean it up a second time. The next pass gets a fresh service and
                        // re-reads internal_state at its current version.
                        rem.cleanup();
                        rem = null;
                        attempt++;
                    }
                }
                else {
                    _log.info("LOG_DISPATCHER_NO_AGENT_ROUND_ROBIN", "There are no available agents in the specified group queue {0}", 0L, groupQueue.get("group_queue_name"));
                }
            } while (lockException && attempt < NUMBER_OF_RETRIES);

            return agent;
        }
        finally {
            // Releases the service of the last attempt, also when an exception leaves the loop.
            if (rem != null) {
                rem.cleanup();
            }
        }
    }

    /**
     * Finds an agent suitable for a routable item in a pre-selected set of agents
     * @param bcAgents a set of acceptable agents
     * @param routableItem item to be routed (used in threshold checks)
     * @return the first agent passing the dispatch threshold, null if none found
     * @throws EpiException
     */
    private Bio findSuitableAgent(BioCollection bcAgents, Bio routableItem)
        throws EpiException
    {
        Bio retV = null;
        // The threshold is computed once per routable item and reused for every agent in the
        // collection.
        int dispThr = DispatcherHelper.getDispatchThreshold(routableItem);
        int bcSize = bcAgents.size();
        boolean foundAnAgent;
        Bio tempAgent;
        // Agents are tried in collection order, and the first one that passes wins.
        for (int i=0; i < bcSize; i++)  {
            tempAgent = bcAgents.elementAt(i);
            foundAnAgent = DispatcherHelper.verifyThreshold(tempAgent, routableItem, dispThr);
            if(foundAnAgent) {
                retV = tempAgent;
                break;
            }
        }
        return retV;
    }

    /**
     * Filters the agents of a group-queue with a query built from the query type
     * @param groupQueue queue from which the agents are to be collected
     * @param lastAgentID agent id of the last user
     * @param queryType which range of agent ids, relative to lastAgentID, is to be selected
     * @return the available agents in the range, ordered by agent id; null if the queue has no agents
     */
    private BioCollection buildRoundRobinQuery(Bio groupQueue, String lastAgentID, String queryType)
        throws EpiDataException
    {
        BioCollection retV = null;
        BioCollection allAgents = getAllAgents(groupQueue, DispatcherHelper.isAgentExternal());
        if (allAgents != null) {
            StringBuffer queryBuf = new StringBuffer();
            queryBuf.append("agent");
            queryBuf.append('.');
            queryBuf.append("available_flag");
            queryBuf.append("= 1 ");

            // Only BEGIN_TO_END may be called with a null lastAgentID, because the other two types
            // put the id into the filter.
            if (!queryType.equals(RR_QUERY_BEGIN_TO_END)) {
                queryBuf.append(" and ");
                queryBuf.append("agent");
                queryBuf.append('.');
                queryBuf.append("agent_id");
                if (queryType.equals(RR_QUERY_BEGIN_TO_CURRENT)) {
                    queryBuf.append(" <= ");
                }
                else if (queryType.equals(RR_QUERY_CURRENT_TO_END)) {
                    // Strictly greater, so the first pass never repeats the last-used agent.
                    // Example filter: agent.available_flag= 1  and agent.agent_id > "20".
                    queryBuf.append(" > ");
                }
                queryBuf.append('"');
                queryBuf.append(lastAgentID);
                queryBuf.append('"');
            }

            // Ascending agent_id order defines the rotation. findSuitableAgent takes the first
            // agent that passes the threshold, which is the next agent after the last one.
            Query filterQry = new Query("agent", queryBuf.toString(), "agent.agent_id ASC");
            retV = allAgents.filter(filterQry);
        }
        return retV;
    }

    /***************************************************************************
     * Executes the least busy algorithm in the specified queue and returns one
     * of the least busy agents.
     * The agent is selected based on the following -
     * 1. Picking the agent with least number of routableitems. If there is more
     * than one agent with the same least number of routableitems, then ...
     * 2. Randomly pick one of the agents
     * @param groupQueue group queue to look for agents
     * @param routableItem routable item to be assigned
     * @return the selected agent, null if none found
     * @exception EpiDataException
     * @exception EpiException
    **************************************************************************/
    private Bio runLeastBusy(Bio groupQueue, Bio routableItem)
        throws EpiDataException, EpiException
    {
        BioCollection allAgents = getAllAgents(groupQueue, DispatcherHelper.isAgentExternal());
        Bio agent = null;

        if (allAgents != null)
        {
            // Only available agents take part. An empty result leaves agent null and logs below.
            Query query = new Query("agent", "agent.available_flag=1", null);
            BioCollection agents = allAgents.filter(query);

            // variable leastBusyAgents will have a list of least busy agents
            // if there is more than one agent which has a busy items of the same
            // least count
            Stack leastBusyAgents = new Stack();
            if (agents.size() > 0)
            {
                // Starting at MAX_VALUE means the first agent that passes the threshold always
                // sets the minimum.
                int leastItems = Integer.MAX_VALUE;
                int dispThr = DispatcherHelper.getDispatchThreshold(routableItem);

                // The stack holds indexes into the filtered collection "agents", not into
                // allAgents, and randomlySelectAnAgent must be given that same collection.
                for (int i=0; i < agents.size(); i++)
                {
                    Bio currentAgent = agents.elementAt(i);
                    boolean dspThrPassed = DispatcherHelper.verifyThreshold(currentAgent, routableItem, dispThr);
                    if(dspThrPassed)
                    {
                        int numItems = DispatcherHelper.getNumItemsInAgentQueue(currentAgent, null);
                        // A strictly smaller count drops the earlier ties. For counts 3, 1, 1 at
                        // indexes 0, 1, 2, the stack ends as [1, 2].
                        if (numItems < leastItems)
                        {
                            leastBusyAgents.removeAllElements();
                            leastBusyAgents.push(IntegerConstants.getInteger(i));
                            leastItems = numItems;
                        }
                        else if (numItems == leastItems)
                        {
                            leastBusyAgents.push(IntegerConstants.getInteger(i));
                        }
                    }
                }
                // If no agent passed the threshold, the stack is empty and this returns null.
                agent = randomlySelectAnAgent(agents, leastBusyAgents);
            }
        }
        if (agent == null)
        {
            _log.info("LOG_DISPATCHER_NO_AGENT_LEAST_BUSY", "There are no agents in the specified group queue {0}", 0L, groupQueue.get("group_queue_name"));
        }
        return agent;
    }

    /*******************************************************************************
     * This method randomly selects an agent from a given set of agents
     * @param agents collection the indexes refer to
     * @param leastBusyAgents indexes of the candidate agents
     * @return the selected agent, null if there are no candidates
     * @throws EpiDataException
     * @throws EpiException
    *******************************************************************************/
    private Bio randomlySelectAnAgent(BioCollection agents, Stack leastBusyAgents)
        throws EpiDataException, EpiException {

        Bio agent = null;
        // if no agents are left, then there are no least busy agents to choose from
        int numAgents = leastBusyAgents.size();

        // With no candidates neither branch runs and null is returned.
        if (numAgents == 1)
        {
            // only one agent is the least busy agent, pick and return
            int agentIndex = ((Integer) leastBusyAgents.pop()).intValue();
            agent =  agents.elementAt(agentIndex);
        }
        else if(numAgents > 1)
        {
            //It means that there is more than one agent present
            //which has the same least number of busy items
            //Hence, randomly select any one of the agent
            Random generator = new Random(); // define a variable for random number generation

            // nextInt gives a value in 0..numAgents-1, so each tied candidate is equally likely.
            int random = generator.nextInt(numAgents);
            int agentIndex = ((Integer) leastBusyAgents.elementAt(random)).intValue();
            agent = agents.elementAt(agentIndex);
        }
        return agent;
    } // End randomlySelectAnAgent

    /**
     * Used to find the agent with the lowest backlog for routable item's work type
     * @param group group to look for agents
     * @param routableItem routable item to be assigned
     * @return the selected agent, null if none found
     * @throws EpiException
     */

    private Bio runLowestBacklog(Bio group, Bio routableItem) throws EpiException
    {
        Bio retAgent = null;
        BioCollection terragents = (BioCollection)group.get("e_territory_agents");

        // variable leastBusyAgents will have a list of least busy agents
        // if there is more than one agent which has an identical backlog
        int leastItems;
        Stack leastBusyAgents = new Stack();
        if (terragents.size() > 0)
        {
            // Save the lowest backlog found. Initialised to maximum integer
            leastItems = Integer.MAX_VALUE;
            for(int i = 0; i < terragents.size(); i++)
            {
                // For each agent, compute the number of items for the routable item's work type
                Bio currentAgent = terragents.elementAt(i);
                int numItems = DispatcherHelper.getAgentBacklog(currentAgent, routableItem);
                // The backlog is computed before availability is checked. Agents with a larger
                // backlog are skipped without reading e_agent.
                if (numItems > leastItems)
                {
                    // We've already found an agent with a less backlog.
                    // Ignore this agent.
                    continue;
                }
                // Now we no agent can be selected if the backlog is more than the leastBacklog
                // So check for the availability of the agent
                Bio appAgent = (Bio) currentAgent.get("e_agent");
                // Availability is compared as the string "1", so any other value of available_flag
                // counts as unavailable.
                if (!appAgent.get("available_flag").toString().equals("1"))
                {
                    // Agent is not available for now. Not suitable for dispatch
                    continue;
                }
                if (numItems < leastItems)
                {
                    // We've found an agent with lesser backlog than encountered till now.
                    // So remove from the leastBusyAgents list and add this agent.
                    // Also save the lowest value in leastItems
                    leastBusyAgents.removeAllElements();
                    leastBusyAgents.push(IntegerConstants.getInteger(i));
                    leastItems = numItems;
                }
                else if (numItems == leastItems)
                {
                    // We've found an agent with the same backlog as encountered till now.
                    // So add this agent also to leastBusyAgents list
                    leastBusyAgents.push(IntegerConstants.getInteger(i));
                }
            }
            // The indexes refer to the territory mappings. The chosen mapping is turned into its
            // e_agent below, so callers get the agent and not the mapping.
            retAgent = randomlySelectAnAgent(terragents, leastBusyAgents);
            if (retAgent != null)
            {
                // Callers receive the agent bio, not the territory mapping.
                retAgent = (Bio) retAgent.get("e_agent");
            }
        }
        else
        {
            _log.info("LOG_DISPATCHER_NO_AGENT_LOWEST_BACKLOG", "There are no agents in the specified territory {0}", 0L, group.get("territory_name"));
        }
        return retAgent;
    }

    /**
     * Executes the round-robin algorithm in the specified territory.
     */
    private Bio runRoundRobinTerritory(Bio territory, Bio routableItem) throws EpiDataException, EpiException
    {
        BioService rem = null;
        Bio retAgent = null;

        try {
            /**
             * The following do while loops again while the optimistic lock failure is encountered while updating the
             * "last round robin agent id" for the territory.
             */
            boolean lockException = false;
            Bio agent = null;
            int attempt = 0;

            do
            {
                lockException = false;
                rem = BioServiceUtil.getBioService(System.getProperty("application.name"));
                UnitOfWork newUOW = rem.getUnitOfWork();
                Bio territoryNewUOW = newUOW.fetchBio(territory.getBioRef());
                String lastAgentID = (String) territoryNewUOW.get("mru_agent_id");

                // get all agents mapped to the territory and find an agent
                // which is
                // the next in the order to the last used agent
                // Start looking up after the last round robin agent
                // Find the index of the last used round robin agent in this territory
                // Add 1 to it and look for agents.
                BioCollection terragents =
                    (BioCollection)territory.get("e_territory_agents");
                if(terragents.size() > 0)
                {
                    int startIndex = 0;
                    if (lastAgentID != null)
                    {
                        // Find the index of the agent mapping whos ID matches lastAgentID
                        // Else start from the beginning.
                        for(startIndex=0; startIndex < terragents.size(); startIndex++)
                        {
                            Bio curAgent = terragents.elementAt(startIndex);
                            if (lastAgentID.equals(curAgent.get("agent_id").toString()))
                            {
                                // Increment the index so we don't start with the same agent again.
                                startIndex++;
                                // Wrap past the end. With 4 mappings and the last agent at index
                                // 3, startIndex becomes 0, so the first search covers 0..3 and the
                                // second covers the empty range 0..-1.
                                if (startIndex == terragents.size())
                                {
                                    startIndex = 0;
                                }
                                break;
                            }
                        }
                    }

                    // Find one in the order of startIndex to size
                    agent = findAvailableAgent(terragents, startIndex, terragents.size()-1);
                    if (agent == null)
                    {
                        // The wrap-around range ends at startIndex-1, which is the last-used
                        // agent, so that agent can be chosen again when no other one is available.
                        agent = findAvailableAgent(terragents, 0, startIndex-1);
                    }
                }
                if (agent != null)
                {
                    String agentID = agent.get("agent_id").toString();
                    territoryNewUOW.set("mru_agent_id", agentID);
                    try {
                        // As of now this is being retried 3 times in case of optimistic lock failures
                        newUOW.save();
                    } catch (OptimisticLockFailureException boo) {
                        _log.info("LOG_DISPATCHER_RROBINTERR_OPTIMISTICLOCK", "Optimistic lock failure when updating a territory - will make another attempt (territory)({0})", 0L, territory.get("territory_name"));
                        lockException = true;
                        rem.cleanup();
                        rem = null;
                        attempt++;
                    }
                }
                else
                {
                    _log.info("LOG_DISPATCHER_NO_AGENT_ROUND_ROBIN_TERR", "There are no available agents in the specified territory {0}", 0L, territory.get("territory_name"));
                }
            } while (lockException && attempt < NUMBER_OF_RETRIES);

            // findAvailableAgent returns a mapping, and the caller expects the e_agent bio.
            if (agent != null)
            {
                retAgent = (Bio) agent.get("e_agent");
            }
            return retAgent;
        }
        finally
        {
            if (rem != null)
            {
                rem.cleanup();
            }
        }
    }

    /**
     * Find an agent in terrAgents, that is marked as available, starting from index startIdx and ending
     * at index endIdx
     * @param terrAgents a collection of agent mappings
     * @param startIdx start of range for search
     * @param endIdx end of range for search
     */
    private Bio findAvailableAgent(BioCollection terrAgents, int startIdx, int endIdx) throws EpiDataException
    {
        Bio retV = null;
        // Both bounds are inclusive. When startIdx is greater than endIdx, nothing is read and
        // null is returned.
        for(int i = startIdx; i <= endIdx; i++)
        {
            Bio curAgent = terrAgents.elementAt(i);
            Bio appAgent = (Bio)curAgent.get("e_agent");
            if (appAgent.get("available_flag").toString().equals("1"))
            {
                // Returns the mapping bio, not its e_agent, because the caller still needs the
                // mapping's agent_id.
                retV = curAgent;
                break;
            }
        }
        return retV;
    }

    /**
     * Returns the collection of agents in the group-queue
     */
    private BioCollection getAllAgents(Bio groupQueue, boolean isAgentExternal) throws EpiDataException
    {
        BioCollection allAgents = (BioCollection) groupQueue.get("agents");
        return allAgents;
    }

}
