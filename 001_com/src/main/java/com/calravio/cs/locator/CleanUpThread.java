package com.calravio.cs.locator;

/**
 * Background thread that calls ProxyObjectPool.cleanUp every sleepTime
 * milliseconds, so idle proxies expire. It is a daemon thread and does not
 * keep the process alive.
 */
public class CleanUpThread extends Thread {
    private ProxyObjectPool m_pool;
    private long m_sleepTime;

    public CleanUpThread(ProxyObjectPool pool, long sleepTime) {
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
