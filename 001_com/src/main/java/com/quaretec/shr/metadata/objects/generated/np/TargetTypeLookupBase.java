package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/** Default Base for TargetTypeLookup.
  * Gives basic functionality - get methods.
  * @see TargetTypeLookup
*/
public class TargetTypeLookupBase extends BaseMetaObject
{

  /** Returns the stored value of TargetType
    * @return The stored value of TargetType
    */
  public String getID() {
    // target_type is the primary key, so the ID and the target type are the same value.
    return (String)row[TargetTypeLookupFactory.TARGET_TYPE];
  }

  /**
   * Sizes the caches to one parent slot (APP_MODULE_OBJ) and two child slots.
   */
  public void setup(BaseFactory myFactory, Object [] initR) {
    super.setup(myFactory,initR);
    parentObjs = new Object[1];
    childObjs = new Object[2];
  }


  /** Retrieves an object of AppModule
    * from an object of TargetTypeLookup.
    * @return Object of AppModule
    * if there is one match, otherwise null.
    * @see AppModule
    */
  public synchronized AppModule getAppModule()
  throws MetaLoadRuntimeException
  {

    // A null app_module_id returns null before the cache is read.
    if (row[TargetTypeLookupFactory.APP_MODULE_ID] == null) return null;

    Object retValue = parentObjs[TargetTypeLookupFactory.APP_MODULE_OBJ];
    // unwrap weak references; NULL_PARENT marks a parent known to be missing
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();
    // The sentinel is checked after unwrapping any weak reference.
    if (retValue == NULL_PARENT) return null;

    // Null means the slot was never loaded or its weak referent was collected. Both cases reload.
    if (retValue == null) {

      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[TargetTypeLookupFactory.APP_MODULE_ID]);

      // set the value now that we're done...
      parentObjs[TargetTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }

    return (AppModule)retValue;
  }


  /** Retrieves a number of objects of ObjectTargetMapping
    * from an object of TargetTypeLookup.
    * @return Objects of ObjectTargetMapping
    * with a matched value.
    * @see ObjectTargetMapping
    */
  public synchronized ObjectTargetMapping [] getObjectTargetMappingByTargetType()
  throws MetaLoadRuntimeException
  {

    Object retValue = childObjs[TargetTypeLookupFactory.OBJECT_TARGET_MAPPING_BY_TARGET_TYPE];
    // unwrap weak references
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();

    if (retValue == null) {
      // Mappings are found by this object's target type, which is its primary key.
      retValue = getMetaFactory().getObjectTargetMappingFactory().getByTargetType(getID());
      // A null result becomes a zero-length array, so this getter never returns null.
      if (retValue == null) {
        // no matches: cache an empty array
        retValue = getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0);
        childObjs[TargetTypeLookupFactory.OBJECT_TARGET_MAPPING_BY_TARGET_TYPE] = wrapIfNeeded(retValue);
      }
    }


    return (ObjectTargetMapping[])retValue;
  }

  /** Returns the stored value of TargetType
    * @return The stored value of TargetType
    */
  public String getTargetType() {
    // Reads the same column as getID.
    return (String)row[TargetTypeLookupFactory.TARGET_TYPE];
  }

  /** Retrieves a number of objects of TargetTypeProfile
    * from an object of TargetTypeLookup.
    * @return Objects of TargetTypeProfile
    * with a matched value.
    * @see TargetTypeProfile
    */
  public synchronized TargetTypeProfile [] getTargetTypeProfileByTargetType()
  throws MetaLoadRuntimeException
  {

    Object retValue = childObjs[TargetTypeLookupFactory.TARGET_TYPE_PROFILE_BY_TARGET_TYPE];
    // unwrap weak references
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();

    if (retValue == null) {
      // Same lookup pattern as getObjectTargetMappingByTargetType. Null becomes an empty array.
      retValue = getMetaFactory().getTargetTypeProfileFactory().getByTargetType(getID());
      if (retValue == null) {
        // no matches: cache an empty array
        retValue = getMetaFactory().getTargetTypeProfileFactory().allocateEmptyArray(0);
        childObjs[TargetTypeLookupFactory.TARGET_TYPE_PROFILE_BY_TARGET_TYPE] = wrapIfNeeded(retValue);
      }
    }


    return (TargetTypeProfile[])retValue;
  }

  /** Does nothing by default.
    * Overwrite this to perform other behaviors.
    */
  @Override
  public void init() {
  }

}
