// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// one call appearance of a DN. The call requests answer with the events a T-Server sends:
// dial (EventDialing, then EventRinging at a registered DN of the same switch, or
// EventEstablished for an outside number), answer (EventEstablished), hold/retrieve/alternate,
// release (EventReleased), user data (EventAttachedDataChanged), two-step and single-step
// transfer and conference (EventPartyChanged/EventPartyAdded), queryTeleCall (EventPartyInfo
// with party-n extensions). Events come in through teleDispatchHandler.
package Genesys.JTele;

import java.util.List;

public class TeleCall
{
    private final TeleAddress address;
    private SimConnection connection;
    private TeleCallStatus status = TeleCallStatus.UNKNOWN;
    private TeleTKVList defaultUserData;
    private TeleTKVList extensions;
    private TeleMakeCallType makeCallType;
    private TeleMergeType mergeType;

    public TeleCall(TeleAddress address) throws TeleCallException
    {
        if (address == null)
        {
            throw new TeleCallException("a call needs an address");
        }
        this.address = address;
        address.addCall(this);
    }

    /** Receives the events of this call; a subclass overrides it to handle them. */
    public void teleDispatchHandler(TeleEvent event)
    {
        sw().unhandled(this, event);
    }

    public int dial(String number) throws TeleCallException
    {
        requireLine();
        if (connection != null)
        {
            throw new TeleCallException("call of DN " + address.getDN() + " is busy");
        }
        return dial(number, null);
    }

    private int dial(String number, TeleConnectionID previous) throws TeleCallException
    {
        if (number == null || number.length() == 0)
        {
            throw new TeleCallException("no number to dial");
        }
        connection = sw().newConnection();
        connection.join(this);
        connection.userData.merge(defaultUserData, true);
        makeCallType = TeleMakeCallType.MakeCallRegular;
        status = TeleCallStatus.DIALING;
        TeleEvent dialing = reply(TeleEventType.EventDialing);
        dialing.setOtherDN(number);
        dialing.setPreviousConnID(previous);
        int referenceID = sw().post(this, dialing);

        TeleAddress target = sw().find(number);
        if (target == null)
        {
            // a number outside the switch answers at once
            status = TeleCallStatus.ESTABLISHED;
            TeleEvent established = event(TeleEventType.EventEstablished);
            established.setOtherDN(number);
            sw().post(this, established);
        }
        else
        {
            TeleCall free = target == address ? null : target.freeCall();
            if (free == null)
            {
                status = TeleCallStatus.DESTINATIONBUSY;
                TeleEvent busy = event(TeleEventType.EventDestinationBusy);
                busy.setOtherDN(number);
                sw().post(this, busy);
            }
            else
            {
                free.connection = connection;
                connection.join(free);
                free.status = TeleCallStatus.RINGING;
                TeleEvent ringing = free.event(TeleEventType.EventRinging);
                ringing.setOtherDN(address.getDN());
                ringing.setANI(address.getDN());
                ringing.setDNIS(number);
                sw().post(free, ringing);
            }
        }
        return referenceID;
    }

    public int answer() throws TeleCallException
    {
        requireStatus(TeleCallStatus.RINGING);
        status = TeleCallStatus.ESTABLISHED;
        int referenceID = sw().post(this, reply(TeleEventType.EventEstablished));
        List others = connection.others(this);
        for (int i = 0; i < others.size(); i++)
        {
            TeleCall other = (TeleCall)others.get(i);
            if (other.status.equals(TeleCallStatus.DIALING))
            {
                other.status = TeleCallStatus.ESTABLISHED;
                TeleEvent established = other.event(TeleEventType.EventEstablished);
                established.setOtherDN(address.getDN());
                sw().post(other, established);
            }
        }
        return referenceID;
    }

    public int hold() throws TeleCallException
    {
        requireStatus(TeleCallStatus.ESTABLISHED);
        status = TeleCallStatus.HELD;
        return sw().post(this, reply(TeleEventType.EventHeld));
    }

    public int retrieve() throws TeleCallException
    {
        requireStatus(TeleCallStatus.HELD);
        status = TeleCallStatus.ESTABLISHED;
        return sw().post(this, reply(TeleEventType.EventRetrieved));
    }

