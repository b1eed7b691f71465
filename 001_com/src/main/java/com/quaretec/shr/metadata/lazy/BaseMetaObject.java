package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.util.GUID;

import java.lang.ref.WeakReference;

public abstract class BaseMetaObject {
  /**
   * Sentinel stored in the parent and child caches to record a lookup that found nothing, so it is
   * not queried again. It is distinct from null, which means not loaded yet or a cleared weak
   * reference.
   */
  public final static Object NULL_PARENT = new Object();

  protected BaseFactory myFactory;

  protected Object[] row;

  protected Object[] childObjs; // sized to total count of get<children>'s

  protected Object[] parentObjs; // sized to total count of get<parents>'s - some parent fields may be retrieved

  //through multiple methods
  Object serverObj;


  /**
   * The row holds column values at the indices given by the factory's getColNameToIndex().
   */
  public void setup(BaseFactory myFactory, Object[] row) {
    this.row = row;
    this.myFactory = myFactory;
  }


  // get the primary key - if it's not a guid just return the string
  public abstract String getID();


  // get the primary key - it always is a guid
  public GUID getIDasGUID() {
    return convertID(getID());
  }


  /**
   * Upper-casing makes IDs that differ only in case produce the same GUID input. Null stays null.
   */
  public static GUID convertID(Object newID) {
    if (newID == null) {
      return null;
    }
    return new GUID(newID.toString().toUpperCase());
  }


  public final BaseFactory getBaseFactory() {
    return myFactory;
  }


  public final MetaFactory getMetaFactory() {
    return getBaseFactory().getMetaFactory();
  }


  /**
   * Throws for an unknown column name. A known column holding null returns null.
   */
  public Object get(String colName) throws MetaLoadRuntimeException {
    Object o = getBaseFactory().getColNameToIndex().get(colName);
    if (o == null) {
      throw new MetaLoadRuntimeException("EXP_COLUMN_DOES_NOT_EXIST", "Column {0} does not exist in table {1}",
          new Object[] { colName, getBaseFactory().getTableName() });
    }
    return row[((Integer) o).intValue()];
  }


  /**
   * Get a reference to this meta object's parent object. Follows the relationship defined by the name.
   * 
   * @param parentFKName
   *          The name of the foreign key in this table that defines the relationship.
   * @return The object that is the parent, or null if no parent is found.
   */
  public BaseMetaObject getParent(String parentFKName) throws MetaLoadRuntimeException {

    // Parent entry layout: [0] is the slot in parentObjs, [1] is the row index of the foreign-key
    // column, and [2] is the parent table name.
    Object[] pMeta = (Object[]) getBaseFactory().getParentNameToIndex().get(parentFKName);
    if (pMeta == null) {
      throw new MetaLoadRuntimeException("EXP_COLUMN_DOES_NOT_EXIST", "Column {0} does not exist in table {1}",
          new Object[] { parentFKName, getBaseFactory().getTableName() });
    }

    // get the real parent object
    int index = ((Integer) pMeta[0]).intValue(); // index into parent obj array for this parent
    Object retValue = parentObjs[index];
    // With weak references, a collected parent reads as null and is loaded again below.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }

    // A cached miss returns null without querying.
    if (retValue == NULL_PARENT) {
      return null;
    }

    if (retValue != null) {
      return (BaseMetaObject) retValue;
    }
    int idxForFK = ((Integer) pMeta[1]).intValue();
    String fk = (String) row[idxForFK];
    // A null foreign key means there is no parent. Nothing is cached in that case, so this check
    // repeats on every call.
    if (fk == null) {
      return null;
    }

    // user wants the parent ...
    String FKTableName = (String) pMeta[2];
    String[] FKName = getMetaFactory().getFactory(FKTableName).getPK(); // now load the parent closest to the master

    retValue = getMetaFactory().getStorageManager().queryMeta(FKTableName, FKName, new Object[] { fk });

    // THIS IS CORRECT - remember parent objs array is sized to # of parent references, not unique parents
    parentObjs[index] = wrapIfNeeded(retValue);

    return (BaseMetaObject) retValue;
  }


  /**
   * The child slot key is "<childTable>_by_<childFKName>"; for example, ORDERS and CUST_ID give
   * "ORDERS_by_CUST_ID". Children are the rows whose childFKName column equals this object's ID.
   */
  public BaseMetaObject[] getChildren(String childTable, String childFKName) throws MetaLoadRuntimeException {
    StringBuffer sb = new StringBuffer();
    sb.append(childTable).append("_").append("by").append("_").append(childFKName);

    Object o = getBaseFactory().getChildNameToIndex().get(sb.toString());
    if (o == null) {
      throw new MetaLoadRuntimeException("EXP_REQUESTED_CHILDREN_NOT_VALID",
          "No children defined by table {0} with foreign key {1} which points to this table {2}", new Object[] {
              childTable, childFKName, getBaseFactory().getTableName() });
    }
    int cacheIdx = ((Integer) o).intValue();

    Object retValue = childObjs[cacheIdx];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }

    // Both a slot that was never loaded and a cleared weak reference lead to a fresh query.
    if (retValue == null) {

      // database access
      retValue = getMetaFactory().getStorageManager().queryMeta(childTable, new String[] { childFKName },
          new String[] { getID() });

      // An empty array is cached instead of null, so callers never get null. While that array
      // stays referenced, an object with no children is not queried again.
      if (retValue == null) {
        retValue = getMetaFactory().getFactory(childTable).allocateEmptyArray(0);
      }

      // cache the objects
      childObjs[cacheIdx] = wrapIfNeeded(retValue);
    }
    return (BaseMetaObject[]) retValue;
  }


  /**
   * Null becomes NULL_PARENT and is never weakly wrapped, so a recorded miss survives garbage
   * collection. Other values are wrapped only when the factory uses weak references.
   */
  protected Object wrapIfNeeded(Object o) {
    if (o == null) {
      return NULL_PARENT;
    }
    if (getBaseFactory().useWeakRefs()) {
      return new WeakReference(o);
    }
    return o;
  }


  /*
   * A method that allows an object to do things right after its population.
   */
  public void init() {
    // do nothing - extender may choose to override
  }


  // Objects that require references to server side objects 
  // may choose to keep such references in this field.
  public Object getServerObj() {
    // Falls back to this object when no server object is set.
    if (serverObj == null) {
      return this;
    }
    return serverObj;
  }


  public void setServerObj(Object serverObj) {
    this.serverObj = serverObj;
  }


  // default destroy method has no knowledge of 'extra' references
  // children of the meta-object, i.e. objects referring to this
  // object as 'parent'
  // it is implementor's responsibility to clean up the parents of
  // the object that he defines
  public void destroy() {
    // Only the row is dropped; the cached parents and children stay referenced.
    row = null;
  }


  /**
   * Equal only when the runtime classes match exactly and the IDs match ignoring case, so a
   * subclass instance never equals a base-class one.
   */
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    return ((BaseMetaObject) o).getID().equalsIgnoreCase(getID());
  }
}
