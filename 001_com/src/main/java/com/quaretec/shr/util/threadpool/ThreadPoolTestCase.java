package com.quaretec.shr.util.threadpool;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.ClusterImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Tests the <code>ThreadPoolManager</code> class.
 */
public class ThreadPoolTestCase extends ServerSideEpnyTestCase
{
	// Helper output methods
    static public boolean OUTPUT_TO_STDOUT = false;
	/**
	 * Output goes to standard out only when OUTPUT_TO_STDOUT is set; the alwaysPrint methods
	 * ignore the flag.
	 */
	public static void println (String output)
	{
	    if (OUTPUT_TO_STDOUT)
	    {
		    System.out.println (output);
		}
	}
	public static void print (String output)
	{
	    if (OUTPUT_TO_STDOUT)
	    {
		    System.out.print (output);
		}
	}
	public static void alwaysPrintln (String output)
	{
	    System.out.println (output);
	}
	public static void alwaysPrint (String output)
	{
	    System.out.print (output);
	}

	// Special thread name for the main thread of the test,
	// the ThreadPool must use this name in order to test this.
	public static final String MAIN_TEST_THREAD_NAME = "MAIN_TEST_THREAD";

	/** Logger for this test case. */
	private static ILoggerCategory _log = LoggerFactory.getInstance(ThreadPoolTestCase.class);
	 
	public ThreadPoolTestCase (String name)
	{
		super (name);
	}

	public void setUp () throws Exception
	{
		super.setUp ();
	}
	
	public void tearDown () throws Exception
	{
		super.tearDown ();
	}

	// Run 3 runnables on the pool that runs in main thread
	// and make sure that we get the right outputs.
	public void testRunInMain() throws Exception
	{
		// Force the main thread of the test to be MAIN_TEST_THREAD
		Thread.currentThread().setName(MAIN_TEST_THREAD_NAME);
		
		ThreadPoolManager		threadPool	= ThreadPoolManager.getLocalInstance();	// Get pool
		TestThreadRunnable		ttr1		= new TestThreadRunnable("1");			// Create runnables
		TestThreadRunnable		ttr2		= new TestThreadRunnable("2");
		TestThreadRunnable		ttr3		= new TestThreadRunnable("3");
		
		threadPool.placeInPool("TestPoolRunInMain", ttr1);
		// The one-second sleeps give ttr1 and ttr2 time to start before ttr3 is placed. The
		// assertions below expect only ttr3 to run in the calling thread, which was renamed above.
		Thread.sleep(1000);
		threadPool.placeInPool("TestPoolRunInMain", ttr2);
		Thread.sleep(1000);
		threadPool.placeInPool("TestPoolRunInMain", ttr3);

		// Wait max 25 seconds for the runnables to end
		int counter = 0;
		// The counter is never reset, so all three runnables together get 50 polls of 500 ms,
		// about 25 seconds.
		while ( !ttr1.isFinished() || !ttr2.isFinished() || !ttr3.isFinished() )
		{
			Thread.sleep(500);
			assertTrue ("We wait for too long and TestThreadRunnable didn't return.", counter++ < 50);
		}
		
		// Check the outputs
		assertTrue ("TestThreadRunnable1 ran inside main thread.",		 ttr1.ranInsideMain() == false);
		assertTrue ("TestThreadRunnable2 ran inside main thread.",		 ttr2.ranInsideMain() == false);
		assertTrue ("TestThreadRunnable3 did not run inside main thread.", ttr3.ranInsideMain() == true);
	}

	// Run 3 runnables on the pool that aborts the third runnable (exception catched)
	// and make sure that we get the right outputs.
	public void testAbort() throws Exception
	{
		// Force the main thread of the test to be MAIN_TEST_THREAD
		Thread.currentThread().setName(MAIN_TEST_THREAD_NAME);
		
		ThreadPoolManager		threadPool	= ThreadPoolManager.getLocalInstance();	// Get pool
		TestThreadRunnable		ttr1		= new TestThreadRunnable("1");			// Create runnables
		TestThreadRunnable		ttr2		= new TestThreadRunnable("2");
		TestThreadRunnable		ttr3		= new TestThreadRunnable("3");
		
		threadPool.placeInPool("TestPoolAbort", ttr1);
		Thread.sleep(1000);
		threadPool.placeInPool("TestPoolAbort", ttr2);
		Thread.sleep(1000);
		try
		{
			// This call must throw a RuntimeException. assertTrue(false) throws an
			// AssertionFailedError, which is not a RuntimeException, so the catch below does not
			// swallow it.
			threadPool.placeInPool("TestPoolAbort", ttr3);
			assertTrue ("We were not supposed to get here due to abort.", false); // Fail
		}
		catch (RuntimeException ex){}

		// Wait max 25 seconds for the runnables to end
		int counter = 0;
		// Once ttr3 has started, _startTime is never cleared, so the loop cannot exit and the
		// counter assertion fails after about 25 seconds. This is how a started ttr3 is reported.
		while ( !ttr1.isFinished() || !ttr2.isFinished() || ttr3.isStarted() )
		{
			Thread.sleep(500);
			assertTrue ("We wait for too long and TestThreadRunnable didn't return.", counter++ < 50);
		}
	}

