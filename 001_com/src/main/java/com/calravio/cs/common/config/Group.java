package com.calravio.cs.common.config;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * The Group interface defines the contracts for
 * retrieving and setting name/value pairs, removing all entries & setting
 * multiple entries in the group.
 *
 */
public abstract class Group
{
   /**
    * Holds the name of this group.
    */
   protected String m_groupName;
    
   /**
    * Returns the name of the group.
    * @return name of the group
    */
   public String getName()
   {
      // This is null until setName is called or a subclass assigns the field directly.
      return m_groupName;
   }

   /**
    * Sets the name of this group.
    * @param name group name 
    */
   public void setName(String name)
   {
      // The name is stored as given, with no null or empty check and no separator conversion.
      m_groupName = name;
   }
   
   /**
    * Returns an Enumeration of the parameters for this group.
    * @return enumeration of parameters or null if no parameters
    */
   
   public abstract Enumeration parameters();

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
    * Creates and fill this group's data storage.
    * An exception is thrown if a group with this name already exists,
    * this can be trapped & group information modified.
     */
   
   public abstract void createGroup();
   
}
