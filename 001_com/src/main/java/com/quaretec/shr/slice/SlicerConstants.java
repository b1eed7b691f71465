package com.quaretec.shr.slice;

/**
 * Constants for slice generation.  
 * Constants are read from system properties.  If they are not 
 * there, we will revert to default values.
 *
 */
public interface SlicerConstants
{
	/**
	 * Read once, when the interface is initialized; it falls back to "sales" if the property is
	 * unset.
	 */
	public static final String SALES_APP_NAME_IN_REGISTRY 
					= (null != System.getProperty("slice.SalesAppNameInRegistry")) ? System.getProperty("slice.SalesAppNameInRegistry") : "sales";
	
		
}
