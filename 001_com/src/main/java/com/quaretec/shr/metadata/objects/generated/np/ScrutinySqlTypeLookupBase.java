package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Lookup row keyed by scrutiny_sql_type. It has one optional AppModule parent and one
 * ScrutinyValidationSql child list, and both are loaded lazily and cached.
 */
public class ScrutinySqlTypeLookupBase extends BaseMetaObject {
  /**
   * Get the scrutiny_sql_type attribute.
   *
   * @return the scrutiny_sql_type attribute
   */
  public String getID() {
    // Reads the same column as getScrutinySqlType, because scrutiny_sql_type is the only primary
    // key column.
    return (String) row[ScrutinySqlTypeLookupFactory.SCRUTINY_SQL_TYPE];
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
    // The slot arrays are replaced after the base setup, so every setup starts with empty parent
    // and child caches. Each array has one slot, matching index 0 in the factory.
    super.setup(newFactory, values);
    // One parent (AppModule) and one child list (ScrutinyValidationSql)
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
    if (row[ScrutinySqlTypeLookupFactory.APP_MODULE_ID] == null) return null;
    // Ensure that the AppModule has been loaded.
    Object retValue = parentObjs[ScrutinySqlTypeLookupFactory.APP_MODULE_OBJ];
    // The slot may hold a WeakReference whose target was collected. get() then yields null and the
    // parent is fetched again.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    // NULL_PARENT is a marker distinct from null. It means the parent is known to be absent, so no
    // reload is tried.
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getAppModuleFactory()
              .getById(((String) row[ScrutinySqlTypeLookupFactory.APP_MODULE_ID]));

      // Wrap the new AppModule as a Weak Reference if the object or factory
      // calls for it.
      parentObjs[ScrutinySqlTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }

    return (AppModule) retValue;
  }

  /**
   * Get the scrutiny_sql_type attribute.
   *
   * @return the scrutiny_sql_type attribute
   */
  public String getScrutinySqlType() {
    return (String) row[ScrutinySqlTypeLookupFactory.SCRUTINY_SQL_TYPE];
  }

  /**
   * Load and return the ScrutinyValidationSql child table list for scrutiny_validation_sql_by_scrutiny_sql_type
   *
   * @return the ScrutinyValidationSql array
   * @exception MetaLoadRuntimeException
   */
  public synchronized ScrutinyValidationSql[] getScrutinyValidationSqlByScrutinySqlType()
      throws MetaLoadRuntimeException {
    Object retValue =
        childObjs[ScrutinySqlTypeLookupFactory.SCRUTINY_VALIDATION_SQL_BY_SCRUTINY_SQL_TYPE];
    // The child slot is unwrapped the same way as the parent slot. A collected entry leads to a
    // fresh query by this row's id.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();

    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getScrutinyValidationSqlFactory()
              .getByScrutinySqlType(this.getID());

      // The child factory may return null when no rows match. The caller then gets a zero-length
      // array instead of null.
      if (retValue == null) {
        retValue = getMetaFactory().getScrutinyValidationSqlFactory().allocateEmptyArray(0);
        childObjs[ScrutinySqlTypeLookupFactory.SCRUTINY_VALIDATION_SQL_BY_SCRUTINY_SQL_TYPE] =
            wrapIfNeeded(retValue);
      }
    }

    // This cast holds only because the child factory returns ScrutinyValidationSql arrays.
    return (ScrutinyValidationSql[]) retValue;
  }

  /**
   * Allow sub-classes to initialize their object after the factories and children are loaded.
   */
  public void init() {
    // Override for your class
  }
}
