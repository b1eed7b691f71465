/*
 * Metadata object for one handler module attached to an EAI producer or consumer, stored in
 * eai_producer_handler or eai_consumer_handler depending on the concrete subclass. LoadMetadata
 * runs loadMeta twice, producers first, and returns a map from handler ID to a map from handler
 * type name to module instance. The XSL stylesheet property is returned with %name% tokens
 * replaced by Java system property values. The Parameterized methods all delegate to one
 * ParameterizedHelper per instance.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.ParameterizedHelper;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//This class implements a EAI IntegrationPoint. EAI IntegrationPoint basically refers to the java classes
//that implement Message Handlers. Or Request Handlers


/**
 * A module instance for a Producer or Consumer.
 */
public abstract class EAIModuleInstance extends PropertiedTable implements Parameterized, IMetadataConstants
{
	/**
	 * Property keys read through getProperty by the XSL getters.
	 */
	public static final String XSL_STYLESHEET       = "xsl_stylesheet";
    public static final String XSL_TRANSFORMER_CLASS= "xsl_transformer_class";

	private final String _eaiModuleValue;
	private final GUID _handlerID;
	private final String _moduleType;
	private final GUID _moduleTypeID;
	private static final String JAVA_PROPERTY_SYMBOL = "%";


	/**
	 * The public constructor passes no ID, while the protected one takes the ID read from a stored
	 * row in loadMeta. Both apply defaults from the handler type registered under the module type
	 * name.
	 */
	public EAIModuleInstance(Metadata meta, String integ, GUID moduleTypeID, String classname, GUID handlerID)
	{
		super(meta, null);
		_eaiModuleValue = classname;
		_moduleType = integ;
		_moduleTypeID = moduleTypeID;
		_handlerID = handlerID;
		setDefaults(this, meta.getEaiHandlerType(_moduleType));
	}

	protected EAIModuleInstance(Metadata meta, GUID id, String integ, GUID moduleTypeID,
								String classname, GUID handlerID)
	{
		super(meta, id, null);
		_eaiModuleValue = classname;
		_moduleType = integ;
		_moduleTypeID = moduleTypeID;
		_handlerID = handlerID;
		setDefaults(this, meta.getEaiHandlerType(_moduleType));
	}

	public String getValue()
	{
		return _eaiModuleValue;
	}

	public String getXSLStylesheet()
	{
		return replaceJavaSystemProperty((String) getProperty(XSL_STYLESHEET));
	}

    /*
     * Returns the xsl transformer class property.
     */
    public String getXSLTransformer() {
        return (String)getProperty(XSL_TRANSFORMER_CLASS);
    }

	/**
	 * Replaces each %name% token with the system property of that name. For "%user.home%/x.xsl":
	 * start 0, end 10, name "user.home", and the rest from index 11 gives "<value>/x.xsl". An
	 * unset property is dropped, giving "/x.xsl".
	 */
	private static String replaceJavaSystemProperty(String orgString)
	{
		if (orgString == null)
		{
			return null;
		}
		int startIndex = orgString.indexOf(JAVA_PROPERTY_SYMBOL);
		int endIndex = 0;
		int initialIndex = 0;

		StringBuffer strBuffer = new StringBuffer();

		while (startIndex != -1)
		{
			// Loop for all % tags, starting from first one
			endIndex = orgString.indexOf(JAVA_PROPERTY_SYMBOL, startIndex + 1);

			// A lone % with no closing partner ends the loop, so "a%b" is returned unchanged.
			if (endIndex > startIndex) // If there is both a left and right % tag bracketting a java property
			{
				String javaSystemPropertyName = orgString.substring(startIndex + 1,endIndex);
				strBuffer.append(orgString.substring(initialIndex, startIndex)); // Append everything upto first % tag

				String javaSystemPropertyValue = System.getProperty(javaSystemPropertyName);
				if (javaSystemPropertyValue != null)
				{
					// Append java property if it has been set
					strBuffer.append(javaSystemPropertyValue);
				}
				startIndex = orgString.indexOf(JAVA_PROPERTY_SYMBOL, endIndex + 1);
			}
			else
			{
				// No closing % tag: keep the rest of the string as it is
				break;
			}
			// The next literal segment starts just after the closing %.
			initialIndex = endIndex + 1;
		}

		strBuffer.append(orgString.substring(initialIndex, orgString.length()));

		return strBuffer.toString();
	}

