/*
 * Database-backed jBPM test checking that a BioRef stored as a process variable comes back equal
 * after the process instance is saved and reloaded. setUp logs in and installs the session token
 * on the service manager, and tearDown logs that token out. testBioPayload deploys a two-task
 * process and attaches a reference made by createBio at the first task. After a new transaction
 * and reload, it reads the value back at the second task. getLookupID and getTaskInstance are
 * linear searches that feed that flow.
 */
package com.quaretec.shr.jbpm.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.jbpm.context.exe.ContextInstance;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.taskmgmt.exe.TaskInstance;

public class BioPayloadTest extends AbstractDbTestCase {
	/**
	 * Linear flow: the start goes to task node 'a', then 'b', then 'end', so ending each task
	 * moves the token one node on.
	 */
	String procDefXML =	"<process-definition name='bio payloadtest' >" +
			"  <start-state>" +
			"    <transition to='a' />" +
			"  </start-state>" +
			"  <task-node name='a'>" +
			"    <task name='create bio' />" +
			"    <transition to='b' />" +
			"  </task-node>" +
			"  <task-node name='b'>" +
			"    <task name='fetch bio' />" +
			"    <transition to='end' />" +
			"  </task-node>" +
			"  <end-state name='end' />" +
			"</process-definition>";
	
	private final static String appName=System.getProperty("application.name");
	/**
	 * Bounds the random last-name suffix to 0 to 7999.
	 */
	private final static int MAX_NAMES = 8000;
	private String ssoToken = null;

	/**
	 * Logs in with fixed credentials and sets the returned token as the security handle; any
	 * failure is only printed.
	 */
	public void setUp() {
		try {
			super.setUp();
			String username = "admin";
			String password = "admin";

			// login
			ssoToken = SSOManager.validate(username, password);
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			mgr.setSecurityHandle(ssoToken);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void tearDown() throws Exception {
		SSOManager.logout(ssoToken);
		super.tearDown();
	  }

	/**
	 * Returns the ID of the first lookup in the category whose code string equals the given code,
	 * or null when none matches or metadata throws EpiException.
	 */
	private GUID getLookupID(String lookupCategoryName, String lookupCodeString) {
		Metadata metadata;
		try {
			metadata = Metadata.getInstance();
			LookupCategory lookupCategory = metadata.getLookupCategory(lookupCategoryName);
			List lookups = lookupCategory.getLookups();
			ListIterator listIterator = lookups.listIterator();
			while (listIterator.hasNext()) {
				LookupCategory.Lookup lookup = (LookupCategory.Lookup)listIterator.next();

				String codeString = lookup.getCodeString();
				if (codeString.equals(lookupCodeString)) {
					return lookup.getLookupID();
				}
			}
		} catch (EpiException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * Builds an individual_customer record in an optimistic unit of work, saves it and returns its
	 * reference; it returns null if any step throws. cleanup runs whenever the service was
	 * obtained.
	 */
	private BioRef createBio() {
		BioService bs=null;
		GUID itemGUID = null;
		BioRef bioRef = null;

		try {
			bs=BioServiceUtil.getBioService(appName, UnitOfWork.TRANSACTION_OPTIMISTIC);

			// create a unit of work
			UnitOfWork uow = bs.getUnitOfWork();
		
			// create the new bio
			Bio bio = uow.createBio("individual_customer");
		
			// set some data 
			bio.set("first_name","Joe");
		
			// For example, a random value of 0.5 gives 0.5*8000 = 4000, so the last name is
			// "Joe4000".
			String lname = "Joe" + (int)(Math.random()*(double)MAX_NAMES);  //likely a different value with each run
			bio.set("last_name",lname);
			bio.set("locale_id","en_US");
			// A missing lookup yields null, which is then set as the field value.
			itemGUID = getLookupID("active_status", "active");
			bio.set("active_status_lkp",itemGUID);
	        itemGUID = getLookupID("customer_category", "customer");
	        bio.set("customer_category_lkp",itemGUID);
	        itemGUID = getLookupID("tier", "unknown");
	        bio.set("natural_tier_lkp",itemGUID);
	        
	        new SimpleDateFormat("MM/dd/yyyy").format(new Date());
	        bio.set("date_entered", Calendar.getInstance());
			        
			// save the changes
			uow.save();
			
			bioRef = bio.getBioRef();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (bs != null) bs.cleanup();
		}
		return bioRef;
	}	

  /**
   * Returns the first task instance whose name equals taskName, or null; taskName must be
   * non-null.
   */
  private TaskInstance getTaskInstance(ProcessInstance processInstance, String taskName) {
    TaskInstance taskInstance = null;
    Collection taskInstances = processInstance.getTaskMgmtInstance().getTaskInstances();
    Iterator iter = taskInstances.iterator();
    while (iter.hasNext()) {
      taskInstance = (TaskInstance)iter.next();
      if (taskName.equals(taskInstance.getName())) {
          return taskInstance;
      }
    }
    return null;
  }
  
  public void testBioPayload() {
    
	GraphSession graphSession = jbpmContext.getGraphSession();

	ProcessDefinition processDefinition = ProcessDefinition.parseXmlString(procDefXML);
    graphSession.deployProcessDefinition(processDefinition);

    newTransaction();

    graphSession = jbpmContext.getGraphSession();
    processDefinition = graphSession.loadProcessDefinition(processDefinition.getId());
    ProcessInstance processInstance = new ProcessInstance(processDefinition);
    // Leaves the start state, entering node 'a' and creating the 'create bio' task instance.
    processInstance.signal();
    jbpmContext.save(processInstance);    

    newTransaction();
    
    graphSession = jbpmContext.getGraphSession();
    processInstance = graphSession.loadProcessInstance(processInstance.getId());

    // Keeps the id so the instance can be loaded again after the next transaction.
    long pid = processInstance.getId();
    
    TaskInstance taskInstance = getTaskInstance(processInstance, "create bio");
    BioRef bioRef = createBio();
    ContextInstance contextInstance = taskInstance.getContextInstance();
    // Sets the variable on the task's token, so it is stored with the process context and
    // persisted with the instance.
    contextInstance.setVariable("bioRef", bioRef, taskInstance.getToken());

    // Ending the task takes the token to node 'b', which creates the 'fetch bio' task that is
    // looked up after the reload.
    taskInstance.end();
    assertTrue(taskInstance.hasEnded());
    jbpmContext.save(processInstance);

    newTransaction();

    graphSession = jbpmContext.getGraphSession();
    processInstance = graphSession.loadProcessInstance(pid);

    taskInstance = getTaskInstance(processInstance, "fetch bio");
    contextInstance = taskInstance.getContextInstance();
    BioRef bioRef2 = (BioRef) contextInstance.getVariable("bioRef", taskInstance.getToken());

    taskInstance.end();
    jbpmContext.save(processInstance);
    
    // Compares the reference read back after persistence with the one originally stored.
    assertEquals(bioRef, bioRef2);
  }  
  
}
