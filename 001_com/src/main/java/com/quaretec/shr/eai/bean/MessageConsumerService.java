/*
 * Declares the service for handing an incoming message to an EAI message consumer. Overloads
 * accept XML text, a JDOM Document or untyped data, and can name the application, the consumer and
 * a timeout flag.
 */
package com.quaretec.shr.eai.bean;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.EpnyService;

import org.jdom.Document;

public interface MessageConsumerService extends EpnyService {
	/**
	 * Name under which the service is bound in JNDI.
	 */
	String JNDI_NAME = "MessageConsumerService";
    public  Object consumeMessage(String _applicationName, String _inXmlData, Object _hData) throws EAIError, EAIWarning;
    public  Object consumeMessage(String _applicationName, Document _inXmlData, Object _hData, boolean _timeOut) throws EAIError, EAIWarning;
    public  Object consumeMessage(String _applicationName, String _consumerName, Object _inData, Object _helperData, boolean _timeOut) throws EAIError, EAIWarning;
    public  Object consumeMessage(String _inXmlData, Object _hData) throws EAIError, EAIWarning;
    public  Object consumeMessage(Document _inXmlData, Object _hData) throws EAIError, EAIWarning;
    public  Object consumeMessage(String _consumerName, Object _inData, Object _helperData) throws EAIError, EAIWarning;
	
}
