/*
 * Wraps one base_value_type row. It exposes the row's id and name from the row array, its owning
 * app module loaded on demand, and two lists of property value types that refer to it, one as
 * array element type and one as direct base type. Related objects are requested from factories on
 * the shared meta factory and kept in parentObjs and childObjs, which setup creates after the base
 * class fills the row. The getters that touch those slots are synchronized.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BaseValueTypeBase extends BaseMetaObject 
{


     public String getID()
     {
          return (String)row[BaseValueTypeFactory.BASE_VALUE_TYPE_ID];
     }


     public void setup(BaseFactory myFactory, Object[] values)
     {
          super.setup(myFactory, values);
          // One parent slot and two child slots, indexed by APP_MODULE_OBJ and the two
          // PROPERTY_VALUE_TYPE_BY constants.
          parentObjs = new Object[1];
          childObjs  = new Object[2];
     }

     public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
     {
          // The app module id sits in row column 2, and null means the record has no module.
          if(row[BaseValueTypeFactory.APP_MODULE_ID] == null)
          {
               return null;
          }
          Object retValue = parentObjs[BaseValueTypeFactory.APP_MODULE_OBJ];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }
          // A stored NULL_PARENT marker returns null at once, without another query.
          if(retValue == NULL_PARENT)
          {
              return null;
          }

          if(retValue == null)
          {
               // If the slot is empty or its weak reference was cleared, the parent is fetched by
               // id and stored for later calls.
               retValue = getMetaFactory().getAppModuleFactory().getById( (String)row[BaseValueTypeFactory.APP_MODULE_ID] );
               parentObjs[BaseValueTypeFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
          }
          return (AppModule)retValue;
     }

     public String getBaseValueTypeId() 
     {
          return (String)row[BaseValueTypeFactory.BASE_VALUE_TYPE_ID];
     }

     public String getBaseValueTypeName() 
     {
          return (String)row[BaseValueTypeFactory.BASE_VALUE_TYPE_NAME];
     }

     public synchronized PropertyValueType[] getPropertyValueTypeByArrayElemBaseValueTypeId() throws MetaLoadRuntimeException
     {
          Object retValue = childObjs[BaseValueTypeFactory.PROPERTY_VALUE_TYPE_BY_ARRAY_ELEM_BASE_VALUE_TYPE_ID];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }

          if(retValue == null)
          {
               // Finds the property value types whose array element type is this record. A null
               // result is replaced by a zero-length array, which is stored and returned.
               retValue = getMetaFactory().getPropertyValueTypeFactory().getByArrayElemBaseValueTypeId( getID());
               if(retValue == null)
               {
                    retValue = getMetaFactory().getPropertyValueTypeFactory().allocateEmptyArray(0);
                    childObjs[BaseValueTypeFactory.PROPERTY_VALUE_TYPE_BY_ARRAY_ELEM_BASE_VALUE_TYPE_ID] = wrapIfNeeded(retValue);
               }
          }
          return (PropertyValueType[])retValue;
     }

     public synchronized PropertyValueType[] getPropertyValueTypeByBaseValueTypeId() throws MetaLoadRuntimeException
     {
          Object retValue = childObjs[BaseValueTypeFactory.PROPERTY_VALUE_TYPE_BY_BASE_VALUE_TYPE_ID];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }

          if(retValue == null)
          {
               // This is the same flow for property value types whose own base value type is this
               // record.
               retValue = getMetaFactory().getPropertyValueTypeFactory().getByBaseValueTypeId( getID());
               if(retValue == null)
               {
                    retValue = getMetaFactory().getPropertyValueTypeFactory().allocateEmptyArray(0);
                    childObjs[BaseValueTypeFactory.PROPERTY_VALUE_TYPE_BY_BASE_VALUE_TYPE_ID] = wrapIfNeeded(retValue);
               }
          }
          return (PropertyValueType[])retValue;
     }



     public void init() {}

}
