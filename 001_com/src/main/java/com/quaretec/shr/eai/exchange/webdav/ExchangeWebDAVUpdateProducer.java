/*
 * Builds a WebDAV PROPPATCH request that writes an updated record's fields back to the item it
 * came from. Each field of the first record set is added as a property to a DAV:propertyupdate
 * element through WebDAVUtils.insertExchangeProperty. The record's old folder_href and href values
 * form the target URL prefix. The request document, connector URI, URL prefix, request headers and
 * method name are then left on the EAIDataExchange for the transport step.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.UpdateProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class ExchangeWebDAVUpdateProducer implements BusinessDataProducer {
		
	static final String OPERATION = "update";
	
	public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate) throws EAIError, EAIWarning {
			
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}" ,
				new Object[] {"WebDAVUpdate", "PROCESSOR", dataToTranslate});
		
		UpdateProducerInfo producerInfo = (UpdateProducerInfo)dataToTranslate;

		// Get the data record, and the record set containing its fields
		EAIRecordSet eaiRecordSet = producerInfo.getRecordSets()[0];
		EAIDataField[] eaiDataFields = eaiRecordSet.getFields();
				
		// Passed to insertExchangeProperty and keyed by namespace URI; it starts with the dt and
		// DAV: namespaces that are also declared on the root element.
		HashMap nsMap = new HashMap(10);	
			
		Namespace dtNS = Namespace.getNamespace("dt","urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/");	
		Namespace davNS = Namespace.getNamespace("DAV","DAV:");
		
		nsMap.put(dtNS.getURI(),dtNS);
		nsMap.put(davNS.getURI(),davNS);	
		
		// build the PROPPATCH request body
		Element rootRequest = new Element("propertyupdate",davNS);
		rootRequest.addNamespaceDeclaration(dtNS);
		rootRequest.addNamespaceDeclaration(davNS);
		
		// The prefix letter is held in a one-element array so a callee can change it in place; it
		// starts at 'a'.
		char[] nsPrefix = new char[1]; nsPrefix[0] = 'a';

		for (int i=0; i<eaiDataFields.length; i++)
		{
			WebDAVUtils.insertExchangeProperty(nsMap,nsPrefix,rootRequest, eaiDataFields[i].getName(),eaiDataFields[i].getType(),eaiDataFields[i].getValue());		
		}
		
		// complete the document
		DPRecord dpRecord = producerInfo.getRecord() ;
		// Old values are used so the URL addresses the item as it was stored, even if these fields
		// change in this update.
		String folderHRef = (String) dpRecord.getFieldOldValue("folder_href");
		String href = (String) dpRecord.getFieldOldValue("href");	
	
		WebDAVUtils.checkRequiredInputField(OPERATION,"href",href);
		WebDAVUtils.checkRequiredInputField(OPERATION,"folder_href",folderHRef);
		String ecsConnectorURI = (String) dpRecord.getField("ecs_connector_uri");

		// Example: folder_href '/public/Inbox' and href 'msg.eml' give '/public/Inbox/msg.eml'.
		String urlPrefix = new StringBuffer().append(folderHRef).append("/").append(href).toString();
		
		Document jdomDoc = JDOMUtils.createNewDocument(rootRequest);
			
		HTTPHeaders httpRequestHeaders = (HTTPHeaders)preProcessedData.getCustomProperty("HTTP_Request_Headers");
		// Existing request headers are reused so headers set earlier are kept; a newly created
		// object is stored back so the transport step can find it.
		if ( httpRequestHeaders == null )
		{
			httpRequestHeaders = new HTTPHeaders();
			preProcessedData.setCustomProperty("HTTP_Request_Headers", httpRequestHeaders);
		}
		httpRequestHeaders.setHeader("Content-type", "text/xml; charset=utf-8");
		httpRequestHeaders.setHeader("Accept", "text/xml");
		// Depth 0 limits the request to the addressed resource itself, not its children.
		httpRequestHeaders.setHeader("Depth", "0");

		// set the connector, request document, URL prefix and method
		preProcessedData.setECSConnectorURI(ecsConnectorURI);
		preProcessedData.setReturnValue(jdomDoc);
		preProcessedData.setCustomProperty("HTTP_URL_Prefix",urlPrefix);
		preProcessedData.setMethodName("PROPPATCH");
	}
}
