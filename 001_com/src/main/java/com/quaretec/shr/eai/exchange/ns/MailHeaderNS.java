/*
 * Namespace URI and the from property name for mail headers.
 */
package com.quaretec.shr.eai.exchange.ns;

public class MailHeaderNS {
	public static final String URN 		= "urn:schemas:mailheader:";
	public static final String FROM 	= "from";
}