	// Run 3 runnables on the pool that discards the third runnable
	// and make sure that we get the right outputs.
	public void testDiscard() throws Exception
	{
		// Force the main thread of the test to be MAIN_TEST_THREAD
		Thread.currentThread().setName(MAIN_TEST_THREAD_NAME);
		
		ThreadPoolManager		threadPool	= ThreadPoolManager.getLocalInstance();	// Get pool
		TestThreadRunnable		ttr1		= new TestThreadRunnable("1");			// Create runnables
		TestThreadRunnable		ttr2		= new TestThreadRunnable("2");
		TestThreadRunnable		ttr3		= new TestThreadRunnable("3");
		
		threadPool.placeInPool("TestPoolDiscard", ttr1);
		Thread.sleep(1000);
		threadPool.placeInPool("TestPoolDiscard", ttr2);
		Thread.sleep(1000);
		// Unlike testAbort, no exception is expected here. ttr3 must simply never start, which the
		// loop below checks the same way.
		threadPool.placeInPool("TestPoolDiscard", ttr3);

		// Wait max 25 seconds for the runnables to end
		int counter = 0;
		while ( !ttr1.isFinished() || !ttr2.isFinished() || ttr3.isStarted() )
		{
			Thread.sleep(500);
			assertTrue ("We wait for too long and TestThreadRunnable didn't return.", counter++ < 50);
		}
	}

	// Run 10 runnables on the pool that has 5 threads and unbounded queue.
	// Make sure that the runnables start in order and that we don't enter
	// a 6th thread.
	public void testUnboundedQueue() throws Exception
	{
		ThreadPoolManager		threadPool		= ThreadPoolManager.getLocalInstance();	// Get pool
		TestThreadRunnable[]	runnables		= new TestThreadRunnable[10];			// Create runnables
		
		for (int i = 0; i < runnables.length; i++)
		{
			runnables[i] = new TestThreadRunnable("t" + i);
			threadPool.placeInPool("TestPoolUnboundedQueue", runnables[i]);
		}
		
		// Wait max 25 seconds for each runnable to end
		int i=0,counter=0;
		// Each runnable is checked in index order.
		while (true)
		{
			// Move i to first unfinished runnable
			if ( runnables[i].isFinished() == true )
			{
				i++;
				// The budget is reset per finished runnable, so each one gets about 25 seconds
				// from when the one before it finished.
				counter = 0;
			}
			
			// If all done, break
			if (i == runnables.length)
			{
				break;
			}
			else
			{
				Thread.sleep(500);
				assertTrue ("We wait for too long and TestThreadRunnable didn't return.", counter++ < 50);
			}
		}
		
		// Make sure that each runnable started no earlier than the one before it
		for (i = 0; i < runnables.length - 1; i++)
		{
			TestThreadRunnable earlier	= runnables[i];
			TestThreadRunnable later	= runnables[i+1];
			 
			// startedAfter uses >=, so two runnables started in the same millisecond still pass.
			assertTrue (earlier.getID() + " started after TestThreadRunnable " + later.getID(),later.startedAfter(earlier));
		}
		
		// Get the number of different threads used for running
		HashSet threadNames = new HashSet();
		for(i = 0; i < runnables.length; i++)
		{
			TestThreadRunnable	runnable = runnables[i];
			// Distinct names stand for distinct threads. More than 5 distinct names fails the
			// assertion below.
			threadNames.add(runnable.getThreadName());
		}
		
		// Make sure that the number of different thread names is less/equal them 5 (= the number defined by the pool)
		assertTrue ("We used more thread when running then specified by the pool. Expected 5. Used: " + threadNames.size(), threadNames.size() <= 5);
	}

