package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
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

public class ExchangeWebDAVInsertReplyConsumer implements BusinessDataConsumer {

	public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate, Object inHelperData)
		//this method is called to translate XML into instance of EAIReplyInfo
		throws
			EAIError,
			EAIWarning {
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}", new Object[] { "WebDAVInsertReply", "CONSUMER", dataToTranslate});

 		//translate the data to an element
		Document processedXMLDoc = null;
		boolean xmlDocPreprocessed = true;
		if (preProcessedData.getReturnValue() == null) {
			//nothing was preprocessed, so use the incoming document directly
			xmlDocPreprocessed = false;
			processedXMLDoc = (Document) dataToTranslate;
		} else {
			//the instance has been called by another binding which performed
			//binding-specific processing, so use its result
			processedXMLDoc = (Document) preProcessedData.getReturnValue();
		}
		//now process
		DPRecord dpRecord = (DPRecord) inHelperData;

		Element rootNode = processedXMLDoc.getRootElement();
		HashMap nsMap = WebDAVUtils.getElementNamespaces(rootNode);
		List responseList = rootNode.getChildren("response", (Namespace) nsMap.get("DAV:"));

		String recordSetName = dpRecord.getRecordSetType().getRecordSetName();

		EAIReplyInfo replyInfo = EAIDPUtil.createInsertReplyInfo();

		// only the first response is taken into account
		int index = 0;
		if (index < responseList.size()) {
			Element responseElem = (Element) responseList.get(index);

			Property hrefProp = new Property("DAV:href");
			Element hrefElem = responseElem.getChild(hrefProp.getPropName(), (Namespace) nsMap.get(hrefProp.getNS()));
			if (hrefElem != null) {
				HRefProperty hRefProperty = new HRefProperty(hrefElem.getText());

				EAIRecordSet recordSet = replyInfo.createRecordSet(recordSetName, "1");
				recordSet.addDataField("href", "STRING", hRefProperty.getItemHRef());
				recordSet.addDataField("folder_href", "STRING", hRefProperty.getFolderHRef());
			}
		}

		//set the return result
		preProcessedData.setReturnValue(replyInfo);
	}
}
