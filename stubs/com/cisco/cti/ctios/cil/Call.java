// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// one party's view of a call (468 unique object ID, 472 local connection state: 1 initiate,
// 2 alerting, 3 connected, 4 held; 14 call type; 371 ANI; 373 DNIS; 374 dialed number; 477 call
// variables). A call to the instrument of an agent of the same server rings there; a call to any
// other number is answered at once. The requests raise the call events CTI OS raises on each
// party's session (call begin, originated, delivered, established, held, retrieved, connection
// cleared, cleared, end, transferred, conferenced, data update) and their confirmations.
package com.cisco.cti.ctios.cil;

import java.util.ArrayList;
import java.util.List;

public class Call extends CtiOsObject
{
    static final int INITIATE = 1;
    static final int ALERTING = 2;
    static final int CONNECT = 3;
    static final int HOLD = 4;

    private static final int TYPE_INTERNAL = 1;
    private static final int TYPE_OUTBOUND = 2;
    private static final int TYPE_CONSULT = 7;

    private final Agent agent;
    private Connection connection;
    private Call consultOf;

    /** What the parties of one call share: its ID, its call variables and the parties. */
    private static class Connection
    {
        final String id;
        final Arguments variables = new Arguments();
        final List parties = new ArrayList();
        final List outside = new ArrayList();

        Connection(String id)
        {
            this.id = id;
        }
    }

    private Call(Agent agent, Connection connection, int state, int type, String ani, String dnis, String dialed)
    {
        this.agent = agent;
        this.connection = connection;
        properties.SetValue(468, connection.id);
        properties.SetValue(472, state);
        properties.SetValue(14, type);
        setIfNotNull(371, ani);
        setIfNotNull(373, dnis);
        setIfNotNull(374, dialed);
        properties.SetValue(477, connection.variables);
        synchronized (connection)
        {
            connection.parties.add(this);
        }
        agent.getSession().keep(this);
        agent.callAdded(this);
    }

    private void setIfNotNull(int key, String value)
    {
        if (value != null)
        {
            properties.SetValue(key, value);
        }
    }

    /** Starts a call from the agent's instrument to the number; null if it cannot be made. */
    static Call dial(Agent from, String number, Arguments arguments, Call consultOf)
    {
        CtiOsSession session = from.getSession();
        SimCtiOsServer server = session.server();
        String instrument = from.GetValueString(370);
        if (number.equals(instrument))
        {
            return null;
        }
        Agent target = server.atInstrument(number);
        Connection connection = new Connection(server.nextCallID(String.valueOf(from.GetValueString(3))));
        Arguments variables = arguments == null ? null : arguments.GetValueArray(477);
        if (variables != null)
        {
            connection.variables.AddOrUpdate(variables);
        }
        int type = consultOf != null ? TYPE_CONSULT : target == null ? TYPE_OUTBOUND : TYPE_INTERNAL;
        Call caller = new Call(from, connection, INITIATE, type, instrument, number, number);
        caller.consultOf = consultOf;
        caller.raise(23);
        caller.raise(15);
        if (target == null || target.getSession() == null || target.getState() == Agent.LOGOUT)
        {
            connection.outside.add(number);
            caller.setState(CONNECT);
            caller.raise(10);
        }
        else
        {
            Call called = new Call(target, connection, ALERTING, type == TYPE_CONSULT ? TYPE_INTERNAL : type, instrument, number, number);
            called.raise(23);
            called.raise(9);
            caller.raise(9);
        }
        return caller;
    }

    public int Answer(Arguments arguments)
    {
        int ready = check(ALERTING);
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        setState(CONNECT);
        raise(43);
        List others = others();
        for (int i = 0; i < others.size(); i++)
        {
            Call other = (Call)others.get(i);
            if (other.state() == INITIATE || other.state() == ALERTING)
            {
                other.setState(CONNECT);
            }
            other.raise(10);
        }
        raise(10);
        return CtiOsSession.CIL_OK;
    }

    public int Hold(Arguments arguments)
    {
        int ready = check(CONNECT);
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        setState(HOLD);
        raise(55);
        raiseToAll(11);
        return CtiOsSession.CIL_OK;
    }

    public int Retrieve(Arguments arguments)
    {
        int ready = check(HOLD);
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        setState(CONNECT);
        raise(63);
        raiseToAll(12);
        return CtiOsSession.CIL_OK;
    }

