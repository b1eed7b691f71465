/*
 * Checks that a jBPM task assigned to a pool of actors is found by the BioService pooled-actor
 * query. testMultiActorTaskAssignment deploys a process whose task uses MultipleAssignmentHandler,
 * which copies the static pooledActors list into the task's pool. It saves the instance, opens a
 * new transaction, runs the query with that same list and expects exactly one match. Because jBPM
 * creates the handler from its class name, the static list is how the handler and the query share
 * the same names. TestAssignmentHandler and donttestTaskAssignment cover direct single-actor
 * assignment with an instance that is never persisted.
 */
package com.quaretec.shr.jbpm.test.biointegration;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.ExistsExpression;
import com.quaretec.shr.data.query.InQueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.jbpm.test.AbstractDbTestCase;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.login.SSOManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ExecutionContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.taskmgmt.def.AssignmentHandler;
import org.jbpm.taskmgmt.exe.Assignable;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.jbpm.taskmgmt.exe.TaskMgmtInstance;

public class TaskAssignmentVerificationWithBioQueryTest extends AbstractDbTestCase

{
	
	//The name of the application that needs to access the BioService
	private static final String appName = System
	.getProperty("application.name");
	
    private String ssoToken = null;

    /**
     * Shared by the handler and the query, so changing it changes both the assignment and the
     * expected match.
     */
    private static ArrayList pooledActors =
    	new ArrayList(Arrays.asList(new String[]{"me", "you", "them"}));

