/*
 * Tests a performance-counter framework end to end, first against an in-process PerfServerInternal
 * and then against a PerfServer and a PerfAggregatorMonitor obtained from the EpnyServiceManager.
 * testAll is the only JUnit entry point; it stores the local ServerRef before perfSetUp(false),
 * because the server-name array built there copies that field. The counter-defining helpers fill
 * the shared perfObjectIds array, which the multi-monitor helpers read back by the layout set
 * index times objects per set plus position. Aggregator checks read values through named monitors
 * that must first be bound with selectServer and then given object ids with
 * sendSelectedObjectList. Every failure prints the stack trace and then calls assertTrue with
 * false, which throws JUnit's AssertionFailedError and ends the test.
 */
package com.quaretec.shr.sf.perf.test;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.PerfObjectValues;
import com.quaretec.shr.sf.perf.aggregator.AveragingValue;
import com.quaretec.shr.sf.perf.aggregator.NormalValue;
import com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor;
import com.quaretec.shr.sf.perf.impl.server.PerfServerInternal;
import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.RemoveException;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Every scenario runs inside one server-side test case, so state set by one helper (ids, server
 * handles, monitor bindings) is visible to the next one testAll calls.
 */
public class TestPerfFramework extends ServerSideEpnyTestCase
{
	/**
	 * Name passed to getStartupService in createPerfServers to obtain each PerfServer.
	 */
	private static final String serverJndiName = "PerfServer";
	/**
	 * Name passed to getLocalService in perfSetUp to obtain the aggregator.
	 */
	private static final String aggregatorJndiName = "PerfAggregatorMonitor";
	private PerfServer _perfServer; // PerfServer for each JVM
	private PerfAggregatorMonitor _perfAggregator; // PerfAggregatorMonitor for each JVM
	/**
	 * Holds numObjectSet * (numNormalObjects + numAvgObjects) = 4 * 9 = 36 ids; within each block
	 * of 9, positions 0..4 are normal objects and 5..8 are averaging objects.
	 */
	private int[] perfObjectIds; // perfobjectIds for standard functional testing
	/**
	 * Each set reuses the same base names with ":" plus the set number appended, so set 2 of
	 * object 0 is named "svrObjectName0:2".
	 */
	private static final int numObjectSet = 4; // Number of sets of objects defined propagated to server
	private static final int numNormalObjects = 5; // Number of normal objects in each object set
	private static final int numAvgObjects = 4; // Number of averaging object in each object set
	private String[] serverList;
	private static final int period0 = 10;
	private static final int period1 = 5;

	// Variables for aggregator handling multiple servers
	private static final int numServers = 1; // Number of servers for multiple server testing
	/**
	 * With numServers at 1, every multi-server loop covers one server, so server i always sees
	 * multiplier i + 1 = 1.
	 */
	private static final int numMultiServerNormalObjects = 3; // Number of normal objects on each server
	private static final int numMultiServerAvgObjects = 2; // Number of avg objects on each server
	private static final int numMultiServerCounters = 10; // Number of counters on servers
	/**
	 * agrMultiCounterUpdate adds each value this many times, so a normal counter k ends at 100 *
	 * (i + 1) * k.
	 */
	private static final int numMultiServerUpdates = 100; // Number of multi counter value updates
	private PerfServer[] _multiPerfServers; // PerfServers for multiple server testing
	private ServerRef[] _multiPerfServerNames;
	/**
	 * Indexed [server][object]; columns 0..2 are normal objects and 3..4 averaging objects,
	 * matching the name arrays built in agrMultiServerSetting.
	 */
	private int[][] multiServerObjectIds; // For each server, contains perfobjectIds on the server
	/**
	 * Filled by agrMultiSettingCheck from the aggregated object list and later sent to monitors
	 * bound to no particular server (null ServerRef).
	 */
	private int[] multiServerAggregatedObjectIds; // contains perfobjectIds of Aggregated objects of multi servers

	/**
	 * Filled only by perfSetUp(true); the local tests use the first element through
	 * internalServer.
	 */
	private PerfServerInternal[] internalServers; // Variables for internal test cases
	private PerfServerInternal internalServer;

	/**
	 * Must be set before perfSetUp(false), since that method copies it into every slot of
	 * _multiPerfServerNames.
	 */
	private ServerRef _serverRef;

	public TestPerfFramework(String name)
	{
		super(name);
	}

	public void setUp() throws Exception
	{
		super.setUp();
	}

