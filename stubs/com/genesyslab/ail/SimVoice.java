// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a phone call of a DN of the in-process layer. Calls between DNs of the layer ring at the other
// DN (a call to a number of no place is an outside call, answered at once); each request changes
// the statuses of the parties' calls and raises the InteractionEvents the Genesys layer raises
// (DIALING, RINGING, TALKING, HELD, IDLE; INFO_CHANGED with "Party Added", "Party Changed",
// "Party Deleted" or "Attached Data Changed"). The parties of a call share its attached data.
package com.genesyslab.ail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.genesyslab.ail.event.InteractionEvent;
import com.genesyslab.ail.exception.RequestFailedException;

/**
 * Keeps each DN's leg of a phone call in memory. Every call holds a two-way list of linked calls
 * at other DNs, plus a list of outside numbers. Calls linked by ring share one attached-data map
 * object, while a consultation copies its initial call's map. Requests check the status with
 * require, link or unlink peers, then change status through setStatus. setStatus fires through the
 * place and raises a DnEvent when the DN's status moves. Consultations point back to their initial
 * call, and pair() finds the call and consultation that transfer, conference and reconnect work
 * on.
 */
class SimVoice implements InteractionVoice
{
    private static final String NO_NETWORK = "no network T-Server behind the interaction layer stand-in";

    private final SimFactory factory;
    private final SimDn dn;
    private final String id;
    private final Date dateCreated = new Date();
    private final List listeners = new ArrayList();
    private final List consultations = new ArrayList();
    private final SimVoice initial;
    private final boolean incoming;
    private List peers = new ArrayList();
    private List outside = new ArrayList();
    private HashMap attachedData = new HashMap();
    private long tCallId;
    private Status status = Status.NEW;
    private CallType callType = CallType.UNKNOWN;
    private String ani;
    private String dnis;
    private String phoneNumber;
    private String contactId;
    private String notepad;
    private String subject;
    private String text;
    private String structuredText;
    private String structTextMimeType;
    private StringBuffer dtmf = new StringBuffer();
    private Date talkingSince;
    private Date endDate;
    private boolean done;
    private boolean saved;
    private boolean muted;
    private boolean conferenceOwner;

    SimVoice(SimFactory factory, SimDn dn, SimVoice initial, boolean incoming)
    {
        this.factory = factory;
        this.dn = dn;
        this.initial = initial;
        this.incoming = incoming;
        this.id = factory.register(this);
        if (initial != null)
        {
            callType = CallType.CONSULT;
            attachedData.putAll(initial.attachedData);
            initial.consultations.add(this);
        }
        dn.getPlace().add(this);
    }

    // ----- requests -------------------------------------------------------------------------

    public void makeCall(String destination, String location, MakeCallType type, Map reasons, Map extensions)
        throws RequestFailedException
    {
        makeCall(destination, location, type, reasons, extensions, null);
    }

    /**
     * Location, call type, reasons and extensions are ignored here. The Genesys layer sends the
     * request to its T-Server and reports the statuses later as events. This stub changes every
     * status and fires every event before the method returns.
     */
    public void makeCall(String destination, String location, MakeCallType type, Map reasons, Map extensions, Map userData)
        throws RequestFailedException
    {
        require(Status.NEW);
        if (destination == null || destination.length() == 0)
        {
            throw new RequestFailedException("no number to call");
        }
        SimDn target = factory.findDn(destination);
        if (target == dn)
        {
            throw new RequestFailedException("DN " + dn.getId() + " cannot call itself");
        }
        if (userData != null)
        {
            attachedData.putAll(userData);
        }
        tCallId = factory.nextConnection();
        ani = dn.getId();
        dnis = destination;
        phoneNumber = destination;
        if (callType != CallType.CONSULT)
        {
            callType = target == null ? CallType.OUTBOUND : CallType.INTERNAL;
        }
        setStatus(Status.DIALING, InteractionEvent.EventReason.STATUS_CHANGED, null);
        if (target == null)
        {
            outside.add(destination);
            setStatus(Status.TALKING, InteractionEvent.EventReason.NETWORK_REACHED, null);
        }
        else if (busy(target))
        {
            fire(InteractionEvent.EventReason.DESTINATION_BUSY, false, null);
        }
        else
        {
            ring(target, this, new ArrayList(), dn.getId());
        }
    }

