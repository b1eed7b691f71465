// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// the in-process interaction layer. Places are known by name and have one DN of the same number;
// interactions are known by ID. One telephony service ("TServer") and one configuration service
// are on. Events go out on one dispatch thread in the order they were raised.
package com.genesyslab.ail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.genesyslab.ail.event.ServiceListener;

class SimFactory implements AilFactory, Runnable
{
    static final String VERSION = "7.1.000.00";

    private final ApplicationInfo applicationInfo = new ApplicationInfo();
    private final SimSwitch telephonySwitch;
    private final Map services = new LinkedHashMap();
    private final List serviceListeners = new ArrayList();
    private final Map places = new HashMap();
    private final Map interactions = new HashMap();
    private final LinkedList queue = new LinkedList();
    private Thread dispatcher;
    private long nextInteraction;

    SimFactory(String host, int port, String applicationName, AilLoader.ApplicationType type)
    {
        applicationInfo.mApplicationName = applicationName;
        applicationInfo.mApplicationVersion = VERSION;
        applicationInfo.mHost = host;
        applicationInfo.mPort = port;
        telephonySwitch = new SimSwitch("Switch_" + host);
        services.put("TServer", new ServiceStatus(ServiceStatus.Type.TELEPHONY, ServiceStatus.Status.ON, host, String.valueOf(port),
                                                  telephonySwitch));
        services.put("ConfigServer", new ServiceStatus(ServiceStatus.Type.CONFIGURATION, ServiceStatus.Status.ON, host,
                                                       String.valueOf(port), null));
    }

    public ApplicationInfo getApplicationInfo()
    {
        return applicationInfo;
    }

    /** The place of this name, with its DN; made when first asked for. */
    public synchronized Place getPlace(String placeName)
    {
        if (placeName == null)
        {
            return null;
        }
        SimPlace place = (SimPlace)places.get(placeName);
        if (place == null)
        {
            place = new SimPlace(this, placeName);
            places.put(placeName, place);
        }
        return place;
    }

    public Dn getDn(String dnName)
    {
        SimPlace place = (SimPlace)getPlace(dnName);
        return place == null ? null : place.getDn();
    }

    /** The DN of a place made already, or null: numbers of no place are outside the switch. */
    synchronized SimDn findDn(String number)
    {
        SimPlace place = (SimPlace)places.get(number);
        return place == null ? null : place.getDn();
    }

    public synchronized Interaction getInteraction(String interactionId)
    {
        return (Interaction)interactions.get(interactionId);
    }

    synchronized String register(SimVoice voice)
    {
        nextInteraction++;
        String id = Long.toHexString(0x10000000L + nextInteraction).toUpperCase();
        interactions.put(id, voice);
        return id;
    }

    synchronized void forget(SimVoice voice)
    {
        interactions.remove(voice.getId());
    }

    synchronized long nextConnection()
    {
        nextInteraction++;
        return nextInteraction;
    }

    public synchronized Map getServices()
    {
        return new LinkedHashMap(services);
    }

    public synchronized Map getServices(ServiceStatus.Type type)
    {
        Map result = new LinkedHashMap();
        for (Iterator it = services.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            if (type == null || ((ServiceStatus)entry.getValue()).mType == type)
            {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** The agents logged in at the places of this layer. */
    public synchronized Collection getAgentSummaries()
    {
        List agents = new ArrayList();
        for (Iterator it = places.values().iterator(); it.hasNext();)
        {
            Agent agent = ((SimPlace)it.next()).getDn().getAgent();
            if (agent != null)
            {
                agents.add(agent);
            }
        }
        return agents;
    }

    public synchronized boolean addServiceListener(ServiceStatus.Type type, ServiceListener listener)
    {
        for (int i = 0; i < serviceListeners.size(); i++)
        {
            Object[] entry = (Object[])serviceListeners.get(i);
            if (entry[0] == type && entry[1] == listener)
            {
                return false;
            }
        }
        serviceListeners.add(new Object[] { type, listener });
        return true;
    }

    SimSwitch getSwitch()
    {
        return telephonySwitch;
    }

    /** Runs the delivery on the dispatch thread, after the deliveries queued before it. */
    void dispatch(Runnable delivery)
    {
        synchronized (queue)
        {
            queue.add(delivery);
            if (dispatcher == null)
            {
                dispatcher = new Thread(this, "AIL dispatch " + applicationInfo.mApplicationName);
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
            Runnable next;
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
                next = (Runnable)queue.removeFirst();
            }
            try
            {
                next.run();
            }
            catch (RuntimeException e)
            {
                // a failing listener must not stop the delivery of the events after it
                e.printStackTrace();
            }
        }
    }

    /** A switch of the layer. */
    static class SimSwitch implements Switch
    {
        private final String name;

        SimSwitch(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public String getId()
        {
            return name;
        }

        public String getObjectType()
        {
            return "switch";
        }

        public String toString()
        {
            return name;
        }
    }
}
