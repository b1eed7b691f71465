/*
 * Exercises the configuration API by hand. Each static method looks up the ApplicationConfig named
 * UMS through ConfigurationStore and goes down to the RegUserStoreImpl collection. Where needed it
 * continues to a configuration and to the FieldCaption group, then does one lookup, listing or
 * change and prints the result. main runs getCollection, getConfig and getGroup in that order; the
 * other methods must be called on their own. Methods that change data work on the configuration
 * Item1, while getConfig reads Item. The Item1 and FieldCaption readers expect the entries that
 * addConfig and addGroup create to exist.
 */
package com.calravio.cs.common.config;

import java.util.Enumeration;

public class XMLTestClient {

	/**
	 * getGroup looks for FieldCaption in Item1. With an XMLConfiguration, a missing group throws
	 * GenRuntimeException instead of returning null, so main stops there.
	 */
	public static void main(String[] args) {

		getCollection();
        getConfig();
        getGroup();

	}
	
	/**
	 * Prints each collection entry with its toString form.
	 */
	public static void getCollections() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        Enumeration collections = oAppConfig.collections();
                
		while(collections.hasMoreElements()) {        			
            System.out.println(collections.nextElement());
        }            
	}
	
	public static void getCollection() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        // The null check skips printing when no collection comes back.
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
  			System.out.println(collection.getName());
  		}
	}
    
    public static void addCollection() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        // Creates the RegUserStoreImpl collection that every other method here looks up.
        ConfigCollection collection = oAppConfig.addCollection("RegUserStoreImpl");  
        if (collection != null) {
  			System.out.println(collection.getName());
  		}
	}
    
    public static void removeCollection() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
		// The success message prints whenever the call returns; failures show only as exceptions.
		oAppConfig.removeCollection("RegUserStoreImpl");
        System.out.println("Collection successfully removed");        
	}
	
	public static void getConfigs() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
    		// Prints each configuration entry of the collection.
    		Enumeration configs = collection.configurations();
  			while(configs.hasMoreElements()) {        			
    			System.out.println(configs.nextElement());
  			}            
  		}
	}
	
	public static void getConfig() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            // Reads Item, while every later method works on Item1.
            Configuration config = collection.getConfiguration("Item");  
  			if (config != null) {
  				System.out.println(config.getName());
  			}
  		}
	}
	
	public static void addConfig() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            // Creates Item1, the configuration the parameter and group methods below need.
            Configuration config = collection.addConfiguration("Item1");  
  			if (config != null) {
  				System.out.println(config.getName());
  			}
  		}
	}
	
	public static void removeConfig() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
        	// The message prints whenever removeConfiguration returns normally.
        	collection.removeConfiguration("Item1");             
  			System.out.println("Successfully removed configuration");
  		}
	}
	
	public static void setParameter() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {
            	// Three separate calls, and on an XMLConfiguration each one reloads and rewrites
            	// the file. MaxRows is stored with an empty value, which getParameter then reports
            	// as "". Only DataProvider is read back, and it prints JDBC once stored.
            	config.setParameter("DataProvider", "JDBC");
            	config.setParameter("MaxRows", "");
            	config.setParameter("StringAs", "1");
            	System.out.println(config.getParameter("DataProvider"));
            }  
		}
	}
	
	public static void getParameters() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {
            	// Prints parameter names, not values. After setParameter on an XMLConfiguration
            	// that started with no parameters, it prints DataProvider, MaxRows and StringAs in
            	// the order they were added.
            	Enumeration params = config.parameters();            	
            	while(params.hasMoreElements()) {        			
          			System.out.println(params.nextElement());
        		}        	
            }  
		}
	}
	
	public static void addGroup() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {	
				// A second run on an XMLConfiguration fails, because createGroup rejects the
				// existing name with GroupAlreadyPresent wrapped in GenRuntimeException.
				Group group = config.addGroup("FieldCaption")  ;
				if (group != null) {
					System.out.println(group.getName());
				}			 
            }  
		}
	}
	
	public static void getGroups() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {	
				// Prints group names only, as taken from each GroupParam's Name attribute.
				Enumeration groups = config.groups()  ;
				while(groups.hasMoreElements()) {        			
          			System.out.println(groups.nextElement());
        		}	
            }  
		}
	}
	
	public static void getGroup() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {	
				// On an XMLConfiguration a missing group throws instead of returning null.
				Group group = config.getGroup("FieldCaption")  ;
				if (group != null) {
					System.out.println(group.getName());
				}								   
            }  
		}
	}
	
	public static void removeGroup() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {	
				// On an XMLConfiguration a missing group is not an error, so the message prints
				// either way.
				config.removeGroup("FieldCaption");
  				System.out.println("Group is successfully removed");			 
            }  
		}
	}
	
	public static void setGroupParameter() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {				
				Group group = config.getGroup("FieldCaption")  ;				
				if (group != null) {
					System.out.println(group.getName());
				}
            	// The new parameter is visible to the next line, because XMLGroup.save reloads the
            	// group's document after writing. The value printed is Item.
            	group.setParameter("tcibd001.item", "Item");
            	System.out.println(group.getParameter("tcibd001.item"));            	
            }  
		}
	}
	
	public static void getGroupParameters() {
		
		ApplicationConfig oAppConfig = ConfigurationStore.getApplicationConfig("UMS");
        ConfigCollection collection = oAppConfig.getCollection("RegUserStoreImpl");  
        if (collection != null) {
            Configuration config = collection.getConfiguration("Item1");
            if (config != null) {	
				Group group = config.getGroup("FieldCaption")  ;
				if (group != null) {
					// Prints the names of the group's parameters; read values with getParameter.
					Enumeration params = group.parameters();            	
	            	while(params.hasMoreElements()) {        			
	          			System.out.println(params.nextElement());
	        		}
				}								   
            }  
		}
	}
	
}
