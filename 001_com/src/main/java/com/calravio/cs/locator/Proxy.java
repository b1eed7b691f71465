package com.calravio.cs.locator;

/**
 * Proxy interface. This defines the methods of the Proxy interface.
 */
public interface Proxy
{
    /**
     * get the name that the proxy was requested by
     */
    public String getName();

    /**
     * get the endpoint that the proxy was created from.
     */
    public String getEndpoint();

    /**
     * get the context that the proxy was created with.
     */
    public Context getContext();

    /**
     * set the context of the proxy.
     * @param context
     */
    public void setContext(Context context);

}
