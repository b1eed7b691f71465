package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Object for one asu_session_var row. Parent and child lookups are cached in parentObjs and
 * childObjs and may be held as WeakReference, so a cached value can disappear and be loaded again.
 */
public class AsuSessionVarBase extends BaseMetaObject {

   // set up the parent and child relation arrays
   public void setup(BaseFactory parent, Object[] newRow) {
      super.setup(parent, newRow);
      parentObjs = new Object[1];
      // Sizes must match the factory constants: one parent slot (ASU_CHAIN_KEY_OBJ) and five child
      // slots, indices 0 to 4. Adding a relation means growing these arrays.
      childObjs = new Object[5];
   }

   public String getID() {
      return (String)row[AsuSessionVarFactory.ASU_SESSION_VAR_KEY];
   }

   // accessors for simple columns:
   public String getAppModuleId() {

     return (String)row[AsuSessionVarFactory.APP_MODULE_ID];
   }

   /**
    * Synchronized so two callers cannot both find the slot empty and overwrite each other's cached
    * result.
    */
   public synchronized AsuActionQueryParam[] getAsuActionQueryParamByAsuSessionVarKey() throws MetaLoadRuntimeException {

      // access the children

      Object retValue = childObjs[AsuSessionVarFactory.ASU_ACTION_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY];

      // A cleared WeakReference yields null, which sends control to the reload below.
      if (retValue instanceof WeakReference) {
         retValue = ((WeakReference)retValue).get();
      }

      /*
       * If we don't have it explicitly set, we need to possibly go get it from
       * the database.
       */
      if (retValue == null) {

         // retrieve from database mode:
         retValue = this.getMetaFactory().getAsuActionQueryParamFactory().getByAsuSessionVarKey(this.getID());

         // store the sentinel if it's not set so we can use the ready made instance next time:
         if (retValue == null) {
            // Only a null result is cached, as an empty array. A non-null array is returned
            // without being stored in childObjs.
            retValue = this.getMetaFactory().getAsuActionQueryParamFactory().allocateEmptyArray(0);
            childObjs[AsuSessionVarFactory.ASU_ACTION_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY] = wrapIfNeeded(retValue);
         }
      }
      return (AsuActionQueryParam[])retValue;
   }

   public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {

      // access the parent
      
      if (row[AsuSessionVarFactory.ASU_CHAIN_KEY] == null) {
         // A null foreign key means there is no parent, and the cache is never consulted.
         return null;
      }

      Object retValue = parentObjs[AsuSessionVarFactory.ASU_CHAIN_KEY_OBJ];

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

         // The result is cached whether or not a parent was found.
         retValue = this.getMetaFactory().getAsuChainFactory().getById((String)row[AsuSessionVarFactory.ASU_CHAIN_KEY]);

         // store the sentinel if it's not set
         parentObjs[AsuSessionVarFactory.ASU_CHAIN_KEY_OBJ] = wrapIfNeeded(retValue);
      }

