// Stand-in for the Java Telephony API (JTAPI, javax.telephony), which no registry serves: the
// in-process JTAPI peer. Its provider is a small switch: every number asked for with getAddress
// is a line with one terminal of the same name; a call to such a number rings there, a call to
// any other number is answered by the outside network at once. The requests raise the
// call-control events of JTAPI and the Cisco transfer/conference events, delivered in order on one
// dispatch thread to the call observers of every address taking part in the call.
package javax.telephony;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlConnEv;
import javax.telephony.callcontrol.events.CallCtlTermConnEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;

import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;

class SimJtapiPeer implements JtapiPeer
{
    static final SimJtapiPeer INSTANCE = new SimJtapiPeer();

    static final int PROVIDER_IN_SERVICE = 111;
    static final int PROVIDER_SHUTDOWN = 114;
    static final int DROPPED = 117;
    static final int ALERTING = 203;
    static final int DIALING = 204;
    static final int DISCONNECTED = 205;
    static final int ESTABLISHED = 206;
    static final int INITIATED = 208;
    static final int NETWORK_REACHED = 210;
    static final int HELD = 216;
    static final int RINGING = 218;
    static final int TALKING = 219;
    static final int TRANSFER_STARTED = 601;
    static final int TRANSFER_ENDED = 602;
    static final int CONSULT_ACTIVE = 603;
    static final int CONFERENCE_STARTED = 604;
    static final int CONFERENCE_ENDED = 605;

    private final Map providers = new HashMap();

    public String getName()
    {
        return "JTAPI stand-in";
    }

    /** The provider of the name before the first ';'; login and passwd must be given. */
    public synchronized Provider getProvider(String providerString)
    {
        if (providerString == null)
        {
            throw new IllegalArgumentException("no provider string");
        }
        String[] parts = providerString.split(";");
        String login = null;
        String password = null;
        for (int i = 1; i < parts.length; i++)
        {
            if (parts[i].startsWith("login="))
            {
                login = parts[i].substring(6);
            }
            else if (parts[i].startsWith("passwd="))
            {
                password = parts[i].substring(7);
            }
        }
        if (login == null || login.length() == 0 || password == null)
        {
            throw new IllegalArgumentException("provider string needs login and passwd: " + parts[0]);
        }
        SimProvider provider = (SimProvider)providers.get(parts[0]);
        if (provider == null || provider.shutDown)
        {
            provider = new SimProvider(parts[0]);
            providers.put(parts[0], provider);
        }
        return provider;
    }

    // ----- provider -----------------------------------------------------------------------------

    static class SimProvider implements Provider, Runnable
    {
        private final String name;
        private final Map addresses = new HashMap();
        private final List observers = new ArrayList();
        private final LinkedList queue = new LinkedList();
        private Thread dispatcher;
        boolean shutDown;

        SimProvider(String name)
        {
            this.name = name;
        }

        /**
         * Any non-empty number is accepted and becomes a new local line with its own terminal in
         * this stub, while a JTAPI provider rejects a number it does not know with
         * InvalidArgumentException.
         */
        public synchronized Address getAddress(String number)
        {
            inService();
            if (number == null || number.length() == 0)
            {
                throw new IllegalArgumentException("no address number");
            }
            SimAddress address = (SimAddress)addresses.get(number);
            if (address == null)
            {
                address = new SimAddress(this, number, true);
                addresses.put(number, address);
            }
            return address;
        }

        synchronized SimAddress find(String number)
        {
            return (SimAddress)addresses.get(number);
        }

        public Call createCall()
        {
            inService();
            return new SimCall(this);
        }

        public void addObserver(final ProviderObserver observer)
        {
            synchronized (this)
            {
                inService();
                observers.add(observer);
            }
            post(new Runnable()
            {
                public void run()
                {
                    observer.providerChangedEvent(new ProvEv[] { new SimProvEv(PROVIDER_IN_SERVICE) });
                }
            });
        }

        public void shutdown()
        {
            final List to;
            synchronized (this)
            {
                shutDown = true;
                to = new ArrayList(observers);
            }
            post(new Runnable()
            {
                public void run()
                {
                    for (int i = 0; i < to.size(); i++)
                    {
                        ((ProviderObserver)to.get(i)).providerChangedEvent(new ProvEv[] { new SimProvEv(PROVIDER_SHUTDOWN) });
                    }
                }
            });
        }

