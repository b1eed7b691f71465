/*
 * Wraps one row of expression metadata and exposes its columns and its related objects. Column
 * getters cast row slots directly. Relationship getters resolve objects on first use through the
 * meta factory: parents by the foreign-key value in a row column, children by this object's id
 * from getID(). Resolved values are kept in parentObjs and childObjs, which setup allocates, so
 * setup must run before any relationship getter. A slot may hold a WeakReference, whose cleared
 * referent counts as empty and triggers a new lookup, or the NULL_PARENT marker, which makes the
 * getter return null. Every relationship getter is synchronized on the instance, so the check and
 * fill of a slot are never interleaved.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Contains the field and relationship accessor methods of DblExpression.
 * Related objects are loaded lazily and cached.
 */

public class DblExpressionBase extends BaseMetaObject {
    
      /**
       * Fill in or override setup method in DblExpression.
      */
   public void setup(BaseFactory myFactory, Object[] values) {
       // The base setup runs first with the row values; the slot arrays are then created anew,
       // which replaces any relations resolved earlier.
       super.setup(myFactory, values);
       // Eleven parent slots and thirteen child slots, one for each relationship getter below
       // (parent slots 0-10, child slots 0-12); a new relationship needs a larger array and an
       // unused index.
       parentObjs = new Object[11] ;
       childObjs = new Object[13] ;
   }
 
