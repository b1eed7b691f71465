/*
 * Wraps one field_mapped_attribute row and resolves its three foreign keys to parent objects on
 * demand. setup must run first, since it sizes the parentObjs cache whose slots are the *_OBJ
 * constants of FieldMappedAttributeFactoryBase. Each getter reads the key column and returns a
 * cached parent if one is still held. Otherwise it asks the matching factory's getById and caches
 * what comes back.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FieldMappedAttributeBase extends BaseMetaObject 
{	

  
  public String getID()
  {
    return (String)row[FieldMappedAttributeFactoryBase.FIELD_MAPPED_ATTRIBUTE_ID];
  }
  public  void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // The three parent slots match APP_MODULE_OBJ, DATA_FIELD_OBJ and BIO_ATTRIBUTE_OBJ (0, 1, 2).
    parentObjs = new Object[3];
    childObjs = new Object[2];
    
  }	 
  
   public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException
  {
       // A null foreign key means there is no parent, so no lookup is attempted.
       if (row[FieldMappedAttributeFactoryBase.APP_MODULE_ID] == null)
      return null;
    
    // The slot may hold a WeakReference; if its referent has been collected, get() yields null and
    // the parent is fetched again below.
    Object retValue =  parentObjs[FieldMappedAttributeFactoryBase.APP_MODULE_OBJ];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	// NULL_PARENT is a sentinel for an absent parent and is returned as null without another
	// lookup.
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      // The lookup result goes through wrapIfNeeded before it is cached, while the getter returns
      // the unwrapped object.
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[FieldMappedAttributeFactoryBase.APP_MODULE_ID]);
      
      parentObjs[FieldMappedAttributeFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);	  
    }
    

    return (AppModule) retValue;
  } 
 
   public String getFieldMappedAttributeId()
   {
      return (String)row[FieldMappedAttributeFactoryBase.FIELD_MAPPED_ATTRIBUTE_ID];
   }
   
   
   public synchronized DataField getDataField()
    throws MetaLoadRuntimeException
  {
       // This follows the same lazy pattern as getAppModule, using the data_field_id column and
       // the DATA_FIELD_OBJ slot.
       if (row[FieldMappedAttributeFactoryBase.DATA_FIELD_ID] == null)
      return null;
    
    Object retValue =  parentObjs[FieldMappedAttributeFactoryBase.DATA_FIELD_OBJ];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      retValue = getMetaFactory().getDataFieldFactory().getById((String) row[FieldMappedAttributeFactoryBase.DATA_FIELD_ID]);
      
      parentObjs[FieldMappedAttributeFactoryBase.DATA_FIELD_OBJ] = wrapIfNeeded(retValue);	  
    }
    

    return (DataField) retValue;
  } 
 
   public synchronized BioAttribute getBioAttribute()
    throws MetaLoadRuntimeException
  {
       // Same pattern again, keyed on bio_attribute_id and cached in the BIO_ATTRIBUTE_OBJ slot.
       if (row[FieldMappedAttributeFactoryBase.BIO_ATTRIBUTE_ID] == null)
      return null;
    
    Object retValue =  parentObjs[FieldMappedAttributeFactoryBase.BIO_ATTRIBUTE_OBJ];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[FieldMappedAttributeFactoryBase.BIO_ATTRIBUTE_ID]);
      
      parentObjs[FieldMappedAttributeFactoryBase.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);	  
    }
    

    return (BioAttribute) retValue;
  } 
 
  public void init()
  {
    
  }
  }
