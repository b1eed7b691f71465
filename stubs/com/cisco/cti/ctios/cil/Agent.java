// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// an agent (367 agent ID, 370 instrument, 3 peripheral, 24 skill group). Its requests change its
// state (0 login, 1 logout, 2 not ready, 3 available, 4 talking, 5 work not ready, 6 work ready)
// and raise the agent events on its session; MakeCall starts a call at its instrument.
package com.cisco.cti.ctios.cil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the agent's state in this object and raises each event synchronously on its session before
 * the request returns. Every request first checks that a session is set and ready for this agent.
 * State changes happen under the agent's lock, and the events are raised after that lock is
 * released. The first call added moves the agent to talking and remembers its earlier state; a
 * SetAgentState made during a call only replaces that remembered state, which is restored when the
 * last call ends. Login copies only the agent ID, instrument, peripheral and skill group from its
 * arguments.
 */
public class Agent extends CtiOsObject
{
    static final int LOGOUT = 1;
    static final int NOT_READY = 2;
    static final int AVAILABLE = 3;
    static final int TALKING = 4;

    private CtiOsSession session;
    private final List calls = new ArrayList();
    private int state = LOGOUT;
    private int stateBeforeCall = NOT_READY;

    public Agent()
    {
        properties.SetValue(10, LOGOUT);
    }

    synchronized void setSession(CtiOsSession session)
    {
        this.session = session;
    }

    synchronized CtiOsSession getSession()
    {
        return session;
    }

    public int Login(Arguments arguments)
    {
        int ready = check();
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        synchronized (this)
        {
            if (state != LOGOUT)
            {
                return CtiOsSession.CIL_FAIL;
            }
            copy(arguments, new int[] { 367, 370, 3, 24 });
        }
        session.server().attach(this);
        changeState(NOT_READY, 30);
        return CtiOsSession.CIL_OK;
    }

    public int Logout(Arguments arguments)
    {
        int ready = check();
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        synchronized (this)
        {
            if (state == LOGOUT || !calls.isEmpty())
            {
                return CtiOsSession.CIL_FAIL;
            }
        }
        session.raise(536870937, describe());
        changeState(LOGOUT, 30);
        session.raise(536870938, describe());
        return CtiOsSession.CIL_OK;
    }

    /** Sets the state given under keyword 10; talking is set by calls only. */
    public int SetAgentState(Arguments arguments)
    {
        int ready = check();
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        Integer wanted = arguments == null ? null : arguments.GetValueIntObj(10);
        if (wanted == null || wanted.intValue() == TALKING || wanted.intValue() < 0)
        {
            return CtiOsSession.CIL_FAIL;
        }
        if (wanted.intValue() == LOGOUT)
        {
            return Logout(arguments);
        }
        if (wanted.intValue() == 0)
        {
            return Login(arguments);
        }
        synchronized (this)
        {
            if (state == LOGOUT)
            {
                return CtiOsSession.CIL_FAIL;
            }
            if (state == TALKING)
            {
                stateBeforeCall = wanted.intValue();
                session.raise(39, describe());
                return CtiOsSession.CIL_OK;
            }
        }
        session.raise(39, describe());
        changeState(wanted.intValue(), 30);
        return CtiOsSession.CIL_OK;
    }

    public int QueryAgentState(Arguments arguments)
    {
        int ready = check();
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        session.raise(37, describe());
        return CtiOsSession.CIL_OK;
    }

    /** Calls the number under keyword 374 from the agent's instrument. */
    public int MakeCall(Arguments arguments)
    {
        int ready = check();
        if (ready != CtiOsSession.CIL_OK)
        {
            return ready;
        }
        String number = arguments == null ? null : arguments.GetValueString(374);
        synchronized (this)
        {
            if (state == LOGOUT || number == null || number.length() == 0)
            {
                return CtiOsSession.CIL_FAIL;
            }
        }
        session.raise(57, describe());
        return Call.dial(this, number, arguments, null) == null ? CtiOsSession.CIL_FAIL : CtiOsSession.CIL_OK;
    }

    private int check()
    {
        CtiOsSession own = getSession();
        return own == null ? CtiOsSession.E_CTI_AGENT_NOT_SET : own.ready(this);
    }

    private void copy(Arguments from, int[] keys)
    {
        for (int i = 0; from != null && i < keys.length; i++)
        {
            Arg value = from.GetValue(keys[i]);
            if (value != null)
            {
                Integer number = value.GetValueIntObj();
                if (keys[i] == 3 && number != null)
                {
                    properties.SetValue(keys[i], number.intValue());
                }
                else
                {
                    properties.SetValue(keys[i], value.GetValueString());
                }
            }
        }
    }

    synchronized int getState()
    {
        return state;
    }

    void changeState(int next, int eventID)
    {
        synchronized (this)
        {
            state = next;
            properties.SetValue(10, next);
        }
        CtiOsSession own = getSession();
        if (own != null)
        {
            own.raise(eventID, describe());
        }
    }

    /** A call of the agent began: the agent is talking. */
    void callAdded(Call call)
    {
        boolean first;
        synchronized (this)
        {
            first = calls.isEmpty();
            calls.add(call);
            if (first && state != TALKING)
            {
                stateBeforeCall = state;
            }
        }
        if (first && getState() != LOGOUT)
        {
            changeState(TALKING, 30);
        }
    }

    /** A call of the agent ended: with no call left the agent goes back to the state it had. */
    void callRemoved(Call call)
    {
        boolean last;
        synchronized (this)
        {
            last = calls.remove(call) && calls.isEmpty();
        }
        if (last && getState() == TALKING)
        {
            changeState(stateBeforeCall, 30);
        }
    }

    synchronized List getCalls()
    {
        return new ArrayList(calls);
    }

    /** The agent's values, as its events carry them. */
    Arguments describe()
    {
        Arguments values = new Arguments();
        int[] keys = { 367, 370, 3, 24, 10 };
        for (int i = 0; i < keys.length; i++)
        {
            Arg value = properties.GetValue(keys[i]);
            if (value != null)
            {
                if (value.GetValueIntObj() != null && (keys[i] == 10 || keys[i] == 3))
                {
                    values.SetValue(keys[i], value.GetValueIntObj().intValue());
                }
                else
                {
                    values.SetValue(keys[i], value.GetValueString());
                }
            }
        }
        return values;
    }
}
