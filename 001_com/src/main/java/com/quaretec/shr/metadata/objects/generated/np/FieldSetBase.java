/*
 * Wraps one field_set row, giving direct access to its columns and loading related objects lazily.
 * Parent getters resolve the app module, data recordset and key type through the matching
 * factory's getById and keep them in parentObjs. Child getters fetch FieldSetDef and Relationship
 * arrays by this set's id and use childObjs. setup must run before any getter, since it creates
 * both caches. The row layout is: 0 id, 1 data recordset id, 2 name, 3 key type id, 4 index flag,
 * 5 app module id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FieldSetBase extends BaseMetaObject 
{	

  
  public String getID()
  {
    return (String)row[0];
  }
  public  void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // The parent slots are 0 app module, 1 data recordset and 2 key type. The child slots are 0
    // field set defs, 1 right-side relationships and 2 left-side relationships.
    parentObjs = new Object[3];
    childObjs = new Object[3];
    
  }	 
  
   public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException
  {
       // A null app module id means there is no parent, so no lookup runs.
       if (row[5] == null)
      return null;
    
    // A collected WeakReference yields null and forces a fresh lookup, while the NULL_PARENT
    // sentinel stands for an absent parent and is returned as null.
    Object retValue =  parentObjs[0];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[5]);
      
      parentObjs[0] = wrapIfNeeded(retValue);	  
    }
    

    return (AppModule) retValue;
  } 
 
   public synchronized DataRecordset getDataRecordset()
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
      // The data recordset is resolved from row index 1 into parent slot 1.
      retValue = getMetaFactory().getDataRecordsetFactory().getById((String) row[1]);
      
      parentObjs[1] = wrapIfNeeded(retValue);	  
    }
    

    return (DataRecordset) retValue;
  } 
 
   public synchronized Relationship[] getRelationshipByLeftSideFieldSetId()
    throws MetaLoadRuntimeException
  {
    
    // Relationships are found by this set's own id through the Relationship factory's left-side
    // lookup.
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getRelationshipFactory().getByLeftSideFieldSetId(getID());
      // A null result is replaced by an empty array from allocateEmptyArray(0), which is cached in
      // the child slot so that later calls skip the query.
      if (retValue == null)
      {
        retValue = getMetaFactory().getRelationshipFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
    return (Relationship[]) retValue;
  }
 
   public synchronized Relationship[] getRelationshipByRightSideFieldSetId()
    throws MetaLoadRuntimeException
  {
    
    // Same pattern as the left-side lookup, using slot 1 and the right-side factory query.
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getRelationshipFactory().getByRightSideFieldSetId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getRelationshipFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (Relationship[]) retValue;
  }
 
   public String getFieldSetName()
   {
      return (String)row[2];
   }
   public String getFieldSetId()
   {
      return (String)row[0];
   }
   
   public Boolean getIndexFlag()
   {
      return (Boolean)row[4];
   }
   
   public synchronized KeyTypeLookup getKeyType()
    throws MetaLoadRuntimeException
  {
       // The key type is resolved like the other parents, from row index 3 into parent slot 2.
       if (row[3] == null)
      return null;
    
    Object retValue =  parentObjs[2];	
	if (retValue instanceof WeakReference) 
	  retValue = ((WeakReference) retValue).get();
	if (retValue == BaseMetaObject.NULL_PARENT)
	  return null;	   
    if (retValue == null)
    {
      retValue = getMetaFactory().getKeyTypeLookupFactory().getById((String) row[3]);
      
      parentObjs[2] = wrapIfNeeded(retValue);	  
    }
    

    return (KeyTypeLookup) retValue;
  } 
 
   public synchronized FieldSetDef[] getFieldSetDefByFieldSetId()
    throws MetaLoadRuntimeException
  {
    
    // FieldSet overrides the public getter to sort this array by list order; this base version
    // returns the defs in whatever order the factory yields them.
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getFieldSetDefFactory().getByFieldSetId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getFieldSetDefFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (FieldSetDef[]) retValue;
  }
 
  public void init()
  {
    
  }
  }
