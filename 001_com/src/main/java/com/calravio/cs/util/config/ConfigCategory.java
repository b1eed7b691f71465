package com.calravio.cs.util.config;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents configuration properties from a config category
 * in the configuration file ConfigCategory is the Bucket for
 * the list of ConfigParam nodes.
 *
 * <pre>
 *
 *  <!-- Bucket Node for class -->
 *  <category name="services">
 *
 *      <!-- Parameter node -->
 *      <param name="service.file" value="ssosystemservices.conf" />
 *
 *  </category>
 *
 * </pre>
 */
public class ConfigCategory
{
	/**
	 * Hashmap for mapping a list of ConfigParam objects to
	 * the names of the ConfigParam
	 * objects contained for quick lookup
	 */
	private HashMap configParams = null;

	/**
	 * ArrayList that represents a list of Strings, which are
	 * the names of each of the ConfigParam objects
	 * configuration.
	 */
	private ArrayList configParamNames = null;

	/** The name of the ConfigCategory */
	private String name = null;

    /**
     * Constructor for initializing the category
     *
     */
	public ConfigCategory()
	{ 
		configParams = new HashMap();
		configParamNames = new ArrayList();
	}

	/**
	 * Creates a new ConfigCategory that represents parameter values
	 * from a config category in the XML configuration.
	 *
	 * @param   currCatNode The current category node being
	 *          evaluated.
     */
	public ConfigCategory(Element currCatNode)
	{
        this();
        this.name = currCatNode.getAttribute("name");

	    if (currCatNode.hasChildNodes()) // If the category has child nodes
	    {
			  /**
			   * Each element child is loaded as a ConfigParam and,
			   * unless its conditions exclude it, added to this
			   * category.
			   */
	          for (int j = 0; j < currCatNode.getChildNodes().getLength(); j++)
	        	{
	        		Node node = currCatNode.getChildNodes().item(j);
	                if (node.getNodeType() == Node.ELEMENT_NODE)
	                {
	                    Element currChildNode = (Element)node;
                        final ConfigParam param = ConfigParam.loadParameters(currChildNode);
                        if (param != null) addConfigParam(param);
	                }
	            }
	    }
	}

    /**
     * Merges the properties from the given ConfigCategory into this ConfigCategory.
     *
     */
	public void merge(ConfigCategory newCat)
	{
		for (int i=0; i< newCat.configParamNames.size(); i++)
		{
			String newParamName = (String)newCat.configParamNames.get(i);
			ConfigParam newParam = (ConfigParam)newCat.configParams.get(newParamName);
			ConfigParam existingParam = (ConfigParam)configParams.get(newParamName);
			if (existingParam != null)
			{
				existingParam.merge(newParam);
			}
			else
			{
				addConfigParam(newParam);
			}
		}
	}

    /**
     * @return The name of this catagory
     */
	public String getName()
	{
		return name;
	}

    /**
     * Add a config param to the category.  Add the name to the name list.
     */
    public void addConfigParam(ConfigParam param) {
        if(configParams.put(param.getName(), param) == null)
            configParamNames.add(param.getName());
    }

    /** 
     * Returns the ConfigParam that matches the specified path.</p> 
     * @param paramNames an ArrayList that is the hierarchical list of parameters to
     * 					 retrieve.  The ArrayList will have the parameters in this relative
     * 					 order:
     *						<top_level param> <mid_level param> <end_level param>
     * @return The parameter specified by the paramNames or null if it does not exist
     */
    public ConfigParam getConfigParam(final ArrayList paramNames) {
        final String currentParamName = (String)paramNames.get(0);
        final ConfigParam currentParam = (ConfigParam)configParams.get(currentParamName);
        if (currentParam == null) { return null; }

        paramNames.remove(0);
        if (paramNames.isEmpty()) {
            return currentParam;
        }
        return currentParam.getConfigParam(paramNames);
    }
	
    /**
     * Get an array of the top-level parameter names within this category.
     * @return A list of the names of the ConfigParams within this Category.  
     * Will return null if the param does not exist.
     */
	public String[] getConfigParamNames()
    {
        if (configParamNames == null) 
			return null;
        
        String[] names = new String[configParamNames.size()];
        return (String[])configParamNames.toArray(names);
    }

	/**
	 * Overriding the base method to display the attributes in a key value pair
	 * @return String representing the attribute key/value pair
	 */
	public String toString()
    {
        String out = "Cat name: " + name + "\n";
        out += configParams.toString();;
        return out;
    }

}
