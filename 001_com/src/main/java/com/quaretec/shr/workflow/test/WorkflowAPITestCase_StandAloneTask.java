/*
 * Tests a process started for a task that the test itself creates. It inserts a workflow_task row,
 * starts "test standalone workflow 1" with that task, recovers an activity left in the error
 * state, checks that the instance holds exactly that task, then edits an address so the task can
 * complete and polls until a process instance of the latest version reaches state 2. The polling
 * timeout comes from the WorkflowService service configuration. As in the other workflow tests,
 * each helper obtains data through reopenUnitOfWork, which removes the shared static BioService
 * before opening a new one.
 */
package com.quaretec.shr.workflow.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.workflow.IWfState;
import com.quaretec.shr.workflow.WfTaskState;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * To test workflow task
 */
public class WorkflowAPITestCase_StandAloneTask extends WorkflowAPITestCase
{
	public static final String PROCESS3_NAME_PATTERN = "test standalone workflow 1";
	public static final String PROCESS3_ACTIVITY1_NAME = "P3_Activity1";
	public static final String PROCESS3_ACTIVITY1_TASK1_NAME = "P3_A1_Task1";
	public static final String PROCESS3_ACTIVITY1_TASK2_NAME = "P3_A1_Task2";
	
    /**
     * Seconds, read from the "polling period" property; used as the overall polling timeout and,
     * divided by four, as the sleep between checks.
     */
    public int polling_period = 0;
    

	public WorkflowAPITestCase_StandAloneTask(String name)
	{
		super(name);

	}

    public WorkflowAPITestCase_StandAloneTask(String name, boolean bgThreadTest)
	{
		super(name, bgThreadTest);
	}	

	/**
     * Creates a Test suite for this service.
     * 
     * @return  the test suite.
     */
    public static Test Suite()
    {
        TestSuite ts = new TestSuite();

		ts.addTest(new WorkflowAPITestCase_StandAloneTask("testWorkflowAPI", false));
        return ts;
    }


    public static void main(String[] args)
    {
        TestRunner.run(Suite());
    }

    /**
     * Shared across helpers; each reopenUnitOfWork call removes the previous BioService and stores
     * the new one here.
     */
    static BioService bio_service = null;
    static UnitOfWork last_uow = null;
    static WorkflowService wfservice = null;
    
    /**
  * If the first time, then open a unit of work and return it.
  * Otherwise, close the previous BioService instance and open another unit of work and return it
  * @return UnitOfWork A unit of work instance.
  */
 private UnitOfWork reopenUnitOfWork()
 {
     if (null != bio_service)
     {
         // It is not the first time, close the previous bio_service
         bio_service.remove();
     }
     try
     {
         // open a new BioService instance
         bio_service = WfUtil.getBioService();
         last_uow = bio_service.getUnitOfWork();
         return last_uow;
     }
     catch(EpiException ex)
     {
         fail("Can not reopen unit of work.");
     }       
    
     // fail throws, so this null is returned only to satisfy the compiler.
     return null;
 }
   
  /**
  * main test method for WorkflowService.
  */
  public void testWorkflowAPI() throws EpiException
  {
	  wfservice = WfUtil.getWorkflowService();
      
      Metadata md = WfUtil.getMetaData();
      ServiceInstance si = null;
		si = md.getServiceInstanceByName("WorkflowService");
		EpnyServiceConfig sc = si.getServiceConfig();
        // The cast expects an Integer; a missing service instance or property makes this step
        // throw before any workflow work begins.
        Integer polling_period_str = (Integer)sc.getProperty("polling period");
        polling_period = polling_period_str.intValue();
		{
			
			// The task is created and saved first because createProcess receives its BioRef and
			// starts the process with it.
			Bio standalonetask_bio = createStandAloneTask();
            BioRef standalonetask_bioref = standalonetask_bio.getBioRef();
          
            boolean exception_thrown = false;
			callCreateStandAloneProcess(standalonetask_bio);
           
            // callActivityRecover works through this unit of work, saving a variable change and
            // passing the found activity rows to the service.
            UnitOfWork uow = reopenUnitOfWork();
            callActivityRecover(uow);
            
            // Refetches the task through the new unit of work, since the earlier Bio came from a
            // BioService that has since been removed.
            standalonetask_bio = uow.fetchBio(standalonetask_bioref);
            validateStandAloneTask(standalonetask_bio);
			
			callAutoCompleteStandAloneTask();
			
			Date start_date = new Date();
			
			// poll until the process completes or the polling period (in seconds) has elapsed
			while(true)
			{
                Date end_date = new Date();
                // Elapsed whole seconds since polling began; with a polling period of 60, for
                // example, checks run about every 15 seconds (1000*60/4 ms) and the test fails
                // once more than 60 seconds have passed.
                long duration = (end_date.getTime() - start_date.getTime())/1000;
                if (duration > polling_period)
                {
                    fail("Error: validateProcess3Completion");
                    break;
                }
				// Passing false makes an unfinished process return false instead of failing, so
				// the loop can retry.
				boolean b1  = validateProcess3Completion(false);
				if (b1)
					break;
                else
                {
                    super.output("validateProcess3Completion still failed. Time elapsed(m): " + (duration/1000));
                    try
                    {
                        Thread.currentThread().sleep(1000*polling_period/4);
                    }
                    catch(java.lang.InterruptedException ex)
                    {
                        // An interrupted sleep ends polling without failing.
                        break;
                    }
                }
				
			}
          
		}
      
  }

