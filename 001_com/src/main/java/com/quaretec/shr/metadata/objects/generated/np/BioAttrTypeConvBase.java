/*
 * Gives a conversion record access to its id and to three parent records: its app module, its base
 * data type lookup and its bio attribute type lookup. Each parent is resolved on demand from the
 * id in its row column. Columns and slots are addressed by literal numbers: row 0 is the id, 1 the
 * base data type id, 2 the bio attribute type id and 3 the app module id. Parent slots 0, 1 and 2
 * hold the module, the bio attribute type and the base data type. The parent getters are
 * synchronized and share the same unwrap, marker and fetch steps.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioAttrTypeConvBase extends BaseMetaObject 
{


     public String getID()
     {
          return (String)row[0];
     }


     public void setup(BaseFactory myFactory, Object[] values)
     {
          super.setup(myFactory, values);
          // Three parent slots and two child slots. setup must run before any getter, because the
          // getters index these arrays.
          parentObjs = new Object[3];
          childObjs  = new Object[2];
     }

     public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
     {
          // The app module id is in row column 3, and its object is kept in parent slot 0.
          if(row[3] == null)
          {
               return null;
          }
          Object retValue = parentObjs[0];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }
          if(retValue == NULL_PARENT)
          {
              return null;
          }

          if(retValue == null)
          {
               retValue = getMetaFactory().getAppModuleFactory().getById( (String)row[3] );
               parentObjs[0] = wrapIfNeeded(retValue);
          }
          return (AppModule)retValue;
     }

     public synchronized BaseDataTypeLookup getBaseDataType() throws MetaLoadRuntimeException
     {
          // The base data type id is in column 1, but its object goes to parent slot 2, so the
          // column and slot numbers differ.
          if(row[1] == null)
          {
               return null;
          }
          Object retValue = parentObjs[2];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }
          if(retValue == NULL_PARENT)
          {
              return null;
          }

          if(retValue == null)
          {
               // Fetched through the base data type lookup factory's primary key query, then
               // stored, wrapped if needed, in slot 2.
               retValue = getMetaFactory().getBaseDataTypeLookupFactory().getById( (String)row[1] );
               parentObjs[2] = wrapIfNeeded(retValue);
          }
          return (BaseDataTypeLookup)retValue;
     }

     public String getBioAttrTypeConvId() 
     {
          return (String)row[0];
     }

     public synchronized BioAttributeTypeLookup getBioAttributeType() throws MetaLoadRuntimeException
     {
          // Column 2 feeds parent slot 1, and a null id returns null before the slot is read.
          if(row[2] == null)
          {
               return null;
          }
          Object retValue = parentObjs[1];

          if(retValue instanceof WeakReference)
          {
              retValue = ((WeakReference)retValue).get();
          }
          if(retValue == NULL_PARENT)
          {
              return null;
          }

          if(retValue == null)
          {
               retValue = getMetaFactory().getBioAttributeTypeLookupFactory().getById( (String)row[2] );
               parentObjs[1] = wrapIfNeeded(retValue);
          }
          return (BioAttributeTypeLookup)retValue;
     }



     public void init() {}

}
