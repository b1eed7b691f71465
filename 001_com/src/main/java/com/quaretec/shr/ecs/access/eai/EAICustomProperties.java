/*
 * Key names for a Call's custom properties map; EAIAccess stores the URL prefix under
 * HTTP_URL_PREFIX's literal value.
 */
package com.quaretec.shr.ecs.access.eai;

public interface EAICustomProperties {

	public static final String HTTP_URL_PREFIX = "HTTP_URL_Prefix";
	public static final String HTTP_REQUEST_HEADERS = "HTTP_Request_Headers";
	public static final String HTTP_RESPONSE_HEADERS = "HTTP_Response_Headers";
	public static final String HTTP_GET_PARAMS="HTTP_Get_Params";
}
