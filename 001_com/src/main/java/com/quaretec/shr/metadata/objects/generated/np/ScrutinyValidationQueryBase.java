package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Validation query row with three lazily loaded parents and three child lists. Rows and slots are
 * addressed by literal indexes, not factory constants.
 */
public class ScrutinyValidationQueryBase extends BaseMetaObject {
  /**
   * Get the scrutiny_validation_query_id attribute.
   *
   * @return the scrutiny_validation_query_id attribute
   */
  public String getID() {
    // Row slot 0 is scrutiny_validation_query_id, the key for all three child lookups.
    return (String) row[0];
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
    // Parent slots are 0 ObjectType (row 7), 1 missing ObjectType (row 8) and 2 AppModule (row 6).
    // Child slots are 0 ScrutinyQueryType, 1 ScrutinyResult and 2 ScrutinyValidationSql. Changing
    // this layout means changing the literal indexes in every getter.
    super.setup(newFactory, values);
    // Three parents (ObjectType, missing ObjectType, AppModule) and three child lists
    parentObjs = new Object[3];
    childObjs = new Object[3];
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
    if (row[6] == null) return null;
    // Ensure that the AppModule has been loaded.
    Object retValue = parentObjs[2];
    // A collected WeakReference reads as null and causes the AppModule to be fetched again.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    // NULL_PARENT marks a parent known to be absent, so no reload is tried.
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getAppModuleFactory()
              .getById(((String) row[6]));

      // Wrap the new AppModule as a Weak Reference if the object or factory
      // calls for it.
      parentObjs[2] = wrapIfNeeded(retValue);
    }

