/*
 * Wraps one field_set_def row, which ties a data field to a field set at a list position. The app
 * module, data field and field set getters read a key column and reuse a cached parent that is
 * still held. Otherwise they load the parent through the matching factory's getById into
 * parentObjs, so setup must run first to create that cache. The row layout is: 0 id, 1 data field
 * id, 2 field set id, 3 list order, 4 app module id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FieldSetDefBase extends BaseMetaObject 
{	

  
  public String getID()
  {
    return (String)row[0];
  }
  public  void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // The parent slots are 0 app module, 1 data field and 2 field set.
    parentObjs = new Object[3];
    childObjs = new Object[3];
    
  }	 
  
   public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException
  {
       // A null app module id returns null without touching the cache or the factory.
       if (row[4] == null)
      return null;
    
    Object retValue =  parentObjs[0];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	// The NULL_PARENT sentinel and a cleared WeakReference are told apart here: the sentinel gives
	// null, while a cleared reference falls through to a reload.
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[4]);
      
      parentObjs[0] = wrapIfNeeded(retValue);	  
    }
    

    return (AppModule) retValue;
  } 
 
   public synchronized DataField getDataField()
    throws MetaLoadRuntimeException
  {
       if (row[1] == null)
      return null;
    
    Object retValue =  parentObjs[1];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      retValue = getMetaFactory().getDataFieldFactory().getById((String) row[1]);
      
      parentObjs[1] = wrapIfNeeded(retValue);	  
    }
    

    return (DataField) retValue;
  } 
 
   public synchronized FieldSet getFieldSet()
    throws MetaLoadRuntimeException
  {
       if (row[2] == null)
      return null;
    
    Object retValue =  parentObjs[2];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      // The owning field set is loaded from row index 2 and cached in slot 2.
      retValue = getMetaFactory().getFieldSetFactory().getById((String) row[2]);
      
      parentObjs[2] = wrapIfNeeded(retValue);	  
    }
    

    return (FieldSet) retValue;
  } 
 
   public String getFieldSetDefId()
   {
      return (String)row[0];
   }
   public Integer getFieldSetDefListorder()
   {
      return (Integer)row[3];
   }
   
  public void init()
  {
    
  }
  }
