/*
 * Runs hand-driven checks of the workflow API against a live data store. The checks list processes
 * and activities by category, create and edit request bios, complete a running work item named
 * Task1, terminate a running 'request Process', and print the reminder times held in metadata.
 * Each data test gets its own BioService and unit of work and cleans up the service in finally.
 * Several tests rely on rows already present, such as a running Task1 or a running process.
 */
package com.quaretec.shr.workflow.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.WfReminderTime;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.workflow.IWfState;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;
import com.quaretec.shr.workflow.publicutil.WfMetaUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class WorkflowTest2 extends WorkflowAPITestCase{

  public WorkflowTest2( String name ){
    super(name);
    
  }
  
  public void setUp() throws Exception {
    super.setUp();
  }
  
  public void tearDown() throws Exception{
    super.tearDown();
  }
  
  /**
   * Fixed ID and lookup values copied into the request created by testCreateRequest.
   */
  public static String REQUEST_ATTRVAL_CUSTOMER_ID_ANY = "6BEFD3AB0A03FFFF00192B2394D92C62";
  public static String REQUEST_ATTRVAL_PRODUCT_ID_ANY = "6BEFD3E70A03FFFF00192B23177DE8C0";  
  public static String REQUEST_ATTRVAL_RELATED_TYPE_LKP_ANY = "90DF2AAC0A03FFFF003EE84958E348FC";
  public static String REQUEST_ATTRVAL_PROBLEM_AREA_LKP_ANY = "90DF29EE0A03FFFF003EE8498FC08181";
  
  public static String REQUEST_ATTRVAL_PROGRESS_STATUS_LKP_OPEN = "32686A3FA56B4B9EBE02781D5B8C42E8";
  public static String REQUEST_ATTRVAL_PROGRESS_STATUS_LKP_CLOSED = "90DF2C650A03FFFF003EE849063A2015";
  public static String REQUEST_ATTRVAL_ROUTING_REFCODE = "AGNT_demo";
  public static String INDIVIDUAL_ATTRVAL_ID = "6BEFD3830A03FFFF00192B23CBC74B35";
  
  /**
   * Fills the paired ID and name vectors as output parameters. It then lists activities for the
   * first process found, once by GUID and once by the name read back for that GUID. If the
   * category has no process, get(0) throws ArrayIndexOutOfBoundsException.
   */
  public void test_wf_category() throws EpiException {
        Metadata md = WfUtil.getMetaData();
        Vector v_process_id = new Vector();
        Vector v_process_name = new Vector(); 
        WfMetaUtil.getProcessNamesByCategory(md, "Sales Stage", "request", "en_US", 
                    v_process_id, v_process_name);
        
        for(int i = 0; i < v_process_name.size(); i++){
            System.out.println("process name: " + v_process_name.get(i));
        }      
  
  Vector v_activity_id = new Vector();
  Vector v_activity_name = new Vector();
  WfMetaUtil.getActivityNames(md, (GUID)v_process_id.get(0),"en_US",
  v_activity_id, v_activity_name);
  for(int i = 0; i < v_activity_name.size(); i++){
  System.out.println("Activity name: "+v_activity_name.get(i));
  }

  // New vectors are made so the second lookup's results are not added on top of the first.
  v_activity_id = new Vector();
  v_activity_name = new Vector();
  WfMetaUtil.getActivityNames(md, md.getWorkflowProcess((GUID)v_process_id.get(0)).getName(),"en_US",
  v_activity_id, v_activity_name);
  for(int i = 0; i < v_activity_name.size(); i++){
  System.out.println("Activity name: "+v_activity_name.get(i));
  }
  }  
  
  /**
   * Creates one request bio with fixed IDs, an "open" progress status and description "1", which
   * is the value testChgDescription flips.
   */
  public void testCreateRequest() throws EpiException {
     BioService bio_svc = null;
     UnitOfWork uow = null;
     
     try {
      bio_svc = WfUtil.getBioService();     
      uow = bio_svc.getUnitOfWork();
    
      Bio req_bio = uow.createBio("request");
      req_bio.set ("progress_status_lkp", REQUEST_ATTRVAL_PROGRESS_STATUS_LKP_OPEN);
      req_bio.set ("product_id", REQUEST_ATTRVAL_PRODUCT_ID_ANY);	
      req_bio.set ("problem_area_lkp", REQUEST_ATTRVAL_PROBLEM_AREA_LKP_ANY);
      req_bio.set ("customer_id", REQUEST_ATTRVAL_CUSTOMER_ID_ANY);
      req_bio.set ("related_type_lkp", REQUEST_ATTRVAL_RELATED_TYPE_LKP_ANY);
      req_bio.set ("individual_contact_id", INDIVIDUAL_ATTRVAL_ID);
      req_bio.set ("description", "1");
      req_bio.set ("routing_reference_code", REQUEST_ATTRVAL_ROUTING_REFCODE); 
      
      uow.save ();
      req_bio.getString ("request_id");
      // The finally block calls cleanup again after this one.
      bio_svc.cleanup(); 
     }
     finally {
      if (bio_svc != null) bio_svc.cleanup();    
     }
  }
  
  /**
   * Loads every request bio and flips each numeric description with 1 - value, saving after each
   * change. "1" becomes "0", "0" becomes "1", and "5" becomes "-4". Null descriptions are skipped.
   */
  public void testChgDescription() throws EpiException {
     BioService bio_svc = null;
     UnitOfWork uow = null;
     
     try {
      bio_svc = WfUtil.getBioService();     
      uow = bio_svc.getUnitOfWork();
      
      HelperBio h_bio = uow.createHelperBio("request");
      BioCollection bios = uow.findByQuery(h_bio.getQuery());   
      for(int i = 0; i < bios.size(); i++){
        Bio req_bio = bios.elementAt(i);
        String desc = req_bio.getString ("description");
        if (desc == null)
          continue;
        try {
            // Integer.decode also accepts forms such as "0x1F" or "#1F". Text that does not parse
            // is caught below and left unchanged.
            Integer i_desc = Integer.decode(desc);
            req_bio.set("description", new Integer(1 - i_desc.intValue()).toString());
            uow.save();
        }
        catch(NumberFormatException nfe){
        }    
      } 
     }
     finally {
      if (bio_svc != null) bio_svc.cleanup();    
     }      
  }

  /**
   * Finds workflow_task rows named Task1 in STATE_RUNNING and completes the first one through the
   * workflow service, using its workflow_task_id as a GUID.
   */
  public void testCompleteTask() throws EpiException {
     WorkflowService wf_svc = null; 
     BioService bio_svc = null;
     UnitOfWork uow = null;
     
     try {
      bio_svc = WfUtil.getBioService();     
      uow = bio_svc.getUnitOfWork();
      
      HelperBio h_bio = uow.createHelperBio("workflow_task");
      h_bio.set("task_name", "Task1");
      // 1 = running
      h_bio.set("task_state", new Integer(IWfState.STATE_RUNNING));
      
      BioCollection t_bios = uow.findByQuery(h_bio.getQuery());   
      
      if(t_bios.size() == 0){
        // fail throws, so the code below never runs on an empty result.
        fail("The task does not exist: Task1");
      }
      
      wf_svc = WfUtil.getWorkflowService();    
      Bio t_bio = t_bios.elementAt(0);
      
      wf_svc.completeWorkitem(new GUID(t_bio.getString("workflow_task_id")));

     }
     finally {
      if (bio_svc != null) bio_svc.cleanup();    
     }       
  }
  
  /**
   * Terminates the first running 'request Process' instance by its process_instance_id, and fails
   * if no such process is running.
   */
  public void testTerminateProcess() throws EpiException {
     WorkflowService wf_svc = null; 
     BioService bio_svc = null;
     UnitOfWork uow = null;
     
     try {
      bio_svc = WfUtil.getBioService();     
      uow = bio_svc.getUnitOfWork();
      
      HelperBio h_bio = uow.createHelperBio("workflow_process");
      h_bio.set("process_name", "request Process");
      // 1 = running
      h_bio.set("workflow_state", new Integer(1));
      
      BioCollection p_bios = uow.findByQuery(h_bio.getQuery());   
      
      if(p_bios.size() == 0){
        fail("The process does not exist: request Process.");
      }
      
      wf_svc = WfUtil.getWorkflowService();    
      Bio p_bio = p_bios.elementAt(0);
      
      wf_svc.terminateProcess(new GUID(p_bio.getString("process_instance_id")));

     }
     finally {
      if (bio_svc != null) bio_svc.cleanup();    
     }       
  }

 /**
  * Walks every workflow task in metadata and prints each reminder's task ID, offset unit and
  * offset. Tasks without a reminder list are skipped, and the reminder time is printed only when
  * it is set.
  */
 public void testTaskReminderLoad() throws EpiException {
   Metadata md = WfUtil.getMetaData();
   Iterator tasks = md.getWorkflowTasks();
   
   while(tasks.hasNext()){
     Task t = (Task)tasks.next();
     ArrayList reminders = t.getReminderTimes();
     if(reminders == null) 
       continue;
     
     for (int i = 0; i < reminders.size(); i++){
       WfReminderTime r = (WfReminderTime)reminders.get(i);
       System.out.println("\n\n Task ID: " + r._task_id);
       System.out.println("\n Reminder Offset Unit: " + r._reminder_offset_unit);
       System.out.println("\n Reminder Offset: " + r._reminder_offset);
       if(r._reminder_time != null)
         System.out.println("\n Reminder Time: " + r._reminder_time);
     }          
   } 
 }
}
