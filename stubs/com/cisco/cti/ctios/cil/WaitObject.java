// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// waits for one of the events named in its mask ("Event1", "Event2", ... = event ID) to be raised
// on its session.
package com.cisco.cti.ctios.cil;

import java.util.HashSet;
import java.util.Set;

public class WaitObject
{
    /** What WaitOnMultipleEvents returns when no masked event came in time. */
    public static final int WAIT_TIMED_OUT = 0;

    private final Set mask = new HashSet();
    private int raised;

    WaitObject(Arguments mask)
    {
        SetMask(mask);
    }

    public synchronized boolean SetMask(Arguments eventMask)
    {
        mask.clear();
        for (int i = 1; eventMask != null && i <= eventMask.NumElements(); i++)
        {
            Integer id = eventMask.GetElement(i).GetValueIntObj();
            if (id != null)
            {
                mask.add(id);
            }
        }
        return true;
    }

    synchronized void eventRaised(int eventID)
    {
        if (raised == 0 && mask.contains(new Integer(eventID)))
        {
            raised = eventID;
            notifyAll();
        }
    }

    /** The ID of the masked event raised since the object was made, waiting at most the milliseconds given; WAIT_TIMED_OUT if none. */
    public synchronized int WaitOnMultipleEvents(long milliseconds)
    {
        long end = System.currentTimeMillis() + milliseconds;
        while (raised == 0)
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
            {
                return WAIT_TIMED_OUT;
            }
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                return WAIT_TIMED_OUT;
            }
        }
        return raised;
    }
}
