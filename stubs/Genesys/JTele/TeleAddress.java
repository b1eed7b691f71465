// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// a DN (extension) on a line. Registering it makes it reachable in the switch; the agent requests
// (login, logout, ready, not ready) answer with the agent events, queryAddress with
// EventAddressInfo whose extensions carry AgentStatus, queue-n and, per call, conn-n/state-n/call-n
// (state-n is a TeleAddressStatusInfoType number).
// Events for the DN come in through teleDispatchHandler.
package Genesys.JTele;

import java.util.ArrayList;
import java.util.List;

import Genesys.TLib.TConnectionID;

public class TeleAddress
{
    private final TeleLine line;
    private final List calls = new ArrayList();
    private String dn;
    private String queue;
    private String agentPassword;
    private String agentID;
    private TeleTKVList reasons;
    private TeleAgentWorkMode teleAgentWorkMode;
    private TeleAddressInfoType teleAddressInfoType;
    private TeleAddrStatus teleAddrStatus;
    private boolean reserveForDial;
    private boolean registered;
    private boolean ready;

    public TeleAddress(TeleLine line) throws TeleAddressException
    {
        if (line == null)
        {
            throw new TeleAddressException("an address needs a line");
        }
        this.line = line;
    }

    /** Receives the events of this DN; a subclass overrides it to handle them. */
    public void teleDispatchHandler(TeleEvent event)
    {
        line.getSwitch().unhandled(this, event);
    }

    public int register() throws TeleAddressException
    {
        TeleEvent event = newReply(TeleEventType.EventRegistered);
        registered = true;
        if (teleAddrStatus == null)
        {
            // the switch knows the DN from now on: no agent is logged in on it yet
            teleAddrStatus = TeleAddrStatus.LOGGEDOUT;
        }
        line.getSwitch().register(this);
        return line.getSwitch().post(this, event);
    }

    public int unRegister() throws TeleAddressException
    {
        TeleEvent event = newReply(TeleEventType.EventUnregistered);
        registered = false;
        line.getSwitch().unregister(this);
        return line.getSwitch().post(this, event);
    }

    public int login(String loginID) throws TeleAddressException
    {
        if (!registered)
        {
            throw new TeleAddressException("DN " + dn + " is not registered");
        }
        TeleEvent event = newReply(TeleEventType.EventAgentLogin);
        agentID = loginID;
        ready = false;
        teleAddrStatus = TeleAddrStatus.LOGGEDIN;
        event.setAgentID(agentID);
        event.setWorkMode(teleAgentWorkMode);
        return line.getSwitch().post(this, event);
    }

    public int logout() throws TeleAddressException
    {
        if (!TeleAddrStatus.LOGGEDIN.equals(teleAddrStatus))
        {
            throw new TeleAddressException("no agent is logged in on DN " + dn);
        }
        TeleEvent event = newReply(TeleEventType.EventAgentLogout);
        event.setAgentID(agentID);
        teleAddrStatus = TeleAddrStatus.LOGGEDOUT;
        ready = false;
        return line.getSwitch().post(this, event);
    }

    /** Makes the agent ready (EventAgentReady) or not ready (EventAgentNotReady, with the work mode set, e.g. after call work). */
    public int ready(boolean makeReady) throws TeleAddressException
    {
        if (!TeleAddrStatus.LOGGEDIN.equals(teleAddrStatus))
        {
            throw new TeleAddressException("no agent is logged in on DN " + dn);
        }
        TeleEvent event = newReply(makeReady ? TeleEventType.EventAgentReady : TeleEventType.EventAgentNotReady);
        ready = makeReady;
        event.setAgentID(agentID);
        event.setWorkMode(teleAgentWorkMode);
        event.setReasons(reasons);
        return line.getSwitch().post(this, event);
    }

    public int queryAddress() throws TeleAddressException
    {
        TeleEvent event = newReply(TeleEventType.EventAddressInfo);
        event.setInfoType(teleAddressInfoType);
        event.setAgentID(agentID);
        event.setWorkMode(teleAgentWorkMode);
        TeleTKVList extensions = new TeleTKVList();
        try
        {
            extensions.addTail(new TeleTKVPair("AgentStatus", agentStatus()));
            if (TeleAddrStatus.LOGGEDIN.equals(teleAddrStatus) && queue != null)
            {
                extensions.addTail(new TeleTKVPair("queue-1", queue));
            }
            int n = 0;
            synchronized (calls)
            {
                for (int i = 0; i < calls.size(); i++)
                {
                    TeleCall call = (TeleCall)calls.get(i);
                    if (call.getConnection() != null)
                    {
                        n++;
                        extensions.addTail(new TeleTKVPair("conn-" + n, call.getConnectionID().connIDtoString()));
                        extensions.addTail(new TeleTKVPair("state-" + n, call.addressStatus().getEnumValue()));
                        extensions.addTail(new TeleTKVPair("call-" + n, call.getCallID()));
                    }
                }
            }
        }
        catch (TeleTKVListException e)
        {
            throw new TeleAddressException(e.getMessage());
        }
        event.setExtensions(extensions);
        return line.getSwitch().post(this, event);
    }