    /** This party leaves the call; a party left alone leaves too and the call is cleared. */
    public int ClearConnection(Arguments arguments)
    {
        int ready = check(0);
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        raise(47);
        leave();
        List others = others();
        if (others.size() == 1 && connection.outside.isEmpty())
        {
            ((Call)others.get(0)).leave();
        }
        else if (others.isEmpty())
        {
            connection.outside.clear();
        }
        return CtiOsSession.CIL_OK;
    }

    private void leave()
    {
        Connection from = connection;
        raiseToAll(14);
        synchronized (from)
        {
            from.parties.remove(this);
        }
        if (others(from).isEmpty())
        {
            raise(13);
        }
        raise(24);
        agent.getSession().forget(this);
        agent.callRemoved(this);
    }

    /** Holds this call and retrieves the agent's held call. */
    public int Alternate(Arguments arguments)
    {
        int ready = check(CONNECT);
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        Call held = null;
        List calls = agent.getCalls();
        for (int i = 0; i < calls.size() && held == null; i++)
        {
            if (calls.get(i) != this && ((Call)calls.get(i)).state() == HOLD)
            {
                held = (Call)calls.get(i);
            }
        }
        if (held == null)
        {
            return CtiOsSession.CIL_FAIL;
        }
        setState(HOLD);
        held.setState(CONNECT);
        raise(41);
        raiseToAll(11);
        held.raiseToAll(12);
        return CtiOsSession.CIL_OK;
    }

    /** Holds this call and calls the number under keyword 374 from the same instrument. */
    public int MakeConsultCall(Arguments arguments)
    {
        int ready = check(CONNECT);
        String number = arguments == null ? null : arguments.GetValueString(374);
        if (ready != CtiOsSession.CIL_OK || number == null || number.length() == 0)
        {
            return ready != CtiOsSession.CIL_OK ? ready : CtiOsSession.CIL_FAIL;
        }
        setState(HOLD);
        raiseToAll(11);
        Call consultation = dial(agent, number, arguments, this);
        if (consultation == null)
        {
            setState(CONNECT);
            raiseToAll(12);
            return CtiOsSession.CIL_FAIL;
        }
        raise(51);
        return CtiOsSession.CIL_OK;
    }

    /** Joins the other parties of the consultation and of the call it was made from; this agent leaves both. */
    public int Transfer(Arguments arguments)
    {
        Call[] pair = pair();
        if (pair == null)
        {
            return CtiOsSession.CIL_FAIL;
        }
        raise(65);
        join(pair[0], pair[1], 18);
        pair[1].leaveQuietly();
        pair[0].leaveQuietly();
        return CtiOsSession.CIL_OK;
    }

    /** Joins the other parties of the consultation to the call it was made from. */
    public int Conference(Arguments arguments)
    {
        Call[] pair = pair();
        if (pair == null)
        {
            return CtiOsSession.CIL_FAIL;
        }
        join(pair[0], pair[1], 17);
        pair[1].leaveQuietly();
        pair[0].setState(CONNECT);
        pair[0].raiseToAll(17);
        return CtiOsSession.CIL_OK;
    }

    /** Hands the other parties to the number under keyword 374 in one step; this party leaves. */
    public int SingleStepTransfer(Arguments arguments)
    {
        int ready = check(CONNECT);
        String number = arguments == null ? null : arguments.GetValueString(374);
        if (ready != CtiOsSession.CIL_OK || number == null)
        {
            return ready != CtiOsSession.CIL_OK ? ready : CtiOsSession.CIL_FAIL;
        }
        raise(268435463);
        addParty(number);
        leaveQuietly();
        raiseToAll(18);
        return CtiOsSession.CIL_OK;
    }

    /** Adds the number under keyword 374 to the call in one step. */
    public int SingleStepConference(Arguments arguments)
    {
        int ready = check(CONNECT);
        String number = arguments == null ? null : arguments.GetValueString(374);
        if (ready != CtiOsSession.CIL_OK || number == null)
        {
            return ready != CtiOsSession.CIL_OK ? ready : CtiOsSession.CIL_FAIL;
        }
        raise(268435464);
        addParty(number);
        raiseToAll(17);
        return CtiOsSession.CIL_OK;
    }

