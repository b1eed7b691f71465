/*
 * MAPI property-tag namespace URI and the tag name for a description.
 */
package com.quaretec.shr.eai.exchange.ns;

public class MAPINS 
{
    public static final String URN  = "http://schemas.microsoft.com/mapi/proptag/";
    public static final String DESCRIPTION = "x1000001e";
}
