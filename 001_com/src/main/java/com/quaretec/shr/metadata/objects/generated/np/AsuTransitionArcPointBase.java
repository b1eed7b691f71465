package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Object for one asu_transition_arc_point row, with one cached parent (the transition) and no
 * child getters.
 */
public class AsuTransitionArcPointBase extends BaseMetaObject {

   // set up the parent and child relation arrays
   public void setup(BaseFactory parent, Object[] newRow) {
      super.setup(parent, newRow);
      parentObjs = new Object[1];
      // Two child slots are allocated even though the factory declares no child relations.
      childObjs = new Object[2];
   }

   public String getID() {
      return (String)row[AsuTransitionArcPointFactory.ASU_TRANSITION_ARC_POINT_KEY];
   }

   // accessors for simple columns:
   public String getAppModuleId() {

     return (String)row[AsuTransitionArcPointFactory.APP_MODULE_ID];
   }
   public String getAsuTransitionArcPointKey() {

     return (String)row[AsuTransitionArcPointFactory.ASU_TRANSITION_ARC_POINT_KEY];
   }

   public synchronized AsuTransition getAsuTransitionKey() throws MetaLoadRuntimeException {

      // access the parent
      
      if (row[AsuTransitionArcPointFactory.ASU_TRANSITION_KEY] == null) {
         // A null foreign key returns null before the cache is read.
         return null;
      }

      Object retValue = parentObjs[AsuTransitionArcPointFactory.ASU_TRANSITION_KEY_OBJ];

      if (retValue instanceof WeakReference) {
         retValue = ((WeakReference)retValue).get();
      }

      /*
       * For parents, if we have a null column entry, we store the NULL_PARENT
       * singleton so we have a non-null thing to store so future requests will
       * be answered directly from cache.
       */
      if (retValue == NULL_PARENT) {
         return null;
      }

      /*
       * If we don't have it explicitly set, we need to possibly go get it from
       * the database.
       */
      if (retValue == null) {

         // The lookup result is cached whether found or not, so later calls are answered from
         // parentObjs.
         retValue = this.getMetaFactory().getAsuTransitionFactory().getById((String)row[AsuTransitionArcPointFactory.ASU_TRANSITION_KEY]);

         // store the sentinel if it's not set
         parentObjs[AsuTransitionArcPointFactory.ASU_TRANSITION_KEY_OBJ] = wrapIfNeeded(retValue);
      }

      return (AsuTransition)retValue;
   }
   /** accessor for column value */
   public Integer getListorder() {

     // The factory's convert turns this column into an Integer with DBConvert.getInteger, which
     // matches the cast.
     return (Integer)row[AsuTransitionArcPointFactory.LISTORDER];
   }
   /** accessor for column value */
   public Integer getPointX() {

     return (Integer)row[AsuTransitionArcPointFactory.POINT_X];
   }
   /** accessor for column value */
   public Integer getPointY() {

     return (Integer)row[AsuTransitionArcPointFactory.POINT_Y];
   }
   public void init() {
   }
}
