package com.quaretec.shr.util.config;

/**
 * Defines the interface for a Configuration mechanism. The configuration 
 * mechanism is essentially a key-value pair structure. A key is a
 * unique identifier with an associated string value.
 * Keys are strings (object) where categories can be
 * used to isolate key names. Typically the key will be in a "::" seperated
 * fashion (i.e. category1::category2::key) The methods which include a category
 * should be preferred over those that use "::" concatenation themselves.
 * Example   
 	<pre> 
    ConfigServiceInterface cs = null;
    //other logic
    try  {cs.getProperty(aCategory, "keyname");} 
    catch(ConfigServiceException ignore){
    }
   </pre> 
 * @see ConfigServiceStubs
 */
public interface ConfigServiceInterface
{
	/**
	 * Joins category and property names; the two-argument methods build "category::property" with
	 * it.
	 */
	public static final String PROPERTY_NAME_SEPARATOR = "::";


    /**
     * This constant indicates the return value is a String.
     */
	public static final int STRING = 0;
    /**
     * This constant indicates the return value is a boolean primitive.
     */
	public static final int BOOLEAN = 1;
    /**
     * This constant indicates the return value is an int primitive.
     */
	public static final int INT	= 2;
    
	/**
     * Undefined is a special value. It denotes that no valid value has
     * been assigned to this property.
	*/
	public static final java.lang.String UNDEFINED	= "UNKNOWN";


	/**
	 * UNDEFINED_LONG string denoting the property is undefined.
	*/
	public final static String UNDEFINED_LONG = "***UNKNOWN***";



    /**
     * Method getProperty.
     * @param propertyName The fully qualified name of the property. This
	 * will include "::" typically (i.e. ConfigServiceInterface.PROPERTY_NAME_SEPARATOR)
     * @return String
     */
	public String getProperty(String propertyName);

	/**
	 * Same as getProperty(categoryName + "::" + propertyName) in ConfigServiceStubs.
	 */
	public String getProperty(String categoryName, String propertyName);
    
    /**
     * Method getInt
     * @param propertyName The fully qualified name of the property. This
	 * will include "::" typically (i.e. ConfigServiceInterface.PROPERTY_NAME_SEPARATOR)
     * @return int
     */
	public int getInt(String propertyName);

	/**
	 * Throws ConfigServiceException when the value is missing or not a valid int.
	 */
	public int getInt(String categoryName, String propertyName);

    /**
     * Method getBoolean
     * @param propertyName The fully qualified name of the property. This
	 * will include "::" typically (i.e. ConfigServiceInterface.PROPERTY_NAME_SEPARATOR)
     * @return boolean
     */
	public boolean getBoolean(String propertyName);
	/**
	 * Values other than "true" in any case read as false rather than failing.
	 */
	public boolean getBoolean(String categoryName, String propertyName);
	
    /**
     * This object obtains all properties types. This routine is broken off separately
     * from the boolean, int, and string versions such that in client code they can be
     * explicity coded.
     * @param startName
     * @return String[] a set of all properties under the startName category.
     */
	public String[] getConfigParamNames(String startName);
    
	/**
	 * Lists names under "catName::propName".
	 */
	public String[] getConfigParamNames(String catName, String propName);

	/**
     * This method is equivalent to 
     * try {return getProperty(propertyName);}
     * catch (ConfigServiceException cse) {return null;}
	 */
	public String safeGetProperty(String propertyName);

	/**
	 * Returns null instead of throwing when the property is missing or undefined.
	 */
	public String safeGetProperty(String categoryName, String propertyName);

	/**
     * This method is equivalent to 
     * try {return getBoolean(propertyName);}
     * catch (ConfigServiceException cse) {return false;}
	 */
	public boolean safeGetBoolean(String propertyName);

	/**
	 * False when missing. An unparsable value is also false, since it reads as false.
	 */
	public boolean safeGetBoolean(String categoryName, String propertyName);
	
	/**
     * This method is equivalent to 
     * try {return getInt(propertyName);}
     * catch (ConfigServiceException cse) {return 0;}
	 */
	public int safeGetInt(String propertyName);

	/**
	 * Zero when missing or when the value is not a valid int.
	 */
	public int safeGetInt(String categoryName, String propertyName);
	
	
	/**
	 * Returns null when the lookup throws ConfigServiceException.
	 */
	public String[] safeGetConfigParamNames(String propertyName);

	public String[] safeGetConfigParamNames(String categoryName, String propertyName);

    /**
     * Method isComponentFlagSet
     * @param componentName
     * @return boolean
     */
	public boolean isComponentFlagSet(String componentName);    


}
