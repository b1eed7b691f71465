package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.jdom.Document;

// **************************************************************************************
// Package: com.quaretec.shr.eai.xml
//    Top: XML Parsing and Extraction
// **************************************************************************************
//
// Class: XMLDeserializationConsumerNoValidation
// Type: Consumer which attempts to deserialize (turn from a XML String into a real XML
//       Document form).
//
// Interfaces: CustomProcessingConsumer - 
//             This is the only interface used with this 
//             consumer class, which means, after taking in the passed in data, it
//             deserializes(creates an XML Document from) the data and stores a reference
//             to it (of type org.jdom.Document) in the preProcessedData.
//
//
// Description:  This class is the same as com.quaretec.shr.eai.xml.XMLDeserializationConsumer
//                 but with two exceptions:
//                     - it replaces ":0x" with ":Ox" in the XML string before parsing
//                     - it turns off JDOM DTD Validation of the XML string.
//
//          Does the opposite of the Serialization producer.
//
// Notes: (1) INHERITS: java.lang.Object
//
// **************************************************************************************
public class XMLDeserializationConsumerNoValidation implements CustomProcessingConsumer
{

// **************************************************************************************
// Method: customProcess
// Description:  This is the only method for this implemented class.  Takes the currently
//               preProcessedData return value (or dataToTranslate if there is none),
//               then turns it into a JDOM Document without DTD validation.
//               Throws an EAIError if the XML string is empty or can't be encoded.
// Parameters: See the EAIDataExchange interface for the structure of preProcessedData.
// Return Value: void - None.  The JDOM Document is stored as the return value of
//                      preProcessedData.
//
// **************************************************************************************
	public void customProcess(EpnyUserContext epnyUserCtx,
	  				         		EAIDataExchange preProcessedData, 
												      Object dataToTranslate, 
												      Object inHelperData)
		throws EAIError, EAIWarning
	{
		// First need to grab some data out of the pre-processed data to start processing.
		// Don't really care about the helperData at this point.
	 
		String xmlStringDoc = null;
		
    Object returnValue = preProcessedData.getReturnValue();
		if (returnValue == null)
		{
			xmlStringDoc = (String) dataToTranslate;
		}
		else
		{
			xmlStringDoc = (String) returnValue;
		}

    // Make sure there WAS an xml document present for deserialization.
    if ((xmlStringDoc != null) && (xmlStringDoc.length() != 0))
    {
			// ":0x" in names is renamed to ":Ox"; XMLSerializationProducerWebDAV reverses this.
			xmlStringDoc = Algorithms.stringReplace(xmlStringDoc, ":0x", ":Ox",false);
      
      ByteArrayInputStream inpStream;
			try
			{
				inpStream = new ByteArrayInputStream(xmlStringDoc.getBytes(JDOMUtils.getDefaultEncoding()));
			}
			catch(UnsupportedEncodingException use)
			{
				throw new EAIError(use);
			}
			Document receivedDocNode = null;
    
      // DTD validation is turned off here.
      receivedDocNode = JDOMUtils.getJdomDoc(inpStream,false);
      
      preProcessedData.setReturnValue(receivedDocNode);			
    }
    else
    {
      throw new EAIError("EAI_EMPTY_XML_DOCUMENT_FOR_DESERALIZATION", 
                         "Received empty XML document {0} for XML deserialization.",
                         new Object[] {xmlStringDoc});
    }
	}

}
