/*
 * Wraps one converted widget-type row. Column getters cast fixed row slots, and getAppModule
 * lazily resolves the app module foreign key in column 4. Four child getters fetch rows of other
 * tables that refer to this widget type by its id. setup must run first to size the caches: one
 * parent slot and four child slots, whose positions match the child map in WidgetTypeFactoryBase.
 * All cache access happens inside synchronized methods, so one lock on the object guards the read,
 * lookup and store of each slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;


public class WidgetTypeBase extends BaseMetaObject {



  public String getID() {
    return (String)row[0];
  }



  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[1];
    childObjs = new Object[4];
  }



  public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    // The key is in column 4, after id, name, Java class and masked attributes.
    if (row[4] == null)
        return null;

    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)(row[4]));
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
  public synchronized BioAttribTypeWidgetType[] getBioAttribTypeWidgetTypeByWidgetTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      // Children are found by passing getID(), the widget type id in row[0], to the child
      // factory's widget-type lookup.
      retValue = getMetaFactory().getBioAttribTypeWidgetTypeFactory().getByWidgetTypeId(getID());
      // When the factory returns null, a zero-length array of the child type is allocated and
      // stored, so this method never returns null. The cast below needs that array's element type
      // to be BioAttribTypeWidgetType.
      if (retValue == null) {
        retValue = getMetaFactory().getBioAttribTypeWidgetTypeFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (BioAttribTypeWidgetType [])retValue;
  }
  public synchronized BioDisplayAttribute[] getBioDisplayAttributeByWidgetTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioDisplayAttributeFactory().getByWidgetTypeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioDisplayAttributeFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (BioDisplayAttribute [])retValue;
  }
  public synchronized FormWidget[] getFormWidgetByWidgetTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getFormWidgetFactory().getByWidgetTypeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getFormWidgetFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
    return (FormWidget [])retValue;
  }
  public Integer getMaskedAttributes() {
    return (Integer)row[3];
  }






  public synchronized Parameter[] getParameterByObjectId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    Object retValue = childObjs[3];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      // Parameters are matched on their object id column, using this widget type's id as the
      // value.
      retValue = getMetaFactory().getParameterFactory().getByObjectId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
        childObjs[3] = wrapIfNeeded(retValue);
      }
    }
    return (Parameter [])retValue;
  }
  public String getWidgetTypeId() {
    return (String)row[0];
  }
  public String getWidgetTypeJavaClass() {
    return (String)row[2];
  }
  public String getWidgetTypeName() {
    return (String)row[1];
  }



  public void init() {

  }

}
