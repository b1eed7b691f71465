/*
 * Lazily backed record for one menu_item row, reading its values by literal column index: 0 id, 1
 * menu id, 2 name, 3 masked attributes, 4 app module id. Parent rows (app module and menu) are
 * resolved on first request and cached in parentObjs slots 0 and 1. Child arrays are looked up by
 * this row's id into childObjs slots 0 to 2: extension instances and navigation by object id, and
 * menu contents by menu item id. setup must run before the getters, since it allocates both
 * caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MenuItemBase extends BaseMetaObject {

  public String getID()  {
    return (String)row[ 0 ];
  }
  
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    //parents are app_module menu, children are extension_instance_by_object_id menu_contents_by_menu_item_id navigation_by_object_id          
    parentObjs = new Object[2];
    childObjs = new Object[3];
  }
  /**
   * A null column 4 returns null without a lookup. Otherwise the slot-0 cache is unwrapped from a
   * WeakReference if needed, and NULL_PARENT short-circuits to null. A miss queries the AppModule
   * factory and stores the result through wrapIfNeeded.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[ 4 ]==null) return null;
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==NULL_PARENT) return null; // we know at this point no parent will be found

    if (retValue==null) {
      // not found, so populate
      retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[ 4 ]);

      parentObjs[0] = wrapIfNeeded(retValue);


    }
    return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
  }


  /**
   * Looks up extension instances whose object id equals this row's id. When that lookup returns
   * null, a zero-length array from the factory is substituted and stored in slot 0.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.ExtensionInstance [] getExtensionInstanceByObjectId()throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==null) {      
      // not found, so populate
      retValue = this.getMetaFactory().getExtensionInstanceFactory().getByObjectId(getID());
      // if zero, create a zero-length array
      if (retValue==null) {
        retValue = this.getMetaFactory().getExtensionInstanceFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);

      }
    }
    return (com.quaretec.shr.metadata.objects.generated.np.ExtensionInstance[])retValue;
  }



  public Integer getMaskedAttributes()  {
    return (Integer)row[ 3 ];
  }


  /**
   * Same pattern as getAppModule, reading column 1 and caching in slot 1 through the Menu factory.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.Menu getMenu() throws MetaLoadRuntimeException {
    if (row[ 1 ]==null) return null;
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==NULL_PARENT) return null; // we know at this point no parent will be found

    if (retValue==null) {
      // not found, so populate
      retValue = this.getMetaFactory().getMenuFactory().getById((String)row[ 1 ]);

      parentObjs[1] = wrapIfNeeded(retValue);


    }
    return (com.quaretec.shr.metadata.objects.generated.np.Menu)retValue;
  }


  /**
   * Uses slot 1 and looks up by this row's id in menu_contents.menu_item_id.
   * MenuContentsFactoryBase turns a null storage result into a zero-length array for this lookup.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MenuContents [] getMenuContentsByMenuItemId()throws MetaLoadRuntimeException {
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==null) {      
      // not found, so populate
      retValue = this.getMetaFactory().getMenuContentsFactory().getByMenuItemId(getID());
      // if zero, create a zero-length array
      if (retValue==null) {
        retValue = this.getMetaFactory().getMenuContentsFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);

      }
    }
    return (com.quaretec.shr.metadata.objects.generated.np.MenuContents[])retValue;
  }



  public String getMenuItemId()  {
    return (String)row[ 0 ];
  }


  public String getMenuItemName()  {
    return (String)row[ 2 ];
  }


  /**
   * Same pattern for navigation rows keyed by object id, using slot 2.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.Navigation [] getNavigationByObjectId()throws MetaLoadRuntimeException {
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==null) {      
      // not found, so populate
      retValue = this.getMetaFactory().getNavigationFactory().getByObjectId(getID());
      // if zero, create a zero-length array
      if (retValue==null) {
        retValue = this.getMetaFactory().getNavigationFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);

      }
    }
    return (com.quaretec.shr.metadata.objects.generated.np.Navigation[])retValue;
  }

  /**
   * Empty hook; the MenuItem subclass overrides it to build its wrapper.
   */
  public void init(){
  }  
  
}