      return (AsuChain)retValue;
   }

   public synchronized AsuFunctionCallArg[] getAsuFunctionCallArgByAsuSessionVarKey() throws MetaLoadRuntimeException {

      // access the children

      Object retValue = childObjs[AsuSessionVarFactory.ASU_FUNCTION_CALL_ARG_BY_ASU_SESSION_VAR_KEY];

      if (retValue instanceof WeakReference) {
         retValue = ((WeakReference)retValue).get();
      }

      /*
       * If we don't have it explicitly set, we need to possibly go get it from
       * the database.
       */
      if (retValue == null) {

         // retrieve from database mode:
         retValue = this.getMetaFactory().getAsuFunctionCallArgFactory().getByAsuSessionVarKey(this.getID());

         // store the sentinel if it's not set so we can use the ready made instance next time:
         if (retValue == null) {
            retValue = this.getMetaFactory().getAsuFunctionCallArgFactory().allocateEmptyArray(0);
            childObjs[AsuSessionVarFactory.ASU_FUNCTION_CALL_ARG_BY_ASU_SESSION_VAR_KEY] = wrapIfNeeded(retValue);
         }
      }
      return (AsuFunctionCallArg[])retValue;
   }

   /**
    * Single-valued child with no throws clause. It returns null when the cached NULL_PARENT marker
    * is present.
    */
   public synchronized AsuFunctionCallRetval getAsuFunctionCallRetvalByAsuSessionVarKey() {

      // access the single child

      Object retValue = childObjs[AsuSessionVarFactory.ASU_FUNCTION_CALL_RETVAL_BY_ASU_SESSION_VAR_KEY];

      if (retValue instanceof WeakReference) {
         retValue = ((WeakReference)retValue).get();
      }

      /*
       * The NULL_PARENT singleton marks a lookup that found nothing, so future
       * requests will be answered directly from cache.
       */
      if (retValue == NULL_PARENT) {
         return null;
      }

      /*
       * If we don't have it explicitly set, we need to possibly go get it from
       * the database.
       */
      if (retValue == null) {

         // Unlike the array-valued children, this result is stored even when it is null.
         retValue = this.getMetaFactory().getAsuFunctionCallRetvalFactory().getByAsuSessionVarKey(this.getID());

         // store the sentinel if it's not set
         childObjs[AsuSessionVarFactory.ASU_FUNCTION_CALL_RETVAL_BY_ASU_SESSION_VAR_KEY] = wrapIfNeeded(retValue);
      }

      return (AsuFunctionCallRetval)retValue;
   }

   public synchronized AsuQueryParam[] getAsuQueryParamByAsuSessionVarKey() throws MetaLoadRuntimeException {

      // access the children

      Object retValue = childObjs[AsuSessionVarFactory.ASU_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY];

      if (retValue instanceof WeakReference) {
         retValue = ((WeakReference)retValue).get();
      }

      /*
       * If we don't have it explicitly set, we need to possibly go get it from
       * the database.
       */
      if (retValue == null) {

         // retrieve from database mode:
         retValue = this.getMetaFactory().getAsuQueryParamFactory().getByAsuSessionVarKey(this.getID());

         // store the sentinel if it's not set so we can use the ready made instance next time:
         if (retValue == null) {
            retValue = this.getMetaFactory().getAsuQueryParamFactory().allocateEmptyArray(0);
            childObjs[AsuSessionVarFactory.ASU_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY] = wrapIfNeeded(retValue);
         }
      }
      return (AsuQueryParam[])retValue;
   }

   public synchronized AsuQuestionBinding[] getAsuQuestionBindingByAsuSessionVarKey() throws MetaLoadRuntimeException {

      // access the children

      Object retValue = childObjs[AsuSessionVarFactory.ASU_QUESTION_BINDING_BY_ASU_SESSION_VAR_KEY];

      if (retValue instanceof WeakReference) {
         retValue = ((WeakReference)retValue).get();
      }

      /*
       * If we don't have it explicitly set, we need to possibly go get it from
       * the database.
       */
      if (retValue == null) {

         // retrieve from database mode:
         retValue = this.getMetaFactory().getAsuQuestionBindingFactory().getByAsuSessionVarKey(this.getID());

         // store the sentinel if it's not set so we can use the ready made instance next time:
         if (retValue == null) {
            retValue = this.getMetaFactory().getAsuQuestionBindingFactory().allocateEmptyArray(0);
            childObjs[AsuSessionVarFactory.ASU_QUESTION_BINDING_BY_ASU_SESSION_VAR_KEY] = wrapIfNeeded(retValue);
         }
      }
      return (AsuQuestionBinding[])retValue;
   }

   /** accessor for column value */
   public String getAsuSessionVarKey() {

     return (String)row[AsuSessionVarFactory.ASU_SESSION_VAR_KEY];
   }
   /** accessor for column value */
   public String getAsuSessionVarName() {

     return (String)row[AsuSessionVarFactory.ASU_SESSION_VAR_NAME];
   }
   public void init() {
   }
}
