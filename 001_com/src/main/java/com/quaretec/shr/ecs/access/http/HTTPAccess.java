package com.quaretec.shr.ecs.access.http;

import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.ServiceURI;

import java.util.Properties;

/**
 * The {@link HTTPAccess} class allows clients to invoke a remote service
 * over HTTP.
 */
public class HTTPAccess extends ECSAccess
{

    private String sessionId = null;

    public static String SERVICE_URI = "HTTPAccess";

    /**
     * Creates an {@link HTTPAccess} object.
     */
    public HTTPAccess()
    {
    }

    /**
     * Return the access type
     * <P>
     * 
     * @return the access type.
     */
    protected int getAccessType()
    {
        return 6;
    }

    protected ServiceURI getServiceURI()
    {
        return new ServiceURI(SERVICE_URI);
    }

    protected Properties getAccessProperties()
    {
        Properties props = new Properties();

        return props;
    }

}
