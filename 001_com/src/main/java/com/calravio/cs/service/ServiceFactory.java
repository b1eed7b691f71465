package com.calravio.cs.service;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.service.soap.SOAPProxyService;

/**
 * Creates the Service for a service's registry configuration. An endpoint of
 * the form "java://class.Name" names a class in this process whose methods are
 * called directly (JavaService); any other endpoint, e.g.
 * "socket://host:port/ServiceName", is a remote service reached through SOAP
 * (SOAPProxyService).
 */
public class ServiceFactory
{
    public static final String JAVA_ENDPOINT_PREFIX = "java://";

    protected ServiceFactory()
    {
    }

    public static ServiceFactory newInstance()
    {
        return new ServiceFactory();
    }

    public Service createService(ServiceConfig config) throws GenException
    {
        String endpoint = config.getEndpoint();
        if (endpoint != null && endpoint.startsWith(JAVA_ENDPOINT_PREFIX))
        {
            return new JavaService(config);
        }
        return new SOAPProxyService(config);
    }
}
