package com.quaretec.shr.ecs.components;

import com.quaretec.shr.element.EpnyBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Handle is an interface that defines the functionality for handling a
 * set of parameters
 * <p> This interface provides definition of default handle.
 */
public abstract class Handle extends EpnyBean implements Cloneable {
	/** Name of the runtime property. */
	public static String RUNTIME_PROPERTY = "runtime_property";
    
    protected Properties properties = null;
    private boolean isBridgeHandle = false;
    
    /**
       Flag to determine if this is a handle for a bridge ECS service or not
       @return boolean
    */ 
    public boolean isBridgeHandle(){
        return isBridgeHandle;
    }

    /**
       Sets the isBridgeHandle flag
       @param bridgeHandle
    */
    public void setBridgeHandle(boolean bridgeHandle){
        this.isBridgeHandle = bridgeHandle;
    }

    /**
     * initializes by using the parameter values in the array
     * <p>
     * 
     * @param params It is in the <tt>Object[]</tt> format.
     * <p>
     * The first element can take one of two forms
     * <p>
     * 1) a string that tells the pathname of a file that 
     * is a properties file in key=value format.  
     * <p>
     * 2) Or, it could also be a <tt>java.util.Properties</tt> object
     */
    public void init(Object[] params)
    {
        // Only params[0] is read. An empty array throws ArrayIndexOutOfBoundsException, and
        // anything that is not a Properties is cast to String, so other types throw
        // ClassCastException.
        Object param = params[0];
        if(param instanceof Properties)
            init((Properties)param);
        else
        {
            try
            {
                init((String)param);
            }
            catch(EpiException efe)
            {
                // Load failures are logged and not rethrown. If the file is missing, properties
                // keeps its earlier value, which may be null; after a read error it holds whatever
                // was loaded.
                _log.error(efe);   
            }
        }
    }

    /**
     * internally initialize properties with <tt>java.util.Properties</tt> object.
     * @see #init
     */
    private void init(Properties props)
    {
        // Keeps the caller's object rather than a copy, so later changes by the caller show
        // through this handle.
        properties = props;
    }
    
    /** 
     * internally initialize properties with file name provided.
     * @see #init
     */
    private void init(String fileName) throws EpiException
    {
        // Step 1: load the properties file.
        FileInputStream input = null;
        try{
            input = new FileInputStream( fileName );
        }
        catch(FileNotFoundException fnfe)
        {
            throw new EpiException("EXP_ECS_CANNOT_FIND_FILE",
                                    "{0} not found.",
                                    fnfe,
                                    new Object[]{fileName} );
        }
        
        // Step 2: assign the properties to the properties object.
        properties = new Properties();
        try
        {
            properties.load( input );
        }
        catch(IOException ioe)
        {
            throw new EpiException("EXP_ECS_CANNOT_LOAD_PROPERTIES",
                                    "Unknown IO error when attempting to load properties",
                                    ioe );
        }
    }
    /**
     * Creates a copy of the object
     */
    public Handle copy()
    {
        Handle handleCopy = null;
        try
        {
            handleCopy = (Handle) clone();
            // clone() is shallow, so properties is cloned separately; otherwise set() on the copy
            // would change the original. The Properties clone is itself shallow, so object values
            // stay shared.
            handleCopy.properties = (Properties)properties.clone();
        }
        catch(CloneNotSupportedException cnse)
        {
            // Cannot happen: Handle implements Cloneable
        }
        return handleCopy;
    }
    
    /** 
     * retrieves the property.
     * @param propertyName the name of the property.
     */
    public String get(String propertyName)
    {
        // Casts the raw stored value, so a non-String value put in through init(Properties) throws
        // ClassCastException. Unlike getProperty, this does not consult defaults.
        return (String)properties.get( propertyName);
    }
    
    /** 
     * retrieves the property as a Boolean.
     * @param propertyName the name of the property.
     */
    public Boolean getBooleanProperty(String propertyName)
    {
        // Works only if a Boolean object was stored. Text values loaded from a file are Strings,
        // so the cast throws ClassCastException.
        return (Boolean)properties.get( propertyName);
    }
    
    /** 
     * sets the property.
     * @param propertyName the name of the property.
     * @param propertyVal the value of the property.
     */
    public void set(String propertyName, String propertyVal)
    {
        // A null name or value throws NullPointerException, because Properties is a Hashtable and
        // rejects nulls.
        properties.setProperty( propertyName, propertyVal);
    }
    
 	/** 
	 * configures this handle for the given service.
	 * @param serviceURI the at run-time dynamically specified URI.
	 */
    public abstract void setForService(ServiceURI serviceURI);

    /** 
     * retrieves the property as an object.
     * @param propertyName the name of the property.
     * This call is used for complex object attributes
     */
    public Object getObjectProperty(String propertyName)
    {
        return properties.get( propertyName);
    }

     //--------------- Class attributes -----------------
    /** Logs an event on this class.*/
    private static ILoggerCategory _log = LoggerFactory.getInstance(Handle.class);
}
