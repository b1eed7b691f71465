// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the in-process switch behind one server address. It keeps the registered DNs and the calls
// between them, numbers the requests and connections, and delivers the events on one dispatch
// thread in the order they were raised, as the T-Server client does.
package Genesys.JTele;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

class SimSwitch implements Runnable
{
    static final String SERVER_VERSION = "JTele stand-in 1.0";

    private static final Map SWITCHES = new HashMap();

    private final String address;
    private final LinkedList queue = new LinkedList();
    private final Map registered = new HashMap();
    private final Map connections = new HashMap();
    private int referenceID;
    private int connID;
    private Thread dispatcher;

    private SimSwitch(String address)
    {
        this.address = address;
    }

    static synchronized SimSwitch at(String address)
    {
        SimSwitch sw = (SimSwitch)SWITCHES.get(address);
        if (sw == null)
        {
            sw = new SimSwitch(address);
            SWITCHES.put(address, sw);
        }
        return sw;
    }

    /** Every event type the switch raises. */
    static TeleEventMask capabilities()
    {
        long low = 0;
        long high = 0;
        for (int i = 0; i <= TeleEventType.EventLinkDisconnected.getEnumValue(); i++)
        {
            if (i < 64)
            {
                low |= 1L << i;
            }
            else
            {
                high |= 1L << (i - 64);
            }
        }
        return new TeleEventMask(low, high);
    }

    synchronized int nextReferenceID()
    {
        return ++referenceID;
    }

    synchronized TeleConnectionID nextConnID()
    {
        connID++;
        String hex = Integer.toHexString(connID);
        return new TeleConnectionID("0000000000000000".substring(hex.length()) + hex);
    }

    synchronized void register(TeleAddress address)
    {
        registered.put(address.getDN(), address);
    }

    synchronized void unregister(TeleAddress address)
    {
        if (registered.get(address.getDN()) == address)
        {
            registered.remove(address.getDN());
        }
    }

    synchronized TeleAddress find(String dn)
    {
        return (TeleAddress)registered.get(dn);
    }

    synchronized SimConnection newConnection()
    {
        SimConnection connection = new SimConnection(nextConnID());
        connections.put(connection.id.toString(), connection);
        return connection;
    }

    synchronized SimConnection connection(String id)
    {
        SimConnection connection = (SimConnection)connections.get(id);
        if (connection == null)
        {
            connection = new SimConnection(new TeleConnectionID(id));
            connections.put(id, connection);
        }
        return connection;
    }

    synchronized void ended(SimConnection connection)
    {
        connections.remove(connection.id.toString());
    }

    /** Queues the event for its target and returns the event's reference ID. */
    int post(Object target, TeleEvent event)
    {
        synchronized (queue)
        {
            queue.add(new Object[] { target, event });
            if (dispatcher == null)
            {
                dispatcher = new Thread(this, "JTele dispatch " + address);
                dispatcher.setDaemon(true);
                dispatcher.start();
            }
            queue.notifyAll();
        }
        return event.getReferenceID();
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
            TeleEvent event = (TeleEvent)next[1];
            try
            {
                if (next[0] instanceof TeleCall)
                {
                    ((TeleCall)next[0]).teleDispatchHandler(event);
                }
                else if (next[0] instanceof TeleAddress)
                {
                    ((TeleAddress)next[0]).teleDispatchHandler(event);
                }
                else
                {
                    ((TeleLine)next[0]).teleDispatchHandler(event);
                }
            }
            catch (RuntimeException e)
            {
                // a failing handler must not stop the delivery of the events after it
                e.printStackTrace();
            }
        }
    }

    /** An event its target does not handle goes to the object it belongs to. */
    void unhandled(Object target, TeleEvent event)
    {
        if (target instanceof TeleCall)
        {
            ((TeleCall)target).getTeleAddress().teleDispatchHandler(event);
        }
        else if (target instanceof TeleAddress)
        {
            ((TeleAddress)target).getTeleLine().teleDispatchHandler(event);
        }
    }
}
