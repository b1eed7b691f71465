// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a DN of the in-process layer. Agent requests change its status (logged out, ready, not ready,
// after call work; BUSY_ while it has a call) and raise a DnEvent to the place's listeners.
package com.genesyslab.ail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.genesyslab.ail.event.DnEvent;
import com.genesyslab.ail.event.PlaceListener;
import com.genesyslab.ail.exception.RequestFailedException;

class SimDn implements Dn
{
    private final SimFactory factory;
    private final SimPlace place;
    private final String number;
    private final SimDnFunction function = new SimDnFunction(this);
    private final List queues = new ArrayList();
    private final List listeners = new ArrayList();
    private Status agentStatus = Status.LOGGED_OUT;
    private Workmode workmode = Workmode.UNKNOWN;
    private SimAgent agent;
    private String idleReason;
    private boolean active = true;

    SimDn(SimFactory factory, SimPlace place, String number)
    {
        this.factory = factory;
        this.place = place;
        this.number = number;
    }

    SimPlace getPlace()
    {
        return place;
    }

    public String getId()
    {
        return number;
    }

    public String getName()
    {
        return number;
    }

    public String getObjectType()
    {
        return "dn";
    }

    public String getCallableNumber()
    {
        return number;
    }

    public Collection getInteractions()
    {
        return place.getInteractions();
    }

    public Switch getSwitch()
    {
        return factory.getSwitch();
    }

    public Agent getAgent()
    {
        return agent;
    }

    public DnFunction getDnFunction()
    {
        return function;
    }

    public synchronized Collection getLoggedQueues()
    {
        return new ArrayList(queues);
    }

    public boolean[] getPossibleWorkmodes()
    {
        boolean[] possible = new boolean[Workmode.RETURN_BACK.toInt() + 1];
        possible[Workmode.AUTO_IN.toInt()] = true;
        possible[Workmode.MANUAL_IN.toInt()] = true;
        possible[Workmode.AFTER_CALL_WORK.toInt()] = true;
        possible[Workmode.AUX_WORK.toInt()] = true;
        return possible;
    }

    /** The agent status, in its BUSY_ form while the DN has a call. */
    public Status getStatus()
    {
        if (!active)
        {
            return Status.OUT_OF_SERVICE;
        }
        if (!hasCall())
        {
            return agentStatus;
        }
        if (agentStatus == Status.READY)
        {
            return Status.BUSY_READY;
        }
        if (agentStatus == Status.NOTREADY)
        {
            return Status.BUSY_NOTREADY;
        }
        if (agentStatus == Status.AFTERCALLWORK)
        {
            return Status.BUSY_AFTERCALLWORK;
        }
        return Status.BUSY_LOGGED_OUT;
    }

    boolean hasCall()
    {
        for (Iterator it = place.getInteractions().iterator(); it.hasNext();)
        {
            Interaction.Status status = ((SimVoice)it.next()).getStatus();
            if (status == Interaction.Status.DIALING || status == Interaction.Status.RINGING || status == Interaction.Status.TALKING
                || status == Interaction.Status.HELD)
            {
                return true;
            }
        }
        return false;
    }

    public Workmode getWorkmode()
    {
        return workmode;
    }

    public void login(String loginId, String password, String queue, Workmode mode, Map reasons) throws RequestFailedException
    {
        login(loginId, password, queue, mode, reasons, null);
    }

    /**
     * The password is never checked in this stub, so any password logs the agent in; the Genesys
     * interaction layer instead sends it with the login request to the telephony server.
     */
    public synchronized void login(String loginId, String password, String queue, Workmode mode, Map reasons, Map extensions)
        throws RequestFailedException
    {
        requireActive();
        if (loginId == null || loginId.length() == 0)
        {
            throw new RequestFailedException("no login ID given for DN " + number);
        }
        if (agent != null)
        {
            throw new RequestFailedException("agent " + agent.getLoginId(this) + " is already logged in on DN " + number);
        }
        agent = new SimAgent(loginId, place, this);
        if (queue != null)
        {
            queues.add(queue);
        }
        workmode = mode == null ? Workmode.UNKNOWN : mode;
        agentStatus = workmode == Workmode.AUTO_IN || workmode == Workmode.MANUAL_IN ? Status.READY : Status.NOTREADY;
        changed(DnEvent.EventReason.STATUS_CHANGED, reasons, extensions);
    }

    public void logout() throws RequestFailedException
    {
        logout(null, null, null);
    }

    public void logout(String queue, Map reasons) throws RequestFailedException
    {
        logout(queue, reasons, null);
    }

    public synchronized void logout(String queue, Map reasons, Map extensions) throws RequestFailedException
    {
        requireAgent();
        agent = null;
        queues.clear();
        workmode = Workmode.UNKNOWN;
        agentStatus = Status.LOGGED_OUT;
        changed(DnEvent.EventReason.STATUS_CHANGED, reasons, extensions);
    }

    public void ready() throws RequestFailedException
    {
        ready(null, null, null, null);
    }

