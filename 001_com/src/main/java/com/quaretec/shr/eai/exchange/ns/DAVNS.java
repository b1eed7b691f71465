/*
 * Namespace URI and element names for the WebDAV DAV: namespace.
 */
package com.quaretec.shr.eai.exchange.ns;

public class DAVNS 
{
	public static final String URN  = "DAV:";
	public static final String UID  = "uid";
    public static final String RESPONSE = "response";
}
