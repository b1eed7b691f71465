/*
 * Dispatches queued work to an agent that has become free. The listener receives an event carrying
 * the agent's user name and a Vector of group queue names. It looks up the user record and then
 * the agent record, and visits the groups in a randomly rotated order. For each group queue it
 * peeks an item, removes items whose record no longer exists, reserves the agent through
 * DispatcherASMHelper, moves the item to the agent's queue and fires a dispatch event. Optimistic
 * lock failures are retried a fixed number of times per group, and a reservation that does not
 * complete is undone in a finally block. A static method registers the event definition that
 * describes the event's two properties.
 */
package com.quaretec.shr.dispatcher;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.slo.util.SLOUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.Random;
import java.util.Vector;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

/**
 *
 *    This listener responds to an event from the agent state monitor
 *    that indicates an agent has become free for work.
 *
 */
public class AgentIsFreeListener extends EventListener implements MessageDrivenBean {

	/**
	 * Context that the EJB container supplies through setMessageDrivenContext; it is only stored
	 * and returned here.
	 */
	private MessageDrivenContext mdbCtx;


    private static ILoggerCategory _log = LoggerFactory.getInstance(AgentIsFreeListener.class);

    public static final String TOPIC_NAME = "AgentIsFreeTopic";
    public static final String AGENT_IS_FREE_EVENT_DEFINITION = "AgentIsFreeEventDefinition";
    public static final String EVENT_ID = "AgentIsFreeEventID";
    public static final String EVENT_DISPLAY_NAME = "ASM Agent Is Free Events";
    public static final String EVENT_TYPE = "ASMEvent";
    /**
     * Property keys that onEvent reads from each event: the free agent's user name and the Vector
     * of group queue names.
     */
    public static final String PARAM_AGENTID = "AgentID";
    public static final String PARAM_SKILLSGROUP = "SkillsGroup";
    private static final String ROUTING_REFERENCE_CODE = "routing_reference_code";

	/**
	 * Picks the starting skills group for each event, so work is not always taken from the first
	 * group in the list.
	 */
	private Random _rand = new Random();

    // Max number of time to attempt dequeuing an agent in the presence of optimistic lock failures.
    private static final int MAX_OPTLOCKFAIL_RETRY = 3;

    /**
     *  Add the EventDefinition for the Dispatcher.
     */
    public static void addDispatcherEventDefinitions() {

        // The definition is keyed by EVENT_ID; both fields added below declare their type only as
        // Object.
        EventDefinition eventDefinition =
            new EventDefinition(EVENT_ID, EVENT_DISPLAY_NAME, EVENT_TYPE);
        EventField[] eventFields = {
            // key is agent userName; value = Vector of Group Queues the agent can service
            new EventField(PARAM_AGENTID, "Agent ID of Free Agent", Object.class.getName()),
            new EventField(PARAM_SKILLSGROUP, "Hashtable of Skills Group IDs", Object.class.getName())
        };

        for (int i=0; i<eventFields.length; i++) {
            eventDefinition.addEventField(eventFields[i]);
        }
        // Registered under AGENT_IS_FREE_EVENT_DEFINITION, which is a separate key from the
        // EVENT_ID the definition itself carries.
        EventDefinitionManager.registerEventDefinition(AGENT_IS_FREE_EVENT_DEFINITION, eventDefinition);

    }

    /**
     * Public no-argument constructor, as a message-driven bean requires; all state comes from the
     * field initializers.
     */
    public AgentIsFreeListener() {
    }

	public MessageDrivenContext getMessageDrivenContext() {
		return mdbCtx;
	}

	public void setMessageDrivenContext(MessageDrivenContext ctx) {
		mdbCtx = ctx;
	}

	/**
	 * Lifecycle callbacks are empty because the bean keeps nothing between events except its
	 * logger and random generator.
	 */
	public void ejbCreate() {}

	public void ejbRemove() {}