    return (AppModule) retValue;
  }

  /**
   * Get the detail_column attribute.
   *
   * @return the detail_column attribute
   */
  public String getDetailColumn() {
    // Attribute slots are 1 name, 2 list order, 3 masked_attributes, 4 detail_column and 5
    // problem_description. Slots 6 to 8 hold foreign keys.
    return (String) row[4];
  }

  /**
   * Get the masked_attributes attribute.
   *
   * @return the masked_attributes attribute
   */
  public Integer getMaskedAttributes() {
    // Slot 3 must hold an Integer; any other numeric type makes this cast throw
    // ClassCastException.
    return (Integer) row[3];
  }

  /**
   * Load from the parent table the missing ObjectType for this object.
   *
   * <P><B>Note</B>: This routine is thread safe.
   *
   * @return returns the missing ObjectType for this object
   * @exception MetaLoadRuntimeException if a load exception occurs, returned wrapped in a runtime
   *     exception
   */
  public synchronized ObjectType getMissingObjectType() throws MetaLoadRuntimeException {
    // Nullable FK column.  If null, return null.
    if (row[8] == null) return null;
    // Ensure that the ObjectType has been loaded.
    Object retValue = parentObjs[1];
    // The missing ObjectType and the plain ObjectType both come from the ObjectType factory. They
    // use separate slots and FK columns, so each is cached on its own.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getObjectTypeFactory()
              .getById(
                  ((String) row[8]));

      // Wrap the new ObjectType as a Weak Reference if the object or factory
      // calls for it.
      parentObjs[1] =
          wrapIfNeeded(retValue);
    }

    return (ObjectType) retValue;
  }

  /**
   * Load from the parent table the ObjectType for this object.
   *
   * <P><B>Note</B>: This routine is thread safe.
   *
   * @return returns the ObjectType for this object
   * @exception MetaLoadRuntimeException if a load exception occurs, returned wrapped in a runtime
   *     exception
   */
  public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException {
    // Nullable FK column.  If null, return null.
    if (row[7] == null) return null;
    // Ensure that the ObjectType has been loaded.
    Object retValue = parentObjs[0];
    // Slot 0 pairs with row 7. Swapping it with slot 1 would return the other ObjectType.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getObjectTypeFactory()
              .getById(((String) row[7]));

      // Wrap the new ObjectType as a Weak Reference if the object or factory
      // calls for it.
      parentObjs[0] = wrapIfNeeded(retValue);
    }

    return (ObjectType) retValue;
  }

  /**
   * Get the problem_description attribute.
   *
   * @return the problem_description attribute
   */
  public String getProblemDescription() {
    return (String) row[5];
  }

  /**
   * Load and return the ScrutinyQueryType child table list for this validation query.
   *
   * @return the ScrutinyQueryType array
   * @exception MetaLoadRuntimeException
   */
  public synchronized ScrutinyQueryType[] getScrutinyQueryTypeByScrutinyValidationQueryId()
      throws MetaLoadRuntimeException {
    Object retValue =
        childObjs[0];
    // Each child slot is unwrapped the same way. A collected array is queried again by this
    // query's id.
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();

    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getScrutinyQueryTypeFactory()
              .getByScrutinyValidationQueryId(this.getID());

      // When no rows match, an empty ScrutinyQueryType array is returned instead of null.
      if (retValue == null) {
        retValue = getMetaFactory().getScrutinyQueryTypeFactory().allocateEmptyArray(0);
        childObjs[0] =
            wrapIfNeeded(retValue);
      }
    }

    return (ScrutinyQueryType[]) retValue;
  }

  /**
   * Load and return the ScrutinyResult child table list for this validation query.
   *
   * @return the ScrutinyResult array
   * @exception MetaLoadRuntimeException
   */
  public synchronized ScrutinyResult[] getScrutinyResultByScrutinyValidationQueryId()
      throws MetaLoadRuntimeException {
    Object retValue =
        childObjs[1];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();

    if (retValue == null) {
      retValue =
          getMetaFactory().getScrutinyResultFactory().getByScrutinyValidationQueryId(this.getID());

      // When no rows match, an empty ScrutinyResult array is returned instead of null.
      if (retValue == null) {
        retValue = getMetaFactory().getScrutinyResultFactory().allocateEmptyArray(0);
        childObjs[1] =
            wrapIfNeeded(retValue);
      }
    }

    return (ScrutinyResult[]) retValue;
  }

  /**
   * Get the scrutiny_validation_query_id attribute.
   *
   * @return the scrutiny_validation_query_id attribute
   */
  public String getScrutinyValidationQueryId() {
    // Reads the same slot as getID.
    return (String) row[0];
  }

  /**
   * Load and return the ScrutinyValidationSql child table list for this validation query.
   *
   * @return the ScrutinyValidationSql array
   * @exception MetaLoadRuntimeException
   */
  public synchronized ScrutinyValidationSql[] getScrutinyValidationSqlByScrutinyValidationQueryId()
      throws MetaLoadRuntimeException {
    Object retValue =
        childObjs[2];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();

    if (retValue == null) {
      retValue =
          getMetaFactory()
              .getScrutinyValidationSqlFactory()
              .getByScrutinyValidationQueryId(this.getID());

      // When no rows match, an empty ScrutinyValidationSql array is returned instead of null.
      if (retValue == null) {
        retValue = getMetaFactory().getScrutinyValidationSqlFactory().allocateEmptyArray(0);
        childObjs[2] =
            wrapIfNeeded(retValue);
      }
    }

    return (ScrutinyValidationSql[]) retValue;
  }

  /**
   * Get the validation_query_listorder attribute.
   *
   * @return the validation_query_listorder attribute
   */
  public Integer getValidationQueryListorder() {
    // Slot 2 must hold an Integer; any other numeric type makes this cast throw
    // ClassCastException.
    return (Integer) row[2];
  }

  /**
   * Get the validation_query_name attribute.
   *
   * @return the validation_query_name attribute
   */
  public String getValidationQueryName() {
    return (String) row[1];
  }

  /**
   * Allow sub-classes to initialize their object after the factories and children are loaded.
   */
  public void init() {
    // Override for your class
  }
}
