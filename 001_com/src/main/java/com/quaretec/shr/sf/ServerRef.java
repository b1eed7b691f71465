package com.quaretec.shr.sf;

import java.io.Serializable;

/**
 * The ServerRef class is a hidden server identification object. Used to tell services what server they are on, and how to look up information about that
 * server.
 * 
 */


public class ServerRef implements Serializable {

    /**
     * Public, static and mutable. It is never assigned in this class, so it is null until set from
     * outside.
     */
    public static ServerRef LOCALSERVER;

    public static final String SERVER_REF = "ServerRef";
    /**
     * A servers hostname.
     */
    private String _hostname;

    /**
     * A specific servers port.
     */
    private int _port;

    /**
     * A simple constructor to create a serverRef from hostname and port parameters
     * 
     * @param hostname
     *                    The serverRef hostname
     * @param port
     *                    The serrverRef port
     */
    public ServerRef(String hostname, String port) {
        _hostname = hostname;
        // The port must be a decimal int. Anything else throws NumberFormatException.
        _port = Integer.parseInt(port);
    }

    /**
     * Return the hostname of this ServerRef
     * 
     * @return The hostname of this ServerRef
     */
    public String getHostname() {
        return _hostname;
    }

    /**
     * Return the port of this ServerRef
     * 
     * @return The port as an int
     */
    public int getPort() {
        return _port;
    }

    /**
     * Return the hostname and port of this ServerRef
     * 
     * @return The hostname:port of this ServerRef
     */
    public String getHostnameAndPort() {
        return _hostname + ":" + _port;
    }

    public boolean equals(Object o) {
        boolean f = false;

        if ((o != null) && (o instanceof ServerRef)) {
            ServerRef s = (ServerRef) o;
            // A ServerRef with a null hostname is never equal to anything, not even itself.
            f = (_hostname != null) && _hostname.equals(s._hostname) && (_port == s._port);
        }

        return f;
    }

    public int hashCode() {
        // Throws NullPointerException when the hostname is null.
        return _hostname.hashCode() ^ _port;
    }

    public String toString() {
        return getHostnameAndPort();
    }

    /**
     * Return the unique name from the Service Rep. object.
     */

    public String getUniqueServerName() {
        return _hostname;
    }

    /**
     * Return the string representation of the serverRef object in hostname^port format. This method can be used in conjunction with
     * getServerRefFromStringRepresentation method.
     * 
     * @return String representation of serverRef object
     */
    public String getStringRepresentation() {
        StringBuffer rep = new StringBuffer();
        // For example, host app1 and port 8080 give "app1^8080".
        rep.append(_hostname).append('^').append(_port);
        return rep.toString();
    }

    /**
     * Return serverRef object from string. The string should be in the format that is returned by method getStringRepresentation
     * 
     * @param rep
     *                    Rep in hostname^port format
     */
    public static ServerRef getServerRefFromStringRepresentation(String rep) {
        ServerRef server = null;
        // Splits at the first '^'. With no '^', or with '^' first (an empty hostname), null is
        // returned. Everything after the '^' is parsed as the port, so "app1^" throws
        // NumberFormatException, and a null rep throws NullPointerException.
        int colonIdx = rep.indexOf('^');
        if (colonIdx > 0 && colonIdx < rep.length()) {
            String hostname = rep.substring(0, colonIdx);
            String port = rep.substring(colonIdx + 1);
            server = new ServerRef(hostname, port);
        }
        return server;
    }
}
