package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.CustomProcessingProducer;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.nio.charset.StandardCharsets;

import org.jdom.Document;

/**
 * An implementation to test if an arbitrary bytestream serializer can be provided by the producer.
 */
public class XMLBytesSerializerProducer implements CustomProcessingProducer
{
	public void customProcess(EpnyUserContext epnyUserCtx,
							  EAIDataExchange preProcessedData,
							  Object producerInput) throws EAIError,EAIWarning
	{
		Document jdomDoc = null;
		// A return value from an earlier step takes precedence over producerInput. Either one must
		// be a JDOM Document.
		if( preProcessedData.getReturnValue() == null )
		{
			jdomDoc = (Document)producerInput;
		}
		else
		{
			jdomDoc = (Document)preProcessedData.getReturnValue();
		}

		String stringDoc = JDOMUtils.createStringForm(jdomDoc);
		// Encoded as UTF-8, the encoding the document declares, which XMLBytesDeserializerConsumer
		// parses by.
		preProcessedData.setReturnValue(stringDoc.getBytes(StandardCharsets.UTF_8));
	}
}
