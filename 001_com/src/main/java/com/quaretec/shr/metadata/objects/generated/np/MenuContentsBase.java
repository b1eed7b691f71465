/*
 * Lazily backed record for one menu_contents row. It reads id and list-order values straight from
 * the row array and resolves its four parent rows (app module, menu, menu item, sub menu) on first
 * request through the MetaFactory's factories. Column positions come from constants in
 * MenuContentsFactory, and each resolved parent is cached in parentObjs at a slot index that is
 * separate from its column index. setup must run before any parent getter, since it allocates the
 * caches. The parent getters are synchronized, so one object's cache slots are read and filled by
 * one thread at a time.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MenuContentsBase extends BaseMetaObject {

  /**
   * Same value as getMenuContentsId: the primary key column, index 0.
   */
  public String getID()  {
    return (String)row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_CONTENTS_ID ];
  }
  
  /**
   * Calls the base setup first, then replaces parentObjs with four slots addressed by
   * APP_MODULE_OBJ through MENU_OBJ, 0 to 3.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    //parents are app_module menu_item sub_menu menu
    parentObjs = new Object[4];
    childObjs = new Object[6];
  }
  /**
   * A null app_module_id column means there is no parent, and null is returned without a lookup.
   * Otherwise the cached slot is read, unwrapping a WeakReference whose target may already be
   * gone, and NULL_PARENT marks a parent known to be absent. On a miss the AppModule factory looks
   * the id up, and the result is stored back through wrapIfNeeded. Example: the id is read from
   * column 5 but cached in slot 0.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.APP_MODULE_ID ]==null) return null;
    Object retValue = parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.APP_MODULE_OBJ];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==NULL_PARENT) return null; // we know at this point no parent will be found

    if (retValue==null) {
      // not found, so populate
      retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.APP_MODULE_ID ]);

      parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.APP_MODULE_OBJ ] = wrapIfNeeded(retValue);


    }
    return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
  }


  /**
   * Same lazy pattern as getAppModule, reading column 1 (MENU_ID) and caching in slot 3 (MENU_OBJ)
   * through the Menu factory.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.Menu getMenu() throws MetaLoadRuntimeException {
    if (row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ID ]==null) return null;
    Object retValue = parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_OBJ];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==NULL_PARENT) return null; // we know at this point no parent will be found

    if (retValue==null) {
      // not found, so populate
      retValue = this.getMetaFactory().getMenuFactory().getById((String)row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ID ]);

      parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_OBJ ] = wrapIfNeeded(retValue);


    }
    return (com.quaretec.shr.metadata.objects.generated.np.Menu)retValue;
  }


  public String getMenuContentsId()  {
    return (String)row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_CONTENTS_ID ];
  }


  /**
   * Cast to Integer, matching the type that convert gives this column through
   * DBConvert.getInteger.
   */
  public Integer getMenuContentsListorder()  {
    return (Integer)row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_CONTENTS_LISTORDER ];
  }


  /**
   * Same lazy pattern, reading column 2 and caching in slot 1 through the MenuItem factory.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MenuItem getMenuItem() throws MetaLoadRuntimeException {
    if (row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ITEM_ID ]==null) return null;
    Object retValue = parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ITEM_OBJ];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==NULL_PARENT) return null; // we know at this point no parent will be found

    if (retValue==null) {
      // not found, so populate
      retValue = this.getMetaFactory().getMenuItemFactory().getById((String)row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ITEM_ID ]);

      parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ITEM_OBJ ] = wrapIfNeeded(retValue);


    }
    return (com.quaretec.shr.metadata.objects.generated.np.MenuItem)retValue;
  }


  /**
   * Resolves a Menu like getMenu does, but from sub_menu_id (column 3) into its own slot 2, so one
   * row can point at two menus that are cached separately.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.Menu getSubMenu() throws MetaLoadRuntimeException {
    if (row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.SUB_MENU_ID ]==null) return null;
    Object retValue = parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.SUB_MENU_OBJ];
    if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if (retValue==NULL_PARENT) return null; // we know at this point no parent will be found

    if (retValue==null) {
      // not found, so populate
      retValue = this.getMetaFactory().getMenuFactory().getById((String)row[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.SUB_MENU_ID ]);

      parentObjs[com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.SUB_MENU_OBJ ] = wrapIfNeeded(retValue);


    }
    return (com.quaretec.shr.metadata.objects.generated.np.Menu)retValue;
  }

  /**
   * Empty hook; this class adds nothing at init.
   */
  public void init(){
  }  
  
}
