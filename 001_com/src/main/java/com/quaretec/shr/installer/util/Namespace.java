/*
 * Installer-wide property store, held as a lazily created singleton, whose lookups expand ${name}
 * references using the other entries of the same table. Both getProperty forms keep substituting
 * until no "${" remains, so chained references resolve fully. The typed getters read through this
 * expansion, and the typed setters store plain text that those getters can parse back. main sets
 * A, B and C in a chain and reports any lookup that does not expand as expected.
 */
package com.quaretec.shr.installer.util;

import com.quaretec.shr.util.algorithm.StringAlgorithms;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Installer property namespace; property values may reference other
 * properties with ${name}, which are expanded on lookup.
 * 
 */
public class Namespace extends Properties
{
    public final static String INSTALL_ROOT =
                                    "com.quaretec.shr.install.InstallRoot";
    private final static String DELIM_START = "${";
    private final static char DELIM_STOP = '}';

    /**
     * Protected, so subclasses share and may replace the single instance that getInstance returns.
     */
    protected static Namespace theNameSpace = null;
    
    /**
     * Constructor for Namespace
     *
     */
    protected Namespace()
    {
        // No-op
    }
    
    /**
    * Returns an instance of Namespace
    *
    * @return Namespace
    */
    public synchronized static Namespace getInstance()
    {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (theNameSpace == null)
        {
            theNameSpace = new Namespace();            
        }
        
        return theNameSpace;
    }
    
    public String getProperty(String key, String defaultValue) 
    {
        
        String ret = super.getProperty(key, defaultValue);        
        // The default value is expanded as well when the key is absent. The loop repeats because
        // one substitution pass can introduce new references: "C is not ${B}" becomes "C is not B
        // is not ${A}" and finally "C is not B is not A2".
        while (ret != null && ret.indexOf(DELIM_START) != -1)
        {
            ret = 
                StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, ret, this);
        }
        
        return ret;
    }

    public String getProperty(String key) 
    {
        
        String ret = super.getProperty(key);        
        while (ret != null && ret.indexOf(DELIM_START) != -1)
        {
            ret = 
                StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, ret, this);
        }
        
        return ret;
    }

    public Object setProperty(String key, String value) 
    {
        
        return super.setProperty(key, value);
    }

    public Enumeration propertyNames()
    {
        return super.propertyNames();
    }
    
    public boolean getBooleanProperty(String key, boolean defaultValue)
    {
        String val = getProperty(key);
        // Only a missing key yields defaultValue. new Boolean is true for "true" in any letter
        // case and false for any other text, so "yes" returns false.
        if (val == null) return defaultValue;
        try {
            Boolean ret = new Boolean(val);    
            return(ret.booleanValue());
        }
        catch (Exception ex) 
        {
            return defaultValue;
        }
    }

    public int getIntegerProperty(String key, int defaultValue)
    {
        String val = getProperty(key);
        // Text that Integer cannot parse, such as "12a" or " 12", throws NumberFormatException and
        // falls back to defaultValue.
        if (val == null) return defaultValue;
        try {
            Integer ret = new Integer(val);    
            return (ret.intValue());
        }
        catch (Exception ex) 
        {
            return defaultValue;
        }
    }
    
    
    public void setBooleanProperty(String sProperty, boolean bValue) 
    {
        Boolean val = new Boolean(bValue);
        // Stored as "true" or "false", which getBooleanProperty reads back to the same value.
        setProperty(sProperty, val.toString());
    }

    public void setIntegerProperty(String sProperty, int nValue) 
    {
        Integer val = new Integer(nValue);
        setProperty(sProperty, val.toString());
    }
    

    /*
     * test code.
     */
    public static void main(String[] args) 
    {
       // A key never set returns null, since Properties has no default here.
       String ret = getInstance().getProperty("Test Empty");
       getInstance().setProperty("A", "A1");
       getInstance().setProperty("A", "A2");
       if (!getInstance().getProperty("A").equals("A2"))
       {
            displayMessage("Error getting correct value after replacing in hashtable");
       }
       getInstance().setProperty("B", "B is not ${A}");
       if (!getInstance().getProperty("B").equals("B is not A2"))
       {
           ret = getInstance().getProperty("B");
            displayMessage("Error getting correct value after doing single value replacement in B is not ${A} "+ret);
            
       }
       getInstance().setProperty("C", "C is not ${B}");            
       if (!getInstance().getProperty("C").equals("C is not B is not A2"))
       {
           ret = getInstance().getProperty("C");
            displayMessage("Error getting correct value after doing recursive value replacement in C is not ${B} "+ret);
       }
    
    }
    
    private static void displayMessage(String msg)
    {
		System.out.println(msg);
    }

	

}
