package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Lazy view of one pane row. Parents and children are fetched on first access and cached, possibly
 * through weak references, so a collected entry is loaded again.
 */
public class PaneBase extends BaseMetaObject{

   public String getID(){
     return (String)row[0];
   }

   public void setup(BaseFactory myFactory, Object[] values){
     super.setup(myFactory,  values);
     // Four parent slots and four child slots, matching the *_OBJ and *_BY_PANE_ID indexes in
     // PaneFactoryBase. The getters index these arrays, so setup must run first.
     parentObjs = new Object[4];
     childObjs = new Object[4];
   }


  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
    // A null app_module_id means there is no parent, so no query is made.
    if(row[1] == null) return null;

    // cached parent, possibly held through a weak reference
    Object retValue = parentObjs[0];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // if we have loaded this and we did not find one, a mark is set
    // so we won't query over and over again.
    // if mark is hit, we return null.
    if(retValue == NULL_PARENT) {
      return null;
    }

    // otherwise, if we have a retvalue, we will return it
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
      // Stored through wrapIfNeeded; if a weak referent is later collected, the next call finds
      // null and queries again.
      parentObjs[0] = wrapIfNeeded(retValue);
    }

    return (AppModule)retValue;
  }


  public synchronized Form getForm() throws MetaLoadRuntimeException{
    // Column 2 is form_id. A null value returns null without a lookup.
    if(row[2] == null) return null;

    // cached parent, possibly held through a weak reference
    Object retValue = parentObjs[1];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // if we have loaded this and we did not find one, a mark is set
    // so we won't query over and over again.
    // if mark is hit, we return null.
    if(retValue == NULL_PARENT) {
      return null;
    }

    // otherwise, if we have a retvalue, we will return it
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getFormFactory().getById((String)row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }

    return (Form)retValue;
  }


  public synchronized Form[] getFormByPaneId() throws MetaLoadRuntimeException{
    // cached children, possibly held through a weak reference
    Object retValue = childObjs[0];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getFormFactory().getByPaneId(getID());
      if(retValue == null){
        // this is here in case there are no children
        retValue = getMetaFactory().getFormFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }

    return (Form[])retValue;
  }

  public synchronized FormSlot[] getFormSlotByPaneId() throws MetaLoadRuntimeException{
    // cached children, possibly held through a weak reference
    Object retValue = childObjs[1];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getFormSlotFactory().getByPaneId(getID());
      if(retValue == null){
        // this is here in case there are no children
        retValue = getMetaFactory().getFormSlotFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }

    return (FormSlot[])retValue;
  }

  public synchronized FormWidget[] getFormWidgetByPaneId() throws MetaLoadRuntimeException{
    // cached children, possibly held through a weak reference
    Object retValue = childObjs[2];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getFormWidgetFactory().getByPaneId(getID());
      if(retValue == null){
        // this is here in case there are no children
        retValue = getMetaFactory().getFormWidgetFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }

    return (FormWidget[])retValue;
  }

  public synchronized Layout getLayout() throws MetaLoadRuntimeException{
    // Column 3 is layout_id. A null value skips the layout lookup.
    if(row[3] == null) return null;

    // cached parent, possibly held through a weak reference
    Object retValue = parentObjs[2];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // if we have loaded this and we did not find one, a mark is set
    // so we won't query over and over again.
    // if mark is hit, we return null.
    if(retValue == NULL_PARENT) {
      return null;
    }

    // otherwise, if we have a retvalue, we will return it
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getLayoutFactory().getById((String)row[3]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }

    return (Layout)retValue;
  }


  public synchronized Pane[] getPaneByParentPaneId() throws MetaLoadRuntimeException{
    // cached children, possibly held through a weak reference
    Object retValue = childObjs[3];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getPaneFactory().getByParentPaneId(getID());
      if(retValue == null){
        // this is here in case there are no children
        retValue = getMetaFactory().getPaneFactory().allocateEmptyArray(0);
        childObjs[3] = wrapIfNeeded(retValue);
      }
    }

    return (Pane[])retValue;
  }

   public String getPaneId(){
      // Reads the same column as getID.
      return (String)row[0];
  }

   public String getPaneName(){
      return (String)row[4];
  }

   public synchronized Pane getParentPane() throws MetaLoadRuntimeException{
    // Column 5 is parent_pane_id. A pane without one returns null and makes no query.
    if(row[5] == null) return null;

    // cached parent, possibly held through a weak reference
    Object retValue = parentObjs[3];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // if we have loaded this and we did not find one, a mark is set
    // so we won't query over and over again.
    // if mark is hit, we return null.
    if(retValue == NULL_PARENT) {
      return null;
    }

    // otherwise, if we have a retvalue, we will return it
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getPaneFactory().getById((String)row[5]);
      parentObjs[3] = wrapIfNeeded(retValue);
    }

    return (Pane)retValue;
  }

   public void init(){

  }
}
