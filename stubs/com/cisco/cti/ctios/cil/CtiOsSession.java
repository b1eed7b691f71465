// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// a session with a CTI OS server. Connect reaches the in-process server at the address of the
// connection arguments (529 host, 531 port) and raises OnConnection; SetAgent puts the agent on
// the session; the session's listeners receive the events of its agent and calls.
package com.cisco.cti.ctios.cil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CtiOsSession extends CtiOsObject
{
    static final int CIL_OK = 1;
    static final int CIL_FAIL = 0;
    static final int E_CTI_AGENT_NOT_SET = -120;
    static final int E_CTI_NOT_CONNECTED = -301;

    private final List listeners = new ArrayList();
    private final List waiting = new ArrayList();
    private final Map objects = new HashMap();
    private SimCtiOsServer server;
    private boolean connected;
    private Agent agent;

    public synchronized int AddEventListener(IGenericEvents listener, int subscriberList)
    {
        if (listener == null)
        {
            return CIL_FAIL;
        }
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
        return CIL_OK;
    }

    public synchronized int RemoveEventListener(IGenericEvents listener, int subscriberList)
    {
        return listeners.remove(listener) ? CIL_OK : CIL_FAIL;
    }

    public int Connect(Arguments arguments)
    {
        String host = arguments.GetValueString(529);
        Integer port = arguments.GetValueIntObj(531);
        if (host == null || port == null)
        {
            host = arguments.GetValueString(530);
            port = arguments.GetValueIntObj(532);
        }
        if (host == null || port == null)
        {
            return CIL_FAIL;
        }
        synchronized (this)
        {
            server = SimCtiOsServer.at(host + ":" + port);
            connected = true;
        }
        Arguments event = new Arguments();
        event.SetValue(529, host);
        event.SetValue(531, port.intValue());
        raise(536870913, event);
        return CIL_OK;
    }

    public int Disconnect(Arguments arguments)
    {
        synchronized (this)
        {
            if (!connected)
            {
                return E_CTI_NOT_CONNECTED;
            }
            connected = false;
        }
        raise(536870914, new Arguments());
        return CIL_OK;
    }

    /** Puts the agent on the session and reports its mode and state. */
    public int SetAgent(Agent newAgent)
    {
        if (newAgent == null)
        {
            return CIL_FAIL;
        }
        synchronized (this)
        {
            if (!connected)
            {
                return E_CTI_NOT_CONNECTED;
            }
            agent = newAgent;
            Arguments agents = new Arguments();
            agents.SetValue(1, agent);
            properties.SetValue(538, agents);
            objects.put(agent.GetValueString(367), agent);
        }
        newAgent.setSession(this);
        server.attach(newAgent);
        raise(536870923, newAgent.describe());
        raise(37, newAgent.describe());
        return CIL_OK;
    }

    public synchronized Agent GetCurrentAgent()
    {
        return agent;
    }

    /** The call or agent of the session with this unique object ID (or agent ID), or null. */
    public synchronized Object GetObjectFromObjectID(String objectID)
    {
        return objectID == null ? null : objects.get(objectID);
    }

    public synchronized WaitObject CreateWaitObject(Arguments mask)
    {
        WaitObject waitObject = new WaitObject(mask);
        waiting.add(waitObject);
        return waitObject;
    }

    synchronized void keep(Call call)
    {
        objects.put(call.GetValueString(468), call);
    }

    synchronized void forget(Call call)
    {
        objects.remove(call.GetValueString(468));
    }

    synchronized SimCtiOsServer server()
    {
        return server;
    }

    /** E_CTI_NOT_CONNECTED or E_CTI_AGENT_NOT_SET when the session cannot carry a request, else CIL_OK. */
    synchronized int ready(Agent forAgent)
    {
        if (!connected)
        {
            return E_CTI_NOT_CONNECTED;
        }
        return agent == forAgent ? CIL_OK : E_CTI_AGENT_NOT_SET;
    }

    void raise(int eventID, Arguments arguments)
    {
        SimCtiOsServer to = server();
        if (to != null)
        {
            to.raise(this, eventID, arguments);
        }
    }

    void deliver(int eventID, Arguments arguments)
    {
        List to;
        List waitObjects;
        synchronized (this)
        {
            to = new ArrayList(listeners);
            waitObjects = new ArrayList(waiting);
        }
        for (Iterator it = to.iterator(); it.hasNext();)
        {
            ((IGenericEvents)it.next()).OnEvent(eventID, arguments);
        }
        for (Iterator it = waitObjects.iterator(); it.hasNext();)
        {
            ((WaitObject)it.next()).eventRaised(eventID);
        }
    }
}