      /**
       * Accessor for primary key field.
       * @return   id attribute.
       */
     public String getID() {
          // Column 0 holds the primary key, and getDblExpressionId reads the same column.
          return(String)row[0];
     }
            // --- Relationship ---
    public synchronized Activity[] getActivityByWhileDblExpressionId()
                                throws MetaLoadRuntimeException {
    // Child slot 0; the query is keyed on this expression's id.
    Object obj = childObjs[0];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == null) {
      obj = getMetaFactory().getActivityFactory().getByWhileDblExpressionId( getID());
      // When the factory finds no rows, a zero-length array is stored, so the next call returns it
      // from the slot and does not query again.
      if (obj == null) {
           obj = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(obj);
      }
    }
    return (Activity[] ) obj;
   }
 
    public synchronized AlertEvent[] getAlertEventByTriggerIbrExprId()
                                throws MetaLoadRuntimeException {
    Object obj = childObjs[1];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == null) {
      obj = getMetaFactory().getAlertEventFactory().getByTriggerIbrExprId( getID());
      if (obj == null) {
           obj = getMetaFactory().getAlertEventFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(obj);
      }
    }
    return (AlertEvent[] ) obj;
   }
 
    public synchronized AppModule getAppModule()
                                throws MetaLoadRuntimeException {
        // A null foreign key in column 11 means there is no parent, and null is returned before
        // the slot is read. Otherwise the getter uses parent slot 6, not 11: slot and column
        // numbers differ, and BioReference, for example, uses column 4 and slot 7.
        if (row[11] == null) return null;
        Object obj = parentObjs[6];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        // A NULL_PARENT slot returns null without a factory lookup.
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getAppModuleFactory().getById( (String) row[11] );
            // The lookup result is stored through wrapIfNeeded whatever it is, so the next call
            // reads the slot instead of the factory.
            parentObjs[6] = wrapIfNeeded(obj);
        }
        return (AppModule) obj;
    }
 
    public synchronized BioReference getBioReference()
                                throws MetaLoadRuntimeException {
        if (row[4] == null) return null;
        Object obj = parentObjs[7];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getBioReferenceFactory().getById( (String) row[4] );
            parentObjs[7] = wrapIfNeeded(obj);
        }
        return (BioReference) obj;
    }
 
    public synchronized Category getCategory()
                                throws MetaLoadRuntimeException {
        if (row[10] == null) return null;
        Object obj = parentObjs[4];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getCategoryFactory().getById( (String) row[10] );
            parentObjs[4] = wrapIfNeeded(obj);
        }
        return (Category) obj;
    }
 
    /**
     * Single-valued children have no empty-array fallback: the factory's result, which may be
     * null, is wrapped and stored, and a NULL_PARENT slot returns null.
     */
    public synchronized DblAction getDblActionByDblExpressionId() {
    Object obj = childObjs[2];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == NULL_PARENT) return null;
    if (obj == null) {
      obj = getMetaFactory().getDblActionFactory().getByDblExpressionId( getID());
        childObjs[2] = wrapIfNeeded(obj);
    }
    return (DblAction ) obj;
   }
 
    public synchronized DblActionList getDblActionListByDblExpressionId() {
    Object obj = childObjs[3];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == NULL_PARENT) return null;
    if (obj == null) {
      obj = getMetaFactory().getDblActionListFactory().getByDblExpressionId( getID());
        childObjs[3] = wrapIfNeeded(obj);
    }
    return (DblActionList ) obj;
   }
 
    public synchronized DblEventArg[] getDblEventArgByDblExpressionId()
                                throws MetaLoadRuntimeException {
    Object obj = childObjs[4];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == null) {
      obj = getMetaFactory().getDblEventArgFactory().getByDblExpressionId( getID());
      if (obj == null) {
           obj = getMetaFactory().getDblEventArgFactory().allocateEmptyArray(0);
        childObjs[4] = wrapIfNeeded(obj);
      }
    }
    return (DblEventArg[] ) obj;
   }
 
    public synchronized DblEventInvocation[] getDblEventInvocationByDblExpressionId()
                                throws MetaLoadRuntimeException {
    Object obj = childObjs[5];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == null) {
      obj = getMetaFactory().getDblEventInvocationFactory().getByDblExpressionId( getID());
      if (obj == null) {
           obj = getMetaFactory().getDblEventInvocationFactory().allocateEmptyArray(0);
        childObjs[5] = wrapIfNeeded(obj);
      }
    }
    return (DblEventInvocation[] ) obj;
   }
 
    /**
     * This is the reverse of getSubExpression. This getter asks for the expression whose
     * sub-expression column holds this id, while getSubExpression follows column 13 of this row.
     */
    public synchronized DblExpression getDblExpressionBySubExpressionId() {
    Object obj = childObjs[6];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == NULL_PARENT) return null;
    if (obj == null) {
      obj = getMetaFactory().getDblExpressionFactory().getBySubExpressionId( getID());
        childObjs[6] = wrapIfNeeded(obj);
    }
    return (DblExpression ) obj;
   }
 
     /**
       * Accessor for field dblExpressionId.
       * @return   dblExpressionId attribute.
       */
     public String getDblExpressionId(){
          return(String)row[0];
     }
     /**
       * Accessor for field dblExpressionName.
       * @return   dblExpressionName attribute.
       */
     public String getDblExpressionName(){
          return(String)row[1];
     }
    public synchronized DblExpressionTypeLookup getDblExpressionType()
                                throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        Object obj = parentObjs[9];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getDblExpressionTypeLookupFactory().getById( (String) row[2] );
            parentObjs[9] = wrapIfNeeded(obj);
        }
        return (DblExpressionTypeLookup) obj;
    }
 
    public synchronized DblFunctionArgInst getDblFunctionArgInstByDblExpressionId() {
    Object obj = childObjs[7];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == NULL_PARENT) return null;
    if (obj == null) {
      obj = getMetaFactory().getDblFunctionArgInstFactory().getByDblExpressionId( getID());
        childObjs[7] = wrapIfNeeded(obj);
    }
    return (DblFunctionArgInst ) obj;
   }
 
    public synchronized DblFunctionInstance[] getDblFunctionInstanceByDblExpressionId()
                                throws MetaLoadRuntimeException {
    Object obj = childObjs[8];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == null) {
      obj = getMetaFactory().getDblFunctionInstanceFactory().getByDblExpressionId( getID());
      if (obj == null) {
           obj = getMetaFactory().getDblFunctionInstanceFactory().allocateEmptyArray(0);
        childObjs[8] = wrapIfNeeded(obj);
      }
    }
    return (DblFunctionInstance[] ) obj;
   }
 
    public synchronized DblUserContext getDblUserContext()
                                throws MetaLoadRuntimeException {
        if (row[3] == null) return null;
        Object obj = parentObjs[10];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getDblUserContextFactory().getById( (String) row[3] );
            parentObjs[10] = wrapIfNeeded(obj);
        }
        return (DblUserContext) obj;
    }
 
    public synchronized EventCategory getEventCategory()
                                throws MetaLoadRuntimeException {
        if (row[9] == null) return null;
        Object obj = parentObjs[3];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getEventCategoryFactory().getById( (String) row[9] );
            parentObjs[3] = wrapIfNeeded(obj);
        }
        return (EventCategory) obj;
    }
 
    public synchronized ExtensionInstance getExtensionInstanceByObjectId() {
    Object obj = childObjs[9];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == NULL_PARENT) return null;
    if (obj == null) {
      obj = getMetaFactory().getExtensionInstanceFactory().getByObjectId( getID());
        childObjs[9] = wrapIfNeeded(obj);
    }
    return (ExtensionInstance ) obj;
   }
 
     /**
       * Accessor for field keyName.
       * @return   keyName attribute.
       */
     public String getKeyName(){
          return(String)row[12];
     }
     /**
       * Accessor for field maskedAttributes.
       * @return   maskedAttributes attribute.
       */
     public Integer getMaskedAttributes(){
          // Column 14 is read as an Integer, so a row needs at least 15 slots, and that slot must
          // be null or an Integer or a ClassCastException follows.
          return(Integer)row[14];
     }
    public synchronized PropertyValueType getNamedConstantType()
                                throws MetaLoadRuntimeException {
        if (row[8] == null) return null;
        Object obj = parentObjs[5];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getPropertyValueTypeFactory().getById( (String) row[8] );
            parentObjs[5] = wrapIfNeeded(obj);
        }
        return (PropertyValueType) obj;
    }
 
    public synchronized WorkflowVariable getObject()
                                throws MetaLoadRuntimeException {
        // getObject follows column 6 into parent slot 1 and resolves a WorkflowVariable.
        if (row[6] == null) return null;
        Object obj = parentObjs[1];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getWorkflowVariableFactory().getById( (String) row[6] );
            parentObjs[1] = wrapIfNeeded(obj);
        }
        return (WorkflowVariable) obj;
    }
 
    public synchronized ObjectType getObjectType()
                                throws MetaLoadRuntimeException {
        if (row[7] == null) return null;
        Object obj = parentObjs[2];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getObjectTypeFactory().getById( (String) row[7] );
            parentObjs[2] = wrapIfNeeded(obj);
        }
        return (ObjectType) obj;
    }
 
    public synchronized Parameter getParameter()
                                throws MetaLoadRuntimeException {
        if (row[5] == null) return null;
        Object obj = parentObjs[8];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getParameterFactory().getById( (String) row[5] );
            parentObjs[8] = wrapIfNeeded(obj);
        }
        return (Parameter) obj;
    }
 
    public synchronized PropertyValue[] getPropertyValueByObjectId()
                                throws MetaLoadRuntimeException {
    Object obj = childObjs[10];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == null) {
      // Property values are looked up by object id, with this expression's id used as that object
      // id.
      obj = getMetaFactory().getPropertyValueFactory().getByObjectId( getID());
      if (obj == null) {
           obj = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
        childObjs[10] = wrapIfNeeded(obj);
      }
    }
    return (PropertyValue[] ) obj;
   }
 
    public synchronized DblExpression getSubExpression()
                                throws MetaLoadRuntimeException {
        // Column 13 holds the id of another expression, and the parent factory is the expression
        // factory itself, so one expression can point to another.
        if (row[13] == null) return null;
        Object obj = parentObjs[0];
        if (obj instanceof WeakReference)
          obj = ((WeakReference)obj).get();
        if (obj == NULL_PARENT) return null;
        if (obj == null ) {
              obj = getMetaFactory().getDblExpressionFactory().getById( (String) row[13] );
            parentObjs[0] = wrapIfNeeded(obj);
        }
        return (DblExpression) obj;
    }
 
    public synchronized Transition getTransitionByDblExpressionId() {
    Object obj = childObjs[11];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == NULL_PARENT) return null;
    if (obj == null) {
      obj = getMetaFactory().getTransitionFactory().getByDblExpressionId( getID());
        childObjs[11] = wrapIfNeeded(obj);
    }
    return (Transition ) obj;
   }
 
    public synchronized WorkflowTaskType getWorkflowTaskTypeByCondDblExpressionId() {
    Object obj = childObjs[12];
    if (obj instanceof WeakReference)
      obj = ((WeakReference)obj).get();
    if (obj == NULL_PARENT) return null;
    if (obj == null) {
      // Child slot 12, the last one, keyed on the task type's conditional-expression column
      // compared with this id.
      obj = getMetaFactory().getWorkflowTaskTypeFactory().getByCondDblExpressionId( getID());
        childObjs[12] = wrapIfNeeded(obj);
    }
    return (WorkflowTaskType ) obj;
   }
 

   //Custom setup, similar to constructor for objects that sub-class this class.
   public void init() {
   }
}
