/*
 * Defines the string values that name handler-type modules and adds nothing else to the generated
 * row class. Each constant is a plain string. PRODUCER_MODULE and CONSUMER_MODULE hold the same
 * value, so a comparison against a stored value cannot tell those two apart.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EaiHandlerType extends EaiHandlerTypeBase{
	public final static String GENERIC_HEADER_MODULE = "generic_header_handler";
	public final static String PRE_PROCESSOR_MODULE = "pre_processing_handler";
	public final static String POST_PROCESSOR_MODULE = "post_processing_handler";
	public final static String XSL_TRANSFORMATION = "xsl_transformation";
	public final static String PRODUCER_MODULE = "business_data_handler";
	public final static String CONSUMER_MODULE = "business_data_handler";
	public final static String PUBLIC_ID_MODULE = "xml_public_id";
	public final static String SYSTEM_ID_MODULE = "xml_system_id";
	public final static String LOCAL_DTD_MODULE = "xml_local_dtd_location";
	public final static String CUSTOM_PROCESSOR_MODULE = "custom_processing_handler";
	public final static String HTTP_GET_PARAMS_MODULE = "http_get_params_construction_handler";
}
