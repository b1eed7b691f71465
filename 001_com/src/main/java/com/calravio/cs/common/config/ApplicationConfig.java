package com.calravio.cs.common.config;

import java.util.Enumeration;

/**
 *
 * 
 * The ApplicationConfig interface defines the contracts
 * for retrieving, adding and removing collections of configurations
 * for an application.
 *
 */
public abstract class ApplicationConfig 
{
   /**
	* Holds the name of the application whose configuration this instance 
	* represents.
	*/
   protected String m_applicationName;
   
   /**
    * Returns the name of the application whose configuration this instance 
    * represents.
    * @return name of the application configuration
    */
   public String getName ()
   {
      // This reads only the field declared here. XMLApplicationConfig declares its own
      // m_applicationName and overrides both accessors, so for that subclass this field stays
      // unset.
      return m_applicationName;
   }

   /**
    * Sets the name of the application whose configuration this instance 
    * represents.
    * @param name name of the application configuration
    */
   public void setName(String name)
   {
      // The name is stored as given, with no null or empty check.
      m_applicationName = name;
   }
   
   /**
    * Returns an Enumeration of the collections for this Application.
    * @return enumeration of collections or null if no collections
    */
   
   public abstract Enumeration collections();
   
   /**
    * Returns an instance of the named collection for this Application.
    * @param collectionName name of collection
    * @return ConfigCollection for given name
    * 
    */
   public abstract ConfigCollection getCollection(String collectionName);

   /**
    * Adds the named collection to this Application.
    * @param collectionName name of collection
    * @return new ConfigCollection with given name
    * 
    */
   
   public abstract ConfigCollection addCollection(String collectionName);
   
   /**
    * Removes the named collection from this Application.
    * @param collectionName name of collection
    */
   
   public abstract void removeCollection(String collectionName);
   
}
