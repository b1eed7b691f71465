package com.calravio.cs.common.utils;

/**
 * Background thread that calls ObjectPool.cleanUp every sleepTime
 * milliseconds, so idle pooled objects expire. It is a daemon thread and does
 * not keep the process alive.
 */
public class CleanUpThread extends Thread {
    private ObjectPool m_pool;
    private long m_sleepTime;

    public CleanUpThread(ObjectPool pool, long sleepTime) {
        m_pool = pool;
        m_sleepTime = sleepTime;
        setDaemon(true);
    }

    public void run() {
        while (true) {
            try {
                sleep(m_sleepTime);
            } catch (InterruptedException e) {
                return;
            }
            m_pool.cleanUp();
        }
    }
}