    /** A new call rings at the target DN, connected to the given party and to those listed. */
    private void ring(SimDn target, SimVoice party, List others, String caller)
    {
        SimVoice ringing = new SimVoice(factory, target, null, true);
        ringing.callType = party.callType == CallType.OUTBOUND || party.callType == CallType.INBOUND ? CallType.INBOUND : CallType.INTERNAL;
        ringing.tCallId = party.tCallId;
        ringing.attachedData = party.attachedData;
        ringing.ani = caller;
        ringing.dnis = target.getId();
        ringing.phoneNumber = caller;
        ringing.status = Status.NEW;
        link(ringing, party);
        for (int i = 0; i < others.size(); i++)
        {
            link(ringing, (SimVoice)others.get(i));
        }
        ringing.setStatus(Status.RINGING, InteractionEvent.EventReason.STATUS_CHANGED, null);
    }

    private static boolean busy(SimDn target)
    {
        if (target.getDnFunction().getDNDStatus() == DnFunction.FunctionStatus.ON)
        {
            return true;
        }
        for (Iterator it = target.getInteractions().iterator(); it.hasNext();)
        {
            Status other = ((SimVoice)it.next()).getStatus();
            if (other == Status.RINGING || other == Status.TALKING || other == Status.DIALING)
            {
                return true;
            }
        }
        return false;
    }

    public void answerCall(Map reasons) throws RequestFailedException
    {
        answerCall(reasons, null);
    }

