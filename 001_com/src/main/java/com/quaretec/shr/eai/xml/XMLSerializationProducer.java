package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.CustomProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.jdom.Document;

// **************************************************************************************
// Package: com.quaretec.shr.eai.xml
//    Top: XML Parsing and Extraction
// **************************************************************************************
//
// Class: XMLSerializationProducer
// Type: Producer which attempts to serialize (turn from a XML Document into a String form).
//
// Interfaces: CustomProcessingProducer
//
// Description:  This class is the same as com.quaretec.shr.eai.xml.XMLSerializationProducerWebDAV,
//                 but outputs the XML doc unchanged, without the ":Ox" renaming.
//                 Does the opposite of the Deserialization consumer.
//
// Notes: (1) INHERITS: java.lang.Object
//
// **************************************************************************************
public class XMLSerializationProducer implements CustomProcessingProducer
{

// **************************************************************************************
// Method: customProcess
// Description:  This is the only method for this implemented class.  Takes the currently
//               preProcessedData, and turns it into a String, which is stored in the
//               preProcessedData.returnValue object.
// Parameters: See the EAIDataExchange interface for the structure of preProcessedData.
// Return Value: void - None.  The String is stored as the return value of
//                      preProcessedData.
//
// **************************************************************************************
	public void customProcess(EpnyUserContext epnyUserCtx,
	  				        								EAIDataExchange preProcessedData, 
												        Object producerInput)
			throws EAIError, EAIWarning
	{
		// First need to grab some data out of the pre-processed data to start processing.

		Document jdomDoc = null;
		
		// Set jdomDoc based on whether or not pre-processed data already has a reference
		//   to a Document.
		if (preProcessedData.getReturnValue()==null)
		{
			jdomDoc = (Document) producerInput;
		}
		else
		{
			jdomDoc = (Document) preProcessedData.getReturnValue();
		}
		preProcessedData.setReturnValue(JDOMUtils.createStringForm(jdomDoc));
	}
	
}
