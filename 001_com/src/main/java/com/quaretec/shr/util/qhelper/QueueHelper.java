package com.quaretec.shr.util.qhelper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.slo.service.SloService;
import com.quaretec.shr.slo.util.SLOUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A QueueHelper helps you dequeue items from one queue, and enqueue them in
 * another queue, ensuring that Group Queues and Agents are both enforced the
 * "right" way.
 */
public class QueueHelper {
    public static final String GROUP_BIO_TYPE = "group_queue";
    public static final String AGENT_BIO_TYPE = "agent";

    public static final String AGENT_NAME_ATTR = "agent_name";
    public static final String AGENT_ID = "agent_id";
    public static final String GROUP_NAME_ATTR = "group_queue_name";
    public static final String AGENT_QUEUE_REFERENCE_CODE = "reference_code";
    public static final String GROUP_QUEUE_REFERENCE_CODE = "reference_code";
    public static final String GROUP_QUEUE_ID = "group_queue_id";

    /**
     * These mappings usually show up in EventBios and record an item's most
     * recent assignment.
     * This data should always match an item's current assignment in the
     * queueing subsystem.
     * Even so, the data is saved in the EventBio, so it should always be
     * saved in the same unit of work in which the
     * Routing Reference Code is modified.
     */
    public static final String ASSIGNED_GROUP_ATTR =
        "assigned_group_queue_id";
    public static final String ASSIGNED_PERSON_ATTR = "assigned_agent_id";

    /**
     * The event's priority attribute.
     */
    public static final String ITEM_PRIORITY = "priority";

    /**
     * An Event's Routing Reference Code.
     * This is the code of the item's current or pending assignment queue.
     */
    public static final String ROUTING_REFERENCE_CODE =
        "routing_reference_code";

    /**
     * Mapping on the EventBio to store the Owner Agent.
     * It is set together with the assigned_agent_id, when the item's
     * bio type has this attribute.
     */
    public static final String OWNER_AGENT_ID = "owner_agent_id";
    
    /**
     * Mapping on the EventBio to store the date the item was first assigned.
     */
    public static final String DATE_FIRST_ASSIGNED = "date_first_assigned";

    /**
     * Mapping on the EventBio to store the first agent to which the item was assigned.
     * Once set, this attribute is kept even after the item is moved off an agent's queue.
     */
    public static final String FIRST_ASSIGN_AGENT_ID = "first_assign_agent_id";
    
    /** 	
     * Logger.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(QueueHelper.class);


    /** 
     * Get all items for the given agent from both public and private queues 
     * @param agent the agent
     * @return the BioRef of all items from both the public and private queues
     */
    public static BioRef[] getAllItemsForAgent(Bio agent)
        throws EpiException {
        BioCollection groupQueues =
            (BioCollection) agent.get("group_queues");
        int numGroupQueues = groupQueues.size();
        agent.getUnitOfWork();
        QueuingService qs = QueueUtil.getQueuingService();
        Vector allItems = new Vector();

        // Get Agent specific queue items
        Vector agentItems =
            qs.peekItems((String) agent.get("reference_code"));

        // Get aggregate Group queue items
        Vector groupItems = new Vector();

        // For each of the associated group queues, get the items and add them
        // to the collection.
        for (int i = 0; i < numGroupQueues; i++) {
            Bio currentGroup = groupQueues.elementAt(i);
            String queueName =
                (String) currentGroup.get("reference_code");
            // Only visible, not-completed items are taken from group queues, while the agent queue
            // uses the plain peek.
            Vector items = qs.peekItems(queueName,
                    null,   // queueItemState
                    false, // isCompleted
                    true, //isVisible
                    0, // eligibleQueueItemState
                    null, 
                    null, 
                    null 
                    );
            groupItems.addAll(items);
        }
        // Add every item from the agent and group queues to a single
        // collection
        allItems.addAll(agentItems);
        // Agent items come first, then group items in group order. Duplicates are not removed.
        allItems.addAll(groupItems);
        int numItems = allItems.size();
        BioRef[] allItemsRef = new BioRef[numItems];

        for (int i = 0; i < numItems; i++) {
            QueueItem currentItem = (QueueItem) allItems.elementAt(i);
            allItemsRef[i] = currentItem.getItem();
         
        }
        return allItemsRef;
    } // end getAllItemsForAgent

