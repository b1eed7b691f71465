package com.calravio.cs.locator;

import com.calravio.cs.reg.api.ServiceConfig;

/**
 * Locator calls initialize on a fresh instance right before each getProxy.
 */
public interface ProxyFactory
{
    //use the config to build / init a proxy
    public void initialize();

    public Proxy getProxy(ServiceConfig config, Context context)
        throws ProxyFactoryException;

    public void releaseProxy(Proxy proxy);

}
