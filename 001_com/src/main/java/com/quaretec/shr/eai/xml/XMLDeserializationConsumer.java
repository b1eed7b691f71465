package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.jdom.Document;

// **************************************************************************************
// Package: com.quaretec.shr.eai.xml
//    Top: XML Parsing and Extraction
// **************************************************************************************
//
// Class: XMLDeserializationConsumer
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
// Description:  Real simple class that just takes the passed in pre-processed data
//             (an XML doc in String form), builds an XML Document from it (with DTD
//             validation) and stores it in the passed in preprocessed data again,
//             where later processing can re-access it.
//
// Notes: (1) INHERITS: java.lang.Object
//
// **************************************************************************************
public class XMLDeserializationConsumer implements CustomProcessingConsumer 
{

// **************************************************************************************
// Method: customProcess
// Description:  This is the only method for this implemented class.  Takes the currently
//               preProcessedData return value (or dataToTranslate if there is none),
//               then turns it into a JDOM Document.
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

		if (preProcessedData.getReturnValue()==null)
		{
			xmlStringDoc = (String) dataToTranslate;
		}
		else
		{
			xmlStringDoc = (String) preProcessedData.getReturnValue();
		}
		
		// Make sure there WAS an xml document present for deserialization.
		if ((xmlStringDoc != null) && (xmlStringDoc.length() != 0))
		{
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

			receivedDocNode = JDOMUtils.getJdomDoc(inpStream);
			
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
