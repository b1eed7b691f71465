/*
 * Handle holding the EJB lookup keys: JNDI name, EJB server name and a startup-lookup flag.
 * setForService sets the JNDI name to the URI plus "_ejbHandle", so "Orders" gives
 * "Orders_ejbHandle".
 */
package com.quaretec.shr.ecs.access.ejb;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceURI;

public class EJBHandle extends Handle {
    public static final String JNDI_NAME = "jndiName";
    public static final String EJB_SERVER_NAME = "ejbServerName";
    public static final String LOOKUP_EJB_ON_STARTUP = "lookupEjbOnStartup";

    public void setForService(ServiceURI uri) {
        super.set(JNDI_NAME, uri.getURI() + "_ejbHandle");
    }
}
