// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a place of the in-process layer with its one DN (of the same number). Its agent requests go to
// the DN; its listeners receive the DN's and the interactions' events. There is no multimedia
// (interaction) server behind the stand-in, so multimedia requests fail.
package com.genesyslab.ail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.genesyslab.ail.event.DnEvent;
import com.genesyslab.ail.event.InteractionEvent;
import com.genesyslab.ail.event.PlaceListener;
import com.genesyslab.ail.exception.RequestFailedException;
import com.genesyslab.ail.workflow.Workbin;

class SimPlace implements Place
{
    private static final String NO_MULTIMEDIA = "no interaction server for multimedia behind the interaction layer stand-in";

    private final SimFactory factory;
    private final String name;
    private final SimDn dn;
    private final List listeners = new ArrayList();
    private final List interactions = new ArrayList();
    private boolean dndMultimedia;

    SimPlace(SimFactory factory, String name)
    {
        this.factory = factory;
        this.name = name;
        this.dn = new SimDn(factory, this, name);
    }

    SimDn getDn()
    {
        return dn;
    }

    SimFactory getFactory()
    {
        return factory;
    }

    public String getId()
    {
        return name;
    }

    public String getObjectType()
    {
        return "place";
    }

    public Collection getDns()
    {
        return Collections.singletonList(dn);
    }

    public synchronized Collection getInteractions()
    {
        return new ArrayList(interactions);
    }

    synchronized void add(SimVoice voice)
    {
        interactions.add(voice);
    }

    synchronized void remove(SimVoice voice)
    {
        interactions.remove(voice);
    }

    public boolean isEnabled()
    {
        return true;
    }

    public Map getMedia()
    {
        Map media = new HashMap();
        media.put("voice", dn.getStatus());
        return media;
    }

    public boolean getDNDStatusMultimedia()
    {
        return dndMultimedia;
    }

    public Collection getPlaceGroups()
    {
        return new ArrayList();
    }

