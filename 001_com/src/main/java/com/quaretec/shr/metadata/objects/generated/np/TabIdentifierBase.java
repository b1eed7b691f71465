package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/** Default Base for TabIdentifier.
  * Gives basic functionality - get methods.
  * @see TabIdentifier
*/
public class TabIdentifierBase extends BaseMetaObject
{

  /** Returns the stored value of Id
    * @return The stored value of Id
    */
  public String getID() {
    return (String)row[TabIdentifierFactory.TAB_IDENTIFIER_ID];
  }

  /**
   * Sizes the lazy relation caches to two parent slots (APP_MODULE_OBJ, FORM_SLOT_OBJ) and two
   * child slots. Any slot index from 2 up throws ArrayIndexOutOfBoundsException.
   */
  public void setup(BaseFactory myFactory, Object [] initR) {
    super.setup(myFactory,initR);
    // New arrays are made on every setup, so a re-set-up object starts with empty caches.
    parentObjs = new Object[2];
    childObjs = new Object[2];
  }


  /** Retrieves an object of AppModule
    * from an object of TabIdentifier.
    * @return Object of AppModule
    * if there is one match, otherwise null.
    * @see AppModule
    */
  public synchronized AppModule getAppModule()
  throws MetaLoadRuntimeException
  {

    // A null foreign key means there is no parent. It returns before the cache or the factory is
    // touched.
    if (row[TabIdentifierFactory.APP_MODULE_ID] == null) return null;

    Object retValue = parentObjs[TabIdentifierFactory.APP_MODULE_OBJ];
    // unwrap weak references; NULL_PARENT marks a parent known to be missing
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();
    // The sentinel is tested after unwrapping, so it is matched whether it was stored directly or
    // inside a weak reference.
    if (retValue == NULL_PARENT) return null;

    // Null here means the slot was never filled or its weak referent was collected. Both cases
    // load the parent again.
    if (retValue == null) {

      // The lookup uses the app_module_id stored in this row.
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[TabIdentifierFactory.APP_MODULE_ID]);

      // set the value now that we're done...
      parentObjs[TabIdentifierFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }

    return (AppModule)retValue;
  }

  /** Retrieves an object of FormSlot
    * from an object of TabIdentifier.
    * @return Object of FormSlot
    * if there is one match, otherwise null.
    * @see FormSlot
    */
  public synchronized FormSlot getFormSlot()
  throws MetaLoadRuntimeException
  {

    // Same pattern as getAppModule, keyed by form_slot_id and cached in FORM_SLOT_OBJ.
    if (row[TabIdentifierFactory.FORM_SLOT_ID] == null) return null;

    Object retValue = parentObjs[TabIdentifierFactory.FORM_SLOT_OBJ];
    // unwrap weak references; NULL_PARENT marks a parent known to be missing
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();
    if (retValue == NULL_PARENT) return null;

    if (retValue == null) {

      retValue = getMetaFactory().getFormSlotFactory().getById((String) row[TabIdentifierFactory.FORM_SLOT_ID]);

      // set the value now that we're done...
      parentObjs[TabIdentifierFactory.FORM_SLOT_OBJ] = wrapIfNeeded(retValue);
    }

    return (FormSlot)retValue;
  }

  /** Retrieves a number of objects of FormSlotDef
    * from an object of TabIdentifier.
    * @return Objects of FormSlotDef
    * with a matched value.
    * @see FormSlotDef
    */
  public synchronized FormSlotDef [] getFormSlotDefByTabIdentifierId()
  throws MetaLoadRuntimeException
  {

    // The slot may hold the array directly or wrapped in a weak reference.
    Object retValue = childObjs[TabIdentifierFactory.FORM_SLOT_DEF_BY_TAB_IDENTIFIER_ID];
    // unwrap weak references
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();

    if (retValue == null) {
      // Children are found by this object's own primary key.
      retValue = getMetaFactory().getFormSlotDefFactory().getByTabIdentifierId(getID());
      // A null factory result is replaced by a zero-length array, so this getter never returns
      // null.
      if (retValue == null) {
        // no matches: cache an empty array
        retValue = getMetaFactory().getFormSlotDefFactory().allocateEmptyArray(0);
        childObjs[TabIdentifierFactory.FORM_SLOT_DEF_BY_TAB_IDENTIFIER_ID] = wrapIfNeeded(retValue);
      }
    }


    return (FormSlotDef[])retValue;
  }

  /** Retrieves a number of objects of NavigationDef
    * from an object of TabIdentifier.
    * @return Objects of NavigationDef
    * with a matched value.
    * @see NavigationDef
    */
  public synchronized NavigationDef [] getNavigationDefByTabIdentifierId()
  throws MetaLoadRuntimeException
  {

    Object retValue = childObjs[TabIdentifierFactory.NAVIGATION_DEF_BY_TAB_IDENTIFIER_ID];
    // unwrap weak references
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();

    if (retValue == null) {
      // Same lookup as for FormSlotDef, keyed by this object's ID.
      retValue = getMetaFactory().getNavigationDefFactory().getByTabIdentifierId(getID());
      if (retValue == null) {
        // no matches: cache an empty array
        retValue = getMetaFactory().getNavigationDefFactory().allocateEmptyArray(0);
        childObjs[TabIdentifierFactory.NAVIGATION_DEF_BY_TAB_IDENTIFIER_ID] = wrapIfNeeded(retValue);
      }
    }


    return (NavigationDef[])retValue;
  }


  /** Returns the stored value of TabIdentifierId
    * @return The stored value of TabIdentifierId
    */
  public String getTabIdentifierId() {
    // Reads the same column as getID.
    return (String)row[TabIdentifierFactory.TAB_IDENTIFIER_ID];
  }

  /** Returns the stored value of TabIdentifierName
    * @return The stored value of TabIdentifierName
    */
  public String getTabIdentifierName() {
    return (String)row[TabIdentifierFactory.TAB_IDENTIFIER_NAME];
  }


  /** Returns the stored value of TabListorder
    * @return The stored value of TabListorder
    */
  public Integer getTabListorder() {
    // The cast relies on convert storing this column through DBConvert.getInteger.
    return (Integer)row[TabIdentifierFactory.TAB_LISTORDER];
  }

  /** Does nothing by default.
    * Overwrite this to perform other behaviors.
    */
  @Override
  public void init() {
  }

}
