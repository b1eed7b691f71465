/*
 * Test that ending a process instance while its only task is still open marks the instance as
 * ended once persisted. It deploys a one-task definition and starts an instance in a new
 * transaction. After reloading, it checks the open task's name and renames it. It then ends the
 * instance, saves, and reloads once more to assert hasEnded.
 */
package com.quaretec.shr.jbpm.test;

import java.util.Collection;

import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.taskmgmt.exe.TaskInstance;

public class JbpmProcInstanceTest extends AbstractDbTestCase {
  String procDefXML = "<process-definition name='test1' >  <start-state>    <transition to='a' />  </start-state>  <task-node name='a'>    <task name='clean ceiling' />    <transition to='end' />  </task-node>  <end-state name='end' /></process-definition>";

  @SuppressWarnings("unchecked")
public void testTerminateRunningProcessInstance() {
	  GraphSession graphSession = jbpmContext.getGraphSession();
	    
	    ProcessDefinition processDefinition = ProcessDefinition.parseXmlString(procDefXML);
	    graphSession.deployProcessDefinition(processDefinition);

	    newTransaction();
	    
	    graphSession = jbpmContext.getGraphSession();
	    processDefinition = graphSession.loadProcessDefinition(processDefinition.getId());
	    ProcessInstance processInstance = new ProcessInstance(processDefinition);
	    // Leaves the start state for node 'a', creating the single 'clean ceiling' task instance.
	    processInstance.signal();
	    jbpmContext.save(processInstance);    

	    newTransaction();
	    
	    graphSession = jbpmContext.getGraphSession();
	    processInstance = graphSession.loadProcessInstance(processInstance.getId());

	    processInstance.getId();
	    
	    Collection taskInstances = processInstance.getTaskMgmtInstance().getTaskInstances();
	    // The definition has exactly one task, so the first element is the instance just created.
	    TaskInstance taskInstance = (TaskInstance)taskInstances.iterator().next();
	    
	  assertFalse(taskInstance.hasEnded());
	  assertEquals("clean ceiling", taskInstance.getName());
	  assertEquals("clean ceiling", taskInstance.getTask().getName());
	  
	  taskInstance.setName("clean ceiling thoroughly");
    // Ends the whole instance while the task is still open.
    processInstance.end();
    
    jbpmContext.save(processInstance);

    newTransaction();
    
    graphSession = jbpmContext.getGraphSession();
    processInstance = graphSession.loadProcessInstance(processInstance.getId());

    assertTrue(processInstance.hasEnded());
  }

}
