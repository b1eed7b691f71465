package com.quaretec.shr.workmanager;

import commonj.work.Work;
import commonj.work.WorkEvent;
import commonj.work.WorkItem;

/**
 * We don't need to provide WorkEvent capability and as near as I can tell, the wait methods are all
 * that is actually used.
 *
 */
public class WorkItemImpl implements WorkItem, Runnable {
    Work workToDo;
    /**
     * Moves only forward, from ACCEPTED to STARTED to COMPLETED. Waiters key off COMPLETED alone.
     */
    int status = WorkEvent.WORK_ACCEPTED;

    /**
     * Order of creation, which orders the items for compareTo.
     */
    private static long nextSequence = 0;
    private final long sequence;

    public WorkItemImpl(Work workToDo) {
        this.workToDo = workToDo;
        synchronized (WorkItemImpl.class) {
            sequence = nextSequence++;
        }
    }

    /**
     * Work items are ordered by when they were scheduled.
     */
    public int compareTo(Object o) {
        long other = ((WorkItemImpl) o).sequence;
        return (sequence < other) ? -1 : ((sequence == other) ? 0 : 1);
    }

    public synchronized int getStatus() {
         return status;
    }

    /**
     * The work this item runs, once it has completed; null before that.
     */
    public synchronized Work getResult() {
        return (status == WorkEvent.WORK_COMPLETED) ? workToDo : null;
    }


    public void run() {
        synchronized (this) {
            status = WorkEvent.WORK_STARTED;
        }

        // Runs outside the lock so getStatus and waiters are not blocked during the work. If it
        // throws, status still becomes COMPLETED and the waiter is woken.
        try {
            workToDo.run();
        } finally {
            synchronized (this) {
                // Status is set and the waiter woken under the lock that waitForCompletion holds while
                // waiting.
                this.status = WorkEvent.WORK_COMPLETED;
                notify();
            }
        }
    }

    /**
     * Waits until the work has completed or the given time has passed.
     * @param untilTime absolute time in ms to stop waiting at
     * @return true if the work completed, false if timed out
     */
    public synchronized boolean waitForCompletion(long untilTime) {

        // The loop rechecks status after every wakeup, so spurious wakeups and interrupts just go
        // round again.
        while (status != WorkEvent.WORK_COMPLETED) {
            long now =  System.currentTimeMillis();

            if (now >= untilTime) {
                return false;
            }
            try {
                // untilTime - now is at least 1 here, so wait never gets 0, which would wait
                // without limit.
                wait(untilTime - now);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        return true;
    }
}
