package com.quaretec.shr.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.util.GUID;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.PropertyException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * the utilities comprises of several static methods that are used in the scriptable framework
 */

public class JavaScriptUtil {

  /**
   * Scripts pass this literal text to stand for Java null.
   */
  public static final String JAVAVALUE_STRING_NULL = "null";
	
  /**
   * These codes also serve as indexes into DATATYPE_NAMES.
   */
  public static final int DT_BIOREF = 1;
  public static final int DT_BIO = 2;
  public static final int DT_GUID = 3;
  public static final int DT_BOOLEAN = 4;
  public static final int DT_UNITOFWORK = 5;
  public static final int DT_HASHMAP = 6;
  public static final int DT_RPOFFER_ARRAY = 7;
  public static final int DT_BIO_ARRAY = 8;
  public static final int DT_RPATTRIBUTE_ARRAY = 9;
  public static final int DT_STRING = 10;

  /**
   * Indexed by the DT_ codes, so entry 0 is a placeholder and each name must sit at its code's
   * index. A new code without a matching entry makes the error messages below fail with
   * ArrayIndexOutOfBoundsException.
   */
  public static String [] DATATYPE_NAMES = 
  {
    "",
    "BioRef",  
    "Bio",                  // 2
    "GUID",
    "BOOLEAN",
    "UnitOfWork",           // 5
    "HashMap",
    "RPOffer[]",             // 7
    "Bio[]",                 // 8
    "RPAttribute[]",          // 9
    "String"                // 10
  };


  /**
   * convert the data to the data type specified as the second parameter
   *
   * @param inObj
   *   the incoming data object.
   * @param dataType
   *   data cast to the datatype
   * 
   * @return 
   *   the outcoming data after casting to the data type 
   *
   * @throws EpiJSException
   *   if the data is in the wrong type.
   */
  static public Object getDataAsType(Object inObj, int dataType) throws EpiJSException 
  {
  		Object ret = null;
  		
  		// converts the possible NativeJavaObject into its wrapped raw data
        Object obj = inObj;

        try 
        {
            // A null input returns null for any dataType, including unsupported codes, because
            // this check comes before the switch.
            if(inObj == null) return null;
            
            // Unwrap the Rhino wrapper so the instanceof checks below see the underlying Java
            // object.
            if (inObj instanceof NativeJavaObject) 
                obj = ((NativeJavaObject) inObj).unwrap();
            
    		switch(dataType)
    		{
    			case DT_BIOREF:
    				
    				// JobACB(also bio), BioRef -> BioRef
    				if (obj instanceof BioRef)
    					ret = obj;
    				else if (obj instanceof Bio)
    					ret = ((Bio) obj).getBioRef();
    				else  if (obj instanceof ScriptableSimpleBio)
    					ret = ((ScriptableSimpleBio)obj)._bio.getBioRef();
    				break;
    				
    			case DT_BIO:
    				
    				// JobAcb (also biorefs) -> Bio
    				if (obj instanceof Bio)
    					ret = obj;
                                        else if (obj instanceof ScriptableSimpleBio)
    					ret = ((ScriptableSimpleBio)obj)._bio;
    				break;
    				
    			case DT_GUID:
    				
    				// String -> GUID
    				if (obj instanceof GUID)
    					ret = obj;
                                        else if (obj instanceof String)
    					ret = new GUID((String)obj);
    				break;

    			case DT_BOOLEAN:
                                    
    				// Boolean -> BOOLEAN
    				if (obj instanceof Boolean)
                                    ret = obj;
                                
    				break;
    				
    			case DT_UNITOFWORK:
                                    
                                // -> UnitOfWork
                                
    				if (obj instanceof UnitOfWork)
    					ret = obj;
    				break;
    				
    			case DT_HASHMAP:
                                    
                                // -> HashMap
                                
    				if (obj instanceof HashMap)
    					ret = obj;
    				break;
    				
    			case DT_RPOFFER_ARRAY:
				
                                // -> RPOffer array 
    				if (obj instanceof RPOffer[])
    					ret = obj;
    				break;

    			case DT_RPATTRIBUTE_ARRAY:
				
    				if (obj instanceof RPAttribute[])
    					ret = obj;
    				break;

    			case DT_BIO_ARRAY:
    				
    				if (obj instanceof Bio[])
    					ret = obj;
    				break;

                case DT_STRING:
                    // A non-String input leaves ret null and is rejected below.
                    if (obj instanceof String)
                    {
                        
                        // for the case of null value passed in, change the value to java 'null'
                        if (((String)obj).equals(JAVAVALUE_STRING_NULL))
                        	return null;
                        else
                        	ret = obj;
                    }
                    break;
                
                default:
                    throw new EpiJSException(
                    			"EXP_DATATYPE_UNSUPPORTED", 
                                "The data type can not be validated: {0}.", 
                                0, 
                                new Object[]{String.valueOf(dataType)});
    		}
        }
        catch (EpiDataRefOnUnsavedBioException ex)
        {
              // Raised while reading a Bio's reference. It is reported as a failed conversion that
              // names both the source class and the target type.
              throw new EpiJSException(
				  		"EXP_DATATYPE_CONVERSION_FAILED", 
                        "Error happend when the data of type {0} is converted to {1}.", 
                        0,
                        new Object[]{
                            obj.getClass().getName(),
                            DATATYPE_NAMES[dataType]
                        });
        }
                    
        
  		// A null ret here means no branch accepted the object's class, so a mismatched input is
  		// reported instead of being returned as null.
  		if (ret == null)
  			throw new EpiJSException(
  					"EXP_INCORRRECT_INPUT_DATATYPE", 
                        "The data type {0} can not be converted to {1}.", 
                        0,
                        new Object[]{
                            obj.getClass().getName(),
                            DATATYPE_NAMES[dataType]
                        });
        else
        	return ret;

  }


