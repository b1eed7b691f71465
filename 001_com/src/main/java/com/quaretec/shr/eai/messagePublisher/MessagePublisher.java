package com.quaretec.shr.eai.messagePublisher;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.extensions.EAIExtensionUtils;
import com.quaretec.shr.eai.qos.QOSImpl;
import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.ecs.access.eai.EAINoResponseReceived;
import com.quaretec.shr.ecs.access.http.HttpGetParamsInfo;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EaiProducer;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Hashtable;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Per-application publisher that passes outbound data through the producer's handler stages and
 * extension hooks, then sends the result to an ECS service.
 */
public class MessagePublisher {

	public static Hashtable _messagePublishers = new Hashtable();
	public static String XML_PRODUCER_LIST = "producers.xml";

	/**
	 * Maps producer name to ProducerInfo. It is built once in the constructor, and a duplicate
	 * name keeps only the last entry.
	 */
	private Hashtable _producersList = new Hashtable();

	private String _applicationName = null;

	private EpnyServiceManager _mgr = null;

	/**
	 * retrieve read producer metadata, load into memory and create handlers.
	 */
	private void setupProducerList(Metadata metadata) throws EAIError {
		metadata = EAIUtils.getLoadedMetadata(metadata);
		EaiProducer producers[] = metadata.getMetaFactory().getEaiProducerFactory().getAll();

		for (int i = 0; i < producers.length; i++) {
			_producersList.put(producers[i].getEaiProducerName(), new ProducerInfo(producers[i]));
		}
	}

	public MessagePublisher(Metadata metadata) throws EAIError {
		_applicationName = metadata.getApplicationName();
		setupProducerList(metadata);
		_mgr = EpnyServiceManagerFactory.getInstance();
	}

	/**
	 * Returns true only when the service's native port has protocol type 6 and its handle's
	 * operationName is "sendHttpGet". An unknown service URI throws instead of returning false.
	 */
	private boolean checkUsingHttpGet(String serviceURL) throws EAIError {
		Service service = ServiceFactory.getService(serviceURL);
		if (service == null)
			throw new EAIError("EXP_WRONG_CONFIGURATION", "Cannot find ECS service - {0}. Please verify that the ECS service defined in EAMetadata.xml and the Service Uri for the ECS Connector Definition match.", new Object[]{serviceURL});

		if (service.getNativePort().getProtocolType().getType() != ProtocolType.HTTP)
			return false;
		String opName = service.getNativePort().getHandle().get("operationName");

		if (opName.equals("sendHttpGet"))
			return true;

		return false;
	}