        synchronized void inService()
        {
            if (shutDown)
            {
                throw new IllegalStateException("provider " + name + " is shut down");
            }
        }

        /** Delivers a batch of call events to the observers of the call's addresses. */
        void deliver(SimCall call, final List events)
        {
            if (events.isEmpty())
            {
                return;
            }
            // Every CallObserver of the call's addresses gets these call-control events in this
            // stub, and core events such as ConnCreatedEv or CallActiveEv are never sent; in JTAPI
            // only observers that implement CallControlCallObserver receive call-control events,
            // and core events come with them.
            final List to = call.observers();
            final CallEv[] batch = (CallEv[])events.toArray(new CallEv[events.size()]);
            post(new Runnable()
            {
                public void run()
                {
                    for (int i = 0; i < to.size(); i++)
                    {
                        ((CallObserver)to.get(i)).callChangedEvent(batch);
                    }
                }
            });
        }

        void post(Runnable delivery)
        {
            synchronized (queue)
            {
                queue.add(delivery);
                if (dispatcher == null)
                {
                    dispatcher = new Thread(this, "JTAPI dispatch " + name);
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
                    // a failing observer must not stop the delivery of the events after it
                    e.printStackTrace();
                }
            }
        }
    }

    // ----- addresses and terminals --------------------------------------------------------------

    static class SimAddress implements Address
    {
        private final SimProvider provider;
        private final String name;
        private final SimTerminal terminal;
        private final List observers = new ArrayList();

        SimAddress(SimProvider provider, String name, boolean local)
        {
            this.provider = provider;
            this.name = name;
            this.terminal = local ? new SimTerminal(name, this) : null;
        }

        public String getName()
        {
            return name;
        }

        public Terminal[] getTerminals()
        {
            // An address without a terminal gives an empty array in this stub, where JTAPI gives
            // null.
            return terminal == null ? new Terminal[0] : new Terminal[] { terminal };
        }

        SimTerminal terminal()
        {
            return terminal;
        }

        public synchronized void addCallObserver(CallObserver observer)
        {
            if (!observers.contains(observer))
            {
                observers.add(observer);
            }
        }

        public synchronized void removeCallObserver(CallObserver observer)
        {
            observers.remove(observer);
        }

        synchronized List observers()
        {
            return new ArrayList(observers);
        }

        public String toString()
        {
            return name;
        }
    }

    static class SimTerminal implements Terminal
    {
        private final String name;
        private final SimAddress address;
        private final List connections = new ArrayList();

        SimTerminal(String name, SimAddress address)
        {
            this.name = name;
            this.address = address;
        }

        public String getName()
        {
            return name;
        }

        public synchronized TerminalConnection[] getTerminalConnections()
        {
            // With no terminal connections this stub returns an empty array, where JTAPI returns
            // null.
            return (TerminalConnection[])connections.toArray(new TerminalConnection[connections.size()]);
        }

        synchronized void add(SimTermConn connection)
        {
            connections.add(connection);
        }

        synchronized void remove(SimTermConn connection)
        {
            connections.remove(connection);
        }
    }

    // ----- calls --------------------------------------------------------------------------------

    static class SimCall implements CallControlCall
    {
        private final SimProvider provider;
        private final List connections = new ArrayList();
        private SimAddress calling;
        private SimAddress called;
        private boolean transferEnable = true;
        private boolean conferenceEnable = true;
        private SimTermConn transferController;

        SimCall(SimProvider provider)
        {
            this.provider = provider;
        }

        public Address getCallingAddress()
        {
            return calling;
        }

        Address getCalledAddress()
        {
            return called;
        }

        public void setTransferEnable(boolean enable)
        {
            transferEnable = enable;
        }

        public void setConferenceEnable(boolean enable)
        {
            conferenceEnable = enable;
        }

        public void setTransferController(TerminalConnection controller)
        {
            transferController = (SimTermConn)controller;
        }

        synchronized List connections()
        {
            return new ArrayList(connections);
        }

        synchronized void add(SimConn connection)
        {
            connections.add(connection);
        }

        synchronized void remove(SimConn connection)
        {
            connections.remove(connection);
        }

        /** The observers of all addresses of the call. */
        List observers()
        {
            List to = new ArrayList();
            List all = connections();
            for (int i = 0; i < all.size(); i++)
            {
                List more = ((SimConn)all.get(i)).address.observers();
                for (int j = 0; j < more.size(); j++)
                {
                    if (!to.contains(more.get(j)))
                    {
                        to.add(more.get(j));
                    }
                }
            }
            return to;
        }

