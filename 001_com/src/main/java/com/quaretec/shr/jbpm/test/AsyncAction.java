/*
 * Action handler that records every call in static sets, so a test can later check which process
 * instances ran it and in what role. resetCollections must run before any execute, because the
 * sets start out null. Each result joins the instance id to a node or action name, or marks a
 * fired timer.
 */
package com.quaretec.shr.jbpm.test;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.jbpm.graph.def.Action;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.job.Timer;

public class AsyncAction implements ActionHandler {
  
  private static final long serialVersionUID = 1L;

  public static Set collectedProcessInstanceIds = null;
  
  public static Set collectedResults = null;

  public static int executions = 0;

  public static void resetCollections() {
    collectedProcessInstanceIds = Collections.synchronizedSet(new HashSet());
    collectedResults = Collections.synchronizedSet(new TreeSet());
    executions = 0;
  }    

  public void execute(ExecutionContext executionContext) throws Exception {
    executions++;
    
    String id = Long.toString(executionContext.getProcessInstance().getId());
    collectedProcessInstanceIds.add(id);

    Action action = executionContext.getAction(); 
    Timer timer = executionContext.getTimer();
    if (timer != null) {
      collectedResults.add("timer fired");
    } else if (action == null) {
      String nodeName = executionContext.getNode().getName();
      collectedResults.add(id+nodeName);
      executionContext.leaveNode();
    } else {
      String actionName = action.getName();
      collectedResults.add(id+actionName);
    }
  }
}
