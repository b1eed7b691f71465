/*
 * Forwards value-object lookups by GUID, by name, or by class and package to the wrapped
 * ValueObjectFactoryImpl, holding no state itself.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ValueObjectFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ValueObjectIfc;
import com.quaretec.shr.util.GUID;

public class ValueObjectFactoryStub extends ValueObjectFactorySuperStub
{
  public ValueObjectFactoryStub(MetadataObjectFactoryImpl impl)
  {
  super(impl);
  }

  public ValueObjectIfc getByID(GUID id)
 { 
   // Calls findByID directly, which gives the same result as the impl's getByID since that method
   // only casts findByID.
   return (ValueObjectIfc) getMyImpl().findByID(id);  
 }

  public ValueObjectIfc getByValueObjectName(String value_object_name)
  {
  return getMyImpl().getByValueObjectName( value_object_name);  
  }

  public ValueObjectIfc getByClassNameAndPackageName(String class_name, String package_name)
  {
  return getMyImpl().getByClassNameAndPackageName( class_name,  package_name);  
  }

private ValueObjectFactoryImpl getMyImpl()  
{   
  // The cast holds for stubs made by ValueObjectFactoryImpl.createStub, which passes itself.
  return  (ValueObjectFactoryImpl) super.getImpl();  
} 

  }
