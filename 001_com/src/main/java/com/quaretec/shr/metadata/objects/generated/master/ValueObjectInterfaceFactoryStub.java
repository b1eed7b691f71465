/*
 * Exposes GUID lookup of value-object interfaces by forwarding to the wrapped
 * ValueObjectInterfaceFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ValueObjectInterfaceFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ValueObjectInterfaceIfc;
import com.quaretec.shr.util.GUID;

public class ValueObjectInterfaceFactoryStub extends ValueObjectInterfaceFactorySuperStub
{
  public ValueObjectInterfaceFactoryStub(MetadataObjectFactoryImpl impl)
  {
  super(impl);
  }

  public ValueObjectInterfaceIfc getByID(GUID id)
 { 
   // Calls findByID directly; the impl's getByID would only add the same cast.
   return (ValueObjectInterfaceIfc) getMyImpl().findByID(id);  
 }

private ValueObjectInterfaceFactoryImpl getMyImpl()  
{   
  // The cast holds for stubs made by ValueObjectInterfaceFactoryImpl.createStub, which passes
  // itself.
  return  (ValueObjectInterfaceFactoryImpl) super.getImpl();  
} 

  }
