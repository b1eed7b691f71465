package com.calravio.cs.common.config;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * The Configuration interface defines the contracts for
 * retrieving,adding and removing parameters and groups
 * from a configuration.
 *
 */
public abstract class Configuration 
{
   /**
    * Holds the name of this configuration.
    */
   protected String m_configName;
   
   /**
    * Holds the description of this configuration.
    */
   protected String m_configDescription;
    
   /**
    * Returns the name of this configuration.
    * @return name of configuration
    */
   public String getName()
   {
      // The name is returned as it was set. XMLConfigCollection converts names with
      // putOSSpecificSeparator before setName, so they may contain the platform separator.
      return m_configName;
   }

   /**
    * Sets the name of this configuration.
    * @param name name of configuration
    */
   public void setName(String name)
   {
      // There is no validation here; null or empty names are stored as given.
      m_configName = name;
   }
   
   /**
    * Returns the description of this configuration.
    * @return description of this configuration or null if none
    */
   public String getDescription()
   {
      // This is null until setDescription is called, unless a subclass assigns the field directly.
      return m_configDescription;
   }

   /**
    * Sets the description of this configuration.
    * @param description description of this configuration
    */
   public void setDescription(String description)
   {
      // Null is accepted and makes getDescription return null again.
      m_configDescription = description;
   }
  
   /**
    * Returns an Enumeration of the parameters for this configuration.
    * @return enumeration of parameters or null if no parameters
    */
   
   public abstract Enumeration parameters();

   /**
    * Returns an Enumeration of the groups for this configuration.
    * @return enumeration of groups or null if no groups
    */
   
   public abstract Enumeration groups();
   
   /**
    * Returns the named group of this configuration.
    * @param groupName name of group
    * @return group object for the given name
    */
   
   public abstract Group getGroup(String groupName);

   /**
    * Adds a new group for this configuration.
    * @param groupName name of new group
    * @return newly created group object
    */
   
   public abstract Group addGroup(String groupName);

   /**
    * Removes a group from this configuration.
    * @param groupName name of group to remove
     */
   
   public abstract void removeGroup(String groupName);

   /**
    * Sets a parameter with a value.
    * @param name name of parameter
    * @param value value of parameter
    */
   
   public abstract void setParameter(String name,String value);

   /**
    * Returns the value for the named parameter.
    * @param name name of parameter
    * @return value of parameter
     */
   
   public abstract String getParameter(String name);

   /**
    * Sets parameter name/value pairs from the given HashMap.
    * @param parameters HashMap with parameter name/value pairs
    */
   
   public abstract void setParameters(HashMap parameters);
   
   /**
    * Creates and fill this configuration's data storage.
    * An exception is thrown if a configuration with this name already exists,
    * this can be trapped & configuration information modified.
    * @throws IOException on configuration creation failure
    */
   
   public abstract void createConfiguration() throws IOException;
   
}