        public Connection[] connect(Terminal origin, Address originAddress, String number)
        {
            provider.inService();
            SimAddress from = (SimAddress)originAddress;
            if (from == null || from.terminal() != origin)
            {
                throw new IllegalArgumentException("the terminal is not at address " + originAddress);
            }
            if (!connections().isEmpty())
            {
                throw new IllegalStateException("the call is already connected");
            }
            if (number == null || number.length() == 0 || number.equals(from.getName()))
            {
                throw new IllegalArgumentException("cannot call " + number + " from " + from.getName());
            }
            calling = from;
            SimConn originConn = new SimConn(this, from, INITIATED);
            List events = new ArrayList();
            events.add(originConn.event(INITIATED));
            originConn.state = DIALING;
            events.add(originConn.event(DIALING));
            provider.deliver(this, events);
            SimConn destination = reach(number);
            return new Connection[] { originConn, destination };
        }

        /** Brings the number into the call: it rings at a line of the switch, an outside number answers. */
        SimConn reach(String number)
        {
            SimAddress target = provider.find(number);
            List events = new ArrayList();
            SimConn destination;
            if (target == null)
            {
                target = new SimAddress(provider, number, false);
                called = target;
                destination = new SimConn(this, target, NETWORK_REACHED);
                events.add(destination.event(NETWORK_REACHED));
                destination.state = ESTABLISHED;
                events.add(destination.event(ESTABLISHED));
                List all = connections();
                for (int i = 0; i < all.size(); i++)
                {
                    SimConn other = (SimConn)all.get(i);
                    if (other != destination && other.state != ESTABLISHED)
                    {
                        other.state = ESTABLISHED;
                        events.add(other.event(ESTABLISHED));
                        if (other.terminalConnection != null && other.terminalConnection.state != HELD)
                        {
                            other.terminalConnection.state = TALKING;
                            events.add(other.terminalConnection.event(TALKING));
                        }
                    }
                }
            }
            else
            {
                called = target;
                destination = new SimConn(this, target, ALERTING);
                events.add(destination.event(ALERTING));
                destination.terminalConnection.state = RINGING;
                events.add(destination.terminalConnection.event(RINGING));
            }
            provider.deliver(this, events);
            return destination;
        }

        /** Holds the call of the terminal connection and calls the number from its terminal on this call. */
        public Connection[] consult(TerminalConnection held, String number)
        {
            SimTermConn primary = (SimTermConn)held;
            if (primary.state == TALKING)
            {
                primary.hold();
            }
            if (primary.state != HELD)
            {
                throw new IllegalStateException("the call to consult from is not held");
            }
            List events = new ArrayList();
            events.add(new SimCiscoEv(CONSULT_ACTIVE, primary.connection.call));
            provider.deliver(primary.connection.call, events);
            SimAddress address = primary.connection.address;
            return connect(address.terminal(), address, number);
        }

        /** Moves the other parties of the other call onto this one; the controlling address leaves both. */
        public void transfer(Call other)
        {
            SimCall consultation = (SimCall)other;
            if (!consultation.transferEnable)
            {
                throw new IllegalStateException("transfer is not enabled on the consultation call");
            }
            SimAddress controller = common(consultation);
            started(consultation, TRANSFER_STARTED);
            move(consultation, controller);
            consultation.leave(controller);
            leave(controller);
            List events = new ArrayList();
            events.add(new SimCiscoTransferEndEv(this, controller));
            provider.deliver(this, events);
        }

        /** Hands the call to the number in one step; the transfer controller's address leaves it. */
        public Connection transfer(String number)
        {
            if (transferController == null || transferController.connection.call != this)
            {
                throw new IllegalStateException("no transfer controller on this call");
            }
            SimAddress controller = transferController.connection.address;
            started(this, TRANSFER_STARTED);
            SimConn reached = reach(number);
            leave(controller);
            List events = new ArrayList();
            events.add(new SimCiscoTransferEndEv(this, controller));
            provider.deliver(this, events);
            return reached;
        }