	/**
	 * @param producerInput
	 *            is the Object literals of Entities (Java Types), that is part
	 *            of the XML document.
	 * @param serviceURI
	 *            URI of the ECS service (and optionally the operations, usually
	 *            for webservice based protocol. This param should ideally be
	 *            obtained from the Eai metadata.xml file.
	 * 
	 *            For webservice based ECS connectors used with EAI, this is the
	 *            full service end point (the reference data element
	 *            SERVICE_END_POINT of ECS connector) of the service object
	 * 
	 * @throws EAIError
	 * @throws EAIWarning
	 */
	private Parameter publishMessageParameter(String sessionId, String producerName, Document jdomDoc, Object producerInput, String serviceURI, String methodName, boolean reqResp) throws EAIError, EAIWarning {
		EAIFrameWorkLogger.trace("Starting publishing XML message using producer: " + producerName + " to service: " + serviceURI + " method: " + methodName);

        EpnyUserContext epnyUserCtx = 
            _mgr.getUserContext();

		// Set the application name for this thread
		String oldApplicationName = EAIUtils.setApplicationNameInThreadLocal(_applicationName);

		// The thread-local application name set just above is restored in finally, even when a
		// stage or the ECS call throws.
		try {
                    // An explicit producerName takes precedence. Otherwise the root element name
                    // of the document names the producer.
                    if (producerName == null && jdomDoc != null) {
                        final Element rootElem = jdomDoc.getRootElement();
                        producerName = rootElem.getName();
                    }
                    ProducerInfo producerInfo = null;
                    if (producerName != null) {
                        // A name with no configured producer fails here, before any stage or ECS
                        // call runs.
                        producerInfo = (ProducerInfo) _producersList.get(producerName);
                        if (producerInfo == null)
                            
                            throw new EAIError("EAI_MODULE_MISSING", "Module corresponding to {0} not specified in XML file.", SuggestedCategory.EAI_FRAMEWORK, new Object[]{producerName});
                    }
                    
                    EAIDataExchange eaiDataExchange = new EAIDataExchange();
                    // A supplied document seeds the return value, so the stages work on it from
                    // the start.
                    if (jdomDoc != null)
                        eaiDataExchange.setReturnValue(jdomDoc);
                    
                    IExtension extension = EAIExtensionUtils.getExtension(producerInfo);
                    eaiDataExchange.setQOS(new QOSImpl(serviceURI));
                
                    // Stages run in this order: pre, generic, producer-specific, post, XSLT,
                    // custom, then HTTP GET params. This is not the order the consumer uses. Every
                    // handler always runs. The extension hooks (event 17, stages 0 to 6) run only
                    // while every earlier hook has returned true, and the first hook always fires.
                    Object args[] = {	epnyUserCtx, eaiDataExchange, producerInput };
                    // Perform Component specific pre-processing
                    producerInfo.preProcessData(args);
                    EAIFrameWorkLogger.trace("Return value after pre-processing handler: ", eaiDataExchange.getReturnValue());
                    boolean processFurtherExtensions = 
                            EAIExtensionUtils.fireExtension(extension,17,0,args);
                    EAIFrameWorkLogger.trace("Return value from pre-processing extension: ", eaiDataExchange.getReturnValue());

                    
                    // Perform generic processing
                    args = new Object[] { epnyUserCtx, eaiDataExchange, producerInput };
                    producerInfo.processGenericData(args);
                    EAIFrameWorkLogger.trace("Return value from generic header handler: ", eaiDataExchange.getReturnValue());
                    if (processFurtherExtensions) {
                        processFurtherExtensions = 
                            EAIExtensionUtils.fireExtension(extension,17,1,args);
                        EAIFrameWorkLogger.trace("Return value from generic header extension: ", eaiDataExchange.getReturnValue());
                    }

                    // Perform producer specific processing
                    args = new Object[] {   epnyUserCtx, eaiDataExchange, producerInput };
                    producerInfo.processProducerSpecificData(args);
                    EAIFrameWorkLogger.trace("Return value from business data handler: ", eaiDataExchange.getReturnValue());
                    if (processFurtherExtensions) {
                        processFurtherExtensions = 
                            EAIExtensionUtils.fireExtension(extension,17,2,args);
                        EAIFrameWorkLogger.trace("Return value from business data extension: ", eaiDataExchange.getReturnValue());
                    }
                    
					
		//	 Perform component specific post-processing 
                    args = new Object[] {   epnyUserCtx, eaiDataExchange, producerInput };
                    producerInfo.postProcessData(args);
                    EAIFrameWorkLogger.trace("Return value from post-processing handler: ", eaiDataExchange.getReturnValue());
                    if (processFurtherExtensions) {
                        processFurtherExtensions = 
                            EAIExtensionUtils.fireExtension(extension,17,3,args);
                        EAIFrameWorkLogger.trace("Return value from posst-processing extension: ", eaiDataExchange.getReturnValue());
                    }
			
		// Perform XSL transformation on the data 
                    args = new Object[] {
                        epnyUserCtx, eaiDataExchange, producerInfo.getXSLTransformationStyleSheet(), producerInput};
                    // This stage's hook args carry the producer's stylesheet in slot 2, unlike the
                    // three-element arrays used by the other stages.
                    producerInfo.performXSLTransformation(epnyUserCtx, eaiDataExchange,producerInput);
                    EAIFrameWorkLogger.trace("Return value from xslt handler: ", eaiDataExchange.getReturnValue());
                    if (processFurtherExtensions) {
                        processFurtherExtensions = EAIExtensionUtils.fireExtension(extension,17,4,args);
                        EAIFrameWorkLogger.trace("Return value from xslt extension: ", eaiDataExchange.getReturnValue());
                    }

						
					// Perform component specific custom-processing 
                    args = new Object[] {   epnyUserCtx, eaiDataExchange, producerInput};
                    producerInfo.customProcessData(args);
                    EAIFrameWorkLogger.trace("Return value from custom-processing handler: ", eaiDataExchange.getReturnValue());
                    if (processFurtherExtensions) {
                        processFurtherExtensions = 
                                EAIExtensionUtils.fireExtension(extension,17,5,args);
                        EAIFrameWorkLogger.trace("Return value from custom-processing extension: ", eaiDataExchange.getReturnValue());
                    }

                    args   = new Object[] {     epnyUserCtx,eaiDataExchange,producerInput          };
                    // The HTTP GET handler leaves an HttpGetParamsInfo under "HTTP_Get_Params" in
                    // the exchange. Here it is read only for tracing.
                    producerInfo.constructHttpGetParams(args);
                    HttpGetParamsInfo httpGetParamsInfo = (HttpGetParamsInfo) eaiDataExchange.getCustomProperty("HTTP_Get_Params");
                    EAIFrameWorkLogger.trace("Return value from http get-header handler: ", httpGetParamsInfo);
                    if (processFurtherExtensions) {
                        httpGetParamsInfo = (HttpGetParamsInfo) eaiDataExchange.getCustomProperty("HTTP_Get_Params");
                        processFurtherExtensions = EAIExtensionUtils.fireExtension(extension,17,6,args);
                        EAIFrameWorkLogger.trace("Return value from http get-header extension: ", httpGetParamsInfo);
                    }

                    final String httpUriPrefix = "";
                    Object objToPublish = null;
                    // Stages can redirect the call. An ECS connector URI or method name set on the
                    // exchange replaces the caller's values, but the QOS object was already built
                    // from the original serviceURI.
                    if (eaiDataExchange.getECSConnectorURI() != null)
                        serviceURI = eaiDataExchange.getECSConnectorURI();
                    // If no stage left a return value, the raw producerInput is sent unchanged.
                    // Otherwise the transformed value is sent and producerInput is not.
                    if (eaiDataExchange.getReturnValue() == null)
                        objToPublish = producerInput;
                    else
                        objToPublish = eaiDataExchange.getReturnValue();
					
                    if (eaiDataExchange.getMethodName() != null)
                        methodName = eaiDataExchange.getMethodName();

                    // The same custom properties go with the outbound call and are then appended
                    // to a ReturnValue reply. Other Parameter replies get no properties.
                    HashMap customPropertiesMap =  eaiDataExchange.getCustomPropertiesMap();
                    if (customPropertiesMap == null)
                        customPropertiesMap = new HashMap();

                    EAIFrameWorkLogger.trace("Finishing producing XML message to service: " + serviceURI + " method: " + methodName);
                    Parameter param;
                    param = makeECSCall(sessionId, serviceURI, methodName, objToPublish, reqResp, customPropertiesMap);
                    if (param instanceof ReturnValue) {
                        ReturnValue retVal = (ReturnValue) param;
                        retVal.appendCustomReturnProperties(customPropertiesMap);
                    }
                    return param;
		} finally {
			EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
		}

	}

