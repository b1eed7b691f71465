// Stand-in for the BDE SOAP client library (com.calravio.soap.java): the session of the user a
// BDE manager acts for. See ManagerFactory.
package com.calravio.soap.java;

public interface IUserSession
{
    String getUserName();

    String getPassword();
}
