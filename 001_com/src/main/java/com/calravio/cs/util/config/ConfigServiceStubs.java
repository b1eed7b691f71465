package com.calravio.cs.util.config;

/**
 * Builds the typed, two-argument and exception-free accessors on top of getProperty(String, int)
 * and getConfigParamNames(String). The safe variants catch only ConfigServiceException, so any
 * other runtime exception still reaches the caller.
 */
public abstract class ConfigServiceStubs implements ConfigServiceInterface
{
	/**
	 * Returns a object for a ConfigParam that as indicated from the type.  The types should
	 * be the same as the static class included types.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @param type The type of object to return.  The types should
	 * be the same as the static class included types.
	 * @return An object value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public abstract Object getProperty(String propertyName, int type);

	/**
	 * Returns a String[] containing the names of all ConfigParams that begin with the
	 * given property name.  Example: If propertyName is foo::bar, the method will
	 * return the names foo::bar::cat and foo::bar::dog for the ConfigParams.  If ConfigParams
	 * foo::bar::cat::kitten existed, it would not be returned, only the top level of the
	 * property level would be returned (ie:  the properties directly underneath the property
	 * name given).
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A String[] representing a list of the names of the top level
	 * ConfigParams that start with the propertyName passed
	 */
	public abstract String[] getConfigParamNames(String propertyName);

	/**
	 * Returns a String representation of the value of the ConfigParam for the given
	 * property name
	 * @param propertyName The name of the desired property.  This uses the double
	 * colon as a delimeter for the property hierarchy.  Example:  foo::bar::cat
	 * looks down the tree, foo -> bar -> cat.  This method should only see actual
	 * values at leaf nodes.
	 * @return A String representing the desired ConfigParam value of the
	 * property name passed
	 */
	public String getProperty(String propertyName)
	{
		// A null name returns null instead of reaching the lookup.
		return propertyName == null ? null : (String)getProperty(propertyName, ConfigServiceInterface.STRING);
	}

