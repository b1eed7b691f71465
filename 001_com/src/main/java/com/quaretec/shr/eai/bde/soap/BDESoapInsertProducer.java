/*
 * Builds the SOAP create request for the first record set of an InsertProducerInfo. The layout
 * matches the delete producer: a SOAP-ENV Envelope holds an empty Header and a Body. The Body
 * holds a CreateRequest element in a namespace made from the record set name, with a ControlArea
 * whose processingScope is "request" and a DataArea. The DataArea holds an element named after the
 * record set. The inherited generateUpdateElement fills that element from the record set. The
 * Document and the operation name are then stored on the exchange.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.InsertProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class BDESoapInsertProducer extends BDESoapProducer
{
	public String getOperation()
	{
		return "CreateRequest";
	}


	/**
	 * Build the SOAP create request for the first record set.
	 */
	public void businessDataProcess(
		EpnyUserContext epnyUserContext, 
		EAIDataExchange preProcessedData, Object dataToTranslate) 
			throws EAIError, EAIWarning 
	{

		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}",
			new Object[]{
				getOperation(),
				"PROCESSOR",
				dataToTranslate});

	    InsertProducerInfo producerInfo;
	    
	    // dataToTranslate must be an InsertProducerInfo, or this cast throws ClassCastException.
	    producerInfo = (com.quaretec.shr.data.dp.eai.InsertProducerInfo)dataToTranslate;

    	// The array must hold at least one record set; only index 0 is turned into XML.
    	EAIRecordSet eaiRecordSet = producerInfo.getRecordSets()[0];
        String recordSetName = eaiRecordSet.getName();

		String hRef = null;
		String folderHRef = null;
		String ecsConnectorURI = null;
		
		// Header
		Namespace soapEnvNS = Namespace.getNamespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
		Element rootElem = JDOMUtils.createJdomElement("Envelope", soapEnvNS);
		// The Envelope is the document root, so Header and Body must be added to it in that order.
		Document jdomDoc = JDOMUtils.createNewDocument(rootElem);

		Element headerElem = JDOMUtils.createJdomElement("Header", soapEnvNS);
		rootElem.addContent(headerElem);
		
		// Body
		Element bodyElem = JDOMUtils.createJdomElement("Body", soapEnvNS);
		rootElem.addContent(bodyElem);
		
		// Change request
		Namespace bdeNS = Namespace.getNamespace("http://www.vendor.example/businessinterface/" + recordSetName);
		
		// getOperation() supplies this element's name, for example CreateRequest.
		Element changeRequestElem = JDOMUtils.createJdomElement(getOperation(), bdeNS);
		bodyElem.addContent(changeRequestElem);
		
		// Control area
		Element controlAreaElem = JDOMUtils.createJdomElement("ControlArea", bdeNS);
		changeRequestElem.addContent(controlAreaElem);
		
		Element processingScopeElem = JDOMUtils.createJdomElement("processingScope", bdeNS);
		processingScopeElem.addContent("request");
		controlAreaElem.addContent(processingScopeElem);
		
		// Data area
		Element dataAreaElem = JDOMUtils.createJdomElement("DataArea", bdeNS);
		changeRequestElem.addContent(dataAreaElem);
		
		// Record set
		Element bdeElem = JDOMUtils.createJdomElement(eaiRecordSet.getName(), bdeNS);
		dataAreaElem.addContent(bdeElem);
		
		// generateUpdateElement writes the record set's content under the record set element.
		generateUpdateElement(eaiRecordSet, bdeElem);

       // Set the returnValue in theDataExchange object
       preProcessedData.setReturnValue(jdomDoc);
       // The return value and method name are set together so the exchange carries both the
       // request document and the operation it belongs to.
       preProcessedData.setMethodName(getOperation());
	}
}
