/*
 * Row object for dbl_expression_type_lookup, whose row holds the type key at position 0 and
 * app_module_id at position 1. setup allocates one parent slot and one child slot. getAppModule
 * and getDblExpressionByDblExpressionType read those slots, unwrap a WeakReference when they find
 * one, and fall back to a query through the MetaFactory's factories when the slot is empty. Both
 * getters are synchronized on the object because they read and write the shared slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblExpressionTypeLookupBase extends BaseMetaObject
  {
   public String getID()  {return (String)row[0];}
        

    /**
     * Must run before either getter, because both index parentObjs[0] or childObjs[0], which are
     * allocated here.
     */
    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory,values);
        parentObjs = new Object[1];
        childObjs = new Object[1];
      }
        
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
      // A null app_module_id returns null without reading or filling the slot.
      if (row[1] == null)
      {
        return null;
      }
      Object retValue = parentObjs[0];
      if (retValue instanceof WeakReference)
      {
        retValue = ((WeakReference)retValue).get();
      }
      // A slot holding the NULL_PARENT marker also returns null, and no query is made.
      if (retValue == NULL_PARENT) 
      {
        return null;
      }
      if (retValue == null)
      {
        retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]); 
        parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (AppModule)retValue;
    }

    public synchronized DblExpression[] getDblExpressionByDblExpressionType() throws MetaLoadRuntimeException
    {
      Object retValue =  childObjs[0];
      if (retValue instanceof WeakReference)
      {
        retValue = ((WeakReference)retValue).get();
      }
      if (retValue == null)
      {
        retValue = getMetaFactory().getDblExpressionFactory().getByDblExpressionType(getID());
        if (retValue == null)
        {
          retValue = getMetaFactory().getDblExpressionFactory().allocateEmptyArray(0);
          childObjs[0]= wrapIfNeeded(retValue);
        }
      }
      return (DblExpression[])retValue;
    }
      
          
       public String getDblExpressionType() {return (String)row[0];}           
      

      public void init() {}
  
}