    /**
     * Finds the one workflow_process row with process 3's name, collects the tasks of all its TASK
     * activities, and fails unless there is exactly one whose workflow_task_id matches the task
     * the test created.
     */
    private void validateStandAloneTask(Bio task_bio)
    {
        output("validateStandAloneTask");
        
        try
	    {
	        String predefine_taskid_str = task_bio.getString("workflow_task_id");
            UnitOfWork uow = reopenUnitOfWork();
	        StringBuffer sb = new StringBuffer();
	        sb.append("workflow_process.process_name =" + "'" + PROCESS3_NAME_PATTERN + "'");
	        Query q = new Query("workflow_process", sb.toString(), null);
	        BioCollection bios = uow.findByQuery(q);
	        if (bios.size() == 1)
	        {
	            Bio process_bio = bios.elementAt(0);
	            BioCollection activity_bios = process_bio.getBioCollection("activitiesLink");
                
                Vector v_tasks = new Vector();
	            for (int i=0;i<activity_bios.size();i++)
	            {
	                Bio activity_bio = activity_bios.elementAt(i);
	                String activity_type = activity_bio.getString("activity_type");
	                // Only TASK activities contribute tasks; a row with a null activity_type
	                // throws here and ends in the catch below.
	                if (activity_type.equals("TASK"))
	                {
	                    BioCollection task_bios = activity_bio.getBioCollection("tasksLink");
                        for (int j=0; j<task_bios.size(); j++)
	                    { 
                            v_tasks.add(task_bios.elementAt(j));
	                    }
	                }
	            }
	            if (v_tasks.size() > 1)
                    fail("Error: There are more than one standalone task instance.");
                else if (v_tasks.size() == 0)
	            	fail("Error: There is no standalone task instance.");
	            else
	            {
	                Bio curr_task_bio = (Bio)(v_tasks.elementAt(0));
	                String curr_taskid_str = curr_task_bio.getString("workflow_task_id");
	                if (!curr_taskid_str.equals(predefine_taskid_str))
	                    fail("Error: The standalone task instance is not the one created by the client.");
        			
	            }
	        }
	        else
                fail("Error: Standalone process instance is not unique.");
	    }
	    catch(Exception e)
	    {
	    	// The catch takes Exception only, so the AssertionFailedError from fail above is an
	    	// Error and passes straight through; other exceptions are logged and turned into this
	    	// failure.
	    	exceptionHandler(e);
	    	fail("Error: validateStandAloneTaskTask()");
	    }
		
    }
    
	/**
	 * Inserts a workflow_task row whose ID is a fresh random GUID, reused as its task type ID,
	 * with the initial task state, priority 0 and in_worklist 0, then saves it so the process
	 * creation can refer to it.
	 */
	private Bio createStandAloneTask()
	{	
		 
		 try
		 {
			 output("createStandAloneTask");
			 
			 UnitOfWork uow = reopenUnitOfWork();
			 
			 Bio task_bio = uow.createBio("workflow_task");
			 String gid = GUID.getRandomGuidAsStringForInsert();
			 task_bio.set("workflow_task_id", gid);
			 
			 task_bio.set("task_state", new Integer(WfTaskState.getInitialState()));
			 task_bio.set("date_entered", Calendar.getInstance());
			 task_bio.set("priority", new Integer(0));
			 task_bio.set("in_worklist", new Integer("0"));
			 
			 task_bio.set("workflow_task_type_id", gid);
			 task_bio.set("task_name", "Unknown");
   			 uow.save();
  			 
   			 return task_bio;
		 }
		 catch(Exception e)
		 {
           exceptionHandler(e);
		   fail("Error: createStandAloneTask()");
		 }
		 
		 return null;
	}
	
