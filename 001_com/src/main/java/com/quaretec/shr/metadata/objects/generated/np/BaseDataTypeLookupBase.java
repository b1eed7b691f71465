/*
 * Gives a base data type lookup record typed access to its row: its key column is read straight
 * from the row array, its owning app module is fetched on demand by id, and two child lists
 * (conversions and data types keyed by this base data type) are requested from their factories.
 * All lookups go through the shared meta factory. Parent and child results are kept in the
 * parentObjs and childObjs slot arrays that setup creates, and a slot may hold a weak reference,
 * so setup must run before any getter. The getters that touch those slots are synchronized on the
 * object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BaseDataTypeLookupBase extends BaseMetaObject 
{


     public String getID()
     {
          return (String)row[BaseDataTypeLookupFactory.BASE_DATA_TYPE];
     }


     public void setup(BaseFactory myFactory, Object[] values)
     {
          // The superclass setup runs first so that row is filled before the slot arrays are
          // sized. The sizes are one parent slot for the app module and two child slots, matching
          // the index constants in the factory.
          super.setup(myFactory, values);
          parentObjs = new Object[1];
          childObjs  = new Object[2];
     }

     public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
     {
          // A null app module id means the record has no parent, so no lookup is tried.
          if(row[BaseDataTypeLookupFactory.APP_MODULE_ID] == null)
          {
               return null;
          }
          Object retValue = parentObjs[BaseDataTypeLookupFactory.APP_MODULE_OBJ];

          // A slot may hold a weak reference. If that reference was cleared, get() yields null and
          // the parent is fetched again below.
          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }
          // NULL_PARENT marks a missing parent that was already recorded, which is different from
          // an empty slot.
          if(retValue == NULL_PARENT)
          {
              return null;
          }

          if(retValue == null)
          {
               // Looks up the parent by the stored id and saves it, wrapped if needed, so later
               // calls can skip the query while it stays reachable.
               retValue = getMetaFactory().getAppModuleFactory().getById( (String)row[BaseDataTypeLookupFactory.APP_MODULE_ID] );
               parentObjs[BaseDataTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
          }
          return (AppModule)retValue;
     }

     public String getBaseDataType() 
     {
          return (String)row[BaseDataTypeLookupFactory.BASE_DATA_TYPE];
     }

     public synchronized BioAttrTypeConv[] getBioAttrTypeConvByBaseDataType() throws MetaLoadRuntimeException
     {
          Object retValue = childObjs[BaseDataTypeLookupFactory.BIO_ATTR_TYPE_CONV_BY_BASE_DATA_TYPE];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }

          // On an empty or cleared slot, the conversions are queried by this record's id. When
          // that query returns null, a zero-length array is stored in the slot and returned, so
          // callers get an empty array rather than null.
          if(retValue == null)
          {
               retValue = getMetaFactory().getBioAttrTypeConvFactory().getByBaseDataType( getID());
               if(retValue == null)
               {
                    retValue = getMetaFactory().getBioAttrTypeConvFactory().allocateEmptyArray(0);
                    childObjs[BaseDataTypeLookupFactory.BIO_ATTR_TYPE_CONV_BY_BASE_DATA_TYPE] = wrapIfNeeded(retValue);
               }
          }
          return (BioAttrTypeConv[])retValue;
     }

     public synchronized DataType[] getDataTypeByBaseDataType() throws MetaLoadRuntimeException
     {
          Object retValue = childObjs[BaseDataTypeLookupFactory.DATA_TYPE_BY_BASE_DATA_TYPE];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }

          if(retValue == null)
          {
               // This is the same flow as the conversion list, run against the data type factory.
               retValue = getMetaFactory().getDataTypeFactory().getByBaseDataType( getID());
               if(retValue == null)
               {
                    retValue = getMetaFactory().getDataTypeFactory().allocateEmptyArray(0);
                    childObjs[BaseDataTypeLookupFactory.DATA_TYPE_BY_BASE_DATA_TYPE] = wrapIfNeeded(retValue);
               }
          }
          return (DataType[])retValue;
     }



     public void init() {}

}