    /**
     *    Dispatches queued work from the agent's skills group queues
     *    to the agent that has become free.
     */
    protected void onEvent(Event event) throws AEFCatchableException
    {
        // rem and queueService serve the user, agent and group lookups and are cleaned up in the
        // outer finally; each dispatch attempt opens its own BioService.
        BioService rem = null;
		UnitOfWork uow = null;
        QueuingService queueService = null;

        try {
			queueService = QueueUtil.getQueuingService();

            // Get agent to be reserved from the event parms.
            String userName = (String) event.getEventProperty(PARAM_AGENTID);
            // Cast to a Vector of group queue names; a null value or an empty Vector makes the
            // random pick below throw, and the outer catch wraps that.
            Vector skillsGroups = (Vector) event.getEventProperty(PARAM_SKILLSGROUP);

            if ( _log.isDebugEnabled() )
                _log.debug( "LOG_AGENT_IS_FREE_EVENT", "AgentIsFreeListener called userName={0}", 0, userName );

            // get the agent reference & agent user Bio we will dispatch to
            rem = BioServiceUtil.getBioService( System.getProperty("application.name") );
            uow = rem.getUnitOfWork();
            Query query = new Query( "user_data", "user_data.user_name=\"" + QueryHelper.escape(userName) + '\"', null );
            BioCollection users = uow.findByQuery( query );

            // A missing user or agent record ends the event with a warning instead of an
            // exception; only the first match is used.
            if ( users == null || users.size() < 1) {
                _log.warn( "LOG_AGENT_IS_FREE_EVENT_AGENT_USER_BIO_NOT_FOUND", "Unable to find the User Bio for userName={0}", 0, userName);
                return;
            }
            Bio user = users.elementAt( 0 );
            // user_data_id is read as a string and wrapped in a GUID, which is what the agent
            // query matches on.
            GUID userDataID = new GUID( (String)user.get("user_data_id") );

            query = new Query( "agent", "agent.user_data_id=\"" + userDataID + '\"', null );
            BioCollection agents = uow.findByQuery( query );

            if ( agents == null || agents.size() < 1) {
                _log.warn( "LOG_AGENT_IS_FREE_EVENT_AGENT_BIO_NOT_FOUND", "Unable to find the Agent Bio for userName={0}", 0, userName);
                return;
            }

            Bio agent = agents.elementAt( 0 );

            /*
             *    We are going to go through the list of skills group that this agent is a member of
             *    and see if there is work for the agent. The order in which we look for work in
             *    the group queues must be allowed so we will use a random order.
             */
            int spot = _rand.nextInt(skillsGroups.size());
            // Visits every group once, starting at the random spot; for example, with 4 groups and
            // spot 2 the indices are 2, 3, 0, 1.
            for ( int i=0; i < skillsGroups.size(); i++) {
                int index = (spot + i) % skillsGroups.size();
                if ( _log.isDebugEnabled() ) {
                    _log.debug( "LOG_AGENT_IS_FREE_EVENT_ITERATE_SKILLS_GROUPS", "Dispatcher Iterate Skills Group (current)({0})",0, new Object[]{ new Integer( index) });
                }
                String groupQueueName = (String) skillsGroups.elementAt( index );
                query = new Query( "group_queue", "group_queue.group_queue_name=\"" + QueryHelper.escape(groupQueueName) + '\"', null );
                BioCollection queues = uow.findByQuery( query );

                // A group name with no group_queue record is skipped without logging; the
                // not-found warning below fires only when the record has no reference_code.
                if ( queues != null && queues.size() >= 1 ) {
                    Bio groupQueueBio = queues.elementAt(0);
                    if ( _log.isDebugEnabled() )
                        _log.debug( "LOG_AGENT_IS_FREE_EVENT_GROUP_QUEUE_NAME", "Group Queue Index {0} Name={1}",0, new Object[]{new Integer( index ), groupQueueName} );

                    // reference_code is the queue name passed to peekItem and unlockItem for this
                    // group.
                    String groupQueue = (String) groupQueueBio.get( "reference_code" );

                    if ( groupQueue != null ) {

                        // agentIsBusy, reserveSucceeded and reserveFailed each end the retry loop
                        // for this group; agentReserved tells the finally block that a reservation
                        // must be undone.
                        boolean agentIsBusy = false;
                        boolean agentReserved = false;
                        boolean reserveFailed = false;
                        boolean reserveSucceeded = false;
                        QueueItem qitem = null;

                        // Apart from the invalid-item cleanup, which does not count as an attempt,
                        // only an optimistic lock failure leaves all three flags false and so
                        // leads to another attempt.
                        for ( int retry = 0; retry < MAX_OPTLOCKFAIL_RETRY &&
                                         !agentIsBusy && !reserveSucceeded && !reserveFailed; retry++ ) {

                            BioService newRem = null;
                            UnitOfWork newUow = null;

                            try {
                                boolean workFinished = false;

                                // Each attempt opens a fresh BioService and unit of work, released
                                // in the finally below; the fetch, the dequeue and both saves go
                                // through newUow.
                                newRem = BioServiceUtil.getBioService( System.getProperty("application.name") );
                                newUow = newRem.getUnitOfWork();
                                // A QueueEmptyException from the peek ends attempts on this group
                                // through the catch below.
                                qitem = queueService.peekItem( groupQueue, true, false );

                                Bio routableItem = null;

                                // Make sure this queue item is not referencing a non-existent BIO; if so, clean up and loop again.
                                try {
                                    // Resolves the record that the queue item points at; an
                                    // EpiDataException means the record no longer exists.
                                    routableItem = newUow.fetchBio( qitem.getItem(), false, true );
                                }
                                catch ( EpiDataException boo ) {
                                    _log.error( "LOG_AGENT_IS_FREE_INVALID_QUEUEITEM", "Found and invalid queue item referencing a non-existent BIO."
                                                + " Will try to delete the queue item (itemBioRef)({0})", 0, qitem.getItem().getBioRefString() );
                                    _log.info (boo);
                                    // The dangling item is dequeued and saved at once, so the next
                                    // peek does not return it again.
                                    queueService.dequeue( qitem.getQueueName(), qitem.getItem(), newUow );
                                    newUow.save();
                                    // Cancels the loop's increment, so removing an invalid item
                                    // does not use up one of the three attempts.
                                    --retry;
                                    workFinished = true;
                                }

                                if ( !workFinished ) {
                                    userName = DispatcherASMHelper.reserveAgent( userName, groupQueueName, routableItem, null );
                                    // reserveAgent's result replaces userName; a null result is
                                    // treated as the agent being busy, so the item is unlocked and
                                    // attempts on this group stop.
                                    if ( userName == null ) {
                                        queueService.unlockItem( groupQueue, qitem.getItem() );
                                        agentIsBusy = true;
                                    }
                                    else {
                                        // Set before the move, so that if anything below throws,
                                        // the finally block unreserves the agent and unlocks the
                                        // item.
                                        agentReserved = true;
                                        String queueName = (String) agent.get( "agent_name" );
                                        // get single SLO for this skill group if necessary
                                        Bio sloBio = null;
                                        // With SLOs enabled, the group's single SLO, if there is
                                        // one, goes with the item; otherwise the overload without
                                        // an SLO is used.
                                        if ( SLOUtil.isSLOEnabled() )
                                            sloBio = SLOUtil.getSingleSLO( groupQueueBio );
                                        if ( sloBio == null )
                                            QueueHelper.addItemToAgentQueue( routableItem, groupQueueBio, agent );
                                        else
                                            QueueHelper.addItemToAgentQueue( routableItem, groupQueueBio, agent, sloBio );
                                        // If this save fails with an optimistic lock failure,
                                        // reserveSucceeded stays false, so the finally releases
                                        // the reservation and the loop may retry.
                                        newUow.save();
                                        if ( _log.isDebugEnabled() )
                                            _log.debug( "LOG_AGENT_IS_FREE_EVENT_ITEM_DISPACHED", "Item with bioRef {0} has been dispached to agent queue with queue name {1}",0,
                                                       new Object[]{routableItem.getBioRef().getBioRefString(), queueName});

                                        // Event payload: the agent's reference, the dispatched
                                        // item's reference and a true flag.
                                        Object[] eventParams = new Object[3];
                                        eventParams[0] = agent.getBioRef();
                                        eventParams[1] = routableItem.getBioRef();
                                        eventParams[2] = new Boolean( true );
                                        DispatcherBean.fireEvent( 2, "ItemDispatchedToAgent Extension Failed", eventParams );
                                        // Ends the retry loop for this group only; the outer loop
                                        // still goes on to the remaining groups.
                                        reserveSucceeded = true;
                                    }
                                }
                            }
                            catch ( QueueEmptyException e ) {
                                if ( _log.isDebugEnabled() )
                                    _log.debug( "LOG_AGENT_IS_FREE_EVENT_GROUP_QUEUE_EMPTY", "Group Queue Name={0} empty.",0, groupQueueName );
                                // An empty queue means this group has no work; attempts stop and
                                // the next group is tried.
                                reserveFailed = true;
                            }

                            catch ( OptimisticLockFailureException e ) {
                                // Only logged; all flags stay false, so the loop tries again while
                                // attempts remain.
                                if ( _log.isDebugEnabled() )
                                    _log.debug( "LOG_AGENT_IS_FREE_EVENT_OPTIMISTIC_LOCK_FAILURE", "Optimistic lock failure {0}.",0, e.getMessage() );
								}

                            finally {

                                // Runs after every attempt, including the invalid-item path and
                                // the paths that throw.
                                if ( newRem != null )
                                    newRem.cleanup();

                                // unreserve the agent was reserved but reserve did not completely succeed
                                if ( agentReserved && !reserveSucceeded ) {
                                    // Undoes a reservation whose dispatch did not complete and
                                    // unlocks the peeked item it was reserved for.
                                    DispatcherASMHelper.unreserveAgent( userName, false );
                                    queueService.unlockItem( groupQueue, qitem.getItem() );
                                }
                            }

                        }
                    }
                    else
                        _log.warn( "LOG_AGENT_IS_FREE_EVENT_GROUP_QUEUE_NOT_FOUND", "Group Queue Name={0} not found.",0, groupQueueName );
                }
            }

        }
        catch (Throwable e) {
            // Any failure, including runtime errors from the lookups or the random pick, reaches
            // the caller wrapped in an AEFCatchableException.
            throw new AEFCatchableException("EXCEPTION_AEFAGENTISFREE_LISTENER", "Exception on AEF Agent is Free Listener Event", e );
        }
        finally {
            // Cleanup failures are swallowed, so they cannot replace a normal return or the
            // wrapped exception thrown above.
            try {
                if ( rem != null ) rem.cleanup();
                if ( queueService != null ) queueService.cleanup();
            }
            catch ( Exception ex ) { }
        }


    }


}
