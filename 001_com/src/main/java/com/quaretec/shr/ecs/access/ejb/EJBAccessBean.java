package com.quaretec.shr.ecs.access.ejb;

import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.ecs.components.util.RemoteProxy;
import com.quaretec.shr.util.naming.NamingService;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that hands out the JNDI name for a service, binding a proxy for this session when
 * one is needed.
 */
public class EJBAccessBean extends ECSAccess implements SessionBean {
    private String sessionId = null;
    private SessionContext ctx;

    protected int getAccessType() {
        // Same protocol type code that getJNDIName uses to pick the service's handle and to test
        // its native port.
        return 1;
    }

    protected ServiceURI getServiceURI() {
        return new ServiceURI(EJBAccessInterface.SERVICE_URI);
    }

    protected Properties getAccessProperties() {
        Properties props = new Properties();
        // The bean's own service URI doubles as its JNDI name.
        props.setProperty("jndiName", EJBAccessInterface.SERVICE_URI);
        return props;
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    /**
     * create method for the bean. We generate a sessionId here which will be used in creating
     * service proxies
     * For one session for the bean, only one unique service proxy will be created and cached
     * if the service (end) URI is not per session based.
     */
    public void ejbCreate() {
        // Every JNDI name that getJNDIName makes session-specific ends with this id, so it must be
        // set before any lookup.
        sessionId = ECSIdGenerator.generateSessionId();
    }

    /**
     * Returns the JNDI name under which the service can be reached. The name is taken from the
     * service's EJB handle; a service proxy is bound under it if none exists yet.
     * @param serviceURI URI of the service
     * @return the JNDI name of the service
     * @throws RemoteException if the service proxy cannot be created or bound
     */
    public String getJNDIName(String serviceURI) throws RemoteException {
        Service service = ServiceFactory.getService(serviceURI);
        Handle handle = service.getHandle(ProtocolType.getType(1));

        // value of jndi would be something like com.quaretec.shr.services.Service
        String jndiName = (String) handle.getValue(EJBHandle.JNDI_NAME);
        // Dots become underscores, e.g. com.quaretec.shr.services.Service becomes
        // com_quaretec_shr_services_Service. A handle without a JNDI name throws
        // NullPointerException here.
        jndiName = jndiName.replace('.', '_');

        // if the service is statefull or its native protocol is not EJB,
        // we look for a service proxy bound in this session context under
        // the JNDI name
        Port nativePort = service.getNativePort();
        int nativePortType = nativePort.getProtocolType().getType();
        if (service.isStateful() || (nativePortType != ProtocolType.EJB)) {
            // Appending the session id gives each session its own binding, so sessions never share
            // one of these proxies.
            jndiName = jndiName + sessionId;
        }

        Object objRef = null;
        objRef = NamingService.lookup(jndiName);

        // Only the first request for a name creates and binds a proxy; later requests return the
        // existing binding.
        if (objRef == null) {
            // we haven't created a service proxy for this session yet
            try {
                Object proxy = RemoteProxy.createServiceProxy(sessionId, service);
                NamingService.getInitialContext().bind(jndiName, proxy);

            } catch (Exception e) {
                // Any failure while creating or binding reaches the client as a RemoteException,
                // with the original exception as its cause.
                throw new RemoteException(e.getMessage(), e);
            }

        }
        return jndiName;
    }

}
