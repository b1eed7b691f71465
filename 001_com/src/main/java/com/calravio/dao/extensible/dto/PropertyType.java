/*
 * Defines a closed set of property kinds, each a shared instance named by a lowercase string such
 * as "date", and get turns such a string back into its instance through the typesByName lookup.
 */
package com.calravio.dao.extensible.dto;

import com.calravio.dao.EnumeratedType;

public class PropertyType extends EnumeratedType
{
   /**
    * Private, so the constants below are the only instances of this type.
    */
   private PropertyType(String name)
   {
      super(name);
   }

   /**
    * Casts whatever typesByName holds under the given name to this type.
    */
   public static PropertyType get(String name)
   {
      return (PropertyType) typesByName.get(name);
   }

   public static PropertyType BLOB = new PropertyType("blob");
   public static PropertyType BOOLEAN = new PropertyType("boolean");
   public static PropertyType CLOB = new PropertyType("clob");
   public static PropertyType DATE = new PropertyType("date");
   public static PropertyType DECIMAL = new PropertyType("decimal");
   public static PropertyType INTEGER = new PropertyType("integer");
   public static PropertyType LONG = new PropertyType("long");
   public static PropertyType STRING = new PropertyType("string");
   public static PropertyType TIME = new PropertyType("time");
   public static PropertyType TIMESTAMP = new PropertyType("timestamp");  
   
}
