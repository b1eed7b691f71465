/*
 * Drives a concurrent load test of the workflow engine. testLoadTest starts NUM_WORKFLOW_THREADS
 * WorkflowThread instances, waits for all of them, and fails if any thread recorded a Throwable.
 * Each thread creates task bios through createTask, starts a 'my workflow' process for each one,
 * and steps the process through its activities by changing task attributes and saving. After each
 * save it reads the task and process states back with fresh units of work. The threads share one
 * Vector of created bio refs and report errors through their _failure field.
 */
package com.quaretec.shr.workflow.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.workflow.IWfState;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

import java.util.Calendar;
import java.util.Vector;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

public class WorkflowLoadTest extends ServerSideEpnyTestCase {
  
  /**
   * Read once when the class loads; it is null if the system property is not set, and getUOW
   * passes it on as the application name.
   */
  private static final String APPNAME = System.getProperty("application.name");
  
  private static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowLoadTest.class);
  
  /**
   * When true, each thread prints progress lines to standard output at every step.
   */
  protected static boolean _debug = true;
  
  /**
   * Total load is NUM_WORKFLOW_THREADS × NUM_WORKFLOWS_PER_THREAD, so 10 × 10 gives 100 tasks and
   * 100 processes. These fields are non-final statics, so they can be changed before testLoadTest
   * builds its threads.
   */
  protected static int NUM_WORKFLOW_THREADS = 10;
  protected static int NUM_WORKFLOWS_PER_THREAD = 10;
  
  
  /*********************************************************************************************
   *    Task BO
   *********************************************************************************************/
  
  public static final String TASK_BIO = "task";
  /**
   * Attribute names of the task bio. createTask sets all of them, and WorkflowThread changes
   * percent_completed and description to move the workflow's activities along.
   */
  public static final String TASK_ID = "task_id";
  public static final String TASK_DESCRIPTION = "description";
  public static final String TASK_ASSIGNED_GROUP_QUEUE_ID = "assigned_group_queue_id";
  public static final String TASK_ASSIGNED_AGENT_ID = "assigned_agent_id";
  public static final String TASK_PRIORITY = "priority";
  public static final String TASK_PROGRESS_STATUS = "progress_status_lkp";
  public static final String TASK_ACTION_TO_TAKE = "action_to_take_lkp";
  public static final String TASK_PERCEIVED_PRIORITY = "perceived_priority_lkp";
  public static final String TASK_DETERMINED_PRIORITY = "determined_priority_lkp";
  public static final String TASK_ESCALATED_FLAG = "escalated_flag";
  public static final String TASK_REMINDER_FLAG = "reminder_flag";
  public static final String TASK_DATE_ENTERED = "date_entered";
  public static final String TASK_PERCENT_COMPLETED = "percent_completed";  
  
  
  
  public WorkflowLoadTest( String name ){
    super(name);
    
  }


  public void setUp() throws Exception {
    super.setUp();
  }
  
  public void tearDown() throws Exception{
    super.tearDown();
  }

  /**
   * Builds a standalone unit of work with optimistic transactions and a dummy context that holds a
   * single role. Every call returns a new instance.
   */
  public static UnitOfWork getUOW(){
    return new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC,new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}));
  }
  
  /**
   * Runs in three phases: build all threads, start them all, then join them all. The failure check
   * comes only after every join, so a slow thread is never judged before it finishes.
   */
  public void testLoadTest(){
    Vector biosToRemove = new Vector();    
     
    Vector workflowThreads = new Vector();
    UnitOfWork uow = null;
    try {
      
      for(int i = 0; i < NUM_WORKFLOW_THREADS; i++){
        WorkflowThread workflowThread = new WorkflowThread("WorkflowThread"+i, 
            NUM_WORKFLOWS_PER_THREAD, biosToRemove);
        workflowThreads.add(workflowThread);
      }
      
      // The threads are started in a separate loop after they are all built, so they run at the
      // same time rather than one after another.
      for(int i = 0; i < workflowThreads.size(); i++){
        ((WorkflowThread)workflowThreads.get(i)).start();
      }
      // join makes the main thread wait for each worker and makes that worker's _failure write
      // visible to the check below.
      for(int i = 0; i < workflowThreads.size(); i++){
        ((WorkflowThread)workflowThreads.get(i)).join();
      }
      for(int i = 0; i < workflowThreads.size(); i++){
        WorkflowThread finished = (WorkflowThread)workflowThreads.get(i);
        // Only the first Throwable per thread is kept, so the message names one error even if
        // several tasks in that thread failed.
        if(finished._failure != null)
          Assert.fail("Thread "+finished._threadName+" failed: "+finished._failure);
      }
    }
    catch(Exception ex){
      // Exceptions such as InterruptedException from join are printed and do not fail the test.
      // Assert.fail throws an Error, which this catch does not intercept, so a recorded thread
      // failure still fails the test.
      ex.printStackTrace();
    }
    finally{
      try{
        if(uow != null)
          uow.close();
      }
      catch(Exception ex){
        ex.printStackTrace();
      }
    }    
  }
  
  /**
   * Builds a suite with just the testLoadTest case, so the JUnit runner runs only the load test.
   */
  public static junit.framework.Test suite(){
    TestSuite testSuite = new TestSuite();
    
    try{           
       testSuite.addTest(new WorkflowLoadTest("testLoadTest"));
     
    }
    catch (Exception e) { e.printStackTrace(); } 
    
    return testSuite;
  }  
  
  /**
   * Creates a task bio with a new GUID id, default lookup values, zero flags and percent, and the
   * current time. It saves through the caller's unit of work, so the bio is persisted before any
   * workflow is attached to it.
   */
  public static Bio createTask(UnitOfWork uow) throws EpiDataException, EpiException {
    Bio bio = uow.createBio(TASK_BIO);
    GUID taskID = new GUID();
    bio.set(TASK_ID, taskID);
    
    bio.set(TASK_DESCRIPTION, "none");
    
    //get the Lookup ID for each Attribute in a Lookup Attribute Domain with a specific label
    bio.set( TASK_PERCEIVED_PRIORITY, getLookupIDFromValue(TASK_BIO,TASK_PERCEIVED_PRIORITY,"normal"));
    bio.set( TASK_DETERMINED_PRIORITY, getLookupIDFromValue(TASK_BIO,TASK_DETERMINED_PRIORITY,"normal"));
    bio.set( TASK_PROGRESS_STATUS, getLookupIDFromValue(TASK_BIO,TASK_PROGRESS_STATUS,"open"));
    bio.set( TASK_ACTION_TO_TAKE, getLookupIDFromValue(TASK_BIO,TASK_ACTION_TO_TAKE,"unknown"));
    // Priority and both flags are set as the string "0", while percent_completed below is an
    // Integer, which is the value the workflow steps later raise.
    bio.set( TASK_PRIORITY, "0");
    bio.set( TASK_ESCALATED_FLAG , "0");
    bio.set( TASK_REMINDER_FLAG, "0");
    
    
    bio.set(TASK_DATE_ENTERED, Calendar.getInstance());
    
    bio.set(TASK_PERCENT_COMPLETED, new Integer(0));
    
    uow.save();
    return bio;
  }
  
  /**
   * Resolves a lookup label, for example "open" on progress_status_lkp, to its lookup ID through
   * the bio type's attribute domain. It throws EpiException when the attribute has no domain.
   */
  public static String getLookupIDFromValue(String bioType,String attribute, String value) throws EpiException{
      String label = null;
      Metadata md = Metadata.getInstance();
      BioType biotype = md.getBioType(bioType);
      AttributeType attrType = biotype.getAttributeType(attribute);
      // The cast assumes a lookup attribute. A domain of another kind throws ClassCastException
      // here instead of reaching the EpiException branch.
      LookupAttributeDomain lad = (LookupAttributeDomain)attrType.getAttributeDomain();
      if(lad != null)
          label = lad.getLookupID(value);
      else
          throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN",
              "No attribute lookup domain for bio={0} attribute={1} value={2}",
              new Object[]{bioType, attribute, value} );
  
      return label;
  }
 
  /**
   * Creates a number of tasks on its own thread and drives each one
   * through the 'my workflow' process, checking task and process states.
   */
  public class WorkflowThread extends Thread {

    /**
     * Name used in debug output and in the failure message.
     */
    protected String _threadName;
    protected int _numTasksToCreate;
    /**
     * The same Vector is shared by every thread; Vector's add is synchronized, so concurrent adds
     * do not lose entries.
     */
    protected Vector _biosToRemove;
    /**
     * Written by this thread and read by the test thread after join; it holds the first Throwable
     * only.
     */
    protected Throwable _failure;
    
    public WorkflowThread(String threadName, int numTasksToCreate, Vector biosToRemove){
      _threadName = threadName;
      _numTasksToCreate = numTasksToCreate;
      _biosToRemove = biosToRemove;
    }
    
    public void run(){
      // Sets the super-user context for this thread before any service is obtained, since each
      // worker runs on its own thread.
      EpnyServiceManagerServer.getInstance().setSuperUserContext();
      // Each iteration gets its own BioService and unit of work, so one failed task is recorded
      // and the loop moves on to the next.
      for(int i = 0; i < _numTasksToCreate; i++){
        BioService bio_service = null;
        UnitOfWork uow = null;
        Bio taskBio = null;
        try {
          bio_service = WfUtil.getBioService();
          uow = bio_service.getUnitOfWork();
          
          taskBio = WorkflowLoadTest.createTask(uow);
          if(_debug){
            System.out.println("Creator thread "+_threadName+" creating task "
              +taskBio.getString("task_id")+" "+(i+1)+"/"+_numTasksToCreate);
          }
          // The task's ref is added as soon as the task is saved, before its workflow runs.
          _biosToRemove.add(taskBio.getBioRef());
          
         
          
          
          if(_debug){
            System.out.println("["+_threadName+"] kicking off workflow 'my workflow' for bio "
              +taskBio.getBioRef().getKeyString());
          }
          WorkflowService wfservice = WfUtil.getWorkflowService();
          // Starts a 'my workflow' process bound to the task and returns the ref of its process
          // bio, which every state check below uses.
          BioRef processBioRef = wfservice.createProcess("my workflow",taskBio.getBioRef(), true);
          // Releases the workflow service before polling states, which go through separate
          // BioService instances.
          wfservice.cleanup();
          
          // after creating the workflow, we should have a percent completion task 
          // which was auto-started
          
          //complete pc1t
          if(_debug)
          {
            System.out.println(
                "["+_threadName+"] completing activity pc1t for bio " 
                  +taskBio.getBioRef().getKeyString());
          }  
          // Each step follows the same pattern: check that the activity is running, change the
          // attribute that completes it, save, then check that it completed. The check after save
          // expects the save itself to have advanced the workflow.
          assertTaskRunning("pc1t",processBioRef);  
          taskBio.set(TASK_PERCENT_COMPLETED, new Integer(25));              
          uow.save();
          assertTaskCompleted("pc1t",processBioRef); 
          
          //complete pc2t
          if(_debug)
          {
            System.out.println(
                "["+_threadName+"] completing activity pc2t for bio " 
                  +taskBio.getBioRef().getKeyString());
          }  
          assertTaskRunning("pc2t",processBioRef);  
          taskBio.set(TASK_PERCENT_COMPLETED, new Integer(50));              
          uow.save();
          assertTaskCompleted("pc2t",processBioRef);          
          
          //complete d1t
          if(_debug)
          {
            System.out.println(
                "["+_threadName+"] completing activity d1t for bio " 
                  +taskBio.getBioRef().getKeyString());
          }  
          assertTaskRunning("d1t",processBioRef);
          // The d1t and d2t activities are driven by description changes instead of
          // percent_completed.
          taskBio.set(TASK_DESCRIPTION, "d1");              
          uow.save();
          assertTaskCompleted("d1t",processBioRef);
          
          //complete pc3t
          if(_debug)
          {
            System.out.println(
                "["+_threadName+"] completing activity pc3t for bio " 
                  +taskBio.getBioRef().getKeyString());
          }  
          assertTaskRunning("pc3t",processBioRef);
          taskBio.set(TASK_PERCENT_COMPLETED, new Integer(75));           
          uow.save();          
          assertTaskCompleted("pc3t",processBioRef); 
          
          
          //complete d2t
          if(_debug)
          {
            System.out.println(
                "["+_threadName+"] completing activity d2t for bio " 
                  +taskBio.getBioRef().getKeyString());
          }  
          assertTaskRunning("d2t",processBioRef);         
          taskBio.set(TASK_DESCRIPTION, "d2");              
          uow.save();
          assertTaskCompleted("d2t",processBioRef);
          
          //complete pc4t
          if(_debug)
          {
            System.out.println(
                "["+_threadName+"] completing activity pc4t for bio " 
                  +taskBio.getBioRef().getKeyString());
          }
          assertTaskRunning("pc4t",processBioRef);  
          taskBio.set(TASK_PERCENT_COMPLETED, new Integer(100));          
          uow.save(); 
          assertTaskCompleted("pc4t",processBioRef); 
          
          
          // After pc4t at 100%, the whole process must report state 2.
          assertProcessCompleted(processBioRef);
          if(_debug){
            System.out.println("["+_threadName+"] finished workflow for bio "
              +taskBio.getBioRef().getKeyString());
          }
          
        } catch (Throwable ex){
          System.out.println("Thread "+_threadName+" failed with exception:");
          ex.printStackTrace();
          if(_failure == null) _failure = ex;
        }finally{

          if(bio_service != null) bio_service.cleanup();        
        }
      }
    }
    
    // task states: 0 = not started, 1 = running, 2 = completed
    public void assertTaskRunning(String taskName, BioRef processBioRef) throws Exception{
      // getTaskState returns -10 when no matching task row exists, so that case fails this check
      // just as a wrong state does.
      int state = getTaskState(taskName, processBioRef);
      Assert.assertTrue("Task "+taskName+" is not STATE_RUNNING. Task state was "+state,
          state == 1);
    }
    public boolean isTaskRunning(String taskName, BioRef processBioRef) throws Exception{
      return (getTaskState(taskName, processBioRef) == 1);
    }
    
    
    public void assertTaskCompleted(String taskName, BioRef processBioRef) throws Exception{
      int state = getTaskState(taskName, processBioRef);
      Assert.assertTrue("Task "+taskName+" is not STATE_COMPLETED. Task state was "+state,
          state == 2);
    } 
    public boolean isTaskCompleted(String taskName, BioRef processBioRef) throws Exception{
      return (getTaskState(taskName, processBioRef) == 2);
    }
    
    public void assertTaskNotStarted(String taskName, BioRef processBioRef) throws Exception{
      int state = getTaskState(taskName, processBioRef);
      Assert.assertTrue("Task "+taskName+" is not NOT_STARTED. Task state was "+
          state,state == 0);
    } 
    public boolean isTaskNotStarted(String taskName, BioRef processBioRef) throws Exception{
      return (getTaskState(taskName, processBioRef) == 0);
    }
    
    
    
    /**
     * Finds the workflow_task row with the given name that belongs to the given process, by
     * following its ActivityLink and then ProcessLink. It reads task_state through a short-lived
     * unit of work and cleans up in finally.
     */
    public int getTaskState(String taskName, BioRef processBioRef) throws Exception{
      BioService bio_service = null;
      UnitOfWork uow = null;
      try {
        bio_service = WfUtil.getBioService();
        uow = bio_service.getUnitOfWork();
        
        // The task name is quoted into the query text and the process ref is added by
        // QueryHelper.getBioString. Resulting text: workflow_task.task_name='pc1t' AND
        // workflow_task.ActivityLink.ProcessLink=<bio string>.
        Query query = new Query("workflow_task", 
            "workflow_task"+"."+"task_name"+"="+"'"+taskName+"' AND "
            +"workflow_task"+"."
            +"ActivityLink"+"."
            +"ProcessLink"+"="
            +QueryHelper.getBioString(processBioRef),null);
        
        
        BioCollection runningBios = uow.findByQuery(query);
          
        if(runningBios != null && runningBios.size() > 0){
          // Only the first match is read. A null or non-numeric task_state throws
          // NumberFormatException.
          return Integer.parseInt(runningBios.elementAt(0).getString("task_state"));
        }
        else{
          // -10 lies outside the 0–2 states, so no is/assert method matches it.
          return -10;
        }
      }
      finally
      {
        if(bio_service != null)
          bio_service.cleanup();  
      }       
    }  
    
    public void assertProcessCompleted(BioRef processBioRef) throws Exception{
      int state = getProcessState(processBioRef);
      Assert.assertTrue("Process "+processBioRef.getKeyString()
          +" is not STATE_COMPLETED. Process state was "+state, 
          state == 2);
    } 
    public boolean isProcessCompleted(BioRef processBioRef) throws Exception{
      return (getProcessState(processBioRef) == 2);
    }
    
    /**
     * Fetches the process bio directly by ref and parses its workflow_state, where 2 means
     * completed for assertProcessCompleted.
     */
    public int getProcessState(BioRef processBioRef) throws Exception{
      BioService bio_service = null;
      UnitOfWork uow = null;
      try {
        bio_service = WfUtil.getBioService();
        uow = bio_service.getUnitOfWork();
        
        Bio processBio = uow.fetchBio(processBioRef);
          
        return Integer.parseInt(processBio.getString("workflow_state"));
      }
      finally
      {
        if(bio_service != null)
          bio_service.cleanup();  
      }       
    }  
      
    
    /**
     * Builds a query-by-example on workflow_task with task_state set to IWfState.STATE_COMPLETED,
     * not limited to any process. It returns the first match's ref, or null when none is found.
     */
    public BioRef getRunningTask()throws Exception{
      BioService bio_service = null;
      UnitOfWork uow = null;
      try {
        bio_service = WfUtil.getBioService();
        uow = bio_service.getUnitOfWork();
        
        HelperBio taskBio = uow.createHelperBio("workflow_task");
        taskBio.set("task_state", new Integer(IWfState.STATE_COMPLETED));
        BioCollection runningBios = uow.findByQuery(taskBio.getQuery());
        if(runningBios != null && runningBios.size() > 0){
          return runningBios.elementAt(0).getBioRef();
        }
        else{
          return null;
        }        
      }
      finally
      {
        if(bio_service != null)
          bio_service.cleanup();  
      }    
    }
  }    
  
  
  
  
}