	/**
	 * @param sessionId
	 * @param jdomDoc  XML document whose root element names the EAI producer
	 * @param producerInput 
	 * @param serviceURI
	 * @param methodName
	 * @param reqResp do we want request response?
	 * @return the response from the call to the ECS.
	 * @throws EAIError
	 * @throws EAIWarning
     */
	public Object publishMessage(String sessionId, Document jdomDoc, Object producerInput, String serviceURI, String methodName, boolean reqResp) throws EAIError, EAIWarning {
		// The producer is taken from the document's root element name.
		Parameter retVal = publishMessageParameter(sessionId, null, jdomDoc, producerInput, serviceURI, methodName, reqResp);
		return retVal.getValue();
	}

	/**
	 * @param sessionId
	 * @param producerName  Name of the EAI producer defined in the metadata.
	 * @param producerInput 
	 * @param serviceURI
	 * @param methodName
	 * @param reqResp do we want request response?
	 * @return the response from the call to the ECS
	 * @throws EAIError
	 * @throws EAIWarning
     */
	public Object publishMessage(String sessionId, String producerName, Object producerInput, String serviceURI, String methodName, boolean reqResp) throws EAIError, EAIWarning {
		// The producer is named directly, and no document seeds the exchange.
		Parameter retVal = publishMessageParameter(sessionId, producerName, null, producerInput, serviceURI, methodName, reqResp);
		return retVal.getValue();
	}

