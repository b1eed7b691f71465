/*
 * Registry object that carries the RegistryProxy used for its own registry calls; setProxy must
 * run before those calls.
 */
package com.calravio.cs.reg.api;

import com.calravio.cs.reg.proxy.RegistryProxy;

public class RegistryProxyObject extends RegistryObject 
{
    private RegistryProxy proxy;

    public RegistryProxy getProxy() 
    {
        return proxy;
    }

    public void setProxy(RegistryProxy proxy) 
    {
        this.proxy = proxy;
    }
}