	/**
	 * Returns a String representation of a ConfigParam value for the given property name
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName	The name of the property sub item, such as transform.debug
	 * @return	Returns a string representation of the desired ConfigParam value of
	 * 			the property name passed
	 */
	public String getProperty(String categoryName, String propertyName)
	{
		// Plain concatenation, so a null category looks up "null::" followed by the property name.
		return getProperty(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}

	/**
	 * Returns a String representation of the value of the ConfigParam for the given
	 * property name.  Exception free.  In the case that an exception would be thrown,
	 * returns null instead.
	 * @param propertyName The name of the desired property.  Same format as getProperty(String)
	 * only with no exception
	 * @return A String representing the desired ConfigParam value of the
	 * property name passed, or null instead of an exception
	 */
	public String safeGetProperty(String propertyName)
	{
		try
		{
			return getProperty(propertyName);
		}catch(ConfigServiceException cse)
		{
			return null;
		}
	}

	/**
	 * Returns a String representation of the value of the ConfigParam for the given
	 * property name.  Exception free.  In the case an exception would be thrown, returns
	 * null instead.
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName	The name of the desired property.  Same format as getProperty(String, String)
	 * only with no exception
	 * @return A String representing the desired ConfigParam value of the
	 * property name passed, or null instead of an exception
	 */
	public String safeGetProperty(String categoryName, String propertyName)
	{
		return safeGetProperty(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}

	/**
	 * Returns an int for a ConfigParam that is the type int
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public int getInt(String propertyName)
	{
		// getTypedValue returns an Integer for INT, so this cast holds.
		Integer intProp = (Integer)getProperty(propertyName, ConfigServiceInterface.INT);

		return intProp.intValue();
	}

	/**
	 * Returns an int for a ConfigParam that is the type int
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public int getInt(String categoryName, String propertyName)
	{
		return getInt(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}

	/**
	 * Returns an int for a ConfigParam that is the type int.  Exception free.  In the case
	 * where an exception would be thrown, returns 0 instead.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or 0 instead of
	 * an exception
	 */
	public int safeGetInt(String propertyName)
	{
		// 0 is returned both for a missing parameter and for text that is not an int, because
		// getTypedValue wraps NumberFormatException in ConfigServiceException. A caller cannot
		// tell either case from a stored 0.
		try
		{
			Integer intProp = (Integer)getProperty(propertyName, ConfigServiceInterface.INT);
			return intProp.intValue();
		}catch(ConfigServiceException cse)
		{
			return 0;
		}
	}

	/**
	 * Returns an int for a ConfigParam that is the type int.  Exception free.  In the case
	 * where an exception would be thrown, returns 0 instead.
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or 0 instead of
	 * an exception
	 */
	public int safeGetInt(String categoryName, String propertyName)
	{
		return safeGetInt(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public boolean getBoolean(String propertyName)
	{
		// Boolean.valueOf gives true only for "true" in any case. Any other text, such as "yes" or
		// "1", gives false rather than an error.
		Boolean booleanProp = (Boolean)getProperty(propertyName, ConfigServiceInterface.BOOLEAN);

		return booleanProp.booleanValue();
	}

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public boolean getBoolean(String categoryName, String propertyName)
	{
		return getBoolean(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean.  Exception free.  In the case
	 * that an exception would be thrown, returns false instead.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the false
	 * instead of an exception
	 */
	public boolean safeGetBoolean(String propertyName)
	{
		try
		{
			Boolean booleanProp = (Boolean)getProperty(propertyName, ConfigServiceInterface.BOOLEAN);
			return booleanProp.booleanValue();
		}catch(ConfigServiceException cse)
		{
			// A missing parameter reads as false, the same as a stored false.
			return false;
		}
	}

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean.  Exception free.  In the case
	 * that an exception would be thrown, returns false instead.
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the false
	 * instead of an exception
	 */
	public boolean safeGetBoolean(String categoryName, String propertyName)
	{
		return safeGetBoolean(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}

	/**
	 * Returns a object for a ConfigParam as Object Wrapper that is the type int, String, or boolean.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java Object.
	 * @param type The type of object to return.  The types should
	 * be the same as the static class included types.
	 * @return An object value that represents the desired ConfigParam value, or null
	 */
	public Object safeGetProperty(String propertyName, int type)
	{
		try
		{
			return getProperty(propertyName, type);
		}catch(ConfigServiceException cse)
		{
			return null;
		}
	}

	/**
	 * Returns a object for a ConfigParam as Object Wrapper that is the type int, String, or boolean.
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java Object.
	 * @param type The type of object to return.  The types should
	 * be the same as the static class included types.
	 * @return An object value that represents the desired ConfigParam value, or null
	 */
	public Object safeGetProperty(String categoryName, String propertyName, int type)
	{
		return safeGetProperty(categoryName + PROPERTY_NAME_SEPARATOR + propertyName, type);
	}

	/**
	 * Helper method that creates the object wrapper for the correct type of object
	 * @param value	The string which will be transformed into the appropriate object
	 * @param desType	The type of object which we will return.
	 */
	protected Object getTypedValue(String propertyName, String value, int desType)
	{
		// Stays null for a type code other than the three handled, so the caller gets null rather
		// than an error.
		Object obj = null;

		switch (desType)
		{
			case ConfigServiceInterface.STRING :
				obj = value;
				break;
			case ConfigServiceInterface.BOOLEAN :
				obj = Boolean.valueOf(value);
				break;
			case ConfigServiceInterface.INT :
				try
				{
					// Integer.valueOf accepts no surrounding spaces and nothing outside the int
					// range: "42" gives 42, but " 42" or "3000000000" throw.
					obj = Integer.valueOf(value);
				}
				catch (NumberFormatException nfe)
				{
					throw new ConfigServiceException("NumberFormatException", nfe, new String[]{propertyName, value});
				}
				break;
		}

		return obj;
	}
	
	/**
	 * Returns a String[] containing the names of all ConfigParams that begin with the
	 * given property name.  Example: If propertyName is foo::bar, the method will
	 * return the names foo::bar::cat and foo::bar::dog for the ConfigParams.  If ConfigParams
	 * foo::bar::cat::kitten existed, it would not be returned, only the top level of the
	 * property level would be returned (ie:  the properties directly underneath the property
	 * name given).
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A String[] representing a list of the names of the top level
	 * ConfigParams that start with the propertyName passed
	 */
	public String[] getConfigParamNames(String categoryName, String propertyName)
	{
		return getConfigParamNames(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}

	/**
	 * Returns a String[] containing the names of all ConfigParams that begin with the
	 * given property name.  Example: If propertyName is foo::bar, the method will
	 * return the names foo::bar::cat and foo::bar::dog for the ConfigParams.  If ConfigParams
	 * foo::bar::cat::kitten existed, it would not be returned, only the top level of the
	 * property level would be returned (ie:  the properties directly underneath the property
	 * name given).  Exception free, if in which case the exception would be thrown, returns
	 * null instead.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A String[] representing a list of the names of the top level
	 * ConfigParams that start with the propertyName passed
	 */
	public String[] safeGetConfigParamNames(String propertyName)
	{
		try
		{
			return  getConfigParamNames(propertyName);
		}catch(ConfigServiceException cse)
		{
			return null;
		}
	}

	/**
	 * Returns a String[] containing the names of all ConfigParams that begin with the
	 * given property name.  Example: If propertyName is foo::bar, the method will
	 * return the names foo::bar::cat and foo::bar::dog for the ConfigParams.  If ConfigParams
	 * foo::bar::cat::kitten existed, it would not be returned, only the top level of the
	 * property level would be returned (ie:  the properties directly underneath the property
	 * name given).  Exception free, if in which case the exception would be thrown, returns
	 * null instead.
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A String[] representing a list of the names of the top level
	 * ConfigParams that start with the propertyName passed
	 */
	public String[] safeGetConfigParamNames(String categoryName, String propertyName)
	{
		return safeGetConfigParamNames(categoryName + PROPERTY_NAME_SEPARATOR + propertyName);
	}
	
	/**
	 * This method returns to us whether or not to run a particular component.  We first get the
	 * server.mode system property.  If it's null, we use default.  Then we use
	 * that mode to look for the component key underneath the System Settings category
	 * 
	 * @param component
	 * @return true or false
	 */
	public boolean isComponentFlagSet(String component)
	{
		String mode = System.getProperty("server.mode");
		if(mode == null) mode = "default";
		return safeGetBoolean("System Settings" + PROPERTY_NAME_SEPARATOR +  mode, component);	
	}
}