    public synchronized void addPlaceListener(PlaceListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public synchronized void removePlaceListener(PlaceListener listener)
    {
        listeners.remove(listener);
    }

    synchronized List listeners()
    {
        return new ArrayList(listeners);
    }

    void fire(final DnEvent event)
    {
        final List to = listeners();
        factory.dispatch(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < to.size(); i++)
                {
                    ((PlaceListener)to.get(i)).handleDnEvent(event);
                }
            }
        });
    }

    void fire(final InteractionEvent event, final List more)
    {
        final List to = listeners();
        for (int i = 0; more != null && i < more.size(); i++)
        {
            if (more.get(i) instanceof PlaceListener && !to.contains(more.get(i)))
            {
                to.add(more.get(i));
            }
        }
        factory.dispatch(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < to.size(); i++)
                {
                    ((PlaceListener)to.get(i)).handleInteractionEvent(event);
                }
            }
        });
    }

    void fireUserEvent(final String number, final Map data)
    {
        final List to = listeners();
        factory.dispatch(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < to.size(); i++)
                {
                    ((PlaceListener)to.get(i)).handleUserEvent(number, data);
                }
            }
        });
    }

    /** Runs an agent request on the DN: a map from the DN's name to its failure, or to null. */
    private Map onDn(DnRequest request)
    {
        Map result = new LinkedHashMap();
        try
        {
            request.run(dn);
            result.put(dn.getName(), null);
        }
        catch (RequestFailedException e)
        {
            result.put(dn.getName(), e);
        }
        return result;
    }

    private interface DnRequest
    {
        void run(SimDn dn) throws RequestFailedException;
    }

    public Map login(final String loginId, final String password, final String queue, final Dn.Workmode workmode, final Map reasons)
    {
        return login(loginId, password, queue, workmode, reasons, null);
    }

    public Map login(final String loginId, final String password, final String queue, final Dn.Workmode workmode, final Map reasons,
                     final Map extensions)
    {
        return onDn(new DnRequest()
        {
            public void run(SimDn dn) throws RequestFailedException
            {
                dn.login(loginId, password, queue, workmode, reasons, extensions);
            }
        });
    }

    public Map logout()
    {
        return logout(null, null, null);
    }

    public Map logout(String queue, Map reasons)
    {
        return logout(queue, reasons, null);
    }

    public Map logout(final String queue, final Map reasons, final Map extensions)
    {
        return onDn(new DnRequest()
        {
            public void run(SimDn dn) throws RequestFailedException
            {
                dn.logout(queue, reasons, extensions);
            }
        });
    }

    public Map ready()
    {
        return ready(null, null, null, null);
    }

    public Map ready(String queue, Dn.Workmode workmode, Map reasons)
    {
        return ready(queue, workmode, reasons, null);
    }

    public Map ready(final String queue, final Dn.Workmode workmode, final Map reasons, final Map extensions)
    {
        return onDn(new DnRequest()
        {
            public void run(SimDn dn) throws RequestFailedException
            {
                dn.ready(queue, workmode, reasons, extensions);
            }
        });
    }

    public Map notReady()
    {
        return notReady(null, null, null, null);
    }

    public Map notReady(String queue, Dn.Workmode workmode, Map reasons)
    {
        return notReady(queue, workmode, reasons, null);
    }

    public Map notReady(final String queue, final Dn.Workmode workmode, final Map reasons, final Map extensions)
    {
        return onDn(new DnRequest()
        {
            public void run(SimDn dn) throws RequestFailedException
            {
                dn.notReady(queue, workmode, reasons, extensions);
            }
        });
    }

    public Map afterCallWork()
    {
        return afterCallWork(null, null, null);
    }

    public Map afterCallWork(String queue, Map reasons)
    {
        return afterCallWork(queue, reasons, null);
    }

    public Map afterCallWork(final String queue, final Map reasons, final Map extensions)
    {
        return onDn(new DnRequest()
        {
            public void run(SimDn dn) throws RequestFailedException
            {
                dn.afterCallWork(queue, reasons, extensions);
            }
        });
    }

    public Interaction createInteraction(Dn.Media media, Interaction parent) throws RequestFailedException
    {
        if (media != Dn.Media.VOICE)
        {
            throw new RequestFailedException("no " + media + " interactions on place " + name);
        }
        return new SimVoice(factory, dn, (SimVoice)parent, false);
    }

    public Interaction createInteraction(Interaction.Type type, Interaction parent) throws RequestFailedException
    {
        if (type != Interaction.Type.PHONE_CALL)
        {
            throw new RequestFailedException(NO_MULTIMEDIA + " (" + type + ")");
        }
        return createInteraction(Dn.Media.VOICE, parent);
    }

    public Interaction createInteraction(MediaType media, Interaction parent, String queue) throws RequestFailedException
    {
        throw new RequestFailedException(NO_MULTIMEDIA + " (" + media + ")");
    }

    public Interaction createInteractionOpenMedia(String type, String subtype, String queue, String subject, String text,
                                                  String mimeType, Interaction parent, Map data) throws RequestFailedException
    {
        throw new RequestFailedException(NO_MULTIMEDIA + " (" + type + ")");
    }

    public Interaction openInteraction(String interactionId) throws RequestFailedException
    {
        Interaction interaction = factory.getInteraction(interactionId);
        if (interaction == null)
        {
            throw new RequestFailedException("no interaction " + interactionId);
        }
        return interaction;
    }

    public Interaction openInteraction(String interactionId, String queue, String reason) throws RequestFailedException
    {
        return openInteraction(interactionId);
    }

    private Map noMultimedia(Collection media)
    {
        Map result = new LinkedHashMap();
        for (Iterator it = (media == null ? new ArrayList() : media).iterator(); it.hasNext();)
        {
            result.put(String.valueOf(it.next()), new RequestFailedException(NO_MULTIMEDIA));
        }
        return result;
    }

    public Map loginMultimedia(Agent agent, Collection media, String reason, String description)
    {
        return noMultimedia(media);
    }

    public Map logoutMultimedia(Collection media, String reason, String description)
    {
        return noMultimedia(media);
    }

    public Map readyMultimedia(Collection media, String reason, String description)
    {
        return noMultimedia(media);
    }

    public Map notReadyMultimedia(Collection media, String reason, String description)
    {
        return noMultimedia(media);
    }

    public void setDNDMultimedia(boolean on)
    {
        dndMultimedia = on;
    }

    public void moveToWorkbin(String interactionId, Workbin workbin) throws RequestFailedException
    {
        throw new RequestFailedException(NO_MULTIMEDIA + " (workbin " + (workbin == null ? null : workbin.getId()) + ")");
    }

    public void moveToWorkbin(String interactionId, Workbin workbin, String agentId, String placeId) throws RequestFailedException
    {
        moveToWorkbin(interactionId, workbin);
    }

    public String toString()
    {
        return "Place " + name;
    }
}
