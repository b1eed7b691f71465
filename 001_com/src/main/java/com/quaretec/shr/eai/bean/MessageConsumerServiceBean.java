/*
 * Exposes the message consumer service as a bean. Each consumeMessage overload logs a trace line
 * and a debug line, looks up a MessageConsumer and passes its arguments straight to it, returning
 * that call's result. Overloads that take an application name resolve metadata for that
 * application; the others use the default Metadata instance. The bean holds no state between calls
 * except the service context, so the lifecycle hooks are empty and every call repeats the lookup.
 */
package com.quaretec.shr.eai.bean;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.messageConsumer.MessageConsumer;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;

import org.jdom.Document;

public class MessageConsumerServiceBean implements MessageConsumerService, EpnyServiceBean {

	EpnyServiceContext	_serviceContext;
	
	public void init() 
	{
		
	}

	public void cleanup() 
	{
		
	}
	
    /**
     * The debug line puts a label naming the overload's argument types before the input, which
     * tells the six overloads apart in the log.
     */
    public  Object consumeMessage(String _applicationName, String _inXmlData, Object _hData) throws EAIError, EAIWarning 
    {
    	EAIFrameWorkLogger.trace("Consuming XML document through EJB interface.");
    	EAIFrameWorkLogger.debugLogPrint(
    			"EAI_FW_FUNCTION_TRACE",
    			"Within {0}",
    			new StringBuffer().append("Consumer - 3 args: Sting, String, Object ").append(_inXmlData).toString()
    	);
    	
    	// get the application instance consumer
    	MessageConsumer _consumer = getConsumer(_applicationName);
    	
    	return _consumer.consumeMessage(_inXmlData, _hData);
    }

    /**
     * The timeout flag goes unchanged to the consumer's Document overload.
     */
    public  Object consumeMessage(String _applicationName, Document _inXmlData, Object _hData, boolean _timeOut) throws EAIError, EAIWarning 
    {
    	EAIFrameWorkLogger.trace("Consuming XML document through EJB interface.");
    	EAIFrameWorkLogger.debugLogPrint(
    			"EAI_FW_FUNCTION_TRACE",
    			"Within {0}",
    			new StringBuffer().append("Consumer - 4 args: String Document, Object ").append(_inXmlData).toString()
    	);
    	
    	// get the application instance consumer
    	MessageConsumer _consumer = getConsumer(_applicationName);
    	
    	return _consumer.consumeMessage(_inXmlData, _hData, _timeOut);
    }
    
    /**
     * The consumer name, data, helper data and timeout flag are passed to the consumer in that
     * order.
     */
    public  Object consumeMessage(String _applicationName, String _consumerName, Object _inData, Object _helperData, boolean _timeOut) throws EAIError, EAIWarning 
    {
    	EAIFrameWorkLogger.trace("Consuming XML document through EJB interface.");
    	EAIFrameWorkLogger.debugLogPrint(
    			"EAI_FW_FUNCTION_TRACE",
    			"Within {0}",
    			new StringBuffer().append("Consumer - 4 args: String, String, Object, Object ").append(_inData).toString()
    	);
    	
    	// get the application instance consumer
    	MessageConsumer _consumer = getConsumer(_applicationName);
    	
    	return _consumer.consumeMessage(_consumerName, _inData, _helperData, _timeOut);
    }

    /**
     * With no application name, the consumer comes from the default metadata instance.
     */
    public  Object consumeMessage(String _inXmlData, Object _hData) throws EAIError, EAIWarning
    {
    	EAIFrameWorkLogger.trace("Consuming XML document through EJB interface.");
    	EAIFrameWorkLogger.debugLogPrint(
    			"EAI_FW_FUNCTION_TRACE",
    			"Within {0}",
    			new StringBuffer().append("Consumer - 2 args: String, Object ").append(_inXmlData).toString()
    	);
    	
    	// get the application instance consumer
    	MessageConsumer _consumer = getConsumer();
    	
    	return _consumer.consumeMessage(_inXmlData, _hData);
    	
    }

    public  Object consumeMessage(Document _inXmlData, Object _hData) throws EAIError, EAIWarning 
    {
    	EAIFrameWorkLogger.trace("Consuming XML document through EJB interface.");
    	EAIFrameWorkLogger.debugLogPrint(
    			"EAI_FW_FUNCTION_TRACE",
    			"Within {0}",
    			new StringBuffer().append("Consumer - 2 args: Document, Object ").append(_inXmlData).toString()
    	);
    	
    	// get the application instance consumer
    	MessageConsumer _consumer = getConsumer();
    	
    	return _consumer.consumeMessage(_inXmlData, _hData);
    }
    
    /**
     * Calls the consumer's named overload with the timeout flag fixed to false.
     */
    public  Object consumeMessage(String _consumerName, Object _inData, Object _helperData) throws EAIError, EAIWarning 
    {
    	EAIFrameWorkLogger.trace("Consuming XML document through EJB interface.");
    	EAIFrameWorkLogger.debugLogPrint(
    			"EAI_FW_FUNCTION_TRACE",
    			"Within {0}",
    			new StringBuffer().append("Consumer - 3 args: String, Object, Object ").append(_inData).toString()
    	);
    	
    	// get the application instance consumer
    	MessageConsumer _consumer = getConsumer();
    	
    	return _consumer.consumeMessage(_consumerName, _inData, _helperData, false);
 	
    }
    /**
     * Stores the given context in the field, replacing any earlier one.
     */
    public void setServiceContext(EpnyServiceContext _ctx)
    {
    	this._serviceContext = _ctx;
    }
    
    /**
     * Looks up the named application's Metadata, then the MessageConsumer for that metadata; every
     * overload that names an application runs this on each request.
     */
    private MessageConsumer getConsumer(String _applicationName) throws EAIError
    {
	    // get a metadata instance for this application
	    Metadata _metadata = Metadata.getInstance(_applicationName);
	    
	    // get a message consumer
	    MessageConsumer _msgConsumer = MessageConsumer.getInstance(_metadata);
	    
	    return _msgConsumer;
    }
    
    /**
     * Same lookup, but with the default Metadata instance, for the overloads that name no
     * application.
     */
    private MessageConsumer getConsumer() throws EAIError
    {
	    // get a metadata instance for this application
	    Metadata _metadata = Metadata.getInstance();
	    
	    // get a message consumer
	    MessageConsumer _msgConsumer = MessageConsumer.getInstance(_metadata);
	    
	    return _msgConsumer;
    }
}
