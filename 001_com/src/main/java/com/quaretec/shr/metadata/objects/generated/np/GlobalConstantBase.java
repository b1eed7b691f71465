/*
 * Holds one global constant row and resolves its related metadata on demand, using literal indexes
 * instead of named constants. The row layout is 0 id, 1 parameter id, 2 category id, 3 name and 4
 * app module id. parentObjs slots are 0 parameter, 1 category and 2 app module; childObjs slots
 * are 0 expressions and 1 property values. Relation getters are synchronized, and parent getters
 * store each resolved object back in its slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class GlobalConstantBase extends BaseMetaObject {

	public  String getID() { 
		return (String) row[0];
	}

	/**
	 * Must run before any relation getter. The array sizes, three parent slots and two child
	 * slots, must match the literal slot numbers used below.
	 */
	public void setup(BaseFactory myFactory, Object[] values) {
	 	super.setup(myFactory, values);
	 	parentObjs = new Object[3];
	 	childObjs = new Object[2];
	}



	    public GlobalConstantBase() {
	    }

       /**
        * A null column 4 means there is no app module. Otherwise a WeakReference in the slot is
        * unwrapped, NULL_PARENT gives null, and an empty slot is filled by getById and stored back
        * through wrapIfNeeded.
        */
       public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
          if(row[4]==null)
            return null;
            Object retValue = parentObjs[2];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[4]);
            parentObjs[2] =  wrapIfNeeded(retValue);
          }
          return (AppModule)retValue;
      }


      /**
       * Same steps, from column 2 into slot 1.
       */
      public synchronized Category getCategory() throws MetaLoadRuntimeException {
          if(row[2]==null)
            return null;
            Object retValue = parentObjs[1];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getCategoryFactory().getById((String)row[2]);
            parentObjs[1] =  wrapIfNeeded(retValue);
          }
          return (Category)retValue;
      }


      /**
       * When the factory finds nothing, a zero-length array is stored in slot 0 and returned in
       * place of null.
       */
      public synchronized DblExpression[] getDblExpressionByObjectId() throws MetaLoadRuntimeException {
          Object retValue = childObjs[0];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==null){
            retValue = getMetaFactory().getDblExpressionFactory().getByObjectId(getID());
            if(retValue==null) {
              retValue = getMetaFactory().getDblExpressionFactory().allocateEmptyArray(0);
              childObjs[0] =  wrapIfNeeded(retValue);
            }
          }
          return (DblExpression[])retValue;
      }


      public  String getGlobalConstantId() {
          return (String) row[0];
      } 

      public  String getGlobalConstantName() {
          return (String) row[3];
      } 

      /**
       * Same steps, from column 1 into slot 0. GlobalConstant.getGlobalConstantValue depends on
       * this returning a parameter.
       */
      public synchronized Parameter getParameter() throws MetaLoadRuntimeException {
          if(row[1]==null)
            return null;
            Object retValue = parentObjs[0];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getParameterFactory().getById((String)row[1]);
            parentObjs[0] =  wrapIfNeeded(retValue);
          }
          return (Parameter)retValue;
      }


      /**
       * Child slot 1. getGlobalConstantValue reads element 0 of this result.
       */
      public synchronized PropertyValue[] getPropertyValueByObjectId() throws MetaLoadRuntimeException {
          Object retValue = childObjs[1];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==null){
            retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
            if(retValue==null) {
              retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
              childObjs[1] =  wrapIfNeeded(retValue);
            }
          }
          return (PropertyValue[])retValue;
      }


	public void init(){



	}
}
