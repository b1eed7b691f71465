package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.DeleteProducerInfo;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.sf.util.EpnyUserContext;

/*
 * This class is used to create a delete (DELETE) request to
 * an Exchange WebDAV server.
 * Following post-conditions should exist at the end of a producer:
 *	1. A valid HTTPHeaders object created, or found in the EAIDataExchange 
 * object message and associated with the key 'HTTP_Request_Headers'.
 *	2. A valid ECS Connector URI associated with the EAIDataExchange
 * object's message.
 *	3. A valid HTTP URL prefix string, associated with the key 
 * 'HTTP_URL_Prefix'.
 *	4. A null object associated with the EAIDataExchange object's message.
 */
public class ExchangeWebDAVDeleteProducer implements BusinessDataProducer
{
	final static String OPERATION = "WebDAVdelete";


	/**
	 * Build an WebDAV delete request
	 * @param dataToTranslate - A DeleteProducerInfo object.
	**/
    public void businessDataProcess(EpnyUserContext epnyUserContext, 
							EAIDataExchange preProcessedData, 
							Object dataToTranslate)
		throws EAIError, EAIWarning
    {
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", //NLSKEY
			"Within {0} SPECIFIC HEADER {1} ... String is {2}", //NLSKEY
			new Object[]{"WebDAVdelete", "PROCESSOR", dataToTranslate});


		// Read the delete information from the producers
		DeleteProducerInfo producerInfo = (DeleteProducerInfo) dataToTranslate;
		// Only one record per delete is handled.
		DPRecord dpRecord = producerInfo.getRecord();
		// The locating fields are read as old values; the connector URI is read as the current
		// value.
		String folderHRef = (String) dpRecord.getFieldOldValue("folder_href");			//NLSKEY
		String href = (String) dpRecord.getFieldOldValue("href");						//NLSKEY
		String ecsConnectorURI = (String) dpRecord.getField("ecs_connector_uri");		//NLSKEY


		// Validate inputs
		WebDAVUtils.checkRequiredInputField(OPERATION, "href", href);					//NLSKEY
		// Both parts are checked before being joined, since a null would otherwise end up in the
		// URL as "null".
		WebDAVUtils.checkRequiredInputField(OPERATION, "folder_href", folderHRef);		//NLSKEY

		// Example: folder "cal" and href "x.EML" give "cal/x.EML".
		String urlPrefix = folderHRef + '/' + href;
		// Headers stored by an earlier step are reused rather than replaced.
		HTTPHeaders httpRequestHeaders = (HTTPHeaders)preProcessedData.getCustomProperty("HTTP_Request_Headers");	 //NLSKEY
		if(httpRequestHeaders == null) {
			// Create one if needed
			httpRequestHeaders = new HTTPHeaders();
			preProcessedData.setCustomProperty("HTTP_Request_Headers", httpRequestHeaders);							//NLSKEY
		}
		// Target URI information
		preProcessedData.setECSConnectorURI( ecsConnectorURI );
		// DELETE sends no body, so a null return value is the required post-condition.
		preProcessedData.setReturnValue( null );
		preProcessedData.setCustomProperty("HTTP_URL_Prefix", urlPrefix);											//NLSKEY

		// METHOD
		preProcessedData.setMethodName("DELETE");		//NLSKEY

	}
}