	private void callCreateStandAloneProcess(Bio task_bio)
	{    
        output("callCreateStandAloneProcess");
        try
		{
			BioRef task_bioref = task_bio.getBioRef();
			UnitOfWork uow = reopenUnitOfWork();
		    Bio app_bio = getWorkflowAddressBio(uow);
		 
			// Unlike the three-argument call in the other tests, this createProcess also receives
			// the task reference, tying the new process to the client-made task.
			wfservice.createProcess(PROCESS3_NAME_PATTERN, app_bio.getBioRef(), task_bioref, true);
		}
		catch(Exception e)
		{
			exceptionHandler(e);
			fail("Error: callCreateStandAloneProcess()");
		}
		
	}


	/**
	 * To check that the process graph has completed by checking its state
	 */

	private boolean validateProcess3Completion(boolean process_failure)
	{
        output("validateProcess3Completion");
        // Extra logging when the inherited standalonedebug flag is on.
        if (standalonedebug)
        {
            output("Enter validateProcess3Completion().");
        }
            
		try
		{
			UnitOfWork uow = reopenUnitOfWork();
            Metadata md = WfUtil.getMetaData();
            // Resolves the definition and version IDs from metadata; the query then matches any
            // instance of that version in state 2, which this test takes as completed.
            String process_id = getProcessID(md, PROCESS3_NAME_PATTERN);
			String process_ver_id = getProcessVerID(md, process_id);
			
			StringBuffer sb = new StringBuffer();
			sb.append("workflow_process.process_ver_id = '" + process_ver_id + "'" );
			sb.append(" AND workflow_process.workflow_state = 2");
            if (standalonedebug)
            {
                output("Check the result: " + sb.toString());
            }
			Query q = new Query("workflow_process", sb.toString(), null) ;
			BioCollection bios = uow.findByQuery(q);
			
            if (bios.size() <= 0)
			{
                if (process_failure)
                {
                	fail("Error:  validateProcess3Completion in WorkflowAPITestCase");
                }
                return false;    
			}
			else
			{
                uow.save();
                return true;
			}
			
			
			
		}
		catch (Throwable t)
		{
            // The catch takes Throwable, so a fail raised inside the try is caught here too and
            // reported again with t.toString().
            exceptionHandler(t);
            fail("Error" + t.toString());
        }
		return false;
	}
	
	/**
	 * Modifies the country of the first address in state 'ca' so that
	 * the standalone task can complete.
	 */
	
	private void callAutoCompleteStandAloneTask() throws EpiException
	{
		
		// When several addresses have state_lkp 'ca', the one changed is whichever the query
		// returns first; no match fails the test.
		UnitOfWork uow = reopenUnitOfWork();
		String str = "address.state_lkp='ca'";
		Query q = new Query("address", str, null);
		BioCollection bios = uow.findByQuery(q);


		
		if (bios.size() > 0)
		{
			
			Bio t_bio = bios.elementAt(0);
			t_bio.set("country_lkp", "TH");
        
			uow.save();
		}
		else
			fail("callAutoCompleteStandAloneTask: can not find the address bio.");
        
		uow.save();    
		
	}
	
			
	
	
    /**
     * Finds the P3_Activity1 row of this instance in IWfState.STATE_ERROR; exactly one must exist,
     * otherwise the test fails. It sets the first variable of its process to "2", saves, and
     * passes the rows to recoverActivityChangeStateError.
     */
    private void callActivityRecover(UnitOfWork uow)
    {
        try
        {
            String process_gid = getProcessInstanceID(uow, PROCESS3_NAME_PATTERN);
            HelperBio h_bio = uow.createHelperBio("workflow_activity");
            h_bio.set("activity_name", PROCESS3_ACTIVITY1_NAME);
            h_bio.set("process_instance_id", process_gid);
            h_bio.set("activity_state", new Integer(IWfState.STATE_ERROR));
            Query q = h_bio.getQuery();
            System.out.println("Query: " + q.getQueryExpression());
            BioCollection bios = uow.findByQuery(q);
            if (bios.size() == 1)
            {
            	
                Bio a_bio = bios.elementAt(0);
                // elementAt(0) requires the process to have at least one variable; an empty
                // collection throws and ends in the generic failure below.
                BioCollection vars = (BioCollection) a_bio.getBio("ProcessLink").get("varsLink");
                Bio v_bio = vars.elementAt(0);
               v_bio.set("value", "2");
                uow.save();
                // The variable change is saved first, so the stored value is already "2" when
                // recovery runs on the activity rows.
                wfservice.recoverActivityChangeStateError(bios);
            }
            else
                fail("Error: callActivityRecover: number of activity instance should be exactly one.");
        }
        catch (Throwable t)
        {
            exceptionHandler(t);
            fail("Error: callActivityRecover: reason unidentified");
        }
    }
	
}
