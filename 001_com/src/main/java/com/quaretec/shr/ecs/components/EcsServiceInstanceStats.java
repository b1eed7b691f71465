/*
 * Counts a service's active requests against a maximum: each calling thread's name is a table key,
 * so the table size gives the count.
 */
package com.quaretec.shr.ecs.components;

import java.util.Hashtable;

class EcsServiceInstanceStats
{
    private int _maxNumRequests = 0;
    private Hashtable _activeThreads = new Hashtable();

    EcsServiceInstanceStats(int maxRequest)
    {
        _maxNumRequests = maxRequest;
    }

    int getMaxNumRequests()
    {
        return _maxNumRequests;
    }

    int getNumConnection()
    {
        return _activeThreads.size();
    }

    void addConnection()
    {
        String threadId = Thread.currentThread().getName();
        // A repeat add from the same thread is not counted twice.
        _activeThreads.put(threadId, threadId);
    }

    void removeConnection()
    {
        _activeThreads.remove(Thread.currentThread().getName());
    }


}
