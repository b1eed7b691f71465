/*
 * Wraps one qbe_operator row. Plain getters read row slots by the column constants of
 * QbeOperatorFactoryBase. Two synchronized parent getters lazily load the referenced AppModule and
 * QbeOperatorTypeLookup by the ids in the row, cache them in parentObjs, and unwrap a
 * WeakReference if the slot holds one.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.lang.ref.WeakReference;

public class QbeOperatorBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {
 
   public String getID() {
      return (String) row[QbeOperatorFactoryBase.QBE_OPERATOR_ID];
   }
   
    public void setup( com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object[] values ) {
      
      super.setup( myFactory, values );
      // Two parent slots: QBE_OPERATOR_TYPE_OBJ (0) and APP_MODULE_OBJ (1).
      parentObjs = new Object[2];
      childObjs = new Object[7];
   }

   public void init() {
   }
   
   /**
    * Reads the id from column 3 and caches the result in parent slot 1. A null id returns null
    * before the cache is touched; the NULL_PARENT sentinel also yields null; an empty or cleared
    * slot triggers getById.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if( row[QbeOperatorFactoryBase.APP_MODULE_ID] == null ) {
         return null;
      }

      Object retValue = parentObjs[QbeOperatorFactoryBase.APP_MODULE_OBJ];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
       if( retValue == NULL_PARENT ) {
         return null;
      }
      if( retValue == null ) {
         retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[QbeOperatorFactoryBase.APP_MODULE_ID] );
         parentObjs[QbeOperatorFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded( retValue );
      }
      return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
   }

   public String getQbeOperatorId() {
      return (String) row[QbeOperatorFactoryBase.QBE_OPERATOR_ID];
   }

   public String getQbeOperatorName() {
      return (String) row[QbeOperatorFactoryBase.QBE_OPERATOR_NAME];
   }

   /**
    * Column 1 holds the id of a QbeOperatorTypeLookup, which is resolved through its factory and
    * cached in parent slot 0 with the same steps as getAppModule.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.QbeOperatorTypeLookup getQbeOperatorType() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if( row[QbeOperatorFactoryBase.QBE_OPERATOR_TYPE] == null ) {
         return null;
      }

      Object retValue = parentObjs[QbeOperatorFactoryBase.QBE_OPERATOR_TYPE_OBJ];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
       if( retValue == NULL_PARENT ) {
         return null;
      }
      if( retValue == null ) {
         retValue = getMetaFactory().getQbeOperatorTypeLookupFactory().getById( (String) row[QbeOperatorFactoryBase.QBE_OPERATOR_TYPE] );
         parentObjs[QbeOperatorFactoryBase.QBE_OPERATOR_TYPE_OBJ] = wrapIfNeeded( retValue );
      }
      return (com.quaretec.shr.metadata.objects.generated.np.QbeOperatorTypeLookup) retValue;
   }

}
