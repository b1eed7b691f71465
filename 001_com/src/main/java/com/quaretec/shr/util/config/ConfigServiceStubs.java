/*
 * Implements the typed, category and safe accessors of the interface on top of two abstract
 * methods, getProperty(name, type) and getConfigParamNames. Each category overload joins its two
 * parts with "::" and calls the one-argument form. Each safe variant catches only
 * ConfigServiceException and returns null, 0 or false. Subclasses are expected to turn raw strings
 * into results through getTypedValue, whose result types the getInt and getBoolean casts rely on.
 */
package com.quaretec.shr.util.config;

/**
 * Encapsulates all components that are generic to all implementations of the
 * ConfigServiceInterface.
 * These methods remove the possibility of coding errors
 * if done as a utilities. These are made available as a stub rather than
 * utilty class to enhance ease of use.
 */
 abstract public class ConfigServiceStubs implements ConfigServiceInterface
{

   ////////////////////////////////////////////////////////////////////////////
   ///////////////////// public Implementation methods ///////////////////////
   ////////////////////////////////////////////////////////////////////////////
   
   public abstract Object getProperty(String propertyName, int type);
   
   
   public abstract String[] getConfigParamNames(String startName); 


   public String getProperty(String propertyName)
   {
      // A null name returns null without reaching the subclass; the cast assumes the subclass
      // returns a String for STRING, as getTypedValue does.
      return (propertyName==null) ? null : (String)getProperty(propertyName,STRING);
   }
   
   public String getProperty( String categoryName, String propertyName)
   {
      // Joins the parts, so ("Security", "Timeout") becomes "Security::Timeout"; a null category
      // is appended as the text "null".
      return getProperty(  new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString()); 
   }

   public String safeGetProperty(String propertyName)
   {
   	// Only ConfigServiceException is turned into null; any other runtime exception still
   	// propagates to the caller.
   	try {
   		return getProperty(propertyName);
   	} catch (ConfigServiceException cse)  {return null;}
      
   }   
   
   public String safeGetProperty( String categoryName, String propertyName)
   {
   	   return safeGetProperty( new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString()); 
   }


   public int getInt(String propertyName)
   {
      Integer intProp = (Integer)getProperty(propertyName,INT);
      return intProp.intValue();
   } 
   
   public int getInt( String categoryName, String propertyName)
   {
   	   return getInt( new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString()); 
   }

   public int safeGetInt(String propertyName)
   {
   	try {
       // A value of "12" gives 12, while "abc" makes getTypedValue throw ConfigServiceException,
       // so the caller gets 0 instead of an error.
       Integer intProp = (Integer)getProperty(propertyName,INT);
       return intProp.intValue();
   	} catch (ConfigServiceException cse)  {return 0;}      
   } 

   public int safeGetInt( String categoryName, String propertyName)
   {
   	   return safeGetInt( new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString()); 
   }
   
   public boolean getBoolean(String propertyName)
   {
    // Never fails on bad text: getTypedValue uses Boolean.valueOf, so "TRUE" gives true but "yes"
    // or "1" give false.
    Boolean booleanProp = (Boolean)getProperty(propertyName,BOOLEAN);
    return booleanProp.booleanValue(); 
   }

	public boolean getBoolean( String categoryName, String propertyName)
	{
		return getBoolean( new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString()); 
	}
 
   public boolean safeGetBoolean(String propertyName)
   {
   	
   	try {
       // False here therefore covers both a missing property and any text other than "true".
       Boolean booleanProp = (Boolean)getProperty(propertyName,BOOLEAN);
       return booleanProp.booleanValue(); 
   	} catch (ConfigServiceException cse)  {return false;}      
   } 

   public boolean safeGetBoolean( String categoryName, String propertyName)
   {
   	   return safeGetBoolean( new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString()); 
   }
   
   public Object safeGetProperty( String propertyName, int type)
   {
   	
   	try {
		return getProperty(propertyName,type);
   	} catch (ConfigServiceException cse)  {return null;}      
   } 

   public Object safeGetProperty( String categoryName, String propertyName, int type)
   {
   	   return safeGetProperty( new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString(),type); 
   }
   
   //////////////////////////////////
   ///// These are protected routines to help simplify implementation //////
   //////////////////////////////////
   

   ////////// Converts a value to the requested type. 
   //////////// On conversion failures throws an unchecked exception
	protected Object getTypedValue(String propertyName, String value, int desType)
	{
	
		// A desType other than STRING, BOOLEAN or INT matches no case, and null is returned.
		Object obj = null;
      switch(desType)
      {
         case STRING:
            obj = value;
            break;
         case BOOLEAN:
            obj = Boolean.valueOf(value);
            break;   
         case INT:
         	try
         	{
	            // Parses signed decimal only; "0x10", " 5" or a value beyond the int range throw
	            // NumberFormatException.
	            obj = Integer.valueOf(value);
         	}
            catch (NumberFormatException nfe)
            {
				// The property name and the offending value become the message arguments, with the
				// parse error kept as the cause.
				throw new ConfigServiceException("NumberFormatException", nfe, new String[] {propertyName, value}); 
            }
            break;
      }		
      return obj;
	}
	

	public String[] getConfigParamNames(String catName, String propName)
	{
		return getConfigParamNames(new StringBuffer().append(catName).append(PROPERTY_NAME_SEPARATOR).append(propName).toString());
	}
	


	public String[] safeGetConfigParamNames(String propertyName) {

		try 
		{
			return getConfigParamNames(propertyName);
	 	} catch (ConfigServiceException cse)  {return null;}      
	}
	

	public String[] safeGetConfigParamNames( String categoryName, String propertyName) {
	   	   return safeGetConfigParamNames( new StringBuffer().append(categoryName).append(PROPERTY_NAME_SEPARATOR).append(propertyName).toString()); 
	}
	
	
   public boolean isComponentFlagSet(String componentName)
   {
   	   //server.mode=default;mobile...
	   String mode = System.getProperty("server.mode");
	   // With server.mode unset and componentName "Audit", the flag is read from "System
	   // Settings::default::Audit"; a missing or non-"true" entry gives false.
	   if (mode == null) mode = "default";
	   String sMode = "System Settings".concat(PROPERTY_NAME_SEPARATOR);
	   return safeGetBoolean(new StringBuffer(sMode).append(mode).toString(), componentName);
   }

}
