/*
 * Apache SOAP RPC provider that resolves each call's target object to a proxy of an ECS service
 * kept per HTTP session. locate fills the inherited request fields, makes sure the HTTP session
 * carries one ECS session id, looks the service up by target object URI and asks it for that
 * session's proxy. A ProxyRemover stored in the session for each service removes the proxy when
 * its attribute is unbound. _service and _sessionId are instance state that each call to locate
 * overwrites.
 */
package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.util.exceptions.EpiException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.providers.RPCJavaProvider;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.http.ServerHTTPUtils;

/**
 * Apache soap RPC Java provider. Use this to invoke methods on ECS objects.
 */


public class ECSApacheRPCJavaProvider extends RPCJavaProvider {

    // HTTP session attribute holding the ECS session id
    private static final String ECS_SESSION_VARNAME = "__ecsSession";

    /**
     * Per-request state set in locate.
     */
    private Service _service = null;

    /**
     * ECS session id read from or stored in the HTTP session; every service called within one HTTP
     * session gets the same id.
     */
    private String _sessionId = null;

    /**
     * Find the target object.
     */
    public void locate(DeploymentDescriptor dd,
                       Envelope env,
                       Call call,
                       String methodName,
                       String targetObjectURI,
                       SOAPContext reqContext)
            throws SOAPException {
        // The session must be present in the request context, since its attributes are read below
        // without a null check.
        HttpServlet servlet =
                (HttpServlet) reqContext.getProperty(Constants.BAG_HTTPSERVLET);

        HttpSession session =
                (HttpSession) reqContext.getProperty(Constants.BAG_HTTPSESSION);

        // These inherited fields are the request state that the base provider's invocation reads,
        // so they are set before the target object is resolved.
        super.dd = dd;
        super.envelope = env;
        super.call = call;
        super.methodName = methodName;
        super.targetObjectURI = targetObjectURI;
        super.servlet = servlet;
        super.session = session;

        ServletConfig config = null;

        ServletContext context = null;
        // The servlet may be absent; config and context then stay null instead of failing.
        if (servlet != null)
            config = servlet.getServletConfig();
        if (config != null)
            context = config.getServletContext();

        ServerHTTPUtils.getServiceManagerFromContext(context);

        // Create an ECSSessionId
        _sessionId =
                (String) session.getAttribute(ECS_SESSION_VARNAME);
        // An id is generated only on the first request of an HTTP session and reused afterwards,
        // so later calls reach the same proxies.
        if (_sessionId == null) {
            _sessionId = ECSIdGenerator.generateSessionId();
            session.setAttribute(ECS_SESSION_VARNAME, _sessionId);
        }

        _service = ServiceFactory.getService(targetObjectURI);
        // The key joins the variable name and the URI, e.g. "__ecsSession" + "Orders" gives
        // "__ecsSessionOrders", so each service gets one remover per session and an existing one
        // is never replaced.
        if (session.getAttribute(ECS_SESSION_VARNAME + targetObjectURI) == null)
            session.setAttribute(ECS_SESSION_VARNAME + targetObjectURI,
                    new ProxyRemover(_service, _sessionId));

        try {
            // targetObject is the inherited field the base provider invokes the method on.
            targetObject = _service.getProxy(_sessionId);
        } catch (EpiException efe) {
            // The EpiException becomes a server SOAP fault that carries only the URI text, not the
            // cause.
            throw new SOAPException(Constants.FAULT_CODE_SERVER,
                    "Could not locate service object for " + targetObjectURI);
        }

    } // locate()

    /**
     * Removes the session's proxy of a service when its HTTP session ends, not when a provider of
     * one of its requests is finalized.
     */
    private static class ProxyRemover implements HttpSessionBindingListener {
        private final Service _service;
        private final String _sessionId;

        ProxyRemover(Service service, String sessionId) {
            _service = service;
            _sessionId = sessionId;
        }

        public void valueBound(HttpSessionBindingEvent event) {
        }

        /**
         * Called when the attribute is removed or the session is invalidated; drops this session's
         * proxy from the service.
         */
        public void valueUnbound(HttpSessionBindingEvent event) {
            _service.removeProxy(_sessionId);
        }
    }

}
