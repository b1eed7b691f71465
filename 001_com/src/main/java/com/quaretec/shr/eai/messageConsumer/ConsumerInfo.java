/*
 * Holds the configuration of one message consumer read from an EaiConsumer node and invokes its
 * business-data handler by reflection. The constructor takes the consumer name and handler class
 * name from the node, logs the settings and rejects a null name. On each
 * processConsumerSpecificData call, the handler class, its businessDataProcess method and one
 * instance are resolved on first use and cached, so later calls reuse them. The small protected
 * methods give MessageMetaDataInfo the method names, argument types and XML element names for the
 * generic header, pre-, post-, custom and XSL stages.
 */
package com.quaretec.shr.eai.messageConsumer;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.MessageMetaDataInfo;
import com.quaretec.shr.eai.ModuleType;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.consumer.GenericHeaderConsumer;
import com.quaretec.shr.eai.consumer.PostProcessingConsumer;
import com.quaretec.shr.eai.consumer.PreProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.metadata.objects.generated.np.EaiConsumer;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConsumerInfo extends MessageMetaDataInfo
{
    /**
     * Validates the name of the consumer.
     * @throws    EAIError if this method fails
     */
    private void validateData()
        throws EAIError
    {
        if (_messageConsumerName == null)
        {
            throw new EAIError("EAI_EMPTY_MESSAGE_NAME", "The Message Message Name is empty.", SuggestedCategory.EAI_FRAMEWORK);
        }
    }

    private Method getConsumerSpecificClassMethod()
      throws EAIError
     {
       // Cached after the first non-null lookup; a null result is looked up again on every call.
       if (_specificMessageConsumerMethod==null)
         _specificMessageConsumerMethod = getMethod(getConsumerClass(),
                                                    "businessDataProcess",
                                                    BusinessDataConsumer.OBJECT_METHOD_ARGS);

       return _specificMessageConsumerMethod;
     }

    private Object getConsumerSpecificClassInstance()
      throws EAIError
     {
       // One instance is created and reused for every message this consumer handles, so any state
       // the handler keeps carries over between calls.
       if (_consumerSpecificClassInstance==null)
         _consumerSpecificClassInstance = getClassInstance(getConsumerClass());

       return _consumerSpecificClassInstance;
     }

     /**
      * ConsumerInfo Class Constructor
      *
      * @param consumerNode the node for the consumer
      * @throws EAIError if this method fails
      */
    public ConsumerInfo(EaiConsumer consumerNode)
        throws EAIError
    {
      // The superclass constructor runs first; the trace below also logs inherited fields such as
      // _publicId and _xslTransformer, which this class never assigns.
      super(consumerNode);

      _messageConsumerName = consumerNode.getEaiConsumerName();
      _consumerClassName = consumerNode.getConsumerHandlerValue(
        ConsumerXMLElements.CONSUMER_MODULE);

      EAIFrameWorkLogger.trace ("\n\tInitializing Consumer: "+_messageConsumerName+
                                "\n\t\tbusiness data consumer class: "+_consumerClassName+
                                "\n\t\tgeneric header consumer class: "+_genericMessageHeaderClassName+
                                "\n\t\tpublic id: "+_publicId+
                                "\n\t\tsystem id: "+_systemId+
                                "\n\t\tlocal dtd: "+_localDtd+
                                "\n\t\tpost processor class: "+_postProcessorClassName+
                                "\n\t\tpre processor class: "+_preProcessorClassName+
                                "\n\t\tXSL Transformation class: "+_XSLTransformationClassName+
                                "\n\t\tXSL XSL StyleSheet: "+_xslTransformer.getXSLStyleSheet()+
                                "\n\t\tcustom processor class: "+_customProcessorClassName);

      // Validation runs after the trace, so a consumer with a null name is logged before the
      // EAIError is thrown.
      validateData();
    }

    /**
     * Returns the name of the consumer this object is holding.
     * @throws    none
     * @return    the name of the consumer.
     */
    public String getConsumerName()
    {
        return _messageConsumerName;
    }

    /**
     * Returns the Class object for the consumer class for use with
     * the Java reflection API.
     * @throws    EAIError if this method fails
     * @return    the Class object for the consumer.
     */
    public Class getConsumerClass()
        throws EAIError
    {
        //if the consumer class name is null then there was no
        //consumer for a this message
        if (_consumerClassName == null)
        {
            return null;
        }

        if (_consumerClass == null)
        {
            // Loaded on the first call and cached for later ones; a null class name is never
            // cached and returns null every time.
            _consumerClass = loadClass (_consumerClassName);
        }

        return _consumerClass;
    }

    public String getConsumerClassName()
    {
        return _consumerClassName;
    }


    public void processConsumerSpecificData(Object[] args)
       throws EAIError, EAIWarning
    {
      try
      {
        // Resolving the method may load the handler class; an EAIError from that step is not
        // caught here and reaches the caller unchanged.
        Method method = getConsumerSpecificClassMethod();

        //if the method is null then there is no consumer method
        //for this message
        if (method==null) {
            EAIFrameWorkLogger.trace("Do not need to consume business data - skipping it.");
            return;
        }

        EAIFrameWorkLogger.trace("Consuming business data part of message using class "+
                                 this.getClass().getName());

        // args must match BusinessDataConsumer.OBJECT_METHOD_ARGS in count and types; a mismatch
        // throws the unchecked IllegalArgumentException, which is not caught here.
        method.invoke(getConsumerSpecificClassInstance(),
                                args);
      }
      catch (IllegalAccessException e)
      {
        throw new EAIError("EAI_SPECIFIEC_HEADER_CONSUMER_METHOD_INVOCATION_ERROR",
                           "Unable to invoke method for business data Consumer: {0}",
                           SuggestedCategory.EAI_FRAMEWORK, e,
                           new Object[] { this.getConsumerName() });
      }
      catch (InvocationTargetException e)
      {
        // Method.invoke wraps anything the handler throws, including its own EAIError or
        // EAIWarning, so that exception reaches the caller only as the cause of this new EAIError.
        throw new EAIError("EAI_SPECIFIEC_HEADER_CONSUMER_METHOD_INVOCATION_ERROR",
                           "Unable to invoke method for business data Consumer: {0}",
                           SuggestedCategory.EAI_FRAMEWORK, e,
                           new Object[] { this.getConsumerName() });
      }
    }

    /**
     * Stage hooks pair a method name with an argument type array: the generic header uses
     * OBJECT_METHOD_ARGS like the business data method, while pre, post and custom processing use
     * METHOD_ARGS.
     */
    protected String getGenericMssgFormatterMethodName()
    {
        return "genericHeaderProcess";
    }

    protected Class[] getGenericMssgFormatterMethodArgs()
    {
        return GenericHeaderConsumer.OBJECT_METHOD_ARGS;
    }

    protected String getXMLGenericHeaderElementName()
    {
        return ConsumerXMLElements.GENERIC_HEADER_MODULE;
    }

    protected String getPostProcessorMethodName()
    {
        return "postProcess";
    }

    protected Class[] getPostProcessorMethodArgs()
    {
        return PostProcessingConsumer.METHOD_ARGS;
    }

    protected String getPostProcessorElementName()
    {
        return ConsumerXMLElements.POST_PROCESSOR_MODULE;
    }

    protected String getPreProcessorMethodName()
    {
        return "preProcess";
    }

    protected Class[] getPreProcessorMethodArgs()
    {
        return PreProcessingConsumer.METHOD_ARGS;
    }

    protected String getPreProcessorElementName()
    {
        return ConsumerXMLElements.PRE_PROCESSOR_MODULE;
    }

    protected String getXSLTransformationElementName()
    {
        return ConsumerXMLElements.XSLT_TRANSFORMATION_ROOT_ELEMENT;
    }

    protected String getModuleName()
    {
        return this.getConsumerName();
    }

    /**
     * Created lazily by getModuleType.
     */
    private ModuleType _moduleType;

    protected ModuleType getModuleType()
    {
        if (_moduleType==null)
        {
          try {
            _moduleType = new ModuleType(
              "consumer");
          } catch(EAIError e){}
        }
        return _moduleType;
    }

    protected String getPublicIdName()
    {
        return ConsumerXMLElements.PUBLIC_ID_MODULE;
    }
    protected String getSystemIdName()
    {
        return ConsumerXMLElements.SYSTEM_ID_MODULE;
    }

    protected String getLocalDtdName()
    {
        return ConsumerXMLElements.LOCAL_DTD_MODULE;
    }

    // member variables
    private String _messageConsumerName;
    /**
     * Taken from the business_data_handler entry of the node; null means the consumer has no
     * business-data handler.
     */
    private String _consumerClassName;
    /**
     * Lazily filled caches for the handler class, its single instance and its businessDataProcess
     * method.
     */
    private Class _consumerClass;
    private Object _consumerSpecificClassInstance;
    private Method _specificMessageConsumerMethod;

    protected String getCustomProcessorMethodName()
    {
        return "customProcess";
    }

    protected Class[] getCustomProcessorMethodArgs()
    {
        return CustomProcessingConsumer.METHOD_ARGS;
    }

    protected String getCustomProcessorElementName()
    {
        return ConsumerXMLElements.CUSTOM_PROCESSOR_MODULE;
    }

}