	/**
	 * @see Table#insert()
	 */
	public void insert()
		throws EpiException
	{
		String table;
		String[] cols;
		// Any instance that is not an EAIProducerModule is written to the consumer table.
		if (this instanceof EAIProducerModule)
		{
			table = "eai_producer_handler";
			cols = PROD_COLS;
		}
		else
		{
			table = "eai_consumer_handler";
			cols = CONS_COLS;
		}
		// Values follow the column order of PROD_COLS and CONS_COLS: own ID, owning handler ID,
		// handler type ID, module value.
		insert(table, cols, new Object[]{getID(), _handlerID, _moduleTypeID, _eaiModuleValue});
	}

	public static Map LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException
	{
		// Producers and consumers share one map, keyed first by owning handler ID.
		Map modules = new HashMap(5);
		loadMeta(loader, metadata, true, modules);
		loadMeta(loader, metadata, false, modules);

		return modules;
	}

	private static final String[] PROD_COLS = {
					"eai_producer_handler_id",
					"eai_producer_id",
					"eai_handler_type_id",
					"eai_handler_value",
					};
	private static final String[] CONS_COLS = {
					"eai_consumer_handler_id",
					"eai_consumer_id",
					"eai_handler_type_id",
					"eai_handler_value",
					};
	/**
	 * Column type codes in the same order as both PROD_COLS and CONS_COLS, so one array serves
	 * both tables.
	 */
	private static final int[] TYPES = {
					6,
					6,
					6,
					129,
					};

	private static void loadMeta(MetadataLoader loader, Metadata metadata, boolean loadProducers, Map modules) throws EpiException
	{
		// Maps handler type ID to handler type name; it is read again on each of the two passes.
		HashMap handlerTypes = EaiXmlConverter.getEaiHandlerTypesIndexId(loader);

		String[] cols;
		cols = loadProducers ? PROD_COLS : CONS_COLS;

		String table = loadProducers ? "eai_producer_handler" : "eai_consumer_handler";

		List rows = loader.loadMetadata(cols, TYPES, table);
		Iterator i = rows.iterator();

		while (i.hasNext())
		{
			List row = (List) i.next();
			GUID id = (GUID) row.get(0);
			GUID handlerID = (GUID) row.get(1);
			GUID typeID = (GUID) row.get(2);
			String modValue = (String) row.get(3);
			// An ID missing from handlerTypes gives a null type name, which is still used as the
			// map key below.
			String type = (String) handlerTypes.get(typeID);

			EAIModuleInstance mi;
			if (loadProducers)
			{
				mi = new EAIProducerModule(metadata, id, type, typeID, modValue, handlerID);
			}
			else
			{
				mi = new EAIConsumerModule(metadata, id, type, typeID, modValue, handlerID);
			}
			metadata.addOther(mi);

			Map subMap = (Map) modules.get(handlerID);

			if (subMap == null)
			{
				subMap = new HashMap(5);
				modules.put(handlerID, subMap);
			}

			// A second module of the same type for one handler replaces the earlier one in the
			// map, although both were added to the metadata.
			subMap.put(type, mi);
		}
	}

	/**
	 * Holds the parameter definitions for this instance; the five methods below forward to it
	 * unchanged.
	 */
	private final ParameterizedHelper _params = new ParameterizedHelper();

	public Iterator iterateParameterNames()
	{
		return _params.iterateParameterNames();
	}

	public PropertyValueType getParameterDataType(String parameterName)
	{
		return _params.getParameterDataType(parameterName);
	}

	public Object getDefaultValue(String parameterName)
	{
		return _params.getDefaultValue(parameterName);
	}

	public boolean isParameterRequired(String parameterName)
	{
		return _params.isParameterRequired(parameterName);
	}

	public void setParameter(String parameterName, PropertyValueType type,
		Object defaultValue, boolean isRequired)
	{
		_params.setParameter(parameterName, type, defaultValue, isRequired);
	}
}
