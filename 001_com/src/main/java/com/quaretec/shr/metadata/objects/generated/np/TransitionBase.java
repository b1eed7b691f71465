/*
 * Gives typed access to one loaded transition row and lazily resolves its related rows, using
 * literal indices rather than named constants. The row cells are 0 id, 1 expression id, 2 source
 * activity id, 3 destination activity id, 4 name, 5 list order, 6 app module id and 7 condition
 * XML. Each of the four parent getters checks its foreign-key cell, then a parentObjs slot that
 * may hold a WeakReference or NULL_PARENT, and loads by id on a miss. The one child getter loads
 * transition vertices by this row's ID.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TransitionBase extends BaseMetaObject
{
   public String getID()
   {
      return (String) row[0];
   }

   public void setup(BaseFactory myFactory, Object [] row) 
   {
      super.setup(myFactory, row);
      // Parent slots are 0 expression, 1 app module, 2 source activity and 3 destination activity.
      // Child slot 0 holds transition vertices.
      parentObjs = new Object[4];
      childObjs = new Object[1];
   }

   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   {
      if(row[6] == null)
         return null;

      Object retValue = parentObjs[1];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == NULL_PARENT)
         return null;
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getAppModuleFactory().getById((String) row[6]);
         parentObjs[1] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
   }

   public String getConditionXml()
   {
      return (String)row[7];
   }

   public synchronized DblExpression getDblExpression() throws MetaLoadRuntimeException
   {
      if(row[1] == null)
         return null;

      Object retValue = parentObjs[0];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == NULL_PARENT)
         return null;
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getDblExpressionFactory().getById((String) row[1]);
         parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (DblExpression) retValue;
   }

   /**
    * Source and destination both load from the activity factory, but they keep separate
    * foreign-key cells (2 and 3) and cache slots, so one transition can link two different
    * activities.
    */
   public synchronized Activity getDestActivity() throws MetaLoadRuntimeException
   {
      if(row[3] == null)
         return null;

      Object retValue = parentObjs[3];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == NULL_PARENT)
         return null;
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getActivityFactory().getById((String) row[3]);
         parentObjs[3] = wrapIfNeeded(retValue);
      }
      return (Activity) retValue;
   }

   public Integer getListorder()
   {
      return (Integer)row[5];
   }

   public synchronized Activity getSrcActivity() throws MetaLoadRuntimeException
   {
      if(row[2] == null)
         return null;

      Object retValue = parentObjs[2];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == NULL_PARENT)
         return null;
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getActivityFactory().getById((String) row[2]);
         parentObjs[2] = wrapIfNeeded(retValue);
      }
      return (Activity) retValue;
   }

   /**
    * Reads cell 0, the same value getID returns.
    */
   public String getTransitionId()
   {
      return (String)row[0];
   }

   public String getTransitionName()
   {
      return (String)row[4];
   }

   public synchronized TransitionVertex[] getTransitionVertexByTransitionId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[0];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getTransitionVertexFactory().getByTransitionId(getID());
         
         // A null lookup result is replaced by a zero-length array, which is stored in slot 0 and
         // returned.
         if(retValue == null)
         {
            retValue = getMetaFactory().getTransitionVertexFactory().allocateEmptyArray(0);
            childObjs[0] = wrapIfNeeded(retValue);
         }
      }
      return (TransitionVertex[]) retValue;
   }

   public void init()
   {
   }
}
