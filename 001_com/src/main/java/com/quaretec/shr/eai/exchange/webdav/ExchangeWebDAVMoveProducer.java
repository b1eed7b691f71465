/*
 * Turns a record whose folder_href value has changed into a WebDAV MOVE request. The old folder
 * and old href form the source URL, and the new folder with the same href forms the Destination
 * header. The connector URI, method name, URL prefix and request headers are stored on the shared
 * EAIDataExchange for the step that sends the request.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.UpdateProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class ExchangeWebDAVMoveProducer implements BusinessDataProducer {

	static final String OPERATION = "WebDAVMove";

	public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate)
		throws
			EAIError,
			EAIWarning {

		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}", new Object[] { OPERATION, "PROCESSOR", dataToTranslate});

		UpdateProducerInfo producerInfo = (UpdateProducerInfo) dataToTranslate;
		EAIRecordSet eaiRecordSet = producerInfo.getRecordSets()[0];

		eaiRecordSet.getFields();

		DPRecord dpRecord = producerInfo.getRecord();

 		String href = null;
		String folderHRef = null;
		String ecsConnectorURI = null;
		String destFolderHRef = null;

		// A move needs a new folder, so if folder_href still holds its old value the call fails
		// with EAIError before any request state is set.
		if (!dpRecord.hasFieldChanged("folder_href"))
			throw new EAIError(
				"EXP_WEBDAV_MOVE_FOLDER_NOT_SPECIFIED",
				"Folder name to move object was not specified");

		folderHRef = (String) dpRecord.getFieldOldValue("folder_href");
		destFolderHRef = (String) dpRecord.getField("folder_href");

		// The item name is taken from the old value, so the item keeps its name under the new
		// folder.
		href = (String) dpRecord.getFieldOldValue("href");
		ecsConnectorURI =
			(String) dpRecord.getField("ecs_connector_uri");

		WebDAVUtils.checkRequiredInputField(OPERATION, "href", href);
		WebDAVUtils.checkRequiredInputField(OPERATION, "folder_href", folderHRef);

	    // For example, old folder /a, new folder /b and href m.eml give source /a/m.eml and
	    // Destination /b/m.eml.
	    String urlPrefix = new StringBuffer().append(folderHRef).append("/").append(href).toString();
		String destURLName = new StringBuffer().append(destFolderHRef).append("/").append(href).toString();

		HTTPHeaders httpRequestHeaders =
			(HTTPHeaders) preProcessedData.getCustomProperty("HTTP_Request_Headers");
		// Headers already on the exchange are reused so values set by earlier steps are kept; a
		// new set is created and stored only when none exist.
		if (httpRequestHeaders == null) {
			httpRequestHeaders = new HTTPHeaders();
			preProcessedData.setCustomProperty("HTTP_Request_Headers", httpRequestHeaders);
		}

		httpRequestHeaders.setHeader("Destination", destURLName);

		preProcessedData.setECSConnectorURI(ecsConnectorURI);

		// A MOVE carries no body, so the return value is cleared.
		preProcessedData.setReturnValue(null);

		preProcessedData.setCustomProperty("HTTP_URL_Prefix", urlPrefix);
		preProcessedData.setMethodName("MOVE");

	}
}