    /** 	
     *  Build a query for RoutableQueueItems that are in the work lists of the
     * 	agent.  Based on the parameters, this method adds queues for the agent 
     * 	and/or all of the agents groups.
     * 
     *
     * @param agent the agent
     * @param agentQueue true if the agent's queue is to be included; false
     * 		otherwise
     * @param groupQueue true if the agent's group queues are to be included; 
     * 		false otherwise
     * @return the query that selects from the routable_queue_item type
     */
    public static Query getRoutableQueueItemsQueryForAgent(
        Bio agent, boolean agentQueue, boolean groupQueue)
        throws EpiException {
        // get a list of the agent's group queues
        List queueNames = new ArrayList();

        if (agentQueue)
            queueNames.add(agent.get("reference_code"));

        if (groupQueue) {
            BioCollection groupQueues =
                (BioCollection) agent.get("group_queues");
            // Each row is an Object[] with one column per requested attribute, so [0] is
            // reference_code.
            Object[] groupQueueNames =
                groupQueues.getAttributes(
                    new String[] { "reference_code" });
            for (int i = 0; i < groupQueueNames.length; i++)
                queueNames.add(((Object[]) groupQueueNames[i])[0]);
        }

        // create a query that selects from the routable_queue_item type
        // where the queue name is any of the queues named in the attribute 
        // list
        HelperBio helperBio =
            agent.getUnitOfWork().createHelperBio("routable_queue_item");

        // Matches routable_queue_item rows whose queue_name equals any of the collected names.
        helperBio.setForOr("queue_name", queueNames);

        return helperBio.getQuery();
    }

    /**
     * Removes any temporary assignment to an agent or a group queue from the
     * Routable Item
     */
    public static void clearAssignmentAttributes(Bio item)
        throws EpiException {
        // Only these two attributes are cleared. ROUTING_REFERENCE_CODE and OWNER_AGENT_ID keep
        // their values, and the queue entry is untouched. Afterwards getCurrentAssignedQueue
        // returns null for the item.
        item.set(ASSIGNED_GROUP_ATTR, null);
        item.set(ASSIGNED_PERSON_ATTR, null);
    }

