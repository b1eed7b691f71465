/*
 * Holds the configuration element names that describe XML producers. ProducerInfo passes these
 * keys to EaiProducer.getProducerHandlerValue and returns them from its element-name hooks.
 */
package com.quaretec.shr.eai.messagePublisher;

public class ProducerXMLElements
{
	public static String ROOT_ELEMENT                   = "xml-producers";

	public static String PRODUCER_ELEMENT               = "producer";

	public static String PRODUCER_NAME                  = "producer-name";
	public static String GENERIC_HEADER_MODULE          = "generic_header_handler";
	/**
	 * Key for the business-data handler class; when the entry has no value, ProducerInfo has no
	 * producer class to load.
	 */
	public static String PRODUCER_MODULE                = "business_data_handler";
	public static String POST_PROCESSOR_MODULE          = "post_processing_handler";
	public static String PRE_PROCESSOR_MODULE           = "pre_processing_handler";
	public static String XSLT_TRANSFORMATION_ROOT_ELEMENT         = "xsl_transformation";
	public static String PUBLIC_ID_MODULE               = "xml_public_id";
	public static String SYSTEM_ID_MODULE               = "xml_system_id";
	public static String LOCAL_DTD_MODULE               = "xml_local_dtd_location";
	public static String CUSTOM_PROCESSOR_MODULE = "custom_processing_handler";
	public static String HTTP_GET_PARAMS_MODULE = "http_get_params_construction_handler";
}
