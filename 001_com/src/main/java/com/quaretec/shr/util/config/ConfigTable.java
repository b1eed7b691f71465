/*
 * Holds configuration categories by name and resolves parameter paths against them. addCategory
 * stores each new category, or merges it into a stored category that has the same name, and
 * categoryNames keeps names in the order they were first seen. getConfigParam splits a path such
 * as "db::host" into a category name and the remaining parameter names, then asks that category
 * for the parameter. getConfigParamNames uses the same lookup when its argument is not a category
 * name.
 */
package com.quaretec.shr.util.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;


/**
 * This class stores the configuration parameters.
 */
public class ConfigTable
{
    /**
     * Maps each category name to its ConfigCategory; categoryNames holds the same keys in the
     * order they were first added.
     */
    private HashMap categories = null;
    private ArrayList categoryNames = null;

    public ConfigTable()
    {
        categories = new HashMap();
        categoryNames = new ArrayList();
    }

    public void addCategory(ConfigCategory cat)
    {
        ConfigCategory existingCat = (ConfigCategory)categories.get(cat.getName());

        if( existingCat != null ) // already present
        {
            existingCat.merge(cat);
        }
        else
        {
            categoryNames.add(cat.getName());
            existingCat = cat;
        }
        categories.put(existingCat.getName(), existingCat);
    }

    public ConfigParam getConfigParam( String propertyName )
    {
        // StringTokenizer treats each ':' as a separate delimiter and drops empty tokens, so
        // "db::host" and "db:host" both give "db" then "host".
        StringTokenizer st = new StringTokenizer(propertyName, "::");

        String catName = null;
        ArrayList paramNames = new ArrayList();
            try
            {
		catName = (String) st.nextElement();

		while( st.hasMoreElements() )
		{
		    paramNames.add(st.nextElement());
		}
	    }
	    catch( Exception e )
	    {
		// An empty or all-colon name makes nextElement throw, which is reported as a bad property
		// name.
		throw new ConfigServiceException("BadPropertyName: {0}", e, new String[] {propertyName});
            }

        ConfigCategory cat = (ConfigCategory)categories.get(catName);

        if( cat == null )
	{
            throw new ConfigServiceException("PropertyNameDoesNotExist: {0}", new String[] {propertyName});
	}

        ConfigParam param = cat.getConfigParam(paramNames);

        if( param == null )
	{
            throw new ConfigServiceException("PropertyNameDoesNotExist: {0}", new String[] {propertyName});
	}

        return param;
    }

    public String[] getConfigParamNames( String startName )
    {
        // With no start name, the top-level category names are returned in insertion order.
        if( startName == null )
        {
            if( categoryNames == null )
                return null;

            String[] names = new String[categoryNames.size()];
            return (String[])categoryNames.toArray(names);
        }

        if( categories.containsKey(startName) )
        {
            ConfigCategory cat = (ConfigCategory)categories.get(startName);
            return cat.getConfigParamNames();
        }
        else
        {
            ConfigParam param = getConfigParam( startName );
            return param.getConfigParamNames();
        }
    }

    public String toString()
    {
        String out = categories.toString();

        return out;
    }
}