    /**
     * For an Item and a Group Queue to route it into, simulate routing
     * an item into the Group Queue.
     * <p>
     * We ask the queuing subsystem to add the item as a pending item to the
     * correct queue.
     * We also store the assignment information in the Routable Item
     * to be used as a temporary place to hold the assignment.
     * </p>
     * <p>
     * The Bio must be saved to the database and enqueued, so that the
     * assignment is finalized.
     * The manual flag controls whether the manual enqueue flag is set
     * </p>
     */
    public static void addItemToGroupQueue(
        Bio item,
        Bio groupBio,
        boolean manual)
        throws EpiException {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_QUEUEHELPER_ADDITEMTOGQ",
                "QueueHelper.addItemToGroupQueue() called with groupQueue={0} " +
                "manualFlag={1}",
                0, new Object[] { groupBio.get("group_queue_name"), new Boolean(manual) });
        }

       	// If the enterprise flag is on, look to see if item has an attribute e_slo_id.
        // If not null, that means this is the first time this item has been pended to a
        // queue.
        // Initialize the item using the SLO service
        if (SLOUtil.isSLOEnabled() && (item.get("e_slo_id") != null)) {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            SloService sloSvc = (SloService) mgr.getLocalService("SloService");
            // cleanup is in finally so the SLO service is released even when initSLOItem throws.
            try {
                sloSvc.initSLOItem(item, null, null);
            } finally {
                sloSvc.cleanup();
            }
        }

        // groupBio must not be null here; it is read for the debug log, and without an agent
        // addItemToDestinationQueue rejects it.
        addItemToDestinationQueue(item, groupBio, (Bio) null,(Bio)null, manual);

    }

    /**
     * For an Item and an Agent Queue to route it into, simulate routing
     * an item into the Agent Queue.
     * <p>
     * We ask the queuing subsystem to add the item as a pending item to the
     * correct queue.
     * We also store the assignment information in the Routable Item
     * to be used as a temporary place to hold the assignment.
     * </p>
     * <p>
     * The Bio must be saved to the database and enqueued, so that the
     * assignment is finalized.
     * <p>
     * If an agent is being assigned to an item already assigned to
     * group queue, then the group queue's name must be passed in
     * so that the entry is moved from the group queue to the agent queue.
     * <p>
     * Otherwise, groupQueue should be null.
     */
    public static void addItemToAgentQueue(
        Bio item,
        Bio groupBio,
        Bio agentBio)
        throws EpiException {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_QUEUEHELPER_ADDITEMTOAGENTQ",
                "QueueHelper.addItemToAgentQueue() called with agent={0}",
                0, new Object[] { agentBio.get("agent_name") });

        }

       	// If the enterprise flag is on, look to see if item has an attribute e_slo_id.
        // If not null, that means this is the first time this item has been pended to an Agents
        // queue.
        // Initialize the item using the SLO service
        if (SLOUtil.isSLOEnabled() && (item.get("e_slo_id") != null)) {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            SloService sloSvc = (SloService) mgr.getLocalService("SloService");
            try {
                sloSvc.initSLOItem(item, null, null);
            } finally {
                sloSvc.cleanup();
            }
        }

        // Assignment is fairly independent
        addItemToDestinationQueue(item, groupBio, agentBio, null, false);

        // Runs only if queueing succeeded, since an exception above skips it.
        modifyFirstAssignmentAttrs(item, agentBio);
        
    }
    /**
      * For an Item and a Group Queue and an SLO to route it into, simulate routing
      * an item into the Group Queue.
      * <p>
      * We ask the queuing subsystem to add the item as a pending item to the
      * correct queue.
      * We also store the assignment information in the Routable Item
      * to be used as a temporary place to hold the assignment.
      * </p>
      * <p>
      * The Bio must be saved to the database and enqueued, so that the
      * assignment is finalized.
      * The manual flag controls whether the manual enqueue flag is set
      * </p>
      */
      public static void addItemToGroupQueue(
 Bio item,
 Bio groupBio,
 Bio sloBio,
        boolean manual)
        throws EpiException {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_QUEUEHELPER_ADDITEMTOGQSLO",
                "QueueHelper.addItemToGroupQueue() called with groupQueue={0} " +
                "slo={1}",
                0, new Object[] { groupBio.get("group_queue_name"), sloBio.get("slo_name") });
        }
        // Unlike the other overload, no SLO initialization happens first. sloBio is applied only
        // by enqueue or on a move to a different group queue.
        addItemToDestinationQueue(item, groupBio, (Bio) null,sloBio, manual);

    }

    /**
     * For an Item and an Agent Queue and an SLO to route it into, simulate routing
     * an item into the Agent Queue.
     * <p>
     * We ask the queuing subsystem to add the item as a pending item to the
     * correct queue.
     * We also store the assignment information in the Routable Item
     * to be used as a temporary place to hold the assignment.
     * </p>
     * <p>
     * The Bio must be saved to the database and enqueued, so that the
     * assignment is finalized.
     * <p>
     * If an agent is being assigned to an item already assigned to
     * group queue, then the group queue's name must be passed in
     * so that the entry is moved from the group queue to the agent queue.
     * <p>
     * Otherwise, groupQueue should be null.
     */
    public static void addItemToAgentQueue(
        Bio item,
        Bio groupBio,
        Bio agentBio,
        Bio sloBio)
        throws EpiException {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_QUEUEHELPER_ADDITEMTOAGENTQSLO",
                "QueueHelper.addItemToAgentQueue() called with agent={0} " +
                "slo={1}",
                0, new Object[] { agentBio.get("agent_name"), sloBio.get("slo_name") });

        }

        // Assignment is fairly independent
        addItemToDestinationQueue(item, groupBio, agentBio,sloBio, false);

        modifyFirstAssignmentAttrs(item, agentBio);

    }
    /**
     * Adds an item to the correct agent or group queue, moving it from its
     * current queue if it is already on one.
     */
    private static void addItemToDestinationQueue(
        Bio item,
        Bio groupBio,
        Bio agentBio, 
        Bio sloBio,
        boolean manual)
        throws EpiException {

        if ((groupBio == null) && (agentBio == null))
            throw new EpiException("EXP_NEED_AGENT_OR_GROUP_QUEUE",
                "Either Agent or Group Queue needed");
        if (item == null)
            throw new EpiException("EXP_NEED_ROUTABLE_ITEM",
                "Routable item needed");

        QueuingService qs = null;
        try {
            qs = QueueUtil.getQueuingService();
            String destinationQueue = null;
            // Must run before the assignment attributes are overwritten below, because the source
            // queue is derived from ASSIGNED_PERSON_ATTR and ASSIGNED_GROUP_ATTR.
            String sourceQueue = getCurrentAssignedQueue(item, qs);
            // An agent wins over a group as destination. groupBio is still recorded in
            // ASSIGNED_GROUP_ATTR below, so an item can be on an agent queue and keep its group
            // id.
            if (agentBio != null) {
                destinationQueue = getAgentQueue(
                    agentBio, qs);
            } else {
                destinationQueue = getGroupQueue(groupBio, qs);
            }

            if (destinationQueue == null) {
                throw new EpiException("EXP_NO_DESTINATION_QUEUE",
                    "The destination queue does not exist");
            }

            // An item already on a queue is moved rather than enqueued again, so it keeps a single
            // queue entry.
            if (sourceQueue != null) {
                qs.moveItem(sourceQueue, item, destinationQueue);
                // If an SLO is given and the group queue changes,
                // re-initialize the item with the SLO service.
                if (sloBio != null && isGroupQueueChanging(item, groupBio)) {
                    Bio qItem = SLOUtil.findQueueItem(item.getUnitOfWork(), item.getBioRef());
                    EpnyServiceManager mgr =
                        EpnyServiceManagerFactory.getInstance();
                    SloService sloSvc =
                        (SloService) mgr.getLocalService("SloService");
                    try {
                        // Save the original created time, for TAT (turnaround time) purposes.
                        Calendar sloCreatedTime = null;
                        // Read before initSLOItem so the original value can be written back
                        // through updateSLO afterwards.
                        if (qItem.get("e_slo_id")  != null) {
                            sloCreatedTime = (Calendar) qItem.get("slo_created_time");
                        }
                        sloSvc.initSLOItem(
                            item,
                            qItem,
                            new GUID(sloBio.get("e_slo_id").toString()));
                        if (sloCreatedTime != null) {
                            sloCreatedTime.getTime();
                            HashMap qiValues = new HashMap();
                            qiValues.put("slo_created_time", sloCreatedTime);
                            sloSvc.updateSLO(item, qiValues);
                        }
                    } finally {
                        sloSvc.cleanup();
                    }
                }

            } else {
                // priority must hold an Integer; a null value throws NullPointerException on
                // unboxing.
                int priority = ((Integer) item.get("priority")).intValue();
                if (sloBio == null) {
                    qs.enqueue(
                        destinationQueue,
                        item,
                        priority,
                        manual);
                } else {
                    qs.enqueue(destinationQueue, item, sloBio,priority, manual);
                }

            }
            if (agentBio != null) {
                // agent_id must be set on the agent; toString on null throws NullPointerException.
                String agentID = agentBio.get(AGENT_ID).toString();
                item.set(ASSIGNED_PERSON_ATTR, agentID);
                if (hasAttribute(item, OWNER_AGENT_ID)) {
                    // since the owner_agent_id attribute is only present on an event, it 
                    // may not be set, depending on the class of the item
                    item.set(OWNER_AGENT_ID, agentID);
                }
            } else {
                item.set(ASSIGNED_PERSON_ATTR, null);
                if (hasAttribute(item, OWNER_AGENT_ID)) {
                    item.set(OWNER_AGENT_ID, null);
                }
            }
            if (groupBio != null) {
                // group_queue_id is cast to String, so it must be stored as a String on the group.
                item.set(ASSIGNED_GROUP_ATTR, (String) groupBio.get(GROUP_QUEUE_ID));
            } else {
                item.set(ASSIGNED_GROUP_ATTR, null);
            }

            // This is set only after the queue operation succeeded. If the move or enqueue throws,
            // the item keeps its previous routing code and assignment.
            item.set(ROUTING_REFERENCE_CODE, destinationQueue);
        } catch (QueueItemNotFoundException qe) {
            // Not-found is reported as an EpiException that keeps the original as its cause.
            EpiException ee =
                new EpiException("EXP_NOT_FOUND_ON_ASSIGN_QUEUE",
                    "Item not found on Assigned Group and Person queue", qe);
            throw ee;

        } finally {
            // Failures in cleanup are swallowed so they do not replace the exception or result of
            // the queue operation.
            try {
                if (qs != null) {
                    qs.cleanup();
                }
            } catch (Exception ex) {
            } // ignore
            
        }

    }

    public static void removeItemFromCurrentQueue(Bio item)
        throws EpiException {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_QUEUEHELPER_REMOVEITEMFROMCURRENTQ",
                "QueueHelper.removeItemFromCurrentQueue() called ", 0);
        }

        QueuingService qs = null;
        String sourceQueue = null;
        if (item == null)
            throw new EpiException("EXP_NEED_ROUTABLE_ITEM",
                "Routable item needed");

        try {
            qs = QueueUtil.getQueuingService();
            sourceQueue = getCurrentAssignedQueue(item, qs);
            if (sourceQueue != null) {
                // The item is locked on its source queue before it is dequeued. Its assignment
                // attributes and routing code are left as they were.
                qs.lockItem(sourceQueue, item);
                qs.dequeue(sourceQueue, item);
            }
        } catch (QueueItemNotFoundException qe) {
            // Unlike locking and unlocking, a missing queue entry is only logged here and the
            // method returns normally.
            _log.info("EXP_NOT_FOUND_ON_ASSIGN_QUEUE2",
                    "Item not found on Assigned Group or Person queue", 0);
            return;

        } finally {
            try {
                if (qs != null) {
                    qs.cleanup();
                }
            } catch (Exception ex) {
            } // ignore
            
        }

    }

    public static String lockItemOnCurrentQueue(Bio item)
        throws EpiException {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_QUEUEHELPER_LOCKITEMONCURRENTQ",
                "QueueHelper.lockItemOnCurrentQueue() called ", 0);
        }

        QueuingService qs = null;
        String sourceQueue = null;
        if (item == null)
            throw new EpiException("EXP_NEED_ROUTABLE_ITEM",
                "Routable item needed");

        try {
            qs = QueueUtil.getQueuingService();
            sourceQueue = getCurrentAssignedQueue(item, qs);
            if (sourceQueue != null) {
                qs.lockItem(sourceQueue, item);
            }
        } catch (QueueItemNotFoundException qe) {
            EpiException ee =
                new EpiException("EXP_NOT_FOUND_ON_ASSIGN_QUEUE1",
                    "Item not found on Assigned Group and Person queue", qe);
            throw ee;

        } finally {
            try {
                if (qs != null) {
                    qs.cleanup();
                }
            } catch (Exception ex) {
            } // ignore
            
        }
        // Null when the item is on no queue. Pass this value to unlockItemOnCurrentQueue to
        // release the lock.
        return (sourceQueue);
    }

    public static void unlockItemOnCurrentQueue(Bio item, String queueName)
        throws EpiException {

        if (_log.isDebugEnabled()) {
        	_log.debug("LOG_QUEUEHELPER_ULOCKITEMONCURRENTQ",
                "QueueHelper.unlockItemOnCurrentQueue() called queueName={0}",
                0, new Object[] { queueName });
        }

        QueuingService qs = null;
        if (item == null)
            throw new EpiException("EXP_NEED_ROUTABLE_ITEM",
                "Routable item needed");

        try {
            qs = QueueUtil.getQueuingService();
            // A null queue name, as returned for an unassigned item, makes this a no-op; the item
            // must still be non-null.
            if (queueName != null) {
                qs.unlockItem(queueName, item);
            }
        } catch (QueueItemNotFoundException qe) {
            EpiException ee =
                new EpiException("EXP_UNLOCKITEM_NOT_FOUND_ON_QUEUE",
                    "Item to unlock not found on queue", qe);
            throw ee;

        } finally {
            try {
                if (qs != null) {
                    qs.cleanup();
                }
            } catch (Exception ex) {
            } // ignore
            
        }
 
    }
    
    public static String getCurrentAssignedQueue(Bio item, QueuingService qs)
        throws EpiException {

        UnitOfWork uow = item.getUnitOfWork();

        String sourceQueue = null;

        // A person assignment takes precedence. When both attributes are set, the source is the
        // agent's queue, not the group's.
        Object prevAssignedPersonObj = item.get(ASSIGNED_PERSON_ATTR);
        if (prevAssignedPersonObj == null) {
            // Previously, assigned to a group (determines whether it came
            // from another group or not)
            String prevAssignedGroupStr = (String) item.get(ASSIGNED_GROUP_ATTR);
            // An empty string counts as unassigned, just like null, and yields a null source
            // queue.
            if ((prevAssignedGroupStr == null)
                || prevAssignedGroupStr.equals(""))

                /* The item is not currently assigned to any group queue. */
                {
                sourceQueue = null;
            } else {
                Bio prevAssignedGroup;
                HelperBio groupHlpr =
                    uow.createHelperBio(GROUP_BIO_TYPE);
                groupHlpr.set(GROUP_QUEUE_ID, prevAssignedGroupStr);
                BioCollection groups = uow.findByQuery(groupHlpr.getQuery());
                // The first match is taken, so GROUP_QUEUE_ID is expected to identify one group.
                prevAssignedGroup = groups.elementAt(0);
                sourceQueue = getGroupQueue(prevAssignedGroup, qs);
                // An assigned group or agent without a reference code is an error. This differs
                // from an unassigned item, which returns null.
                if (sourceQueue == null) {
                    throw new EpiException("EXP_NO_SOURCE_QUEUE",
                        "The source queue does not exist");
                }

            }

        } else {
            
            Bio prevAssignedPerson;
            HelperBio agentHlpr =
                uow.createHelperBio(AGENT_BIO_TYPE);
            agentHlpr.set(AGENT_ID, prevAssignedPersonObj);
            BioCollection agents =
                uow.findByQuery(agentHlpr.getQuery());
            // The first match is taken, so AGENT_ID is expected to identify one agent.
            prevAssignedPerson = agents.elementAt(0);
            sourceQueue = getAgentQueue(
                prevAssignedPerson, qs);
            if (sourceQueue == null) {
                throw new EpiException("EXP_NO_SOURCE_QUEUE",
                    "The source queue does not exist");
            }
        }
        return (sourceQueue);
    }

    /**
     * Returns whether the item's bio type defines the given attribute.
     */
    private static boolean hasAttribute(Bio item, String attrName) {
        Metadata metadata = Metadata.getInstance();
        BioType bioType = metadata.getBioType(item.getTypeName());
        // True when the item's bio type defines the attribute, whether or not it holds a value.
        AttributeType at = bioType.getAttributeType(attrName, true);
        return (at != null);
    }
    /**
     * Returns the agent queue to get the items.
     *
     * @param agent the agent
     * @param qs queuing service reference (not used)
     *
     * @return the agent queue to get the items
     */
    private static String getAgentQueue(Bio agent, QueuingService qs)
        throws EpiException {
        String queueName = (String) agent.get(AGENT_QUEUE_REFERENCE_CODE);
        return queueName;
    }

    /**
     * Returns the group queue to get the items.
     *
     * @param group the group queue
     * @param qs queuing service reference (not used)
     * @return the group queue to get the items
     */
    private static String getGroupQueue(Bio group, QueuingService qs)
        throws EpiException {
        String queueName = (String) group.get(GROUP_QUEUE_REFERENCE_CODE);
        return queueName;
    }
    
    private static void modifyFirstAssignmentAttrs(Bio item, Bio agentBio) throws EpiDataException {
        // Maintain a date on the item of when it was first assigned
        // to an agent.
        if (hasAttribute(item, DATE_FIRST_ASSIGNED)) {
            Object oldValue = item.get(DATE_FIRST_ASSIGNED);
            if (oldValue == null) {
                item.set(DATE_FIRST_ASSIGNED, Calendar.getInstance());
            }
        }        
        // Record which agent the item
        // was first assigned to 
        if (hasAttribute(item, FIRST_ASSIGN_AGENT_ID)) {
            Object oldValue = item.get(FIRST_ASSIGN_AGENT_ID);
            if (oldValue == null) {
                item.set(FIRST_ASSIGN_AGENT_ID, agentBio.get(AGENT_ID).toString());
            }
        }        
    }
    
    
    /**
     * Of interest when returning an item to the group queue:
     * has this group queue changed from the last group queue it was on?
     */
    private static boolean isGroupQueueChanging(Bio item, Bio destGQ)
        throws EpiException {
            
            Object oldID_obj = item.get(ASSIGNED_GROUP_ATTR);
            
            Object newID_obj = null;
            
            if (destGQ!=null) {
                newID_obj = destGQ.get(GROUP_QUEUE_ID);
            }
            
            // For example, old "G1" and destination "G1" gives false. Old "G1" and no destination,
            // or a destination with a null id, gives true. Old null and no destination gives
            // false.
            if (newID_obj != null) {
                return (!newID_obj.equals(oldID_obj));
            } else
                return (oldID_obj!=null);
    }
}
