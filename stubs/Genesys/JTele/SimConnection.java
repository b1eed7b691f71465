// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// one connection in the in-process switch: its ID, the calls of the parties on it and the call
// data attached to it.
package Genesys.JTele;

import java.util.ArrayList;
import java.util.List;

class SimConnection
{
    final TeleConnectionID id;
    final List calls = new ArrayList();
    final TeleTKVList userData = new TeleTKVList();

    SimConnection(TeleConnectionID id)
    {
        this.id = id;
    }

    synchronized void join(TeleCall call)
    {
        if (!calls.contains(call))
        {
            calls.add(call);
        }
    }

    synchronized void leave(TeleCall call)
    {
        calls.remove(call);
    }

    synchronized List others(TeleCall call)
    {
        List others = new ArrayList(calls);
        others.remove(call);
        return others;
    }

    synchronized List parties()
    {
        List dns = new ArrayList();
        for (int i = 0; i < calls.size(); i++)
        {
            dns.add(((TeleCall)calls.get(i)).getTeleAddress().getDN());
        }
        return dns;
    }
}