    /** Holds this call and retrieves the held call with the given ID on the same DN. */
    public int alternate(TeleConnectionID heldConnID) throws TeleCallException
    {
        requireStatus(TeleCallStatus.ESTABLISHED);
        TeleCall held = peer(heldConnID);
        if (!held.status.equals(TeleCallStatus.HELD))
        {
            throw new TeleCallException("call " + heldConnID + " is not held");
        }
        status = TeleCallStatus.HELD;
        int referenceID = sw().post(this, reply(TeleEventType.EventHeld));
        held.status = TeleCallStatus.ESTABLISHED;
        sw().post(held, held.event(TeleEventType.EventRetrieved));
        return referenceID;
    }

    public int release() throws TeleCallException
    {
        requireLine();
        if (connection == null)
        {
            throw new TeleCallException("no call on DN " + address.getDN());
        }
        TeleEvent released = reply(TeleEventType.EventReleased);
        SimConnection left = connection;
        leave();
        int referenceID = sw().post(this, released);
        List others = left.others(this);
        if (others.size() == 1)
        {
            TeleCall other = (TeleCall)others.get(0);
            TeleEvent otherReleased = other.event(TeleEventType.EventReleased);
            otherReleased.setOtherDN(address.getDN());
            other.leave();
            sw().post(other, otherReleased);
        }
        else
        {
            for (int i = 0; i < others.size(); i++)
            {
                TeleCall other = (TeleCall)others.get(i);
                TeleEvent deleted = other.event(TeleEventType.EventPartyDeleted);
                deleted.setOtherDN(address.getDN());
                sw().post(other, deleted);
            }
        }
        return referenceID;
    }

    public int attachUserData(TeleTKVList userData, boolean replace) throws TeleCallException
    {
        requireConnection();
        connection.userData.merge(userData, replace);
        return dataChanged();
    }

    public int deleteUserData(String key) throws TeleCallException
    {
        requireConnection();
        connection.userData.remove(key);
        return dataChanged();
    }

    public int deleteAllUserData() throws TeleCallException
    {
        requireConnection();
        connection.userData.clear();
        return dataChanged();
    }

    private int dataChanged() throws TeleCallException
    {
        int referenceID = sw().post(this, reply(TeleEventType.EventAttachedDataChanged));
        List others = connection.others(this);
        for (int i = 0; i < others.size(); i++)
        {
            TeleCall other = (TeleCall)others.get(i);
            sw().post(other, other.event(TeleEventType.EventAttachedDataChanged));
        }
        return referenceID;
    }

    public int initiateTransfer(String number) throws TeleCallException
    {
        return consult(number, TeleMergeType.MergeForTransfer).dial(number, connection.id);
    }

    public int initiateConference(String number) throws TeleCallException
    {
        return consult(number, TeleMergeType.MergeForConference).dial(number, connection.id);
    }

    /** Single-step transfer: the call is handed to the number and leaves this DN. */
    public int muteTransfer(String number) throws TeleCallException
    {
        TeleCall consultation = consult(number, TeleMergeType.MergeForTransfer);
        int referenceID = consultation.dial(number, connection.id);
        join(consultation, TeleCallState.CallStateTransferred, false);
        return referenceID;
    }

    public int completeTransfer(TeleConnectionID otherConnID) throws TeleCallException
    {
        requireConnection();
        return join(peer(otherConnID), TeleCallState.CallStateTransferred, true);
    }

    public int completeConference(TeleConnectionID otherConnID) throws TeleCallException
    {
        requireConnection();
        return join(peer(otherConnID), TeleCallState.CallStateConferenced, true);
    }

    /** Holds this call and takes a free call of the DN for the consultation. */
    private TeleCall consult(String number, TeleMergeType type) throws TeleCallException
    {
        requireStatus(TeleCallStatus.ESTABLISHED);
        TeleCall consultation = address.freeCall();
        if (consultation == null)
        {
            throw new TeleCallException("no free call on DN " + address.getDN() + " for a consultation");
        }
        status = TeleCallStatus.HELD;
        sw().post(this, event(TeleEventType.EventHeld));
        consultation.mergeType = type;
        mergeType = type;
        return consultation;
    }

