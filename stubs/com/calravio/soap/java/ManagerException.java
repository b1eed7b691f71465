// Stand-in for the BDE SOAP client library (com.calravio.soap.java), the outside client that
// sends SOAP requests to a BDE (business data exchange) server's bus components. No registry
// serves it and the BDE server can't be had here. Raised when a manager can't be made or a
// request can't be delivered.
package com.calravio.soap.java;

public class ManagerException extends Exception
{
    public ManagerException(String message)
    {
        super(message);
    }

    public ManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
