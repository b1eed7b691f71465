/*
 * Abstract per-table factory. Subclasses describe a table's columns, keys and relationship
 * indexes, allocate empty meta objects and convert rows, while setup runs init at most once.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;

import java.util.Map;

public abstract class BaseFactory {

  protected MetaFactory metaFactory;

  private boolean inited = false;

  public abstract BaseMetaObject allocateEmpty();

  public abstract BaseMetaObject[] allocateEmptyArray(int size);

  public abstract String getTableName();

  public abstract Map getColNameToIndex();

  public abstract Map getChildNameToIndex();

  /**
   * BaseMetaObject.getParent reads each value as an array holding the parent cache slot, the
   * foreign-key column index and the parent table name.
   */
  public abstract Map getParentNameToIndex();

  public abstract String[] getPK();

  public abstract String[] getAK(int which);

  public abstract String[][] getAKs();

  public abstract String[] getNonUniqueKey(int ak);

  public abstract String[][] getNonUniqueKeys();

  public abstract String getSortColumn();

  public BaseFactory(MetaFactory metaFactory) {
    this.metaFactory = metaFactory;
  }


  public MetaFactory getMetaFactory() {
    return metaFactory;
  }


  public abstract boolean useWeakRefs();


  /* Runs init() once, synchronized on the meta factory. */
  public void setup() {
    // Locks the shared MetaFactory, so the setups of all its factories run one at a time. inited
    // is set before init is called, so an init that fails or calls back in is not run again.
    synchronized (metaFactory) {
      if (!inited) {
        inited = true;
        init();
      }
    }
  }


  public abstract void init();

  public abstract void convert(Object[] row);

}
