package com.quaretec.shr.sf.perf.test;

import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.sf.perf.server.PerfTimer;

/**
 *	This class defines how the test service updates the performance data
 *
 */
class ThreadedTestService extends Thread
{
  // reference to the PerfServer object
  protected PerfServer _server = null;
  static final String FunctionPerfInfo   = "FunctionPerfInfo";
  static final String AvgExecutionTime   = "AvgExecutionTime";
  static final String HashTableInfo      = "HashTableInfo";
  static final String HashtableSize      = "HashTableSize";

  private int numThreads;
  private int numServices;
  // array of all performance object ids of a test service.
  protected int perfObjectIds[] = new int[4];
  /**
   * Constructor of ThreadedTestService object.
   * @param server, a PerfServer object, used for updating performance data.
   *        threads, an integer number, number of threads in the server.
   *        numS, an integer number, number of services in each thread.
   */
  public ThreadedTestService(PerfServer server, int threads, int numS)
  {
    _server = server;
    numThreads = threads;
    numServices = numS;
  }

  /**
   * Main routine of the class. Update the performance data of test services.
   * Each service updates its own performance data by simulating various operations.
   */
	public void run()
	{
    // Simulate multiple threads
		for(int i=0;i<numThreads;i++)
    {
			// Thread i is named "service<i>". It gets i as both its period and its index, and runs
			// 500 normal and 500 averaging counter updates per pass.
			SimulatedTestService s = new SimulatedTestService(this, new StringBuffer().append("service").append(i).toString(), i, numServices, 500, 500, i);
      s.start();
		}
	}

  static class SimulatedTestService extends Thread
  {
    String serviceName;
    long period;
    int numServices;
    int numNormal;
    int numAvg;
		int index;
    // reference to the PerfServer object
    PerfServer _server;
    private final ThreadedTestService parent;

    SimulatedTestService(ThreadedTestService parent, String name, long time, int services, int normal, int avg, int i)
		{
      this.parent = parent;
      _server = null;
			serviceName = name;
      period = time;
      numServices = services;
      numNormal = normal;
      numAvg = avg;
			index = i;
      try {
        // Each simulated thread looks up the PerfServer startup service itself. If the lookup
        // fails, _server stays null, and every later call throws and is printed.
        _server = (PerfServer)EpnyServiceManagerFactory.getInstance().getStartupService("PerfServer");
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
		}
		
    public void run()
    {
			// Even slots hold averaging object ids and odd slots hold hashtable object ids. For
			// example, sub-service 2 uses slots 4 and 5.
			int perfObjectIds[] = new int[2*numServices];
			try{
        for(int i=0;i<numServices;i++)
        {
				  perfObjectIds[2*i]     = _server.initializeAveragingPerfObject(new StringBuffer().append(serviceName).append(":").append(i).toString(), FunctionPerfInfo, AvgExecutionTime, "TotalExecTime", 0, "CallCount", 0);
          // Sub-services are named "<serviceName>:<i>", such as "service0:3". 10000 is passed as
          // the noResetValue.
          perfObjectIds[2*i+1] = _server.initializePerfObject(new StringBuffer().append(serviceName).append(":").append(i).toString(), HashTableInfo, HashtableSize, 10000);
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      // Loops forever. Averaging counters are named "0" to "numAvg-1", and normal counters
      // "table0" to "table<numNormal-1>".
      for(int i=0;true;i++)
			{
        for(int j=0;j<numAvg;j++){
          // Each update records the value j*index with a count of 1, so the average of counter "j"
          // is j*index. For example, counter "5" in thread 3 averages 15.
          testFunction(perfObjectIds, Integer.toString(j), 1, j*index);
        }

        for(int j=0;j<numNormal;j++)
				{
				  testHashtableSize(perfObjectIds, new StringBuffer().append("table").append(j).toString(), index, 10);
				}
			}
    }

    private void testFunction(int perfObjectIds[], String functionName, long callCount, long sleepTime)
    {
      //
      // Step 1: Setup a PerfTimer to get the start and stop timestamp of the thread
      //
			int i = 0;
      PerfTimer execTime = new PerfTimer();

      //
      // Step 2: Serving the request.
      //
			try {
			  // Simulated 10 ms of work per update.
			  Thread.currentThread().sleep(10);
      }
      catch(InterruptedException e)
      {
        e.printStackTrace();
      }

      //
      // Step 3: Use the Counter IDs to update the performance numbers.
      //
      try {
        execTime.getElapsedTime();
				// The same counter is updated in every sub-service of this thread, so each
				// averaging object receives identical values.
				for(i=0;i<numServices;i++)
          _server.setAvgCounterValue(perfObjectIds[2*i], functionName, sleepTime, true, callCount, true);
			}
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }

		private void testHashtableSize(int perfObjectIds[], String tableName, int size, long sleepTime)
		{
			try {
				for(int i=0;i<numServices;i++)
				{
          // Every table counter of every sub-service is set to the thread's index.
          _server.setNormalCounterValue(perfObjectIds[2*i+1], tableName, size, true);
				}
				try
       	{
         	// A 10 ms pause after each table update paces the loop.
         	Thread.currentThread().sleep(10);
       	}
       	catch(InterruptedException e)
       	{
         	e.printStackTrace();
       	}
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
		}
  }//end of implementation for SimulatedTestService
}