    public void answerCall(Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.RINGING);
        setStatus(Status.TALKING, InteractionEvent.EventReason.STATUS_CHANGED, null);
        List others = peers();
        for (int i = 0; i < others.size(); i++)
        {
            SimVoice other = (SimVoice)others.get(i);
            if (other.status == Status.DIALING)
            {
                other.setStatus(Status.TALKING, InteractionEvent.EventReason.STATUS_CHANGED, null);
            }
        }
    }

    public void holdCall(Map reasons) throws RequestFailedException
    {
        holdCall(reasons, null);
    }

    public void holdCall(Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.TALKING);
        setStatus(Status.HELD, InteractionEvent.EventReason.STATUS_CHANGED, null);
    }

    public void retrieveCall(Map reasons) throws RequestFailedException
    {
        retrieveCall(reasons, null);
    }

    public void retrieveCall(Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.HELD);
        setStatus(Status.TALKING, InteractionEvent.EventReason.RETRIEVED, null);
    }

    public void releaseCall(Map reasons) throws RequestFailedException
    {
        releaseCall(reasons, null);
    }

    public void releaseCall(Map reasons, Map extensions) throws RequestFailedException
    {
        if (!isActive())
        {
            throw new RequestFailedException("call " + id + " is " + status + ", not active");
        }
        disconnect(true);
    }

    /** This party leaves the call; a party left alone is released too, the others are told. */
    private void disconnect(boolean tellOthers)
    {
        List others = peers();
        String number = dn.getId();
        for (int i = 0; i < others.size(); i++)
        {
            unlink(this, (SimVoice)others.get(i));
        }
        outside.clear();
        endDate = new Date();
        setStatus(Status.IDLE, InteractionEvent.EventReason.RELEASED, null);
        for (int i = 0; tellOthers && i < others.size(); i++)
        {
            SimVoice other = (SimVoice)others.get(i);
            if (other.peers().isEmpty() && other.outside.isEmpty())
            {
                if (other.isActive())
                {
                    other.disconnect(false);
                }
            }
            else
            {
                other.fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Party Deleted", number));
            }
        }
    }

    public void alternateCall(Map reasons) throws RequestFailedException
    {
        alternateCall(reasons, null);
    }

    /** Holds this call and retrieves the held call it was consulting from or for. */
    public void alternateCall(Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.TALKING);
        SimVoice held = null;
        List related = new ArrayList(consultations);
        if (initial != null)
        {
            related.add(initial);
        }
        for (int i = 0; i < related.size() && held == null; i++)
        {
            if (((SimVoice)related.get(i)).status == Status.HELD)
            {
                held = (SimVoice)related.get(i);
            }
        }
        if (held == null)
        {
            throw new RequestFailedException("no held call to alternate with " + id);
        }
        setStatus(Status.HELD, InteractionEvent.EventReason.STATUS_CHANGED, null);
        held.setStatus(Status.TALKING, InteractionEvent.EventReason.RETRIEVED, null);
    }

    public void reconnectCall(Map reasons) throws RequestFailedException
    {
        reconnectCall(reasons, null);
    }

    /** Ends the consultation and retrieves the call it was made from. */
    public void reconnectCall(Map reasons, Map extensions) throws RequestFailedException
    {
        SimVoice[] pair = pair();
        if (pair[1].isActive())
        {
            pair[1].disconnect(true);
        }
        if (pair[0].status == Status.HELD)
        {
            pair[0].setStatus(Status.TALKING, InteractionEvent.EventReason.RETRIEVED, null);
        }
    }

    public InteractionVoice initiateTransfer(String destination, String location, String queue, Map reasons)
        throws RequestFailedException
    {
        return initiateTransfer(destination, location, queue, reasons, null, null);
    }

    public InteractionVoice initiateTransfer(String destination, String location, String queue, Map reasons, Map extensions)
        throws RequestFailedException
    {
        return initiateTransfer(destination, location, queue, reasons, extensions, null);
    }

    public InteractionVoice initiateTransfer(String destination, String location, String queue, Map reasons, Map extensions,
                                             Map userData) throws RequestFailedException
    {
        return consult(destination, location, userData);
    }

    public InteractionVoice initiateConference(String destination, String location, Map reasons) throws RequestFailedException
    {
        return initiateConference(destination, location, reasons, null, null);
    }

    public InteractionVoice initiateConference(String destination, String location, Map reasons, Map extensions)
        throws RequestFailedException
    {
        return initiateConference(destination, location, reasons, extensions, null);
    }

    public InteractionVoice initiateConference(String destination, String location, Map reasons, Map extensions, Map userData)
        throws RequestFailedException
    {
        return consult(destination, location, userData);
    }

    /** Holds this call and makes a consultation call from the same DN. */
    private InteractionVoice consult(String destination, String location, Map userData) throws RequestFailedException
    {
        require(Status.TALKING);
        if (destination == null || destination.length() == 0)
        {
            throw new RequestFailedException("no number to consult");
        }
        setStatus(Status.HELD, InteractionEvent.EventReason.STATUS_CHANGED, null);
        SimVoice consultation = new SimVoice(factory, dn, this, false);
        try
        {
            consultation.makeCall(destination, location, MakeCallType.REGULAR, null, null, userData);
        }
        catch (RequestFailedException e)
        {
            consultations.remove(consultation);
            consultation.markGone();
            setStatus(Status.TALKING, InteractionEvent.EventReason.RETRIEVED, null);
            throw e;
        }
        return consultation;
    }

    public void completeTransfer(Map reasons) throws RequestFailedException
    {
        completeTransfer(reasons, null);
    }

    /** Joins the parties of the call and of its consultation; this DN leaves both. */
    public void completeTransfer(Map reasons, Map extensions) throws RequestFailedException
    {
        SimVoice[] pair = pair();
        SimVoice first = pair[0];
        SimVoice second = pair[1];
        List a = first.peers();
        List b = second.peers();
        List aOutside = new ArrayList(first.outside);
        List bOutside = new ArrayList(second.outside);
        if (a.isEmpty() && aOutside.isEmpty() || b.isEmpty() && bOutside.isEmpty())
        {
            throw new RequestFailedException("the call and its consultation need a party each to transfer");
        }
        for (int i = 0; i < a.size(); i++)
        {
            unlink(first, (SimVoice)a.get(i));
        }
        for (int i = 0; i < b.size(); i++)
        {
            unlink(second, (SimVoice)b.get(i));
        }
        joinParties(a, aOutside, b, bOutside, "Party Changed");
        first.outside.clear();
        second.outside.clear();
        second.disconnect(false);
        first.disconnect(false);
    }

    public void completeConference(Map reasons) throws RequestFailedException
    {
        completeConference(reasons, null);
    }

    /** Joins the parties of the consultation to the call; this DN stays on it as its owner. */
    public void completeConference(Map reasons, Map extensions) throws RequestFailedException
    {
        SimVoice[] pair = pair();
        SimVoice first = pair[0];
        SimVoice second = pair[1];
        List a = first.peers();
        List b = second.peers();
        List bOutside = new ArrayList(second.outside);
        if (b.isEmpty() && bOutside.isEmpty())
        {
            throw new RequestFailedException("the consultation has no party to conference");
        }
        for (int i = 0; i < b.size(); i++)
        {
            unlink(second, (SimVoice)b.get(i));
        }
        second.outside.clear();
        second.disconnect(false);
        a.add(first);
        joinParties(a, first.outside, b, bOutside, "Party Added");
        first.outside.addAll(bOutside);
        first.conferenceOwner = true;
        if (first.status == Status.HELD)
        {
            first.setStatus(Status.TALKING, InteractionEvent.EventReason.RETRIEVED, null);
        }
        first.fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Party Added", String.valueOf(first.getParties())));
    }

    /** Links every call of one group with every call of the other and tells them. */
    private void joinParties(List a, List aOutside, List b, List bOutside, String what)
    {
        for (int i = 0; i < a.size(); i++)
        {
            for (int j = 0; j < b.size(); j++)
            {
                link((SimVoice)a.get(i), (SimVoice)b.get(j));
            }
        }
        for (int i = 0; i < b.size(); i++)
        {
            SimVoice party = (SimVoice)b.get(i);
            party.outside.addAll(aOutside);
            party.tCallId = tCallId;
            party.attachedData.putAll(attachedData);
            if (party != this && party.dn != dn)
            {
                party.fire(InteractionEvent.EventReason.INFO_CHANGED, false, change(what, String.valueOf(party.getParties())));
            }
        }
        for (int i = 0; i < a.size(); i++)
        {
            SimVoice party = (SimVoice)a.get(i);
            party.outside.addAll(bOutside);
            if (party.dn != dn)
            {
                party.fire(InteractionEvent.EventReason.INFO_CHANGED, false, change(what, String.valueOf(party.getParties())));
            }
        }
    }

    /** The call a consultation was made from and the consultation, whichever of the two this is. */
    private SimVoice[] pair() throws RequestFailedException
    {
        if (initial != null)
        {
            return new SimVoice[] { initial, this };
        }
        for (int i = consultations.size() - 1; i >= 0; i--)
        {
            SimVoice consultation = (SimVoice)consultations.get(i);
            if (consultation.isActive())
            {
                return new SimVoice[] { this, consultation };
            }
        }
        throw new RequestFailedException("call " + id + " has no consultation");
    }

    public void singleStepTransfer(String destination, String location, String queue, Map reasons) throws RequestFailedException
    {
        singleStepTransfer(destination, location, queue, reasons, null, null);
    }

    public void singleStepTransfer(String destination, String location, String queue, Map reasons, Map extensions)
        throws RequestFailedException
    {
        singleStepTransfer(destination, location, queue, reasons, extensions, null);
    }

    /** Hands the other parties to the destination in one step; this DN leaves the call. */
    public void singleStepTransfer(String destination, String location, String queue, Map reasons, Map extensions, Map userData)
        throws RequestFailedException
    {
        require(Status.TALKING);
        SimDn target = destination == null ? null : factory.findDn(destination);
        if (destination == null || target == dn || (target != null && busy(target)))
        {
            throw new RequestFailedException("cannot transfer call " + id + " to " + destination);
        }
        if (userData != null)
        {
            attachedData.putAll(userData);
        }
        List others = peers();
        for (int i = 0; i < others.size(); i++)
        {
            unlink(this, (SimVoice)others.get(i));
        }
        if (target == null)
        {
            for (int i = 0; i < others.size(); i++)
            {
                SimVoice other = (SimVoice)others.get(i);
                other.outside.add(destination);
                other.fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Party Changed", destination));
            }
        }
        else if (!others.isEmpty())
        {
            SimVoice first = (SimVoice)others.get(0);
            ring(target, first, others.subList(1, others.size()), first.dn.getId());
            for (int i = 0; i < others.size(); i++)
            {
                ((SimVoice)others.get(i)).fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Party Changed", destination));
            }
        }
        outside.clear();
        disconnect(false);
    }

    public void muteTransfer(String destination, String location, String queue, Map reasons) throws RequestFailedException
    {
        singleStepTransfer(destination, location, queue, reasons, null, null);
    }

    public void muteTransfer(String destination, String location, String queue, Map reasons, Map extensions)
        throws RequestFailedException
    {
        singleStepTransfer(destination, location, queue, reasons, extensions, null);
    }

    public void muteTransfer(String destination, String location, String queue, Map reasons, Map extensions, Map userData)
        throws RequestFailedException
    {
        singleStepTransfer(destination, location, queue, reasons, extensions, userData);
    }

    public void singleStepConference(String destination, String location, Map reasons) throws RequestFailedException
    {
        singleStepConference(destination, location, reasons, null, null);
    }

    public void singleStepConference(String destination, String location, Map reasons, Map extensions) throws RequestFailedException
    {
        singleStepConference(destination, location, reasons, extensions, null);
    }

    /** Adds the destination to the call in one step. */
    public void singleStepConference(String destination, String location, Map reasons, Map extensions, Map userData)
        throws RequestFailedException
    {
        require(Status.TALKING);
        SimDn target = destination == null ? null : factory.findDn(destination);
        if (destination == null || target == dn || (target != null && busy(target)))
        {
            throw new RequestFailedException("cannot add " + destination + " to call " + id);
        }
        if (userData != null)
        {
            attachedData.putAll(userData);
        }
        List members = peers();
        members.add(this);
        if (target == null)
        {
            for (int i = 0; i < members.size(); i++)
            {
                ((SimVoice)members.get(i)).outside.add(destination);
            }
        }
        else
        {
            ring(target, this, peers(), dn.getId());
        }
        conferenceOwner = true;
        for (int i = 0; i < members.size(); i++)
        {
            ((SimVoice)members.get(i)).fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Party Added", destination));
        }
    }

    public void deleteFromConference(String number, Map reasons) throws RequestFailedException
    {
        deleteFromConference(number, reasons, null);
    }

    public void deleteFromConference(String number, Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.TALKING);
        List others = peers();
        for (int i = 0; i < others.size(); i++)
        {
            SimVoice other = (SimVoice)others.get(i);
            if (other.dn.getId().equals(number))
            {
                other.disconnect(true);
                return;
            }
        }
        if (!outside.remove(number))
        {
            throw new RequestFailedException(number + " is not a party of call " + id);
        }
        fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Party Deleted", number));
        for (int i = 0; i < others.size(); i++)
        {
            SimVoice other = (SimVoice)others.get(i);
            other.outside.remove(number);
            other.fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Party Deleted", number));
        }
    }

    public void leaveConference(Map reasons) throws RequestFailedException
    {
        leaveConference(reasons, null);
    }

    public void leaveConference(Map reasons, Map extensions) throws RequestFailedException
    {
        releaseCall(reasons, extensions);
    }

    public void redirectCall(String destination, Map reasons) throws RequestFailedException
    {
        redirectCall(destination, reasons, null);
    }

    /** Sends a ringing call on to another DN before it is answered. */
    public void redirectCall(String destination, Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.RINGING);
        SimDn target = destination == null ? null : factory.findDn(destination);
        if (target == null || target == dn || busy(target))
        {
            throw new RequestFailedException("cannot redirect call " + id + " to " + destination);
        }
        List others = peers();
        for (int i = 0; i < others.size(); i++)
        {
            unlink(this, (SimVoice)others.get(i));
        }
        if (!others.isEmpty())
        {
            SimVoice first = (SimVoice)others.get(0);
            ring(target, first, others.subList(1, others.size()), first.dn.getId());
        }
        disconnect(false);
    }

    public void sendDTMF(String digits, Map reasons) throws RequestFailedException
    {
        sendDTMF(digits, reasons, null);
    }

    public void sendDTMF(String digits, Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.TALKING);
        dtmf.append(digits);
        fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("DTMF Sent", digits));
    }

    public void muteOn(Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.TALKING);
        muted = true;
        fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Mute On", dn.getId()));
    }

    public void muteOff(Map reasons, Map extensions) throws RequestFailedException
    {
        require(Status.TALKING);
        muted = false;
        fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Mute Off", dn.getId()));
    }

    /**
     * Every network request in this stub fails at once without reaching a server, whereas the
     * Genesys layer passes network requests on to its T-Server.
     */
    public void networkAlternate(Map reasons, Map extensions) throws RequestFailedException
    {
        throw new RequestFailedException(NO_NETWORK);
    }

    public void networkConference(Map reasons, Map extensions) throws RequestFailedException
    {
        throw new RequestFailedException(NO_NETWORK);
    }

    public void networkConsult(String destination, String location, Map reasons, Map extensions) throws RequestFailedException
    {
        throw new RequestFailedException(NO_NETWORK);
    }

    public void networkReconnect(Map reasons, Map extensions) throws RequestFailedException
    {
        throw new RequestFailedException(NO_NETWORK);
    }

    public void networkSingleStepTransfer(String destination, String location, Map reasons, Map extensions)
        throws RequestFailedException
    {
        throw new RequestFailedException(NO_NETWORK);
    }

    public void networkTransfer(Map reasons, Map extensions) throws RequestFailedException
    {
        throw new RequestFailedException(NO_NETWORK);
    }

    /** Closes a finished interaction; it is no longer found by ID or at its place. */
    public void markDone() throws RequestFailedException
    {
        if (isActive())
        {
            throw new RequestFailedException("call " + id + " is still " + status);
        }
        done = true;
        markGone();
    }

    private void markGone()
    {
        if (endDate == null)
        {
            endDate = new Date();
        }
        dn.getPlace().remove(this);
        factory.forget(this);
    }

    public void save() throws RequestFailedException
    {
        saved = true;
    }

    public void merge(String interactionId, boolean keepOriginal) throws RequestFailedException
    {
        throw new RequestFailedException("merging is for multimedia interactions; no interaction server behind the stand-in");
    }

    public int countOtherPendingInteractions() throws RequestFailedException
    {
        int count = 0;
        for (Iterator it = dn.getPlace().getInteractions().iterator(); it.hasNext();)
        {
            SimVoice other = (SimVoice)it.next();
            if (other != this && !other.done)
            {
                count++;
            }
        }
        return count;
    }

    public synchronized void setAttachedData(Map data) throws RequestFailedException
    {
        attachedData.putAll(data);
        dataChanged(data.keySet().toString());
    }

    public synchronized void setAttachedData(String key, Object value) throws RequestFailedException
    {
        attachedData.put(key, value);
        dataChanged(key);
    }

    public synchronized void removeAttachedData(String key)
    {
        if (attachedData.remove(key) != null)
        {
            dataChanged(key);
        }
    }

    public void saveAttachedData() throws RequestFailedException
    {
        saved = true;
        dataChanged(attachedData.keySet().toString());
    }

    private void dataChanged(String keys)
    {
        fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Attached Data Changed", keys));
        List others = peers();
        for (int i = 0; i < others.size(); i++)
        {
            ((SimVoice)others.get(i)).fire(InteractionEvent.EventReason.INFO_CHANGED, false, change("Attached Data Changed", keys));
        }
    }

    public void queryStatus()
    {
        fire(InteractionEvent.EventReason.UNKNOWN, false, null);
    }

    public synchronized void addInteractionListener(Object listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public synchronized void removeInteractionListener(Object listener)
    {
        listeners.remove(listener);
    }

    // ----- state and events -----------------------------------------------------------------

    boolean isActive()
    {
        return status == Status.DIALING || status == Status.RINGING || status == Status.TALKING || status == Status.HELD;
    }

    private void require(Status wanted) throws RequestFailedException
    {
        if (status != wanted)
        {
            throw new RequestFailedException("call " + id + " is " + status + ", not " + wanted);
        }
    }

    /** Sets the status, raises the interaction event and, if the DN's status moved, a DnEvent. */
    private void setStatus(Status next, InteractionEvent.EventReason reason, Map extensions)
    {
        Dn.Status before = dn.getStatus();
        status = next;
        if (next == Status.TALKING && talkingSince == null)
        {
            talkingSince = new Date();
        }
        fire(reason, true, extensions);
        if (dn.getStatus() != before)
        {
            dn.changed(com.genesyslab.ail.event.DnEvent.EventReason.STATUS_CHANGED, null, null);
        }
    }

    private void fire(InteractionEvent.EventReason reason, boolean statusChanged, Map extensions)
    {
        List own;
        synchronized (this)
        {
            own = new ArrayList(listeners);
        }
        dn.getPlace().fire(new InteractionEvent(this, dn, reason, status, statusChanged, extensions), own);
    }

    private static Map change(String what, String detail)
    {
        Map extensions = new HashMap();
        extensions.put(what, detail);
        return extensions;
    }

    private static void link(SimVoice a, SimVoice b)
    {
        if (a != b && !a.peers.contains(b))
        {
            a.peers.add(b);
            b.peers.add(a);
        }
    }

    private static void unlink(SimVoice a, SimVoice b)
    {
        a.peers.remove(b);
        b.peers.remove(a);
    }

    private List peers()
    {
        return new ArrayList(peers);
    }

    // ----- properties -----------------------------------------------------------------------

    public String getId()
    {
        return id;
    }

    public String getObjectType()
    {
        return "interaction";
    }

    public Type getType()
    {
        return Type.PHONE_CALL;
    }

    public Status getStatus()
    {
        return status;
    }

    public Dn getDn()
    {
        return dn;
    }

    public String getQueue()
    {
        Collection queues = dn.getLoggedQueues();
        return queues.isEmpty() ? null : (String)queues.iterator().next();
    }

    public String getUserName()
    {
        Agent agent = dn.getAgent();
        return agent == null ? null : agent.getUserName();
    }

    public Map getAttachedData()
    {
        return attachedData;
    }

    public String getTConnectionId()
    {
        return tCallId == 0 ? null : Long.toHexString(0x0100000000000000L + tCallId);
    }

    public long getTCallId()
    {
        return tCallId;
    }

    public String getANI()
    {
        return ani;
    }

    public String getDNIS()
    {
        return dnis;
    }

    public CallType getCallType()
    {
        return callType;
    }

    public Collection getConsultationInteractions()
    {
        return new ArrayList(consultations);
    }

    public InteractionVoice getInitialInteraction()
    {
        return initial;
    }

    /** The numbers of the other parties. */
    public Set getParties()
    {
        Set parties = new LinkedHashSet();
        List others = peers();
        for (int i = 0; i < others.size(); i++)
        {
            parties.add(((SimVoice)others.get(i)).dn.getId());
        }
        parties.addAll(outside);
        return parties;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    /** Seconds since the call was first answered. */
    public int getDuration()
    {
        if (talkingSince == null)
        {
            return 0;
        }
        Date end = endDate == null ? new Date() : endDate;
        return (int)((end.getTime() - talkingSince.getTime()) / 1000);
    }

    public boolean isIncoming()
    {
        return incoming;
    }

    public boolean isConferenceOwner()
    {
        return conferenceOwner;
    }

    /** Calls of the stand-in carry no trunk, home location or network party. */
    public String getTrunk()
    {
        return null;
    }

    public String getHomeLocation()
    {
        return null;
    }

    public String getNetworkLocation()
    {
        return null;
    }

    public String getNetworkParty()
    {
        return null;
    }

    public boolean isNetworkControllingParty()
    {
        return false;
    }

    public boolean isSaved()
    {
        return saved;
    }

    public String getContactId()
    {
        return contactId;
    }

    public void setContactId(String contactId)
    {
        this.contactId = contactId;
    }

    public Date getDateCreated()
    {
        return dateCreated;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public boolean isDone()
    {
        return done;
    }

    public String getNotepad()
    {
        return notepad;
    }

    public void setNotepad(String notepad)
    {
        this.notepad = notepad;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getStructuredText()
    {
        return structuredText;
    }

    public void setStructuredText(String structuredText)
    {
        this.structuredText = structuredText;
    }

    public String getStructTextMimeType()
    {
        return structTextMimeType;
    }

    public void setStructTextMimeType(String structTextMimeType)
    {
        this.structTextMimeType = structTextMimeType;
    }

    public String toString()
    {
        return "Call " + id + " " + status + " on " + dn.getId() + " with " + getParties();
    }
}
