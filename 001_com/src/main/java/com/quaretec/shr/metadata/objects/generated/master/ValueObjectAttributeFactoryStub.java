/*
 * Forwards attribute lookups by GUID, or by name plus value-object GUID, to the wrapped
 * ValueObjectAttributeFactoryImpl, adding no state or logic of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ValueObjectAttributeFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ValueObjectAttributeIfc;
import com.quaretec.shr.util.GUID;

public class ValueObjectAttributeFactoryStub extends ValueObjectAttributeFactorySuperStub
{
  public ValueObjectAttributeFactoryStub(MetadataObjectFactoryImpl impl)
  {
  super(impl);
  }

  public ValueObjectAttributeIfc getByID(GUID id)
 { 
   // Calls findByID directly instead of the impl's getByID; the result is the same because that
   // method only casts findByID.
   return (ValueObjectAttributeIfc) getMyImpl().findByID(id);  
 }

  public ValueObjectAttributeIfc getByVoAttributeNameAndValueObjectId(String vo_attribute_name, GUID value_object_id)
  {
  return getMyImpl().getByVoAttributeNameAndValueObjectId( vo_attribute_name,  value_object_id);  
  }
private ValueObjectAttributeFactoryImpl getMyImpl()  
{   
  // The cast holds for stubs made by ValueObjectAttributeFactoryImpl.createStub, which passes
  // itself to the constructor.
  return  (ValueObjectAttributeFactoryImpl) super.getImpl();  
} 

  }
