/*
 * Holds the URI of the service to call back and a timeout in milliseconds, read through two
 * getters.
 */
package com.quaretec.shr.ecs.components;

public class AsyncResponseInfo
{
    private String serviceURI = null;
    private long timeout = 0L;

    public AsyncResponseInfo(String uri, long millis)
    {
        serviceURI = uri;
        timeout = millis;
    }

    public String getReturnServiceURI()
    {
        return serviceURI;
    }

    public long getTimeout()
    {
        return timeout;
    }
}
