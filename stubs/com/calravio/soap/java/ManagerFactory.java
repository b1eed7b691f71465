// Stand-in for the BDE SOAP client library (com.calravio.soap.java), the outside client that
// sends SOAP requests to a BDE server's bus components. No registry serves it and the BDE server
// can't be had here. This stand-in reaches a bus component as a plain SOAP-over-HTTP endpoint:
// the system property bde.endpoint.<bus component name> (or bde.endpoint for every component)
// gives its URL, and requests are posted there with the SAAJ SOAPConnection. Without such a
// setting every manager refuses with ManagerException.
package com.calravio.soap.java;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Base64;

import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;

/**
 * Builds managers that post SOAP requests over HTTP: createBdeManager reads the endpoint property
 * for the named bus component, falls back to the shared one, and wraps the URL in a BdeManager.
 * That manager adds HTTP Basic credentials from the session whenever the session has a user name.
 * In this stub, ping only opens and closes a TCP socket to the endpoint's host and port and sends
 * no SOAP message. The timeout reaches execute only when the SAAJ connection is Axis's
 * SOAPConnectionImpl. Closing the factory or a manager just sets a flag that later calls check.
 */
public class ManagerFactory
{
    public static final String ENDPOINT_PROPERTY = "bde.endpoint";

    private boolean closed = false;

    public static ManagerFactory getManagerFactory() throws ManagerException
    {
        return new ManagerFactory();
    }

    public IUserSession createUserSession(final String userName, final String password) throws ManagerException
    {
        checkOpen();
        return new IUserSession()
        {
            public String getUserName()
            {
                return userName;
            }

            public String getPassword()
            {
                return password;
            }
        };
    }

    public IBdeManager createBdeManager(String busComponentName) throws ManagerException
    {
        return createBdeManager(busComponentName, null);
    }

    public IBdeManager createBdeManager(String busComponentName, IUserSession session) throws ManagerException
    {
        checkOpen();
        String endpoint = System.getProperty(ENDPOINT_PROPERTY + "." + busComponentName, System.getProperty(ENDPOINT_PROPERTY));
        if (endpoint == null)
        {
            throw new ManagerException("No BDE server is configured for bus component " + busComponentName
                + " (set " + ENDPOINT_PROPERTY + "." + busComponentName + " or " + ENDPOINT_PROPERTY + ")");
        }
        try
        {
            return new BdeManager(new URL(endpoint), session);
        }
        catch (java.net.MalformedURLException e)
        {
            throw new ManagerException("Bad BDE endpoint " + endpoint + " for bus component " + busComponentName, e);
        }
    }

    public void close() throws ManagerException
    {
        closed = true;
    }

    private void checkOpen() throws ManagerException
    {
        if (closed)
        {
            throw new ManagerException("The manager factory is closed");
        }
    }

    private static class BdeManager implements IBdeManager
    {
        private final URL endpoint;
        private final IUserSession session;
        private long timeOut = 0;
        private boolean closed = false;

        BdeManager(URL endpoint, IUserSession session)
        {
            this.endpoint = endpoint;
            this.session = session;
        }

        public void setTimeOut(long timeOut)
        {
            this.timeOut = timeOut;
        }

        public void ping() throws ManagerException
        {
            checkOpen();
            int port = endpoint.getPort() != -1 ? endpoint.getPort() : endpoint.getDefaultPort();
            Socket socket = new Socket();
            try
            {
                socket.connect(new InetSocketAddress(endpoint.getHost(), port), timeOut > 0 ? (int)timeOut : 0);
            }
            catch (Exception e)
            {
                throw new ManagerException("BDE server " + endpoint + " does not answer", e);
            }
            finally
            {
                try
                {
                    socket.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        public SOAPMessage execute(SOAPMessage request) throws ManagerException
        {
            checkOpen();
            SOAPConnection connection = null;
            try
            {
                if (session != null && session.getUserName() != null)
                {
                    String credentials = session.getUserName() + ":" + (session.getPassword() == null ? "" : session.getPassword());
                    request.getMimeHeaders().setHeader("Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
                    request.saveChanges();
                }
                connection = SOAPConnectionFactory.newInstance().createConnection();
                if (timeOut > 0 && connection instanceof org.apache.axis.soap.SOAPConnectionImpl)
                {
                    ((org.apache.axis.soap.SOAPConnectionImpl)connection).setTimeout(new Integer((int)timeOut));
                }
                return connection.call(request, endpoint);
            }
            catch (Exception e)
            {
                throw new ManagerException("BDE request to " + endpoint + " failed: " + e.getMessage(), e);
            }
            finally
            {
                if (connection != null)
                {
                    try
                    {
                        connection.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }

        public void close() throws ManagerException
        {
            closed = true;
        }

        private void checkOpen() throws ManagerException
        {
            if (closed)
            {
                throw new ManagerException("The BDE manager is closed");
            }
        }
    }
}
