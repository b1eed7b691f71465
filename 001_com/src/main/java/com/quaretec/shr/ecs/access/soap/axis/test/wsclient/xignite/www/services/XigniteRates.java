/*
 * JAX-RPC service contract for the rates SOAP endpoint: it reports its default address and returns
 * port proxies for that address or a given URL.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

public interface XigniteRates extends javax.xml.rpc.Service {
    public String getXigniteRatesSoapAddress();

    public XigniteRatesSoap getXigniteRatesSoap() throws javax.xml.rpc.ServiceException;

    public XigniteRatesSoap getXigniteRatesSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