    /**
     * Moves the parties of the consultation call onto this call's connection. For a transfer this
     * DN leaves both calls; for a conference it stays on this one as a member.
     */
    private int join(TeleCall consultation, TeleCallState state, boolean referenced) throws TeleCallException
    {
        SimConnection original = connection;
        List remote = original.others(this);
        List moved = consultation.connection == null ? new java.util.ArrayList() : consultation.connection.others(consultation);
        TeleConnectionID consultID = consultation.connection == null ? null : consultation.connection.id;
        if (remote.isEmpty() && moved.isEmpty())
        {
            throw new TeleCallException("no parties to join");
        }
        TeleEvent released = referenced ? consultation.reply(TeleEventType.EventReleased) : consultation.event(TeleEventType.EventReleased);
        consultation.leave();
        int referenceID = sw().post(consultation, released);
        boolean transfer = state.equals(TeleCallState.CallStateTransferred);
        if (transfer)
        {
            TeleEvent leaving = event(TeleEventType.EventReleased);
            leaving.setCallState(state);
            leave();
            sw().post(this, leaving);
        }
        else
        {
            status = TeleCallStatus.ESTABLISHED;
        }
        for (int i = 0; i < moved.size(); i++)
        {
            TeleCall party = (TeleCall)moved.get(i);
            if (consultID != null)
            {
                sw().ended(party.connection);
            }
            party.connection = original;
            original.join(party);
            TeleEvent changed = party.event(TeleEventType.EventPartyChanged);
            changed.setPreviousConnID(consultID);
            changed.setThirdPartyDN(address.getDN());
            changed.setCallState(state);
            sw().post(party, changed);
        }
        List members = original.others(null);
        for (int i = 0; i < members.size(); i++)
        {
            TeleCall member = (TeleCall)members.get(i);
            if (moved.contains(member))
            {
                continue;
            }
            for (int j = 0; j < moved.size(); j++)
            {
                TeleEvent added = member.event(transfer ? TeleEventType.EventPartyChanged : TeleEventType.EventPartyAdded);
                added.setOtherDN(((TeleCall)moved.get(j)).address.getDN());
                added.setOtherDNRole(transfer ? null : TeleDNRole.RoleConferenceMember);
                added.setThirdPartyDN(address.getDN());
                added.setThirdPartyDNRole(TeleDNRole.RoleAddedBy);
                added.setCallState(state);
                sw().post(member, added);
            }
        }
        return referenceID;
    }

    public int queryTeleCall(TeleCallInfoType infoType) throws TeleCallException
    {
        requireConnection();
        TeleEvent info = reply(TeleEventType.EventPartyInfo);
        TeleTKVList parties = new TeleTKVList();
        List dns = connection.parties();
        try
        {
            for (int i = 0; i < dns.size(); i++)
            {
                parties.addTail(new TeleTKVPair("party-" + (i + 1), (String)dns.get(i)));
            }
        }
        catch (TeleTKVListException e)
        {
            throw new TeleCallException(e.getMessage());
        }
        extensions = parties;
        info.setExtensions(parties);
        return sw().post(this, info);
    }

    private TeleCall peer(TeleConnectionID connID) throws TeleCallException
    {
        try
        {
            TeleCall peer = connID == null ? null : address.getTeleCallByConnID(connID);
            if (peer == null || peer == this)
            {
                throw new TeleCallException("no other call " + connID + " on DN " + address.getDN());
            }
            return peer;
        }
        catch (TeleAddressException e)
        {
            throw new TeleCallException(e.getMessage());
        }
    }

    private void leave()
    {
        if (connection != null)
        {
            connection.leave(this);
            if (connection.others(null).isEmpty())
            {
                sw().ended(connection);
            }
        }
        connection = null;
        status = TeleCallStatus.UNKNOWN;
        mergeType = null;
        makeCallType = null;
    }

    private void requireLine() throws TeleCallException
    {
        if (!address.getTeleLine().isOpen())
        {
            throw new TeleCallException("the line of DN " + address.getDN() + " is not open");
        }
    }

    private void requireConnection() throws TeleCallException
    {
        requireLine();
        if (connection == null)
        {
            throw new TeleCallException("no call on DN " + address.getDN());
        }
    }

