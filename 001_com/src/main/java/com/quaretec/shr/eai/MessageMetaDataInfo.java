/*
 * Holds the handler settings of one EAI consumer or producer and calls the configured handler
 * classes by reflection. A subclass supplies the element names used to look up each setting
 * through abstract methods, along with each handler's method name and parameter types. The
 * constructors read the settings through those element names, so the abstract methods run during
 * construction. Each of the five handlers (generic header, pre-processor, post-processor, XSL
 * transformation, custom processor) follows the same lazy chain: a class name is loaded into a
 * Class, and that Class yields one cached instance and a cached Method. A handler whose class name
 * is null yields no Method, and its process call only traces and returns.
 */
package com.quaretec.shr.eai;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xslt.XSLTransformation;
import com.quaretec.shr.eai.xslt.XSLTransformer;
import com.quaretec.shr.metadata.objects.generated.np.EaiConsumer;
import com.quaretec.shr.metadata.objects.generated.np.EaiProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class MessageMetaDataInfo
{
	// Information about GenericMessageHeader class
	protected String   _genericMessageHeaderClassName;
	/**
	 * Filled on the first getGenericMessageHeaderClass call and reused afterwards. The instance
	 * and Method below are likewise filled once by their getters; the other handler groups follow
	 * the same pattern.
	 */
	protected Class    _genericMessageHeaderClass;
	protected Object   _genericMessageHeaderClassInstance;
	protected Method   _genericMessageHeaderClassMethod;
	
	// Information about PostProcessor Class
	protected String  _postProcessorClassName;
	protected Class   _postProcessorClass;
	protected Object  _postProcessorClassInstance;
	protected Method  _postProcessorClassMethod;
	
	// Information about PreProcessor Class
	protected String  _preProcessorClassName;
	protected Class   _preProcessorClass;
	protected Object  _preProcessorClassInstance;
	protected Method  _preProcessorClassMethod;
	
	// Information about XSLTransformation Class
	protected String  _XSLTransformationClassName;
	protected Class   _XSLTransformationClass;
	protected Object  _XSLTransformationClassInstance;
	protected Method  _XSLTransformationClassMethod;
	/**
	 * Built from the XSL handler element. It yields both the transformer class name read in the
	 * constructors and the stylesheet passed on each transformation.
	 */
	protected XSLTransformer       _xslTransformer;
	protected String  _publicId;
	protected String  _systemId;
	protected String _localDtd;
	
	// Information about Custom Processor Class
	protected String  _customProcessorClassName;
	protected Class   _customProcessorClass;
	protected Object  _customProcessorClassInstance;
	protected Method  _customProcessorClassMethod;
	
	/**
	 * Only one of these two is set, by whichever constructor ran; getObjectId checks the consumer
	 * first.
	 */
	protected EaiProducer _eaiProducer;
	protected EaiConsumer _eaiConsumer;

	/**
	 * Class.forName resolves the name with this class's loader and initializes the class. A
	 * missing class becomes EAIError EAI_CLASS_LOADING_ERROR with the name as its message
	 * argument.
	 */
	protected Class loadClass(String name) throws EAIError
	{
		Class klass = null;
		try
		{
			klass = Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw new EAIError("EAI_CLASS_LOADING_ERROR",
							   "Unable to load class: {0}",
				               SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{name});
		}
		return klass;
	}

	protected Method getMethod(Class klass, String methodName, Class[] args) throws EAIError
	{
		Method method = null;
		// A null class, name or argument list yields null instead of an error. A null class means
		// no handler is configured, and the process methods treat a null Method as "skip".
		if ((klass != null) && (methodName != null) && (args != null))
		{
			try
			{
				// Class.getMethod finds only public methods, including inherited ones, and the
				// parameter types must match args exactly.
				method = klass.getMethod(methodName, args);
			}
			catch (NoSuchMethodException ex)
			{
				throw new EAIError("EAI_METHOD_GETTING_ERROR",
								   "Unable to get method {0}.{1}",
								   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{klass, methodName});
			}
		}
		return method;
	}

	/**
	 * Needs an accessible no-argument constructor; both failure types map to the same error code.
	 * The process methods call the instance getters only after a non-null Method was found, so
	 * klass is non-null on those paths.
	 */
	protected Object getClassInstance(Class klass) throws EAIError
	{
		Object obj = null;
		try
		{
			obj = klass.newInstance();
		}
		catch (InstantiationException ex)
		{
			throw new EAIError("EAI_CLASS_INSTANTIATION_ERROR",
							   "Unable to instantiate class: {0}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{klass});
		}
		catch (IllegalAccessException ex)
		{
			throw new EAIError("EAI_CLASS_INSTANTIATION_ERROR",
							   "Unable to instantiate class: {0}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{klass});
		}
		return obj;
	}


	protected Method getGenericMessageHeaderClassMethod() throws EAIError
	{
		// The result is cached only when found. With no handler configured the lookup returns
		// null, so it runs again on every call.
		if (_genericMessageHeaderClassMethod == null)
			_genericMessageHeaderClassMethod = getMethod(getGenericMessageHeaderClass(), getGenericMssgFormatterMethodName(), getGenericMssgFormatterMethodArgs());
		return _genericMessageHeaderClassMethod;
	}
	protected Object getGenericMessageHeaderClassInstance() throws EAIError
	{
		if (_genericMessageHeaderClassInstance == null)
			_genericMessageHeaderClassInstance = getClassInstance(getGenericMessageHeaderClass());
		return _genericMessageHeaderClassInstance;
	}
	
	/**
	 * Only reads configuration and loads no class, so a misspelled handler class name surfaces on
	 * first use as EAI_CLASS_LOADING_ERROR. The abstract name getters run here, before any
	 * subclass constructor body, so they cannot rely on subclass instance fields.
	 */
	protected MessageMetaDataInfo(EaiConsumer consumer)
	{
		_eaiConsumer = consumer;

		_genericMessageHeaderClassName = consumer.getConsumerHandlerValue(getXMLGenericHeaderElementName());
		_postProcessorClassName        = consumer.getConsumerHandlerValue(getPostProcessorElementName());
		_preProcessorClassName         = consumer.getConsumerHandlerValue(getPreProcessorElementName());
		// The transformer receives the whole handler element rather than a single value, because
		// both the class name and the stylesheet are taken from it.
		_xslTransformer = new XSLTransformer(consumer.getConsumerHandler(getXSLTransformationElementName()));
		_XSLTransformationClassName = _xslTransformer.getXSLTransformerClassName();
		_publicId                  = consumer.getConsumerHandlerValue(getPublicIdName());
		_systemId                  = consumer.getConsumerHandlerValue(getSystemIdName());
		_localDtd = consumer.getConsumerHandlerValue(getLocalDtdName());
		_customProcessorClassName      = consumer.getConsumerHandlerValue(getCustomProcessorElementName());
	}

	/**
	 * Mirrors the consumer constructor using the producer's handler lookups, so both paths fill
	 * the same fields.
	 */
	protected MessageMetaDataInfo(EaiProducer producer)
	{
		_eaiProducer = producer;
		
		_genericMessageHeaderClassName = producer.getProducerHandlerValue(getXMLGenericHeaderElementName());
		_postProcessorClassName        = producer.getProducerHandlerValue(getPostProcessorElementName());
		_preProcessorClassName         = producer.getProducerHandlerValue(getPreProcessorElementName());
		_xslTransformer = new XSLTransformer(producer.getProducerHandler(getXSLTransformationElementName()));
		_XSLTransformationClassName = _xslTransformer.getXSLTransformerClassName();
		_publicId                  = producer.getProducerHandlerValue(getPublicIdName());
		_systemId                  = producer.getProducerHandlerValue(getSystemIdName());
		_localDtd = producer.getProducerHandlerValue(getLocalDtdName());
		_customProcessorClassName      = producer.getProducerHandlerValue(getCustomProcessorElementName());
	}

	/**
	 * Element names used as keys into the consumer's or producer's handler values; the
	 * constructors call them.
	 */
	protected abstract String getXMLGenericHeaderElementName();
	protected abstract String getPostProcessorElementName();
    protected abstract String getPreProcessorElementName();
	protected abstract String getXSLTransformationElementName();
	protected abstract String getModuleName();
    protected abstract ModuleType getModuleType();
    
	/**
	 * The name and parameter types used to find the generic header method; getMethod needs an
	 * exact type match.
	 */
	protected abstract String getGenericMssgFormatterMethodName();
    protected abstract Class[] getGenericMssgFormatterMethodArgs();
	
    protected abstract String getPostProcessorMethodName();
    protected abstract Class[] getPostProcessorMethodArgs();

    protected abstract String getPreProcessorMethodName();
    protected abstract Class[] getPreProcessorMethodArgs();

    /**
     * Default for every subclass. It pairs with XSLTransformation.METHOD_ARGS, which must match
     * the four values built in performXSLTransformation.
     */
    protected String getXSLTransformationMethodName() {
    	return "xslTransform";
	}
    protected Class[] getXSLTransformationMethodArgs(){
		return XSLTransformation.METHOD_ARGS;
	}

    protected abstract String getPublicIdName();
    protected abstract String getSystemIdName();
	protected abstract String getLocalDtdName();
	protected abstract String getCustomProcessorElementName();
    protected abstract String getCustomProcessorMethodName();
    protected abstract Class[] getCustomProcessorMethodArgs();

	/**
	 * The consumer's id is used when a consumer is set; otherwise the producer's id is returned.
	 */
	public GUID getObjectId ()
	{
		if(_eaiConsumer != null)
			return _eaiConsumer.getIDasGUID();
		return _eaiProducer.getIDasGUID();
	} 

    // Information about GenericMessageHeader class
    public Class getGenericMessageHeaderClass() throws EAIError {
		// A null name means no handler, so null is returned without trying to load anything.
		if (_genericMessageHeaderClassName == null)
			return null;
		if (_genericMessageHeaderClass == null)
			_genericMessageHeaderClass = loadClass(_genericMessageHeaderClassName);
		return _genericMessageHeaderClass;
	}
	public String getGenericMessageHeaderClassName() {
		return _genericMessageHeaderClassName;
	}
	/**
	 * args go unchanged to Method.invoke, so their count and types must fit
	 * getGenericMssgFormatterMethodArgs.
	 */
	public void processGenericData(Object[] args) 
						throws EAIError, EAIWarning
	{
		try
		{
			Method method = getGenericMessageHeaderClassMethod();

			if (method != null)
			{
				EAIFrameWorkLogger.trace(
					"Processing generic header part of the Message file using method "+
					method.toString());
				// One instance is created on first use and reused for every later message handled
				// through this object.
				method.invoke(getGenericMessageHeaderClassInstance(), args);
			}
			else
			{
				EAIFrameWorkLogger.trace(
					"Do not need processing generic header.");
			}
		}
		catch (IllegalAccessException ex)
		{
			throw new EAIError("EAI_GENRIC_HEADER_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for generic Message Header {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
		catch (InvocationTargetException ex)
		{
			// This exception carries whatever the handler itself threw. It is passed as the cause,
			// so the handler's own failure stays reachable from the EAIError.
			throw new EAIError("EAI_GENRIC_HEADER_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for generic Message Header {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
	}

	// Information about PostProcessor Class
	protected Method getPostProcessorClassMethod() throws EAIError
	{
		// Same caching rule as the generic header: a missing post-processor leaves this null and
		// the lookup repeats on each call.
		if (_postProcessorClassMethod == null)
			_postProcessorClassMethod = getMethod(getPostProcessorClass(), getPostProcessorMethodName(), getPostProcessorMethodArgs());
		return _postProcessorClassMethod;
	}

	protected Object getPostProcessorClassInstance() throws EAIError
	{
		if (_postProcessorClassInstance == null)
			_postProcessorClassInstance = getClassInstance(getPostProcessorClass());
		return _postProcessorClassInstance;
	}

	public Class getPostProcessorClass() throws EAIError
	{
		if (_postProcessorClassName == null)
			return null;
		if (_postProcessorClass == null)
			_postProcessorClass = loadClass(_postProcessorClassName);
		return _postProcessorClass;
	}
	/**
	 * Same flow as processGenericData, using the post-processor's Method, its shared instance and
	 * the post-processor error code.
	 */
	public void postProcessData(Object[] args) 
						   throws EAIError, EAIWarning
	{
		try
		{
			Method method = getPostProcessorClassMethod();
			if (method != null)
			{
				EAIFrameWorkLogger.trace(
					"Post-processing Message data using method "+
					method.toString());
				method.invoke(getPostProcessorClassInstance(), args);
			}
			else
			{
				EAIFrameWorkLogger.trace(
					"Do not need post-processing Message data.");
			}
		}
		catch (IllegalAccessException ex)
		{
			throw new EAIError("EAI_POST_PROCESSOR_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for post-processor Message {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
		catch (InvocationTargetException ex)
		{
			throw new EAIError("EAI_POST_PROCESSOR_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for post-processor Message {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
	}
    
    // Information about PreProcessor Class
	protected Method getPreProcessorClassMethod() throws EAIError
	{
		// Same caching rule as the other handlers; the Method stays null while no pre-processor
		// class is configured.
		if (_preProcessorClassMethod == null)
			_preProcessorClassMethod = getMethod(getPreProcessorClass(), getPreProcessorMethodName(), getPreProcessorMethodArgs());
		return _preProcessorClassMethod;
	}

	protected Object getPreProcessorClassInstance() throws EAIError
	{
		if (_preProcessorClassInstance == null)
			_preProcessorClassInstance = getClassInstance(getPreProcessorClass());
		return _preProcessorClassInstance;
	}

	public Class getPreProcessorClass() throws EAIError
	{
		if (_preProcessorClassName == null)
			return null;
		if (_preProcessorClass == null)
			_preProcessorClass = loadClass(_preProcessorClassName);
		return _preProcessorClass;
	}
	/**
	 * Same flow as processGenericData, using the pre-processor's Method and instance; args must
	 * fit getPreProcessorMethodArgs.
	 */
	public void preProcessData(Object[] args) 
						   throws EAIError, EAIWarning
	{
		try
		{
			Method method = getPreProcessorClassMethod();
			if (method != null)
			{
				EAIFrameWorkLogger.trace(
					"Pre-processing Message data using method "+
					method.toString());
				method.invoke(getPreProcessorClassInstance(), args);
			}
			else
			{
				EAIFrameWorkLogger.trace(
					"Do not need pre-processing Message data.");
			}
		}
		catch (IllegalAccessException ex)
		{
			throw new EAIError("EAI_PRE_PROCESSOR_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for pre-processor Message {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
		catch (InvocationTargetException ex)
		{
			throw new EAIError("EAI_PRE_PROCESSOR_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for pre-processor Message {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
	}

	// Information about XSLTransformation Class
	protected Method getXSLTransformationClassMethod() throws EAIError
	{
		// The name and argument types come from the overridable defaults above, so a subclass that
		// overrides them changes which method is found here.
		if (_XSLTransformationClassMethod == null)
			_XSLTransformationClassMethod = getMethod(getXSLTransformationClass(), getXSLTransformationMethodName(), getXSLTransformationMethodArgs());
		return _XSLTransformationClassMethod;
	}
	protected Object getXSLTransformationClassInstance() throws EAIError
	{
		if (_XSLTransformationClassInstance == null)
			_XSLTransformationClassInstance = getClassInstance(getXSLTransformationClass());
		return _XSLTransformationClassInstance;
	}
	public Class getXSLTransformationClass() throws EAIError {
		if (_XSLTransformationClassName == null)
			return null;
		if (_XSLTransformationClass == null)
			_XSLTransformationClass = loadClass(_XSLTransformationClassName);
		return _XSLTransformationClass;
	}
	/**
	 * Unlike the other process methods, this one builds its own argument array, so callers pass
	 * the pieces rather than an Object array.
	 */
	public void performXSLTransformation(EpnyUserContext epnyUserCtx, EAIDataExchange eaiDataExchange, Object dataToTranslate)
						throws EAIError, EAIWarning
	{
		try
		{
			Method method = getXSLTransformationClassMethod();
			if (method != null)
			{
				EAIFrameWorkLogger.trace(
					"Performing XSL transformation using method ."+
					method.toString());
				// The order is user context, data exchange, the configured stylesheet, then the
				// data. It must line up position by position with getXSLTransformationMethodArgs.
				Object args[] = {epnyUserCtx, eaiDataExchange, _xslTransformer.getXSLStyleSheet(), dataToTranslate};
				method.invoke(getXSLTransformationClassInstance(), args);
			}
			else
			{
				EAIFrameWorkLogger.trace(
					"Do not need XSL transformation");
			}
		}
		catch (IllegalAccessException ex)
		{
			throw new EAIError("EAI_XSL_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for XSL transformation {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
		catch (InvocationTargetException ex)
		{
			throw new EAIError("EAI_XSL_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for XSL transformation {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
	}
	/**
	 * Reads the stylesheet straight from the transformer, without checking whether a transformer
	 * class is configured.
	 */
	public String getXSLTransformationStyleSheet() {
		return _xslTransformer.getXSLStyleSheet();
	}
    
	/**
	 * Raw handler values read once in the constructor and never resolved further here.
	 */
	public String getPublicId() {
		return _publicId;
	}
	public String getSystemId() {
		return _systemId;
	}
	public String getLocalDtd() {
		return _localDtd;
	}
    
    // Information about Custom Processor Class
	protected Method getCustomProcessorClassMethod() throws EAIError
	{
		// Same caching rule as the other handlers, using the subclass's custom method name and
		// argument types.
		if (_customProcessorClassMethod == null)
			_customProcessorClassMethod = getMethod(getCustomProcessorClass(), getCustomProcessorMethodName(), getCustomProcessorMethodArgs());
		return _customProcessorClassMethod;
	}

	protected Object getCustomProcessorClassInstance() throws EAIError
	{
		if (_customProcessorClassInstance == null)
			_customProcessorClassInstance = getClassInstance(getCustomProcessorClass());
		return _customProcessorClassInstance;
	}

	public Class getCustomProcessorClass() throws EAIError
	{
		if (_customProcessorClassName == null)
			return null;
		if (_customProcessorClass == null)
			_customProcessorClass = loadClass(_customProcessorClassName);
		return _customProcessorClass;
	}
	/**
	 * Same flow as processGenericData for the custom processor, with its own error code; args must
	 * fit getCustomProcessorMethodArgs.
	 */
	public void customProcessData(Object[] args) 
						   throws EAIError, EAIWarning
	{
		try
		{
			Method method = getCustomProcessorClassMethod();
			if (method != null)
			{
				EAIFrameWorkLogger.trace(
					"Custom processing Message data using method "+
					method.toString());
				method.invoke(getCustomProcessorClassInstance(), args);
			}
			else
			{
				EAIFrameWorkLogger.trace(
					"Do not need custom processing Message data.");
			}
		}
		catch (IllegalAccessException ex)
		{
			throw new EAIError("EAI_CUSTOM_PROCESSOR_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for cutom-processor Message {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
		catch (InvocationTargetException ex)
		{
			throw new EAIError("EAI_CUSTOM_PROCESSOR_METHOD_INVOCATION_ERROR",
							   "Unable to invoke method for custom-processor Message {0} : {1}",
							   SuggestedCategory.EAI_FRAMEWORK, ex, new Object[]{getModuleType(), getModuleName()});
		}
	}
}//class
