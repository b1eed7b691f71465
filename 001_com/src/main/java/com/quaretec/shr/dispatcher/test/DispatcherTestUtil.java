/*
 * Builds and saves test records through a caller's UnitOfWork, and drives the queuing service for
 * dispatcher tests. Each create method sets a record's fields, saves the given unit of work and
 * returns the record. The caller therefore owns the transaction and can pass a returned record
 * into a later helper, for example a group queue into createAgentOperGroupQueue or
 * createConfigRule. Each queue helper gets its own QueuingService from QueueUtil and calls cleanup
 * on it. Records and service queues are tied together through reference_code: createGroupQueue
 * sets it to the group queue name, and the counting methods read it back as the queue name.
 */
package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.EpiQueuingException;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.util.IQueueFilter;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.io.Serializable;
import java.util.Calendar;

public class DispatcherTestUtil
{
   /**
    * Names of the user data record type and its fields; the two VALUE constants are written as the
    * lookup fields' IDs exactly as they stand.
    */
   public static final String USER_DATA_BIO = "user_data";
   public static final String USER_DATA_NAME = "user_name";
   public static final String USER_DATA_ID = "user_data_id";
   public static final String USER_DATA_LKP = "user_type_lkp";
   public static final String USER_DATA_LKP_VALUE = "90DF3F680A03FFFF003EE84967A87C23";
   public static final String USER_DATA_ACTIVE_LKP = "active_status_lkp";
   public static final String USER_DATA_ACTIVE_LKP_VALUE = "90DF3F180A03FFFF003EE849127F770F";

   public static final String GROUP_QUEUE_DESCRIPTION = "description";

   /**
    * Record type and field names for the link between an agent and a group queue, as written by
    * createAgentOperGroupQueue.
    */
   public static final String AGENT_OPER_GROUP_QUEUE_BIO = "agnt_oper_grp_queue";
   public static final String AGENT_OPER_GROUP_QUEUE_BIOCOLLECTION = "agnt_oper_grp_queues";
   public static final String AGENT_OPER_GROUP_QUEUE_ID = "agnt_oper_grp_queue_id";
   public static final String AGENT_OPER_GROUP_QUEUE_ENABLED = "enabled_flag";
   public static final String AGENT_OPER_GROUP_QUEUE_GROUP_QUEUE_LINK = "group_queue";
   public static final String AGENT_OPER_GROUP_QUEUE_OBSOLETE_FLAG = "obsolete_flag";
   public static final String AGENT_OPER_GROUP_QUEUE_AGENT_ID = "agent_id";

   /**
    * Task record type and field names. TASK_PRIORITY_VALUE and TASK_PROGRESS_STATUS_VALUE are
    * fixed lookup IDs written by createTaskForGroup, while createTask resolves its lookup IDs from
    * metadata instead.
    */
   public static final String TASK_BIO = "workflow_task";
   public static final String TASK_ID = "task_id";
   public static final String TASK_ASSIGNED_AGENT_ID = "assigned_agent_id";
   public static final String TASK_ASSIGNED_GROUP_ID = "assigned_group_queue_id";
   public static final String TASK_PRIORITY = "priority";
   public static final String TASK_REFERENCE_CODE = "reference_code";
   public static final String TASK_PERCEIVED_PRIORITY = "perceived_priority_lkp";
   public static final String TASK_DETERMINED_PRIORITY = "determined_priority_lkp";
   public static final String TASK_ESCALATED_FLAG = "escalated_flag";
   public static final String TASK_PRIORITY_VALUE="5B683267D1E84B0EB2D5C8C4988781D4";
   public static final String TASK_DATE_ENTERED = "date_entered";
   public static final String TASK_PROGRESS_STATUS = "progress_status_lkp";
   public static final String TASK_PROGRESS_STATUS_VALUE="32686A3FA56B4B9EBE02781D5B8C42E8";

   
   /**
    * Read once when the class loads and passed to BioServiceUtil.getBioService in deleteBio; if
    * the property is unset this is null.
    */
   private static final String APPNAME = System.getProperty("application.name");