    private void requireStatus(TeleCallStatus wanted) throws TeleCallException
    {
        requireConnection();
        if (!status.equals(wanted))
        {
            throw new TeleCallException("call " + connection.id + " is " + status.toString() + ", not " + wanted.toString());
        }
    }

    /** An event of this call answering a request, with a new reference ID. */
    private TeleEvent reply(TeleEventType type)
    {
        TeleEvent event = event(type);
        event.setReferenceID(sw().nextReferenceID());
        return event;
    }

    /** An unsolicited event of this call. */
    private TeleEvent event(TeleEventType type)
    {
        TeleEvent event = new TeleEvent(type);
        event.setThisDN(address.getDN());
        event.setThisQueue(address.getQueue());
        event.setAgentID(null);
        if (connection != null)
        {
            event.setConnID(connection.id);
            event.setCallID(getCallID());
            event.setUserData(connection.userData.copy());
            List others = connection.others(this);
            if (others.size() == 1)
            {
                event.setOtherDN(((TeleCall)others.get(0)).address.getDN());
            }
        }
        return event;
    }

    private SimSwitch sw()
    {
        return address.getTeleLine().getSwitch();
    }

    SimConnection getConnection()
    {
        return connection;
    }

    /** The status of the call as the address info reports it. */
    TeleAddressStatusInfoType addressStatus()
    {
        if (status.equals(TeleCallStatus.DIALING))
        {
            return TeleAddressStatusInfoType.AddressStatusDialing;
        }
        if (status.equals(TeleCallStatus.RINGING))
        {
            return TeleAddressStatusInfoType.AddressStatusRinging;
        }
        if (status.equals(TeleCallStatus.ESTABLISHED))
        {
            return TeleAddressStatusInfoType.AddressStatusTalking;
        }
        if (status.equals(TeleCallStatus.HELD))
        {
            return TeleAddressStatusInfoType.AddressStatusHeld;
        }
        return TeleAddressStatusInfoType.AddressStatusIdle;
    }

    int getCallID()
    {
        return connection == null ? 0 : Integer.parseInt(connection.id.toString(), 16);
    }

    TeleAddress getTeleAddress()
    {
        return address;
    }

    /** The connection ID of the call, null while the call appearance is free. */
    public TeleConnectionID getConnectionID()
    {
        return connection == null ? null : connection.id;
    }

    /** Binds this call appearance to the connection with the ID (a call found on the DN). */
    public void setConnectionID(TeleConnectionID connID)
    {
        if (connID == null || connID.connIDtoString().length() == 0)
        {
            leave();
            return;
        }
        SimConnection found = sw().connection(connID.connIDtoString());
        List calls = found.others(null);
        for (int i = 0; i < calls.size(); i++)
        {
            TeleCall old = (TeleCall)calls.get(i);
            if (old != this && old.address.getDN() != null && old.address.getDN().equals(address.getDN()))
            {
                status = old.status;
                found.leave(old);
                old.connection = null;
            }
        }
        connection = found;
        found.join(this);
    }

    public TeleCallStatus getTeleCallStatus()
    {
        return status;
    }

    public TeleTKVList getDefaultUserData()
    {
        return defaultUserData;
    }

    /** Call data attached to the calls this appearance dials. */
    public void setDefaultUserData(TeleTKVList defaultUserData)
    {
        this.defaultUserData = defaultUserData;
    }

    /** The extensions of the last party query. */
    public TeleTKVList getExtensions()
    {
        return extensions;
    }

    /** The remote location of the call; calls of this switch are local, so there is none. */
    public String getLocation()
    {
        return null;
    }

    public boolean isReservedForDial()
    {
        return address.isReserveForDial();
    }

    public TeleMakeCallType getTeleMakeCallType()
    {
        return makeCallType;
    }

    public TeleMergeType getTeleMergeType()
    {
        return mergeType;
    }

    public TeleRouteType getTeleRouteType()
    {
        return connection == null ? null : TeleRouteType.RouteTypeDefault;
    }

    public TeleTreatmentType getTeleTreatmentType()
    {
        return connection == null ? null : TeleTreatmentType.TreatmentNone;
    }

    public TeleXRouteType getTeleXRouteType()
    {
        return connection == null ? null : TeleXRouteType.XRouteTypeDefault;
    }
}