	public void testLocalThreadPoolService() throws Exception
	{
		// This only checks that placing ten runnables does not throw. Nothing waits for them, so
		// they can still be running when later tests start.
		ThreadPoolService		threadPool		= ThreadPoolManager.getLocalThreadPoolService();	// Get pool
		assertNotNull ("Failed to get ThreadPoolService",threadPool);
		TestThreadRunnable[]	runnables		= new TestThreadRunnable[10];						// Create runnables
		
		for (int i = 0; i < runnables.length; i++)
		{
			runnables[i] = new TestThreadRunnable("t" + i);
			threadPool.placeInPool("TestPoolUnboundedQueue", runnables[i]);
		}
	}

	public void testUserContextPropagation() throws EpiException
	{
		ThreadPoolService		threadPool		= ThreadPoolManager.getLocalThreadPoolService();
		assertNotNull ("Failed to get ThreadPoolService", threadPool);
		TestThreadRunnable		runnable		= new TestThreadRunnable("t");
		// The user name must be non-null and non-empty, because run() skips its check when the
		// expected name is null.
		assertTrue ( "User is null or empty string!", !( (EpnyServiceManagerServer.getInstance().getUserName() == null) || "".equals(EpnyServiceManagerServer.getInstance().getUserName()) ) );
		runnable.setAssertUserName(EpnyServiceManagerServer.getInstance().getUserName());
		threadPool.placeInPool("TestPoolUnboundedQueue", runnable);

		// Wait max 25 seconds for the runnable to end. A failed user check in run() leaves it
		// unfinished, so the counter assertion reports it.
		int counter = 0;
		while ( !runnable.isFinished() )
		{
			try {Thread.sleep(500);} catch (InterruptedException ex){}
			assertTrue ("User context was not propagated or TestThreadRunnable didn't return.", counter++ < 50);
		}
	}
	

	public void testRemoteThreadPoolService() 
		throws EpiException
	{
		EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
		ClusterImpl cluster = (ClusterImpl) mgr.getCluster();
		List servers = cluster.getServers();
		_log.info("LOG_TPS_TEST_CLUSTER_SIZE", "Cluster has size <{0}>",
				SuggestedCategory.SERVICE_FRAMEWORK, new Object[] {new Integer(servers.size())});
		Iterator i = servers.iterator();
		while (i.hasNext()) {
			ServerRef serverRef = (ServerRef) i.next();
			_log.info("LOG_TPS_TEST_REMOTE", "Testing remote ThreadPoolService at server <{0}>",
					SuggestedCategory.SERVICE_FRAMEWORK, new String[] {serverRef.toString()});
			// Each server gets ten runnables under the demo user context, then ten more under the
			// super user context. The service is fetched again after each context switch.
			setDemoUserContext();
			ThreadPoolService threadPool = (ThreadPoolService) mgr.getServiceAtServer("ThreadPoolService", serverRef);
			assertNotNull ("Failed to get ThreadPoolService",threadPool);
			TestThreadRunnable[] runnables = new TestThreadRunnable[10];
		
			for (int j = 0; j < runnables.length; j++)
			{
				runnables[j] = new TestThreadRunnable("t" + j);
				threadPool.placeInPool("TestPoolUnboundedQueue", runnables[j]);
			}
			
			setSuperUserContext();
			threadPool = (ThreadPoolService) mgr.getServiceAtServer("ThreadPoolService", serverRef);
			assertNotNull ("Failed to get ThreadPoolService",threadPool);
		
			for (int j = 0; j < runnables.length; j++)
			{
				runnables[j] = new TestThreadRunnable("t" + j);
				threadPool.placeInPool("TestPoolUnboundedQueue", runnables[j]);
			}
		}
	}

	public void testBlockingRunnableWithTimeout()
	 	throws Exception
	{
		// Sleep so that the initialization of the pool will not happen at the part 
		// measuring the elapsed time
		Thread.sleep(30000);
		TestThreadBlockingRunnableWithTimeout	ttbrwt1	= new TestThreadBlockingRunnableWithTimeout();
		// internalRun sleeps 10000 ms. A 2000 ms timeout must expire first, so start returns
		// false. With 30000 ms below, the 10000 ms run finishes first and start returns true.
		boolean finish = ttbrwt1.start("TestPoolUnboundedQueue", 2000);
		assertTrue("ttbrwt1 finish was not timed out", !finish );
		assertTrue("ttbrwt1 is not timed out.", ttbrwt1.isTimedout()  );
		assertTrue("ttbrwt1 is finished.", !ttbrwt1.isFinished()  );
		TestThreadBlockingRunnableWithTimeout	ttbrwt2	= new TestThreadBlockingRunnableWithTimeout();
		finish = ttbrwt2.start("TestPoolUnboundedQueue", 30000);
		assertTrue("ttbrwt2 didn't finish", finish );
		assertTrue("ttbrwt2 is timed out.", !ttbrwt2.isTimedout()  );
		assertTrue("ttbrwt2 is not finished.", ttbrwt2.isFinished()  );
	}
	