	/**
	 * bIsLocal selects between building in-process servers and fetching the remote PerfServer,
	 * multi-server array and aggregator; each remote lookup has its own try block so the failure
	 * message names the part that broke.
	 */
	private void perfSetUp(boolean bIsLocal)
	{
		if (bIsLocal)
		{
			// Each PerfServerInternal is a separate instance, so ids defined on one are not
			// visible through another; only internalServers[0] is exercised.
			internalServers = new PerfServerInternal[numServers];
			for (int i = 0; i < numServers; i++)
			{
				internalServers[i] = new PerfServerInternal();
			}
			internalServer = internalServers[0]; // Pick one for test
		}
		else
		{
			try
			{
				PerfServer[] perfServers = createPerfServers(1);
				_perfServer = perfServers[0];
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Assert.assertTrue("error creating serverTest in setUp", false);
			}
			
			try
			{
				_multiPerfServers = createPerfServers(numServers);
				// Every slot receives the same _serverRef, so with numServers at 1 the
				// multi-server tests address the local server.
				_multiPerfServerNames = new ServerRef[numServers];
                for (int i = 0; i < numServers; i++)
                {
                	_multiPerfServerNames[i] = _serverRef; 
                }
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Assert.assertTrue("error creating multiServerTests in setUp", false);
			}
			

			try
			{
				EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
				_perfAggregator = (PerfAggregatorMonitor) mgr.getLocalService(aggregatorJndiName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Assert.assertTrue("error creating aggregatorTest in setUp", false);
			}
		}
	} // End PerfSetUp

	/**
	 * Declares the EJB and remote exceptions so JUnit can report them; the body only delegates to
	 * the base class.
	 */
	public void tearDown() throws RemoveException, RemoteException, Exception
	{
		super.tearDown();
	}

	public static Test suite()
	{
		return new TestSuite(TestPerfFramework.class);
	}

	/**
	 * Order matters: _serverRef is needed by perfSetUp(false), and the remote server test defines
	 * the objects whose ids and values the aggregator test then reads.
	 */
	public void testAll()
	{
		// Obtained once here and reused by every selectServer call bound to a specific server.
		_serverRef = EpnyServiceManagerFactory.getInstance().getLocalServerRef();
		localServerTest();
		perfSetUp(false);
		serverTest();
		aggregatorTest();
	} // End testAll

	private void serverTest()
	{
		svrCounterDefining(); // standard perfobject init and set

		svrInitValueSet();

		svrAvgCounters(); // agv counter init and sets
		svrNormalCounters(); // normal counter init and sets
	}

	private void localServerTest()
	{
		perfSetUp(true);
		localSvrCounterDefining();
		localSvrAvgCounters();
		localSvrNormalCounters();
	}

	/**
	 * The server list returned by agrGetServerList is not inspected here; the call only confirms
	 * the aggregator answers without throwing.
	 */
	private void aggregatorTest()
	{
		// Choose this part as one of the server for further testing
		agrGetServerList();
		// Monitors are identified by name; this name is bound to the local server and then checked
		// in two rounds by agrGetObjectValuesTest.
		String monitorName = "myMonitor0";
		agrSelectServer(monitorName, _serverRef);
		agrGetObjectValuesTest(monitorName);
	}

	//FunctionalTestCases
	private void svrCounterDefining()
	{
		// Defines 36 objects on the remote server, re-defines them to check that duplicates return
		// the same id, looks each up by name, and finally checks the aggregator's view of the same
		// objects.
		try
		{
			// Initialization
			int numObjects = numNormalObjects + numAvgObjects;
			// Arrays are indexed by position within a set (0..8); normal objects keep null
			// dividend and divider names, averaging objects get names carrying their own index,
			// e.g. "svrDividendName5".
			String[] serviceNames = new String[numObjects];
			String[] categoryNames = new String[numObjects];
			String[] perfObjectNames = new String[numObjects];
			String[] dividendNames = new String[numObjects];
			String[] dividerNames = new String[numObjects];
			// Later becomes the offset in the aggregator's object list where this run's first
			// object appears, since the list may also hold objects defined earlier.
			int index = 0;
			for (int i = 0; i < numObjects; i++)
			{
				serviceNames[i] = new String("svrServiceName" + i);
				categoryNames[i] = new String("svrCategoryName" + i);
				perfObjectNames[i] = new String("svrObjectName" + i);
				dividendNames[i] = null;
				dividerNames[i] = null;
			}
			for (int i = numNormalObjects; i < numObjects; i++)
			{
				dividendNames[i] = new String("svrDividendName" + i);
				dividerNames[i] = new String("svrDividerName" + i);
			}
			// Overwrites the ids stored by localSvrCounterDefining, so later helpers that read
			// perfObjectIds get the remote server's ids.
			perfObjectIds = new int[numObjectSet * numObjects];
			for (int i = 0; i < numObjectSet; i++)
			{
				int j;
				for (j = 0; j < numNormalObjects; j++)
				{
					// A period of 0 is passed for every object; the inline comment says this
					// selects the standard period.
					perfObjectIds[i * numObjects + j] =
						_perfServer.initializePerfObject(
							serviceNames[j],
							categoryNames[j],
							perfObjectNames[j] + ":" + i,
							0); // By default set to use standard period
				}
				for (; j < numObjects; j++)
				{
					perfObjectIds[i * numObjects + j] =
						_perfServer.initializeAveragingPerfObject(
							serviceNames[j],
							categoryNames[j],
							perfObjectNames[j] + ":" + i,
							dividendNames[j],
							0, // By default set to use standard period
							dividerNames[j],
							0); //By default set to use standard period
				}
				// Duplication
				for (j = 0; j < numNormalObjects; j++)
				{
					// The same service, category and object name must map to the id returned the
					// first time; a second call must not create a new object.
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== _perfServer.initializePerfObject(
								serviceNames[j],
								categoryNames[j],
								perfObjectNames[j] + ":" + i,
								0));
				}
				for (; j < numObjects; j++)
				{
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== _perfServer.initializeAveragingPerfObject(
								serviceNames[j],
								categoryNames[j],
								perfObjectNames[j] + ":" + i,
								dividendNames[j],
								0,
								dividerNames[j],
								0));
				}
				// Check query functionality
				for (j = 0; j < numNormalObjects; j++)
				{
					// getPerfObjectId must resolve the same triple of names to the stored id, for
					// example set 1, object 3 at perfObjectIds[1 * 9 + 3] = perfObjectIds[12].
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== _perfServer.getPerfObjectId(serviceNames[j], categoryNames[j], perfObjectNames[j] +  ":" + i));
				}
				for (; j < numObjects; j++)
				{
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== _perfServer.getPerfObjectId(serviceNames[j], categoryNames[j], perfObjectNames[j]  +  ":" + i));
				}
			}
			// Binding a monitor named after this method to the local server is required before
			// getPerfObjectList will return that server's objects.
			_perfAggregator.selectServer("svrCounterDefining", _serverRef);
			ArrayList objectList = _perfAggregator.getPerfObjectList("svrCounterDefining");
			PerfObjectSettingInfo setting = null;
			// Scans forward until it finds the object with the first id defined above; if that id
			// is absent, get runs past the end, throws, and the catch fails the test.
			do
			{
				setting = (PerfObjectSettingInfo) objectList.get(index++);
			}
			while (setting.objectId != perfObjectIds[0]);
			// The do-while leaves index one past the match, so it is stepped back to point at
			// perfObjectIds[0] itself.
			index--;

			// Expects the 36 objects to follow contiguously in definition order, so entry index +
			// i * 9 + j must describe set i, object j.
			for (int i = 0; i < numObjectSet; i++)
			{
				int j;
				for (j = 0; j < numNormalObjects; j++)
				{
					setting = (PerfObjectSettingInfo) objectList.get(i * numObjects + j + index);
					// Normal objects must report object type 2, null dividend and divider names,
					// and the id returned at definition time.
					if (!setting.serviceName.equals(serviceNames[j])
						|| !setting.categoryName.equals(categoryNames[j])
						|| !setting.objectName.equals(perfObjectNames[j] + ":" + i)
						|| setting.dividendName != null
						|| setting.dividerName != null
						|| setting.objectType != 2 // normal object type
						|| setting.objectId != perfObjectIds[i * numObjects + j])
					{
						Assert.assertTrue("svrCounterDefining: exception", false);
					}
				}
				for (; j < numObjects; j++)
				{
					setting = (PerfObjectSettingInfo) objectList.get(i * numObjects + j + index);
					// Averaging objects must report type 1 and the dividend and divider names
					// given at definition, e.g. "svrDividerName7" for position 7.
					if (!setting.serviceName.equals(serviceNames[j])
						|| !setting.categoryName.equals(categoryNames[j])
						|| !setting.objectName.equals(perfObjectNames[j] + ":" + i)
						|| !setting.dividendName.equals(dividendNames[j])
						|| !setting.dividerName.equals(dividerNames[j])
						|| setting.objectType != 1 // averaging object type
						|| setting.objectId != perfObjectIds[i * numObjects + j])
					{
						Assert.assertTrue("svrCounterDefining: exception", false);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("svrCounterDefining: exception", false);
		}
	} // End svrCounterDefining

	/**
	 * Runs the same definition, duplicate and lookup checks as svrCounterDefining against the
	 * in-process server, without the aggregator comparison.
	 */
	private void localSvrCounterDefining()
	{
		try
		{
			// Initialization
			int numObjects = numNormalObjects + numAvgObjects;
			String[] serviceNames = new String[numObjects];
			String[] categoryNames = new String[numObjects];
			String[] perfObjectNames = new String[numObjects];
			String[] dividendNames = new String[numObjects];
			String[] dividerNames = new String[numObjects];
			for (int i = 0; i < numObjects; i++)
			{
				serviceNames[i] = new String("svrServiceName" + i);
				categoryNames[i] = new String("svrCategoryName" + i);
				perfObjectNames[i] = new String("svrObjectName" + i);
				dividendNames[i] = null;
				dividerNames[i] = null;
			}
			for (int i = numNormalObjects; i < numObjects; i++)
			{
				dividendNames[i] = new String("svrDividendName" + i);
				dividerNames[i] = new String("svrDividerName" + i);
			}
			// Stores in-process ids in the shared array; serverTest replaces them with remote ids
			// before any aggregator helper reads it.
			perfObjectIds = new int[numObjectSet * numObjects];
			for (int i = 0; i < numObjectSet; i++)
			{
				int j;
				for (j = 0; j < numNormalObjects; j++)
				{
					perfObjectIds[i * numObjects + j] =
						internalServer.initializePerfObject(
							serviceNames[j],
							categoryNames[j],
							perfObjectNames[j] + ":" + i,
							0); // By default set to use standard period
				}
				for (; j < numObjects; j++)
				{
					perfObjectIds[i * numObjects + j] =
						internalServer.initializeAveragingPerfObject(
							serviceNames[j],
							categoryNames[j],
							perfObjectNames[j] + ":" + i,
							dividendNames[j],
							0, // By default set to use standard period
							dividerNames[j],
							0); //By default set to use standard period
				}
				// Duplication
				for (j = 0; j < numNormalObjects; j++)
				{
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== internalServer.initializePerfObject(
								serviceNames[j],
								categoryNames[j],
								perfObjectNames[j] + ":" + i,
								0));
				}
				for (; j < numObjects; j++)
				{
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== internalServer.initializeAveragingPerfObject(
								serviceNames[j],
								categoryNames[j],
								perfObjectNames[j] + ":" + i,
								dividendNames[j],
								0,
								dividerNames[j],
								0));
				}
				// Check query functionality
				for (j = 0; j < numNormalObjects; j++)
				{
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== internalServer.getPerfObjectId(serviceNames[j], categoryNames[j], perfObjectNames[j] +  ":" + i));
				}
				for (; j < numObjects; j++)
				{
					Assert.assertTrue(
						"svrCounterDefining: exception",
						perfObjectIds[i * numObjects + j]
							== internalServer.getPerfObjectId(serviceNames[j], categoryNames[j], perfObjectNames[j]  +  ":" + i));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("svrCounterDefining: exception", false);
		}
	} // End localSvrCounterDefining

	/**
	 * Returns the two averaging object ids so agrGetObjectValuesTest can enable them on a monitor
	 * and check the same values through the aggregator.
	 */
	private int[] svrAvgCounters()
	{
		// Stays {0, 0} if the first initialize call throws, although the catch then fails the
		// test.
		int[] ids = new int[2];
		try
		{
			ids[0] = _perfServer.initializeAveragingPerfObject("service0", "function", "avgExecTime", "totlaExecTime", 0, "callCount", 0);
			ids[1] = _perfServer.initializeAveragingPerfObject("service1", "function", "avgExecTime", "totlaExecTime", 0, "callCount", 0);
			// Clearing the counters is needed because this method runs twice per testAll and the
			// duplicate rule returns the same ids, so old sums would otherwise accumulate.
			_perfServer.resetAllCounters(ids[0]);
			_perfServer.resetAllCounters(ids[1]);
			// Test set and get value
			for (int i = 0; i < 10; i++)
			{
				// Each of 10 rounds adds 10 + j to the dividend and 1 to the divider of counter
				// "function" + j, so "function3" ends with 130 over 10.
				for (int j = 0; j < 5; j++)
				{
					_perfServer.setAvgCounterValue(
						ids[0],
						"function" + j,
						10 + j,
						true,
						1,
						true);
					_perfServer.setAvgCounterValue(
						ids[1],
						"function" + j,
						5,
						true,
						1,
						true);
				}
			}
			for (int i = 0; i < 5; i++)
			{
				long[] values =
					_perfServer.getAvgValues(
						ids[0],
						"function" + i);
				// values[0] is read as the dividend sum and values[1] as the divider sum; for
				// "function3" 130 / 10 = 13 = 10 + 3.
				Assert.assertTrue(
					"svrAvgCounters: exception",
					(double) values[0] / values[1] == (10 + i));
			}
			for (int i = 0; i < 5; i++)
			{
				long[] values =
					_perfServer.getAvgValues(
						ids[1],
						"function" + i);
				// Object ids[1] receives 5 per round, so every counter ends at 50 / 10 = 5.
				Assert.assertTrue(
					"svrAvgCounters: exception",
					(double) values[0] / values[1] == (double) 5);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("svrAvgCounters: exception", false);
		}
		return ids;
	} // End svrAvgCounters

	/**
	 * In-process copy of svrAvgCounters with the same names, values and expected averages.
	 */
	private int[] localSvrAvgCounters()
	{
		int[] ids = new int[2];
		try
		{
			ids[0] = internalServer.initializeAveragingPerfObject("service0", "function", "avgExecTime", "totlaExecTime", 0, "callCount", 0);
			ids[1] = internalServer.initializeAveragingPerfObject("service1", "function", "avgExecTime", "totlaExecTime", 0, "callCount", 0);
			internalServer.resetAllCounters(ids[0]);
			internalServer.resetAllCounters(ids[1]);
			// Test set and get value
			for (int i = 0; i < 10; i++)
			{
				for (int j = 0; j < 5; j++)
				{
					internalServer.setAvgCounterValue(
						ids[0],
						"function" + j,
						10 + j,
						true,
						1,
						true);
					internalServer.setAvgCounterValue(
						ids[1],
						"function" + j,
						5,
						true,
						1,
						true);
				}
			}
			for (int i = 0; i < 5; i++)
			{
				long[] values =
					internalServer.getAvgValues(
						ids[0],
						"function" + i);
				Assert.assertTrue(
					"svrAvgCounters: exception",
					(double) values[0] / values[1] == (10 + i));
			}
			for (int i = 0; i < 5; i++)
			{
				long[] values =
					internalServer.getAvgValues(
						ids[1],
						"function" + i);
				Assert.assertTrue(
					"svrAvgCounters: exception",
					(double) values[0] / values[1] == (double) 5);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("svrAvgCounters: exception", false);
		}
		return ids;
	}// End localSvrAvgCounters

	/**
	 * Returns the id of the "service1"/"hashtable"/"size" object; -1 remains only when
	 * initialization throws, and that path fails the test.
	 */
	private int svrNormalCounters()
	{
		int id = -1;
		try
		{
			id = _perfServer.initializePerfObject("service1", "hashtable", "size", 0);
			// Reset is needed for the same reason as in svrAvgCounters: the method runs again from
			// agrGetObjectValuesTest on the same object.
			_perfServer.resetAllCounters(id);
			for (int i = 0; i < 10; i++)
			{
				// The assertions below expect false to replace and true to add: "table0" keeps the
				// last value written (9), while "table1" gains 1 on each of the 10 rounds (10).
				_perfServer.setNormalCounterValue(id, "table0", i, false);
				_perfServer.setNormalCounterValue(id, "table1", 1, true);
			}
			Assert.assertTrue(
				"svrNormalCounters: exception",
				_perfServer.getNormalCounterValue(id, "table0") == 9);
			Assert.assertTrue(
				"svrNormalCounters: exception",
				_perfServer.getNormalCounterValue(id, "table1") == 10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("svrNormalCounters: exception", false);
		}
		return id;
	} // End svrNormalCounters

	/**
	 * In-process copy of svrNormalCounters with the same expectations.
	 */
	private int localSvrNormalCounters()
	{
		int id = -1;
		try
		{
			id = internalServer.initializePerfObject("service1", "hashtable", "size", 0);
			internalServer.resetAllCounters(id);
			for (int i = 0; i < 10; i++)
			{
				internalServer.setNormalCounterValue(id, "table0", i, false);
				internalServer.setNormalCounterValue(id, "table1", 1, true);
			}
			Assert.assertTrue(
				"svrNormalCounters: exception",
				internalServer.getNormalCounterValue(id, "table0") == 9);
			Assert.assertTrue(
				"svrNormalCounters: exception",
				internalServer.getNormalCounterValue(id, "table1") == 10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("svrNormalCounters: exception", false);
		}
		return id;
	} // End localSvrNormalCounters

	/**
	 * Checks that a non-zero initial value given at definition seeds additive updates but is
	 * overridden by replacing ones.
	 */
	private void svrInitValueSet()
	{
		try
		{
			// A millisecond timestamp makes the counter names new on each run, because
			// initializing the same object names again returns the existing object with its old
			// counters.
			String counterName = Long.toString(System.currentTimeMillis());
			//Normal
			int id = _perfServer.initializePerfObject("initValueService", "categoryName", "normalObjectName", 10);
			// The normal object was defined with initial value 10, so adding 1 is expected to give
			// 11, adding 5 to give 15, and replacing with 9 to give 9.
			_perfServer.setNormalCounterValue(id, counterName + ":" + 0, 1, true);
			_perfServer.setNormalCounterValue(id, counterName + ":" + 1, 5, true);
			_perfServer.setNormalCounterValue(id, counterName + ":" + 2, 9, false);
			Assert.assertTrue("svrInitValueSet: exception",
				_perfServer.getNormalCounterValue(id, counterName + ":" + 0) == 11);
			Assert.assertTrue("svrInitValueSet: exception",
				_perfServer.getNormalCounterValue(id, counterName + ":" + 1) == 15);
			Assert.assertTrue("svrInitValueSet: exception",
				_perfServer.getNormalCounterValue(id, counterName + ":" + 2) == 9);
			// Average
			id = _perfServer.initializeAveragingPerfObject("initValueService", "categoryName", "averagingObjectName", "dividendName", 8, "dividerName", 1);
			// The averaging object starts at dividend 8 and divider 1; the four counters mix add
			// and replace on each part.
			_perfServer.setAvgCounterValue(id, counterName + ":" + 0, 2, true, 1, true);
			_perfServer.setAvgCounterValue(id, counterName + ":" + 1, 15, false, 3, false);
			_perfServer.setAvgCounterValue(id, counterName + ":" + 2, 20, false, 3, true);
			_perfServer.setAvgCounterValue(id, counterName + ":" + 3, 17, true, 5, false);
			// Worked values: counter 0 gives (8+2)/(1+1) = 10/2; counter 1 gives 15/3; counter 2
			// gives 20/(1+3) = 20/4; counter 3 gives (8+17)/5 = 25/5, so each averages 5 with
			// dividend 5 * (i + 2).
			for (int i = 0; i < 4; i++)
			{
				long[] values =
					_perfServer.getAvgValues(
						id,
						counterName + ":" + i);
				Assert.assertTrue(
					"svrInitValueSet: exception",
					(double) values[0] / values[1] == 5.0 && values[0] == 5 * (i + 2));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("svrInitValueSet: exception", false);
		}
	}// End svrInitValueSet

	//Aggregator testcase


	private ArrayList agrGetServerList()
	{
		// Stays null if getServerList throws, but the catch fails the test first.
		ArrayList serverList = null;
		try
		{
			serverList = _perfAggregator.getServerList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrGetServerList: exception", false);
		}
		
		return serverList;
	} // End agrGetServerList

	private void agrSelectServer(String monitorName, ServerRef serverRef)
	{
		try
		{
			_perfAggregator.selectServer(monitorName, serverRef);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrSelectServer: exception", false);
		}
	} // End agrSelectServer

	/**
	 * Enables three objects on a monitor, checks their values, applies a second round of updates,
	 * checks the accumulated values, and finally clears the monitor's selection.
	 */
	private void agrGetObjectValuesTest(String monitorName)
	{
		//svrAvgCounters and svrNormalCounters will return the perfobjectId
		//which will only be used by the aggregator, so save the arrays
		//to construct the enabled list
		int[] enabledList1 = svrAvgCounters();
		// Re-running these helpers resets and repopulates the objects, so the first check sees
		// known values: averages 10 + i and 5, normal counters 9 and 10.
		int enabledNormal = svrNormalCounters();
		// The enabled list order is [averaging id 0, averaging id 1, normal id], and agrValueCheck
		// reads the returned values in that same order.
		int[] enabledList = new int[enabledList1.length + 1];
		for (int i = 0; i < enabledList1.length; i++)
			enabledList[i] = enabledList1[i];
		enabledList[enabledList1.length] = enabledNormal;
		try
		{
			// The third argument, 50, is the monitor's refresh interval; the one-second sleep
			// gives the aggregator time to collect values before they are read.
			_perfAggregator.sendSelectedObjectList(monitorName, enabledList, 50);
			Thread.currentThread().sleep(1000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrGetObjectValuesTest: exception", false);
		}
		agrValueCheck(monitorName, enabledList, 0);

		//Update value to test multiple retrieval
		try
		{
			// Starts the new counter "table2" at 0 by replacement, so the 60 additions below leave
			// it at exactly 60.
			_perfServer.setNormalCounterValue(enabledList[2], "table2", 0, false);
			for (int i = 0; i < 10; i++)
			{
				// The loop adds a sixth counter, "function5", and each of the 10 x 6 = 60 inner
				// passes adds 1 to every normal counter.
				for (int j = 0; j < 6; j++)
				{
					// Triples the per-round dividend: "function0" gains 10 * 30 = 300 on top of
					// 100 with the divider going from 10 to 20, giving 400 / 20 = 20 = 10 * (1 +
					// 1).
					_perfServer.setAvgCounterValue(
						enabledList[0],
						"function" + j,
						(10 + j) * 3,
						true,
						1,
						true);
					// The second averaging object goes from 50 / 10 to (50 + 150) / 20 = 10 = 5 *
					// (1 + 1), while its new "function5" is 150 / 10 = 15.
					_perfServer.setAvgCounterValue(
						enabledList[1],
						"function" + j,
						15,
						true,
						1,
						true);
					_perfServer.setNormalCounterValue(enabledList[2], "table0", 1, true);
					_perfServer.setNormalCounterValue(enabledList[2], "table1", 1, true);
					_perfServer.setNormalCounterValue(enabledList[2], "table2", 1, true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("valueCheck: exception", false);
		}
		try
		{
			Thread.sleep(1000); // Let the monitor pick up the new values
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrGetObjectValuesTest: exception", false);
		}
		// Passing 1 switches agrValueCheck to the accumulated expectations and makes it also check
		// the sixth counters and "table2".
		agrValueCheck(monitorName, enabledList, 1);

		// Clear perfObjectId enabled list
		enabledList = new int[0];
		try
		{
			// An empty id list removes every object from this monitor so later scenarios start
			// without it.
			_perfAggregator.sendSelectedObjectList(monitorName, enabledList, 50);
			Thread.currentThread().sleep(1000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrGetObjectValuesTest: exception", false);
		}
	} // End agrGetObjectValuesTest

	/**
	 * counts is 0 before the second update round and 1 after it; each expected value is written as
	 * a base value plus a term scaled by counts.
	 */
	private void agrValueCheck(String monitorName, int[] enabledList, int counts)
	{
		ArrayList objectSettingList = null;
		ArrayList valueList = null;
		try
		{
			// Re-binds the monitor to the local server before reading, which the checks assume;
			// getCounterValue returns one PerfObjectValues per enabled object.
			_perfAggregator.selectServer(monitorName, _serverRef);
			valueList = _perfAggregator.getCounterValue(monitorName);
			objectSettingList = _perfAggregator.getPerfObjectList(monitorName);
			// The number of returned objects must equal the number of enabled ids, here 3.
			Assert.assertTrue(
				"valueCheck: exception",
				valueList.size() == enabledList.length);
			PerfObjectValues counterValues = (PerfObjectValues) valueList.get(0);
			Assert.assertTrue(
				"valueCheck: exception",
				counterValues.perfObjectId == enabledList[0]);
			// Counters are expected in name order, so entry i must be "function" + i with average
			// (10 + i) * (1 + counts), e.g. 13 then 26 for i = 3.
			for (int i = 0; i < 5; i++)
			{
				AveragingValue avgValue = (AveragingValue) counterValues.valueList.get(i);
				Assert.assertTrue(
					"valueCheck: exception",
					avgValue.getAvgValue() == (10 + i) * (1 + counts)
						&& avgValue.getCounterName().equals("function" + i));
			}
			// "function5" exists only after the second round; its average is 30 * 15 * 10 / 10 =
			// 450 / 10 = 45.
			if (counts == 1)
			{
				AveragingValue avgValue = (AveragingValue) counterValues.valueList.get(5);
				Assert.assertTrue(
					"valueCheck: exception",
					avgValue.getAvgValue() == 45 && avgValue.getCounterName().equals("function5"));
			}

			counterValues = (PerfObjectValues) valueList.get(1);
			if (counterValues.perfObjectId != enabledList[1])
				Assert.assertTrue("valueCheck: exception", false);
			// All five original counters of the second object average 5 * (1 + counts), i.e. 5 and
			// then 10.
			for (int i = 0; i < 5; i++)
			{
				AveragingValue avgValue = (AveragingValue) counterValues.valueList.get(i);
				Assert.assertTrue(
					"valueCheck: exception",
					avgValue.getAvgValue() == 5 * (1 + counts)
						&& avgValue.getCounterName().equals("function" + i));
			}
			if (counts == 1)
			{
				AveragingValue avgValue = (AveragingValue) counterValues.valueList.get(5);
				Assert.assertTrue(
					"valueCheck: exception",
					avgValue.getAvgValue() == 15 && avgValue.getCounterName().equals("function5"));
			}

			counterValues = (PerfObjectValues) valueList.get(2);
			Assert.assertTrue(
				"valueCheck: exception",
				counterValues.perfObjectId == enabledList[2]);
			// "table0" is 9 after the first round and 9 + 60 = 69 after the second; 20 * 3 *
			// counts is another way of writing those 60 additions.
			NormalValue normalValue = (NormalValue) counterValues.valueList.get(0);
			Assert.assertTrue(
				"valueCheck: exception",
				normalValue.getValue() == 9 + 20 * 3 * counts
					&& normalValue.getCounterName().equals("table0"));
			// "table1" goes from 10 to 70 by the same 60 additions of 1.
			normalValue = (NormalValue) counterValues.valueList.get(1);
			Assert.assertTrue(
				"valueCheck: exception",
				normalValue.getValue() == 10 + 20 * 3 * counts
					&& normalValue.getCounterName().equals("table1"));
			// "table2" is checked only on the second pass; it was set to 0 and then incremented 60
			// times.
			if (counts == 1)
			{
				normalValue = (NormalValue) counterValues.valueList.get(2);
				Assert.assertTrue(
					"valueCheck: exception",
					normalValue.getValue() == 60 && normalValue.getCounterName().equals("table2"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("valueCheck: exception", false);
		}
	} // End valueCheck

	/**
	 * Binds three monitors to the local server with all, only normal and only averaging objects at
	 * different intervals, then checks they report the same values and follow later updates.
	 */
	private void agrMultiMonitorTest()
	{
		// Check if multiple monitors are supported
		int numMonitors = 3; 	// Number of monitors to use to check the values
		int numCounters = 5; 	// Number of counters to update on each object per updateTime
		String monitorName = "multiMonitor";
		// These two arrays split the 36 ids from perfObjectIds into 20 normal and 16 averaging
		// ids, preserving definition order.
		int[] normalObjectIds = new int[numObjectSet * numNormalObjects]; // Normal objects ids on each server
		int[] avgObjectIds = new int[numObjectSet * numAvgObjects]; // Averaging objects ids on each server
		int normalIdsIndex = 0;
		int avgIdsIndex = 0;
		int numObjects = numNormalObjects + numAvgObjects;
		int adjustValue = 1; // Adjustment value for updating counters
		int timeInterval = 50; // Time interval for aggregator to check the monitor values
		// Re-defining the objects returns the existing ids and refills perfObjectIds, which the
		// split below and all update and check helpers depend on.
		svrCounterDefining();

		for (int i = 0; i < numObjectSet; i++)
		{
			int j;
			for (j = 0; j < numNormalObjects; j++)
				normalObjectIds[normalIdsIndex++] = perfObjectIds[i * numObjects + j];
			for (; j < numObjects; j++)
				avgObjectIds[avgIdsIndex++] = perfObjectIds[i * numObjects + j];
		}
		// Writes values before the monitors are bound, so the first check sees the values for
		// adjustValue 1.
		agrMultiMonitorValueUpdate(numCounters, adjustValue);
		try
		{
			for (int i = 0; i < numMonitors; i++)
				_perfAggregator.selectServer(monitorName + i, _serverRef);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiMonitorTest: exception", false);
		}
		// Monitor 0 gets every id at the base interval, monitor 1 the normal ids at twice it,
		// monitor 2 the averaging ids at three times it.
		agrMultiMonitorSeverSelection(
			monitorName,
			timeInterval,
			perfObjectIds,
			normalObjectIds,
			avgObjectIds);
		// Sleeps 2 * 50 = 100 ms before reading, then expects every monitor to reflect adjustValue
		// 1.
		agrMultiMonitorValueCheck(
			monitorName,
			numCounters,
			2 * timeInterval,
			adjustValue,
			normalObjectIds,
			avgObjectIds);

		// A new multiplier makes every written value different from the previous round, so a
		// monitor still showing old data would fail the check.
		adjustValue++; // To re-insure the updated values change
		agrMultiMonitorValueUpdate(numCounters, adjustValue);
		agrMultiMonitorValueCheck(
			monitorName,
			numCounters,
			2 * timeInterval,
			adjustValue,
			normalObjectIds,
			avgObjectIds);

		int newTimeInterval = 5000; // Longer interval
		// Raises the refresh intervals to 5000, 10000 and 15000 ms so newly written values should
		// not yet be visible right after an update.
		agrMultiMonitorSeverSelection(
				monitorName,
				newTimeInterval,
				perfObjectIds,
				normalObjectIds,
				avgObjectIds);

		adjustValue++; // To re-insure the updated values change
		try
		{
			// Waits 70 s before the update, then reads after only 100 ms and expects the previous
			// multiplier (adjustValue - 1).
			Thread.sleep(70000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiMonitorValueUpdate: exception", false);
		}
		agrMultiMonitorValueUpdate(numCounters, adjustValue);
		agrMultiMonitorValueCheck(
			monitorName,
			numCounters,
			2 * timeInterval,
			adjustValue - 1,
			normalObjectIds,
			avgObjectIds);
		// Waits newTimeInterval + 1000 = 6000 ms and then expects the new multiplier on all three
		// monitors.
		agrMultiMonitorValueCheck(
			monitorName,
			numCounters,
			newTimeInterval + 1000, // Make the interval longer
			adjustValue,
			normalObjectIds,
			avgObjectIds);

		// Sending empty lists to all three monitors clears their selections.
		int[] noSelection = new int[0]; // Clear the settings
		agrMultiMonitorSeverSelection(
			monitorName,
			newTimeInterval,
			noSelection,
			noSelection,
			noSelection);
	} // End agrMultiMonitorTest

	/**
	 * Writes numCounters counters named "0".."numCounters-1" on every object in perfObjectIds,
	 * replacing any previous value.
	 */
	private void agrMultiMonitorValueUpdate(int numCounters, int adjustValue)
	{
		int numObjects = numNormalObjects + numAvgObjects;
		try
		{
			// For id 7, counter "2" and adjustValue 1, a normal object is set to 1 * 3 * 7 = 21.
			for (int i = 0; i < numObjectSet; i++)
			{
				for (int j = 0; j < numCounters; j++)
				{
					int k;
					for (k = 0; k < numNormalObjects; k++)
						_perfServer.setNormalCounterValue(
							perfObjectIds[i* numObjects + k],
							Integer.toString(j),
							adjustValue * (j + 1) * perfObjectIds[i * numObjects + k], // Values are multiplications
							false);
					// Averaging objects get dividend adjustValue * (j + 1) * id * 2 and divider 2
					// * adjustValue, so the average stays (j + 1) * id for any adjustValue, e.g.
					// 42 / 2 = 21.
					for (; k < numObjects; k++)
						_perfServer.setAvgCounterValue(
							perfObjectIds[i* numObjects + k],
							Integer.toString(j),
							adjustValue * (j + 1) * perfObjectIds[i * numObjects + k] * 2, // Values are multiplications * 2
							false,
							2 * adjustValue, // Values are multiplications * 2
							false);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiMonitorValueUpdate: exception", false);
		}
	} // End agrMultiMonitorValueUpdate

	/**
	 * Sends each monitor its own id list with intervals of 1x, 2x and 3x timeInterval; the three
	 * monitors are named monitorName followed by 0, 1 and 2.
	 */
	private void agrMultiMonitorSeverSelection(
		String monitorName,
		long timeInterval,
		int[] allObjectIds,
		int[] normalObjectIds,
		int[] avgObjectIds)
	{
		try
		{
			_perfAggregator.sendSelectedObjectList(monitorName + 0, allObjectIds, timeInterval); // General monitor
			_perfAggregator.sendSelectedObjectList(monitorName + 1, normalObjectIds, 2 * timeInterval); // Normal
			_perfAggregator.sendSelectedObjectList(monitorName + 2, avgObjectIds, 3 * timeInterval );
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiMonitorTest: exception", false);
		}
	} // agrMultiMonitorSeverSelection

	/**
	 * sleepTime gives the monitors time to refresh before reading; the check then walks each
	 * monitor's list in the order its ids were sent.
	 */
	private void agrMultiMonitorValueCheck(
		String monitorName,
		int numCounters,
		long sleepTime,
		int adjustValue,
		int[] normalObjectIds,
		int[] avgObjectIds)
	{
		int numObjects = numNormalObjects + numAvgObjects;
		try
		{
			Thread.sleep(sleepTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiMonitorTest: exception", false);
		}

		// Only the first three slots are filled, one per monitor; valueLists[0] holds the monitor
		// with all objects.
		ArrayList[] valueLists = new ArrayList[numObjectSet];
		try
		{
			for (int i = 0; i < 3; i++)
				valueLists[i] = _perfAggregator.getCounterValue(monitorName + i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiMonitorTest: exception", false);
		}
		// index is a running position in the value list and the id array, passed into each helper
		// and returned advanced by the number of objects checked.
		int index = 0;
		// Monitor 0 must return all 36 objects, read as 4 sets of 5 normal then 4 averaging
		// objects.
		Assert.assertTrue(
			"agrMultiMonitorValueCheck: exception",
			valueLists[0].size() == numObjectSet * numObjects);
		for (int i = 0; i < numObjectSet; i++)
		{
			index = agrMultiMonitorNormalValueCheck(
					valueLists[0],
					numCounters,
					perfObjectIds,
					index,
					adjustValue);
			index = agrMultiMonitorAvgValueCheck(
					valueLists[0],
					numCounters,
					perfObjectIds,
					index,
					adjustValue);
		}
		// Monitor 1 must return the 20 normal objects in the order of normalObjectIds.
		index = 0;
		Assert.assertTrue(
			"agrMultiMonitorValueCheck: exception",
			valueLists[1].size() == numObjectSet * numNormalObjects);
		for (int i = 0; i < numObjectSet; i++)
			index = agrMultiMonitorNormalValueCheck(
					valueLists[1],
					numCounters,
					normalObjectIds,
					index,
					adjustValue);
		// Monitor 2 must return the 16 averaging objects in the order of avgObjectIds.
		index = 0;
		Assert.assertTrue(
			"agrMultiMonitorValueCheck: exception",
			valueLists[2].size() == numObjectSet * numAvgObjects);
		for (int i = 0; i < numObjectSet; i++)
			index = agrMultiMonitorAvgValueCheck(
					valueLists[2],
					numCounters,
					avgObjectIds,
					index,
					adjustValue);
	} // agrMultiMonitorValueCheck

	/**
	 * Checks numNormalObjects consecutive entries starting at index against ids[index...] and
	 * returns the position after them.
	 */
	private int agrMultiMonitorNormalValueCheck(
		ArrayList valueList,
		int numCounters,
		int[] ids,
		int index,
		int adjustValue)
	{
		for (int i = 0; i < numNormalObjects; i++)
		{
			PerfObjectValues perfObject = (PerfObjectValues) valueList.get(index);
			Assert.assertTrue(
				"agrMultiMonitorNormalValueCheck: exception",
				perfObject.perfObjectId == ids[index++]);
			ArrayList counterTable = perfObject.valueList;
			int size = counterTable.size();
			// Each object must carry exactly numCounters counters, matching what
			// agrMultiMonitorValueUpdate wrote.
			Assert.assertTrue("agrMultiMonitorNormalValueCheck", size == numCounters);
			for (int j = 0; j < size; j++)
			{
				NormalValue value = (NormalValue) counterTable.get(j);
				// The counter name is parsed back to j, so counter "2" of object 7 with
				// adjustValue 2 must equal 3 * 7 * 2 = 42.
				Assert.assertTrue(
					"agrMultiMonitorNormalValueCheck",
					value.getValue() == (Integer.parseInt(value.getCounterName()) + 1) * perfObject.perfObjectId * adjustValue);
			}
		}
		return index;
	} // agrValueCheckNormal

	/**
	 * Averaging counterpart of the normal check: the divider must be 2 * adjustValue and the
	 * average (j + 1) * id, independent of adjustValue.
	 */
	private int agrMultiMonitorAvgValueCheck(
		ArrayList valueList,
		int numCounters,
		int[] ids,
		int index,
		int adjustValue)
	{
		for (int i = 0; i < numAvgObjects; i++)
		{
			PerfObjectValues perfObject = (PerfObjectValues) valueList.get(index);
			Assert.assertTrue(
				"agrMultiMonitorAvgValueCheck: exception",
				perfObject.perfObjectId == ids[index++]);
			ArrayList counterTable = perfObject.valueList;
			int size = counterTable.size();
			Assert.assertTrue("agrMultiMonitorNormalValueCheck", size == numCounters);
			for (int j = 0; j < size; j++)
			{
				AveragingValue value = (AveragingValue) counterTable.get(j);
				// getValues()[1] is read as the divider count; counter "2" of object 7 must
				// average 21 whatever the multiplier.
				Assert.assertTrue(
					"agrMultiMonitorAvgValueCheck",
					value.getValues()[1] == 2 * adjustValue && // Count
					value.getAvgValue() == (Integer.parseInt(value.getCounterName()) + 1) * perfObject.perfObjectId); // Multiplication * 2
			}
		}
		return index;
	} // agrValueCheckAvg

	/**
	 * Starts background ThreadedTestService and ThreadedAggregatorTest threads against the servers
	 * and aggregator, then keeps the calling thread asleep so they can run.
	 */
	private void asyncTest()
	{

		perfSetUp(false);
		System.out.println("Start test");
		// Each server is given numThreads / numServers = 100 threads.
		int numThreads = 100;
		int numServices = 1;
		try
		{
			_multiPerfServers = createPerfServers(numServers);
		}
		catch (EpiException e)
		{
			Assert.assertTrue("error creating async tests", false);
		}

		//Create the threaded Test service...
		for (int i = 0; i < numServers; i++){
			new ThreadedTestService(_multiPerfServers[i], numThreads / numServers, numServices).start();
		}

		try
		{
			// Waits 10 s after starting the service threads before starting the aggregator
			// threads.
			Thread.sleep(10*1000);
			//Create the aggregator test
			new ThreadedAggregatorTest(null, _perfAggregator, numThreads / numServers, numServices).start();

			// One aggregator thread is started with a null ServerRef and one more for each server
			// with the local ServerRef.
			for (int i = 0; i < numServers; i++)
			{
				new ThreadedAggregatorTest(EpnyServiceManagerFactory.getInstance().getLocalServerRef(),
					_perfAggregator, numThreads / numServers, numServices).start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Sleeps 99,999,999 ms, about 27.8 hours, so this method does not return while the
			// threads work.
			Thread.sleep(99999999);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	} // End asyncTest

	/**
	 * Returns an array of serverNum entries, each obtained from getStartupService under the same
	 * name; a failed lookup fails the test.
	 */
	private PerfServer[] createPerfServers(int serverNum) throws EpiException
	{
		PerfServer[] perfServers = new PerfServer[serverNum];
		for (int i = 0; i < serverNum; i++)
		{
			try
			{
                perfServers[i] = (PerfServer) EpnyServiceManagerFactory.getInstance().getStartupService(serverJndiName);
			}
			catch (Exception e)
			{
			    e.printStackTrace();
			    Assert.assertTrue("error creating ServerTestHome in setUp", false);
				perfServers[i] = null;
			}
		}
		return perfServers;
	} // End creating perfServers

	/**
	 * Runs two rounds of define, zero, update and check with postfixes "a" and "b" so the second
	 * round uses new service names, then checks objects that only some servers define.
	 */
	private void agrMultiServerTest()
	{

		//check if multiple servers are supported
		agrServerNameCheck();
		// Each round redefines multiServerObjectIds and multiServerAggregatedObjectIds, which the
		// following init, update and check calls use.
		agrMultiServerSetting("a");
		agrMultiCounterInit();
		agrMultiCounterUpdate();
		agrMultiCounterValueChecks();
		agrMultiServerSetting("b");
		agrMultiCounterInit();
		agrMultiCounterUpdate();
		agrMultiCounterValueChecks();

		agrMultiDifCounterUpdate();
	} // End MultiServerTest

	/**
	 * Expects the aggregator to list exactly numServers servers, i.e. one.
	 */
	private void agrServerNameCheck()
	{
		ArrayList nameList = agrGetServerList();
		if (numServers != nameList.size())
			Assert.assertTrue("agrServerNameCheck: exception", false);
	} // End Server namecheck

	/**
	 * Defines five objects on every server with the postfix appended to the service name, then
	 * verifies them through the aggregator.
	 */
	private void agrMultiServerSetting(String postFix)
	{
		//Initialization
		int numObjects = numMultiServerNormalObjects + numMultiServerAvgObjects;
		// Object names carry only their index, so server 0's object 4 is "multiService4a" /
		// "multiCategory4" / "multiObject4" in round "a".
		String[] serviceNames = new String[numObjects];
		String[] categoryNames = new String[numObjects];
		String[] objectNames = new String[numObjects];
		String[] dividendNames = new String[numObjects];
		String[] dividerNames = new String[numObjects];
		for (int i = 0; i < numObjects; i++)
		{
			serviceNames[i] = new String("multiService" + i);
			categoryNames[i] = new String("multiCategory" + i);
			objectNames[i] = new String("multiObject" + i);
		}
		for (int i = 0; i < numMultiServerNormalObjects; i++)
		{
			dividendNames[i] = null;
			dividerNames[i] = null;
		}
		for (int i = numMultiServerNormalObjects; i < numObjects; i++)
		{
			dividendNames[i] = new String("multiDividend" + i);
			dividerNames[i] = new String("multiDivider" + i);
		}
		// Reallocated on every call, so ids from round "a" are discarded when round "b" runs.
		multiServerObjectIds = new int[numServers][numObjects];
		// Set the first set with given postfix different from the second set
		if (postFix.equals("a"))
		{
			// Round "a" fills ids server by server; round "b" fills them object by object, which
			// with numServers at 1 gives the same order.
			try
			{
				for (int i = 0; i < numServers; i++)
				{
					int j;
					for (j = 0; j < numMultiServerNormalObjects; j++)
						multiServerObjectIds[i][j] =
							_multiPerfServers[i].initializePerfObject(
								serviceNames[j]+ postFix,
								categoryNames[j],
								objectNames[j],
								0); // By default set to use standard period
					for (; j < numObjects; j++)
						multiServerObjectIds[i][j] =
							_multiPerfServers[i].initializeAveragingPerfObject(
								serviceNames[j]+ postFix,
								categoryNames[j],
								objectNames[j],
								dividendNames[j],
								0, // By default set to use standard period
								dividerNames[j],
								0); //By default set to use standard period
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Assert.assertTrue("agrMultiServerSetting", false);
			}
		}
		else if (postFix.equals("b"))
		{
			try
			{
				for (int j = 0; j < numMultiServerNormalObjects; j++)
					for (int i = 0; i < numServers; i++)
					{
						multiServerObjectIds[i][j] =
							_multiPerfServers[i].initializePerfObject(
								serviceNames[j] + postFix,
								categoryNames[j],
								objectNames[j],
								0); // By default set to use standard period
					}
				for (int j = numMultiServerNormalObjects; j < numObjects; j++)
					for (int i = 0; i < numServers; i++)
					{
						multiServerObjectIds[i][j] =
							_multiPerfServers[i].initializeAveragingPerfObject(
								serviceNames[j] + postFix,
								categoryNames[j],
								objectNames[j],
								dividendNames[j],
								0, // By default set to use standard period
								dividerNames[j],
								0); //By default set to use standard period
					}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Assert.assertTrue("agrMultiServerSetting", false);
			}
		}
		// Runs for both postfixes, checking per-server ids and building the aggregated id list.
		agrMultiSettingCheck(
			serviceNames,
			categoryNames,
			objectNames,
			dividendNames,
			dividerNames,
			postFix);
	} // End MultiServerSetting

	/**
	 * First compares each per-server id with the aggregator's lookup for that server, then finds
	 * this round's objects in the aggregated list and saves their aggregated ids.
	 */
	private void agrMultiSettingCheck(
		String[] serviceNames,
		String[] categoryNames,
		String[] objectNames,
		String[] dividendNames,
		String[] dividerNames,
		String postFix)
	{
		// Check server by server
		// Set the array with contents to -1 in order to get Aggregated lists

		int[] aggregatedIds = new int[numMultiServerNormalObjects + numMultiServerAvgObjects];
		// -1 marks slots not yet filled, so the copy at the end can stop at the first unfilled
		// slot.
		for (int i = 0; i < aggregatedIds.length; i++)
			aggregatedIds[i] = -1;

		try
		{
			for (int i = 0; i < numServers; i++)
			{
				for (int j = 0; j < numMultiServerNormalObjects + numMultiServerAvgObjects; j++)
				{
					// getPerfObjectId with a server name must return the id that server assigned,
					// e.g. multiServerObjectIds[0][2] for "multiService2a".
					if(_perfAggregator
					.getPerfObjectId(
						_multiPerfServerNames[i],
						serviceNames[j] + postFix,
						categoryNames[j],
						objectNames[j])
				!= multiServerObjectIds[i][j])
					{
						Assert.assertTrue(
							"agrMultiServerSetting: exception",
							false);

					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiServerSetting", false);
		}

		// Check aggregated object list
		ArrayList aggregatedList = null;
		String monitorName = "aggregated";
		try
		{
			// Binding the monitor to a null ServerRef is how this test reads the aggregated object
			// list instead of one server's list.
			_perfAggregator.selectServer(monitorName, null);
			aggregatedList = _perfAggregator.getPerfObjectList(monitorName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiServerSetting", false);
		}

		//Check first into the shared normal objects

		int i;
		//search to find if there is anything existing, although it could be nothing
		//		should not be a number 0 through numMultiServerNormalObjects-1
		for (i = 0; i < aggregatedList.size(); i++)
		{
			// Searches for the first object of this round; the rest of the round must follow it
			// contiguously in the list.
			PerfObjectSettingInfo info = (PerfObjectSettingInfo) aggregatedList.get(i);
			if (info.serviceName.equals(serviceNames[0] + postFix)
				&& info.categoryName.equals(categoryNames[0])
				&& info.objectName.equals(objectNames[0]))
				break;
		}
		// Reaching the end means the round's first object is missing from the aggregated list.
		if (i == aggregatedList.size())
		{
			Assert.assertTrue("agrMultiServerSetting: exception", false);
		}

		//check through all of the objects that were created

		int k;
		int index = 0;
		//do the normal objects first
		for (k = 0; k < numMultiServerNormalObjects; k++)
		{
			// i continues from the match, so entries i..i+2 must be the three normal objects and
			// i+3..i+4 the averaging ones.
			PerfObjectSettingInfo info = (PerfObjectSettingInfo) aggregatedList.get(i++);
			if (!info.serviceName.equals(serviceNames[k] + postFix)
				|| !info.categoryName.equals(categoryNames[k])
				|| !info.objectName.equals(objectNames[k])
				|| info.dividendName != null
				|| info.dividerName != null)
				Assert.assertTrue("agrMultiServerSetting:s exception", false);
			// The aggregated id may differ from any server's own id, so it is taken from the list
			// rather than from multiServerObjectIds.
			aggregatedIds[index++] = info.objectId;
		}
		//do the avg objects next
		for (; k < numMultiServerNormalObjects + numMultiServerAvgObjects; k++)
		{
			PerfObjectSettingInfo info = (PerfObjectSettingInfo) aggregatedList.get(i++);
			if (!info.serviceName.equals(serviceNames[k] + postFix)
				|| !info.categoryName.equals(categoryNames[k])
				|| !info.objectName.equals(objectNames[k])
				|| !info.dividendName.equals(dividendNames[k])
				|| !info.dividerName.equals(dividerNames[k]))
				Assert.assertTrue("agrMultiServerSetting: exception", false);
			aggregatedIds[index++] = info.objectId;
		}

		//get all of the ids for the objects
		//unless, there were no objects found, then all -1's found
		int count;
		// count is the number of leading filled slots: 5 when all objects were found.
		for (count = 0; count < aggregatedIds.length; count++)
		{
			if (aggregatedIds[count] == -1)
				break;
		}
		multiServerAggregatedObjectIds = new int[count];
		for (i = 0; i < count; i++)
			multiServerAggregatedObjectIds[i] = aggregatedIds[i];
	} // End MultiServerSettingCheck

	/**
	 * Writes 0 by replacement to counters "0".."9" on every object, including the averaging
	 * divider, so the additive updates start from zero.
	 */
	private void agrMultiCounterInit()
	{
		try
		{
			for (int i = 0; i < numServers; i++)
				for (int k = 0; k < numMultiServerCounters; k++)
				{
					int j;
					for (j = 0; j < numMultiServerNormalObjects; j++)
						_multiPerfServers[i].setNormalCounterValue(
							multiServerObjectIds[i][j],
							Integer.toString(k),
							0,
							false);
					for (; j < numMultiServerNormalObjects + numMultiServerAvgObjects; j++)
						_multiPerfServers[i].setAvgCounterValue(
							multiServerObjectIds[i][j],
							Integer.toString(k),
							0,
							false,
							0,
							false);
				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiCounterInit", false);
		}
	} // End agrMultiCounterInit

	private void agrMultiCounterUpdate()
	{
		try
		{
			// 100 rounds each add (i + 1) * k to counter k, so on server 0 counter "4" of a normal
			// object ends at 100 * 1 * 4 = 400.
			for (int n = 0; n < numMultiServerUpdates; n++)
				for (int i = 0; i < numServers; i++)
				{
					int j;
					for (j = 0; j < numMultiServerNormalObjects; j++)
					{
						for (int k = 0; k < numMultiServerCounters; k++)
							_multiPerfServers[i].setNormalCounterValue(
								multiServerObjectIds[i][j],
								Integer.toString(k),
								(i + 1) * k,
								true);
					}

					for (; j < numMultiServerNormalObjects + numMultiServerAvgObjects; j++)
					{
						// Averaging counters gain (i + 1) * k on the dividend and 1 on the divider
						// per round, ending at 100 * (i + 1) * k over 100, an average of (i + 1) *
						// k.
						for (int k = 0; k < numMultiServerCounters; k++)
							_multiPerfServers[i].setAvgCounterValue(
								multiServerObjectIds[i][j],
								Integer.toString(k),
								(i + 1) * k,
								true,
								1,
								true);
					}
				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiCounterUpdate", false);
		}
	} // End agrMultiCounterUpdate

	/**
	 * Checks counter values through per-server monitors, through a monitor over aggregated ids,
	 * and again after re-binding monitors to other servers, then clears every monitor.
	 */
	private void agrMultiCounterValueChecks()
	{
		try
		{
			String monitorName = "multiServerMonitor";
			// Monitor "multiServerMonitor" + i is bound to server i and given that server's ids
			// with a 50 ms interval.
			for (int i = 0; i < numServers; i++)
			{
				_perfAggregator.selectServer(monitorName + i, _multiPerfServerNames[i]);
				_perfAggregator.sendSelectedObjectList(
					monitorName + i,
					multiServerObjectIds[i],
					50);
			}
			// 100 ms is two refresh intervals, giving the monitors time to collect values before
			// they are read.
			Thread.sleep(100);
			// The second argument is the server multiplier i + 1 used when the values were
			// written.
			for (int i = 0; i < numServers; i++)
				agrMulitCounterValueCheck(monitorName + i, i + 1);
			// The monitor without a numeric suffix is bound to no server and fed the aggregated
			// ids; only the first server's values (multiplier 1) are expected.
			_perfAggregator.selectServer(monitorName, null);
			_perfAggregator.sendSelectedObjectList(
				monitorName,
				multiServerAggregatedObjectIds,
				50);
			// When using the aggtegated id list,
			// only check values for the first server
			agrMulitCounterValueCheck(monitorName, 1);

			// Alter the correspondence between the monitors and the servers
			for (int i = 1; i < numServers; i++)
			{
				// Shifts each monitor i >= 1 to server i - 1; with numServers at 1 this loop does
				// not run.
				_perfAggregator.selectServer(monitorName + i, _multiPerfServerNames[i - 1]);
				_perfAggregator.sendSelectedObjectList(
					monitorName + i,
					multiServerObjectIds[i - 1],
					50);
			}
			_perfAggregator.selectServer(monitorName, _multiPerfServerNames[0]);
			_perfAggregator.sendSelectedObjectList(monitorName, multiServerObjectIds[0], 50);

			// Monitor 0 is re-bound to no server and given the aggregated ids, so it is expected
			// to report multiplier 1.
			_perfAggregator.selectServer(monitorName + 0, null);
			_perfAggregator.sendSelectedObjectList(
				monitorName + 0,
				multiServerAggregatedObjectIds,
				50); // Replace old server 0 object list by agg list
			// After the shift monitor i reads server i - 1, whose multiplier is i.
			for (int i = 1; i < numServers; i++)
				agrMulitCounterValueCheck(monitorName + i, i);
			agrMulitCounterValueCheck(monitorName + 0, 1); // The selected list for server 0 is different
			agrMulitCounterValueCheck(monitorName, 1);
			//Clear what were set in monitors
			int[] enabledIds = new int[0];
			// Empty id lists clear every monitor used in this method.
			for (int i = 0; i < numServers; i++)
					_perfAggregator.sendSelectedObjectList(
						monitorName + i,
						enabledIds,
						50);
			_perfAggregator.sendSelectedObjectList(monitorName, enabledIds, 50);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiCounterUpdate", false);
		}
	} // agrMultiCounterValueCheck

	/**
	 * Defines objects that exist on one server only and objects shared by name across servers,
	 * then reads all of them through one aggregated monitor.
	 */
	private void agrMultiDifCounterUpdate()
	{
		// A timestamp makes every name new on each run, so none of these objects already holds
		// counters.
		String name = Long.toString(System.currentTimeMillis());
		// Per server: [0] normal and [1] averaging objects whose service name includes the server
		// number, [2] normal and [3] averaging objects whose names are the same on all servers.
		int[][] ids = new int[numServers][4];
		try
		{
			for (int i = 0; i < numServers; i++)
			{
				ids[i][0] =
					_multiPerfServers[i].initializePerfObject(
						name + ":" + i + "a",
						name,
						name,
						0);
				ids[i][1] =
					_multiPerfServers[i].initializeAveragingPerfObject(
						name + ":" + i + "b",
						name,
						name,
						name,
						0,
						name,
						0);
				ids[i][2] = _multiPerfServers[i].initializePerfObject(name + ":" + "a", name, name, 0);
					ids[i][3] =
					_multiPerfServers[i].initializeAveragingPerfObject(
						name + ":" + "b",
						name,
						name,
						name,
						0,
						name,
						0);
			}

			//get all of the ids for the objects
			//unless, there were no objects found, then all -1's found
			int[] tempAggIds = new int[4];
			// Sized for numServers = 1: two per-server ids plus two shared ids fill all four
			// slots.
			for (int i = 0; i < tempAggIds.length; i++)
				tempAggIds[i] = -1;
			int index = 0;
			for (int i = 0; i < numServers; i++)
			{
				// A null ServerRef asks the aggregator for the aggregated id of each name.
				tempAggIds[index++] =
					_perfAggregator.getPerfObjectId(
						null,
						name + ":" + i + "a",
						name,
						name);
					tempAggIds[index++] =
					_perfAggregator.getPerfObjectId(
						null,
						name + ":" + i + "b",
						name,
						name);
			}
			tempAggIds[index++] = _perfAggregator.getPerfObjectId(null, name + ":" + "a", name, name);
				tempAggIds[index++] =
				_perfAggregator.getPerfObjectId(
					null,
					name + ":" + "b",
					name,
					name);

			int count;
			// As in agrMultiSettingCheck, only the leading slots not still holding -1 are kept.
			for (count = 0; count < tempAggIds.length; count++)
				if (tempAggIds[count] == -1)
					break;
			int[] aggIds = new int[count];

			for (int i = 0; i < count; i++)
				aggIds[i] = tempAggIds[i];

			for (int i = 0; i < numServers; i++)
			{
				// Counters are named after the server number, so server 1 would write counter "1".
				_multiPerfServers[i].setNormalCounterValue(ids[i][0], Integer.toString(i), i, false);
					// Dividend 4i with divider 2 averages 2i, e.g. 4 / 2 = 2 for i = 1.
					_multiPerfServers[i].setAvgCounterValue(
					ids[i][1],
					Integer.toString(i),
					i * 2 * 2, // values are multiplications * 2 and count is 2
					false,
					2,
					false);
				// Shared objects get 3i for the normal counter and 16i / 4 = 4i for the averaging
				// one.
				_multiPerfServers[i].setNormalCounterValue(ids[i][2], Integer.toString(i), i * 3, false);
					_multiPerfServers[i].setAvgCounterValue(
					ids[i][3],
					Integer.toString(i),
					i * 4 * 4, // values are multiplications * 4 and count is 4
					false,
					4,
					false);
			}

			String monitorName = "diffAggregated";
			_perfAggregator.selectServer(monitorName, null);
			_perfAggregator.sendSelectedObjectList(monitorName, aggIds, 50);
			// Waits 200 ms, four refresh intervals of 50 ms, before reading the aggregated
			// monitor.
			Thread.sleep(200);
			ArrayList valueList = _perfAggregator.getCounterValue(monitorName);
			int numObjects = valueList.size();

			// Expects one entry per enabled aggregated id, four in all.
			Assert.assertTrue("agrMultiDifCounterUpdate", numObjects == 4);
			index = 0;
			// Entries come in id order: per-server normal then averaging for each server, then the
			// two shared objects.
			for (int i = 0; i < numServers; i++)
			{
				for (int j = 0; j < 2; j++)
				{
					PerfObjectValues perfObject = (PerfObjectValues) valueList.get(index++);
					ArrayList counterTable = perfObject.valueList;
					int size = counterTable.size();
					Assert.assertTrue("agrMultiDifCounterUpdate",size == 1);
						if (j == 0)
						{
						NormalValue value = (NormalValue) counterTable.get(0);
							Assert.assertTrue("agrMultiDifCounterUpdate", value.getValue() == i);
					}
						else
						{
						AveragingValue value = (AveragingValue) counterTable.get(0);
							Assert.assertTrue("agrMultiDifCounterUpdate", value.getAvgValue() == i * 2);
					}
				}
			}

			// For the shared objects the counter name is parsed back to the server number,
			// expecting 3 times it for the normal one and 4 times it for the averaging one.
			for (int i = 0; i < 2; i++)
			{
				PerfObjectValues perfObject = (PerfObjectValues) valueList.get(index++);
				ArrayList counterTable = perfObject.valueList;
				int size = counterTable.size();
				Assert.assertTrue("agrMultiDifCounterUpdate", size == 1);
				for (int j = 0; j < 1; j++)
				{
					if (i == 0)
					{
						NormalValue value = (NormalValue) counterTable.get(j);
						Assert.assertTrue(
							"agrMultiDifCounterUpdate",
							value.getValue() == Integer.parseInt(value.getCounterName()) * 3);
					}
					else
					{
						AveragingValue value = (AveragingValue) counterTable.get(j);
						Assert.assertTrue(
							"agrMultiDifCounterUpdate",
							value.getAvgValue() == Integer.parseInt(value.getCounterName())
							* 4);
					}
				}
			}
			// Clear all the enabled settings
			int[] enabledIds = new int[0];
			// Clears the monitor's selection so it stops collecting these objects.
			_perfAggregator.sendSelectedObjectList(monitorName, enabledIds, 50);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMultiDifCounterUpdate", false);
		}
	} // End agrMultiDifCounterUpdate

	/**
	 * index is the server multiplier to expect; every counter k of a normal object must equal k *
	 * index * 100.
	 */
	private void agrMulitCounterValueCheck(String monitorName, int index)
	{
		try
		{
			ArrayList valueList = _perfAggregator.getCounterValue(monitorName);
			int numObjects = valueList.size();
			// A monitor must return exactly the five objects it was given.
			if (numObjects != numMultiServerNormalObjects + numMultiServerAvgObjects)
				Assert.assertTrue("agrMulitCounterValueCheck", false);
			int j;
			// The first numMultiServerNormalObjects entries are read as normal objects, matching
			// the order of the ids sent to the monitor.
			for (j = 0; j < numMultiServerNormalObjects; j++)
			{
				PerfObjectValues perfObject = (PerfObjectValues) valueList.get(j);
				ArrayList counterTable = perfObject.valueList;
				int size = counterTable.size();
				Assert.assertTrue("agrMulitCounterValueCheck", size == numMultiServerCounters);
				for (int k = 0; k < size; k++)
				{
					NormalValue value = (NormalValue) counterTable.get(k);
					// For multiplier 1, counter "7" must read 7 * 1 * 100 = 700, the sum of 100
					// additions of 7.
					Assert.assertTrue(
						"agrMulitCounterValueCheck",
						value.getValue()
							== Integer.parseInt(value.getCounterName()) * index * (numMultiServerUpdates));
				}
			}
			for (; j < numMultiServerAvgObjects; j++)
			{
				PerfObjectValues perfObject = (PerfObjectValues) valueList.get(j);
				ArrayList counterTable = perfObject.valueList;
				int size = counterTable.size();
				Assert.assertTrue("agrMulitCounterValueCheck", size == numMultiServerCounters);
				for (int k = 0; k < size; k++)
				{
					AveragingValue value = (AveragingValue) counterTable.get(k);
					Assert.assertTrue(
						"agrMulitCounterValueCheck",
						value.getValues()[1] == numMultiServerUpdates); // Count
					Assert.assertTrue(
						"agrMulitCounterValueCheck",
						value.getAvgValue()
							== Integer.parseInt(value.getCounterName()) * index * (numMultiServerUpdates));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.assertTrue("agrMulitCounterValueCheck", false);
		}
	} // End agrMultiCounterValuecheck

}
