package com.calravio.dao;

import java.util.ArrayList;

/**
 * Thrown when one or more properties of a DAO object contain invalid values.
 */
public class ValidationException extends Exception {        
      private PropertyException [] details;
      
      public ValidationException(Object object, ArrayList details) {
	        super("Object contains property(ies) with invalid value(s)");
	        // Copied into an array once; every element must be a PropertyException or toArray
	        // throws ArrayStoreException.
	        this.details = (PropertyException[])details.toArray(new PropertyException[details.size()]);
      }
      
      /**
       * Get the property exceptions
       * @return <code>PropertyException[]</code>
       */
      public PropertyException[] getDetails() { return details; }
      
      /**
       * Dumps the error message
       * @return <code>String</code>
       */
      public String getMessage() {
	        // Each detail message goes on its own tab-indented line; an empty list yields just the
	        // base message.
	        StringBuffer b = new StringBuffer(super.getMessage());
		for (int i = 0 ; i < details.length; i++) {
			b.append("\n\t");
			b.append(details[i].getMessage());
		}
		return b.toString();
	}
}