    /** 0 logged out, 1 logged in, 2 ready, 3 not ready, 4 after call work. */
    private int agentStatus()
    {
        if (!TeleAddrStatus.LOGGEDIN.equals(teleAddrStatus))
        {
            return 0;
        }
        if (ready)
        {
            return 2;
        }
        if (teleAgentWorkMode == null)
        {
            return 1;
        }
        return TeleAgentWorkMode.AgentAfterCallWork.equals(teleAgentWorkMode) ? 4 : 3;
    }

    private TeleEvent newReply(TeleEventType type) throws TeleAddressException
    {
        if (!line.isOpen())
        {
            throw new TeleAddressException("the line of DN " + dn + " is not open");
        }
        TeleEvent event = new TeleEvent(type);
        event.setReferenceID(line.getSwitch().nextReferenceID());
        event.setThisDN(dn);
        event.setThisQueue(queue);
        return event;
    }

    public TeleCall getTeleCallByConnID(TConnectionID connID) throws TeleAddressException
    {
        if (connID == null)
        {
            throw new TeleAddressException("no connection ID given");
        }
        synchronized (calls)
        {
            for (int i = 0; i < calls.size(); i++)
            {
                TeleCall call = (TeleCall)calls.get(i);
                if (call.getConnectionID() != null && call.getConnectionID().toString().equals(connID.toString())
                    && connID.toString().length() > 0)
                {
                    return call;
                }
            }
        }
        return null;
    }

    /** A call of this DN that is on no connection, for a new call to ring on; null when all are busy. */
    TeleCall freeCall()
    {
        synchronized (calls)
        {
            for (int i = 0; i < calls.size(); i++)
            {
                TeleCall call = (TeleCall)calls.get(i);
                if (call.getConnection() == null)
                {
                    return call;
                }
            }
        }
        return null;
    }

    void addCall(TeleCall call)
    {
        synchronized (calls)
        {
            calls.add(call);
        }
    }

    TeleLine getTeleLine()
    {
        return line;
    }

    public String getDN()
    {
        return dn;
    }

    public void setDN(String dn)
    {
        this.dn = dn;
    }

    public String getQueue()
    {
        return queue;
    }

    public void setQueue(String queue)
    {
        this.queue = queue;
    }

    public String getAgentPassword()
    {
        return agentPassword;
    }

    public void setAgentPassword(String agentPassword)
    {
        this.agentPassword = agentPassword;
    }

    public void setReasons(TeleTKVList reasons)
    {
        this.reasons = reasons;
    }

    public void setReserveForDial(boolean reserveForDial)
    {
        this.reserveForDial = reserveForDial;
    }

    boolean isReserveForDial()
    {
        return reserveForDial;
    }

    public TeleAgentWorkMode getTeleAgentWorkMode()
    {
        return teleAgentWorkMode;
    }

    public void setTeleAgentWorkMode(TeleAgentWorkMode teleAgentWorkMode)
    {
        this.teleAgentWorkMode = teleAgentWorkMode;
    }

    public TeleAddressInfoType getTeleAddressInfoType()
    {
        return teleAddressInfoType;
    }

    public void setTeleAddressInfoType(TeleAddressInfoType teleAddressInfoType)
    {
        this.teleAddressInfoType = teleAddressInfoType;
    }

    public TeleAddrStatus getTeleAddrStatus()
    {
        return teleAddrStatus;
    }

    public TeleAddressType getTeleAddressType()
    {
        return TeleAddressType.AddressTypeDN;
    }

    public TeleAgentType getTeleAgentType()
    {
        return agentID == null ? TeleAgentType.AgentTypeNone : TeleAgentType.AgentTypeACD;
    }

    public TeleForwardMode getTeleForwardMode()
    {
        return TeleForwardMode.ForwardModeNone;
    }

    public TeleRegisterMode getTeleRegisterMode()
    {
        return TeleRegisterMode.RegisterDefault;
    }

    public TeleControlMode getTeleCtrlMode()
    {
        return TeleControlMode.ControlModeNone;
    }
}
