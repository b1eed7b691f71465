/*
 * Defines the element and handler names used in consumer configuration. ConsumerInfo passes these
 * to node lookups and base-class hooks, for example CONSUMER_MODULE to read the business-data
 * handler class.
 */
package com.quaretec.shr.eai.messageConsumer;

public class ConsumerXMLElements
{
    /**
     * The fields are static but not final, so any code can reassign them and change the names
     * every reader sees.
     */
    public static String ROOT_ELEMENT =   "xml-consumers";
    public static String CONSUMER_ELEMENT =   "consumer";
    public static String CONSUMER_NAME =   "consumer-name";
    public static String GENERIC_HEADER_MODULE = "generic_header_handler";
    public static String CONSUMER_MODULE = "business_data_handler";
    public static String POST_PROCESSOR_MODULE = "post_processing_handler";
    public static String PRE_PROCESSOR_MODULE = "pre_processing_handler";
    public static String XSLT_TRANSFORMATION_ROOT_ELEMENT = "xsl_transformation";
    public static String PUBLIC_ID_MODULE = "xml_public_id";
    public static String SYSTEM_ID_MODULE = "xml_system_id";
    public static String LOCAL_DTD_MODULE = "xml_local_dtd_location";
    public static String CUSTOM_PROCESSOR_MODULE = "custom_processing_handler";
}