    /** Puts the call variables under keyword 477 on the call, for all its parties. */
    public int SetCallData(Arguments arguments)
    {
        int ready = check(0);
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        Arguments variables = arguments == null ? null : arguments.GetValueArray(477);
        if (variables != null)
        {
            connection.variables.AddOrUpdate(variables);
        }
        raise(27);
        raiseToAll(25);
        return CtiOsSession.CIL_OK;
    }

    private void addParty(String number)
    {
        Agent target = agent.getSession().server().atInstrument(number);
        if (target == null || target.getSession() == null || target.getState() == Agent.LOGOUT)
        {
            synchronized (connection)
            {
                connection.outside.add(number);
            }
        }
        else
        {
            Call called = new Call(target, connection, ALERTING, TYPE_INTERNAL, GetValueString(371), number, number);
            called.raise(23);
            called.raise(9);
        }
    }

    /** The call a consultation was made from and the consultation, whichever of the two this is. */
    private Call[] pair()
    {
        if (check(0) != CtiOsSession.CIL_OK)
        {
            return null;
        }
        if (consultOf != null)
        {
            return new Call[] { consultOf, this };
        }
        List calls = agent.getCalls();
        for (int i = calls.size() - 1; i >= 0; i--)
        {
            if (((Call)calls.get(i)).consultOf == this)
            {
                return new Call[] { this, (Call)calls.get(i) };
            }
        }
        return null;
    }

    /** Moves the other parties of the consultation onto the call; they are told with the event given. */
    private static void join(Call original, Call consultation, int eventID)
    {
        List moved = consultation.others();
        for (int i = 0; i < moved.size(); i++)
        {
            Call party = (Call)moved.get(i);
            synchronized (consultation.connection)
            {
                consultation.connection.parties.remove(party);
            }
            String oldID = party.GetValueString(468);
            party.agent.getSession().forget(party);
            party.connection = original.connection;
            party.properties.SetValue(468, original.connection.id);
            party.properties.SetValue(477, original.connection.variables);
            synchronized (original.connection)
            {
                original.connection.parties.add(party);
            }
            party.agent.getSession().keep(party);
            Arguments event = party.describe();
            event.SetValue(558, oldID);
            event.SetValue(470, original.connection.id);
            party.agent.getSession().raise(eventID, event);
        }
        synchronized (original.connection)
        {
            original.connection.outside.addAll(consultation.connection.outside);
        }
    }

    /** This party leaves without the others being released. */
    private void leaveQuietly()
    {
        synchronized (connection)
        {
            connection.parties.remove(this);
        }
        raise(14);
        raise(24);
        agent.getSession().forget(this);
        agent.callRemoved(this);
    }

    private int check(int wanted)
    {
        CtiOsSession session = agent.getSession();
        int ready = session == null ? CtiOsSession.E_CTI_AGENT_NOT_SET : session.ready(agent);
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        synchronized (connection)
        {
            if (!connection.parties.contains(this))
            {
                return CtiOsSession.CIL_FAIL;
            }
        }
        return wanted == 0 || state() == wanted ? CtiOsSession.CIL_OK : CtiOsSession.CIL_FAIL;
    }

    int state()
    {
        Integer state = GetValueIntObj(472);
        return state == null ? 0 : state.intValue();
    }

    private void setState(int state)
    {
        properties.SetValue(472, state);
    }

    private List others()
    {
        return others(connection);
    }

    private List others(Connection of)
    {
        synchronized (of)
        {
            List others = new ArrayList(of.parties);
            others.remove(this);
            return others;
        }
    }

    private void raiseToAll(int eventID)
    {
        List all = others();
        all.add(0, this);
        for (int i = 0; i < all.size(); i++)
        {
            ((Call)all.get(i)).raise(eventID);
        }
    }

    private void raise(int eventID)
    {
        agent.getSession().raise(eventID, describe());
    }

    /** The call's values, as its events carry them (no agent ID: that marks agent events). */
    private Arguments describe()
    {
        Arguments values = new Arguments();
        values.SetValue(468, GetValueString(468));
        values.SetValue(472, state());
        Integer type = GetValueIntObj(14);
        if (type != null)
        {
            values.SetValue(14, type.intValue());
        }
        int[] keys = { 371, 373, 374 };
        for (int i = 0; i < keys.length; i++)
        {
            String value = GetValueString(keys[i]);
            if (value != null)
            {
                values.SetValue(keys[i], value);
            }
        }
        values.SetValue(477, connection.variables);
        return values;
    }
}
