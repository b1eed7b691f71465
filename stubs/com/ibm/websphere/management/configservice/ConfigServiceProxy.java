// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management.configservice),
// which no registry serves: the configuration service reached through an admin client. The
// stand-in's admin clients never connect, so every query fails with an exception.
package com.ibm.websphere.management.configservice;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;

public class ConfigServiceProxy implements ConfigService
{
    private final AdminClient client;

    public ConfigServiceProxy(AdminClient client) throws Exception
    {
        if (client == null)
        {
            throw new Exception("a configuration service proxy needs a connected admin client");
        }
        this.client = client;
    }

    public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query) throws Exception
    {
        throw unreachable(session);
    }

    public ObjectName[] resolve(Session session, String containmentPath) throws Exception
    {
        throw unreachable(session);
    }

    public Object getAttribute(Session session, ObjectName object, String name) throws Exception
    {
        throw unreachable(session);
    }

    public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all) throws Exception
    {
        throw unreachable(session);
    }

    public void discard(Session session) throws Exception
    {
        throw unreachable(session);
    }

    private Exception unreachable(Session session)
    {
        return new Exception("WebSphere configuration service not reachable through " + client + " (" + session + ")");
    }
}
