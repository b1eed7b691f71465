/*
 * Starts seven threads from main, named TEST0 to TEST6, and each prints one line with its own
 * name. The order of those lines depends on thread scheduling.
 */
package com.quaretec.shr.kms.search.test;

class ConnectionTest {
    final static int numRecs = 10000;
    final static int chunk = 100;
    final static int tests = 500;

    final static int threadSleep = 500;

    final static int deletedDelta = 40;
    final static int modifyDelta = 50;
    final static int modifyAftrDelDelta = 60;

    /**
     * Starts seven named threads that each print an end marker.
     */
    public static void main(String[] args) throws Exception
    {
        for (int countI = 0; countI < 7; countI++)
        {
            Thread t1 = new Thread(new Runnable() {

                public void run() {
                    System.out.println("________________________TEST-END___" + Thread.currentThread().getName() + "________________");
                }
            }, "TEST" + countI);
            // Main does not join the threads. The JVM still waits for them, because a new thread
            // inherits the non-daemon status of the main thread.
            t1.start();
        }
    }
}
