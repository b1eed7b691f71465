// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// the do-not-disturb and forwarding settings of a DN of the in-process layer; the hook is off
// while the DN has a call.
package com.genesyslab.ail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.genesyslab.ail.event.DnFunctionListener;
import com.genesyslab.ail.exception.RequestFailedException;

class SimDnFunction implements DnFunction
{
    private final SimDn dn;
    private final List listeners = new ArrayList();
    private boolean dnd;
    private String forwardNumber;

    SimDnFunction(SimDn dn)
    {
        this.dn = dn;
    }

    public Dn getDn()
    {
        return dn;
    }

    public FunctionStatus getDNDStatus()
    {
        return dnd ? FunctionStatus.ON : FunctionStatus.OFF;
    }

    /** ON while the DN has a call (off hook). */
    public FunctionStatus getHookStatus()
    {
        return dn.hasCall() ? FunctionStatus.ON : FunctionStatus.OFF;
    }

    public FunctionStatus getForwardStatus()
    {
        return forwardNumber == null ? FunctionStatus.OFF : FunctionStatus.ON;
    }

    public String getForwardNumber()
    {
        return forwardNumber;
    }

    /**
     * The reasons and extensions are dropped in this stub; the Genesys interaction layer sends
     * them with the request to the telephony server.
     */
    public void setDNDOn(Map reasons, Map extensions) throws RequestFailedException
    {
        dnd = true;
        changed();
    }

    public void setDNDOff(Map reasons, Map extensions) throws RequestFailedException
    {
        dnd = false;
        changed();
    }

    public void setForward(String number, Map reasons, Map extensions) throws RequestFailedException
    {
        if (number == null || number.length() == 0)
        {
            throw new RequestFailedException("no number to forward DN " + dn.getId() + " to");
        }
        forwardNumber = number;
        changed();
    }

    public void cancelForward(Map reasons, Map extensions) throws RequestFailedException
    {
        forwardNumber = null;
        changed();
    }

    public synchronized void addDnFunctionListener(DnFunctionListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public synchronized void removeDnFunctionListener(DnFunctionListener listener)
    {
        listeners.remove(listener);
    }

    private void changed()
    {
        final List to;
        synchronized (this)
        {
            to = new ArrayList(listeners);
        }
        dn.getPlace().getFactory().dispatch(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < to.size(); i++)
                {
                    ((DnFunctionListener)to.get(i)).dnFunctionChanged(SimDnFunction.this);
                }
            }
        });
    }

    public String toString()
    {
        return "DnFunction of " + dn.getId() + " (DND " + getDNDStatus() + ", forward " + forwardNumber + ")";
    }
}
