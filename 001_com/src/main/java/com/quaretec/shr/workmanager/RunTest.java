/*
 * Exercises the work managers in this package through a main method and two instance test methods
 * that share one static WorkManager field. main installs a ThreadPoolWorkManager and runs
 * perfTest, which times 10000 rounds of scheduling eight no-op works and waiting for them; the
 * test methods swap in a WLSWorkManager first. doAsyncWork schedules eight SimulatedQuery works,
 * waits a fixed 80 ms for the batch, then prints each query's result. Every static helper reads
 * wm, so it must be set before any of them runs.
 */
package com.quaretec.shr.workmanager;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkManager;

import java.util.ArrayList;

// Testing code

public class RunTest
{

    static final int NUM_PARALLEL_QUERIES = 8;
    static WorkManager wm;

    public RunTest(String s)
    {
    }


    public static void main(String [] args) throws Throwable {
        wm = new ThreadPoolWorkManager();

        perfTest();
    }

     public static void doAsyncWork() throws WorkException  {
        long startTime = System.currentTimeMillis();
        ArrayList  originalWorks = new ArrayList();
        ArrayList workItems = new ArrayList();
        for (int i=0; i < NUM_PARALLEL_QUERIES; i++) {
            Work query = new SimulatedQuery();
            originalWorks.add(query);

            workItems.add(wm.schedule(query));
        }

        boolean result;
        try {
            // The deadline is 80 ms from here for the whole batch, while each query sleeps 0 to 99
            // ms, so false is a normal outcome; waiting does not stop queries that are still
            // running.
            result = wm.waitForAll(workItems, 80); // timeout after 80 ms
        } catch (InterruptedException ie) {
            throw new WorkException(ie);
        }

        System.out.println("batch result is " + result + "   Took: " +  (System.currentTimeMillis() - startTime)  );

        for (int i=0; i < originalWorks.size(); i++) {
            SimulatedQuery query = (SimulatedQuery) originalWorks.get(i);

            // Prints null for any query that had not finished by the deadline, since result is
            // only set at the end of run.
            System.out.println("Query Result is : " + query.getResult());
        }
    }

    public void testAsyncWork() {
        // runs the simulated batch repeatedly to check it doesn't fall over

        wm = new WLSWorkManager();


         for (int i=0; i < 100; i++) {
            try {
                doAsyncWork();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // measures the scheduling overhead with no-op work
    public void testPerformance() {
        wm = new WLSWorkManager();    // notice the timer here
        try {
            perfTest();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void perfTest() throws WorkException {

        long time = System.currentTimeMillis();
        for (int i=0; i < 10000; i++) {
            doOneOp();
        }

        System.out.println("Took: " + (System.currentTimeMillis() - time));

    }

    public static void doOneOp() throws WorkException {
        ArrayList workItems = new ArrayList();

        for (int i=0; i < 8; i++) {
            workItems.add(wm.schedule(new NoopWork()));
        }
        try {
            // The boolean from waitForAll is dropped, so a round that hits the 1000 ms limit still
            // counts toward the total time but is not reported.
            wm.waitForAll(workItems, (long)1000);
        } catch (InterruptedException ie) {
            throw new WorkException(ie);
        }

    }


    // Simulated query work that sleeps a random time and records it as its result.

     static class SimulatedQuery  implements commonj.work.Work {
         String result = null;

        public void release() {
        }

        /**
         * This work is never daemon work.
         * @return always false.
         */
        public boolean isDaemon() {
            return false;
        }


        public void run() {

            // simulate cpu work by sleeping between 0 and 100 ms
            int time = (int) (Math.random() * 100);
            try {
                Thread.sleep(time);
            } catch (InterruptedException  i) {
                i.printStackTrace();
            }
            // Written under the same lock that getResult takes, so the thread printing results
            // sees the value set by the worker thread.
            synchronized (this) {
                result = "Query Result that took " + time;
            }
        }

        public synchronized String getResult() {
            return result;
        }
    }

    static class NoopWork  implements commonj.work.Work {

        public void release() {
        }

        /**
         * This work is never daemon work.
         * @return always false.
         */
        public boolean isDaemon() {
            return false;
        }

        public void run() {
            return;
        }
    }
}
