package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.GAD_AgentState;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import junit.framework.Test;
import junit.framework.TestSuite;

/** Test of AgentLockConnector
  *
  * @ev.no.publicapi
  */

public class AgentLockConnectorTest extends ServerSideEpnyTestCase
{

	// Static attributes of the test class
	private static final String AGNT_PREFIX = "Test_Agent_";
	/**
	 * Agent names run from Test_Agent_1 to Test_Agent_3000. The login loop and generateRandomAgent
	 * use this 1-based range.
	 */
	private static final int NUM_AGENTS = 3000;

	// Member variables of the test class
	private Random _randomizer = new Random();
	private AgentLockConnector _ALC;


	/** Constructor for the test
	  */
	public AgentLockConnectorTest( String name)
	{
		super( name);
	}

	/** Construct a JUnit test suite for this TestCase class.
	  *
	  * @return a runnable test suite for this test case class.
	  */
	public static Test suite()
	{
		return new TestSuite( AgentLockConnectorTest.class);
	}

	public void setUp() throws Exception
	{
		// Each test works on whatever getInstance returns. tearDown only drops this reference, so
		// state kept by the connector carries over between tests.
		_ALC = AgentLockConnector.getInstance();
	}

	public void tearDown() throws Exception
	{
		_ALC = null;
	}

	/** Tests the login agent operation.
	 */
	public void testLoginAgents() throws RemoteException
	{
		try 
		{
			String agentName;
			// Runs from 1 through NUM_AGENTS inclusive to match the 1-based names.
			for (int i = 1; i<=NUM_AGENTS; i++) 
			{
				agentName = AGNT_PREFIX + Integer.toString(i);
				_ALC.lockAgent(agentName, 0);
			}
		}
		catch (Throwable boo) // catch any exception
		{
			boo.printStackTrace();
			// Any throwable fails the test after its stack trace is printed.
			assertTrue(false);
		}
	}

	/** Tests the operation of naive save_update
	 */
	public void testSaveUpdate() throws RemoteException
	{	
		try
		{
			for (int i = 0; i < 10; i++) 
			{
				String agentName = generateRandomAgent();
				// Items 0 to 4 pass true and items 5 to 9 pass false. Random names may repeat
				// across the ten updates.
				GAD_AgentState agState = new GAD_AgentState(agentName, i < 5);
				System.out.println("Saving the update: " + agState.toString());
				_ALC.saveUpdate(agState);
			}
		}
		catch (Throwable boo) // catch any exception
		{
			boo.printStackTrace();
			assertTrue(false);
		}
	}

	/** Tests saving multiple updates at once
	 */
	public void testSaveMultipleUpdate() throws RemoteException
	{	
		try
		{
			final int UPDATES_NUM = 100;
			ArrayList updates = new ArrayList();
			// 3000 / 100 = 30. Update i draws a number from 30*i to 30*i+29, so the 100 names fall
			// in separate ascending blocks, never repeat, and span 0 to 2999.
			int distance = (NUM_AGENTS / UPDATES_NUM);

			for (int i = 0; i < UPDATES_NUM; i++) 
			{
				String agentName = AGNT_PREFIX + Integer.toString(_randomizer.nextInt(distance) + (distance * i));
				// Odd indices pass true, so the flags alternate starting with false.
				GAD_AgentState agState = new GAD_AgentState(agentName, (i%2) == 1);
				updates.add(agState);
				System.out.println("Adding the update: " + agState.toString());
			}
			// Only the batch save is timed, not building the list.
			long startTime = System.currentTimeMillis();
			_ALC.saveMultipleUpdates(updates);
			long elapsedTime = System.currentTimeMillis() - startTime;
			System.out.println("Saved " + UPDATES_NUM + " updates in " + elapsedTime + " ms");
		}
		catch (Throwable boo) // catch any exception
		{
			boo.printStackTrace();
			assertTrue(false);
		}
	}

	/** Tests retrieving the agent snapshot.
	 */
	public void testRetrieveAgentSnapshot() throws RemoteException
	{	
		try
		{
			long startTime = System.currentTimeMillis();
			List snapshot = _ALC.retrieveAgentSnapshot();
			long elapsedTime = System.currentTimeMillis() - startTime;
			System.out.println("Retrieved the snapshot with " + snapshot.size() + " agents in " + elapsedTime + " ms");
			Iterator iter = snapshot.iterator();
			while (iter.hasNext()) 
			{
				GAD_AgentState cState = (GAD_AgentState)(iter.next());
				System.out.println((cState.toString()));
			}
		}
		catch (Throwable boo)
		{
			boo.printStackTrace();
			assertTrue(false);
		}
	}

	/** Tests resetting the local server.
	 */
	public void testLogoutAgents() throws RemoteException
	{
	   try
	   {
		  _ALC.resetServer(ServerRef.LOCALSERVER);
	   }
	   catch (Throwable boo) // catch any exception
	   {
		  boo.printStackTrace();
		  assertTrue(false);
	   }
	}

	// Helper function to make up a random agent name
	private String generateRandomAgent()
	{
		// nextInt(3000) yields 0 to 2999; adding 1 maps it onto the names 1 to 3000.
		return AGNT_PREFIX + Integer.toString(_randomizer.nextInt(NUM_AGENTS) + 1);
	}

} // end of the class.
