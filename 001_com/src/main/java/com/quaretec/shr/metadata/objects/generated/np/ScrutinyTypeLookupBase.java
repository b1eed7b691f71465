package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Lookup row keyed by scrutiny_type, with one optional AppModule parent and one ScrutinyQueryType
 * child list, each loaded lazily.
 */
public class ScrutinyTypeLookupBase extends BaseMetaObject {
  /**
   * Get the scrutiny_type attribute.
   *
   * @return the scrutiny_type attribute
   */
  public String getID() {
    // Same column as getScrutinyType; scrutiny_type is the only primary key column.
    return (String) row[ScrutinyTypeLookupFactory.SCRUTINY_TYPE];
  }

  /**
   * Initialize this object.
   *
   * @param newFactory the factory this object came from
   * @param values loaded values
   * @see BaseMetaObject#setup
   * @see #init
   */
  public void setup(BaseFactory newFactory, Object[] values) {
    // Fresh one-slot caches replace any earlier ones after the base setup. Index 0 matches the
    // factory constants.
    super.setup(newFactory, values);
    // One parent (AppModule) and one child list (ScrutinyQueryType)
    parentObjs = new Object[1];
    childObjs = new Object[1];
  }

  /**
   * Load from the parent table the AppModule for this object's app_module_id.
   *
   * <P><B>Note</B>: This routine is thread safe.
   *
   * @return returns the AppModule for this object's app_module_id
   * @exception MetaLoadRuntimeException if a load exception occurs, returned wrapped in a runtime
   *     exception
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    // Nullable FK column.  If null, return null.
    if (row[ScrutinyTypeLookupFactory.APP_MODULE_ID] == null) return null;
    // Ensure that the AppModule has been loaded.
    Object retValue = parentObjs[ScrutinyTypeLookupFactory.APP_MODULE_OBJ];
    // A collected WeakReference reads as null, which causes a reload from the AppModule factory.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    // NULL_PARENT marks a parent known to be absent, so nothing is loaded.
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getAppModuleFactory()
              .getById(((String) row[ScrutinyTypeLookupFactory.APP_MODULE_ID]));

      // Wrap the new AppModule as a Weak Reference if the object or factory
      // calls for it.
      parentObjs[ScrutinyTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }

    return (AppModule) retValue;
  }

  /**
   * Load and return the ScrutinyQueryType child table list for
   * scrutiny_query_type_by_scrutiny_type
   *
   * @return the ScrutinyQueryType array
   * @exception MetaLoadRuntimeException
   */
  public synchronized ScrutinyQueryType[] getScrutinyQueryTypeByScrutinyType()
      throws MetaLoadRuntimeException {
    Object retValue =
        childObjs[ScrutinyTypeLookupFactory.SCRUTINY_QUERY_TYPE_BY_SCRUTINY_TYPE];
    // The child list slot may also be weakly held. A collected value is queried again by this
    // row's id.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();

    if (retValue == null) {
      retValue =
          getMetaFactory().getScrutinyQueryTypeFactory().getByScrutinyType(this.getID());

      // When no rows match, an empty ScrutinyQueryType array is returned instead of null.
      if (retValue == null) {
        retValue = getMetaFactory().getScrutinyQueryTypeFactory().allocateEmptyArray(0);
        childObjs[ScrutinyTypeLookupFactory.SCRUTINY_QUERY_TYPE_BY_SCRUTINY_TYPE] =
            wrapIfNeeded(retValue);
      }
    }

    // This cast depends on the child factory returning ScrutinyQueryType arrays.
    return (ScrutinyQueryType[]) retValue;
  }

  /**
   * Get the scrutiny_type attribute.
   *
   * @return the scrutiny_type attribute
   */
  public String getScrutinyType() {
    return (String) row[ScrutinyTypeLookupFactory.SCRUTINY_TYPE];
  }

  /**
   * Allow sub-classes to initialize their object after the factories and children are loaded.
   */
  public void init() {
    // Override for your class
  }
}
