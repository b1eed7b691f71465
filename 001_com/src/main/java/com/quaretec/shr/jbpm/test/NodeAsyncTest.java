/*
 * Test of an asynchronous node: an action chooses which leaving transition to take from a static
 * scenario value. testSituation1 starts an instance whose token enters async node 'n'. It commits,
 * waits, and then asserts in a fresh session that the token reached state 'a'.
 */
package com.quaretec.shr.jbpm.test;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;

public final class NodeAsyncTest extends AbstractDbTestCase {
  /**
   * Static so the engine-created RuntimeCalculation instance can read the value the test sets
   * before starting the process.
   */
  private static int scenario = 0;

  /**
   * The action class names the nested RuntimeCalculation by its binary name (outer$inner), written
   * with a Unicode escape.
   */
  String procDefXml = "" +
      "<process-definition name='NodeAsyncTest2'>" +
      "  <start-state>" +
      "    <transition to='n' />" +
      "  </start-state>" +
      "  <node name='n' async='true'>" +
      "    <action class='com.quaretec.shr.jbpm.test.NodeAsyncTest\u0024RuntimeCalculation'/>" +
      "    <transition name='a' to='a' />" +
      "    <transition name='b' to='b' />" +
      "    <transition name='c' to='c' />" +
      "  </node>" +
      "  <state name='a' />" +
      "  <state name='b' />" +
      "  <state name='c' />" +
      "  <task name='undress' />" +
      "</process-definition>";

  public void testSituation1() {
    scenario = 1;
    ProcessDefinition processDefinition = ProcessDefinition.parseXmlString(procDefXml);
    // Taken from the parsed definition only for its name, which the final assertion compares.
    Node a = processDefinition.getNode("a");
    jbpmContext.deployProcessDefinition(processDefinition);
    newTransaction();
    graphSession = jbpmContext.getGraphSession();
    processDefinition = graphSession.loadProcessDefinition(processDefinition.getId());
    ProcessInstance processInstance = jbpmContext.newProcessInstance(processDefinition.getName());
    processInstance.signal();
    jbpmContext.save(processInstance);
    commitAndCloseSession();
    try {
      // Gives the asynchronous continuation time to run outside this session; the assertion relies
      // on it having finished within 2000 ms.
      Thread.sleep(2000);
    }
    catch (InterruptedException e1) {
    }
    beginSessionTransaction();
    processInstance = jbpmContext.loadProcessInstance(processInstance.getId());
    Token token = processInstance.getRootToken();
    token = jbpmContext.loadToken(token.getId());
    assertEquals(a.getName(), token.getNode().getName());
  }

  public static class RuntimeCalculation implements ActionHandler {
    private static final long serialVersionUID = 1L;

    public void execute(ExecutionContext executionContext) throws Exception {
      // Scenarios 1 to 3 leave through transitions 'a', 'b' and 'c'; any other value leaves the
      // token in 'n'.
      if (scenario == 1) executionContext.leaveNode("a");
      else if (scenario == 2) executionContext.leaveNode("b");
      else if (scenario == 3) executionContext.leaveNode("c");
      else if (scenario == 4) {
      }
    }
  }
}