  /**
   * process the string value which is treated as null value. For the details please refer to 
   * JAVAVALUE_STRING_NULL
   *
   * @param value
   *   the incoming data object.
   *
   * @return 
   *   the outcoming data after processing whether that is null or not 
   *
   */
    static public String processNullValue(String value)
    {
      // The value must not be null, or equals throws NullPointerException. Only the exact text
      // "null" maps to null.
      if (value.equals(JAVAVALUE_STRING_NULL))
      	return null;
      else
      	return value;
    }

    /*
     * for all hosting objects that are required in service scripts, initialize 
     *   them here. The name has to be different from any others. 
     *
     *   The hosting object should extend org.mozilla.javascript.ScriptableObject
     *     and define an array called 'js_methods' that defines the method names.
     *
     *   The functions of the hosting object are defined read-only.
     */
    public static void initServiceScriptables(
    		Context cx, 
    		Scriptable scope) throws EpiJSException
    {
        try {
            EmailScriptable email = 
                new EmailScriptable();
            // Steps run in order and the first failure stops the rest. Objects defined before the
            // failure stay in the scope.
            defineRuntimeObject(scope, "email", email);


        	
        	// register helper classes
        	ScriptableObject.defineClass(scope, EJBHelper.class);
        	ScriptableObject.defineClass(scope, WorkflowHelper.class);
        	ScriptableObject.defineClass(scope, EmailHelper.class);
        	ScriptableObject.defineClass(scope, RouterHelper.class);
        	ScriptableObject.defineClass(scope, RPIHelper.class);
            
            ScriptableLogger logger = new ScriptableLogger();
            defineRuntimeObject(scope, "logger", logger);

            // add js_methods
            logger = new ScriptableLogger();
            // A separate instance is bound under "Log", so scripts can use either name.
            defineRuntimeObject(scope, "Log", logger);
        }
        catch (java.lang.Throwable Ex)
        {
            // Every Throwable, Errors included, is rethrown as an EpiJSException.
            initExceptionProcess(Ex);
        }
    }

    protected static void defineRuntimeObject
    (Scriptable scope, 
     String jsName, 
     ScriptableObject scriptable) throws 
		    NoSuchFieldException, IllegalAccessException, PropertyException
    {
        // 'js_methods' is read from the superclass unless that is ScriptableObject itself
        Class clazz = scriptable.getClass().getSuperclass();
        if (clazz.equals(ScriptableObject.class))
        	clazz = scriptable.getClass(); 
        Field fldJSMethods = clazz.getField("js_methods");
        // get(null) reads a static field, and getField only finds public ones, so js_methods must
        // be public static or a NullPointerException or NoSuchFieldException follows.
        String[] methods = (String[]) fldJSMethods.get(null);
        // READONLY and PERMANENT stop scripts from overwriting or deleting the host functions.
        scriptable.defineFunctionProperties(methods, clazz, 
                ScriptableObject.READONLY | ScriptableObject.PERMANENT);
        // Binding under an existing name replaces the earlier object, so each jsName must be
        // unique in the scope.
        scope.put(jsName, scope, scriptable);
    }


    /**
     * This method never returns normally. It always throws.
     */
    protected static void initExceptionProcess(Throwable ex) throws EpiJSException
    {
            EpiJSException exception = null;
            // The three reflection and property failures from defineRuntimeObject share one code.
            // Anything else is reported as unidentified with the cause attached.
            if (ex instanceof NoSuchFieldException)
            {
            	exception = new EpiJSException(
                        "EXP_CANNOT_DEFINE_HOSTING_OBJECT",
                        "Can not define hosting object", 
                        ex);
            }
            else if (ex instanceof IllegalAccessException)
            {
            	exception = new EpiJSException(
                        "EXP_CANNOT_DEFINE_HOSTING_OBJECT",
                        "Can not define hosting object", 
                        ex);
            }
            else if (ex instanceof PropertyException)
            {
            	exception = new EpiJSException(
                        "EXP_CANNOT_DEFINE_HOSTING_OBJECT",
                        "Can not define hosting object", 
                        ex);
            }
            
            if (exception != null)
            	throw exception;
            else
	    		throw new EpiJSException(
                    "EXP_JS_INITIALIZE_UNIDENTIFIED",
                    "The Javascript exception when initializing the Javascript " +
                    	"environment is not identified.", 
                    0, 
                    ex);
    }

}
