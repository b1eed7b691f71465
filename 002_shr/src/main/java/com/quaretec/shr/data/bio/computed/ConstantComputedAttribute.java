package com.quaretec.shr.data.bio.computed;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.HasProperties;

import java.util.HashMap;

/**
 *  Computed attribute that returns a single configureable value.
 *  Can be used on any attribute type.
 *  Warning: The given value will be coersed to the destination type.
 *  Typecasting of an empty string to a type other than type 1
 *  will assign as a Null.
 **/

public class ConstantComputedAttribute implements ComputedAttributeSupport, HasProperties
{
  static final String CONSTANT_VALUE_PROPERTY ="constantValue";
  String constantValueString;
  Object parsedValue = null;
  boolean wasSet = false;
  

  

  public void setProperties(HashMap  props)
  {
	  constantValueString = (String)props.get(CONSTANT_VALUE_PROPERTY);
  }
  


  public synchronized Object get(Bio b, String attributeName, boolean isOldValue) throws EpiDataException
  {
    if(wasSet)
      return parsedValue;
    BioAttributeMetadata meta = b.getBioAttributeMetadata(attributeName);
    
    //If the expected return type is not type 1 and a zero length default value was provided,
    //return a null instead of casting the empty string
    if(meta.getType() != BioAttributeTypes.STRING_TYPE && "".equals(constantValueString))
    {
      parsedValue =null;
      wasSet = true;
      return null;
    }
    
    parsedValue = BioImpl.typeCast ( constantValueString,
                                      meta.getType(),
                                      null, null);
    wasSet = true;
    return parsedValue;
  }
  
  public boolean supportsSet(String bioTypeName, String attributeName)
  {
    return false;
  }
  
  public void set(Bio b, String attributeName, Object attributeValue, boolean isOldValue) throws EpiDataException{};
}
