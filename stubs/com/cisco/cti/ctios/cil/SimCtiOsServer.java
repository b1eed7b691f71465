// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// the in-process CTI OS server behind one address: the agents known by ID and by instrument
// (extension), the numbering of calls, and one dispatch thread that delivers the events of all
// its sessions in the order they were raised.
package com.cisco.cti.ctios.cil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import com.cisco.cti.ctios.util.Logger;

class SimCtiOsServer implements Runnable
{
    private static final Map SERVERS = new HashMap();

    private final String address;
    private final Map instruments = new HashMap();
    private final LinkedList queue = new LinkedList();
    private Thread dispatcher;
    private int calls;

    private SimCtiOsServer(String address)
    {
        this.address = address;
    }

    static synchronized SimCtiOsServer at(String address)
    {
        SimCtiOsServer server = (SimCtiOsServer)SERVERS.get(address);
        if (server == null)
        {
            server = new SimCtiOsServer(address);
            SERVERS.put(address, server);
        }
        return server;
    }

    synchronized void attach(Agent agent)
    {
        String instrument = agent.GetValueString(370);
        if (instrument != null)
        {
            instruments.put(instrument, agent);
        }
    }

    /** The agent at the instrument, or null: numbers of no agent are outside the switch. */
    synchronized Agent atInstrument(String instrument)
    {
        return (Agent)instruments.get(instrument);
    }

    synchronized String nextCallID(String peripheral)
    {
        calls++;
        return "call." + peripheral + "." + calls;
    }

    void raise(final CtiOsSession session, final int eventID, final Arguments arguments)
    {
        Logger.Trace(0xFFFFFFFF, address + " event " + CtiOs_EnumStrings.EventIDToString(eventID) + " " + arguments.DumpArgs());
        synchronized (queue)
        {
            queue.add(new Object[] { session, new Integer(eventID), arguments });
            if (dispatcher == null)
            {
                dispatcher = new Thread(this, "CTI OS dispatch " + address);
                dispatcher.setDaemon(true);
                dispatcher.start();
            }
            queue.notifyAll();
        }
    }

    public void run()
    {
        while (true)
        {
            Object[] next;
            synchronized (queue)
            {
                while (queue.isEmpty())
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                next = (Object[])queue.removeFirst();
            }
            try
            {
                ((CtiOsSession)next[0]).deliver(((Integer)next[1]).intValue(), (Arguments)next[2]);
            }
            catch (RuntimeException e)
            {
                // a failing listener must not stop the delivery of the events after it
                e.printStackTrace();
            }
        }
    }
}
