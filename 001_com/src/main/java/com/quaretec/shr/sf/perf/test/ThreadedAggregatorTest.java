package com.quaretec.shr.sf.perf.test;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.PerfObjectValues;
import com.quaretec.shr.sf.perf.aggregator.AveragingValue;
import com.quaretec.shr.sf.perf.aggregator.NormalValue;
import com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor;

import java.util.ArrayList;

/**
 * This class defines a thread that obtain performance data for a service.
 *
 */
class ThreadedAggregatorTest extends Thread
{
    protected PerfAggregatorMonitor _aggregator = null;

    private int numThreads;
    private int numServices;
    private ServerRef serverName;

    private static final String  monitorNamePrefix = "ThreadedAggregatorTest";
    int index; // used for verifying result

    /**
     * Constructor of ThreadedAggregatorTest object.
     * @param name, a ServerRef object, name of the server.
     *        aggregator, a PerfAggregatorMonitor object, used for getting performance data.
     *        threads, an integer number, number of threads in the server.
     *        services, an integer number, number of services in each thread.
     */
    ThreadedAggregatorTest(ServerRef name, PerfAggregatorMonitor aggregator,
                            int threads, int services)
    {
        _aggregator = aggregator;
        numThreads = threads;
        numServices = services;
        serverName = name;
        // index scales the expected averages. -1 turns checking off when no server reference is
        // given.
        if(name != null) index = 1;
        else index = -1;
    }

    /**
     * Main routine of the class. Gets performance data and prints unexpected values on console.
     * This method selects both objects of every service in each thread,
     * then repeatedly gets the data from aggregator, waiting 2 seconds between gets.
     */
    public void run()
    {
      String monitorName = new StringBuffer().append(monitorNamePrefix).append(":").append(serverName).toString();
      // Two ids per service: one for the FunctionPerfInfo object and one for the HashTableInfo
      // object. For example, 3 threads with 4 services each gives 24 ids.
      int ids[] = new int[2*numServices*numThreads];

      // select all objects of this server.
      try 
      {
        int count = 0;
        for(int i=0;i<numThreads;i++)
        {
          for(int j=0;j<numServices;j++)
          {
            // Names follow "service<i>:<j>", the same form ThreadedTestService uses when it
            // registers its objects.
            ids[count++] = _aggregator.getPerfObjectId(serverName, new StringBuffer().append("service").append(i).append(":").append(j).toString(), "FunctionPerfInfo", "AvgExecutionTime");
						ids[count++] = _aggregator.getPerfObjectId(serverName, new StringBuffer().append("service").append(i).append(":").append(j).toString(), "HashTableInfo", "HashTableSize");
          }
        }
        // Selects the server under this monitor name, then sends the collected ids. All later
        // calls use the same monitorName.
        _aggregator.selectServer(monitorName,serverName);
				_aggregator.sendSelectedObjectList(monitorName, ids, 2000);
      }
      catch(Exception e) { e.printStackTrace(); }

      ArrayList objectList = null;
      try {
        // If this fails, objectList stays null, and every later pass throws and prints a stack
        // trace.
        objectList = _aggregator.getPerfObjectList(monitorName);
      }
      catch(Exception e) { e.printStackTrace(); }

      int i = 0;

      // repeat getting counter values forever.
      while(true)
      {
        try {
          // Runs forever. An exception in one pass is printed, and the next pass starts without
          // the 2-second pause.
          System.out.println(new StringBuffer().append("Start getting result.").append(i++).toString());

          ArrayList valueTable = _aggregator.getCounterValue(monitorName);
          PerfObjectValues perfObject;
          PerfObjectSettingInfo info;
          int numObjects = valueTable.size();
          for(int j=0;j<numObjects;j++)
          {
            perfObject = (PerfObjectValues)valueTable.get(j);                
            // obtain information about the service
            info = (PerfObjectSettingInfo)objectList.get(perfObject.perfObjectId);
            ArrayList counterTable = perfObject.valueList;
            // check the values fetched from the aggregator.
            int size = counterTable.size();

            for(int k=0;k<size;k++)
            {
              // Objects of type 2 hold NormalValue entries, which are not checked. Every other
              // type is read as AveragingValue.
              if(info.objectType == 2)
              {
                NormalValue value = (NormalValue)counterTable.get(k);
              }
              else
							{
                AveragingValue value = (AveragingValue)counterTable.get(k);
                // Counter names are decimal numbers, and the expected average is index times that
                // number. For example, counter "7" with index 1 should read 7.0. Only mismatches
                // are printed.
                if(index != -1 && value.getAvgValue() != (double)index*Integer.parseInt(value.getCounterName()))
								{
                  System.out.println(new StringBuffer().append(perfObject.perfObjectId).append(":").append(value.getCounterName()).append(" = ").append(value.getAvgValue()).toString());
								}
              }
            }// end of for(int k=0;...)
          }// end of for(int j=0;...)

          // sleep 2 seconds.
          Thread.currentThread().sleep(2000);
        }// end of try { 
        catch(Exception e1) 
        {
          e1.printStackTrace();
        }
      }// end of while(true) {
    }// end of method run.
}
