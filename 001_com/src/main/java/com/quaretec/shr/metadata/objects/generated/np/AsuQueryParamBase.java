/*
 * Holds one asu_query_param row as an array of column values and turns its four foreign-key
 * columns into parent objects on first request. Each parent getter reads a key from row and checks
 * its own parentObjs slot. It calls the matching factory's getById only when that slot is empty or
 * its weak reference has been cleared. Row indices follow the column constants in
 * AsuQueryParamFactoryBase, and slots follow its _KEY_OBJ constants, so setup must run before any
 * getter.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuQueryParamBase extends BaseMetaObject
{
public String getID()
{
   return (String)row[0];
}
/**
 * Lets the base class store the values, then gives this object fresh caches with four parent
 * slots, one per _KEY_OBJ index.
 */
public void setup(BaseFactory myFactory , Object [] values)
{
   super.setup(myFactory, values);
   parentObjs = new Object[4];
   childObjs = new Object[1];
}
public String getAppModuleId()
{
   return (String)row[7];
}
public synchronized AsuChainParam getAsuChainParamKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   // A null chain-param key means there is no parent, so nothing is looked up or cached.
   if (row[5]==null) return null;
   Object retValue = parentObjs[1];
   // A cleared weak reference yields null here, which falls through to a fresh load below.
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   // A cached NULL_PARENT sentinel makes the getter return null without a lookup.
   if (retValue==NULL_PARENT) return null;
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuChainParamFactory().getById( (String) row[5]);
       parentObjs[1] = wrapIfNeeded(retValue);
   }
   return (AsuChainParam)retValue;
}
public synchronized AsuNodeVar getAsuNodeVarKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   if (row[4]==null) return null;
   Object retValue = parentObjs[0];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue==NULL_PARENT) return null;
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuNodeVarFactory().getById( (String) row[4]);
       parentObjs[0] = wrapIfNeeded(retValue);
   }
   return (AsuNodeVar)retValue;
}
public synchronized AsuQuery getAsuQueryKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   // The query key is in row[1] but cached in slot 3, because row indices and slot indices are
   // numbered separately.
   if (row[1]==null) return null;
   Object retValue = parentObjs[3];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue==NULL_PARENT) return null;
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuQueryFactory().getById( (String) row[1]);
       parentObjs[3] = wrapIfNeeded(retValue);
   }
   return (AsuQuery)retValue;
}
public String getAsuQueryParamKey()
{
   return (String)row[0];
}
public synchronized AsuSessionVar getAsuSessionVarKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   if (row[3]==null) return null;
   Object retValue = parentObjs[2];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue==NULL_PARENT) return null;
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuSessionVarFactory().getById( (String) row[3]);
       parentObjs[2] = wrapIfNeeded(retValue);
   }
   return (AsuSessionVar)retValue;
}
public Integer getListorder()
{
   return (Integer)row[2];
}
public String getTheConstant()
{
   return (String)row[6];
}
public void init()
{
}
}