	/**
	 * Test setup - creates an SSO token by logging in with login credentials
	 */
	public void setUp()
	{
		// Failures in setup are only printed, so the test proceeds even without a security handle.
		try
		{
			super.setUp();
			String username = "admin";
			String password = "admin";

			//create the ssoToken
			ssoToken = SSOManager.validate(username, password);
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			mgr.setSecurityHandle(ssoToken);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Test tear down
	 */
	public void tearDown() throws Exception
	{
		super.tearDown();
	}

	public static class TestAssignmentHandler implements AssignmentHandler {
		private static final long serialVersionUID = 1L;

		public void assign(Assignable assignable, ExecutionContext executionContext) throws Exception {
			// Sets a single actor, so no pooled actors are set.
			assignable.setActorId("johndoe");
		}
	}

	/**
	 * Works only in memory. The signal enters 'a', creating task 'change nappy', whose handler
	 * sets actor johndoe and leaves the pool empty.
	 */
	private void donttestTaskAssignment() {
		ProcessDefinition processDefinition = ProcessDefinition.parseXmlString(
			      "<process-definition>" +
			      "  <start-state>" +
			      "    <transition to='a' />" +
			      "  </start-state>" +
			      "  <task-node name='a'>" +
			      "    <task name='change nappy'>" +
			      "      <assignment class='" + TestAssignmentHandler.class.getName() + "' />" +
			      "    </task>" +
			      "  </task-node>" +
			      "</process-definition>"
		      );

			ProcessInstance processInstance = new ProcessInstance(processDefinition);
			processInstance.signal();

			TaskMgmtInstance taskMgmtInstance = processInstance.getTaskMgmtInstance();
			TaskInstance changeNappy = (TaskInstance) taskMgmtInstance.getTaskInstances().iterator().next();
			assertEquals("johndoe", changeNappy.getActorId());
			assertNull(changeNappy.getPooledActors());
	}

	public static class MultipleAssignmentHandler implements AssignmentHandler {
		private static final long serialVersionUID = 1L;

		public void assign(Assignable assignable, ExecutionContext executionContext) throws Exception {
			// Passing a zero-length array makes toArray return a new String[] holding the three
			// names.
			String[] pooledactors = (String[]) pooledActors.toArray(new String[0]);
			assignable.setPooledActors(pooledactors);
		}
	}

	public void testMultiActorTaskAssignment() {
		String procDefXML = "<process-definition name='TaskAssignmentVerificationWithBioQuery' >" +
		"  <start-state>" +
		"    <transition to='a' />" +
		"  </start-state>" +
		"  <task-node name='a'>" +
		"    <task name='change nappy'>" +
		"      <assignment class='com.quaretec.shr.jbpm.test.biointegration.TaskAssignmentVerificationWithBioQueryTest$MultipleAssignmentHandler' />" +
		"    </task>" +
		"    <transition to='end' />" +
		"  </task-node>" +
		"  <end-state name='end' />" +
		"</process-definition>";

		
		BioService bs = null;
		BioRef bioRef = null;
		BioCollection taskInstances = null;
		try
		{

			bs = BioServiceUtil.getBioService(appName, UnitOfWork.TRANSACTION_OPTIMISTIC);
			UnitOfWork uow =  bs.getUnitOfWork();

			GraphSession graphSession = jbpmContext.getGraphSession();

			ProcessDefinition processDefinition = ProcessDefinition
					.parseXmlString(procDefXML);

			// Deployed through the current context's graph session before the instance is created
			// from the same definition.
			graphSession.deployProcessDefinition(processDefinition);

			ProcessInstance processInstance = new ProcessInstance(
					processDefinition);
			// Enters task-node 'a', creating the task and running MultipleAssignmentHandler.
			processInstance.signal();
			

			// The instance is saved and the transaction renewed before the query, so the task
			// instance and its pooled actors have been written when BioService searches the table.
			jbpmContext.save(processInstance);

			newTransaction();
			graphSession = jbpmContext.getGraphSession();
			processInstance = graphSession.loadProcessInstance(processInstance
					.getId());
			// The row qualifies because the handler sets only pooled actors, which leaves ACTORID_
			// null, and the task is still open.
			taskInstances = getJbpmTaskInstances(uow, pooledActors);
			// Exactly one row is required: any other open, unassigned task pooled to me, you or
			// them in the table would make this fail.
			assertTrue(taskInstances.size() == 1);
			// Signals the reloaded instance from 'a'; its state afterwards is not checked.
			processInstance.signal();


		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
			return;
		}
		finally
		{
			if (bs != null)
			{
				bs.cleanup();
			}
		}

	}

	/**
	 * Builds the same expression as in BioQueryTest. With the list me, you, them, a task matches
	 * when any of its pooled actors has one of those three ids.
	 */
	private String getQueryExpression(ArrayList actorList) {
		List expressions = new ArrayList();
		ComparisonExpression actorIdExp = new ComparisonExpression(
				new AttributeElement("jbpm_taskinstance.ACTORID_"), BooleanOperator.IS_NULL); 
		expressions.add(actorIdExp);
		ComparisonExpression isSuspendedExp = new ComparisonExpression(
				new AttributeElement("jbpm_taskinstance.ISSUSPENDED_"), BooleanOperator.NOT_EQUALS, new ConstantElement(new Boolean (true))); 
		expressions.add(isSuspendedExp);
		ComparisonExpression isOpenExp = new ComparisonExpression(
				new AttributeElement("jbpm_taskinstance.ISOPEN_"), BooleanOperator.EQUALS, new ConstantElement(new Boolean (true))); 
		expressions.add(isOpenExp);


		ExistsExpression existsCondition =
			new ExistsExpression("x", new AttributeElement("jbpm_taskinstance.pooledactors."),
					new InQueryExpression(new AttributeElement("x.pooledactor.ACTORID_"),
							new QueryListElement(actorList)));

		expressions.add(existsCondition);

		AndQueryExpression queryExpression = new AndQueryExpression(expressions);
		return queryExpression.toString();
	}

	
	/**
	 * fail throws, so the return value is reached only after findByQuery succeeds.
	 */
	private BioCollection getJbpmTaskInstances(UnitOfWork uow, ArrayList actorList)
	{ 
		
		BioCollection taskInstances = null;

		try
		{

			String exp = getQueryExpression(actorList);

			Query query = 
				new Query("jbpm_taskinstance", exp, null);
			taskInstances = uow.findByQuery(query);


		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		return taskInstances;
	}
}
