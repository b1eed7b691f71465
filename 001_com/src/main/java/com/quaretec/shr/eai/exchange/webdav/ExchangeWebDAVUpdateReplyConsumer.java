/*
 * Turns the multistatus reply to a WebDAV update into an update reply holding one record set. That
 * record set is named after the updated record's record set and holds the count of updated items
 * as a string. The document comes from the exchange's return value if a preconsumer set one,
 * otherwise from the raw input, and the reply then replaces it as the return value.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class ExchangeWebDAVUpdateReplyConsumer implements BusinessDataConsumer {

	public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate, Object inHelperData) throws EAIError, EAIWarning {
			
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}" ,
				new Object[] {"WebDAVUpdateReply", "CONSUMER", dataToTranslate});
		
		// get the document from the preProcessedData ('returnValue' property holds result from preconsumer) or else just start with the raw dataToTranslate
		Document processedXMLDoc = null;
		boolean xmlDocPreprocessed = true;
		if (preProcessedData.getReturnValue() == null) {
			xmlDocPreprocessed = false;
			processedXMLDoc = (Document) dataToTranslate;
		} else { // we have preprocessed the document
			processedXMLDoc = (Document) preProcessedData.getReturnValue();
		}

		// The helper must be the DPRecord that was updated; any other type fails with a
		// ClassCastException.
		DPRecord dpRecord = (DPRecord)inHelperData;
		String recordSetName = dpRecord.getRecordSetType().getRecordSetName();
		
		Element rootNode = processedXMLDoc.getRootElement();
		HashMap nsMap = WebDAVUtils.getElementNamespaces(rootNode);
				
		// count the responses that carry a DAV:href
		
		List responseList = rootNode.getChildren("response", (Namespace)nsMap.get("DAV:"));
		EAIReplyInfo replyInfo = EAIDPUtil.createUpdateReplyInfo() ;
		int recordsUpdated = 0;
		for ( int i = 0 ; i < responseList.size() ; i ++ )
		{
			Element responseElem = (Element) responseList.get(i);
			// 'DAV:href' splits at its last ':' into namespace 'DAV:' and name 'href', which
			// matches the URI-keyed namespace map.
			Property hrefProp = new Property("DAV:href");
			Element hrefElem = responseElem.getChild(hrefProp.getPropName(), (Namespace)nsMap.get(hrefProp.getNS()));
			// A response counts only if it has a direct DAV:href child; for example, three
			// responses of which two carry an href give '2'.
			if ( hrefElem != null )
				recordsUpdated++;
		}
		replyInfo.createRecordSet(recordSetName, Integer.toString(recordsUpdated));
		preProcessedData.setReturnValue ( replyInfo ) ;
	}
}
