/*
 * Runs an incoming message through a named consumer's fixed chain of handler steps and returns
 * what the chain produced. Each instance holds one ConsumerInfo handler per consumer defined in an
 * application's metadata, and getInstance keeps one instance per application name. Every public
 * consumeMessage variant sets the thread's application name, wraps its input in a Parameter and
 * calls processMessage, then restores the previous name. processMessage passes one shared
 * EAIDataExchange through six handler steps, each optionally followed by an extension hook, and
 * returns the exchange's final return value with its custom properties.
 */
package com.quaretec.shr.eai.messageConsumer;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.extensions.EAIExtensionUtils;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EaiConsumer;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.jdom.Document;
import org.jdom.Element;

public class MessageConsumer {

	public static MessageConsumer _messageConsumer = null;
	public static String XML_CONSUMER_LIST = "consumers.xml";
	/**
	 * Maps application name to its MessageConsumer; only getInstance reads or fills it.
	 */
	public static Hashtable _messageConsumers = new Hashtable();

	/**
	 * Application name put into the thread-local for the length of each consume call, so code run
	 * by the handlers sees this application.
	 */
	private String _applicationName = null;

	private EpnyServiceManager _mgr = null;

	/**
	 * Consumer name to ConsumerInfo, built once by the constructor; processMessage resolves every
	 * consumer name here.
	 */
	private Hashtable _consumersList = new Hashtable();

	/**
	 * Loads the metadata first, then creates one ConsumerInfo per consumer definition; if two
	 * definitions share a name, the later one replaces the earlier, since Hashtable.put
	 * overwrites.
	 */
	private void setupConsumerList(Metadata metadata) throws EAIError {
            metadata = EAIUtils.getLoadedMetadata(metadata);	// Load it before proceeding.
            EaiConsumer consumers[] = metadata.getMetaFactory().getEaiConsumerFactory().getAll();
            for (int i=0; i<consumers.length; i++) {
                _consumersList.put(consumers[i].getEaiConsumerName(), new ConsumerInfo(consumers[i]));
            }
	}