        /** Joins the other parties of the other call to this one; the controller stays on this call. */
        public void conference(Call other)
        {
            SimCall consultation = (SimCall)other;
            if (!consultation.conferenceEnable)
            {
                throw new IllegalStateException("conference is not enabled on the consultation call");
            }
            SimAddress controller = common(consultation);
            started(consultation, CONFERENCE_STARTED);
            move(consultation, controller);
            consultation.leave(controller);
            List events = new ArrayList();
            SimConn own = connectionOf(controller);
            if (own != null && own.terminalConnection != null && own.terminalConnection.state == HELD)
            {
                own.terminalConnection.state = TALKING;
                events.add(own.terminalConnection.event(TALKING));
            }
            events.add(new SimCiscoEv(CONFERENCE_ENDED, this));
            provider.deliver(this, events);
        }

        private void started(SimCall consultation, int id)
        {
            List events = new ArrayList();
            events.add(new SimCiscoEv(id, this));
            provider.deliver(this, events);
            if (consultation != this)
            {
                List more = new ArrayList();
                more.add(new SimCiscoEv(id, consultation));
                provider.deliver(consultation, more);
            }
        }

        /** The address on both calls, which controls the transfer or conference. */
        private SimAddress common(SimCall other)
        {
            List mine = connections();
            for (int i = 0; i < mine.size(); i++)
            {
                SimAddress address = ((SimConn)mine.get(i)).address;
                if (other.connectionOf(address) != null && address.terminal() != null)
                {
                    return address;
                }
            }
            throw new IllegalStateException("the two calls share no address");
        }

        SimConn connectionOf(SimAddress address)
        {
            List all = connections();
            for (int i = 0; i < all.size(); i++)
            {
                if (((SimConn)all.get(i)).address == address)
                {
                    return (SimConn)all.get(i);
                }
            }
            return null;
        }

        /** Moves the connections of the other call, except the controller's, onto this call. */
        private void move(SimCall other, SimAddress controller)
        {
            List moved = other.connections();
            List events = new ArrayList();
            for (int i = 0; i < moved.size(); i++)
            {
                SimConn connection = (SimConn)moved.get(i);
                if (connection.address != controller)
                {
                    other.remove(connection);
                    connection.call = this;
                    add(connection);
                    events.add(connection.event(connection.state));
                }
            }
            provider.deliver(this, events);
        }

        /** The address's connection leaves the call (disconnected, its terminal connection dropped). */
        void leave(SimAddress address)
        {
            SimConn connection = connectionOf(address);
            if (connection != null)
            {
                List events = new ArrayList();
                connection.drop(events);
                provider.deliver(this, events);
                remove(connection);
            }
        }
    }

    static class SimConn implements CallControlConnection
    {
        SimCall call;
        final SimAddress address;
        final SimTermConn terminalConnection;
        int state;

        SimConn(SimCall call, SimAddress address, int state)
        {
            this.call = call;
            this.address = address;
            this.state = state;
            this.terminalConnection = address.terminal() == null ? null : new SimTermConn(this, address.terminal());
            call.add(this);
        }

        public Address getAddress()
        {
            return address;
        }

        public Call getCall()
        {
            return call;
        }

        public TerminalConnection[] getTerminalConnections()
        {
            // A connection without a terminal connection gives an empty array in this stub, where
            // JTAPI gives null.
            return terminalConnection == null ? new TerminalConnection[0] : new TerminalConnection[] { terminalConnection };
        }

        /** Leaves the call; a party left alone on it is disconnected too. */
        public void disconnect()
        {
            if (state == DISCONNECTED)
            {
                throw new IllegalStateException("connection of " + address.getName() + " is already disconnected");
            }
            SimCall of = call;
            List events = new ArrayList();
            drop(events);
            List rest = of.connections();
            rest.remove(this);
            SimConn last = rest.size() == 1 ? (SimConn)rest.get(0) : null;
            if (last != null)
            {
                last.drop(events);
            }
            // delivered while the parties are still on the call, so their observers hear it
            of.provider.deliver(of, events);
            of.remove(this);
            if (last != null)
            {
                of.remove(last);
            }
        }

        void drop(List events)
        {
            state = DISCONNECTED;
            events.add(event(DISCONNECTED));
            if (terminalConnection != null)
            {
                terminalConnection.state = DROPPED;
                events.add(terminalConnection.event(DROPPED));
                terminalConnection.terminal.remove(terminalConnection);
            }
        }

        CallEv event(int id)
        {
            return new SimConnEv(id, this);
        }
    }

    static class SimTermConn implements CallControlTerminalConnection
    {
        final SimConn connection;
        final SimTerminal terminal;
        int state = TALKING;