	/**
	 * Test runnable for the test.
	 * The save run parameters inside and provide access to some info methods
	 */
	private static class TestThreadRunnable implements SerializableRunnable
	{
		protected String	_id			= null;		// ID of the runnable
		protected String	_threadName	= null;		// Thread name in which he runs
		protected Date		_startTime	= null;		// Start timestamp
		protected Date		_finishTime	= null;		// Finish timestamp
		private   String	_assertUserName	= null;	// User name to assert
		
		protected TestThreadRunnable(String id)
		{
			_id = id;
		}
		
		public void run()
		{
			// The user check runs in whatever thread executes run(), and it runs before _startTime
			// is set. A failed check therefore leaves the runnable never started or finished.
			if ( _assertUserName != null ) 
			{
				// Assert that the user name is correct
				Assert.assertEquals( "User context was not propagated properly!", EpnyServiceManagerServer.getInstance().getUserName() , _assertUserName );
			}
			
			// _startTime is set before _finishTime, so isStarted becomes true before isFinished.
			_startTime	= new Date();
			_threadName = Thread.currentThread().getName();
			// Do something for 5 seconds
			try {Thread.sleep(5000);} catch (Exception ex){}
			_finishTime = new Date();

		}
		
		protected String getID()
		{
			return _id;
		}
		
		protected long getStartTime()
		{
			// This must only be called after run() has started; before that _startTime is null and
			// this throws NullPointerException.
			return _startTime.getTime();
		}
		
		protected long getFinishTime()
		{
			return _finishTime.getTime();
		}
		
		protected String getThreadName()
		{
			return _threadName;
		}
		
		protected void setAssertUserName( String username)
		{
			_assertUserName = username;
		}

		
		protected boolean isFinished()
		{
			return _finishTime != null;
		}

		protected boolean isStarted()
		{
			return _startTime != null;
		}
		
		protected boolean startedAfter(TestThreadRunnable afterMe)
		{
			return getStartTime() >= afterMe.getStartTime();
		}
		
		protected boolean ranInsideMain()
		{
			// This must only be called after run() has started, since _threadName is null before
			// that.
			return _threadName.equals(MAIN_TEST_THREAD_NAME);
		}
	}

	/**
	 * Stub class extending the LocalBlockingRunnableWithTimeout.
	 * This class's run method sleeps 10 seconds.
	 */
	private static class TestThreadBlockingRunnableWithTimeout extends LocalBlockingRunnableWithTimeout
	{
		public void internalRun()
			throws Exception
		{
		    // The 10-second sleep lies between the 2-second and 30-second timeouts used in
		    // testBlockingRunnableWithTimeout.
		    Thread.sleep(10000);
		}
	}

	/**
	 * Create the test suite.
	 */
	public static Test suite()
	{
		TestSuite	testSuite	= new TestSuite();

		// Tests run in this order. Tests that don't wait leave runnables on TestPoolUnboundedQueue
		// while later tests run.
		testSuite.addTest(new ThreadPoolTestCase("testRunInMain"));
		testSuite.addTest(new ThreadPoolTestCase("testAbort"));
		testSuite.addTest(new ThreadPoolTestCase("testDiscard"));
		testSuite.addTest(new ThreadPoolTestCase("testUnboundedQueue"));
		testSuite.addTest(new ThreadPoolTestCase("testLocalThreadPoolService"));
		testSuite.addTest(new ThreadPoolTestCase("testRemoteThreadPoolService"));
		testSuite.addTest(new ThreadPoolTestCase("testUserContextPropagation"));
		testSuite.addTest(new ThreadPoolTestCase("testBlockingRunnableWithTimeout"));
		
		
		return testSuite;
	}
	
	/**
	 * main method
	 * @param args command-line arguments passed to the test runner
	 */
	public static void main (String[] args){TestRunner.main (args);}
}