    /**
     * An unknown consumer name or a null parameter throws EAIError before any handler runs.
     * Otherwise the steps run in a fixed order: custom processing, XSL transformation,
     * pre-processing, generic processing, consumer-specific processing, post-processing. Every
     * step reads and writes the same EAIDataExchange.
     */
    private Parameter processMessage(String consumerName, Parameter param, Object helperData, boolean isTimeout) 
           throws EAIError, EAIWarning 
    {
        EAIFrameWorkLogger.trace("Starting consuming XML message using consumer: " + consumerName);
        EpnyUserContext epnyUserCtx = _mgr.getUserContext();

        ConsumerInfo consumerInfo = 
            (ConsumerInfo) _consumersList.get(consumerName);
        if (consumerInfo == null)
            throw new EAIError("EAI_MODULE_MISSING","Module corresponding to {0} not specified in XML file.",
                                     SuggestedCategory.EAI_FRAMEWORK,new Object[]{consumerName});
        if (param == null)
            throw new EAIError("EAI_MODULE_MISSING_PARAM_INPUT","Missing input parameter in processMessage call",
                                     SuggestedCategory.EAI_FRAMEWORK);
        
		Object inData = param.getValue();
		if (inData != null)
			EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Input received ---- for consumer {0}\nInput data --- {1}\n", consumerName, inData.toString());
        EAIDataExchange eaiDataExchange = null;
        // A ReturnValue, such as the result of a publish call, seeds the exchange with its custom
        // return properties so the consumer handlers can read them; a plain Parameter starts with
        // an empty exchange.
        if (param instanceof ReturnValue) {
            ReturnValue retValFromProducer = (ReturnValue) param;
            eaiDataExchange = new EAIDataExchange(retValFromProducer.getCustomReturnPropertiesMap());
        }
        else
            eaiDataExchange = new EAIDataExchange();
		eaiDataExchange.setIsTimeout(isTimeout);

        // Extensions are looked up by the consumer's object id, not by its name.
        IExtension extension = ExtensionManager.getExtensions(consumerInfo.getObjectId(), true);
        Object args[] = {epnyUserCtx,eaiDataExchange,inData,helperData};
		// Perform component specific custom-processing 
        consumerInfo.customProcessData(args);
        EAIFrameWorkLogger.trace("Return value from custom-processing handler: ", 
                eaiDataExchange.getReturnValue());
        // Hooks use event 18 with step index 0 to 5. Once a hook returns false, every later hook
        // is skipped, but the later handlers still run.
        boolean processFurtherExtensions = 
                EAIExtensionUtils.fireExtension(extension,18,0,args);
        
        EAIFrameWorkLogger.trace("Return value from custom-processing extension: ", 
                eaiDataExchange.getReturnValue());


		// Perform XSL transformation on the data 
		args = new Object[] {
			epnyUserCtx, eaiDataExchange,  
			consumerInfo.getXSLTransformationStyleSheet(),
			inData};
        // The handler gets its arguments directly; the array built just above, which adds the
        // stylesheet, goes only to the step 1 extension hook.
        consumerInfo.performXSLTransformation(epnyUserCtx, eaiDataExchange,inData);
        EAIFrameWorkLogger.trace("Return value from xslt handler: ", 
                eaiDataExchange.getReturnValue());
        if (processFurtherExtensions) {
            processFurtherExtensions = 
                EAIExtensionUtils.fireExtension(extension,18,1,args);

            EAIFrameWorkLogger.trace("Return value from xslt extension: ", 
                    eaiDataExchange.getReturnValue());
        }
		
		// Each later step gets a new array built from the same locals, so a handler or hook that
		// replaces an array slot does not pass that change on to the next step.
		args = new Object[] {
            epnyUserCtx, eaiDataExchange,inData,helperData};
		// Perform component specific pre-processing 
        consumerInfo.preProcessData(args);
        EAIFrameWorkLogger.trace("Return value from pre-processing handler: ", 
                eaiDataExchange.getReturnValue());
        if (processFurtherExtensions) {
            processFurtherExtensions = 
                EAIExtensionUtils.fireExtension(extension,18,2,args);

            EAIFrameWorkLogger.trace("Return value from pre-processing extension: ", 
                    eaiDataExchange.getReturnValue());
        }
			
		// Perform generic processing 
		args = new Object[] {
            epnyUserCtx, eaiDataExchange,inData,helperData
			};
        consumerInfo.processGenericData(args);
        EAIFrameWorkLogger.trace("Return value from generic header handler: ", 
                eaiDataExchange.getReturnValue());
        if (processFurtherExtensions) {
            processFurtherExtensions =
                EAIExtensionUtils.fireExtension(extension,18,3,args);
            EAIFrameWorkLogger.trace("Return value from generic header extension: ", 
                    eaiDataExchange.getReturnValue());
		}

		
		// Process consumer specific data. 
        args = new Object[] {
            epnyUserCtx, eaiDataExchange,inData,helperData                
        };
        consumerInfo.processConsumerSpecificData(args);
        EAIFrameWorkLogger.trace("Return value from business data handler: ", 
                eaiDataExchange.getReturnValue());
        if (processFurtherExtensions) {
            processFurtherExtensions =
                EAIExtensionUtils.fireExtension(extension,18,4,args);
            EAIFrameWorkLogger.trace("Return value from business data extension: ", 
                    eaiDataExchange.getReturnValue());
        }

		
		// Perform component specific post-processing 
        args = new Object[] {
            epnyUserCtx, eaiDataExchange,inData,helperData
        };
        consumerInfo.postProcessData(args);
        EAIFrameWorkLogger.trace("Return value from post-processing handler: ", 
                eaiDataExchange.getReturnValue());
        if (processFurtherExtensions) {
            processFurtherExtensions = 
                EAIExtensionUtils.fireExtension(extension,18,5,args);
            EAIFrameWorkLogger.trace("Return value from post-processing extension: ", 
                    eaiDataExchange.getReturnValue());
        }

        EAIFrameWorkLogger.trace("Finishing consuming XML message using consumer: " + consumerName);
        // The result is whatever return value the last step left in the exchange, paired with the
        // exchange's custom properties.
        return new ReturnValue(eaiDataExchange.getReturnValue(), eaiDataExchange.getCustomPropertiesMap());
    }