        SimTermConn(SimConn connection, SimTerminal terminal)
        {
            this.connection = connection;
            this.terminal = terminal;
            terminal.add(this);
        }

        public Terminal getTerminal()
        {
            return terminal;
        }

        public Connection getConnection()
        {
            return connection;
        }

        /** Answers a ringing call: the call is established for all its parties. */
        public void answer()
        {
            if (state != RINGING)
            {
                throw new IllegalStateException("terminal " + terminal.getName() + " is not ringing");
            }
            SimCall call = connection.call;
            List events = new ArrayList();
            state = TALKING;
            events.add(event(TALKING));
            connection.state = ESTABLISHED;
            events.add(connection.event(ESTABLISHED));
            List all = call.connections();
            for (int i = 0; i < all.size(); i++)
            {
                SimConn other = (SimConn)all.get(i);
                if (other != connection && other.state != ESTABLISHED && other.state != DISCONNECTED)
                {
                    other.state = ESTABLISHED;
                    events.add(other.event(ESTABLISHED));
                }
            }
            call.provider.deliver(call, events);
        }

        public void hold()
        {
            if (state != TALKING || connection.state != ESTABLISHED)
            {
                throw new IllegalStateException("terminal " + terminal.getName() + " is not talking on an established call");
            }
            state = HELD;
            List events = new ArrayList();
            events.add(event(HELD));
            connection.call.provider.deliver(connection.call, events);
        }

        public void unhold()
        {
            if (state != HELD)
            {
                throw new IllegalStateException("terminal " + terminal.getName() + " is not held");
            }
            state = TALKING;
            List events = new ArrayList();
            events.add(event(TALKING));
            connection.call.provider.deliver(connection.call, events);
        }

        CallEv event(int id)
        {
            return new SimTermConnEv(id, this);
        }
    }

    // ----- events -------------------------------------------------------------------------------

    static class SimProvEv implements ProvInServiceEv
    {
        /**
         * The shutdown event (PROVIDER_SHUTDOWN) is built with this class too, so in this stub it
         * is an instance of ProvInServiceEv and never of ProvShutdownEv, unlike JTAPI, where each
         * provider event has its own type.
         */
        private final int id;

        SimProvEv(int id)
        {
            this.id = id;
        }

        public int getID()
        {
            return id;
        }
    }

    static class SimConnEv implements CallCtlConnEv
    {
        private final int id;
        private final SimConn connection;
        private final SimCall call;

        SimConnEv(int id, SimConn connection)
        {
            this.id = id;
            this.connection = connection;
            this.call = connection.call;
        }

        public int getID()
        {
            return id;
        }

        public Call getCall()
        {
            return call;
        }

        public Connection getConnection()
        {
            return connection;
        }

        public Address getCallingAddress()
        {
            return call.getCallingAddress();
        }

        public Address getCalledAddress()
        {
            return call.getCalledAddress();
        }
    }

    static class SimTermConnEv implements CallCtlTermConnEv
    {
        private final int id;
        private final SimTermConn terminalConnection;
        private final SimCall call;

        SimTermConnEv(int id, SimTermConn terminalConnection)
        {
            this.id = id;
            this.terminalConnection = terminalConnection;
            this.call = terminalConnection.connection.call;
        }

        public int getID()
        {
            return id;
        }

        public Call getCall()
        {
            return call;
        }

        public TerminalConnection getTerminalConnection()
        {
            return terminalConnection;
        }

        public Address getCallingAddress()
        {
            return call.getCallingAddress();
        }

        public Address getCalledAddress()
        {
            return call.getCalledAddress();
        }
    }

    static class SimCiscoEv implements CiscoCallEv
    {
        private final int id;
        private final SimCall call;

        SimCiscoEv(int id, SimCall call)
        {
            this.id = id;
            this.call = call;
        }

        public int getID()
        {
            return id;
        }

        public Call getCall()
        {
            return call;
        }
    }

    static class SimCiscoTransferEndEv implements CiscoTransferEndEv
    {
        private final SimCall call;
        private final SimAddress controller;

        SimCiscoTransferEndEv(SimCall call, SimAddress controller)
        {
            this.call = call;
            this.controller = controller;
        }

        public int getID()
        {
            return TRANSFER_ENDED;
        }

        public Call getCall()
        {
            return call;
        }

        public Address getTransferControllerAddress()
        {
            return controller;
        }
    }
}
