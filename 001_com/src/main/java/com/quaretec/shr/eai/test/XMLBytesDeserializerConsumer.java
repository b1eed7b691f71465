package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.io.ByteArrayInputStream;

import org.jdom.Document;

/**
 * Consumer step that turns incoming XML bytes into a JDOM Document for later steps.
 */
public class XMLBytesDeserializerConsumer implements CustomProcessingConsumer
{
	/** 
	 * Concrete deserialization function provided by the consumer.
	 * @param epnyUserCtx - Epiphany userContext which has the session-id
	 * 					    and username
	 * @param preProcessedData - This Object contains the dataToBeTranslated
	 *			  along with both before and after Translation EAIProcessors' TransformMapIds.
	 * @param dataToTranslate - The data representation of the incoming data prior to translation.
	 * @param inHelperData- data that is passed in by EAI, constructed upstream in 
	 * 						CustomBeforeProcessStep and may contain currentBio{s}, etc.	
	 * @throws EAIError - This is a runtime error that errors out the Process Step
	 * @throws EAIWarning - This is a runtime warning.
	 */
	public void customProcess(EpnyUserContext epnyUserCtx,
					EAIDataExchange preProcessedData,
					Object dataToTranslate,
					Object inHelperData) throws EAIError, EAIWarning 
	{
		String xmlStringDoc = null;
		byte[] xmlBytes = null;
		// A return value from an earlier step takes precedence over the raw input. Either one must
		// be a byte[], or a ClassCastException is thrown.
		if (preProcessedData.getReturnValue() == null)
		{
			xmlBytes = (byte[])dataToTranslate;
		}
		else
		{
			xmlBytes = (byte[])preProcessedData.getReturnValue();
		}
		xmlStringDoc = new String(xmlBytes);
		System.out.println("**************getting document********************");
		System.out.println(xmlStringDoc);
		System.out.println("***************************************************");
		
		// The parser reads the original bytes, so the document's declared encoding applies.
		ByteArrayInputStream inpStream = new ByteArrayInputStream(xmlBytes);
		Document receivedDocNode =  JDOMUtils.getJdomDoc(inpStream);

		// Later steps receive the Document in place of the bytes.
		preProcessedData.setReturnValue(receivedDocNode);
	}
}