   /** logger category for logging **/
   private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);

   /**
    * create Group Queue 
    **/
   public static Bio createGroupQueue(UnitOfWork uow, GUID groupQueueID, String groupQueueName)
         throws EpiException
   {

      Bio bio = uow.createBio("group_queue");
      bio.set("group_queue_id", groupQueueID);
      bio.set("group_queue_name", groupQueueName);
      bio.set("internal_state", null);
      bio.set(GROUP_QUEUE_DESCRIPTION, groupQueueName + " " + "Description");
      // The queue name doubles as reference_code, which getNumItemsInQueue and
      // getNumManualItemsInQueue use as the queuing service queue name, so a test should create
      // the service queue under the same name.
      bio.set("reference_code", groupQueueName);
      // Saving before returning means a record handed as a link to a later helper has already been
      // saved.
      uow.save();
      return bio;
   }

   /**
    * create Agent Oper Group Queue 
    **/
   public static Bio createAgentOperGroupQueue(UnitOfWork uow, GUID agntOperGroupQueueID,
         Bio groupQueue, GUID agentID) throws EpiException
   {
      Bio bio = uow.createBio(AGENT_OPER_GROUP_QUEUE_BIO);
      bio.set(AGENT_OPER_GROUP_QUEUE_ID, new GUID());
      // Flags are stored as the strings "1" and "0", here enabled and not obsolete.
      bio.set(AGENT_OPER_GROUP_QUEUE_ENABLED, "1");
      // The link is set by passing the group queue record itself, not its ID.
      bio.set(AGENT_OPER_GROUP_QUEUE_GROUP_QUEUE_LINK, groupQueue);
      bio.set(AGENT_OPER_GROUP_QUEUE_OBSOLETE_FLAG, "0");
      bio.set(AGENT_OPER_GROUP_QUEUE_AGENT_ID, agentID);

      uow.save();
      return bio;
   }

   /**
    * Create UserData and save to the repository
    **/
   public static Bio createUserData(UnitOfWork uow, String userName) throws EpiException
   {
      Bio bio = uow.createBio(USER_DATA_BIO);
      bio.set(USER_DATA_ID, new GUID());
      bio.set(USER_DATA_NAME, userName);
      bio.set(USER_DATA_LKP, USER_DATA_LKP_VALUE);
      bio.set(USER_DATA_ACTIVE_LKP, USER_DATA_ACTIVE_LKP_VALUE);

      uow.save();
      return bio;
   }

   /**
    * Create Agent and save to the repository
    **/
   public static Bio createAgent(UnitOfWork uow, String agentName, Bio userData, GUID agentID,
         BioCollection operGroupQueues, String available, Bio forwardToAgent) throws EpiException
   {
      Bio bio = uow.createBio("agent");
      bio.set("agent_id", agentID);
      bio.set("agent_name", agentName);
      bio.set("available_flag", available);
      bio.set("reference_code", agentName);
      // The user data record is linked under the field named by USER_DATA_BIO, which is the same
      // text as the record type name.
      bio.set(USER_DATA_BIO, userData);
      // forward_to_agent is left unset when no forwarding agent is given.
      if (forwardToAgent != null)
         bio.set("forward_to_agent", forwardToAgent);

      uow.save();
      return bio;
   }

   /**
     * create a Configuration Rule for a task being routed to a group
     */
   public static Bio createConfigRule(UnitOfWork uow, Bio groupQueue, String bioType, String algorithm, String dispatchMode,
                                      GUID configRuleID, String configRuleType)
      throws EpiDataException
   {
      Bio bio = null;
      
      // QBE bio to see if we already have this config rule
      HelperBio qbeBio = uow.createHelperBio("group_queue_config_rule");
      qbeBio.set("bio_type_name", bioType);
      qbeBio.set("config_rule_type", configRuleType);
      qbeBio.set("group_queue_id", (groupQueue != null)?groupQueue.get("group_queue_id"):null);
      
      BioCollection qbeBC = uow.findByQuery(qbeBio.getQuery());
      
      // When one or more rules match, the first is reused and configRuleID is not applied;
      // otherwise a new rule is created with configRuleID as its key.
      if (qbeBC.size() > 0){
         bio = qbeBC.elementAt(0);
      }
      else{
         bio = uow.createBio("group_queue_config_rule");
         bio.set("group_queue_config_id", configRuleID);
         bio.set("bio_type_name", bioType);
         bio.set("algorithm", algorithm);
         bio.set("group_queue", groupQueue);
         bio.set("dispatch_mode", dispatchMode);
         bio.set("config_rule_type", configRuleType);
      }
      
      // Set after either branch so a reused rule takes the requested algorithm and dispatch mode;
      // for a new rule these repeat the values set above.
      bio.set("algorithm", algorithm);
      bio.set("dispatch_mode", dispatchMode);
      
      uow.save();
      return bio;
   }
   
   /** create a Task and save to the repository **/
   public static Bio createTask(UnitOfWork uow, GUID agentID) throws EpiDataException, EpiException
   {
      Bio bio = uow.createBio(DispatcherTestUtil.TASK_BIO);
      GUID taskID = new GUID();
      bio.set(DispatcherTestUtil.TASK_ID, taskID);
      // The IDs for "normal" and "open" are resolved from the task type's metadata at run time;
      // getLookupIDFromValue throws if the attribute has no lookup domain.
      bio.set(DispatcherTestUtil.TASK_DETERMINED_PRIORITY, 
            DispatcherTestUtil.getLookupIDFromValue(DispatcherTestUtil.TASK_BIO,
            DispatcherTestUtil.TASK_DETERMINED_PRIORITY, "normal" ));
      bio.set(DispatcherTestUtil.TASK_PROGRESS_STATUS, 
            DispatcherTestUtil.getLookupIDFromValue(DispatcherTestUtil.TASK_BIO,
            DispatcherTestUtil.TASK_PROGRESS_STATUS, "open" ));
      bio.set(DispatcherTestUtil.TASK_ASSIGNED_AGENT_ID, agentID);
      // Priority and escalation are stored as strings, and the entry date is the current time.
      bio.set(DispatcherTestUtil.TASK_PRIORITY, "0");
      bio.set(DispatcherTestUtil.TASK_ESCALATED_FLAG, "0");
      bio.set(DispatcherTestUtil.TASK_DATE_ENTERED, Calendar.getInstance());

      uow.save();
      return bio;
   }
   
   /** create a Task and save to the repository **/
   public static Bio createTaskForGroup(UnitOfWork uow, GUID groupID) throws EpiDataException, EpiException
   {
      Bio bio = uow.createBio(DispatcherTestUtil.TASK_BIO);
      GUID taskID = new GUID();
      bio.set(DispatcherTestUtil.TASK_ID, taskID);
      // Unlike createTask, this writes fixed lookup IDs from the constants and assigns the task to
      // a group ID instead of an agent ID.
      bio.set(DispatcherTestUtil.TASK_DETERMINED_PRIORITY, DispatcherTestUtil.TASK_PRIORITY_VALUE);
      bio.set(DispatcherTestUtil.TASK_ASSIGNED_GROUP_ID, groupID);
      bio.set(DispatcherTestUtil.TASK_PRIORITY, "0");
      bio.set(DispatcherTestUtil.TASK_ESCALATED_FLAG, "0");
      bio.set(DispatcherTestUtil.TASK_DATE_ENTERED, Calendar.getInstance());
      bio.set(DispatcherTestUtil.TASK_PROGRESS_STATUS, DispatcherTestUtil.TASK_PROGRESS_STATUS_VALUE);

      uow.save();
      return bio;
   }

   /** delete bio from repository **/
   public static void deleteBio(BioRef bioRef) throws EpiDataException
   {
      UnitOfWork uow = null;
      BioService bs = null;
      try
      {
         // Uses its own BioService and unit of work with optimistic transactions, separate from
         // any unit of work the caller holds.
         bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
         uow = bs.getUnitOfWork();
         Bio bio = uow.fetchBio(bioRef);
         bio.delete(2);
         uow.save();

      }
      catch (EpiException e)
      {
         // Any EpiException from getting the service, fetching, deleting or saving ends the call
         // without rethrowing, so the caller gets no error when the delete does not happen.
         return;
      }
      finally
      {
         // bs stays null only when getBioService failed, and then there is nothing to clean up.
         if (bs != null)
         {
            bs.cleanup();
         }
      }
   }

   /**
    * Creates a queue of the given type. If one with that name already exists, it is removed and
    * creation is retried through a recursive call, which gets and cleans up its own
    * QueuingService.
    */
   public static void createQueueSvcQueue(String queueType, String queueName)
      throws EpiQueuingException, EpiException
   {
      QueuingService queueService = QueueUtil.getQueuingService();
      try
      {
         //create queue of the given type with the given name
         queueService.createQueue(queueType, queueName);
      }
      catch (QueueAlreadyExistsException e)
      {
         queueService.removeQueue(queueName);
         createQueueSvcQueue(queueType, queueName);
      }
      finally
      {
         queueService.cleanup();
      }
   }

   /**
    * Removes the named queue with the second argument set to true. Any exception during removal is
    * ignored, so removal never reports a failure; only getQueuingService errors reach the caller.
    */
   public static void removeQueueServiceQueue(String queueName)
      throws EpiQueuingException, EpiException
   {
      QueuingService queueService = QueueUtil.getQueuingService();
      try
      {
         //fully delete the queue
         queueService.removeQueue(queueName, true);
      }
      catch (Exception e)
      {
         return;
      }
      finally
      {
         queueService.cleanup();
      }
   }

   /** Add item to queue **/
   public static void addItemToQueue(String queueName, BioRef item)
      throws EpiQueuingException, EpiException
   {
      QueuingService queueService = QueueUtil.getQueuingService();
      try
      {
         //give it a priority of 0 and do not mark as manual
         queueService.enqueue(queueName, item, 0, false);
      }
      catch (EpiException e)
      {
         // Enqueue errors are logged through _log and not rethrown, so the test goes on; only
         // getQueuingService failures reach the caller.
         _log.error(e);
      }
      finally
      {
         queueService.cleanup();
      }
   }

   /**
    * Same as addItemToQueue, but the item is marked manual, so QueueFilter and
    * getNumManualItemsInQueue count it.
    */
   public static void addManualItemToQueue(String queueName, BioRef item)
      throws EpiQueuingException, EpiException
   {
      QueuingService queueService = QueueUtil.getQueuingService();
      try
      {
         //give it a priority of 0 and mark as manual
         queueService.enqueue(queueName, item, 0, true);
      }
      catch (EpiException e)
      {
         _log.error(e);
      }
      finally
      {
         queueService.cleanup();
      }
   }

   /** get number of items in queue **/
   public static int getNumItemsInQueue(Bio bio) throws EpiException
   {
      // The record's reference_code is used as the queue name; for a record from createGroupQueue
      // this is the group queue name.
      String queueName = (String) bio.get("reference_code");
      QueuingService queueService = QueueUtil.getQueuingService();
      // count all items in the queue
      int count = queueService.Count(queueName);
      queueService.cleanup();
      return count;
   }

   /** get number of manual items in queue **/
   public static int getNumManualItemsInQueue(Bio bio) throws EpiException
   {
      String queueName = (String) bio.get("reference_code");
      QueuingService queueService = QueueUtil.getQueuingService();
      // count only the manual items in the queue
      int count = queueService.Count(queueName, new QueueFilter());
      queueService.cleanup();
      return count;
   }
   
   /**
    * Resolves a lookup value such as "open" to its ID by going from metadata to the bio type, then
    * to the attribute, then to the attribute's domain. When the domain is null, it throws
    * EpiException with code EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN, naming the bio, attribute and value.
    */
   static public String getLookupIDFromValue(String bioType, String attribute, String value) throws EpiException
   {
      BioType biotype = Metadata.getInstance().getBioType(bioType);
      AttributeType attrType = biotype.getAttributeType(attribute);
      LookupAttributeDomain lad = (LookupAttributeDomain)attrType.getAttributeDomain();
      if (lad != null)
         return lad.getLookupID(value);
      throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN", "No attribute lookup domain for bio={0} attribute={1} value={2}",new Object[] {bioType,attribute,value});
   }      
   
   // accepts only the manual items in a queue
   public static class QueueFilter implements IQueueFilter, Serializable
   {
      /**
       * The filter holds no state; getNumManualItemsInQueue passes a new instance to
       * QueuingService.Count.
       */
      public QueueFilter() {}

      /** 
       * Decides if an item meets the filter criteria.
       * @param queueItem is a wrapper around a BioRef, 
       * @param w is a UnitOfWork that can be used to fetchBio. 
       * @return true if the filter passes this item, false otherwise
       * @throws EpiException when excutions cannot be completed
       */
      public boolean evaluate(QueueItem queueItem, UnitOfWork w)
         throws EpiException
      {
         // The UnitOfWork is not used; the result rests only on the manual flag given at enqueue
         // time, which addManualItemToQueue sets to true.
         if (queueItem.isManual())
            return true;
         return false;
      }
   }

}
