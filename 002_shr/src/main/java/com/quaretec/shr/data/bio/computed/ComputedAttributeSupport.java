package com.quaretec.shr.data.bio.computed;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;

/**
 * A computed attribute is one that may be computed (instead of being stored like other attributes).
 * They take the place of that attribute when a get or set occurs.
 *  */

public interface ComputedAttributeSupport 
{
	public boolean supportsSet(String bioTypeName, String attributeName);
   public void set(Bio b, String attributeName, Object val, boolean isOldValue) throws EpiDataException;
	
  
	public Object get(Bio b, String attributeName, boolean isOldValue) throws EpiDataException;
   
}
