package com.calravio.cs.common.config;

import java.util.Enumeration;

/**
 * The ConfigCollection interface defines the contracts
 * for retrieving, adding and removing configurations
 * from a collection.
 */
public abstract class ConfigCollection 
{
   /**
    * Holds the name of the collection represented by this instance.
    */
   protected String m_collectionName;

   /**
    * Holds the description of the collection.
    */
   protected String m_collectionDescription;

   /**
    * Returns the name of the collection represented by this instance.
    * @return name of the collection
    */   
   public String getName()
   {
      // XMLConfigCollection keeps its own private m_collectionName and overrides getName and
      // setName, so for that subclass this field stays unset.
      return m_collectionName;
   }

   /**
    * Returns the description of the collection represented by this instance.
    * @return description of the collection
    */
   public String getDescription()
   {
      // This is null unless setDescription has been called or a subclass assigns the field
      // directly.
      return m_collectionDescription;
   }

   /**
    * Sets the name of the collection represented by this instance.
    * @param name name of the collection
    */   
   public void setName(String name)
   {
      // The name is stored as given, with no trimming, empty check or separator conversion.
      m_collectionName = name;
   }
   
   /**
    * Sets the description of the collection represented by this instance.
    * @param description description of the collection
    */
   public void setDescription(String description)
   {
      // Null and empty descriptions are accepted and stored unchanged.
      m_collectionDescription = description;
   }

   /**
    * Returns an Enumeration of the configurations for this collection.
    * @return enumeration of configurations or null if none
    */
   
   public abstract Enumeration configurations();

   /**
    * Adds the named configuration to this collection.
    * @param configName name of configuration
    * @return new Configuration with given name
    * 
    */
   public abstract Configuration addConfiguration(String configName);

   /**
    * Returns a Configuration object for the named configuration.
    * @param configName name of configuration
    * @return Configuration with given name
    * 
    */   
   public abstract Configuration getConfiguration(String configName);
   
   /**
    * Removes the named configuration from this collection.
    * @param configName name of configuration
    * 
    */
   public abstract void removeConfiguration(String configName);

}