    /**
     * The consumer table is built before the service manager is fetched; a setup failure throws,
     * so no instance exists without its consumers.
     */
    public MessageConsumer(Metadata metadata) throws EAIError {
        _applicationName = metadata.getApplicationName();
        setupConsumerList(metadata);
        _mgr = EpnyServiceManagerFactory.getInstance();

    }
    
    /**
     * Returns only the value, so custom properties gathered by the handlers are dropped; use
     * consumeMessageParameter to keep them.
     */
    public Object consumeMessage(String consumerName,Object inData, Object helperData, boolean isTimeout) throws EAIError, EAIWarning {
        // Keeps the caller's application name so the finally block can put it back. Nested calls,
        // such as the String overload calling the Document overload, then leave the outer name in
        // place when they return.
        String oldApplicationName = EAIUtils.setApplicationNameInThreadLocal(_applicationName);
        try {
            final Parameter param = new Parameter(inData);
            Parameter retValue =  processMessage(consumerName,param,helperData, isTimeout);
            return retValue.getValue();
        } finally {
            EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
        }
	}
	
	/**
	 * Passes the Parameter through unchanged, so a ReturnValue's properties flow in and the
	 * returned ReturnValue carries the exchange's properties out; timeout is always false here.
	 */
	public Parameter consumeMessageParameter(String consumerName, Parameter param, Object helperData) throws EAIError, EAIWarning {
		String oldApplicationName = EAIUtils.setApplicationNameInThreadLocal(_applicationName);
		try {
			return processMessage(consumerName,param,helperData, false);
		} finally {
			EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
		}
	}	


	public Object consumeMessage(Document inData, Object helperData) throws EAIError, EAIWarning 
	{
		// Same as the three-argument form with isTimeout false.
		return consumeMessage(inData, helperData, false);
	}
	
    public Object consumeMessage(Document inData, Object helperData, boolean isTimeout) throws EAIError, EAIWarning 
    {
    	String oldApplicationName = EAIUtils.setApplicationNameInThreadLocal(_applicationName);
        try {        	
            // The consumer is chosen by the root element's name; for example, a document whose
            // root is <OrderIn> runs the consumer registered as "OrderIn".
            final Element rootElem = inData.getRootElement();
            final String consumerName = rootElem.getName();
            final Parameter param = new Parameter(inData);
            final Parameter retValue =  processMessage(consumerName,param, helperData, isTimeout);
            return retValue.getValue();
        } finally {
            EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
        }
    }


    public Object consumeMessage(String inData, Object helperData) throws EAIError, EAIWarning 
    {
        String oldApplicationName = EAIUtils.setApplicationNameInThreadLocal(_applicationName);
        try {
            // The string is turned into bytes with JDOMUtils' default encoding and parsed into a
            // JDOM document. An unsupported encoding is logged, and null is returned instead of an
            // exception.
            final ByteArrayInputStream inputStream = 
                new ByteArrayInputStream(
                        inData.getBytes(JDOMUtils.getDefaultEncoding()));
            Document receivedDocNode = JDOMUtils.getJdomDoc(inputStream);
            
            return consumeMessage(receivedDocNode, helperData);
        }
        catch (UnsupportedEncodingException e) {
            EAIFrameWorkLogger.errorLog(new EAIError(e));
            return null;
        }        
        finally {
            EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
        }
    }

    public static MessageConsumer getInstance(Metadata metadata) throws EAIError {
        // Null metadata is rejected with an error. Otherwise the cached instance for the
        // application name is returned, or a new one is built and cached.
        if (metadata == null)
            throw new EAIError("EAI_CANNOT_CREATE_XML_MESSAGE_CONSUMER",
                    "Cannot create XML message consumer with metadata: {0}.",
                    SuggestedCategory.EAI_FRAMEWORK,new Object[]{"NULL"});
        MessageConsumer messageConsumer  = 
            (MessageConsumer) _messageConsumers.get(metadata.getApplicationName());
        // The lookup and the put below are separate Hashtable calls.
        if (messageConsumer != null)
            return messageConsumer;
        messageConsumer = new MessageConsumer(metadata);
        _messageConsumers.put(metadata.getApplicationName(), messageConsumer);
        return messageConsumer;
    }
}
