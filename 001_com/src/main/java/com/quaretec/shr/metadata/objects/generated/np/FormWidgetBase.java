/*
 * Holds one form_widget row and resolves its links to other metadata on demand. Plain getters read
 * columns straight out of the row array, using the column indexes declared in
 * FormWidgetFactoryBase. Parent getters look up one related object by the id stored in a column
 * and keep it in parentObjs. Child getters ask another factory for every row whose object id is
 * this widget's id, using childObjs. The slot arrays exist only after setup has run, and each
 * relation getter is synchronized on the widget, so the slots are read and written under one lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FormWidgetBase extends BaseMetaObject {

	/**
	 * Column 0 holds the primary key, the same value getFormWidgetId returns. The child getters
	 * pass it as the object id to search on.
	 */
	public  String getID() { 
		return (String) row[FormWidgetFactoryBase.FORM_WIDGET_ID];
	}

	/**
	 * Must run before any relation getter. It lets the base class take the row, then sizes
	 * parentObjs to the six *_OBJ slots and childObjs to the four child slots declared in
	 * FormWidgetFactoryBase. Adding a relation there means growing these arrays too.
	 */
	public void setup(BaseFactory myFactory, Object[] values) {
	 	super.setup(myFactory, values);
	 	parentObjs = new Object[6];
	 	childObjs = new Object[4];
	}



	    public FormWidgetBase() {
	    }

       /**
        * Every parent getter here resolves its object in four steps. A null id column means there
        * is no parent. A WeakReference in the slot is unwrapped, and a cleared one yields null.
        * The NULL_PARENT marker also means no parent. Otherwise a null slot triggers getById on
        * the app module factory, and the result is stored back in slot APP_MODULE_OBJ through
        * wrapIfNeeded. Example: row[7] is set and the slot is empty, so the first call queries and
        * later calls reuse the slot until its reference is cleared.
        */
       public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
          if(row[FormWidgetFactoryBase.APP_MODULE_ID]==null)
            return null;
            Object retValue = parentObjs[FormWidgetFactoryBase.APP_MODULE_OBJ];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[FormWidgetFactoryBase.APP_MODULE_ID]);
            parentObjs[FormWidgetFactoryBase.APP_MODULE_OBJ] =  wrapIfNeeded(retValue);
          }
          return (AppModule)retValue;
      }


      /**
       * Same lookup as getAppModule, reading column 5 (BIO_DISPLAY_ATTRIBUTE_ID) and parent slot
       * 4.
       */
      public synchronized BioDisplayAttribute getBioDisplayAttribute() throws MetaLoadRuntimeException {
          if(row[FormWidgetFactoryBase.BIO_DISPLAY_ATTRIBUTE_ID]==null)
            return null;
            Object retValue = parentObjs[FormWidgetFactoryBase.BIO_DISPLAY_ATTRIBUTE_OBJ];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getBioDisplayAttributeFactory().getById((String)row[FormWidgetFactoryBase.BIO_DISPLAY_ATTRIBUTE_ID]);
            parentObjs[FormWidgetFactoryBase.BIO_DISPLAY_ATTRIBUTE_OBJ] =  wrapIfNeeded(retValue);
          }
          return (BioDisplayAttribute)retValue;
      }


      /**
       * Same lookup, reading column 6 and parent slot 1. Column and slot numbers differ, so each
       * pair of constants must be kept matched.
       */
      public synchronized DblUserContext getDblUserContext() throws MetaLoadRuntimeException {
          if(row[FormWidgetFactoryBase.DBL_USER_CONTEXT_ID]==null)
            return null;
            Object retValue = parentObjs[FormWidgetFactoryBase.DBL_USER_CONTEXT_OBJ];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getDblUserContextFactory().getById((String)row[FormWidgetFactoryBase.DBL_USER_CONTEXT_ID]);
            parentObjs[FormWidgetFactoryBase.DBL_USER_CONTEXT_OBJ] =  wrapIfNeeded(retValue);
          }
          return (DblUserContext)retValue;
      }


      /**
       * Every array getter here does the same child lookup. It unwraps the slot, and if that is
       * empty it asks the extension instance factory for rows whose object id is getID(). When
       * that returns null, a zero-length array is allocated and stored in slot 0, so callers
       * receive an empty array instead of null.
       */
      public synchronized ExtensionInstance[] getExtensionInstanceByObjectId() throws MetaLoadRuntimeException {
          Object retValue = childObjs[FormWidgetFactoryBase.EXTENSION_INSTANCE_BY_OBJECT_ID];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==null){
            retValue = getMetaFactory().getExtensionInstanceFactory().getByObjectId(getID());
            if(retValue==null) {
              retValue = getMetaFactory().getExtensionInstanceFactory().allocateEmptyArray(0);
              childObjs[FormWidgetFactoryBase.EXTENSION_INSTANCE_BY_OBJECT_ID] =  wrapIfNeeded(retValue);
            }
          }
          return (ExtensionInstance[])retValue;
      }


      /**
       * Same parent lookup, from column 3 into slot 3.
       */
      public synchronized Form getForm() throws MetaLoadRuntimeException {
          if(row[FormWidgetFactoryBase.FORM_ID]==null)
            return null;
            Object retValue = parentObjs[FormWidgetFactoryBase.FORM_OBJ];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getFormFactory().getById((String)row[FormWidgetFactoryBase.FORM_ID]);
            parentObjs[FormWidgetFactoryBase.FORM_OBJ] =  wrapIfNeeded(retValue);
          }
          return (Form)retValue;
      }


      /**
       * Reads column 0, the same value as getID().
       */
      public  String getFormWidgetId() {
          return (String) row[FormWidgetFactoryBase.FORM_WIDGET_ID];
      } 

      /**
       * This name, together with form_id, forms the alternate key used by
       * getByFormWidgetNameAndFormId.
       */
      public  String getFormWidgetName() {
          return (String) row[FormWidgetFactoryBase.FORM_WIDGET_NAME];
      } 

      /**
       * Same child lookup against the navigation factory, using slot 1.
       */
      public synchronized Navigation[] getNavigationByObjectId() throws MetaLoadRuntimeException {
          Object retValue = childObjs[FormWidgetFactoryBase.NAVIGATION_BY_OBJECT_ID];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==null){
            retValue = getMetaFactory().getNavigationFactory().getByObjectId(getID());
            if(retValue==null) {
              retValue = getMetaFactory().getNavigationFactory().allocateEmptyArray(0);
              childObjs[FormWidgetFactoryBase.NAVIGATION_BY_OBJECT_ID] =  wrapIfNeeded(retValue);
            }
          }
          return (Navigation[])retValue;
      }


      /**
       * Parent lookup from column 1 into slot 0, so the pane's column and slot numbers differ.
       */
      public synchronized Pane getPane() throws MetaLoadRuntimeException {
          if(row[FormWidgetFactoryBase.PANE_ID]==null)
            return null;
            Object retValue = parentObjs[FormWidgetFactoryBase.PANE_OBJ];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getPaneFactory().getById((String)row[FormWidgetFactoryBase.PANE_ID]);
            parentObjs[FormWidgetFactoryBase.PANE_OBJ] =  wrapIfNeeded(retValue);
          }
          return (Pane)retValue;
      }


      /**
       * Same child lookup against the property value factory, using slot 2.
       */
      public synchronized PropertyValue[] getPropertyValueByObjectId() throws MetaLoadRuntimeException {
          Object retValue = childObjs[FormWidgetFactoryBase.PROPERTY_VALUE_BY_OBJECT_ID];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==null){
            retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
            if(retValue==null) {
              retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
              childObjs[FormWidgetFactoryBase.PROPERTY_VALUE_BY_OBJECT_ID] =  wrapIfNeeded(retValue);
            }
          }
          return (PropertyValue[])retValue;
      }


      /**
       * Same child lookup against the VRuleInstance factory, using slot 3.
       */
      public synchronized VRuleInstance[] getVRuleInstanceByObjectId() throws MetaLoadRuntimeException {
          Object retValue = childObjs[FormWidgetFactoryBase.V_RULE_INSTANCE_BY_OBJECT_ID];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==null){
            retValue = getMetaFactory().getVRuleInstanceFactory().getByObjectId(getID());
            if(retValue==null) {
              retValue = getMetaFactory().getVRuleInstanceFactory().allocateEmptyArray(0);
              childObjs[FormWidgetFactoryBase.V_RULE_INSTANCE_BY_OBJECT_ID] =  wrapIfNeeded(retValue);
            }
          }
          return (VRuleInstance[])retValue;
      }


      /**
       * Parent lookup from column 4 into slot 5.
       */
      public synchronized WidgetType getWidgetType() throws MetaLoadRuntimeException {
          if(row[FormWidgetFactoryBase.WIDGET_TYPE_ID]==null)
            return null;
            Object retValue = parentObjs[FormWidgetFactoryBase.WIDGET_TYPE_OBJ];
          if(retValue instanceof WeakReference) 
            retValue = ((WeakReference)retValue).get();
          if(retValue==NULL_PARENT)
            return null;
          if(retValue==null){
            retValue = getMetaFactory().getWidgetTypeFactory().getById((String)row[FormWidgetFactoryBase.WIDGET_TYPE_ID]);
            parentObjs[FormWidgetFactoryBase.WIDGET_TYPE_OBJ] =  wrapIfNeeded(retValue);
          }
          return (WidgetType)retValue;
      }


	/**
	 * Left empty, since all per-object state is prepared in setup().
	 */
	public void init(){



	}
}