	/**
	 * @param sessionId
	 * @param jdomDoc  XML document whose root element names the EAI producer
	 * @param producerInput 
	 * @param serviceURI
	 * @param methodName
	 * @param reqResp do we want request response?
	 * @return the response from the call to the ECS, as a Parameter
	 * @throws EAIError
	 * @throws EAIWarning
     */
	public Parameter publishMessageParameter(String sessionId, Document jdomDoc, Object producerInput, String serviceURI, String methodName, boolean reqResp) throws EAIError, EAIWarning {
		return publishMessageParameter(sessionId, null, jdomDoc, producerInput, serviceURI, methodName, reqResp);
	}

	/**
	 * @param sessionId
	 * @param producerName  Name of the EAI producer defined in the metadata.
	 * @param producerInput 
	 * @param serviceURI
	 * @param methodName
	 * @param reqResp do we want request response?
	 * @return the response from the call to the ECS, as a Parameter
	 * @throws EAIError
	 * @throws EAIWarning
     */
	public Parameter publishMessageParameter(String sessionId, String producerName, Object producerInput, String serviceURI, String methodName, boolean reqResp) throws EAIError, EAIWarning {
		return publishMessageParameter(sessionId, producerName, null, producerInput, serviceURI, methodName, reqResp);
	}


	/**
	 * @param metadata
	 * @return an instance of the message publisher
	 * @throws EAIError
     */
	static public MessagePublisher getInstance(Metadata metadata) throws EAIError {
		// One instance per application name. Null metadata is rejected.
		if (metadata == null)
			throw new EAIError("EAI_CANNOT_CREATE_XML_MESSAGE_PUBLISHER", "Cannot create XML message publisher with metadata: {0}.", SuggestedCategory.EAI_FRAMEWORK, new Object[]{"NULL"});

		MessagePublisher messagePublisher = (MessagePublisher) _messagePublishers.get(metadata.getApplicationName());
		if (messagePublisher != null)
			return messagePublisher;

		messagePublisher = new MessagePublisher(metadata);
		_messagePublishers.put(metadata.getApplicationName(), messagePublisher);
		return messagePublisher;
	}

	/**
	 * A null URI and an unregistered service are both rejected before any call is made.
	 * EAINoResponseReceived is wrapped as EAI_COMM_ERROR, with the service URI in the message.
	 */
	private static Parameter makeECSCall(String sessionId, String serviceURI, String methodName, Object objToPublish,  boolean reqResp, HashMap customPropertiesMap) throws EAIError {
		EAIAccess eaiAccess = new EAIAccess();
		Parameter receivedValue = null;
		if (serviceURI == null)
			throw new EAIError("EAI_SERVICE_NOT_SPECIFIED", "No ECS service is specified");
		Service service = ServiceFactory.getService(serviceURI);
		if (service == null)
			throw new EAIError("EAI_SERVICE_NOT_FOUND", "Service not found with URI {0}.", new Object[]{serviceURI});
		
		try {
			receivedValue = eaiAccess.getSyncResponseParameter(sessionId, serviceURI, methodName, objToPublish, reqResp, customPropertiesMap);
		} catch (EAINoResponseReceived exp) {
			throw new EAIError("EAI_COMM_ERROR", "Error while publishing to serviceURI: {0} ", SuggestedCategory.EAI_FRAMEWORK, exp, new Object[]{serviceURI});
		}
		return receivedValue;
	}

	/**
	 * The generated id is meant to be passed as sessionId to a series of publishes, then released
	 * with endExternalBusinessSession.
	 */
	public String beginExternalBusinessSession()
	{
		return ECSIdGenerator.generateSessionId();
	}
	
	public void endExternalBusinessSession(String sessionId)
	{
		ECSSessionController.cleanupSession(sessionId);
	}
}
