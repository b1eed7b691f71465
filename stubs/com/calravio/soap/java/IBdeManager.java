// Stand-in for the BDE SOAP client library (com.calravio.soap.java): a connection to one bus
// component of a BDE server, through which SOAP requests are executed. See ManagerFactory.
package com.calravio.soap.java;

import javax.xml.soap.SOAPMessage;

public interface IBdeManager
{
    /** Reply timeout in milliseconds. */
    void setTimeOut(long timeOut);

    /** Fails when the bus component can't be reached. */
    void ping() throws ManagerException;

    /** Sends the request to the bus component and returns its reply. */
    SOAPMessage execute(SOAPMessage request) throws ManagerException;

    void close() throws ManagerException;
}
