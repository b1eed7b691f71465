// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management.configservice),
// which no registry serves: queries of the WebSphere cell configuration.
package com.ibm.websphere.management.configservice;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.Session;

public interface ConfigService
{
    ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query) throws Exception;

    ObjectName[] resolve(Session session, String containmentPath) throws Exception;

    Object getAttribute(Session session, ObjectName object, String name) throws Exception;

    AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all) throws Exception;

    void discard(Session session) throws Exception;
}
