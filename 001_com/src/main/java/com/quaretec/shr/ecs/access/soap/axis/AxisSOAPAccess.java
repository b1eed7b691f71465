/*
 * Supplies the Axis SOAP settings the ECSAccess base asks for: access type 9, a ServiceURI built
 * from the public SERVICE_URI name, and an empty set of access properties.
 */
package com.quaretec.shr.ecs.access.soap.axis;

import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.ServiceURI;

import java.util.Properties;

public class AxisSOAPAccess extends ECSAccess {

    private String sessionId = null;

    public static String SERVICE_URI = "AxisSOAPAccess";
    public static String SERVICE_PROVIDER = null;

    protected int getAccessType() {
        return 9;
    }

    protected ServiceURI getServiceURI() {
        return new ServiceURI(SERVICE_URI);
    }

    protected Properties getAccessProperties() {
        Properties props = new Properties();
        return props;
    }

}
