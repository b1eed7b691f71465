/*
 * Processor that inherits DefaultHandler's empty callbacks, so it drops every SAX event it
 * receives.
 */
package com.quaretec.shr.sso.service.config;

import org.xml.sax.helpers.DefaultHandler;

public class NullProcessor
extends DefaultHandler implements IXMLProcessor
{
    public static final String XMLSchemaInstanceNamespaceURI = "http://www.w3.org/2000/10/XMLSchema-instance";
    public static final String SSOInstanceNamespaceURI = "http://www.quaretec.com/shr/sso";

    public static final String DO_AUTHENTICATE = "authn";
    public static final String DO_AUTHORIZE    = "authz";

    /**
     * Keeps no reference to the stack, so this processor can never pop itself off it.
     */
    public void setProcessingStack(ProcessingStack a_processingStack)
    {
    }
    
}
