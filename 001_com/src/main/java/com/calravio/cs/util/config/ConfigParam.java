package com.calravio.cs.util.config;

import com.calravio.cs.util.algorithm.StringAlgorithms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents configuration properties from a class node
 * in the configuration file ConfigCategory is the Bucket for
 * the list of ConfigParam nodes.
 *
 * <pre>
 *
 *  <!-- Bucket Node for class -->
 *  <config_param name="services">
 *
 *      <!-- Parameter node -->
 *      <param name="service.file" value="ssosystemservices.conf" />
 *
 *  </config_param>
 *
 * </pre>
 */
public class ConfigParam
{
	private static final String DELIM_START = "${";
	private static final char DELIM_STOP = '}';

	/**
	 * Hashmap for mapping a list of ConfigParam objects to
	 * the names of the ConfigParam
	 * objects contained by quick lookup
	 */
	private HashMap configParams = null;

	/**
	 * ArrayList that represents a list of Strings, which are
	 * the names of each of the ConfigParam
	 * configuration.
	 */
	private ArrayList configParamNames = null;

	/** The name of the ConfigParam */
	private String name = null;

	/** The type of the ConfigParam */
	private String type = null;

	/** The value of the ConfigParam */
	private String value = null;

	/**
	 * Creates a new ConfigParam that represents parameter values
	 * from a param node in the XML configuration.
	 *
	 * @param   paramNode The current param node being
	 *          evaluated.
	 * @return the new ConfigParam, or null if its conditions exclude it
     */
	public static ConfigParam loadParameters(Element paramNode)
	{
		String overwriteCondition = paramNode.getAttribute("overwrite-when");
	    if (overwriteCondition == null || overwriteCondition.length() == 0)
			overwriteCondition = paramNode.getAttribute("override-when");
		if (overwriteCondition != null && overwriteCondition.length() != 0)
		{
			if (!evalCondition(overwriteCondition))
				return null;
		}

		String ignoreCondition = paramNode.getAttribute("ignore-when");
		if (evalCondition(ignoreCondition))
		    return null;

		ConfigParam param = new ConfigParam();
        param.name = StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, paramNode.getAttribute("name"));

        if (paramNode.hasAttribute("type"))
	    {
			param.type = paramNode.getAttribute("type");
	    }

	    param.value = StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, paramNode.getAttribute("value"));
	    if (paramNode.hasChildNodes()) // If the param has child nodes
		{
			/**
		      * Each element child is loaded as a nested ConfigParam and,
		      * unless its conditions exclude it, added to this parameter.
		      */
			for (int j = 0; j < paramNode.getChildNodes().getLength(); j++)
	        {
	        	Node node = paramNode.getChildNodes().item(j);
	    		if (node.getNodeType() == Node.ELEMENT_NODE)
	            {
					Element currChildNode = (Element)node;
                    final ConfigParam newParam = loadParameters(currChildNode);
                    if (newParam != null) param.addConfigParam(newParam);
	            }
		    }
		}
		return param;
	}

	static boolean evalCondition(String attr)
	{
		if (attr != null && attr.length() != 0)
		{
			// perform property substitution on value
			attr = StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, attr);

			// tokenize into predicate pairs
			StringTokenizer st = new StringTokenizer(attr, "=,");
			while (st.hasMoreTokens())
			{
				String p1 = st.nextToken();
				String p2 = st.hasMoreTokens() ? st.nextToken() : null;
				// ONLY present direct equality for now
				// parsing is complex otherwise
				if (p1.equals(p2))
				    return true;
			}
		}
		return false;
	}

    public void addConfigParam(final ConfigParam newParam)
    {
        if (configParams == null) configParams = new HashMap();
        if (configParamNames == null) configParamNames = new ArrayList();

        if ((configParams.put(newParam.getName(), newParam)) == null)
            configParamNames.add(newParam.getName());
    }

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public String getType()
	{
		return type;
	}

	public void merge(ConfigParam newParam)
	{
		// If newParam does not have any children. then just overwrite this properties
		if (newParam.configParamNames == null)
		{
			name = newParam.name;
			value = newParam.value;
			type = newParam.type;
		}
		else
		{
			//
			// The new parameter has child parameters. So for each child, if this already exists,
			// then merge the new child with it, else create the new child under this parameter
	  	  	for (int i = 0; i < newParam.configParamNames.size(); i++)
	    	{
	    		String newParamName = (String)newParam.configParamNames.get(i);
				ConfigParam newConfigParam = (ConfigParam)newParam.configParams.get(newParamName);
				ConfigParam existingParam = null;
				if (configParams != null)
				    existingParam = (ConfigParam)configParams.get(newParamName);

				if (existingParam != null)
				{
					existingParam.merge(newConfigParam);
				}
				else
				{
				    addConfigParam(newConfigParam);
  	  			}
			}
		}
	}
	/**
	 * Get an array of the top level parameter names within this one.
	 * @return A list of the names of the ConfigParams within this one.  
     * Will return null if the param does not exist.
	 */
	public String[] getConfigParamNames()
    {
        if(configParamNames == null) return null;
        String[] names = new String[configParamNames.size()];
        return (String[])configParamNames.toArray(names);
	}

    /**
	 * Calls getConfigParam(this, ...)
	 */
	public ConfigParam getConfigParam(final ArrayList paramNames)
	{
		ConfigParam currentParam = getConfigParam(this, (String) paramNames.get(0));
		for(int i=1; currentParam != null && i < paramNames.size(); i++)
            currentParam = getConfigParam(currentParam, (String) paramNames.get(i));
        return currentParam;
	}

	/** 
	 * Returns the ConfigParam that matches the specified path.</p> 
     * @param currentParam The parent param to retrieve a child param from 
	 * @param name name of the parameter we want.
	 * @return The parameter specified by the currentParam and name or null if it does not exist
	 */
	private ConfigParam getConfigParam(ConfigParam currentParam, String name)
	{
        if(currentParam.configParams == null)
            return null;
		else
			return (ConfigParam)currentParam.configParams.get(name);
	}

    /**
	 * Overriding the base method to display the attributes in a key value pair
	 * @return String representing the attribute key/value pair
	 */
	public String toString()
	{
        String out = "name: " + name;
        out += "; value: " + value;
        out += "; type: " + type;
        out += "\n";
        if(configParams != null)
            out += configParams.toString();

        return out;
	}

}
