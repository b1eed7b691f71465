package com.calravio.cs.reg.proxy;

import com.calravio.cs.locator.Context;
import com.calravio.cs.locator.Proxy;
import com.calravio.cs.locator.ProxyFactory;
import com.calravio.cs.locator.ProxyFactoryException;
import com.calravio.cs.reg.api.ServiceConfig;

/**
 * Hands out and takes back registry proxy objects from a shared pool.
 */
public class RegistryProxyFactory implements ProxyFactory {

    /**
     * Static, so every factory instance shares one pool, and each initialize call replaces it.
     * initialize must run before getProxy or releaseProxy.
     */
    private static RegistryProxyObjectPool regProxyObjectPool = null;

    public void initialize() {

        //init the registry proxy objects that will be called in
        //this class
        regProxyObjectPool = new RegistryProxyObjectPool();
    }

    public Proxy getProxy(ServiceConfig config, Context ctx) throws ProxyFactoryException {

        RegistryProxy retReg = null;

        try {
            // Any failure from the pool is rethrown as a ProxyFactoryException.
            retReg = regProxyObjectPool.getRegistryProxy(config, ctx);
        } catch (Exception exp) {
            ProxyFactoryException pfExp = new ProxyFactoryException(exp);
            pfExp.initCause(exp);
            throw pfExp;
        }

        //return the setup registry proxy object
        return retReg;
    }

    /**
     * The cast means only RegistryProxy instances can be released here.
     */
    public void releaseProxy(Proxy pxy) {
        //release an object being used
        regProxyObjectPool.releaseRegistryProxy((RegistryProxy) pxy);
    }
}
