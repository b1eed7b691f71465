/*
 * Server-side JUnit tests for the dispatcher and its data layer. Helpers build group queue, agent,
 * personal queue, config rule and routable item records in a unit of work; tests save them, create
 * matching named queues in the queuing service, and then dispatch an item, publish an agent-free
 * event, or ask the non-real-time selector to reserve an agent. setUp sets a security handle and
 * fetches the CtiService that the work-item helpers call, so those helpers only work after setUp.
 * Several tests read records that must already be in the store, so their outcome depends on what
 * earlier runs saved.
 */
package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.Algorithm;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.dispatcher.NonRealTimeAgentSelector;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DispatcherBioTest extends ServerSideEpnyTestCase 
{
    /**
     * Application name read from the "application.name" system property, or null if it is unset;
     * every UnitOfWorkImpl and BioServiceUtil lookup in this class uses it.
     */
    private static final String APPNAME = System.getProperty("application.name");
    
    private static int numIterations = 5;

    /**
     * Logged under the Dispatcher class's category, so test debug lines appear alongside the
     * dispatcher's own output.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);
    
   	/**
   	 * Security handle set on the service manager in setUp before the CtiService lookup.
   	 */
   	public static final String _credentialValue = "SsoValue1";
    
    /**
     * Assigned in setUp and cleared in tearDown; every work-item helper below calls it, so calling
     * one outside a running test throws NullPointerException.
     */
    private CtiService _ejbSvc;

	/**
	 * Collects the GUID of every group queue built by createGroupQueue on this test instance; it
	 * is never cleared.
	 */
	private Vector v = new Vector();

	/**
	 * Holds agent IDs that createAgent records for indexes 0 to 4; index -1 skips recording, and
	 * any other index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	private GUID [] agents = new GUID[5];

	/**
	 * The name is the test method JUnit will run, as suite() shows.
	 */
	public DispatcherBioTest(String s) {
        super(s);
    }

    /**
     * super.setUp runs first so the base fixture is ready; the credential is set before
     * getLocalService so the lookup happens with that handle in place.
     */
    public void setUp() throws Exception {
		super.setUp();
	    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		mgr.setSecurityHandle(_credentialValue);
        _ejbSvc = (CtiService)mgr.getLocalService("CtiService");
    }
	
    /**
     * Drops the service reference so the next test must get a fresh one from setUp.
     */
    public void tearDown() throws Exception {
		super.tearDown();
	    _ejbSvc = null;
    }



  	/**
  	 * The work-item helpers all follow one pattern: create a work item by its type name, set its
  	 * parameters, and run it synchronously, returning the processed item from which the caller
  	 * reads results. This one logs the agent into the given subsystem.
  	 */
  	public CtiWorkItem ASMLogin(GUID agentID, String sub) throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnyASMAgentLogin");
		tReq.setParameter  ("epnyParam_Agent_User_ID",agentID);
		tReq.setParameter ("epnyASMParam_Subsystem", sub);
				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);
   	}
  	
   	/**
   	 * Same pattern as ASMLogin with the logout work item type.
   	 */
   	public CtiWorkItem ASMLogout(GUID agentID, String sub) throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnyASMAgentLogout");
		tReq.setParameter  ("epnyParam_Agent_User_ID",agentID);
		tReq.setParameter ("epnyASMParam_Subsystem", sub);
				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);
   	}
  	
   	/**
   	 * Passes the whole Vector as one parameter, so the caller supplies the skill-group IDs the
   	 * agent joins.
   	 */
   	public CtiWorkItem SkillGroupLogin(GUID agentID, Vector v) throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnyAgentSkillGroupLogin");
		tReq.setParameter  ("epnyParam_Agent_User_ID",agentID);
		tReq.setParameter ("epnyASMParam_SkillGroupVector", v);

				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);
   	}

 	/**
 	 * Needs only the agent ID; no subsystem is sent.
 	 */
 	public CtiWorkItem MakeUnavailable(GUID agentID) throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnyASMMakeUnavailable");
		tReq.setParameter  ("epnyParam_Agent_User_ID",agentID);
				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);
   	}
   	
 	public CtiWorkItem MakeAvailable(GUID agentID) throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnyASMMakeAvailable");
		tReq.setParameter  ("epnyParam_Agent_User_ID",agentID);
				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);
   	}
   	
   	/**
   	 * Requests statistics for one agent; the numbers are in the returned work item.
   	 */
   	public CtiWorkItem SingleAgentStats(GUID agentID) throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnySingleAgentStats");
		tReq.setParameter  ("epnyParam_Agent_User_ID",agentID);
				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);
   	}
  	
  	/**
  	 * Takes no parameters; the work item type alone selects machine-wide statistics.
  	 */
  	public CtiWorkItem SingleMachineStats() throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnySingleMachineStats");
				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);
   	}
 
  	/**
  	 * The first argument is a skill group ID, not an agent ID; the agent to reserve is chosen by
  	 * the service and comes back in the result.
  	 */
  	public CtiWorkItem ReserveAgent(GUID id, GUID taskid) throws RemoteException
  	{
		CtiWorkItem tReq = _ejbSvc.createWorkItem ("epnyReserveAgent");
		tReq.setParameter ("epnyASMParam_SkillGroupID", id);
		tReq.setParameter ("epnyASMParam_TaskID", taskid);
				
		// Process this work item synchronously.	
		return _ejbSvc.processWorkItemSync(tReq);

   	} 	
 
  	/**
  	 * Builds an unsaved agent record with a fresh random ID, marked available, with no forwarding
  	 * target and linked to the given group queue. It stays in memory until the caller runs
  	 * uow.save(). Passing i = 2 stores the new ID in agents[2]; passing -1 leaves the array
  	 * unchanged.
  	 */
  	public Bio createAgent(UnitOfWork uow, String agentName, Bio groupQueue, int i)
  		throws EpiDataException
  	{  	Bio bio = uow.createBio("agent");
  		
  		GUID agentID = new GUID();
  		bio.set("agent_id", agentID);
  		bio.set("agent_name", agentName);
  		// new Boolean("true") parses the string, giving TRUE.
  		bio.set("available", new Boolean("true"));
  		bio.set("forward_to_agent", null);
  		bio.set("group_queue", groupQueue);
  		
  		 if (i != -1)
			agents[i] = agentID;
  		
   		return bio;
    }
  	
  	/**
  	 * Only sets the ID and name; callers link the queue and the agent in both directions
  	 * themselves.
  	 */
  	public Bio createPersonalQueue(UnitOfWork uow, String queueName)
  		throws EpiDataException
 	{
  		Bio bio = uow.createBio("personal_queue");
  		GUID queue_id = new GUID();
  		bio.set("personal_queue_id", queue_id);
  		bio.set("personal_queue_name", queueName);
  		return bio;
  	}
  	  	
   /**
    * Looks up the rule with a fixed ID and creates it only when none is found, returning the new
    * record. When the rule already exists it returns null, so callers must check for null. For
    * example, on an empty store the first call returns a new rule, and after that is saved a later
    * call returns null.
    */
   public Bio createDefaultConfigRule(UnitOfWork uow, String algorithm)
  		throws EpiDataException
  	{
  		Query query = new Query("group_queue_config_rule","group_queue_config_rule.group_queue_config_rule_id=\"49D163DD0A03FFFF00094D483588D6C3\"",null);
		BioCollection defaultRules = uow.findByQuery(query);
		
		if(defaultRules.size() == 0)
		{
  			// The new rule gets the same fixed ID the query searched for, so once it is saved the
  			// lookup finds it.
  			Bio bio = uow.createBio("group_queue_config_rule");
	  		GUID id = new GUID("49D163DD0A03FFFF00094D483588D6C3");
	  		bio.set("group_queue_config_rule_id", id);
	  		bio.set("bio_type_name", "request");
  			bio.set("algorithm", algorithm);
  			bio.set("dispatch_mode", "1");
	  		return bio;
	  	}
	  	
	  	return null;

  	}

    /**
     * Like createDefaultConfigRule but with a random ID, a caller-chosen bio type and a link to
     * one group queue. No existence check is made, so each call adds another rule.
     */
    public Bio createConfigRule(UnitOfWork uow, Bio groupQueue, String bioType,
  		String algorithm)
  		throws EpiDataException
  	{
  		Bio bio = uow.createBio("group_queue_config_rule");
  		GUID id = new GUID();
  		bio.set("group_queue_config_rule_id", id);
  		bio.set("bio_type_name", bioType);
  		bio.set("algorithm", algorithm);
  		bio.set("dispatch_mode", "1");
  		bio.set("group_queue", groupQueue);
  		return bio;
   	}

	/**
	 * Sets state to null and records the new ID in v before returning the unsaved record.
	 */
	public Bio createGroupQueue(UnitOfWork uow, String groupQueueName)
		throws EpiException
	{
		Bio bio = uow.createBio("group_queue");
  		GUID groupQueueID = new GUID();
  		bio.set("group_queue_id", groupQueueID);
  		bio.set("group_queue_name", groupQueueName);
  		bio.set("state", null);
  		v.add(groupQueueID);
  		return bio;
	}
  	
  	/**
  	 * Agent and group queue may both be null, as several tests pass, which leaves the item
  	 * unassigned.
  	 */
  	public Bio createRoutableItem(UnitOfWork uow, String itemName, Bio agent, Bio groupQueue)
  			throws EpiDataException
  	{
  		Bio bio = uow.createBio("routable_item");
  		GUID id = new GUID();
  		bio.set("routable_item_id", id);
  		bio.set("item_name", itemName);
  		bio.set("assigned_group", groupQueue);
  		bio.set("assigned_person", agent);
  		return bio;
  	}

    /**
     * Creates three group queues in one unit of work and persists them with a single save. Any
     * exception prints its trace and fails the test.
     */
    public void testCreateBios() throws EpiDataException
    {
  		UnitOfWork uow = null;				
  				
        try
        {
            
	        uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"} ));  
	        
  			createGroupQueue(uow, "GroupQueue0");
	        		        	  			
  			createGroupQueue(uow, "GroupQueue1");
	        		        	  				
  			createGroupQueue(uow, "GroupQueue2");
  			
  			uow.save();
        }
	    catch ( Exception e )
        {
            e.printStackTrace();
            fail();
        }
        finally 
        {
        	try 
        	{
    			// Closing happens even after a failure; close errors are swallowed so they cannot
    			// replace the real test outcome.
    			if(uow != null)
   					uow.close();
       		}
       		catch(Exception e) 
       		{
       		}
       	}
    }
    	
    /**
     * Needs at least one group queue and one agent already stored. It builds an item assigned to
     * the first of each and logs its name and the names reached through its references. The item
     * is never saved.
     */
    public void testCreateRoutableItemBio() throws EpiDataException
    {
		UnitOfWork uow = null;
  		   		
       	try
        {
        	Bio groupQueue = null;
        	Bio agent = null;

    	    uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"} ));       
    	    
	   		
        	Query query;
  			// A query with no filter expression, from which only the first result is used.
  			query = new Query("group_queue", null, null);
			BioCollection groupQueues = uow.findByQuery(query);
			// assertTrue throws AssertionFailedError, an Error that catch (Exception) below does
			// not catch, so an empty store fails here directly.
			assertTrue(groupQueues.size() > 0);
			if(groupQueues.size() > 0)
			{
				groupQueue = groupQueues.elementAt(0);
			}

			query = new Query("agent", null, null);
			BioCollection agents = uow.findByQuery(query);
			assertTrue(agents.size() > 0);
			if(agents.size() > 0)
			{
				agent = agents.elementAt(0);
			}
			
			String itemName = "routable_item" + 0;
			
	    	Bio routableItem = createRoutableItem(uow, itemName, agent, groupQueue);
			
		    _log.debug("LOG_ITEM_NAME",
            		"Item Name is ID={0} empty."
            		,0,
            		routableItem.get("item_name"));
		    
		    // The dotted path follows the item's assigned_group reference into the group queue
		    // record.
		    _log.debug("LOG_GROUP_NAME",
           		"Group name is ID={0} empty."
           		,0,
           		routableItem.get("assigned_group.group_queue_name"));
            
		    _log.debug("LOG_AGENT_NAME",
           		"Agent name is ID={0} empty."
           		,0,
           		routableItem.get("assigned_person.agent_name"));
        }
		catch ( Exception e )
        {
            fail();
        }
    	finally 
     	{
        	try 
        	{
    			if(uow != null)
   					uow.close();
       		}
       		catch(Exception e) 
       		{
       		}
       	}
  	
    }

    /**
     * Needs the first stored group queue to have at least one config rule and one agent in its
     * collections. If either collection is empty, elementAt(0) throws, the catch runs, and the
     * test fails.
     */
    public void testBioSetUp() throws EpiDataException
    {
  		UnitOfWork uow = null;
  		   		
       	try
        {
        	uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"} ));       
        	Query query; 
        	query = new Query("group_queue", null, null);
			BioCollection groupQueues = uow.findByQuery(query);
			assertTrue(groupQueues.size() > 0);
			if(groupQueues.size() > 0)
			{
				// Collections are read through the group queue's relationship names, not by
				// separate queries.
				BioCollection rules = (BioCollection)groupQueues.elementAt(0).get("group_queue_config_rules");
				BioCollection agent = (BioCollection)groupQueues.elementAt(0).get("agents");
				String type = (String)rules.elementAt(0).get("bio_type_name");
				String agentName = (String)agent.elementAt(0).get("agent_name");
		        
				assertTrue(type != null);
				assertTrue(agentName != null);
			}
        }
		catch ( Exception e )
        {
            fail();
        }
    	finally 
     	{
        	try 
        	{
    			if(uow != null)
   					uow.close();
       		}
       		catch(Exception e) 
       		{
       		}
       	}
  	
    }


    /**
     * Runs in two phases. In the first, a local unit of work saves a group queue and an agent with
     * a personal queue linked both ways, and the matching queuing-service queues are created. In
     * the second, a unit of work from the BioService bean finds that group queue by name and
     * dispatches a new item with mode 1. Finally removes both queues and cleans up the bean.
     */
    public void testDispatcherEJB() throws EpiException
    {
    	Dispatcher dispatcher = null;
 		UnitOfWork uow = null;
 		BioService rem = null;
 		String groupQueueName = "Simpsons";
 		String agentName = "Bart Simpson";
 		String itemName = "kawabunga";
 		
        QueuingService queueService = QueueUtil.getQueuingService();

 		try
        {
	        uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"} ));
	        
	        Bio groupQueue = createGroupQueue(uow, groupQueueName);
 			
 			// -1 keeps this agent out of the agents array.
 			Bio agent = createAgent(uow, agentName, groupQueue, -1);
 	        
 			Bio personalQueue = createPersonalQueue(uow, agentName);
 			personalQueue.set("agent", agent);
 			
 			agent.set("personal_queue",personalQueue);
 			
 			// Saving before the queues are created means a failed save skips queue creation, and
 			// the catch fails the test.
 			uow.save();
 			
 			// Queue names match the record names, so finally can remove them by those names.
 			queueService.createQueue("Indiv_Queue",agentName);
 			queueService.createQueue("Group_Queue",groupQueueName);
        }
        catch ( Exception e )
        {
    		fail();
        }
 		finally 
 		{
 			try 
 			{
 				if(uow != null)
 					uow.close();
 			}
 			catch(Exception e) 
 			{
 			}
 		}
 		
  		try
        {		    
  			rem = BioServiceUtil.getBioService(APPNAME);
	        // This unit of work comes from the bean, and rem.cleanup() in finally releases it,
	        // unlike the close used in phase one.
	        uow = rem.getUnitOfWork();
 			
	        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	        dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");

	        Bio routableItem = createRoutableItem(uow, "kawabunga", null, null);
 			
	    	// The filter matches the name saved in phase one, so phase one must have succeeded for
	    	// this lookup to find a row.
	    	Query query = new Query("group_queue", "group_queue.group_queue_name = 'Simpsons'",null);
			BioCollection groupQueues = uow.findByQuery(query);

			if(groupQueues.size() == 0)
			{
				fail("Group Queue Simpsons not found");
				return;
			}
			Bio groupQueue = groupQueues.elementAt(0);

 	        // The item is locked on its current queue before dispatch is called.
 	        QueueHelper.lockItemOnCurrentQueue(routableItem); 
 	        
		    // The dispatch result is only logged, so a false result does not fail the test.
		    _log.debug("LOG_DISPATCH",
               		"Dispatcher Mode=1 ID={0} empty."
               		,0,
               		new Boolean(dispatcher.dispatch(uow, groupQueue, routableItem,1)));
	             
 	                
        }
        catch ( Exception e )
        {
            fail();
		}
   		finally
		{
   			try 
   			{
   				// The queues are removed even if an earlier phase failed; errors here are ignored.
   				queueService.removeQueue(groupQueueName);
   				queueService.removeQueue(agentName);
   		
   				if(rem != null)
   					rem.cleanup();
			}
   			catch(Exception e) 
   			{
   			}
 		}
 		
   }

  
    /**
     * Builds and saves the same kind of group queue, agent and personal queue through the bean's
     * unit of work, saves a separate item, creates the named queues, and places the item on the
     * group queue. It then publishes an agent-free event naming that agent and group and waits.
     * Nothing about the subscribers' reaction is asserted.
     */
    public void testAgentIsFreeEvent() throws EpiException
    {
 		String groupQueueName = "Culture Club";
 		String agentName = "Boy George";
 		String itemName = "Guitar";
 		UnitOfWork uow = null;
 		GUID groupQueueID = null;
 		GUID agentID = null;
        QueuingService queueService = QueueUtil.getQueuingService();

 		try
        {
 			uow = BioServiceUtil.getBioService(APPNAME).getUnitOfWork();

        	Bio groupQueue = createGroupQueue(uow, groupQueueName);
 			
 			Bio agent = createAgent(uow, agentName, groupQueue, -1);
	        
 			Bio personalQueue = createPersonalQueue(uow, agentName);
 			personalQueue.set("agent", agent);
 			
 			agent.set("personal_queue",personalQueue);

 			uow.save();

 			Bio routableItem = createRoutableItem(uow, itemName, null, null);
 			
 			// This second save persists the routable item created after the first save.
 			uow.save();

 			queueService.createQueue("Indiv_Queue",agentName);
 			queueService.createQueue("Group_Queue",groupQueueName);

 			QueueHelper.addItemToGroupQueue(routableItem, groupQueue, false);
							
 			// The stored IDs are read back as strings and parsed into GUIDs for the event
 			// properties.
 			groupQueueID = new GUID((String) groupQueue.get("group_queue_id"));
 			agentID = new GUID((String) agent.get("agent_id"));
        }
        catch ( Exception e )
        {
    		fail();
        }
    	finally 
     	{
        	try 
        	{
    			if(uow != null)
   					uow.close();
       		}
       		catch(Exception e) 
       		{
       		}
       	}
  		
  		try
        {
  			EpnyServiceManagerFactory.getInstance();
			MessagingService messageSvc = AEFServiceFactory.getMessagingService();
       	   				
	        PublishInfo pubInfo = new PublishInfo("AgentIsFreeTopic");
     		
	        Event event = new Event();
			// The event carries the agent ID and a one-element Vector holding the group queue ID.
			event.setEventProperty("AgentID", agentID);
			Vector skillsGroup = new Vector(1);
			skillsGroup.addElement(groupQueueID);
			event.setEventProperty("SkillsGroup", skillsGroup);
			
			// After publishing, the test sleeps 20000 ms, which is 20 seconds, before cleanup
			// removes the queues.
			messageSvc.publish(pubInfo,event);
 
 			// give the subscribers time to handle the event
 		    Thread.sleep(20000);
       }
       catch ( Exception e )
       {
    		fail();
       }
	   finally 
	   {
	       try 
	       {
  			queueService.removeQueue(groupQueueName);
  			queueService.removeQueue(agentName);
	   	   }
	   	   catch(Exception e) 
	   	   {
	   		// Unlike the other cleanup blocks, a failed queue removal here fails the test.
	   		fail();
	   	   }
	    }
  }

    
    /**
     * Needs at least 27 stored requests, or elementAt throws. It creates five personal queues and
     * enqueues requests 0 to 26 across them in runs of 5, 2, 10, 9 and 1, which totals 27. Each
     * request's priority equals its index. Nothing here closes the unit of work or removes the
     * queues.
     */
    public  void testAddQueueItemsToPersonalQueues() throws EpiException, RemoteException
    {

        UnitOfWork uow = BioServiceUtil.getBioService(APPNAME).getUnitOfWork();
		

		Query	query = new Query("personal_queue", null, null);
 		BioCollection	personalQueues = uow.findByQuery(query);

 		BioCollection	requests = uow.findByQuery(new Query("request", null, null));
        QueuingService queueService = QueueUtil.getQueuingService();

		int numRequests = requests.size();	
		int numPQs = personalQueues.size();	
		
        queueService.createQueue("Indiv_Queue","PersonalQueue0");
        queueService.createQueue("Indiv_Queue","PersonalQueue1");
        queueService.createQueue("Indiv_Queue","PersonalQueue2");
        queueService.createQueue("Indiv_Queue","PersonalQueue3");
        queueService.createQueue("Indiv_Queue","PersonalQueue4");

		int priority;
		Bio request;
		
		for (int i = 0; i < 5; i++)
		{
			// For example, request 17 goes to PersonalQueue3 with priority 17, and request 26 goes
			// alone to PersonalQueue4 with priority 26.
			priority = i;
			request = requests.elementAt(i);
            queueService.enqueue("PersonalQueue0", request, priority, false);
		}

		for (int i = 5; i < 7; i++)
		{
			priority = i;
			request = requests.elementAt(i);
			queueService.enqueue("PersonalQueue1", request, priority, false);
		}

		for (int i = 7; i < 17; i++)
		{
			priority = i;
			request = requests.elementAt(i);
			queueService.enqueue("PersonalQueue2", request, priority, false);
		}

		for (int i = 17; i < 26; i++)
		{
			priority = i;
		    request = requests.elementAt(i);
            queueService.enqueue("PersonalQueue3", request, priority, false);
		}

		for (int i = 26; i < 27; i++)
		{
			priority = i;
			request = requests.elementAt(i);
			queueService.enqueue("PersonalQueue4", request, priority, false);
		}
  	}

	
	/**
	 * Passes both arguments straight to the queuing service; tests use "Indiv_Queue" or
	 * "Group_Queue" as the first argument and the queue name as the second.
	 */
	public void createQueue(String owner, String name) throws QueueAlreadyExistsException,
							EpiException, RemoteException
	{
        QueuingService queueService = QueueUtil.getQueuingService();
        queueService.createQueue(owner,name);
	}

    /**
     * Asks the non-real-time selector to reserve an agent from the first stored group queue using
     * algorithm code 1, saves, and logs the chosen agent's name. Exceptions are only printed, so
     * the test passes even when selection fails.
     */
    public void testNonRealTimeRoundRobin()
{
   		try
        {  
            NonRealTimeAgentSelector agentSelector = new NonRealTimeAgentSelector();
	   		UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"} ));

		    Query query = new Query("group_queue", null, null);
		    BioCollection groupQueues = uow.findByQuery(query);
	        Bio groupQueue = groupQueues.elementAt(0);
            
	        // The cast selects Algorithm's short constructor.
	        Algorithm algorithm = new Algorithm((short)1); 
	        
	        Bio agent = agentSelector.reserveAgent(uow, groupQueue, algorithm, null);
	        
	        uow.save();
	        
		    _log.debug("LOG_RR_AGENT_SELECTED",
                "RR Agent Selected ID={0} empty."
                ,0, agent.get("agent_name"));

        }
        catch(Exception e)
        {
            e.printStackTrace();
	    }
}

    /**
     * Same steps as the round-robin test but with algorithm code 0 and no save, so the reservation
     * is not persisted here. Exceptions are printed, not failed.
     */
    public void testNonRealTimeLeastBusy()
	{
   		try
        {  
            NonRealTimeAgentSelector agentSelector = new NonRealTimeAgentSelector();
	   		UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"} ));

		    Query query = new Query("group_queue", null, null);
		    BioCollection groupQueues = uow.findByQuery(query);
	        Bio groupQueue = groupQueues.elementAt(0);
            
	        Algorithm algorithm = new Algorithm((short)0); 
	        
	        Bio agent = agentSelector.reserveAgent(uow, groupQueue, algorithm, null);
	        
	        String agentName = (String)agent.get("agent_name");
            
		    _log.debug("LOG_LB_AGENT_SELECTED",
                    "LB Agent Selected ID={0} empty."
                    ,0,agent.get("agent_name"));


        }
        catch(Exception e)
        {
            e.printStackTrace();
	    }


	}
	
		/**
		 * First creates an item in a local unit of work and closes it without saving. It then
		 * creates another item through the bean's unit of work, asserts that dispatch to the first
		 * stored group queue returns true, and saves.
		 */
		public void testRealTimeLeastBusy() throws EpiException
		{
       	  		String itemName = "Puck";
       	  		
          	    Dispatcher dispatcher = null;
          		UnitOfWork uow = null;
          		BioService rem = null;
          		
                QueuingService queueService = QueueUtil.getQueuingService();

          		try
                {
                	uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"} ));
                	Bio routableItem = createRoutableItem(uow, "Puck", null, null);
      			}
                catch ( Exception e )
                {
                	e.printStackTrace();
                    fail();
                }
             	finally 
            	{
                	try 
                	{
            			if(uow != null)
           					uow.close();
               		}
               		catch(Exception e) 
               		{
               		}
               	}
          		
           		try
          		{		    
          			rem = BioServiceUtil.getBioService(APPNAME);
       		        uow = rem.getUnitOfWork();
           			
       		        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
       		        dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");

       		     Bio routableItem = createRoutableItem(uow, "Puck", null, null);
           			
        	    	Query query = new Query("group_queue", null, null);
        			BioCollection groupQueues = uow.findByQuery(query);
        			// fail throws at once, so elementAt is never reached on an empty result.
        			if(groupQueues.size() == 0)
        			{
        				fail();
        			}
        			Bio groupQueue = groupQueues.elementAt(0);
        				        	  			
       		     // A false result raises AssertionFailedError, an Error that the catch below does
       		     // not intercept, so it reaches JUnit directly.
       		     assertTrue(dispatcher.dispatch(uow, groupQueue, routableItem,1));

       		        uow.save();
          		}
           		catch ( Exception e )
           		{
           			e.printStackTrace();
           			fail();
           		}
           		finally 
         		{
           			try 
           			{
     	   				if(uow != null)
      						uow.close();
           			}
           			catch(Exception e) 
           			{
           				e.printStackTrace();
           				// Here a close error fails the test instead of being ignored.
           				fail();
           			}
           		}
		}


	/**
	 * Has no body, so it always passes; it is the last test in suite().
	 */
	public void testCleanUp() throws EpiException, RemoteException
 	{
	}
		
	/**
	 * Only three tests are added, in this order, so every other test runs only when invoked by
	 * name. testCreateRoutableItemBio relies on group queues such as those saved by testCreateBios
	 * just before it.
	 */
	public static Test suite () 
	{
		TestSuite testSuite = new TestSuite();
		
		try 
		{
			testSuite.addTest (new DispatcherBioTest("testCreateBios"));
			testSuite.addTest (new DispatcherBioTest("testCreateRoutableItemBio"));
			testSuite.addTest (new DispatcherBioTest("testCleanUp"));
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return testSuite;
	}
}
