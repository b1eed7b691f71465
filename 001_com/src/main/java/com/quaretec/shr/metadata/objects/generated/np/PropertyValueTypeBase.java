/*
 * Wraps one property_value_type row and resolves its relationships lazily. Plain getters read
 * slots of the row array using the column constants of PropertyValueTypeFactoryBase. Parent
 * getters take a foreign-key id from the row, load the referenced object through that type's
 * factory getById, and cache it in parentObjs. Child getters ask a child factory for the rows that
 * point at this object's id and cache the result in childObjs. Either cache slot may hold a
 * WeakReference, which each getter unwraps before use. Every relationship getter synchronizes on
 * this instance, so one getter's check, load and store steps do not interleave with another
 * synchronized getter on the same object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.lang.ref.WeakReference;

public class PropertyValueTypeBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {
 
   /**
    * Returns row slot 0, the primary key; every child getter passes this value as the foreign key
    * when it queries a child factory.
    */
   public String getID() {
      return (String) row[PropertyValueTypeFactoryBase.PROPERTY_VALUE_TYPE_ID];
   }
   
    /**
     * The relationship getters index into the arrays allocated here. Their sizes cover the index
     * constants: parent slots 0–3 (OBJECT_TYPE_OBJ to BASE_VALUE_TYPE_OBJ) and child slots 0–6
     * (DBL_EXPRESSION_BY_NAMED_CONSTANT_TYPE_ID to USER_PREF_TMPL_BY_PROPERTY_VALUE_TYPE_ID).
     */
    public void setup( com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object[] values ) {
      
      super.setup( myFactory, values );
      parentObjs = new Object[4];
      childObjs = new Object[7];
   }

   public void init() {
   }
   
   /**
    * Returns the AppModule named by column 3 (app_module_id) and caches it in parent slot 2. It
    * loads through the AppModule factory only when the slot is empty or its weak referent was
    * collected. Later calls return the cached object.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      // A null foreign key means there is no parent. Returning here skips the cache entirely, so a
      // row without app_module_id never reaches the factory.
      if( row[PropertyValueTypeFactoryBase.APP_MODULE_ID] == null ) {
         return null;
      }

      Object retValue = parentObjs[PropertyValueTypeFactoryBase.APP_MODULE_OBJ];
      // The slot may hold a WeakReference. get() yields null once the referent has been collected,
      // and the null check below then treats the slot as empty and reloads it.
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
       // NULL_PARENT is a sentinel compared by identity. When the slot holds it, the getter
       // returns null without asking the factory.
       if( retValue == NULL_PARENT ) {
         return null;
      }
      // Reached when the slot was never filled or its weak referent was cleared. The parent is
      // loaded by the id string in APP_MODULE_ID and stored through wrapIfNeeded, so the next call
      // can take it from the slot.
      if( retValue == null ) {
         retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[PropertyValueTypeFactoryBase.APP_MODULE_ID] );
         parentObjs[PropertyValueTypeFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded( retValue );
      }
      return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
   }

   /**
    * Follows the same null, unwrap, sentinel and reload steps as getAppModule, reading column 4
    * and caching in parent slot 1. It uses the same BaseValueType factory as getBaseValueType, but
    * the two keep separate slots, so each may point at a different BaseValueType.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.BaseValueType getArrayElemBaseValueType() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if( row[PropertyValueTypeFactoryBase.ARRAY_ELEM_BASE_VALUE_TYPE_ID] == null ) {
         return null;
      }

      Object retValue = parentObjs[PropertyValueTypeFactoryBase.ARRAY_ELEM_BASE_VALUE_TYPE_OBJ];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
       if( retValue == NULL_PARENT ) {
         return null;
      }
      if( retValue == null ) {
         retValue = getMetaFactory().getBaseValueTypeFactory().getById( (String) row[PropertyValueTypeFactoryBase.ARRAY_ELEM_BASE_VALUE_TYPE_ID] );
         parentObjs[PropertyValueTypeFactoryBase.ARRAY_ELEM_BASE_VALUE_TYPE_OBJ] = wrapIfNeeded( retValue );
      }
      return (com.quaretec.shr.metadata.objects.generated.np.BaseValueType) retValue;
   }

   /**
    * Resolves column 1 (base_value_type_id) through the BaseValueType factory and caches it in
    * parent slot 3, with the same steps as getAppModule.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.BaseValueType getBaseValueType() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if( row[PropertyValueTypeFactoryBase.BASE_VALUE_TYPE_ID] == null ) {
         return null;
      }

      Object retValue = parentObjs[PropertyValueTypeFactoryBase.BASE_VALUE_TYPE_OBJ];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
       if( retValue == NULL_PARENT ) {
         return null;
      }
      if( retValue == null ) {
         retValue = getMetaFactory().getBaseValueTypeFactory().getById( (String) row[PropertyValueTypeFactoryBase.BASE_VALUE_TYPE_ID] );
         parentObjs[PropertyValueTypeFactoryBase.BASE_VALUE_TYPE_OBJ] = wrapIfNeeded( retValue );
      }
      return (com.quaretec.shr.metadata.objects.generated.np.BaseValueType) retValue;
   }

   /**
    * Lists the DblExpression rows whose named-constant type id equals getID(), cached in child
    * slot 0. Unlike the parent getters there is no row check first, because the key is this
    * object's own id.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.DblExpression[] getDblExpressionByNamedConstantTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{

      Object retValue = childObjs[PropertyValueTypeFactoryBase.DBL_EXPRESSION_BY_NAMED_CONSTANT_TYPE_ID];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
      // Null here means nothing was cached yet or the weak referent was collected, so the
      // DblExpression factory is queried again.
      if( retValue == null ) {
         retValue = getMetaFactory().getDblExpressionFactory().getByNamedConstantTypeId( getID() );
         // When the factory returns null, a zero-length DblExpression array from
         // allocateEmptyArray(0) takes its place, so callers never receive null and can loop over
         // the result directly. Only this fallback is written to the slot; a non-null array from
         // the factory is returned without being stored here.
         if( retValue == null ) {
            retValue = getMetaFactory().getDblExpressionFactory().allocateEmptyArray( 0 );
            childObjs[PropertyValueTypeFactoryBase.DBL_EXPRESSION_BY_NAMED_CONSTANT_TYPE_ID] = wrapIfNeeded( retValue );
         }
      }
   
      return (com.quaretec.shr.metadata.objects.generated.np.DblExpression[]) retValue;
   } 

   /**
    * Same child lookup as getDblExpressionByNamedConstantTypeId, but it queries the DblFunctionArg
    * factory by property value type id and uses child slot 2.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.DblFunctionArg[] getDblFunctionArgByPropertyValueTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{

      Object retValue = childObjs[PropertyValueTypeFactoryBase.DBL_FUNCTION_ARG_BY_PROPERTY_VALUE_TYPE_ID];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
      if( retValue == null ) {
         retValue = getMetaFactory().getDblFunctionArgFactory().getByPropertyValueTypeId( getID() );
         if( retValue == null ) {
            retValue = getMetaFactory().getDblFunctionArgFactory().allocateEmptyArray( 0 );
            childObjs[PropertyValueTypeFactoryBase.DBL_FUNCTION_ARG_BY_PROPERTY_VALUE_TYPE_ID] = wrapIfNeeded( retValue );
         }
      }
   
      return (com.quaretec.shr.metadata.objects.generated.np.DblFunctionArg[]) retValue;
   } 

   /**
    * Queries the DblFunction factory by this object's id and uses child slot 1. The slot numbers
    * follow childNameToIndex, not the order of these methods, so DblFunction (1) comes before
    * DblFunctionArg (2).
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.DblFunction[] getDblFunctionByPropertyValueTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{

      Object retValue = childObjs[PropertyValueTypeFactoryBase.DBL_FUNCTION_BY_PROPERTY_VALUE_TYPE_ID];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
      if( retValue == null ) {
         retValue = getMetaFactory().getDblFunctionFactory().getByPropertyValueTypeId( getID() );
         if( retValue == null ) {
            retValue = getMetaFactory().getDblFunctionFactory().allocateEmptyArray( 0 );
            childObjs[PropertyValueTypeFactoryBase.DBL_FUNCTION_BY_PROPERTY_VALUE_TYPE_ID] = wrapIfNeeded( retValue );
         }
      }
   
      return (com.quaretec.shr.metadata.objects.generated.np.DblFunction[]) retValue;
   } 

   /**
    * Queries the DblUserContext factory by this object's id, with child slot 3 and the same
    * empty-array fallback.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.DblUserContext[] getDblUserContextByPropertyValueTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{

      Object retValue = childObjs[PropertyValueTypeFactoryBase.DBL_USER_CONTEXT_BY_PROPERTY_VALUE_TYPE_ID];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
      if( retValue == null ) {
         retValue = getMetaFactory().getDblUserContextFactory().getByPropertyValueTypeId( getID() );
         if( retValue == null ) {
            retValue = getMetaFactory().getDblUserContextFactory().allocateEmptyArray( 0 );
            childObjs[PropertyValueTypeFactoryBase.DBL_USER_CONTEXT_BY_PROPERTY_VALUE_TYPE_ID] = wrapIfNeeded( retValue );
         }
      }
   
      return (com.quaretec.shr.metadata.objects.generated.np.DblUserContext[]) retValue;
   } 

   /**
    * Queries the EnumeratedValue factory by this object's id, with child slot 4 and the same
    * empty-array fallback.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.EnumeratedValue[] getEnumeratedValueByPropertyValueTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{

      Object retValue = childObjs[PropertyValueTypeFactoryBase.ENUMERATED_VALUE_BY_PROPERTY_VALUE_TYPE_ID];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
      if( retValue == null ) {
         retValue = getMetaFactory().getEnumeratedValueFactory().getByPropertyValueTypeId( getID() );
         if( retValue == null ) {
            retValue = getMetaFactory().getEnumeratedValueFactory().allocateEmptyArray( 0 );
            childObjs[PropertyValueTypeFactoryBase.ENUMERATED_VALUE_BY_PROPERTY_VALUE_TYPE_ID] = wrapIfNeeded( retValue );
         }
      }
   
      return (com.quaretec.shr.metadata.objects.generated.np.EnumeratedValue[]) retValue;
   } 

   /**
    * Resolves column 5 (object_type_id) through the ObjectType factory and caches it in parent
    * slot 0, with the same steps as getAppModule.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getObjectType() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if( row[PropertyValueTypeFactoryBase.OBJECT_TYPE_ID] == null ) {
         return null;
      }

      Object retValue = parentObjs[PropertyValueTypeFactoryBase.OBJECT_TYPE_OBJ];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
       if( retValue == NULL_PARENT ) {
         return null;
      }
      if( retValue == null ) {
         retValue = getMetaFactory().getObjectTypeFactory().getById( (String) row[PropertyValueTypeFactoryBase.OBJECT_TYPE_ID] );
         parentObjs[PropertyValueTypeFactoryBase.OBJECT_TYPE_OBJ] = wrapIfNeeded( retValue );
      }
      return (com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue;
   }

   /**
    * Queries the Parameter factory by this object's id, with child slot 5 and the same empty-array
    * fallback.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.Parameter[] getParameterByPropertyValueTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{

      Object retValue = childObjs[PropertyValueTypeFactoryBase.PARAMETER_BY_PROPERTY_VALUE_TYPE_ID];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
      if( retValue == null ) {
         retValue = getMetaFactory().getParameterFactory().getByPropertyValueTypeId( getID() );
         if( retValue == null ) {
            retValue = getMetaFactory().getParameterFactory().allocateEmptyArray( 0 );
            childObjs[PropertyValueTypeFactoryBase.PARAMETER_BY_PROPERTY_VALUE_TYPE_ID] = wrapIfNeeded( retValue );
         }
      }
   
      return (com.quaretec.shr.metadata.objects.generated.np.Parameter[]) retValue;
   } 

   /**
    * Reads the same slot 0 as getID, so both methods always return the same value.
    */
   public String getPropertyValueTypeId() {
      return (String) row[PropertyValueTypeFactoryBase.PROPERTY_VALUE_TYPE_ID];
   }

   /**
    * Column 2 holds the name that serves as the table's alternate key, which
    * PropertyValueTypeFactoryBase.getByPropertyValueTypeName searches on.
    */
   public String getPropertyValueTypeName() {
      return (String) row[PropertyValueTypeFactoryBase.PROPERTY_VALUE_TYPE_NAME];
   }

   /**
    * Queries the UserPrefTmpl factory by this object's id, using child slot 6, the last of the
    * seven child slots allocated in setup.
    */
   public synchronized com.quaretec.shr.metadata.objects.generated.np.UserPrefTmpl[] getUserPrefTmplByPropertyValueTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{

      Object retValue = childObjs[PropertyValueTypeFactoryBase.USER_PREF_TMPL_BY_PROPERTY_VALUE_TYPE_ID];
      if( retValue instanceof WeakReference ) {
         retValue = ((WeakReference) retValue).get();
      }
      
      if( retValue == null ) {
         retValue = getMetaFactory().getUserPrefTmplFactory().getByPropertyValueTypeId( getID() );
         if( retValue == null ) {
            retValue = getMetaFactory().getUserPrefTmplFactory().allocateEmptyArray( 0 );
            childObjs[PropertyValueTypeFactoryBase.USER_PREF_TMPL_BY_PROPERTY_VALUE_TYPE_ID] = wrapIfNeeded( retValue );
         }
      }
   
      return (com.quaretec.shr.metadata.objects.generated.np.UserPrefTmpl[]) retValue;
   } 

}
