package com.quaretec.shr.element;

import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Only the persisted store survives serialization. The temporary store starts empty after reading.
 */
public class BeanStoreImpl implements BeanStoreInterface, Externalizable {

  /**
   * Transient and excluded from writeExternal. The lazy getter below recreates it if it is null.
   */
  private transient HashMap tempBeanStore = new HashMap();

  private HashMap persistedBeanStore = new HashMap();

  private HashMap getTempBeanStore() {
      if (this.tempBeanStore == null) {
          this.tempBeanStore = new HashMap();
      }

      return this.tempBeanStore;
  }

  public void putBean(String key, EpnyBean bean, boolean persisted) {
      if (persisted) {
          this.persistedBeanStore.put(key, bean);
      }
      else {
          this.getTempBeanStore().put(key, bean);
      }
  }

  /**
   * The temporary store is checked first, so it hides a persisted bean with the same key.
   */
  public EpnyBean getBean(String key) {
    Object o = null;
    o = this.getTempBeanStore().get(key);
    if (o == null) {
        o = this.persistedBeanStore.get(key);
    }

    return (EpnyBean) o;
  }

  /**
   * Both getters return live views backed by the maps, so later puts and removes show through.
   */
  public Collection getBeansInPersistedStore() {
      return this.persistedBeanStore.values();
  }

  public Collection getBeansInTemporaryStore() {
      return this.getTempBeanStore().values();
  }


  /**************************************************************************
   * Remove all beans from the temporary store.
   */
  public void clearTemporaryStore() {
    this.tempBeanStore.clear();
  }

  /**************************************************************************
   * Remove a bean from either the temp store or the persistent store.
   *
   * @param id
   * @param persisted
   */
  public Object removeBean(String id, boolean persisted) {
    // Returns the removed bean, or null if the id was not in the chosen store.
    if (persisted) {
      return this.persistedBeanStore.remove(id);
    }
    else {
      return this.tempBeanStore.remove(id);
    }
  }

  /**************************************************************************
   * Perform any necessary garbage collection operations.
   *
   * The elements in the temporary store have their clean-up methods
   * called, and the temporary store is then completely emptied out.
   * After this, any beans in the persisted store that are safe to delete
   * remove themselves from their bean manager.
   */
  public void garbageCollect() {
    HashMap clearedBeans = new HashMap();
    // Each bean is cleaned once per id, even when it is registered under several keys.
    Iterator iter = this.tempBeanStore.values().iterator();
    EpnyBean bean = null;
    while (iter.hasNext()) {
      bean = (EpnyBean) iter.next();
      String beanId = bean.getId();

      if (clearedBeans.get(beanId) == null) {
        bean.cleanup();
        clearedBeans.put(beanId, beanId);
      }
    }

    clearedBeans.clear();

    // Now, by the end of the first loop, we should have called the cleanup on all the beans
    // that will cleanup its respective children.
    this.clearTemporaryStore();


    // Now, loop over all of the persisted beans, and any bean that is marked as safely deletable
    // Remove this from the bean store...
    Object[] keys = this.persistedBeanStore.keySet().toArray();
    for (int i=0; i<keys.length; i++) {
      bean = (EpnyBean) this.persistedBeanStore.get(keys[i]);
      // The null check covers entries already removed earlier in this loop.
      if (bean != null && bean.safeToDelete()) {
        bean.removeFromBeanManager();
      }
    }
  }

  /**************************************************************************
   * Create this object from the serialized version in the given input stream.
   *
   * @param in
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Replaces the persisted store outright. The temporary store is left as constructed.
    this.persistedBeanStore = (HashMap) EpiSerializer.readObject(in);
  }

  /**************************************************************************
   * Serialize this object out to the given output stream.
   *
   * @param out
   * @throws IOException
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Writing changes state: temporary beans are cleaned up and dropped, and deletable persisted
    // beans are removed before the map is written.
    this.garbageCollect();
    EpiSerializer.writeObject(out, this.persistedBeanStore);
  }

}
