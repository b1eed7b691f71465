/*
 * Holds the configuration of one message producer and runs its optional business-data and HTTP GET
 * parameter handlers by reflection. The constructor reads the producer name and both handler class
 * names from an EaiProducer. It traces them together with settings inherited from
 * MessageMetaDataInfo, then rejects a missing name. Each handler is resolved lazily in three
 * cached steps (class, then instance, then method) through loadClass, getClassInstance and
 * getMethod from the base class, so nothing is loaded until a process method is first called. The
 * protected getters supply the method names, argument types and configuration element names for
 * the other handler kinds.
 */
package com.quaretec.shr.eai.messagePublisher;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.MessageMetaDataInfo;
import com.quaretec.shr.eai.ModuleType;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.eai.producer.CustomProcessingProducer;
import com.quaretec.shr.eai.producer.GenericHeaderProducer;
import com.quaretec.shr.eai.producer.HTTPGetParamsConstructionProducer;
import com.quaretec.shr.eai.producer.PostProcessingProducer;
import com.quaretec.shr.eai.producer.PreProcessingProducer;
import com.quaretec.shr.metadata.objects.generated.np.EaiProducer;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProducerInfo extends MessageMetaDataInfo
{
	private String    _messageProducerName;

	private String    _producerClassName          ;
	private Class     _producerClass              ;
	private Object    _producerSpecificClassInstance    ;
	/**
	 * Cached reflective handle for the business-data method; it stays null until the first lookup
	 * and is reused after that.
	 */
	protected Method    _specificMessageProducerMethod;  // e.g. businessDataProcess()

	/**
	 * Read from the http_get_params_construction_handler entry; when null,
	 * getHttpGetParamsProcessClass returns null instead of loading anything.
	 */
	private String      _httpGetParamsProcessorClassName;
	private Class       _httpGetParamsProcessorClass;
	private Object      _httpGetParamsProcessorClassInstance;
	protected Method    _httpGetParamsProcessorProducerMethod;

	private ModuleType _moduleType;


	private void validateData() throws EAIError
	{
		// Only a null name fails here; an empty string passes this check.
		if 	(_messageProducerName == null)
			throw new EAIError("EAI_EMPTY_MESSAGE_NAME",
					"The XML Message Name is empty.",
					SuggestedCategory.EAI_FRAMEWORK);
	}

	private Method getProducerSpecificClassMethod()
	throws EAIError
	{
		// A null result from getMethod is not cached, so the lookup is repeated on every call
		// until it yields a method.
		if (_specificMessageProducerMethod == null)
		{
			_specificMessageProducerMethod =
				getMethod (getProducerClass(),
				           "businessDataProcess",
				           BusinessDataProducer.STRING_METHOD_ARGS);
		}

		return _specificMessageProducerMethod;
	}

	private Object getProducerSpecificClassInstance() 
	throws EAIError
	{
		// The handler object is created once per ProducerInfo and reused for every later
		// invocation, so any fields it holds persist between messages.
		if (_producerSpecificClassInstance == null)
			_producerSpecificClassInstance = getClassInstance(getProducerClass());

		return _producerSpecificClassInstance;
	}

	public ProducerInfo(EaiProducer producer)
			throws EAIError
	{
		super(producer);
		_messageProducerName        = producer.getEaiProducerName();
		// A null handler name is treated by the getters below as "no handler", not as an error.
		_producerClassName =        producer.getProducerHandlerValue(ProducerXMLElements.PRODUCER_MODULE);
		_httpGetParamsProcessorClassName =        producer.getProducerHandlerValue(ProducerXMLElements.HTTP_GET_PARAMS_MODULE);
		

		EAIFrameWorkLogger.trace (
				"\n\tInitializing Producer: " + _messageProducerName +
				"\n\t\tbusiness data producer class: " + _producerClassName +
				"\n\t\tgeneric header producer class: " + _genericMessageHeaderClassName +
				"\n\t\tpublic id: " + _publicId +
				"\n\t\tsystem id: " + _systemId +
				"\n\t\tlocal dtd: " + _localDtd +
				"\n\t\tpost processor class: " + _postProcessorClassName +
				"\n\t\tpre processor class: " + _preProcessorClassName +
				"\n\t\tXSL Transformation class: " + _XSLTransformationClassName +
				"\n\t\tXSL XSL StyleSheet: " + _xslTransformer.getXSLStyleSheet() +
				"\n\t\tcustom processor class: " + _customProcessorClassName +
				"\n\t\thttp get params process class: " + _httpGetParamsProcessorClassName
		);

		// Runs after the trace, so a producer with no name is still logged before the EAIError is
		// raised.
		validateData();
	}




	public String getProducerName()
	{
		return _messageProducerName;
	}


	/*
	 * we need to load the class for the message producer
	 */
	public Class getProducerClass()
	throws EAIError
	{
		// if no business data producer was specified .....
		if (_producerClassName == null)
			return null;

		// Loaded on first request and cached; later calls return the same Class object without
		// loading it again.
		if (_producerClass == null)
			_producerClass = loadClass(_producerClassName);

		return _producerClass;
	}

	public String getProducerClassName()
	{
		return _producerClassName;
	}




	public void processProducerSpecificData(Object[] builderArgs)
	throws EAIError, EAIWarning
	{
		try
		{
			// Resolving the method already loads the handler class; the handler instance is only
			// created further down, once a method has been found.
			Method mthd = getProducerSpecificClassMethod();

			// if not defined .....
			if (mthd == null)
			{
				EAIFrameWorkLogger.trace("Do not need to produce business data - skipping it.");
				return;
			}

			EAIFrameWorkLogger.trace(
				"Producing business data part of message using class " +
				this.getClass().getName());

			// builderArgs is passed straight to Method.invoke, so it must match
			// BusinessDataProducer.STRING_METHOD_ARGS in count and type; a mismatch raises
			// IllegalArgumentException, which the catches below do not wrap.
			mthd.invoke(getProducerSpecificClassInstance(),
			            builderArgs);
		}
		catch (IllegalAccessException iae)
		{
			throw new EAIError("EAI_SPECIFIEC_HEADER_PRODUCER_METHOD_INVOCATION_ERROR",
			                   "Unable to invoke method for specific XML Header Producer: {0}",
			                   SuggestedCategory.EAI_FRAMEWORK, iae, new Object[] {getProducerName()});
		}
		catch (InvocationTargetException ite)
		{
			// InvocationTargetException carries the exception thrown inside the handler itself; it
			// is kept as the cause of the EAIError, with the producer name filling {0}.
			throw new EAIError("EAI_SPECIFIEC_HEADER_PRODUCER_METHOD_INVOCATION_ERROR",
			                   "Unable to invoke method for specific XML Header Producer: {0}",
			                   SuggestedCategory.EAI_FRAMEWORK, ite, new Object[] {getProducerName()});
		}

	}

	/**
	 * These hooks and the ones that follow give, for each optional handler kind of a producer, the
	 * method name to call, its argument types and the configuration element that names its class.
	 */
	protected String getGenericMssgFormatterMethodName()
	{
		return "genericHeaderProcess";
	}

	protected Class [] getGenericMssgFormatterMethodArgs()
	{
		return GenericHeaderProducer.METHOD_ARGS;

	}

	protected String getXMLGenericHeaderElementName()
	{
		return ProducerXMLElements.GENERIC_HEADER_MODULE;
	}

	protected String getPostProcessorMethodName()
	{
		return "postProcess";
	}

	protected Class [] getPostProcessorMethodArgs()
	{
		return PostProcessingProducer.METHOD_ARGS;

	}
	protected String getPostProcessorElementName()
	{
		return ProducerXMLElements.POST_PROCESSOR_MODULE;
	}

	protected String getPreProcessorMethodName()
	{
		return "preProcess";
	}

	protected Class [] getPreProcessorMethodArgs()
	{
		return PreProcessingProducer.METHOD_ARGS;

	}
	protected String getPreProcessorElementName()
	{
		return ProducerXMLElements.PRE_PROCESSOR_MODULE;
	}


	protected String getXSLTransformationElementName()
	{
		return ProducerXMLElements.XSLT_TRANSFORMATION_ROOT_ELEMENT;
	}




	/**
	 * For producers the module name used in messages is simply the producer name.
	 */
	protected String getModuleName()
	{
		return getProducerName();
	}


	protected ModuleType getModuleType()
	{
	    // Created on first use; if ModuleType throws EAIError, the error is dropped, null is
	    // returned, and creation is tried again on the next call.
	    if (_moduleType == null)
	    {
	        try
	        {
	            _moduleType = new ModuleType("producer");
	        }
	        catch (EAIError e)
	        {
	        }
	    }
		return _moduleType;
	}


	protected String getPublicIdName()
	{
		return ProducerXMLElements.PUBLIC_ID_MODULE;
	}

	protected String getSystemIdName()
	{
		return ProducerXMLElements.SYSTEM_ID_MODULE;
	}

	protected String getLocalDtdName()
	{
		return ProducerXMLElements.LOCAL_DTD_MODULE;
	}


	protected String getCustomProcessorMethodName()
	{
		return "customProcess";
	}


	protected Class[] getCustomProcessorMethodArgs()
	{
		return  CustomProcessingProducer.METHOD_ARGS;
	}


	protected String getCustomProcessorElementName()
	{
		return ProducerXMLElements.CUSTOM_PROCESSOR_MODULE;

	}

	protected String getHttpGetParamProcessorMethodName()
	{
		return "httpGetParamsConstructionProcess";
	}

	protected Method getHttpGetParamProcessorMethod()
	throws EAIError
	{
		// Uses the same lazy caching as the business-data method: only a non-null result is
		// stored.
		if (_httpGetParamsProcessorProducerMethod == null)
		{
			_httpGetParamsProcessorProducerMethod =
				getMethod (getHttpGetParamsProcessClass(),
				           getHttpGetParamProcessorMethodName(),
				           getHttpGetParamProcessorMethodArgs());
		}

		return _httpGetParamsProcessorProducerMethod;
	}

	protected Class[] getHttpGetParamProcessorMethodArgs()
	{
		return HTTPGetParamsConstructionProducer.METHOD_ARGS;
	}

	protected String getHttpGetParamProcessorElementName()
	{
		return ProducerXMLElements.HTTP_GET_PARAMS_MODULE;
	}


	public Class getHttpGetParamsProcessClass()
	throws EAIError
	{
		// if no processor defined .....
		if (_httpGetParamsProcessorClassName == null)
			return null;

		if (_httpGetParamsProcessorClass == null)
			_httpGetParamsProcessorClass
			= loadClass(_httpGetParamsProcessorClassName);

		return _httpGetParamsProcessorClass;
	}

	protected Object getHttpGetParamsProcessorClassInstance()
	throws EAIError
	{
		// Only reached from constructHttpGetParams after a method has been found, so the handler
		// class is known here.
		if (_httpGetParamsProcessorClassInstance== null)
			_httpGetParamsProcessorClassInstance= getClassInstance(getHttpGetParamsProcessClass());

		return _httpGetParamsProcessorClassInstance;
	}

	public void constructHttpGetParams(Object[] builderArgs)
	throws EAIError
	{
		try
		{
			// A null method means there is nothing to run, and the call returns without creating
			// the handler instance.
			Method mthd = getHttpGetParamProcessorMethod();

			// if not defined .....
			if (mthd == null)
			{
				EAIFrameWorkLogger.trace("Do not need construct http get params.");
				return;
			}

			EAIFrameWorkLogger.trace(
				"Construct http get params using method " + mthd.toString());

			mthd.invoke(getHttpGetParamsProcessorClassInstance(),
			            builderArgs);
		}
		catch (IllegalAccessException iae)
		{
			// Both reflection failures map to the same EAIError code, with module type and
			// producer name as {0} and {1}; the original exception is kept as the cause.
			throw new EAIError("EAI_HTTP_GET_PARAMS_PROCESSOR_METHOD_INVOCATION_ERROR",
			                   "Unable to invoke method for http-get-params-processor Message {0} : {1}",
			                   SuggestedCategory.EAI_FRAMEWORK, iae, new Object[] {getModuleType(), getModuleName()});
		}
		catch (InvocationTargetException ite)
		{
			throw new EAIError("EAI_HTTP_GET_PARAMS_PROCESSOR_METHOD_INVOCATION_ERROR",
			                   "Unable to invoke method for  http-get-params-processor Message {0} : {1}",
			                   SuggestedCategory.EAI_FRAMEWORK, ite, new Object[] {getModuleType(), getModuleName()});
		}

	}

}
