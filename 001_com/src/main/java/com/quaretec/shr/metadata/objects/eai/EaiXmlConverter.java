/*
 * Reads an EAI definition XML file and registers its producers or consumers, with their handler
 * modules, in a Metadata object. convert loads the handler type ids once and switches the thread's
 * application name to the metadata's while it runs. It picks producer or consumer mode from the
 * root element name and hands each child element to processElement. processElement builds and
 * registers one handler, then calls processModule once per known module tag. processModule turns
 * each tag that is present into a module instance, keyed by its tag in a map shared with the
 * handler.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class EaiXmlConverter implements IMetadataConstants
{
    private final Metadata _metadata;

    /**
     * Filled lazily by loadHandlerTypes and then kept for the life of this converter;
     * processModule reads it without loading it, so convert must run the load first.
     */
    private HashMap _handlerTypes = null;  // name -> type id

    private static final String HANDLER_TYPE_TABLE = "eai_handler_type";
    /**
     * Column names and their type codes, in the same order, are handed to the loader; each
     * returned row holds the id at index 0 and the value name at index 1.
     */
    private static final String [] HANDLER_TYPE_TABLE_COL_NAMES =
        {
            "eai_handler_type_id", "eai_handler_type_value"
        };

    private static final int [] HANDLER_TYPE_TABLE_COL_TYPES =
        {
            6, 1
        };

    public EaiXmlConverter(Metadata metadata)
    {
        _metadata = metadata;
    }

     /**
      * Builds a value-name to id map from every handler type row; if two rows share a name, the
      * later row's id wins.
      */
     protected static HashMap getEaiHandlerTypesIndexName(MetadataLoader loader) throws EpiException {
         HashMap handlerTypes = new HashMap(5);

         List rows = loader.loadMetadata(HANDLER_TYPE_TABLE_COL_NAMES, HANDLER_TYPE_TABLE_COL_TYPES, HANDLER_TYPE_TABLE);

         Iterator i = rows.iterator();
         while (i.hasNext()) {
             List row = (List)i.next();

             GUID id    = (GUID)  row.get(0);
             String value  = (String) row.get(1);

             handlerTypes.put(value, id);
         }

         return handlerTypes;
     }

     /**
      * Same read as the name index, keyed the other way round, from id to value name.
      */
     protected static HashMap getEaiHandlerTypesIndexId(MetadataLoader loader) throws EpiException {
         HashMap handlerTypes = new HashMap(5);

         List rows = loader.loadMetadata(HANDLER_TYPE_TABLE_COL_NAMES, HANDLER_TYPE_TABLE_COL_TYPES, HANDLER_TYPE_TABLE);

         Iterator i = rows.iterator();
         while (i.hasNext()) {
             List row = (List)i.next();

             GUID id    = (GUID)  row.get(0);
             String value  = (String) row.get(1);

             handlerTypes.put(id, value);
         }

         return handlerTypes;
    }

    private void loadHandlerTypes() throws EpiException
    {
        // Loads at most once per converter, so later convert calls reuse the first table even if
        // the stored types change.
        if (_handlerTypes == null)
        {
            _handlerTypes = getEaiHandlerTypesIndexName(_metadata.getMetadataLoader());
        }
    }

    public void convert(String fileName) throws EpiException
    {
        loadHandlerTypes();

        String oldAppName = null;
        try
        {
            // save the current app name and set the supplied app name
            oldAppName = EAIUtils.setApplicationNameInThreadLocal(_metadata.getApplicationName());


            Document doc = JDOMUtils.getJdomDoc(new File(fileName));

            Element root = doc.getRootElement();

            // determine if it is producer or consumer xml
            String name = root.getName();
            boolean isProducer;
            if ("xml-producers".equals(name))
            {
                isProducer = true;
            }
            else
            if ("xml-consumers".equals(name))
            {
                isProducer = false;
            }
            else
            {
                // Any other root name stops the conversion before any handler is registered, and
                // the finally block still restores the application name.
                throw new EpiException("EXP_BAD_EAI_XML03", "xml file does not contain EAI info");
            }

            java.util.List content = root.getContent();
            Iterator i = content.iterator();
            while (i.hasNext())
            {
                Object obj = i.next();
                // Only element children are processed; text, whitespace and comment nodes between
                // them are skipped.
                if (obj instanceof Element)
                {
                    processElement((Element) obj, isProducer);
                }
            }
        }
        finally
        {
            // Set the app name back that we saved earlier
            EAIUtils.setApplicationNameInThreadLocal(oldAppName);
        }
    }

    private void processElement(Element elem, boolean isProducer)
    {
        // Starts empty and is given to the handler's constructor, then filled by the processModule
        // calls that follow.
        Map modules = new HashMap(5);

        String nameTag;
        EAIHandler h;
        if (isProducer)
        {
            nameTag = "producer_name";
        }
        else
        {
            nameTag = "consumer_name";
        }
        String name = JDOMUtils.getChildNodeText(elem, nameTag);

        // The handler is registered before any module is read; each module stores h.getID() as its
        // handler reference.
        if (isProducer)
        {
            h = new EAIProducer(_metadata, name, modules);
            _metadata.addEAIProducer((EAIProducer) h);
        }
        else
        {
            h = new EAIConsumer(_metadata, name, modules);
            _metadata.addEAIConsumer((EAIConsumer) h);
        }

        processModule(elem, h, modules, isProducer, "generic_header_handler");
        processModule(elem, h, modules, isProducer, "post_processing_handler");
        processModule(elem, h, modules, isProducer, "pre_processing_handler");
        processModule(elem, h, modules, isProducer, "xsl_transformation");
        processModule(elem, h, modules, isProducer, isProducer ? "business_data_handler" : "business_data_handler");
        processModule(elem, h, modules, isProducer, "xml_public_id");
        processModule(elem, h, modules, isProducer, "xml_system_id");
        processModule(elem, h, modules, isProducer, "xml_local_dtd_location");
        processModule(elem, h, modules, isProducer, "custom_processing_handler");

        // Only producers get the HTTP GET parameter handler module; consumers end after
        // custom_processing_handler.
        if (isProducer)
        {
            processModule(elem, h, modules, isProducer, "http_get_params_construction_handler");
        }
    }

    private void processModule(Element elem, EAIHandler h, Map modules, boolean isProducer, String type)
    {
        String txt;
        // The XSL entry is a nested element, so elem is moved onto it here and all later reads for
        // this type look inside it; other types take their text straight from the child named
        // after the type.
        if (type.equals("xsl_transformation"))
        {
            elem = JDOMUtils.getChildNode(elem, type);
            txt = JDOMUtils.getChildNodeText(elem, "xsl_transformer_class");
        }
        else
        {
            txt = JDOMUtils.getChildNodeText(elem, type);
        }

        // A tag that is absent yields no module and no map entry.
        if (txt != null)
        {
            String eaiModuleValue = txt;
            if (type.equals("xsl_transformation"))
            {
                // For XSL the transformer class is kept as a property below rather than as the
                // module value.
                eaiModuleValue = null;
            }

            EAIModuleInstance moduleInstance;
            if (isProducer)
            {
                // The type id comes from the cached table keyed by the tag name; a tag with no
                // matching row gets a null id.
                moduleInstance = new EAIProducerModule(_metadata, type, (GUID)_handlerTypes.get(type),
                        eaiModuleValue, h.getID());
            }
            else
            {
                moduleInstance = new EAIConsumerModule(_metadata, type, (GUID)_handlerTypes.get(type),
                        eaiModuleValue, h.getID());
            }

            // Keyed by tag, so each module type appears at most once per handler.
            modules.put(type, moduleInstance);

            if (type.equals("xsl_transformation"))
            {
                // Declares each XSL parameter as STRING when it is not yet defined, so the
                // setProperty calls below have a declared parameter to fill.
                if (moduleInstance.getParameterDataType("xsl_transformer_class") == null)
                {
                    PropertyValueType stringType = _metadata.getPropertyValueType("STRING");
                    moduleInstance.setParameter("xsl_transformer_class", stringType, null, false);
                }

                if (moduleInstance.getParameterDataType("xsl_stylesheet") == null)
                {
                    PropertyValueType stringType = _metadata.getPropertyValueType("STRING");
                    moduleInstance.setParameter("xsl_stylesheet", stringType, null, false);
                }

                String styleSheet = JDOMUtils.getChildNodeText(elem, "xsl_transformer_class");
                if (styleSheet != null)
                {
                    // txt already holds this same child's text, read from the same nested element
                    // above.
                    moduleInstance.setProperty("xsl_transformer_class", txt);
                }

                styleSheet = JDOMUtils.getChildNodeText(elem, "xsl_stylesheet");
                if (styleSheet != null)
                {
                    moduleInstance.setProperty("xsl_stylesheet", styleSheet);
                }
            }
        }
    }
}
