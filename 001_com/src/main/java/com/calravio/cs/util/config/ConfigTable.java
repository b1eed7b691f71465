package com.calravio.cs.util.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This class is a hashtable for Categories. It also implements a getConfigParam method that returns the ConfigParam
 * represented by the property name.
 */
public class ConfigTable
{
	private HashMap categories = null;
	private ArrayList categoryNames = null;

	public ConfigTable()
	{
		this.categories = new HashMap();
		this.categoryNames = new ArrayList();
	}

	/**
	 * Adds a category to this configtable. If a category with the same name already exists then the categories are
	 * merged.
	 */
	public void addCategory(ConfigCategory cat)
	{
		ConfigCategory existingCat = (ConfigCategory)categories.get(cat.getName());
		if (existingCat != null)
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

	/**
	 * Returns a ConfigParam object corresponding to the property name passed in. If none exists then throws a
	 * ConfigServiceException.
	 */
	public ConfigParam getConfigParam(String propertyName)
	{
		StringTokenizer st = new StringTokenizer(propertyName, "::");
		String catName = null;
		ArrayList paramNames = new ArrayList();
		try
		{
			catName = (String)st.nextElement();
			while (st.hasMoreElements())
			{
				paramNames.add(st.nextElement());
			}
		}
		catch (Exception e)
		{
			throw new ConfigServiceException("BadPropertyName: {0}", e, new String[] { propertyName });
		}
		ConfigCategory cat = (ConfigCategory)categories.get(catName);
		if (cat == null)
		{
			throw new ConfigServiceException("PropertyNameDoesNotExist: {0}", new String[] { propertyName });
		}

		ConfigParam param = cat.getConfigParam(paramNames);
		if (param == null)
		{
			throw new ConfigServiceException("PropertyNameDoesNotExist: {0}", new String[] { propertyName });
		}

		return param;
	}

	/**
	 * Returns an String array of sub level names of the category/config param.
	 */
	public String[] getConfigParamNames(String startName)
	{

		if (startName == null)
		{
			if (this.categoryNames == null)
				return null;
			else
			{
				String[] names = new String[categoryNames.size()];
				return (String[])categoryNames.toArray(names);
			}
		}
		if (this.categories.containsKey(startName))
		{
			ConfigCategory cat = (ConfigCategory)this.categories.get(startName);
			return cat.getConfigParamNames();
		}

		ConfigParam param = this.getConfigParam(startName);
		return param.getConfigParamNames();
	}

	public String toString()
	{
		String out = categories.toString();
		return out;
	}
}
