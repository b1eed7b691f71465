/*
 * Fixed string constants for inbound EAI messages, each equal to its own field name. The second
 * group names the string XML, JDOM XML, generic object and non-Java byte stream payload forms.
 */
package com.quaretec.shr.eai;

/**
 * This interface contains static variables used in EAI FME
 */
public interface EAIInboundMsgDefinition
{
    public final static String USER_NAME       = "USER_NAME";
    public final static String PASSWORD        = "PASSWORD";
    public final static String APP_NAME        = "APP_NAME";
    public final static String REQUEST_RESP    = "REQUEST_RESP";
    public final static String PAYLOAD_TYPE    = "PAYLOAD_TYPE";

    public final static String CONSUMER_NAME   = "CONSUMER_NAME";    
    
    public final static String STRING_XML_PAYLOAD    = "STRING_XML_PAYLOAD";
    public final static String JDOM_XML_PAYLOAD      = "JDOM_XML_PAYLOAD";
    public final static String GENERIC_OBJECT_PAYLOAD= "GENERIC_OBJECT_PAYLOAD";
    public final static String NON_JAVA_BYTE_STREAM  = "NON_JAVA_BYTE_STREAM";

    public final static String SSO_TOKEN = "SSO_TOKEN";

}