    public void ready(String queue, Workmode mode, Map reasons) throws RequestFailedException
    {
        ready(queue, mode, reasons, null);
    }

    public synchronized void ready(String queue, Workmode mode, Map reasons, Map extensions) throws RequestFailedException
    {
        requireAgent();
        if (mode != null)
        {
            workmode = mode;
        }
        agentStatus = Status.READY;
        idleReason = null;
        changed(DnEvent.EventReason.STATUS_CHANGED, reasons, extensions);
    }

    public void notReady() throws RequestFailedException
    {
        notReady(null, null, null, null);
    }

    public void notReady(String queue, Workmode mode, Map reasons) throws RequestFailedException
    {
        notReady(queue, mode, reasons, null);
    }

    /** Not ready; with the after-call-work mode the agent goes to after call work. */
    public synchronized void notReady(String queue, Workmode mode, Map reasons, Map extensions) throws RequestFailedException
    {
        requireAgent();
        if (mode != null)
        {
            workmode = mode;
        }
        agentStatus = workmode == Workmode.AFTER_CALL_WORK ? Status.AFTERCALLWORK : Status.NOTREADY;
        changed(DnEvent.EventReason.STATUS_CHANGED, reasons, extensions);
    }

    public void afterCallWork() throws RequestFailedException
    {
        afterCallWork(null, null, null);
    }

    public void afterCallWork(String queue, Map reasons) throws RequestFailedException
    {
        afterCallWork(queue, reasons, null);
    }

    public synchronized void afterCallWork(String queue, Map reasons, Map extensions) throws RequestFailedException
    {
        requireAgent();
        workmode = Workmode.AFTER_CALL_WORK;
        agentStatus = Status.AFTERCALLWORK;
        changed(DnEvent.EventReason.STATUS_CHANGED, reasons, extensions);
    }

    public void setIdleReason(String queue, String reason, Map reasons) throws RequestFailedException
    {
        setIdleReason(queue, reason, reasons, null);
    }

    public synchronized void setIdleReason(String queue, String reason, Map reasons, Map extensions) throws RequestFailedException
    {
        requireAgent();
        idleReason = reason;
        changed(DnEvent.EventReason.INFO_CHANGED, reasons, extensions);
    }

    public Interaction createInteraction(Interaction parent) throws RequestFailedException
    {
        return place.createInteraction(Media.VOICE, parent);
    }

    /** Releases every call of the DN. */
    public void releaseDn() throws RequestFailedException
    {
        for (Iterator it = place.getInteractions().iterator(); it.hasNext();)
        {
            SimVoice voice = (SimVoice)it.next();
            if (voice.isActive())
            {
                voice.releaseCall(null, null);
            }
        }
    }

    public void releaseInteraction(String interactionId) throws RequestFailedException
    {
        Interaction interaction = factory.getInteraction(interactionId);
        if (!(interaction instanceof SimVoice) || ((SimVoice)interaction).getDn() != this)
        {
            throw new RequestFailedException("no interaction " + interactionId + " on DN " + number);
        }
        ((SimVoice)interaction).releaseCall(null, null);
    }

    public void sendUserEvent(Map data) throws RequestFailedException
    {
        requireActive();
        place.fireUserEvent(number, data);
    }

    /** Makes the DN work again (back in service) and reports its status. */
    public void activate()
    {
        active = true;
        changed(DnEvent.EventReason.INIT, null, null);
    }

    /** Takes the DN out of service. */
    public void unactivate()
    {
        active = false;
        changed(DnEvent.EventReason.STATUS_CHANGED, null, null);
    }

    public void queryStatus()
    {
        changed(DnEvent.EventReason.INIT, null, null);
    }

    public synchronized void addDnListener(Object listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public synchronized void removeDnListener(Object listener)
    {
        listeners.remove(listener);
    }

    /** Reports the DN's status to the place's listeners and to the DN's own. */
    void changed(DnEvent.EventReason reason, Map reasons, Map extensions)
    {
        final DnEvent event = new DnEvent(this, reason, getStatus(), workmode, extensions, reasons);
        place.fire(event);
        final List own;
        synchronized (this)
        {
            own = new ArrayList(listeners);
        }
        own.removeAll(place.listeners());
        if (!own.isEmpty())
        {
            factory.dispatch(new Runnable()
            {
                public void run()
                {
                    for (int i = 0; i < own.size(); i++)
                    {
                        if (own.get(i) instanceof PlaceListener)
                        {
                            ((PlaceListener)own.get(i)).handleDnEvent(event);
                        }
                    }
                }
            });
        }
    }

    private void requireActive() throws RequestFailedException
    {
        if (!active)
        {
            throw new RequestFailedException("DN " + number + " is out of service");
        }
    }

    private void requireAgent() throws RequestFailedException
    {
        requireActive();
        if (agent == null)
        {
            throw new RequestFailedException("no agent is logged in on DN " + number);
        }
    }

    public String toString()
    {
        return "Dn " + number + " " + getStatus();
    }
}
