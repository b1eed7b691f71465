package com.calravio.cs.util.config;

/**
 * This interface provides a way to access configuration data.  The data can be
 * initially loaded from one or many sources.
 *
 */
public abstract interface ConfigServiceInterface
{

	/**
	 * Same "::" that ConfigParameters uses to separate categories. Every two-argument accessor
	 * joins its arguments with it.
	 */
	public static final String PROPERTY_NAME_SEPARATOR = "::";

	/**
	 * These type codes are switched on in getTypedValue and returned by
	 * ConfigParameters.getIntType. They must stay distinct, and -1 is left for unknown types.
	 */
	public static final int STRING = 0;
	public static final int BOOLEAN = 1;
	public static final int INT = 2;

	/**
	 * Defines a value to be returned when a request is made for a ConfigParam,
	 * signifying that the Param is unknown.  Note that this value will never be
	 * inserted by the ConfigService, it is only used as a response when a ConfigParam's
	 * value has not been set and is being requested.
	 */
	public static final String UNDEFINED = "UNKNOWN";
	/**
	 * A second placeholder. ConfigService.getProperty rejects both with PropertyNotDefined rather
	 * than returning them.
	 */
	public static final String UNDEFINED_LONG = "***UNKNOWN***";

	/**
	 * Returns a String representation of the value of the ConfigParam for the
	 * given property name
	 * @param propertyName The name of the desired property.  This uses the double
	 * colon as a delimeter for the property hierarchy.  Example:  foo::bar::cat
	 * looks down the tree, foo -> bar -> cat.  This method should only see actual
	 * values at leaf nodes.
	 * @return A String representing the desired ConfigParam value of the
	 * property name passed
	 */
	public abstract String getProperty(String propertyName);

	/**
	 * Returns a String representation of a ConfigParam value for the given property name
	 * @param categoryName	The name of the property category, such as Classpath
	 * @param propertyName	The name of the property sub item, such as transform.debug
	 * @return	Returns a string representation of the desired ConfigParam value of
	 * 			the property name passed
	 */
	public abstract String getProperty(String categoryName, String propertyName);

	/**
	 * Returns an int for a ConfigParam that is the type int
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public abstract int getInt(String propertyName);

	/**
	 * Returns an int for a ConfigParam that is the type int
	 * @param components	The mobile components.  This should equal one of the 
	 * 						desired components such as ProductionServer, ITS, etc.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public abstract int getInt(String components, String propertyName);

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public abstract boolean getBoolean(String propertyName);

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean
	 * @param components	The mobile components.  This should equal one of the 
	 * 						desired components such as ProductionServer, ITS, etc. 
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the propertyName
	 * passed
	 */
	public abstract boolean getBoolean(String components, String propertyName);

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
	 * Returns a String[] containing the names of all ConfigParams that begin with the
	 * given property name.  Example: If propertyName is foo::bar, the method will
	 * return the names foo::bar::cat and foo::bar::dog for the ConfigParams.  If ConfigParams
	 * foo::bar::cat::kitten existed, it would not be returned, only the top level of the
	 * property level would be returned (ie:  the properties directly underneath the property
	 * name given).
	 * @param components	The mobile components.  This should equal one of the 
	 * 						desired components such as ProductionServer, ITS, etc. 
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A String[] representing a list of the names of the top level
	 * ConfigParams that start with the propertyName passed
	 */
	public abstract String[] getConfigParamNames(String components, String propertyName);

	/**
	 * Returns a String representation of the value of the ConfigParam for the given
	 * property name.  Exception free.  In the case an exception would be thrown, returns
	 * null instead.
	 * @param propertyName The name of the desired property.  Same format as getProperty(String)
	 * only with no exception
	 * @return A String representing the desired ConfigParam value of the
	 * property name passed, or null instead of an exception
	 */
	public abstract String safeGetProperty(String propertyName);

	/**
	 * Returns a String representation of the value of the ConfigParam for the given
	 * property name.  Exception free.  In the case an exception would be thrown, returns
	 * null instead.
	 * @param components	The mobile components.  This should equal one of the 
	 * 						desired components such as ProductionServer, ITS, etc. 
	 * @param propertyName The name of the desired property.  Same format as getProperty(String)
	 * only with no exception
	 * @return A String representing the desired ConfigParam value of the
	 * property name passed, or null instead of an exception
	 */
	public abstract String safeGetProperty(String components, String propertyName);

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean.  Exception free.  In the case
	 * that an exception would be thrown, returns false instead.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the false
	 * instead of an exception
	 */
	public abstract boolean safeGetBoolean(String propertyName);

	/**
	 * Returns a boolean for a ConfigParam that is the type boolean.  Exception free.  In the case
	 * that an exception would be thrown, returns false instead.
	 * @param components	The mobile components.  This should equal one of the 
	 * 						desired components such as ProductionServer, ITS, etc. 
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A boolean value that represents the desired ConfigParam value, or the false
	 * instead of an exception
	 */
	public abstract boolean safeGetBoolean(String components, String propertyName);

	/**
	 * Returns an int for a ConfigParam that is the type int.  Exception 
	 * free.  In the case that an exception would be thrown, returns 0 instead.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or 0
	 * instead of an exception
	 */
	public abstract int safeGetInt(String propertyName);

	/**
	 * Returns an int for a ConfigParam that is the type int.  Exception 
	 * free.  In the case that an exception would be thrown, returns 0 instead.
	 * @param components	The mobile components.  This should equal one of the 
	 * 						desired components such as ProductionServer, ITS, etc. 
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java int.
	 * @return An int value that represents the desired ConfigParam value, or 0
	 * instead of an exception
	 */
	public abstract int safeGetInt(String components, String propertyName);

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
	public abstract String[] safeGetConfigParamNames(String propertyName);

	/**
	 * Returns a String[] containing the names of all ConfigParams that begin with the
	 * given property name.  Example: If propertyName is foo::bar, the method will
	 * return the names foo::bar::cat and foo::bar::dog for the ConfigParams.  If ConfigParams
	 * foo::bar::cat::kitten existed, it would not be returned, only the top level of the
	 * property level would be returned (ie:  the properties directly underneath the property
	 * name given).  Exception free, if in which case the exception would be thrown, returns
	 * null instead.
	 * @param components	The mobile components.  This should equal one of the 
	 * 						desired components such as ProductionServer, ITS, etc.
	 * @param propertyName The name of the property.  This should be a leaf node
	 * with a value that is the same as a Java boolean.
	 * @return A String[] representing a list of the names of the top level
	 * ConfigParams that start with the propertyName passed
	 */
	public abstract String[] safeGetConfigParamNames(String components, String propertyName);
	
	/**
	 * Reports whether the given component is enabled for the server mode in use. Implemented in
	 * ConfigServiceStubs.
	 */
	public abstract boolean isComponentFlagSet(String component);
}
