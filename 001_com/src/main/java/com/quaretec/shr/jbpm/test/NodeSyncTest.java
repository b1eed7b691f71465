/*
 * Deploys a small jBPM process whose node 'n' runs an action handler that picks its outgoing
 * transition from a static scenario value. The test then checks, after a commit and a reload, that
 * the root token rests in state 'a'. The static field is the only link between the test and
 * RuntimeCalculation, because jBPM builds the handler itself from the class name in the XML.
 */
package com.quaretec.shr.jbpm.test;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;

public final class NodeSyncTest extends AbstractDbTestCase
{
	/**
	 * Read by RuntimeCalculation.execute. Values 1, 2 and 3 pick transitions 'a', 'b' and 'c'. Any
	 * other value makes the handler take no transition.
	 */
	private static int scenario = 0;

	String procDefXml = "" + 
	"<process-definition name='NodeSyncTest'>" + 
	"  <start-state>" + 
	"    <transition to='n' />" + 
	"  </start-state>" + 
	"  <node name='n'>" + 
	"    <action class='com.quaretec.shr.jbpm.test.NodeSyncTest$RuntimeCalculation'/>" +
	"    <transition name='a' to='a' />" + 
	"    <transition name='b' to='b' />" + 
	"    <transition name='c' to='c' />" + 
	"  </node>" + 
	"  <state name='a' />" + 
	"  <state name='b' />" + 
	"  <state name='c' />" + 
	"  <task name='undress' />" + 
	"</process-definition>";
 
	public void testSituation1()
	{
		scenario = 1;
		ProcessDefinition processDefinition = ProcessDefinition
				.parseXmlString(procDefXml);
		// Taken from the parsed definition before deploying; only its name is used, in the final
		// assertion.
		Node a = processDefinition.getNode("a");

		jbpmContext.deployProcessDefinition(processDefinition);
		newTransaction();
		
		graphSession = jbpmContext.getGraphSession();
		// Reloads the definition by id after the transaction break, so the instance is built from
		// the persisted definition.
		processDefinition = graphSession
				.loadProcessDefinition(processDefinition.getId());

		ProcessInstance processInstance = jbpmContext
				.newProcessInstance(processDefinition.getName());
		// Moves from the start state into 'n'. There the action runs and, with scenario 1, leaves
		// through 'a' into a waiting state.
		processInstance.signal();
		jbpmContext.save(processInstance);

		commitAndCloseSession();
		
		try
		{
			// Waits two seconds between committing and reopening the session; an interruption is
			// ignored.
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
		}
		
		beginSessionTransaction();

		processInstance = jbpmContext.loadProcessInstance(processInstance
				.getId());

		Token token = processInstance.getRootToken();
		// The token is reloaded by id, so its node comes from the stored state rather than the
		// object in memory.
		token = jbpmContext.loadToken(token.getId());

		assertEquals(a.getName(), token.getNode().getName());
	}

	public static class RuntimeCalculation implements ActionHandler
	{

		private static final long serialVersionUID = 1L;

		public RuntimeCalculation()
		{
			super();
		}

		public void execute(ExecutionContext executionContext) throws Exception
		{
			// Each branch names a transition declared on node 'n'.
			if (scenario == 1)
			{
				executionContext.leaveNode("a");
			}
			else if (scenario == 2)
			{
				executionContext.leaveNode("b");
			}
			else if (scenario == 3)
			{
				executionContext.leaveNode("c");
			}
			else if (scenario == 4)
			{

			}
			;
		}
	}
}
