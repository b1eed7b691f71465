package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.CustomProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.algorithm.Algorithms;

import org.jdom.Document;

// **************************************************************************************
// Package: com.quaretec.shr.eai.xml
//    Top: XML Parsing and Extraction
// **************************************************************************************
//
// Class: XMLSerializationProducerWebDAV
// Type: Producer which attempts to serialize (turn from a XML Document into a String form).
//
// Interfaces: CustomProcessingProducer
//
// Description:  This class is the same as com.quaretec.shr.eai.xml.XMLSerializationProducer,
//                 but renames ":Ox" back to ":0x" in the output so that it can be used
//                 by WebDAV.  Does the opposite of the 
//                 Deserialization consumer.
//
// Notes: (1) INHERITS: java.lang.Object
//
// **************************************************************************************
public class XMLSerializationProducerWebDAV implements CustomProcessingProducer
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

		// Rename ":Ox" back to ":0x" in the serialized document.
		String strDoc = JDOMUtils.createStringForm(jdomDoc);
		strDoc = Algorithms.stringReplace(strDoc, ":Ox", ":0x",false);

		preProcessedData.setReturnValue(strDoc);
	}
	
}
